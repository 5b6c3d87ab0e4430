package seeme.canvas.event;

import seeme.canvas.InPlaceEditor;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.TextContainer;

/**
 * Creates a free text where the mouse is released and opens the in-place editor on it. The text
 * belongs to the basic element under the pointer, else to the canvas.
 */
public class TextTracker extends Tracker {

    TextTracker(Controller aController) {
        super(aController);
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        if (!e.isButton1_Left()) {
            return;
        }
        double x = e.getX();
        double y = e.getY();
        // Only parents of basic elements are looked for; a release over empty space or any other
        // element falls back to the canvas connector, so parent is never null below.
        Element parent = e.getModel().getElementOnTarget(x, y, ElementSet.getElementSet_ParentsOfBasicElement());
        if (parent == null) {
            parent = e.getModel().getCanvasConnector();
        }
        IElementCreationMessage message = e.getModel().getMessageFactory().createCreateFreeTextMessageWithAlignment(
                parent, SeeMeResourceGrabber.getText("attributeDialog.newFreetext"), x, y, 0, null);
        // recorded when the in-place editor finishes, like the other new texts
        message.setShallBeRecorded(false);
        e.getModel().getMessageController().process(message);
        // The message must be processed first, since only then does it hold the created element;
        // the cast assumes a free text is a TextContainer.
        InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
    }
}
