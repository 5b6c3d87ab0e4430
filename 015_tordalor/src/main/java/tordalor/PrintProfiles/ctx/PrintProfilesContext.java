package tordalor.PrintProfiles.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Context, which will hold required spring beans for the defined
 * profile.
 */
public interface PrintProfilesContext extends GenericContext {
}
