package tordalor.smartbuttons.radialmenu;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.Event;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.ArcTo;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

import javax.swing.SwingUtilities;

import org.controlsfx.glyphfont.Glyph;

import seeme.canvas.event.MoveTracker;
import seeme.gui.Icon_Wrapper;
import seeme.model.structure.utils.Utils;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.radialmenu.buttons.RadialMenuEventHandler;
import tordalor.smartbuttons.radialmenu.buttons.RadialMenuEventHandler.ACTIVATION_TYPE;

/**
 * One slot of a radial menu: a ring segment from innerRadius to radius that spans menuSize degrees
 * from startAngle (counter-clockwise, 0 = right; clockwise if clockwise is set), pushed offset
 * outwards, with its graphic in the middle. A click runs the action handler. An activatable item
 * (a tool) is selected by the first click, locked by the second (the editor locks a tool chosen
 * twice) and released by the third; dragging it off the menu runs the handler's drag action, and
 * dropping it back on the menu takes the element so created away again.
 */
public class RadialMenuItem extends Group {

    /** Selection state of an activatable item. */
    public enum SelectedState {
        NOTSELECTED, SELECTED, LOCKED
    }

    /** Largest side of an image graphic, in rem. */
    private static final double ICON_SIZE = 22;

    /**
     * Degrees; 0 points right, and angles grow counter-clockwise on screen.
     */
    protected final DoubleProperty startAngle = new SimpleDoubleProperty();
    protected final DoubleProperty innerRadius = new SimpleDoubleProperty();
    protected final DoubleProperty radius = new SimpleDoubleProperty();
    /**
     * Distance by which the whole item, outline and graphic, is pushed outwards along its middle
     * angle.
     */
    protected final DoubleProperty offset = new SimpleDoubleProperty();
    protected final ObjectProperty<Paint> backgroundColor = new SimpleObjectProperty<Paint>(Color.LIGHTGRAY);
    protected final ObjectProperty<Paint> backgroundMouseOnColor = new SimpleObjectProperty<Paint>(Color.DARKGRAY);
    protected final ObjectProperty<Paint> strokeColor = new SimpleObjectProperty<Paint>(Color.WHITE);
    protected final BooleanProperty clockwise = new SimpleBooleanProperty(false);
    protected final BooleanProperty backgroundVisible = new SimpleBooleanProperty(true);
    protected final BooleanProperty strokeVisible = new SimpleBooleanProperty(true);

    /** Angle the item spans, in degrees. */
    protected double menuSize;
    protected Node graphic;
    protected RadialMenuEventHandler actionHandler;
    protected RadialMenuItemActionListener onRadialMenuItemClickedListener;
    /** Whether the item chooses a tool (select, lock, release) rather than running a single action. */
    protected boolean activatable;
    /** Whether a click on the item hides the menu. */
    protected boolean hideMenuOnActivate;
    /**
     * Set on entering and cleared on leaving; a release counts as a click only while it is set.
     */
    protected boolean mouseOn = false;
    protected SelectedState selectedState = SelectedState.NOTSELECTED;
    /** Set while a drag that started on the item runs the handler's drag action. */
    protected boolean dragging = false;

    // Geometry, computed by computeCoordinates(): the outline runs from the inner start along the
    // inner arc to the inner end, out to the outer start and back along the outer arc.
    protected double innerStartX, innerStartY, innerEndX, innerEndY;
    protected double startX, startY, endX, endY;
    protected boolean innerSweep, sweep;
    protected double graphicX, graphicY;
    protected double translateX, translateY;

    protected final MoveTo moveTo = new MoveTo();
    protected final ArcTo arcToInner = new ArcTo();
    protected final LineTo lineTo = new LineTo();
    protected final ArcTo arcTo = new ArcTo();
    protected final LineTo lineTo2 = new LineTo();
    /**
     * The five segments are reused; redraw() only updates their coordinates and flags.
     */
    protected final Path path = new Path(moveTo, arcToInner, lineTo, arcTo, lineTo2);

