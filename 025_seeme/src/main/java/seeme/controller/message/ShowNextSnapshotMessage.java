package seeme.controller.message;

/**
 * Shows the next snapshot in the order of the snapshot list.
 */
public class ShowNextSnapshotMessage extends Message {

	private static final long serialVersionUID = -5386717931858401493L;

	public ShowNextSnapshotMessage() {
		setDescription(getResourceGrabber().getText("nextSnapshot"));
	}

	/**
	 * @return false if the model has no snapshot
	 */
	@Override
	public boolean execute() {
		// Checked first, so showNextSnapshot only runs when there is a snapshot.
		if (model.getAllSnapshots().isEmpty()) {
			return false;
		}
		model.showNextSnapshot();
		return true;
	}

	@Override
	public void replay() {
		execute();
	}
}
