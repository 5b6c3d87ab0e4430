package tordalor.smartbuttons.radialmenu;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Circle;
import javafx.util.Duration;

import org.apache.log4j.Logger;

import seeme.canvas.editor.AbstractUIAction;
import seeme.canvas.editor.UIContext;
import seeme.canvas.event.IDocMouseEvent;
import seeme.gui.SeeMeActions;
import seeme.model.structure.utils.Utils;
import seeme.plugin.PlugInException;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.proxy.STWTPlugInProxy;
import tordalor.smartbuttons.radialmenu.buttons.SeeMe_RadialMenuItem;

/**
 * A round menu around its origin (place it with setTranslateX/Y): a centre disc with a grip to pan
 * the canvas, an inner ring of PRIMARY items and an outer ring of SECONDARY items, each ring
 * centred on the top. Presses and clicks on the menu do not reach the canvas under it; drags of
 * items (which create elements or relations) and their releases do.
 */
public class RadialMenu extends Group {

    private static final Logger LOGGER = Logger.getLogger(RadialMenu.class);

    /** Duration of the show and hide animation (the panel is hidden 200 ms after the hide starts). */
    private static final Duration ANIMATION = Duration.millis(200);

    /** The ring an item is put in. */
    public enum RadialMenuItemTypes {
        PRIMARY, SECONDARY
    }

    /** When the centre disc shows. */
    public enum CenterVisibility {
        ALWAYS, WITH_MENU, NEVER
    }

    /** Receives what the user does with the menu. */
    public interface OnRadialMenuActionListener {

        /** An item asks to hide the menu. */
        void onRadialMenuHidden();

        /** The centre grip is dragged; newDrag is set for the first event of a drag. */
        void onPanDrag(MouseEvent mouseEvent, boolean newDrag);

        void onMouseEnteredMenu();

        void onMouseExitedMenu();

        /** An item's tool was locked or released. */
        void onMenuItemLocked(boolean locked);

        /** A multiselection was started or ended by an item. */
        void onMultiselect(boolean active);

        /** The mouse was released on the centre grip. */
        void onMouseReleased();
    }

    private final double primaryInnerRadius;
    private final double ringWidth;
    private final double secondaryInnerRadius;
    private final double itemGap;
    private final Paint circleBackgroundColor;
    private final Paint hoverCircleColor;
    private final Paint itemTextColor;
    private final Node startImage;
    private final Node endImage;
    private final boolean customRadialMenu;
    private final CenterVisibility centerVisibility;
    private final OnRadialMenuActionListener listener;

    private final Group secondaryRing = new Group();
    private final Group primaryRing = new Group();
    /**
     * secondaryRing comes first, so the primary ring is drawn over it.
     */
    private final Group items = new Group(secondaryRing, primaryRing);
    private final Group center = new Group();
    private final List<RadialMenuItem> primaryItems = new ArrayList<RadialMenuItem>();
    private final List<RadialMenuItem> secondaryItems = new ArrayList<RadialMenuItem>();
    private ParallelTransition animation;
    /**
     * Shared with the items through itemListener.mouseOnMenu(); set by hover and, during a drag,
     * by distance.
     */
    private boolean mouseOnMenu = false;
    /**
     * True from a press on the centre until the first drag event, which then reports a new drag.
     */
    private boolean newPanDrag;

    /**
     * Only hiding, locking and multiselection reach the menu's listener; the other item events are
     * ignored here.
     */
    private final RadialMenuItemActionListener itemListener = new RadialMenuItemActionListener() {
        @Override
        public void onRadialMenuItemClicked(final RadialMenuItem item) {
        }

        @Override
        public void onRadialMenuItemActivated(final RadialMenuItem item) {
        }

        @Override
        public void onMouseEntered(final RadialMenuItem item) {
        }

        @Override
        public void onMouseExited(final RadialMenuItem item) {
        }

        @Override
        public void onRadialMenuHidden() {
            listener.onRadialMenuHidden();
        }

        @Override
        public void onRadialMenuItemLocked(final RadialMenuItem item, final boolean locked) {
            listener.onMenuItemLocked(locked);
        }

        @Override
        public void onRadialMenuItemMousePressed(final RadialMenuItem radialMenuItem) {
        }

        @Override
        public void onMultiselect(final boolean active) {
            listener.onMultiselect(active);
        }

        @Override
        public boolean mouseOnMenu() {
            return mouseOnMenu;
        }
    };

