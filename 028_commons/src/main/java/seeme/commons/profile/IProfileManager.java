package seeme.commons.profile;

/**
 * Manages the profiles of the editor.
 */
public interface IProfileManager {

	/**
	 * @return the profile with which the views draw the models
	 */
	IProfile getViewProfile();

	/**
	 * @param aProfile the profile the views draw with from now on; null for the default profile
	 */
	void setViewProfile(IProfile aProfile);

}
