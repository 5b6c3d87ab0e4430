package seeme.controller.message;

/**
 * Shows the previous snapshot in the order of the snapshot list.
 */
public class ShowPreviousSnapshotMessage extends Message {

	private static final long serialVersionUID = 7263370513659466118L;

	public ShowPreviousSnapshotMessage() {
		setDescription(getResourceGrabber().getText("previousSnapshot"));
	}

	/**
	 * @return false if the model has no snapshot
	 */
	@Override
	public boolean execute() {
		// Checked first, so showPreviousSnapshot only runs when there is a snapshot.
		if (model.getAllSnapshots().isEmpty()) {
			return false;
		}
		model.showPreviousSnapshot();
		return true;
	}

	@Override
	public void replay() {
		execute();
	}
}
