package tordalor.quickformat.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Context of the QuickFormat plug-in; its bean, the QuickFormatManager, is made and started by the
 * context itself, so the context offers no getters.
 */
public interface QuickFormatContext extends GenericContext {
}
