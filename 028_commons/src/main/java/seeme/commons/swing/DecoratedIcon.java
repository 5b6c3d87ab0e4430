package seeme.commons.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon with a smaller decoration painted over its bottom right corner.
 */
public class DecoratedIcon implements Icon {

	private final Icon icon;

	private Icon decoration;

	/**
	 * @param icon the icon to decorate
	 */
	public DecoratedIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * @param decoration the decoration, or null for none
	 */
	public void setDecoration(Icon decoration) {
		this.decoration = decoration;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// The decoration is painted after the icon so it lies on top.
		icon.paintIcon(c, g, x, y);
		if (decoration != null) {
			// Aligned to the bottom right of the combined size. A 16x16 icon with an 8x8
			// decoration puts the decoration at x+8, y+8.
			decoration.paintIcon(c, g, x + getIconWidth() - decoration.getIconWidth(),
					y + getIconHeight() - decoration.getIconHeight());
		}
	}

	@Override
	public int getIconWidth() {
		// The larger width wins, so a decoration larger than the icon is not clipped.
		return decoration == null ? icon.getIconWidth() : Math.max(icon.getIconWidth(), decoration.getIconWidth());
	}

	@Override
	public int getIconHeight() {
		return decoration == null ? icon.getIconHeight()
				: Math.max(icon.getIconHeight(), decoration.getIconHeight());
	}
}
