/*
 * A radial menu entry that owns a list of child items and opens or closes them as one group. The
 * constructor first builds a RadialMenuContainerShowItem ring just outside this item, then wires
 * the mouse handlers and the fade transitions. Clicking that ring toggles setActive, which fades
 * the child group in or out and reports activation through onRadialMenuItemClickedListener. That
 * listener is called without a null check, so it must be set before the container is opened or a
 * child raises a forwarded event. Callbacks from the children and the ring set childIsActive,
 * which mutes this item's own press, release, drag and exit handling while they hold the pointer.
 */
package tordalor.smartbuttons.radialmenu;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.ArcTo;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.util.Duration;

import tordalor.smartbuttons.radialmenu.buttons.RadialMenuEventHandler;

public class RadialMenuContainerItem extends RadialMenuItem {

    private boolean selected = false;
    /**
     * Holds every child item, so the fades change their opacity and visibility together. It is
     * added to the children after showButton and so draws above it.
     */
    private final Group childAnimGroup = new Group();
    /**
     * Both transitions are built in initialize and stay null until it runs; setActive reads their
     * status.
     */
    private FadeTransition fadeIn = null;
    private FadeTransition fadeOut = null;
    //properties for showButton
    protected Path path_ShowButton;
    protected MoveTo moveTo_ShowButton;
    protected ArcTo arcToInner_ShowButton;
    protected ArcTo arcTo_ShowButton;
    protected LineTo lineTo_ShowButton;
    protected LineTo lineTo2_ShowButton;
    /**
     * The container adopts this child's action handler and graphic. It is set only when a child is
     * added as active, and reapplied on each close.
     */
    private RadialMenuItem activeChild; // contains the selected child
    protected List<RadialMenuItem> items = new ArrayList<RadialMenuItem>(); // belonging children
    /**
     * True while a child or showButton is handling the pointer. It is set on a child press or
     * activation and on entering showButton, and cleared on a child click and on leaving
     * showButton.
     */
    boolean childIsActive = false;
    /**
     * Whether the children are open; a click on the show button flips it through
     * setActive(!active).
     */
    boolean active = false;
    RadialMenuItem showButton;// <= Button in the RadialMenu
    /**
     * Self reference used inside the anonymous listener in createShowButton, where this would mean
     * the listener.
     */
    RadialMenuContainerItem containerItem;

    /**
     * The show button is built first, so it is in place before any handler installed by initialize
     * can fire.
     */
    public RadialMenuContainerItem(final double menuSize) {
        super(menuSize, null, new RadialMenuEventHandler(), true);

        createShowButton();
        initialize();
    }

    public RadialMenuContainerItem(final double menuSize, final boolean activatable, final boolean hideOnActivateItem) {
        this(menuSize);
        this.hideMenuOnActivate = hideOnActivateItem;
        this.activatable = activatable;
    }