    /**
     * An item without graphic and action handler (set them with {@link #initGraphic(Node)} and
     * {@link #setActionHandler(RadialMenuEventHandler)}) and a menu size of 0.
     */
    public RadialMenuItem(final boolean activatable, final boolean hideMenuOnActivate) {
        this.activatable = activatable;
        this.hideMenuOnActivate = hideMenuOnActivate;
        // The path is added first, so a graphic added later is drawn on top of it.
        getChildren().add(path);
        // Any property change redraws at once, so the outline always matches the current values.
        InvalidationListener redrawer = o -> redraw();
        for (Observable property : new Observable[] {startAngle, innerRadius, radius, offset, backgroundColor,
                backgroundMouseOnColor, strokeColor, clockwise, backgroundVisible, strokeVisible}) {
            property.addListener(redrawer);
        }
        setOnMouseEntered(event -> {
            mouseOn = true;
            redraw();
            if (onRadialMenuItemClickedListener != null) {
                onRadialMenuItemClickedListener.onMouseEntered(this);
            }
        });
        setOnMouseExited(this::mouseExited);
        setOnMousePressed(this::mousePressed);
        setOnMouseDragged(this::mouseDragged);
        setOnMouseReleased(this::mouseReleased);
        // A click on an item never reaches the canvas under the menu.
        setOnMouseClicked(Event::consume);
        redraw();
    }

    /** An item that does not hide the menu when clicked. */
    public RadialMenuItem(final double menuSize, final Icon_Wrapper icon, final RadialMenuEventHandler actionHandler,
            final boolean activatable) {
        this(menuSize, icon, actionHandler, activatable, false);
    }

    /**
     * @param menuSize the angle the item spans, in degrees
     * @param icon its graphic (the glyph, else the image); null for none
     * @param actionHandler runs the item's action; null for none
     */
    public RadialMenuItem(final double menuSize, final Icon_Wrapper icon, final RadialMenuEventHandler actionHandler,
            final boolean activatable, final boolean hideMenuOnActivate) {
        this(activatable, hideMenuOnActivate);
        // This is set after this(...), whose redraw saw a menu size of 0, so every branch below
        // must redraw.
        this.menuSize = menuSize;
        if (actionHandler != null) {
            setActionHandler(actionHandler);
        }
        // A glyph wins over an image when the icon has both.
        if (icon != null && icon.glyph != null) {
            initGraphic(icon.glyph);
        } else if (icon != null && icon.image != null) {
            initGraphic(new ImageView(icon.image));
        } else {
            // setGraphic() redraws in the other two branches.
            redraw();
        }
    }

    /** Sets the graphic, scaling an image to the icon size. */
    protected void initGraphic(final Node aGraphic) {
        if (aGraphic instanceof ImageView) {
            ImageView view = (ImageView) aGraphic;
            // Both sides are fitted with the ratio kept, so the longer side gets the icon size.
            view.setPreserveRatio(true);
            view.setFitWidth(ICON_SIZE * Utils.getRem());
            view.setFitHeight(ICON_SIZE * Utils.getRem());
        }
        setGraphic(aGraphic);
    }

    /**
     * Shows the node in the middle of the item. A node that another item shows already (a node has
     * one parent only) is copied if it is an image or a glyph.
     */
    public void setGraphic(final Node aGraphic) {
        // The item holds at most one graphic child.
        if (graphic != null) {
            getChildren().remove(graphic);
        }
        graphic = aGraphic;
        // Other nodes that already have a parent are added as they are, and JavaFX takes them from
        // their old parent.
        if (graphic != null && graphic.getParent() != null && graphic.getParent() != this) {
            if (graphic instanceof Glyph) {
                graphic = ((Glyph) graphic).duplicate();
            } else if (graphic instanceof ImageView) {
                ImageView view = (ImageView) graphic;
                ImageView copy = new ImageView(view.getImage());
                copy.setPreserveRatio(true);
                copy.setFitWidth(view.getFitWidth());
                copy.setFitHeight(view.getFitHeight());
                graphic = copy;
            }
        }
        if (graphic != null) {
            // It is added after the path, so it stays above the outline.
            getChildren().add(graphic);
        }
        redraw();
    }

