/*
 * Smart button that opens a context menu for the current button set's target. With no selection,
 * the menu is shown for the model's canvas connector. With a divider selected, the divider menu
 * opens at the mouse point of the set's event. Otherwise the menu opens for the element under the
 * pointer, or for the canvas connector when nothing is hit, with the radial right-click setting
 * turned off for just that call.
 */
package tordalor.smartbuttons.buttons;

import java.awt.Point;

import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.event.IDocMouseEvent;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeActions.IconType;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.buttonsets.NoSelectionButtonSet;

public class ActivateContextMenuButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public ActivateContextMenuButton(ButtonSet context) {
		super(context);
		setCaption("M");
		setImage(SeeMeActions.getIcon(IconType.CONTEXT_MENU).glyph);
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// A NoSelectionButtonSet stands for an empty selection, so the menu is built for the
		// canvas connector instead of an element.
		if (buttonSet instanceof NoSelectionButtonSet) {
			SeeMePopupMenu.getInstance().display(buttonSet.event,
					buttonSet.event.getModel().getCanvasConnector());
		} else {
			if (buttonSet.event.getModel().isAnyDividerSelected()) {
				Point p = buttonSet.event.getMouseEvent().getPoint();
				// Only the first selected divider is handed over, together with every selected
				// element of the model.
				SeeMePopupMenu.getInstance().displayDividerPopUpMenu(buttonSet.event,
						p,
						(Divider) buttonSet.event.getModel().getSelectedDividers().get(0),
						buttonSet.event.getModel().getAllSelectedElements());
			} else {
				// The hit test uses this click's coordinates, while the divider branch above uses
				// the point of the event that opened the set.
				Element el = event.getModel().getElementOnTarget(event.getX(),
						event.getY());
				// Radialmenue voruebergehend abschalten, damit das normale Kontextmenue erscheint
				boolean radialMenuOnRightClick = SeeMeContextFactory.getContext()
						.getSeeMeSettings().isRadialMenuRightClick();
				// The setting is cleared before display and set back afterwards only when it was
				// on, so a user whose setting is false keeps it unchanged.
				if (radialMenuOnRightClick) {
					SeeMeContextFactory.getContext().getSeeMeSettings()
							.setRadialMenuRightClick(false);
				}
				SeeMePopupMenu.getInstance().display(
						event,
						el != null ? el : event.getModel().getCanvasConnector());
				if (radialMenuOnRightClick) {
					SeeMeContextFactory.getContext().getSeeMeSettings()
							.setRadialMenuRightClick(true);
				}
			}
		}

	}

}