    private void initialize() {

        // Entering always marks hover and redraws, even while a child is active, unlike the
        // handlers below.
        setOnMouseEntered(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent event) {
                mouseOn = true;
                redraw();
            }
        });
        setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent event) {
                if (!childIsActive) {
                    mousePressed(event);
                }
            }
        });
        // A release on the container itself, with no child holding the pointer, closes it. It
        // makes the container inactive, deselects every child, then runs the base release
        // handling.
        setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent event) {

                if (!childIsActive) {
                    showButton.setActive(false);
                    setActive(false);
                    for (RadialMenuItem item : items) {
                        item.setSelected(false);
                    }
                    mouseReleased(event);
                }

            }
        });
        setOnMouseDragged(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent event) {
                if (!childIsActive) {
                    mouseDragged(event);
                }
            }
        });
        setOnMouseExited(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent event) {
                if (!childIsActive) {
                    mouseExited(event);
                }
            }
        });
        // The child group starts hidden and is forced hidden whenever the container becomes
        // invisible, so children appear again only through setActive(true).
        childAnimGroup.setVisible(false);
        visibleProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(final ObservableValue<? extends Boolean> observableValue, final Boolean aBoolean, final Boolean aBoolean1) {
                if (!observableValue.getValue()) {
                    childAnimGroup.setVisible(false);
                }
            }
        });
        getChildren().add(childAnimGroup);
        // Both fades take 400 ms. fadeOut hides the group when it finishes, and setActive rewrites
        // each fade's start value before playing it.
        fadeIn = new FadeTransition(Duration.millis(400), childAnimGroup);
        fadeIn.setFromValue(0d);
        fadeIn.setToValue(1d);
        fadeOut = new FadeTransition(Duration.millis(400), childAnimGroup);
        fadeOut.setFromValue(1d);
        fadeOut.setToValue(0d);
        fadeOut.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent actionEvent) {
                childAnimGroup.setVisible(false);
            }
        });
    }

    /**
     * Geometry and style are bound, so the child follows later changes to the container; the
     * yellow fill and darker hover fill are plain values. The listener below updates childIsActive
     * and forwards hidden, lock, multiselect and mouseOnMenu events to
     * onRadialMenuItemClickedListener.
     */
    public void addMenuItem(final RadialMenuItem item, final boolean active) {
        // setze items default Style an das der Container passt
        item.backgroundColorProperty().set(Color.YELLOW);
        item.backgroundMouseOnColorProperty().set(Color.YELLOW.darker());
        item.innerRadiusProperty().bind(innerRadius);
        item.radiusProperty().bind(radius);
        item.offsetProperty().bind(offset);
        item.strokeColorProperty().bind(strokeColor);
        item.clockwiseProperty().bind(clockwise);
        item.backgroundVisibleProperty().bind(backgroundVisible);
        item.strokeVisibleProperty().bind(strokeVisible);
        // füge das Item zu unserer Liste hinzu
        items.add(item);
        childAnimGroup.getChildren().add(item);

        item.setRadialMenuItemActionListener(new RadialMenuItemActionListener() {
            @Override
            public void onRadialMenuItemClicked(final RadialMenuItem item) {
                childIsActive = false;
            }

            @Override
            public void onRadialMenuItemActivated(final RadialMenuItem item) {
                childIsActive = true;
            }

            @Override
            public void onMouseEntered(final RadialMenuItem item) {

            }

            @Override
            public void onMouseExited(final RadialMenuItem item) {
            }

            @Override
            public void onRadialMenuHidden() {
                onRadialMenuItemClickedListener.onRadialMenuHidden();
            }

            @Override
            public void onRadialMenuItemLocked(final RadialMenuItem item, final boolean locked) {
                onRadialMenuItemClickedListener.onRadialMenuItemLocked(item, locked);
                // Uses equals, so only the item that raised the lock keeps its selected state;
                // every other child goes to NOTSELECTED.
                for(final RadialMenuItem mItem : items){
                    if(!item.equals(mItem))
                        mItem.setSelectedState(SelectedState.NOTSELECTED);
                }
            }

            @Override
            public void onRadialMenuItemMousePressed(final RadialMenuItem radialMenuItem) {
                childIsActive = true;
            }

            @Override
            public void onMultiselect(final boolean active) {
                onRadialMenuItemClickedListener.onMultiselect(active);
            }

            @Override
            public boolean mouseOnMenu() {
                return onRadialMenuItemClickedListener.mouseOnMenu();
            }
        });

        // The local offset is an angle sum and shadows the offset property bound above. Every
        // child is rebound on each add: child i starts at the container's start angle minus the
        // menu sizes of the children before it. With a start of 90 and sizes 30 and 40, the
        // children start at 90 and 60, and a third would start at 20.
        double offset = 0;
        for (int i = 0; i < items.size(); i++) {
            final RadialMenuItem it = items.get(i);
            // each item starts where the previous items end
            it.startAngleProperty().bind(startAngleProperty().subtract(offset));
            offset += it.getMenuSize();
        }
        //if active, set this item active
        if (active) {
            setActiveChild(item);
        }

    }

    /**
     * Copies the child's action handler and graphic onto the container, so the container shows and
     * triggers that child.
     */
    private void setActiveChild(final RadialMenuItem activeChild) {
        // If activeChild is null this throws, so callers must pass a child that is not null.
        actionHandler = activeChild.getActionHandler();
        this.activeChild = activeChild;
        super.setGraphic(activeChild.getGraphic());
    }

    /**
     * After unbinding, the removed item keeps the last values it took from the container instead
     * of following later changes.
     */
    public void removeMenuItem(final RadialMenuItem item) {
        items.remove(item);
        childAnimGroup.getChildren().remove(item);
        //Unbinde das RadialMenuItem;
        item.backgroundColorProperty().unbind();
        item.backgroundMouseOnColorProperty().unbind();
        item.innerRadiusProperty().unbind();
        item.radiusProperty().unbind();
        item.offsetProperty().unbind();
        item.strokeColorProperty().unbind();
        item.clockwiseProperty().unbind();
        item.backgroundVisibleProperty().unbind();
        item.strokeVisibleProperty().unbind();
    }

    /**
     * List.get throws IndexOutOfBoundsException for an index outside 0 to size minus 1, before
     * anything is removed.
     */
    public void removeMenuItem(final int itemIndex) {
        final RadialMenuItem item = items.get(itemIndex);
        removeMenuItem(item);
    }

    /**
     * Selecting opens the container and deselecting closes it. In both cases every child is
     * deselected before the base class records the state.
     */
    @Override
    public void setSelected(final boolean selected) {
        showButton.setActive(selected);
        setActive(selected);
        for (final RadialMenuItem item : items) {
            item.setSelected(false);
        }
        super.setSelected(selected);
    }

    /**
     * If fadeOut is still running when opening, it is stopped and fadeIn starts from the current
     * opacity, so a group at 0.6 fades from 0.6 to 1 instead of jumping to 0. Opening also reports
     * this container as activated.
     */
    @Override
    public void setActive(final boolean active) {
        showButton.setActive(active);
        this.active = active;
        if (this.active) {
            double startOpacity = 0d;
            if (fadeOut.getStatus() == Animation.Status.RUNNING) {
                fadeOut.stop();
                startOpacity = childAnimGroup.getOpacity();
            }
            childAnimGroup.setOpacity(startOpacity);
            childAnimGroup.setVisible(true);
            fadeIn.fromValueProperty().set(startOpacity);
            fadeIn.playFromStart();
            onRadialMenuItemClickedListener.onRadialMenuItemActivated(this);
        } else {
            // Closing hides the group at once and stops a running fadeIn, so fadeOut starts from
            // the current opacity. It then reapplies activeChild, so the closed container again
            // shows and triggers that child.
            double startOpacity = 1d;
            if (fadeIn.getStatus() == Animation.Status.RUNNING) {
                fadeIn.stop();
                startOpacity = childAnimGroup.getOpacity();
            }
            childAnimGroup.setVisible(false);
            fadeOut.fromValueProperty().set(startOpacity);
            fadeOut.playFromStart();
            if (activeChild != null) {
                setActiveChild(activeChild);
            }
        }
        redraw();
    }

    /**
     * A click on the ring brings the container to the front, toggles the open state, matches the
     * ring's own state to it and resets this item to NOTSELECTED. Entering the ring sets
     * childIsActive and drops this item's hover highlight; leaving clears childIsActive.
     */
    public void createShowButton() {
        containerItem = this;
        showButton = new RadialMenuContainerShowItem(menuSize, new RadialMenuItemActionListener() {
            @Override
            public void onRadialMenuItemClicked(final RadialMenuItem item) {
                containerItem.toFront();
                setActive(!active);
                item.setActive(active);
                setSelectedState(RadialMenuItem.SelectedState.NOTSELECTED);
                childIsActive = true;

            }

            @Override
            public void onRadialMenuItemActivated(final RadialMenuItem item) {
                childIsActive = true;
                onRadialMenuItemClickedListener.onRadialMenuItemActivated(containerItem);
            }

            @Override
            public void onMouseEntered(final RadialMenuItem item) {
                childIsActive = true;
                mouseOn = false;
                redraw();
                onRadialMenuItemClickedListener.onMouseEntered(item);
            }

            @Override
            public void onMouseExited(final RadialMenuItem item) {
                childIsActive = false;
                onRadialMenuItemClickedListener.onMouseExited(item);
            }

            @Override
            public void onRadialMenuHidden() {
                onRadialMenuItemClickedListener.onRadialMenuHidden();
            }

            @Override
            public void onRadialMenuItemLocked(final RadialMenuItem item, final boolean locked) {

            }

            @Override
            public void onRadialMenuItemMousePressed(final RadialMenuItem radialMenuItem) {

            }

            @Override
            public void onMultiselect(final boolean active) {

            }

            @Override
            public boolean mouseOnMenu() {
                return false;
            }
        });
        showButton.backgroundColorProperty().bind(backgroundColor);
        showButton.backgroundMouseOnColorProperty().bind(backgroundMouseOnColor);
        // The ring spans from this item's radius to radius plus 20 rem and is pushed out 10 rem
        // beyond the container's offset. With rem 1 and radius 100 it covers 100 to 120. rem is
        // read once here, so a later rem change does not move the ring.
        showButton.innerRadiusProperty().bind(radius);
        showButton.radiusProperty().bind(radius.add(20d * seeme.model.structure.utils.Utils.getRem()));
        showButton.offsetProperty().bind(offset.add(10d * seeme.model.structure.utils.Utils.getRem()));
        showButton.strokeColorProperty().bind(strokeColor);
        showButton.clockwiseProperty().bind(clockwise);
        showButton.backgroundVisibleProperty().bind(backgroundVisible);
        showButton.strokeVisibleProperty().bind(strokeVisible);
        showButton.startAngleProperty().bind(startAngleProperty());
        getChildren().add(showButton);
    }

}
