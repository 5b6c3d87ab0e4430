package tordalor.brainstorming.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Context type of the Brainstorming External Server plug-in; it adds nothing to GenericContext.
 */
public interface Brainstorming2ExternalServerContext extends GenericContext {

}