    public Node getGraphic() {
        return graphic;
    }

    public double getMenuSize() {
        return menuSize;
    }

    public void setMenuSize(final double menuSize) {
        this.menuSize = menuSize;
        redraw();
    }

    public RadialMenuEventHandler getActionHandler() {
        return actionHandler;
    }

    /** Sets the handler; a multiselection it reports is passed on to the listener. */
    public void setActionHandler(final RadialMenuEventHandler actionHandler) {
        this.actionHandler = actionHandler;
        // The handler reports on the Swing thread; the listener is told on the JavaFX thread.
        actionHandler.setEventHandlerListener(multi -> Platform.runLater(() -> {
            if (onRadialMenuItemClickedListener != null) {
                onRadialMenuItemClickedListener.onMultiselect(multi);
            }
        }));
    }

    public void setRadialMenuItemActionListener(final RadialMenuItemActionListener listener) {
        onRadialMenuItemClickedListener = listener;
    }

    public SelectedState getSelectedState() {
        return selectedState;
    }

    public void setSelectedState(final SelectedState selectedState) {
        this.selectedState = selectedState;
        redraw();
    }

    /** Selects (SELECTED) or deselects (NOTSELECTED) the item. */
    public void setSelected(final boolean selected) {
        setSelectedState(selected ? SelectedState.SELECTED : SelectedState.NOTSELECTED);
    }

    boolean isSelected() {
        return selectedState != SelectedState.NOTSELECTED;
    }

    /**
     * true selects an unselected item and reports it activated; false deselects a selected item.
     * A locked item keeps its lock.
     */
    public void setActive(final boolean active) {
        // Only the step from NOTSELECTED to SELECTED is reported; deselecting is not.
        if (active && selectedState == SelectedState.NOTSELECTED) {
            setSelectedState(SelectedState.SELECTED);
            if (onRadialMenuItemClickedListener != null) {
                onRadialMenuItemClickedListener.onRadialMenuItemActivated(this);
            }
        } else if (!active && selectedState == SelectedState.SELECTED) {
            setSelectedState(SelectedState.NOTSELECTED);
        }
    }

    public DoubleProperty startAngleProperty() {
        return startAngle;
    }

    public DoubleProperty innerRadiusProperty() {
        return innerRadius;
    }

    public DoubleProperty radiusProperty() {
        return radius;
    }

    public DoubleProperty offsetProperty() {
        return offset;
    }

    public ObjectProperty<Paint> backgroundColorProperty() {
        return backgroundColor;
    }

    public ObjectProperty<Paint> backgroundMouseOnColorProperty() {
        return backgroundMouseOnColor;
    }

    public ObjectProperty<Paint> strokeColorProperty() {
        return strokeColor;
    }

    public BooleanProperty clockwiseProperty() {
        return clockwise;
    }

    public BooleanProperty backgroundVisibleProperty() {
        return backgroundVisible;
    }

    public BooleanProperty strokeVisibleProperty() {
        return strokeVisible;
    }

    protected void mouseExited(final MouseEvent event) {
        mouseOn = false;
        redraw();
        if (onRadialMenuItemClickedListener != null) {
            onRadialMenuItemClickedListener.onMouseExited(this);
        }
    }

    /** The press is consumed, so it does not reach the canvas under the menu. */
    protected void mousePressed(final MouseEvent event) {
        if (onRadialMenuItemClickedListener != null) {
            onRadialMenuItemClickedListener.onRadialMenuItemMousePressed(this);
        }
        event.consume();
    }

