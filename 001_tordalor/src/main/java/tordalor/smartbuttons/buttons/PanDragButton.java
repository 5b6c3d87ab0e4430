package tordalor.smartbuttons.buttons;

import java.awt.geom.Point2D;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * Drag button that pans the canvas: the model follows the mouse.
 */
public class PanDragButton extends BasicDragButton {
	private static final long serialVersionUID = 1L;

	public PanDragButton(ButtonSet context) {
		super(context);
		setCaption("Pan");
		setImage(SeeMeResourceGrabber.getAnyIcon("Pan.gif").getImage());
	}

	/**
	 * The values are the document distance from the start point to the mouse, measured in the view
	 * as it is now; moving the view by them keeps the start point under the mouse.
	 */
	@Override
	public void performValueOperation(double x, double y) {
		// Negated because the view moves against the drag: a drag of 10 right and 5 down moves the
		// centre by (-10, -5).
		SeeMeContextFactory.getContext().getMainView().moveViewCenter(new Point2D.Double(-x, -y));
	}
}
