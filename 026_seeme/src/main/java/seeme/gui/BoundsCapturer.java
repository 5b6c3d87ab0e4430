package seeme.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

/**
 * Keeps the bounds of the main window while it is not maximized, so that the normal size can be
 * saved on exit even when the window is maximized then.
 */
public class BoundsCapturer extends ComponentAdapter {

    @Override
    public void componentResized(ComponentEvent e) {
        // Assumes the listener is added only to a SeeMeFrame; any other component throws
        // ClassCastException.
        capture((SeeMeFrame) e.getComponent());
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        capture((SeeMeFrame) e.getComponent());
    }

    private void capture(SeeMeFrame aFrame) {
        // Tests the bits because the state may combine flags. A window maximized along one axis
        // only is still captured.
        if ((aFrame.getExtendedState() & JFrame.MAXIMIZED_BOTH) != JFrame.MAXIMIZED_BOTH) {
            aFrame.setStoredBounds(aFrame.getBounds());
        }
    }
}