    /**
     * Once the mouse has moved off the press point, an activatable item starts the handler's drag
     * action and lets the drag go on to the canvas; other drags are consumed.
     */
    protected void mouseDragged(final MouseEvent event) {
        // isStillSincePress stays true within a small tolerance around the press point, so a shaky
        // click is not a drag. The drag action runs once per drag, and unconsumed drags go on
        // through the parents.
        if (activatable && actionHandler != null && !event.isStillSincePress()) {
            if (!dragging) {
                dragging = true;
                actionHandler.handle(event, ACTIVATION_TYPE.DRAGGED);
            }
        } else {
            event.consume();
        }
    }

    /**
     * Ends a drag (the release goes on to the canvas), or, released over the item, clicks it.
     */
    protected void mouseReleased(final MouseEvent event) {
        // The flag is cleared before returning, so the next release is treated as a click again.
        if (dragging) {
            dragging = false;
            if (onRadialMenuItemClickedListener != null && onRadialMenuItemClickedListener.mouseOnMenu()
                    && SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof MoveTracker) {
                // Queued behind the canvas' own handling of this release, which the scene queues
                // after this handler.
                final RadialMenuEventHandler handler = actionHandler;
                SwingUtilities.invokeLater(() -> handler.revertDrag());
            }
            return;
        }
        // A release off the item, or one without a handler, is not a click and is not consumed.
        if (!mouseOn || actionHandler == null) {
            return;
        }
        event.consume();
        if (activatable) {
            // The cycle runs: the first click sends ACTIVATE and selects, the second sends
            // ACTIVATE again and locks, the third sends DEACTIVATE and clears. The handler runs
            // before each state change.
            if (selectedState == SelectedState.NOTSELECTED) {
                actionHandler.handle(event, ACTIVATION_TYPE.ACTIVATE);
                setSelectedState(SelectedState.SELECTED);
            } else if (selectedState == SelectedState.SELECTED) {
                actionHandler.handle(event, ACTIVATION_TYPE.ACTIVATE);
                setSelectedState(SelectedState.LOCKED);
                if (onRadialMenuItemClickedListener != null) {
                    onRadialMenuItemClickedListener.onRadialMenuItemLocked(this, true);
                }
            } else {
                actionHandler.handle(event, ACTIVATION_TYPE.DEACTIVATE);
                setSelectedState(SelectedState.NOTSELECTED);
                if (onRadialMenuItemClickedListener != null) {
                    onRadialMenuItemClickedListener.onRadialMenuItemLocked(this, false);
                }
            }
        } else {
            // Plain items stay NOTSELECTED, and every click runs the action.
            actionHandler.handle(event, ACTIVATION_TYPE.ACTIVATE);
        }
        if (onRadialMenuItemClickedListener != null) {
            // Any action ends a multiselection; the one starting it reports true afterwards.
            onRadialMenuItemClickedListener.onMultiselect(false);
            onRadialMenuItemClickedListener.onRadialMenuItemClicked(this);
            if (hideMenuOnActivate) {
                // Hiding is requested last, after the click has been reported.
                onRadialMenuItemClickedListener.onRadialMenuHidden();
            }
        }
    }

