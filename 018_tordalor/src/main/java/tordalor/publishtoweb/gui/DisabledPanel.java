package tordalor.publishtoweb.gui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Disables and enables a container together with every component inside it. Components that were
 * already disabled when the container was disabled stay disabled when it is enabled again.
 */
public class DisabledPanel extends JPanel {
	private static final long serialVersionUID = -2718455519834361573L;

	/** Client property marking components that {@link #disable(Container)} switched off. */
	private static final String DISABLED_BY_PANEL = DisabledPanel.class.getName();

	private final Container container;

	/**
	 * @param container the container this panel switches as a whole
	 */
	public DisabledPanel(Container container) {
		this.container = container;
	}

	/**
	 * Switches the wrapped container and its components.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// This switches the panel itself; the wrapped container is switched below.
		super.setEnabled(enabled);
		if (enabled) {
			enable(container);
		} else {
			disable(container);
		}
	}

	/**
	 * Disables the container and all components inside it.
	 */
	public static void disable(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof Container) {
				disable((Container) c);
			}
		}
		// Only containers that are still enabled get the mark, so those already disabled stay off
		// on enable.
		if (container.isEnabled()) {
			container.setEnabled(false);
			if (container instanceof JComponent) {
				((JComponent) container).putClientProperty(DISABLED_BY_PANEL, Boolean.TRUE);
			}
		}
	}

	/**
	 * Enables the container and the components inside it that {@link #disable(Container)} disabled.
	 */
	public static void enable(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof Container) {
				enable((Container) c);
			}
		}
		// A plain AWT container cannot carry the mark, so it is always enabled again, even if it
		// was disabled before.
		if (!(container instanceof JComponent)) {
			container.setEnabled(true);
		} else if (((JComponent) container).getClientProperty(DISABLED_BY_PANEL) != null) {
			((JComponent) container).putClientProperty(DISABLED_BY_PANEL, null);
			container.setEnabled(true);
		}
	}
}
