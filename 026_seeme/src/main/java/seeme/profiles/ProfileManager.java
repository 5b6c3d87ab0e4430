package seeme.profiles;

import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * The profile manager of the editor. A view without a profile of its own (see
 * {@code Canvas.setProfile}) draws with the view profile: the {@link Default} profile, which
 * changes nothing, unless another one has been chosen.
 */
public class ProfileManager implements IProfileManager {

    /**
     * Guarded by this object's lock.
     */
    private IProfile viewProfile;

    /** The Default profile is made on first use, as its name comes from the editor's texts. */
    @Override
    public synchronized IProfile getViewProfile() {
        // A view profile set to null is replaced here by a fresh Default on the next call.
        if (viewProfile == null) {
            viewProfile = new Default();
        }
        return viewProfile;
    }

    /**
     * Makes the views draw with the profile and repaints them.
     *
     * @param aProfile the profile, null for the Default profile
     */
    public synchronized void setViewProfile(IProfile aProfile) {
        // Both views are repainted so they pick up the new profile at once. The context's main
        // view and overview must exist when this is called.
        viewProfile = aProfile;
        SeeMeContext context = SeeMeContextFactory.getContext();
        context.getMainView().repaint();
        context.getOverView().repaint();
    }
}
