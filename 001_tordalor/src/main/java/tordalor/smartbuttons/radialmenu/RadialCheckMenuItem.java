/*
 * A radial menu item with a checked state that decides its fill. redraw lets the base item draw
 * first and then replaces the fill. setSelected stores the flag and redraws at once, so the new
 * color shows without waiting for a mouse event.
 */
package tordalor.smartbuttons.radialmenu;

import javafx.scene.paint.Paint;

import seeme.gui.Icon_Wrapper;

public class RadialCheckMenuItem extends RadialMenuItem {

    protected boolean selected = false;
    protected Paint selectedColor;
    protected Paint selectedMouseOnColor;

    public RadialCheckMenuItem(final double menuSize, final Icon_Wrapper icon) {
        // The base item gets a null action handler.
        super(menuSize, icon, null, true);
    }

    public RadialCheckMenuItem(final double menuSize, final Icon_Wrapper icon, final boolean selected) {
        this(menuSize, icon);
        this.selected = selected;
    }

    public RadialCheckMenuItem(final double menuSize, final Icon_Wrapper icon, final boolean selected, final Paint selectedColor) {
        this(menuSize, icon, selected);
        this.selectedColor = selectedColor;
    }

    public RadialCheckMenuItem(final double menuSize, final Icon_Wrapper icon, final boolean selected, final Paint selectedColor, final Paint selectedMouseOnColor) {
        this(menuSize, icon, selected);
        this.selectedColor = selectedColor;
        this.selectedMouseOnColor = selectedMouseOnColor;
    }

    @Override
    protected void redraw() {
        super.redraw();

        // The fill stays null when the background is hidden. A selected item without selectedColor
        // uses the normal and hover colors. With selectedColor but no selectedMouseOnColor, it
        // keeps selectedColor while hovered.
        Paint color = null;
        if (backgroundVisible.get()) {
            if (selected && selectedColor != null) {
                if (mouseOn && selectedMouseOnColor != null) {
                    color = selectedMouseOnColor;
                } else {
                    color = selectedColor;
                }
            } else if (mouseOn && backgroundMouseOnColor != null) {
                color = backgroundMouseOnColor.get();
            } else {
                color = backgroundColor.get();
            }
        }

        path.setFill(color);
    }

    @Override
    public void setSelected(final boolean selected) {
        this.selected = selected;
        redraw();
    }

    @Override
    boolean isSelected() {
        return selected;
    }
}
