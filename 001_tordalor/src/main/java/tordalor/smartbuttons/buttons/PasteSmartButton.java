package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.gui.SeeMeActions;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * Smart button that pastes the clipboard where the button set was opened.
 */
public class PasteSmartButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public PasteSmartButton(ButtonSet context) {
		super(context);
		setCaption("Pa");
		setImage(SeeMeActions.getIcon(SeeMeActions.IconType.PASTE).glyph);
	}

	public boolean isPermeable() {
		return false;
	}

	/** Nothing to paste: the button does nothing. */
	@Override
	protected boolean enabled() {
		return SeeMeContextFactory.getContext().getCopyPasteManager().isClipboardLoaded();
	}

	@Override
	public void performOperation(IDocMouseEvent e) {
		// Pastes at the point where the set was opened; the event e of the press on this button is
		// not used.
		SeeMeContextFactory.getContext().getCopyPasteManager().paste(buttonSet.event.getModel(),
				buttonSet.event.getX(), buttonSet.event.getY());
		ButtonSet.deactivateCurrentButtonSet();
	}
}
