package seeme.canvas.event;

import org.apache.log4j.Logger;

import seeme.canvas.InPlaceEditor;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CreateNewCommentMessageWithAlignment;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

/**
 * This Tracker creates a general comment. It performs a MouseEvent on the Canvas.
 */
public class CommentTracker extends Tracker {
    private static final Logger LOGGER = Logger.getLogger(CommentTracker.class);

    /**
     * Creates a new 'CommentTracker'
     */
    public CommentTracker(Controller aController) {
        super(aController);
    }

    /**
     * The Mousepointer is released on the canvas and creates a Comment on the position of the pointer.
     * <ul>
     *  <li>The text label 'new comment' is set as initial text.
     * 	<li>The {@link InPlaceEditor} is started.
     * </ul>
     * 
     * @param e
     * 			  the basis {@link IDocMouseEvent}.
     */
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        IElementCreationMessage message;
        Element el;

        double x = e.getX();
        double y = e.getY();

        // The comment goes to the element under the pointer, or else to the canvas connector, so
        // the message always has an owner.
        el = e.getModel().getElementOnTarget(x, y);
        if (el == null) {
            el = e.getModel().getCanvasConnector();
        }
        String newComment = SeeMeResourceGrabber.getText("attributeDialog.newComment");
        // The new comment gets the localized placeholder text, which the in-place editor opens
        // with for overwriting.
        message = new CreateNewCommentMessageWithAlignment(el, newComment, x, y, 0, null);
        message.setShallBeRecorded(true);
        el.getModel().getMessageController().process(message);
        // The created element must be a TextContainer for this cast.
        InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
    }
}
