package tordalor.QuickSearch.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Context type of the QuickSearch plug-in; it adds nothing to GenericContext.
 */
public interface QuickSearchContext extends GenericContext {

}
