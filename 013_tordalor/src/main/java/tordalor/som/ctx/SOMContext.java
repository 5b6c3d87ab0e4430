package tordalor.som.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Context type of the SOM plug-in (@PlugInContext.contextType); its beans are reached through the
 * GenericContext methods.
 */
public interface SOMContext extends GenericContext {

}
