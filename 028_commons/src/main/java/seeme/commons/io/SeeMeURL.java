package seeme.commons.io;

import java.io.File;
import java.io.Serializable;

/**
 * Where a model is stored: its absolute path within a repository, the id of that repository and,
 * for models in the file system, the file.
 */
public final class SeeMeURL implements Serializable {

	/**
	 * Keep this value while the fields are unchanged; a different one makes instances serialized
	 * before unreadable.
	 */
	private static final long serialVersionUID = 4113587460297434813L;

	private final String itsAbsolutePath;

	private final String itsRepositoryId;

	/**
	 * null for models not stored in the file system, see newInstance(String, String).
	 */
	private final File itsFile;

	/**
	 * Private, and the class is final, so instances are made only by newInstance and never change
	 * after construction.
	 */
	private SeeMeURL(String aAbsolutePath, String aRepositoryId, File aFile) {
		itsAbsolutePath = aAbsolutePath;
		itsRepositoryId = aRepositoryId;
		itsFile = aFile;
	}

	/**
	 * @param aAbsolutePath absolute path of the model within the repository
	 * @param aRepositoryId id of the repository
	 */
	public static SeeMeURL newInstance(String aAbsolutePath, String aRepositoryId) {
		return new SeeMeURL(aAbsolutePath, aRepositoryId, null);
	}

	/**
	 * @param aAbsolutePath absolute path of the model within the repository
	 * @param aRepositoryId id of the repository
	 * @param aFile the file of the model
	 */
	public static SeeMeURL newInstance(String aAbsolutePath, String aRepositoryId, File aFile) {
		return new SeeMeURL(aAbsolutePath, aRepositoryId, aFile);
	}

	public String getAbsolutePath() {
		return itsAbsolutePath;
	}

	public String getRepositoryId() {
		return itsRepositoryId;
	}

	/**
	 * @return the file of the model, or null if it was not given
	 */
	public File getFile() {
		return itsFile;
	}
}
