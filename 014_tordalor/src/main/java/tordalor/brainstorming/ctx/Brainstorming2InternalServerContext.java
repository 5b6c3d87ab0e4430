package tordalor.brainstorming.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Context type of the Brainstorming Internal Server plug-in; it adds nothing to GenericContext.
 */
public interface Brainstorming2InternalServerContext extends GenericContext {

}
