package seeme.canvas.event;

import java.util.List;

import seeme.commons.message.IMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.system.SeeMeContextFactory;

/**
 * Marks the element clicked as vague: it gets a vagueness mousehole with the tracker's text. An
 * element that is vague already is left as it is.
 */
public class VaguenessTracker extends Tracker {

    /** The text of the new mouseholes. */
    private final String vagueness;

    VaguenessTracker(Controller aController, String aVagueness) {
        super(aController);
        vagueness = aVagueness;
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        if (!e.isButton1_Left()) {
            return;
        }
        List<Element> hits = e.getModel().getAllElementOnTarget(e.getX(), e.getY(),
                ElementSet.getElementSet("VAGUENESSMOUSEHOLE"));
        // Only the topmost hit counts; if it is vague already nothing happens, even when a hit
        // below it is not.
        if (!hits.isEmpty() && !hits.get(0).hasVagueness()) {
            IMessage message = e.getModel().getMessageFactory().createCreateVaguenessMouseholeMessage(hits.get(0),
                    vagueness);
            e.getModel().getMessageController().process(message);
            // Each new mousehole is its own undo step.
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
            e.getModel().repaint();
        }
    }
}
