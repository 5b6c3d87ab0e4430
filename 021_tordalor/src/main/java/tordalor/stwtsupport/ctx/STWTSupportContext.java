package tordalor.stwtsupport.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Context type of the STWTSupport plug-in; it adds nothing to GenericContext.
 */
public interface STWTSupportContext extends GenericContext {

}
