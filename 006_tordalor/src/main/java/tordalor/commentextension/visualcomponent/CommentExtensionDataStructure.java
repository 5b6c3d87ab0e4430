/*
 * Holds a key with the creator and unescaped comment taken from a stored value. Parsing and
 * unescaping go through the visual manager reached via the CommentExtension singleton, which must
 * exist before construction.
 */
package tordalor.commentextension.visualcomponent;

import plugins.CommentExtension;

public class CommentExtensionDataStructure {

	private String key;
	private String creator;
	private String comment;

	public CommentExtensionDataStructure(String key, String value) {
		init(key, value);
	}

	public String getKey() {
		return this.key;
	}

	public String getComment() {
		return this.comment;
	}

	public String getCreator() {
		return this.creator;
	}

	private void init(String key, String value) {

		String[] temp = CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
				.getVisualManager().extractMessageAndName(value);
		this.key = key;
		this.creator = temp[0];
		this.comment = CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
				.getVisualManager().getCleanmsg(temp[1]);

	}

}// end: CommentExtensionDataStructure
