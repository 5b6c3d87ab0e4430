package seeme.commons.swing;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Helpers for Swing components and colours.
 */
public final class SwingTools {

	private SwingTools() {
	}

	/**
	 * @param color the colour
	 * @param percent how much of its brightness the colour keeps, 0 to 100
	 * @return the darker colour, with the same alpha
	 */
	public static Color darker(Color color, int percent) {
		// 100 keeps the colour and 50 halves it: (200,100,50) becomes (100,50,25). Above 100 a
		// component can pass 255, which the Color constructor rejects.
		double f = percent / 100.0;
		return new Color((int) (color.getRed() * f), (int) (color.getGreen() * f), (int) (color.getBlue() * f),
				color.getAlpha());
	}

	/**
	 * Paints the border of a button only while the mouse is over it.
	 */
	public static class MouseOverBorder extends MouseAdapter {

		@Override
		public void mouseEntered(MouseEvent e) {
			((AbstractButton) e.getComponent()).setBorderPainted(true);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			((AbstractButton) e.getComponent()).setBorderPainted(false);
		}
	}

	/**
	 * Clicks a button when the mouse leaves it while it is pressed, so a press that is dragged off
	 * the button still counts.
	 */
	public static class MouseClickOnLeave extends MouseAdapter {

		/**
		 * Only for buttons; any other component fails the cast.
		 */
		@Override
		public void mouseExited(MouseEvent e) {
			AbstractButton button = (AbstractButton) e.getComponent();
			if (button.getModel().isPressed()) {
				// The press is cleared first, so the button is no longer pressed when the mouse is
				// released later.
				button.getModel().setPressed(false);
				button.getModel().setArmed(false);
				// Zero milliseconds: the button is pressed and released at once, and its action
				// listeners are told.
				button.doClick(0);
			}
		}
	}
}
