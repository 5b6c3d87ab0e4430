package seeme.commons.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Lays out a tool bar's components in a row or a column like a {@link BoxLayout}, and turns with
 * the tool bar when its orientation changes (for example when it is docked at a side).
 */
public class ToolBarLayout implements LayoutManager2, PropertyChangeListener {

	/**
	 * BoxLayout is tied to the container it was made for, so every call must pass this tool bar as
	 * target. BoxLayout throws AWTError for any other.
	 */
	private final JToolBar toolBar;

	private BoxLayout box;

	/**
	 * @param toolBar the tool bar to lay out
	 * @param axis the first axis, {@link BoxLayout#LINE_AXIS} or {@link BoxLayout#PAGE_AXIS}
	 */
	public ToolBarLayout(JToolBar toolBar, int axis) {
		this.toolBar = toolBar;
		box = new BoxLayout(toolBar, axis);
		// Only the orientation property is watched; other changes leave the axis as it is.
		toolBar.addPropertyChangeListener("orientation", this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Replacing the BoxLayout is enough, because it keeps no state per component. VERTICAL
		// stacks top to bottom, anything else runs along the line in the tool bar's reading
		// direction.
		box = new BoxLayout(toolBar,
				toolBar.getOrientation() == SwingConstants.VERTICAL ? BoxLayout.PAGE_AXIS : BoxLayout.LINE_AXIS);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		// BoxLayout ignores added and removed components and reads the container's children when
		// laying out. These calls pass through only for completeness.
		box.addLayoutComponent(name, comp);
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		box.addLayoutComponent(comp, constraints);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		box.removeLayoutComponent(comp);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return box.preferredLayoutSize(target);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return box.minimumLayoutSize(target);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return box.maximumLayoutSize(target);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return box.getLayoutAlignmentX(target);
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return box.getLayoutAlignmentY(target);
	}

	@Override
	public void invalidateLayout(Container target) {
		box.invalidateLayout(target);
	}

	@Override
	public void layoutContainer(Container target) {
		box.layoutContainer(target);
	}
}