    /** Computes the outline, the graphic's place and the offset from the properties. */
    protected void computeCoordinates() {
        // A clockwise item spans from startAngle - menuSize to startAngle, so one
        // counter-clockwise range serves both directions. For example, with startAngle 90 and
        // menuSize 60, it spans 90..150 counter-clockwise and 30..90 clockwise.
        double start = clockwise.get() ? startAngle.get() - menuSize : startAngle.get();
        double end = start + menuSize;
        double middle = start + menuSize / 2;
        double innerRadiusValue = innerRadius.get();
        double radiusValue = radius.get();

        // Y is negated because screen y grows downwards. For example, with innerRadius 20, start 0
        // and end 90, the inner start is (20, 0) and the inner end is (0, -20).
        innerStartX = innerRadiusValue * Math.cos(Math.toRadians(start));
        innerStartY = -innerRadiusValue * Math.sin(Math.toRadians(start));
        innerEndX = innerRadiusValue * Math.cos(Math.toRadians(end));
        innerEndY = -innerRadiusValue * Math.sin(Math.toRadians(end));
        // The inner arc runs from start to end and the outer arc back from end to start, so their
        // sweep flags are opposite.
        innerSweep = false;

        // The outer arc starts at the end angle, because the outline goes out from the inner end.
        // With radius 60 and the angles above, it runs from (0, -60) to (60, 0).
        startX = radiusValue * Math.cos(Math.toRadians(end));
        startY = -radiusValue * Math.sin(Math.toRadians(end));
        endX = radiusValue * Math.cos(Math.toRadians(start));
        endY = -radiusValue * Math.sin(Math.toRadians(start));
        sweep = true;

        if (graphic != null) {
            // The graphic's centre sits halfway between the radii at the middle angle. With radii
            // 20 and 60 and a middle angle of 45, that is about (28.3, -28.3), minus half the
            // graphic's size.
            double graphicRadius = innerRadiusValue + (radiusValue - innerRadiusValue) / 2;
            graphicX = graphicRadius * Math.cos(Math.toRadians(middle)) - graphic.getBoundsInParent().getWidth() / 2;
            graphicY = -graphicRadius * Math.sin(Math.toRadians(middle)) - graphic.getBoundsInParent().getHeight() / 2;
        }
        // The offset acts along the middle angle; an offset of 10 at 45 degrees shifts the item by
        // about (7.1, -7.1).
        translateX = offset.get() * Math.cos(Math.toRadians(middle));
        translateY = -offset.get() * Math.sin(Math.toRadians(middle));
    }

    /**
     * Lays out and colours the item: the mouse-on colour while the mouse is over it or it is
     * selected, a red outline while it is locked.
     */
    protected void redraw() {
        computeCoordinates();
        // The large-arc flag selects the longer of the two possible arcs between the end points,
        // which is needed once the item spans more than half the circle.
        boolean large = menuSize > 180;
        moveTo.setX(innerStartX);
        moveTo.setY(innerStartY);
        arcToInner.setX(innerEndX);
        arcToInner.setY(innerEndY);
        arcToInner.setRadiusX(innerRadius.get());
        arcToInner.setRadiusY(innerRadius.get());
        arcToInner.setSweepFlag(innerSweep);
        arcToInner.setLargeArcFlag(large);
        lineTo.setX(startX);
        lineTo.setY(startY);
        arcTo.setX(endX);
        arcTo.setY(endY);
        arcTo.setRadiusX(radius.get());
        arcTo.setRadiusY(radius.get());
        arcTo.setSweepFlag(sweep);
        arcTo.setLargeArcFlag(large);
        lineTo2.setX(innerStartX);
        lineTo2.setY(innerStartY);

        // Selected and locked items keep the mouse-on colour even after the mouse leaves.
        boolean highlighted = mouseOn || selectedState != SelectedState.NOTSELECTED;
        path.setFill(backgroundVisible.get() ? (highlighted ? backgroundMouseOnColor.get() : backgroundColor.get()) : null);
        boolean locked = selectedState == SelectedState.LOCKED;
        path.setStroke(strokeVisible.get() ? (locked ? Color.RED : strokeColor.get()) : null);
        // A locked item gets a thicker red outline, but only if the stroke is visible.
        path.setStrokeWidth(locked ? 3 : 1);
        // The path is shifted by translation rather than moved, so the graphic gets the same shift
        // below.
        path.setTranslateX(translateX);
        path.setTranslateY(translateY);
        if (graphic != null) {
            graphic.relocate(graphicX + translateX, graphicY + translateY);
        }
    }
}
