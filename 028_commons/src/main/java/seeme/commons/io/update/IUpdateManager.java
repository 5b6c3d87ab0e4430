package seeme.commons.io.update;

/**
 * Looks for newer versions of the editor.
 */
public interface IUpdateManager {

	/**
	 * Checks whether a newer version is available and tells the user.
	 */
	void checkForUpdate();

}
