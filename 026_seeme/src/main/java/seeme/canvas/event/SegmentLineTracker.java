package seeme.canvas.event;

/**
 * Divides the basic element clicked by a horizontal segment line at the height of the click.
 */
public class SegmentLineTracker extends Tracker {

    SegmentLineTracker(Controller aController) {
        super(aController);
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        // Only a left-button release divides; other buttons do nothing.
        if (e.isButton1_Left()) {
            TrackerUtils.createSegment(e, getController());
        }
    }
}
