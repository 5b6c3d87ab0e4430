package seeme.controller.message;

import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Divider;

/**
 * Deletes dividers together with the comments attached to them.
 */
public class DeleteDividersMessage extends Message {

	private static final long serialVersionUID = 4364931432385069434L;

	private ArrayList<Divider> dividers;

	public DeleteDividersMessage(List<Divider> dividers) {
		// Copied, so later changes to the caller's list do not change what this message deletes.
		this.dividers = new ArrayList<Divider>(dividers);
		setDescription(getResourceGrabber().getText("deleteDividers"));
	}

	@Override
	public boolean execute() {
		for (Divider div : dividers) {
			// Copied, because deleting a comment removes it from the divider's list.
			for (CommentContainer cc : new ArrayList<CommentContainer>(div.getComments())) {
				div.removeComment(cc);
				cc.delete();
			}
			// The divider is removed only after all its comments are detached and deleted.
			model.removeDivider(div);
		}
		return true;
	}

	public List<Divider> getDividers() {
		return dividers;
	}
}
