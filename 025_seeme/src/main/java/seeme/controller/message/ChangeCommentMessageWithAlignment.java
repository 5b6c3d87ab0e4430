package seeme.controller.message;

import seeme.model.structure.CommentContainer;

/**
 * Changes the text, justification and format of a comment. It works on the comment's own model,
 * so it may also be executed without a message controller.
 */
public class ChangeCommentMessageWithAlignment extends Message {

	private static final long serialVersionUID = -2311694380700914166L;

	private CommentContainer comment;

	private String text;

	private int fontAlignment;

	private TextFormatValue tfv;

	public ChangeCommentMessageWithAlignment(CommentContainer comment, String text, int fontAlignment,
			TextFormatValue tfv) {
		this.comment = comment;
		this.text = text;
		this.fontAlignment = fontAlignment;
		this.tfv = tfv;
		setDescription(getResourceGrabber().getText("changeComment") + ": " + text);
	}

	@Override
	public boolean execute() {
		// Works on the comment itself and not on the model field, so no model needs to be set for
		// execute.
		comment.setText(text);
		comment.setFontAlignment(fontAlignment);
		applyFormat(comment, tfv);
		return true;
	}

	@Override
	public void replay() {
		CommentContainer ocomment = comment;
		// Only the look-up needs the model, which replayMessage sets before calling replay.
		comment = (CommentContainer) model.getIdentifiable(ocomment.getID());
		execute();
		// Restored, so the recorded message still names its own comment.
		comment = ocomment;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		comment.setTransparent(false);
	}
}
