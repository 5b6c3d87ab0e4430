package seeme.system;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Sets the system properties of the application at start-up from the class
 * path resource {@value #RESOURCE}; properties given on the command line keep
 * their values.
 */
public final class SysProperties {
    private static final Logger LOGGER = Logger.getLogger(SysProperties.class);

    /** Class path resource holding the system properties. */
    public static final String RESOURCE = "/resources/system.properties";

    private SysProperties() {
    }

    /**
     * Sets every property of {@value #RESOURCE} that is not set yet.
     */
    public static void init() {
        Properties props = new Properties();
        try (InputStream in = SysProperties.class.getResourceAsStream(RESOURCE)) {
            // A missing resource is no error; then no property is set.
            if (in == null) {
                LOGGER.debug("no " + RESOURCE);
                return;
            }
            props.load(in);
        } catch (IOException e) {
            // After a read error no property is set, not even those loaded before the error.
            LOGGER.warn("cannot read " + RESOURCE, e);
            return;
        }
        for (String key : props.stringPropertyNames()) {
            // Only unset keys are written, so a -Dkey=value on the command line wins over the
            // file.
            if (System.getProperty(key) == null) {
                System.setProperty(key, props.getProperty(key));
            }
        }
    }
}
