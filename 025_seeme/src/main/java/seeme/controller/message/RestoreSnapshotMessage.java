package seeme.controller.message;

/**
 * Restores the snapshot with the given name.
 */
public class RestoreSnapshotMessage extends Message {

	private static final long serialVersionUID = 2477113981311484431L;

	private String name;

	public RestoreSnapshotMessage(String name) {
		this.name = name;
		setDescription(getResourceGrabber().getText("restoreSnapshot") + " " + name);
	}

	/**
	 * @return false if the model has no snapshot of that name
	 */
	@Override
	public boolean execute() {
		// Checked first, so a name the model lacks returns false instead of reaching
		// restoreSnapshot.
		if (!model.exists(name)) {
			return false;
		}
		model.restoreSnapshot(name);
		return true;
	}

	@Override
	public void replay() {
		// The snapshot is found by name, so replay needs no ID mapping.
		execute();
	}

	public String getName() {
		return name;
	}
}
