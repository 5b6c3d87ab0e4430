/*
 * Renames a snapshot. execute fetches the main view from the model context and passes it with the
 * old and new names to the model's snapshot manager. Replay simply repeats that.
 */
package seeme.controller.message;

import seeme.commons.canvas.IView;
import seeme.model.ctx.ModelContextFactory;

/** Nachricht: Den name eines Snapshots verändern */ 
public class EditSnapshotNameMessage extends Message {
	
	private static final long serialVersionUID = -2794279400088732435L;

	@Deprecated
	private String name;
	
	private String old_name;
	
	private String new_name;

	public EditSnapshotNameMessage(String old_name, String new_name) {

		setDescription(getResourceGrabber().getText("editNext"));

		this.old_name = old_name;
		this.new_name = new_name;
	}

	@Override
	public boolean execute() {
		// The view comes from the global context each time execute runs, not from the message.
		IView mainView = ModelContextFactory.getContext().getMainView();
		model.getSnapshotManager().renameSnapshot(old_name, new_name, mainView);
		return true;
	}

	@Override
	public void replay() {
		execute();
	}
}
