package seeme.system.ctx.spring;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.springframework.core.io.ClassPathResource;

/**
 * A {@link ClassPathResource} that logs which resource is read through which
 * class loader, and which one cannot be found.
 */
public class VerboseClassPathResource extends ClassPathResource {
    private static final Logger LOGGER = Logger.getLogger(VerboseClassPathResource.class);

    /**
     * @param aPath class path location
     * @param aClassLoader loader to resolve it with
     */
    public VerboseClassPathResource(String aPath, ClassLoader aClassLoader) {
        super(aPath, aClassLoader);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        LOGGER.debug("reading '" + getPath() + "' using " + getClassLoader());
        try {
            return super.getInputStream();
        } catch (IOException e) {
            // The exception is only logged and then rethrown unchanged. Callers see the same
            // exception as from a plain ClassPathResource.
            LOGGER.error("cannot read '" + getPath() + "' using " + getClassLoader(), e);
            throw e;
        }
    }
}