    /**
     * @param innerRadiusOffset gap between the centre disc and the inner ring
     * @param circleHoleRadius radius of the centre disc
     * @param menuRadius outer radius of the inner ring; the outer ring is as wide
     * @param itemGap gap between the rings; items are also pushed out by it
     * @param circleHoleColor fill of the centre disc
     * @param circleBackgroundColor fill of the items
     * @param hoverCircleColor fill of an item under the mouse or selected
     * @param itemTextColor outline of the items
     * @param startImage shown before the first primary item; null for none
     * @param endImage shown after the last primary item; null for none
     * @param customRadialMenu whether items keep their own colours
     * @param centerImage shown on the centre disc; null for none
     */
    public RadialMenu(final double innerRadiusOffset, final double circleHoleRadius, final double menuRadius,
            final double itemGap, final Paint circleHoleColor, final Paint circleBackgroundColor,
            final Paint hoverCircleColor, final Paint itemTextColor, final Node startImage, final Node endImage,
            final boolean customRadialMenu, final CenterVisibility centerVisibility, final Node centerImage,
            final OnRadialMenuActionListener onRadialMenuActionListener) {
        // Example: hole radius 30, offset 10, menu radius 80 and gap 5 give inner radius 40, ring
        // width 40 and a secondary ring starting at 85.
        primaryInnerRadius = circleHoleRadius + innerRadiusOffset;
        // Both rings are this wide; a menuRadius not above primaryInnerRadius gives a width of
        // zero or less.
        ringWidth = menuRadius - primaryInnerRadius;
        secondaryInnerRadius = menuRadius + itemGap;
        this.itemGap = itemGap;
        this.circleBackgroundColor = circleBackgroundColor;
        this.hoverCircleColor = hoverCircleColor;
        this.itemTextColor = itemTextColor;
        this.startImage = startImage;
        this.endImage = endImage;
        this.customRadialMenu = customRadialMenu;
        this.centerVisibility = centerVisibility;
        listener = onRadialMenuActionListener;

        center.getChildren().add(new Circle(circleHoleRadius, circleHoleColor));
        if (centerImage != null) {
            // Centres the image on the origin; prefWidth(-1) asks for the width with no height
            // given.
            centerImage.relocate(-centerImage.prefWidth(-1) / 2, -centerImage.prefHeight(-1) / 2);
            center.getChildren().add(centerImage);
        }
        // In primaryRing, so the images show and hide with the items; they are placed only when a
        // primary item is added.
        if (startImage != null) {
            primaryRing.getChildren().add(startImage);
        }
        if (endImage != null) {
            primaryRing.getChildren().add(endImage);
        }
        // Dragging the centre pans the canvas; none of its events reach the canvas.
        center.setOnMousePressed(event -> {
            newPanDrag = true;
            event.consume();
        });
        center.setOnMouseDragged(event -> {
            listener.onPanDrag(event, newPanDrag);
            newPanDrag = false;
            event.consume();
        });
        center.setOnMouseReleased(event -> {
            listener.onMouseReleased();
            event.consume();
        });
        center.setOnMouseClicked(event -> event.consume());
        // WITH_MENU shows the centre through animate; NEVER keeps it hidden, as nothing else makes
        // it visible.
        center.setVisible(centerVisibility == CenterVisibility.ALWAYS);
        // A see-through disc behind the rings, out to the containers' show buttons, makes the menu
        // one area: the gaps between items do not count as leaving the menu.
        items.getChildren().add(0, new Circle(secondaryInnerRadius + ringWidth + itemGap + 30 * Utils.getRem(),
                Color.TRANSPARENT));
        items.setVisible(false);
        // The centre comes after the items, so it is drawn over them and gets the mouse first.
        getChildren().addAll(items, center);

        setOnMouseEntered(event -> {
            mouseOnMenu = true;
            listener.onMouseEnteredMenu();
        });
        setOnMouseExited(event -> {
            mouseOnMenu = false;
            listener.onMouseExitedMenu();
        });
        // During a drag the item under the press keeps the events, so whether the mouse is over the
        // menu is measured.
        addEventFilter(MouseEvent.MOUSE_DRAGGED, event -> {
            Point2D p = sceneToLocal(event.getSceneX(), event.getSceneY());
            // The limit is the outer edge of the secondary ring plus the gap, 85 + 40 + 5 = 130 in
            // the example above, without the 30 rem of the see-through disc.
            mouseOnMenu = p.magnitude() <= secondaryInnerRadius + ringWidth + itemGap;
        });
        // Presses and clicks stop here and never reach the canvas.
        addEventHandler(MouseEvent.MOUSE_PRESSED, event -> event.consume());
        addEventHandler(MouseEvent.MOUSE_CLICKED, event -> event.consume());
        addEventHandler(MouseEvent.MOUSE_RELEASED, event -> {
            // A release without movement ends a click and stops here; a release that ends a drag
            // goes on to the canvas.
            if (event.isStillSincePress()) {
                event.consume();
            }
        });
    }

