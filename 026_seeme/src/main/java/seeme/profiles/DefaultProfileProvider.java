package seeme.profiles;

import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileProvider;

/**
 * Offers one profile as a service: name, description, template and type are the profile's, and
 * each {@link #create()} hands out a copy of it. Two providers of equal profiles are equal, so a
 * fresh provider can unregister a registered one.
 */
public class DefaultProfileProvider implements IProfileProvider {

    /**
     * The profile is held as given. Callers get copies through create, never this instance.
     */
    private final IProfile itsProfile;

    /**
     * @param aProfile the profile offered
     */
    public DefaultProfileProvider(IProfile aProfile) {
        itsProfile = aProfile;
    }

    @Override
    public String getName() {
        return itsProfile.getName();
    }

    @Override
    public String getDescription() {
        return itsProfile.getDescription();
    }

    @Override
    public IProfile create() {
        return itsProfile.createCopy();
    }

    @Override
    public String getTemplateID() {
        return itsProfile.getTemplateID();
    }

    @Override
    public int getType() {
        return itsProfile.getType();
    }

    @Override
    public boolean equals(Object anObject) {
        // Equality is the profile's own. For Default, which does not override equals, two
        // providers are equal only when they wrap the same profile instance.
        return anObject instanceof DefaultProfileProvider
                && itsProfile.equals(((DefaultProfileProvider) anObject).itsProfile);
    }

    @Override
    public int hashCode() {
        // Matches equals, so providers work as keys in hash-based service registries.
        return itsProfile.hashCode();
    }
}
