/*
 * Creates an element through the subclass's createElement, either by a single click or by dragging
 * out a rectangle, and then finishes it the same way in both cases. During a drag, the first event
 * is kept as the anchor. From the third drag event on, the element is created at that anchor, made
 * transparent and resized to the dragged area; holding control also sweeps overlapping elements
 * aside. mouseReleased enforces minimum sizes, snaps to the grid, sends the resize and name
 * messages and records an undo step. It then clears the per-gesture flags, while element and
 * last_el stay set so that a following double click can find them.
 */
package seeme.canvas.event;

import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import seeme.canvas.InPlaceEditor;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;

/**
 * This is an abstract Tracker for creating {@link Element}s on the SeeMe canvas. 
 */
public abstract class ElementCreationTracker extends Tracker {
    private static final Logger LOGGER = Logger.getLogger(ElementCreationTracker.class);
    /**
     * The element made by the latest createElement call; last_el holds the one made by the call
     * before it, which mouseClicked uses on a double click.
     */
    private Element element;
    private Element last_el;

    /**
     * Elements this tracker switched to transparent during the current drag, so that mouseReleased
     * can switch back exactly those.
     */
    HashSet<Element> transElements;
    boolean alreadyTrans;

    /**
     * Set once a drag has resized the element; on release it chooses the MinDrag size defaults
     * over the MinimalWidthOf/MinimalHeightOf defaults and turns off autosize.
     */
    private boolean clickes;
    private boolean alreadyCreated;

    // autobroom
    private boolean broomed = false;
    /**
     * Counts drag events since the last release or click; 0 captures the anchor event, and
     * creation waits until the count is above 1.
     */
    private int dragcount = 0;
    private Image broom;
    private List<Element> emptyList;
    /**
     * Computed once, when brooming starts in a gesture, and reused for every later drag step.
     */
    private int gridstep;
    private IDocMouseEvent firstEvent;

    /**
     * Creates a new {@link ElementCreationTracker}.
     */
    ElementCreationTracker(Controller controller) {
        super(controller);
        // Clears any existing selection before creation starts.
        controller.getModel().deselectElements();

        ImageIcon broomIcon = SeeMeResourceGrabber.getAnyIcon("Broom.gif");
        broom = broomIcon.getImage();
        emptyList = new ArrayList<>();
        LOGGER.debug("ElementCreationTracker angelegt.");
    }

    /**
     * Creates a element on the SeeMe canvas.
     * 
     * @param e
     * 		the basic {@link IDocMouseEvent}.
     * @return {@link Element} the created element.
     */
    protected abstract Element createElement(IDocMouseEvent e);

    /**
     * Creates the element when dragging starts and resizes it to the dragged
     * area. With control pressed, overlapping elements are broomed away.
     * 
     * @param e
     * 		the basis {@link IDocMouseEvent}.
     */
    @Override
    public void mouseDragged(IDocMouseEvent e) {
        // The first drag event becomes the anchor corner and is snapped to the grid; createElement
        // and the size calculation both read from it.
        if (dragcount == 0) {
            firstEvent = e;
            getGridController().griddifyMouseEvent(firstEvent.getMouseEvent());
        }
        // Events 0 and 1 only count, so the element appears from the third drag event on.
        if (dragcount > 1) {
            if (e.isButton1_Left() && !alreadyCreated) {
                last_el = element;
                // Uses the stored anchor event, not the current one, so the element starts where
                // the drag began.
                element = createElement(firstEvent);
                if (element != null) {
                    alreadyCreated = true;
                }
                e.getModel().repaint();
            }

            if (!alreadyTrans) {
                transElements = new HashSet<>();
                // Only an element that was not already transparent is added, so release restores
                // nothing it did not change.
                if (alreadyCreated && !element.isTransparent()) {
                    element.setTransparent(true);
                    transElements.add(element);
                }
                alreadyTrans = true;
            }

            autoScroll(e);

            // autobroom
            boolean broomit = (e.isControlDown() || (broomed));
            // Once brooming has started in this drag, it continues even after control is let go.
            if (broomit) {
                if (!broomed) {
                    AutoBroom.createNewList();
                    gridstep = AutoBroom.calcGridStep(getGridController());
                }
                // erzeuge messages
                if (ElementTypes.isBasicElement(element) || ElementTypes.isModifier(element)) {
                    List<Element> parents2Broom = AutoBroom.getAllValidParentsRecursive(element);
                    List<Element> channels2Broom = element.getAllChilds();
                    // No elements are exempt from being moved by the broom.
                    List<Element> exceptions = emptyList;

                    AutoBroom.moveOverlappingElements(e.getModel(), element, getGridController(),
                            exceptions, gridstep, parents2Broom, channels2Broom);

                    Graphics g = e.getCanvas().getGraphics();
                    // The broom icon is drawn, offset by 16 from the element centre on each axis,
                    // only when the element is more than 36 wide and 36 high.
                    if (element.getWidth() > 36.0 && element.getHeight() > 36.0) {
                        g.drawImage(broom, (int) (element.getX() + (element.getWidth() / 2.0) - 16.0),
                                (int) (element.getY() + (element.getHeight() / 2.0) - 16.0), null);
                    }
                }

                broomed = true;
            }

            if (alreadyCreated) {
                getGridController().griddifyMouseEvent(e.getMouseEvent());
                // Size is the signed distance from the anchor; for example, anchor (100,100) and
                // pointer (60,130) give width -40 and height 30, which the branches below turn
                // into x=60, y=100, width 40, height 30.
                double width = e.getX() - firstEvent.getX();
                double height = e.getY() - firstEvent.getY();

                // A zero or negative width means the pointer is left of the anchor, so the
                // element's x moves to the pointer side and the width is made positive.
                if (width <= 0.0) {
                    width = -width;
                    element.setX(firstEvent.getX() - width);
                } else {
                    element.setX(firstEvent.getX());
                }

                if (height <= 0.0) {
                    height = -height;
                    element.setY(firstEvent.getY() - height);
                } else {
                    element.setY(firstEvent.getY());
                }
                element.setWidth(width);
                element.setHeight(height);

                clickes = true;
                e.getModel().repaint();
            }
        }
        dragcount++;
    }

