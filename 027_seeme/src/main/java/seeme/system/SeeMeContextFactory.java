package seeme.system;

import org.apache.log4j.Logger;

import seeme.model.ctx.ModelContext;
import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.plugin.NullPlugIn;

/**
 * Creates the editor's own context (owned by {@link NullPlugIn}) and hands it out.
 */
public final class SeeMeContextFactory {
    private static final Logger LOGGER = Logger.getLogger(SeeMeContextFactory.class);

    private SeeMeContextFactory() {
    }

    /**
     * Builds the editor context from the given source and registers it as {@link SeeMeContext},
     * {@link SystemContext} and {@link ModelContext}.
     *
     * @param aClassLoader loader the editor's classes come from
     * @param aContextSource class path of the context XML
     */
    public static void createAndRegister(ClassLoader aClassLoader, String aContextSource) {
        LOGGER.debug("Creating editor context from " + aContextSource + " (" + aClassLoader + ")");
        // NullPlugIn stands as owner of the editor's own context. The one context is registered
        // under all three interfaces, so asking for any of them gives the same proxy.
        GenericContextFactory.createAndRegister(NullPlugIn.class, new String[] { aContextSource },
                SeeMeContext.class, SystemContext.class, ModelContext.class);
    }

    /**
     * @return the editor context, or null before {@link #createAndRegister} ran
     */
    public static SeeMeContext getContext() {
        // Callers that run before createAndRegister get null.
        return GenericContextFactory.getContext(SeeMeContext.class);
    }
}
