package tordalor.smartbuttons.buttons.singlebuttons;

import tordalor.smartbuttons.buttons.BasicSmartButton;
import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * A smart button that stands alone in the smart button layer, without a button set.
 */
public abstract class BasicSingleButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public BasicSingleButton() {
		// No button set: the button is placed in the smart button layer on its own.
		super( null );
	}

	/**
	 * Removes the button from the smart button layer.
	 */
	public void deactivate() {
		// Removed directly from the layer, since no set does it.
		ButtonSet.getSmartButtonLayer().removeLayerComponent( this );
		cleanup();
	}
}
