/*
 * Creates a comment where the user releases a click, attached to the element under the pointer or
 * to the canvas connector when nothing is hit. The creation runs as a recorded message through the
 * model's message controller. The clicked element and the new comment are then highlighted in
 * STWT, STWT returns to present mode, the comment menu button is deactivated and an in-place
 * editor opens on the comment.
 */
package tordalor.stwtsupport;

import plugins.STWTSupport;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.event.CommentTracker;
import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.message.IMessage;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CreateNewCommentMessageWithAlignment;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * Like the CommentTracker, but the clicked element and the new comment are also highlighted in STWT
 * before the InPlaceEditor for the new comment is opened.
 */
public class STWTCommentTracker extends CommentTracker {

	public STWTCommentTracker(Controller aController) {
		super(aController);
	}

	/**
	 * Must run before the tracker receives events: clears the view profile, sets the canvas cursor
	 * and installs this tracker as current.
	 */
	public void init() {
		var controller = SeeMeContextFactory.getContext().getController();
		controller.getView().setProfile(null);

		controller.setCanvasCursor(26);
		controller.setCurrentTracker(this);
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		// A consumed event, or a release ending a drag beyond tolerance, creates no comment.
		if (e.isConsumed() || dragToleranceExceeded) {
			return;
		}
		ChangeLayerButton.setLastClickPosition(e.getMouseEvent().getXOnScreen());
		double x = e.getX();
		double y = e.getY();

		Element el = e.getModel().getElementOnTarget(x, y);
		if (el == null) {
			// After this fallback el is never null, so the message always has a target.
			el = e.getModel().getCanvasConnector();
		}
		var newComment = SeeMeResourceGrabber.getText("attributeDialog.newComment");
		IElementCreationMessage message = new CreateNewCommentMessageWithAlignment(el, newComment, x, y, 0, null);
		// The created element is read back from the message below, so process must run before
		// those calls.
		message.setShallBeRecorded(true);
		el.getModel().getMessageController().process((IMessage) message);

		// also highlight element in STWT
		STWTTrackerFunctions.handleOnElementClicked(el, SelectionManagement.instance, e.getCanvas());
		// The cast relies on the processed message having produced an Element.
		STWTTrackerFunctions.handleOnElementClicked((Element) message.getCreatedElement(), SelectionManagement.instance, e.getCanvas());

		//reset to present
		STWTSupport.getInstance().setPresentMode();
		//deactivate them again
		STWTSupport.getInstance().getCLB().getCommentMenuButton().active = false;

		// start InPlaceEditor for the comment
		InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());

	}

}
