/*
 * Smart button that adds a comment to the single selected element and opens an in-place editor on
 * it. The comment text comes from a resource key, and the comment is placed at the button set's
 * event coordinates. The creation message is processed by the selected element's own model, and
 * the current button set is closed whether or not a comment was made.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.model.IElement;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class AddCommentButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public AddCommentButton(ButtonSet context) {
		super(context);
		setCaption("C");
		setImage(SeeMeResourceGrabber.getAnyIcon("Comment.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	public void performOperation(IDocMouseEvent event) {
		if (buttonSet.getSelectedElements().size() == 1) {
			String newComment = SeeMeResourceGrabber
					.getText("attributeDialog.newComment");

			// The position comes from the event that opened the button set, not from this click's
			// event.
			IElementCreationMessage message = event
					.getModel()
					.getMessageFactory()
					.createCreateNewCommentMessageWithAlignment(
							(IElement) buttonSet.getSelectedElements().get(0),
							newComment,
							buttonSet.event.getX(), buttonSet.event.getY(),
							0, null);
			message.setShallBeRecorded(true);
			((Element) buttonSet.getSelectedElements().get(0)).getModel()
					.getMessageController().process(message);
			// The created element can only be read from the message after process has run, so the
			// editor is opened last.
			InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
		}
		// This runs for any selection size, so with zero or several selected elements the click
		// only closes the set.
		ButtonSet.deactivateCurrentButtonSet();
	}
}
