package seeme.controller.message;

import seeme.model.structure.Divider;

/**
 * Draws a divider in front of or behind the elements.
 */
public class DividerDrawOnTopMessage extends Message {

	private static final long serialVersionUID = 5160409735005417224L;

	private Divider divider;

	private boolean drawOnTop;

	public DividerDrawOnTopMessage(Divider divider, boolean drawOnTop) {
		this.divider = divider;
		this.drawOnTop = drawOnTop;
		// The description names the direction the divider is moved to.
		setDescription(getResourceGrabber().getText(drawOnTop ? "dividerContextToFront" : "dividerContextToBack"));
	}

	/**
	 * @return false without a divider
	 */
	@Override
	public boolean execute() {
		// A null divider is refused, so nothing is recorded and no onMessage is called.
		if (divider == null) {
			return false;
		}
		divider.setDrawOnTop(drawOnTop);
		return true;
	}
}