    /**
     * The Mousepointer is released on the canvas.
     * <ul>
     * 	<li>Enforces the minimal size of the created element and aligns it to the grid
     * 	<li>Resizes the element and sets its default name through the {@link MessageController}
     * 	<li>then creates a undoStep through the {@link UndoRedoManager}
     * </ul>
     * 
     * @param e
     * 		the basis {@link IDocMouseEvent}.
     */
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        IMessage m;
        if (alreadyCreated) {
            boolean autosize = false;
            Defaults d = element.getModel().getDefaults();

            // A dragged element is held to the MinDrag defaults; a click-created one is held to
            // the MinimalWidthOf/MinimalHeightOf defaults and may autosize.
            if (clickes) {
                if (element.getWidth() < d.getDouble("MinDragWidth" + element.getType())) {
                    element.setWidth(d.getDouble("MinDragWidth" + element.getType()));
                }
                if (element.getHeight() < d.getDouble("MinDragHeight" + element.getType())) {
                    element.setHeight(d.getDouble("MinDragHeight" + element.getType()));
                }
            } else {
                if (element.getWidth() < d.getDouble("MinimalWidthOf" + element.getType())) {
                    element.setWidth(d.getDouble("MinimalWidthOf" + element.getType()));
                }
                if (element.getHeight() < d.getDouble("MinimalHeightOf" + element.getType())) {
                    element.setHeight(d.getDouble("MinimalHeightOf" + element.getType()));
                }
                autosize = SeeMeContextFactory.getContext().getSeeMeSettings().getAutoSizeOnCreate();
            }
            if (getGridController().isGridActive()) {
                int grid = getGridController().getGrid();

                // Snaps position and size to the grid, then widens or heightens the element until
                // its right or bottom edge is on a grid line; with grid 10, x=20 and width 35,
                // (35+20)%10=5, so the width grows to 40.
                element.setX(getGridController().griddifyValue((int) element.getX()));
                element.setY(getGridController().griddifyValue((int) element.getY()));
                element.setWidth(getGridController().griddifyValue((int) element.getWidth()));
                element.setHeight(getGridController().griddifyValue((int) element.getHeight()));

                if (((((int) element.getWidth() + element.getX()) % grid) != 0.0)) {
                    element.setWidth(element.getWidth()
                            + (grid - ((element.getWidth() + element.getX()) % grid)));
                }
                if (((((int) element.getHeight() + element.getY()) % grid) != 0.0)) {
                    element.setHeight(element.getHeight()
                            + (grid - ((element.getHeight() + element.getY()) % grid)));
                }
            }
            clickes = false;

            if (SeeMeContextFactory.getContext().getSeeMeSettings().isOptionErrorCheck()) {
                element.computeErrorCode();
            }
            // Sends the final size as a message so the change goes through the message controller
            // rather than only the direct setter calls above.
            List<Element> el = new ArrayList<>();
            List<Number> x = new ArrayList<>();
            List<Number> y = new ArrayList<>();
            el.add(element);
            x.add(element.getWidth());
            y.add(element.getHeight());
            m = new ResizeBasicElementsMessage(el, x, y, 5, true);
            e.getModel().getMessageController().process(m);
            m.setFinished(true);

            if (ElementTypes.isElementModifier(element)) {
                element.getPresentation().setAutosizeActive(true);
            }

            // Non-modifiers get a default name, centred with alignment 1 for roles and 0
            // otherwise; basic modifiers are named with alignment 1 in the next block.
            if (!ElementTypes.isModifier(element)) {
                int alignment = 0;
                if (ElementTypes.isRole(element)) {
                    alignment = 1;
                }
                m = new SetNameMessageWithAlignment(element, true, BuilderUtil.getDefaultName(element),
                        alignment, null, autosize);
                e.getModel().getMessageController().process(m);
            }
            if (ElementTypes.isBasicModifier(element)) {
                int alignment = 1;
                m = new SetNameMessageWithAlignment(element, true, BuilderUtil.getDefaultName(element),
                        alignment, null, autosize);
                e.getModel().getMessageController().process(m);
            }
            // Autobroom
            if (broomed) {
                // Sends the final broom message, then joins the message at the recorder's current
                // index and the one before it into one macro whose description mentions the broom.
                if (!AutoBroom.getBroomedElements().isEmpty()) {
                    AutoBroom.makeFinalBroomMessage(e.getModel());
                    int index = e.getModel().getMessageRecorder().getCurrentIndex();
                    String des = e.getModel().getMessageRecorder().getTape().getMessage(index)
                            .getDescription();
                    des += " " + SeeMeResourceGrabber.getText("broom.withBroom");
                    e.getModel().getMessageRecorder().createMakroWithDescription(index - 1, index, des, false);
                }
                broomed = false;
            }
            // One undo step covers the resize, the naming and any broom moves of this gesture.
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
        }
        // transElements is still null if no drag reached the creation stage.
        if (transElements != null) {
            for (Element se : transElements) {
                se.setTransparent(false);
            }
        }
        // Resets the per-gesture flags so the next click or drag starts fresh; element and last_el
        // are kept.
        alreadyTrans = false;
        alreadyCreated = false;
        dragcount = 0;
    }

    /**
     * Deletes the current element created through the {@link ElementCreationTracker}.
     */
    @Override
    public void destroy() {
        // Removes an element that has been created but not yet finished by a release.
        if (alreadyCreated) {
            element.delete();
        }
    }

    /**
     * A single click creates a new element; a double click on the just created
     * element opens the in-place editor for its name.
     */
    @Override
    public void mouseClicked(IDocMouseEvent e) {
        IMessage message;
        double x = e.getX();
        double y = e.getY();
        // Hit tests consider only basic elements.
        ElementSet set = ElementSet.getElementSet_BasicElements();
        Element hitElement = e.getModel().getElementOnTarget(x, y, set);
        ArrayList<Element> elList = new ArrayList<>();

        elList.addAll(e.getModel().getAllElementOnTarget(x, y, set));
        // The first click of a double click has already created an element through the
        // single-click branch below. If that element is hit and the previous element also lies
        // under the pointer, the new one is deleted with its recorded message dropped, and the
        // previous element's name is edited instead.
        if (e.isButton1_Left() && e.getClickCount() > 1) {
            if ((hitElement != null)
                    && (ElementTypes.isBasicElement(hitElement) || ElementTypes
                            .isBasicModifier(hitElement))) {
                if (hitElement == element) {
                    if (elList.contains(last_el)) {
                        // InPlaceEditor halt bei vorgefundenen Elementen
                        // weitermachen
                        ArrayList<Element> el = new ArrayList<>();
                        el.add(hitElement);
                        e.getModel().getMessageRecorder().deleteLastMessage();
                        message = getMessageFactory(e.getModel())
                                .createDeleteElementsMessage(el);
                        message.setShallBeRecorded(false);
                        e.getModel().getMessageController().process(message);

                        if (last_el.hasName()) {
                            InPlaceEditor.createInPlaceEditor(last_el.getName().getDisplay());
                        }
                    } else if (hitElement.hasName()) {
                        InPlaceEditor.createInPlaceEditor(hitElement.getName().getDisplay());
                    }
                }
            }
        }
        // A single click creates the element at the snapped click point and finishes it at once
        // through mouseReleased, where clickes is false, so the minimal-size defaults and the
        // autosize setting apply.
        if (e.isButton1_Left() && e.getClickCount() == 1) {
            last_el = element;
            getGridController().griddifyMouseEvent(e.getMouseEvent());
            element = createElement(e);
            alreadyCreated = (element != null);

            e.getModel().repaint();
            this.mouseReleased(e);
        }
        // Clears the drag counter so that a click is not treated as part of a drag.
        dragcount = 0;
    }

    /**
     * Sets the creation cursor on the canvas.
     * 
     * @param e
     * 		the basis {@link IDocMouseEvent}.
     */
    @Override
    public void mouseMoved(IDocMouseEvent e) {
        getController().setCanvasCursor(8);
        super.mouseMoved(e);
    }

}