    /** Adds the item at the end of its ring. */
    public void addMenuItem(final RadialMenuItem item, final RadialMenuItemTypes type) {
        boolean primary = type == RadialMenuItemTypes.PRIMARY;
        double inner = primary ? primaryInnerRadius : secondaryInnerRadius;
        item.innerRadiusProperty().set(inner);
        // The item reaches ringWidth out from its ring's inner radius: 40 to 80, or 85 to 125, in
        // the example.
        item.radiusProperty().set(inner + ringWidth);
        item.offsetProperty().set(itemGap);
        item.clockwiseProperty().set(false);
        if (!customRadialMenu) {
            item.backgroundColorProperty().set(circleBackgroundColor);
            item.backgroundMouseOnColorProperty().set(hoverCircleColor);
            item.strokeColorProperty().set(itemTextColor);
        }
        item.setRadialMenuItemActionListener(itemListener);
        (primary ? primaryItems : secondaryItems).add(item);
        (primary ? primaryRing : secondaryRing).getChildren().add(item);
        // The whole ring is laid out again, so adding an item shifts the others to keep the ring
        // centred on the top.
        layout(primary ? primaryItems : secondaryItems, inner);
    }

    /** Lays the ring's items out clockwise, centred on the top; start and end image beside them. */
    private void layout(final List<RadialMenuItem> ring, final double inner) {
        double total = 0;
        for (RadialMenuItem item : ring) {
            total += item.getMenuSize();
        }
        // Angles are in degrees, 90 being the top. Example: three items of size 45 give 157.5 here
        // and start angles 112.5, 67.5 and 22.5, the middle one centred on 90.
        double angle = 90 + total / 2;
        for (RadialMenuItem item : ring) {
            angle -= item.getMenuSize();
            item.startAngleProperty().set(angle);
        }
        if (ring == primaryItems) {
            // The middle of the ring, items being pushed out by the gap: 40 + 5 + 20 = 65 in the
            // example.
            double middle = inner + itemGap + ringWidth / 2;
            // Ten degrees beyond the ends: 167.5 and 12.5 for the three items above.
            place(startImage, 90 + total / 2 + 10, middle);
            place(endImage, 90 - total / 2 - 10, middle);
        }
    }

