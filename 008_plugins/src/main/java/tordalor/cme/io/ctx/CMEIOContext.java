package tordalor.cme.io.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Context type of the CMEIO plug-in (@PlugInContext.contextType); its beans are reached through
 * the GenericContext methods.
 */
public interface CMEIOContext extends GenericContext {

}
