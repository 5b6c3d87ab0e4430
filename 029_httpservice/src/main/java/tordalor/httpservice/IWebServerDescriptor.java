package tordalor.httpservice;

/**
 * Read-only view of a running web server: its name and the port it listens on.
 */
public interface IWebServerDescriptor
{
    /**
     * Fully qualified interface name, for use as a service key.
     */
    static final String SERVICE_NAME = IWebServerDescriptor.class.getName();

    /**
     * The name and the port together decide equality in DefaultWebServerDescriptor.
     */
    String getName();
    int getPort();
}
