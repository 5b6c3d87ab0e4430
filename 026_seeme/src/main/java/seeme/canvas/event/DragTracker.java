package seeme.canvas.event;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drags the selection out of the canvas (drag and drop): once a drag leaves the drag tolerance,
 * the transfer handler of the canvas exports the selected elements.
 */
public class DragTracker extends Tracker {

	/**
	 * Reset on each press and set at the first export, so one drag exports at most once although
	 * mouseDragged keeps firing.
	 */
	private boolean exported;

	public DragTracker(Controller aController) {
		super(aController);
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		super.mousePressed(e);
		exported = false;
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		super.mouseDragged(e);
		JComponent canvas = e.getCanvas();
		// Events without an AWT event cannot start a drag, and an empty selection exports nothing.
		if (!exported && dragToleranceExceeded && e.getMouseEvent() != null
				&& !e.getModel().getAllSelectedElements().isEmpty() && canvas.getTransferHandler() != null) {
			exported = true;
			canvas.getTransferHandler().exportAsDrag(canvas, e.getMouseEvent(), TransferHandler.COPY);
		}
	}
}
