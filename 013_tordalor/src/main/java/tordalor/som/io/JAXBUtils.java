package tordalor.som.io;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import tordalor.som.model.core.ObjectFactory;

/**
 * Holds the one JAXB context of the SOM classes (core model and extension blocks), which is
 * costly to build.
 */
public final class JAXBUtils {

    /**
     * Guarded by the class lock of both methods. Null until first use and again after shutdown.
     */
    private static JAXBContext context;

    private JAXBUtils() {
    }

    /**
     * @return the JAXB context of the SOM classes, built on first use
     * @throws JAXBException if the context cannot be built
     */
    public static synchronized JAXBContext getContext() throws JAXBException {
        if (context == null) {
            // Built from the factory class, so only classes reachable from it can be read or
            // written.
            context = JAXBContext.newInstance(ObjectFactory.class);
        }
        return context;
    }

    /**
     * Drops the context, so that the next {@link #getContext()} builds it anew.
     */
    public static synchronized void shutdown() {
        context = null;
    }
}
