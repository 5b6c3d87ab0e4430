package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * Smart button that switches the canvas to the zoom tool.
 */
public class ZoomSmartButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public ZoomSmartButton(ButtonSet context) {
		super(context);
		setCaption("Z");
		setImage(SeeMeResourceGrabber.getAnyIcon("Zoom.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent e) {
		// tool 46 is the zoom tool
		SeeMeContextFactory.getContext().getController().setCurrentTool((short) 46, false);
		// The set closes after the tool switch, leaving the canvas to the zoom tool.
		buttonSet.deactivate();
	}
}
