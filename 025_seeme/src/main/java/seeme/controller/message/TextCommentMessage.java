package seeme.controller.message;

/**
 * A text comment on the tape of recorded messages, e.g. an explanation shown during a replay. It
 * leaves the model as it is; its text is the description of the step.
 */
public class TextCommentMessage extends Message {

	private static final long serialVersionUID = 3015560129016420845L;

	private String text;

	public TextCommentMessage(String text) {
		this.text = text;
		setDescription(text);
	}

	/**
	 * Nothing in the model changes; the comment only is a step of the tape.
	 */
	@Override
	public boolean execute() {
		return true;
	}

	@Override
	public void replay() {
		// Like execute, this leaves the model unchanged. The step only carries its text.
		execute();
	}

	public String getText() {
		return text;
	}

	/**
	 * Changes the text of the comment and its description.
	 */
	public void setText(String text) {
		this.text = text;
		// Kept in step with text, because the description is the comment's text as shown for this
		// step.
		setDescription(text);
	}
}