    private static void place(final Node node, final double angle, final double distance) {
        if (node != null) {
            // Screen y grows downward, hence the negated sine; half the preferred size is
            // subtracted to centre the node on the point.
            node.relocate(distance * Math.cos(Math.toRadians(angle)) - node.prefWidth(-1) / 2,
                    -distance * Math.sin(Math.toRadians(angle)) - node.prefHeight(-1) / 2);
        }
    }

    /** Adds a primary item that starts the present mode of plug-in STWTSupport. */
    public void addPresentModeButton() {
        addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.PRESENT),
                new AbstractUIAction(null, null) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    protected void innerActionPerformed(final UIContext aCtx, final ActionEvent aEvent) {
                        // A failure is only logged; the menu is left as it is.
                        try {
                            STWTPlugInProxy proxy = SeeMeContextFactory.getContext().getPlugInManager()
                                    .getPlugInProxy(STWTPlugInProxy.class);
                            // Placed like STWTSupport's own button: around the screen middle.
                            double width = SeeMeContextFactory.getContext().getSeeMeFrame()
                                    .getGraphicsConfiguration().getBounds().getWidth();
                            proxy.startPresentMode(width / 2 - 110);
                        } catch (PlugInException e) {
                            LOGGER.warn("present mode not available", e);
                        }
                    }
                }, false, true), RadialMenuItemTypes.PRIMARY);
    }

    /** Adds a primary item that opens the editor's context menu at the invoking click. */
    public void addContextMenuButton(final IDocMouseEvent invokerEvent) {
        addMenuItem(new SeeMe_RadialMenuItem(new ActivateContextMenuButton(null), invokerEvent, false, true),
                RadialMenuItemTypes.PRIMARY);
    }

    /** Deselects every item that is not locked and closes open containers. */
    public void deactivateAllItems() {
        for (List<RadialMenuItem> ring : List.of(primaryItems, secondaryItems)) {
            for (RadialMenuItem item : ring) {
                if (item.getSelectedState() != RadialMenuItem.SelectedState.LOCKED) {
                    item.setSelected(false);
                }
            }
        }
    }

    /** Shows the items (and the centre, if it shows with the menu), growing and fading in. */
    public void showRadialMenu() {
        animate(true, null);
    }

    /**
     * Hides the items (and the centre, if it shows with the menu), shrinking and fading out.
     *
     * @param onFinished run when the menu is hidden; may be null
     */
    public void hideRadialMenu(final EventHandler<javafx.event.ActionEvent> onFinished) {
        animate(false, onFinished);
    }

    private void animate(final boolean show, final EventHandler<javafx.event.ActionEvent> onFinished) {
        // The running animation is stopped first; stop() skips its onFinished, so an interrupted
        // hide neither hides the nodes nor calls its handler.
        if (animation != null) {
            animation.stop();
        }
        // With ALWAYS or NEVER the centre is left out and keeps its visibility.
        List<Node> nodes = centerVisibility == CenterVisibility.WITH_MENU ? List.of(items, center) : List.of(items);
        animation = new ParallelTransition();
        for (Node node : nodes) {
            // Only hidden nodes start from transparent and half size; a show that interrupts a
            // hide goes on from the current opacity and scale.
            if (show && !node.isVisible()) {
                node.setOpacity(0);
                node.setScaleX(0.5);
                node.setScaleY(0.5);
                node.setVisible(true);
            }
            FadeTransition fade = new FadeTransition(ANIMATION, node);
            // Only end values are set, so each transition starts from the node's current state.
            fade.setToValue(show ? 1 : 0);
            ScaleTransition scale = new ScaleTransition(ANIMATION, node);
            scale.setToX(show ? 1 : 0.5);
            scale.setToY(show ? 1 : 0.5);
            animation.getChildren().addAll(fade, scale);
        }
        animation.setOnFinished(event -> {
            // Nodes are hidden only at the end; at opacity 0 alone they would still take mouse
            // events.
            if (!show) {
                nodes.forEach(node -> node.setVisible(false));
            }
            if (onFinished != null) {
                onFinished.handle(event);
            }
        });
        animation.play();
    }
}
