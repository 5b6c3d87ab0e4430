/*
 * A ring-segment button that forwards its mouse events to the listener given at construction. A
 * press is consumed, and a release counts as a click only while the pointer is still over the
 * button. redraw fills the segment red while active and otherwise with the background or hover
 * color. It also places a triangle arrow on the segment's middle angle, turned 180 degrees while
 * active. computeCoordinates widens the segment by 1.5 rem degrees on each side.
 */
package tordalor.smartbuttons.radialmenu;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Polyline;

import tordalor.smartbuttons.radialmenu.buttons.RadialMenuEventHandler;

/**
 * <pre>
 * Implementation of a button for the container
 * </pre>
 *
 */
public class RadialMenuContainerShowItem extends RadialMenuItem {

    /**
     * A closed triangle with its tip at (5 rem, 0), pointing along the positive x axis, so
     * rotating it by minus the middle angle aims it outward.
     */
    protected Polyline arrow = new Polyline(-5 * seeme.model.structure.utils.Utils.getRem(), -5 * seeme.model.structure.utils.Utils.getRem(),
                                                                           5 * seeme.model.structure.utils.Utils.getRem(), 0d,
                                                                           -5 * seeme.model.structure.utils.Utils.getRem(), 5 * seeme.model.structure.utils.Utils.getRem(),
                                                                           -5 * seeme.model.structure.utils.Utils.getRem(), -5 * seeme.model.structure.utils.Utils.getRem()
    );
    {
        arrow.setFill(Color.BLACK);
        arrow.setStroke(null);
    }
    RadialMenuItemActionListener listener;

    /**
     * Keeps the arrow from being added to the children more than once; it is added on the first
     * redraw.
     */
    boolean added = false;
    boolean active = false;
    boolean arrowShowsActive = false;

    public RadialMenuContainerShowItem(final double menuSize, final RadialMenuItemActionListener listener) {
        super(menuSize, null, new RadialMenuEventHandler(), false);
        this.listener = listener;

        setOnMouseExited(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent event) {
                mouseOn = false;
                redraw();
                listener.onMouseExited(RadialMenuContainerShowItem.this);
            }
        });

        setOnMouseEntered(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent event) {
                mouseOn = true;
                redraw();
                listener.onMouseEntered(RadialMenuContainerShowItem.this);
            }
        });

        setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent event) {
                listener.onRadialMenuItemMousePressed(RadialMenuContainerShowItem.this);
                // Consuming the press keeps it from bubbling to the container's own press handler.
                event.consume();
            }
        });

        setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent event) {
                // Releasing after the pointer has left the button is not treated as a click.
                if (mouseOn) {
                    listener.onRadialMenuItemClicked(RadialMenuContainerShowItem.this);
                    mouseReleased(event);
                }
            }
        });
    }

    @Override
    protected void redraw() {
        super.redraw();

        if (active) {
            path.setFill(Color.RED);
        } else {
            path.setFill(backgroundVisible.get() ? (mouseOn ? backgroundMouseOnColor.get() : backgroundColor.get()) : null);
        }

        // arrow can be null if redraw runs from the base constructor, before this class's field
        // initializers.
        if (arrow != null) {
            arrow.setFill(Color.BLACK);
            arrow.setStroke(Color.TRANSPARENT);
            // The rotation is recomputed on each redraw. With startAngle 0 and menuSize 60 the
            // middle angle is 30, so the arrow turns to -30, or 150 while active.
            arrow.setRotate(-(startAngle.get() + menuSize / 2));
            // The arrow sits along the middle angle at the radius minus half its width, plus the
            // segment's offset shift divided by 1.1.
            arrow.setTranslateX((radius.get() - arrow.getBoundsInLocal().getWidth() / 2) * Math.cos(Math.toRadians(startAngle.get() + menuSize / 2)) + translateX / 1.1);
            arrow.setTranslateY(-(radius.get() - arrow.getBoundsInLocal().getHeight() / 2) * Math.sin(Math.toRadians(startAngle.get() + menuSize / 2)) + translateY / 1.1);

            if (active) {
                arrow.setRotate(arrow.getRotate() + 180);
            }

            if (!added) {
                this.getChildren().add(arrow);
                added = true;
            }
        }
    }

    /**
     * Storing the flag and redrawing is what turns the fill red and flips the arrow.
     */
    @Override
    public void setActive(final boolean active) {
        if (this.active && !active) {
            arrow.setRotate(arrow.getRotate() + 180);
        }

        this.active = active;
        redraw();
    }

    /**
     * Builds a closed band: the inner arc runs from 1.5 rem degrees before the start angle to 1.5
     * rem degrees past the end, and the outer arc runs back. With rem 1, start 90 and size 45, the
     * band spans 88.5 to 136.5 degrees.
     */
    @Override
    protected void computeCoordinates() {
        double innerRadiusValue = innerRadius.get();
        double startAngleValue = startAngle.get();
        double graphicAngle = startAngleValue + menuSize / 2;
        double radiusValue = radius.get();
        double graphicRadius = innerRadiusValue + (radiusValue - innerRadiusValue) / 2;
        double offsetValue = offset.get();

        innerStartX = innerRadiusValue * Math.cos(Math.toRadians(startAngleValue - 1.5 * seeme.model.structure.utils.Utils.getRem()));
        innerStartY = -innerRadiusValue * Math.sin(Math.toRadians(startAngleValue - 1.5 * seeme.model.structure.utils.Utils.getRem()));

        innerEndX = innerRadiusValue * Math.cos(Math.toRadians(startAngleValue + menuSize + 1.5 * seeme.model.structure.utils.Utils.getRem()));
        innerEndY = -innerRadiusValue * Math.sin(Math.toRadians(startAngleValue + menuSize + 1.5 * seeme.model.structure.utils.Utils.getRem()));

        innerSweep = false;

        startX = radiusValue * Math.cos(Math.toRadians(startAngleValue + menuSize + 1.5 * seeme.model.structure.utils.Utils.getRem()));
        startY = -radiusValue * Math.sin(Math.toRadians(startAngleValue + menuSize + 1.5 * seeme.model.structure.utils.Utils.getRem()));

        endX = radiusValue * Math.cos(Math.toRadians(startAngleValue - 1.5 * seeme.model.structure.utils.Utils.getRem()));
        endY = -radiusValue * Math.sin(Math.toRadians(startAngleValue - 1.5 * seeme.model.structure.utils.Utils.getRem()));

        sweep = true;

        // Centres the graphic at the band's mid radius and middle angle by subtracting half its
        // bounds.
        if (graphic != null) {
            graphicX = graphicRadius * Math.cos(Math.toRadians(graphicAngle)) - graphic.getBoundsInParent().getWidth() / 2;
            graphicY = -graphicRadius * Math.sin(Math.toRadians(graphicAngle)) - graphic.getBoundsInParent().getHeight() / 2;
        }

        // Shifts the segment outward by offset along its middle angle; redraw also uses these
        // values to place the arrow.
        translateX = offsetValue * Math.cos(Math.toRadians(startAngleValue + menuSize / 2));
        translateY = -offsetValue * Math.sin(Math.toRadians(startAngleValue + menuSize / 2));
    }
}
