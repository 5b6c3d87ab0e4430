package seeme.commons.profile;

/**
 * Manages the profiles of the editor.
 */
public interface IProfileManager {

	/**
	 * @return the profile with which the views draw the models
	 */
	IProfile getViewProfile();

}
