package tordalor.Indication.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Context type of the Indication plug-in; it adds nothing to GenericContext.
 */
public interface IndicationContext extends GenericContext {

}
