package seeme.profiles;

import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;

/**
 * The profile manager of the editor. A view without a profile of its own (see
 * {@code Canvas.setProfile}) draws with the view profile: the {@link Default} profile, which
 * changes nothing.
 */
public class ProfileManager implements IProfileManager {

    private IProfile viewProfile;

    /** Made on first use, as its name comes from the editor's texts. */
    @Override
    public synchronized IProfile getViewProfile() {
        if (viewProfile == null) {
            viewProfile = new Default();
        }
        return viewProfile;
    }
}
