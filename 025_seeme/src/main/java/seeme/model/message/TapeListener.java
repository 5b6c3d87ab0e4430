package seeme.model.message;

/**
 * Listens to changes of a tape of recorded messages. Indices are inclusive.
 */
public interface TapeListener {

	/**
	 * Messages were added at the indices startIndex to endIndex.
	 */
	void onIntervalAdded(int startIndex, int endIndex);

	/**
	 * Messages were removed from the indices startIndex to endIndex.
	 */
	void onIntervalRemoved(int startIndex, int endIndex);

	/**
	 * The messages at the indices startIndex to endIndex changed; -1, -1 means only the current
	 * index changed.
	 */
	void onIntervalChanged(int startIndex, int endIndex);
}
