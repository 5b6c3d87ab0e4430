package seeme.commons.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

/**
 * A group of components that is shown or hidden as a whole by two buttons: pressing the "on"
 * button expands the group, pressing the "off" button collapses it. Only the button that applies
 * is visible.
 */
public class FlippableComponentGroup {

	private AbstractButton on;

	private AbstractButton off;

	private Component[] components = new Component[0];

	/**
	 * @param on the button that expands the group
	 */
	public void setOn(AbstractButton on) {
		this.on = on;
		// Each call adds another listener; a button set earlier keeps its own listener.
		on.addActionListener(e -> setExpanded(true));
	}

	/**
	 * @param off the button that collapses the group
	 */
	public void setOff(AbstractButton off) {
		this.off = off;
		off.addActionListener(e -> setExpanded(false));
	}

	/**
	 * @param components the components shown while the group is expanded
	 */
	public void setComponents(Component[] components) {
		// Visibility does not change until setExpanded is called.
		this.components = components;
	}

	/**
	 * Shows or hides the components and the button that applies.
	 *
	 * @param expanded whether the components are shown
	 */
	public void setExpanded(boolean expanded) {
		for (Component c : components) {
			c.setVisible(expanded);
		}
		if (on != null) {
			on.setVisible(!expanded);
		}
		if (off != null) {
			off.setVisible(expanded);
		}
		// The parent of the first component is taken as the container of all of them. Changed
		// visibility changes the layout, so it is laid out and painted again. An empty group
		// revalidates nothing.
		Container parent = components.length > 0 ? components[0].getParent() : null;
		if (parent != null) {
			parent.revalidate();
			parent.repaint();
		}
	}
}
