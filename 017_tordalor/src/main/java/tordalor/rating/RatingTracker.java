package tordalor.rating;

import plugins.Rating;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Tracker;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * The voting tool. A click on an element (or on a part of it such as its name) votes for the basic
 * element or modifier: a dot at the clicked place, or, in multi-user mode, the vote of the user
 * picked on the clock face. A click on a dot of the current voting takes that vote back; with Ctrl
 * it gives one more vote at a free place instead (see {@link RatingInfo#processRating}).
 */
public class RatingTracker extends Tracker {

    public RatingTracker(Controller aController) {
        super(aController);
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        // A release after a drag beyond the tolerance is not a click, and only the left button
        // votes.
        if (dragToleranceExceeded || !e.isButton1_Left()) {
            return;
        }
        Element element = e.getModel().getElementOnTarget(e.getX(), e.getY());
        // Climbs from the clicked part to the element that takes the vote; stopping at the canvas
        // connector means no votable element was hit, so no vote is given.
        while (element != null && !ElementTypes.isCanvasConnector(element) && !ElementTypes.isBasicElement(element)
                && !ElementTypes.isModifier(element) && !ElementTypes.isBasicModifier(element)) {
            element = element.getParent();
        }
        if (element != null && !ElementTypes.isCanvasConnector(element)) {
            RatingInfo.getRatingInfo(element).processRating(e, !e.isControlDown());
            Rating.getRatingInstance().getRatingController().refresh();
        }
    }
}
