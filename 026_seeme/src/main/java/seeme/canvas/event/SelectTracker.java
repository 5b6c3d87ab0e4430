/*
 * Turns mouse and arrow-key events on the model canvas into selection changes, and hands drags
 * over to more specific trackers. mousePressed records the state that later calls read: the hit
 * element, divider and segment, the resize knob and the press point. mouseDragged then either pans
 * the view (right button), installs a resize, move, anchor, waypoint or divider tracker on the
 * controller, or stretches a rubber-band rectangle that reselects what lies inside it.
 * mouseReleased and mouseClicked settle modifier-key toggles, popup menus and double-click edits.
 * The static rectFeedback, moveTextContainer and selectedTextContainer are shared by all
 * instances, so a press must run before the drag or release that reads them.
 */
package seeme.canvas.event;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.canvas.layer.feedback.SelectTrackerFeedback;
import seeme.commons.message.IMessage;
import seeme.commons.model.ITextContainer;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.TextContainer;
import seeme.model.structure.WayPoint;
import seeme.system.SeeMeContextFactory;

public class SelectTracker extends Tracker {

  private static final Logger LOGGER = Logger.getLogger(SelectTracker.class);
  /**
   * Helper built with a back-reference to this tracker; it handles comment actions, context menus,
   * edit dialogs and selecting the points of relations and the elements connected to dividers.
   */
  private SelectTrackerUtils utils;
  /**
   * Cached copy of the model's selection, refreshed on press, after each selection change and on
   * key press; this list is what the move and resize trackers receive.
   */
  private List<Element> selectedElements;
  private List<Divider> selectedDivider;
  private Element selectedOnPress;
  private Element hitElement;
  private Divider hitDivider;
  private DividerSegment hitDividerSegment;
  /**
   * Rubber-band rectangle for the current gesture: created on each press, recreated in a drag if
   * it is null, and set back to null by stopRectFeedback.
   */
  public static SelectTrackerFeedback rectFeedback;
  /**
   * Knob index read from the model on press; a positive value counts only while something is
   * selected, and 10 starts a text-container move instead of a resize.
   */
  private int resizeKnobIndex = 0;
  /**
   * Stays -1 until the first press, then is reloaded from the settings on every press.
   */
  private int moveThreshold = -1;
  /**
   * When true, isMultiSelection returns true whatever modifier keys are down.
   */
  public boolean smartSelection = false;
  public boolean trackerActive = false;
  private boolean isElementResizePossible;
  /**
   * Set by a right-button release; the next release first replays mousePressed with its own event.
   */
  private boolean wasRightClicked;

  SelectTracker(Controller controller) {
    super(controller);
    utils = new SelectTrackerUtils(this);
    selectedElements = new ArrayList<Element>();
    selectedDivider = new ArrayList<Divider>();
    LOGGER.debug("Created SelectTracker");
  }

  @Override
  public void mousePressed(IDocMouseEvent e) {

    trackerActive = true;
    // Reloaded on each press, so a changed setting applies to the next gesture.
    moveThreshold = SeeMeContextFactory.getContext().getSeeMeSettings().getMoveTreshold();

    dragged = false;
    dragAborted = false;
    dragtry = false;
    mousePressedPoint = e.getPoint();
    selectedOnPress = null;
    reSelectAfterDrag = false;

    hitElement = null;
    hitDivider = null;
    hitDividerSegment = null;
    // A new point rather than the event's own object, so later changes to that object do not move
    // the start.
    startPoint = new Point2D.Double(e.getOriginalPoint().getX(), e.getOriginalPoint().getY());

    isElementResizePossible = false;
    moveTextContainer = false;

    // Anchored at the press point, which becomes the fixed corner of any rubber band.
    rectFeedback = new SelectTrackerFeedback();
    rectFeedback.start(e.getPoint());

    Model model = e.getModel();
    selectedDivider = model.getSelectedDividers();
    // Must run before initHitElements, which reads resizeKnobIndex to decide whether to keep the
    // remembered text container.
    resizeKnobIndex = model.getResizeKnobHitIndex(e.getX(), e.getY());
    initHitElements(e);

    // Read after initHitElements because that call may add or remove text containers in the
    // selection.
    selectedElements = model.getAllSelectedElements();
    utils.checkForCommentAction(hitElement);

    // TODO: If right mouse button hits an element, select this element
    // or
    // modify current selection if shift is pressed
    if (e.isButton1_Left() || e.isButton3_Right()) {

      // Example: with a selection and knob 3 hit, only isElementResizePossible is set; knob 10
      // sets moveTextContainer instead, so the drag moves text rather than resizing.
      if (!selectedElements.isEmpty() && resizeKnobIndex > 0) {
        if (resizeKnobIndex == 10) {
          moveTextContainer = true;
        } else {
          isElementResizePossible = true;
        }
      } else if (hitElement != null && resizeKnobIndex <= 0) {
        if (e.isButton3_Right()) {
          Element possibleHitElement = model.getElementOnTarget(e.getX(), e.getY());
          if (possibleHitElement instanceof TextContainer) {
            hitElement = possibleHitElement;
          }
        }
        // Since && binds tighter than ||, this reads (multi and already selected) or right button.
        // Either way the selection stays as it is, so a drag moves the whole group; the toggle
        // happens on release and right clicks are handled in mouseClicked.
        if (isMultiSelection(e) && model.isInSelection(hitElement) || e.isButton3_Right()) {
          ;
        } else {
          handleSelectionStateOfElements(e);
        }
      } else if (!isElementResizePossible && !isMultiSelection(e) && !e.isButton3_Right()) {
        if (hitDivider == null) {
          deselectAll(model);
        } else {
          model.deselectElements();
          selectedElements.clear();
        }
      }
    }
  }

  /**
   * Set on press when knob 10 is hit and read by mouseDragged.
   */
  static boolean moveTextContainer = false;

  @Override
  public void mouseReleased(IDocMouseEvent e) {
    if (wasRightClicked) {
      stopRectFeedback();
      // Hit state is recomputed from the release position before anything below reads it.
      mousePressed(e);
    }

    if (e.isButton3_Right()) {
      getController().setCanvasCursor(0);
    }

    // Cleared so the next right-button pan starts from its own first point instead of jumping.
    lastPoint = null;

    // A divider hit is settled here; otherwise a release without multi-selection drops all divider
    // selection.
    if (hitDivider != null) {
      handleDividerSelection(e);
    } else if (!isMultiSelection(e)) {
      e.getModel().deselectAllDividers();
    }
    // A shift- or control-click on an element that the press left untouched is toggled here.
    if (hitElement != null && e.isButton1_Left() && isMultiSelection(e)) {
      handleSelectionStateOfElements(e);
    }

    if (e.isButton3_Right()) {
      wasRightClicked = true;
    } else {
      wasRightClicked = false;
    }

    // Replaces the whole selection with the dividers, elements and free texts inside the final
    // rubber-band bounds.
    if (reSelectAfterDrag) {
      Rectangle2D selectionBounds = rectFeedback.getBounds2D();
      e.getModel().deselectElements();
      e.getModel().deselectAllDividers();
      e.getModel().selectDividers(selectionBounds);
      e.getModel().selectElements(selectionBounds);
      e.getModel().selectFreeTexts(selectionBounds);
    }

    // The rectangle is removed before the repaint so it is not drawn again, and listeners are told
    // about the changes.
    stopRectFeedback();
    e.getModel().repaint();
    e.getModel().fireModelChanged();
    lastClickPoint = e.getPoint();
    trackerActive = false;
  }

  /**
   * Public and static, so it holds the last release point of any instance.
   */
  public static Point2D.Double lastClickPoint = null;
  /**
   * Last pointer position while panning with the right button; it is null between gestures.
   */
  private Point2D.Double lastPoint;
  private Point2D.Double newPoint;

  @Override
  public void mouseClicked(IDocMouseEvent e) {
    trackerActive = true;
    // A single click ends in-place editing; double clicks keep the editor for the edit path below.
    if (e.getClickCount() < 2 && InPlaceEditor.getCurrentIPE() != null) {
      InPlaceEditor.getCurrentIPE().finishEditing();
    }
    Model model = e.getModel();
    if (e.isButton2_Middle() && e.isControlDown()) {
      SeeMeContextFactory.getContext().getSeeMeFrame().setZoomToSelection(true);
    }
    // A right click opens the popup for the hit divider, or for the hit element after selecting
    // it, or for the canvas connector after clearing all selection.
    if (e.isButton3_Right()) {
      if (hitDivider != null) {
        utils.displayContextMenuForDivider(e);
      } else if (hitElement != null) {
        handleSelectionStateOfElements(e);
        SeeMePopupMenu.getInstance().display(e, hitElement);
      } else {
        deselectAll(model);
        SeeMePopupMenu.getInstance().display(e, model.getCanvasConnector());
      }
    }
    // On a double left click a text container under the pointer wins over its owner and becomes
    // the only selection. A relation gets a new waypoint at the click through the message
    // controller, followed by an undo step; any other element opens its edit dialog.
    if (e.isButton1_Left() && e.getClickCount() > 1 && hitElement != null) {
      Element possibleHitElement = model.getElementOnTarget(e.getX(), e.getY());
      if (possibleHitElement instanceof TextContainer) {
        hitElement = possibleHitElement;
      }
      deselectAll(model);
      handleSelectionStateOfElements(e);
      if (ElementTypes.isRelation(hitElement)) {
        IMessage message = getMessageFactory(e.getModel()).createCreateRelationWaypointMessage(hitElement, e.getX(),
            e.getY());
        e.getModel().getMessageController().process(message);
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
      } else {
        utils.displayEditDialogForElementOnDoubleClick(hitElement, e);
      }
    }
    trackerActive = false;
  }

  boolean reSelectAfterDrag = false;
  boolean dragAborted = false;
  boolean dragtry = false;
  /**
   * Reset on each press; dragged is true only for a drag event at least moveThreshold from the
   * press point.
   */
  boolean dragged = false;

  Point2D.Double mousePressedPoint = new Point2D.Double();
  /**
   * Text container picked on press, kept in the selection beside its owner and cleared on the next
   * press that does not hit knob 10.
   */
  static TextContainer selectedTextContainer;

  MoveTracker moveTracker;

  @Override
  public void mouseDragged(IDocMouseEvent e) {

    dragged = false;
    dragtry = true;

    double aktdist = Math.abs(e.getPoint().distance(mousePressedPoint));
    // Example: with a threshold of 5, an event 3 px away only sets dragAborted and changes
    // nothing; at exactly 5 px it counts as a drag.
    if (aktdist < moveThreshold) {
      dragAborted = true;
      dragged = false;
    } else {
      dragged = true;
    }

    if (dragged) {

      // Editing ends before any drag, except a text-container move, which reads the open editor's
      // container below.
      if (!moveTextContainer && InPlaceEditor.getCurrentIPE() != null) {
        InPlaceEditor.getCurrentIPE().finishEditing();
      }

      if (e.isButton3_Right()) {
        // pan the view with the right mouse button
        if (lastPoint != null) {
          newPoint = e.getPoint();
          // The vector is the last point minus the new one, so dragging 10 px to the right passes
          // (-10, 0) to moveViewCenter.
          Point2D.Double moveVector = new Point2D.Double(lastPoint.x - newPoint.x, lastPoint.y - newPoint.y);
          lastPoint.setLocation(new Point2D.Double(newPoint.getX() + moveVector.getX(), newPoint.getY() + moveVector.getY()));
          e.getCanvas().moveViewCenter(moveVector);

        } else {
          lastPoint = e.getPoint();
        }
        getController().setCanvasCursor(10);
      }

      else {
        getController().setCanvasCursor(0);

        // If an earlier step stopped the feedback, a new one starts at the current point rather
        // than at the press point.
        if (rectFeedback == null) {
          rectFeedback = new SelectTrackerFeedback();
          rectFeedback.start(e.getPoint());
        }

        // Branch order sets precedence: resize knob, text move, hit element, divider with selected
        // elements, whole or unselected divider, partly selected divider, and only then the rubber
        // band. Each handoff replaces the controller's tracker and stops the feedback.
        if (isElementResizePossible) {

          getController().setCurrentTracker(new ResizeTracker(getController(), this, selectedElements, resizeKnobIndex, e));
          stopRectFeedback();

        } else if (moveTextContainer) {
          ArrayList<Element> selectedTextList = new ArrayList<Element>();

          // While an editor is open, its container is the one moved, and editing finishes first.
          if (InPlaceEditor.getCurrentIPE() != null) {
            selectedTextContainer = InPlaceEditor.getCurrentIPE().getTextContainer();
            InPlaceEditor.getCurrentIPE().finishEditing();
          }

          selectedTextList.add(selectedTextContainer);
          getController()
              .setCurrentTracker(new MoveTracker(getController(), this, selectedTextList, selectedDivider, e));

          stopRectFeedback();

        } else if (hitElement != null) {
          getController().setCanvasCursor(1);
          // Anchor points and waypoints get their own trackers; a canvas connector is never moved.
          if (ElementTypes.isAnchorPoint(hitElement)) {
            getController().setCurrentTracker(new AnchorPointTracker(getController(), this, (AnchorPoint) hitElement, e));
          } else if (ElementTypes.isWayPoint(hitElement)) {
            getController().setCurrentTracker(new WayPointMoveTracker(getController(), this, (WayPoint) hitElement, e));
          } else if (ElementTypes.isCanvasConnector(hitElement)) {
            getController().setCanvasCursor(0);
          } else {
            getController()
                .setCurrentTracker(new MoveTracker(getController(), this, selectedElements, selectedDivider, e));
            // Alt-dragging a basic element runs the Duplicate action, then replaces the tracker
            // with one built from the current model's selection as it is after that action.
            if (e.isAltDown() && ElementTypes.isBasicElement(hitElement)) {
              SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Duplicate", false);
              getController()
                  .setCurrentTracker(new MoveTracker(getController(), this, SeeMeContextFactory.getContext()
                      .getSeeMeProjectManager().getCurrentModel().getModel().getAllSelectedElements(), selectedDivider,
                      e));
            }
          }
          stopRectFeedback();
        } else if (hitDivider != null && !selectedElements.isEmpty()) {
          getController().setCanvasCursor(1);
          getController()
              .setCurrentTracker(new MoveTracker(getController(), this, selectedElements, selectedDivider, e));
          stopRectFeedback();

        } else if (hitDivider != null && (hitDivider.isAllSelected() || !hitDivider.isAnySelected())) {
          getController().setCanvasCursor(1);
          if (!hitDivider.isAnySelected()) {
            handleDividerSelection(e);
          }
          getController().setCurrentTracker(new DividerMoveTracker(getController(), this, selectedDivider, e));
          stopRectFeedback();

        }

        else if (hitDivider != null && !hitDivider.isAllSelected()) {
          getController().setCanvasCursor(1);
          getController()
              .setCurrentTracker(new DividerSegmentMoveTracker(getController(), this, hitDividerSegment, e));
          stopRectFeedback();

        } else {
          // select elements
          autoScroll(e);
          rectFeedback.setSecondCorner(e.getPoint());
          Rectangle2D selectionBounds = rectFeedback.getBounds2D();
          // Each drag event rebuilds the selection from the current rectangle; with shift held the
          // earlier selection is kept and added to.
          if (!e.isShiftDown()) {
            e.getModel().deselectElements(false);
            e.getModel().deselectAllDividers(false);
          }
          e.getModel().selectDividers(selectionBounds, false);
          e.getModel().selectElements(selectionBounds, false);
          e.getModel().selectComments(selectionBounds);
          e.getModel().selectFreeTexts(selectionBounds, false);
        }
      }

    }
  }

  Point2D.Double startPoint;

  @Override
  public void mouseMoved(IDocMouseEvent e) {
    // A local that hides the field, so hovering never changes the knob index a later press uses.
    int resizeKnobIndex = e.getModel().getResizeKnobHitIndex(e.getX(), e.getY());
    int cursor;
    switch (resizeKnobIndex) {
    // Knobs four apart (1 and 5, 2 and 6, 3 and 7, 4 and 8) share a cursor id; every other index,
    // including 0 and 10, gives 0.
    case 1:
    case 5: {
      cursor = 5;
      break;
    }
    case 2:
    case 6: {
      cursor = 3;
      break;
    }
    case 3:
    case 7: {
      cursor = 4;
      break;
    }
    case 4:
    case 8: {
      cursor = 2;
      break;
    }
    default: {
      cursor = 0;
    }
    }
    getController().setCanvasCursor(cursor);
  }

  private void handleSelectionStateOfElements(IDocMouseEvent e) {
    Model model = e.getModel();
    if (hitElement == null) {
      if (!isMultiSelection(e)) {
        model.deselectElements();
      }
      return;
    }
    // Unless multi-selection is on, any element hit drops the divider selection.
    if (!isMultiSelection(e)) {
      model.deselectAllDividers();
      selectedDivider.clear();
    }
    // With Alt held, a relation point that has a parent stands for that parent.
    if (e.isAltDown() && ElementTypes.isRelationPoint(hitElement) && hitElement.hasParent()) {
      hitElement = hitElement.getParent();
    }

    if (!model.isInSelection(hitElement)) {
      if (!isMultiSelection(e)) {
        model.setSelectedElement(hitElement);
        if (selectedTextContainer != null) {
          model.addElement(selectedTextContainer);
        }
      } else {
        model.addElement(hitElement);
      }
      // Remembering the element selected on this press keeps the multi-select release from
      // toggling it straight back off.
      selectedOnPress = hitElement;

      if (ElementTypes.isRelation(hitElement)) {
        utils.selectRelationPoints(model, (Relation) hitElement);
      }

      // Selecting a waypoint whose relation is selected narrows the selection from the relation to
      // the waypoint.
      if (ElementTypes.isWayPoint(hitElement)
          && model.isInSelection(((RelationPoint) hitElement).getRelation())) {
        model.deselectElement(((RelationPoint) hitElement).getRelation());
        model.addElement(hitElement);
      }
    } else if (model.isInSelection(hitElement) && isMultiSelection(e) && hitElement != selectedOnPress) {
      model.deselectElement(hitElement);
      if (ElementTypes.isRelation(hitElement)) {
        utils.deselectRelationPoints(model, (Relation) hitElement);
      }
    }
    selectedElements = model.getAllSelectedElements();
  }

  private void handleDividerSelection(IDocMouseEvent e) {

    // Without modifiers, a left click clears element selection. Clicking a wholly selected divider
    // narrows the selection to the hit segment; otherwise the whole divider and its connected
    // elements are selected.
    if (!isMultiSelection(e)) {
      if (!e.isButton3_Right()) {
        e.getModel().deselectElements();
        selectedElements.clear();
      }

      if (hitDivider.isAllSelected()) {
        e.getModel().deselectAllDividers();
        hitDividerSegment.setSelected(true);
      } else {
        e.getModel().deselectAllDividers();
        hitDivider.setSelected(true);
        utils.selectElementsConnectedToDivider(hitDivider);
      }
    } else {
      // With modifiers the whole divider toggles, and selecting it adds its connected elements.
      if (hitDivider.isAllSelected()) {
        hitDivider.setSelected(false);
      } else {
        hitDivider.setSelected(true);
        utils.selectElementsConnectedToDivider(hitDivider);
      }
    }
    selectedDivider = e.getModel().getSelectedDividers();
  }

  private void initHitElements(IDocMouseEvent e) {
    Model model = e.getModel();

    // The element under the pointer wins, unless the divider is drawn on top of a non-comment
    // element or no element is there; then the divider is the hit.
    if (!model.isDividerHit(e.getPoint())) {
      hitElement = model.getElementOnTarget(e.getX(), e.getY());
      hitDivider = null;
    } else {
      hitElement = model.getElementOnTarget(e.getX(), e.getY());
      hitDivider = model.getHitDivider(e.getPoint());
      if ((hitDivider.isDrawOnTop() && (hitElement != null && !ElementTypes.isComment(hitElement)))
          || hitElement == null) {
        hitElement = null;
        // When several segments contain the point, the last one in the list is kept.
        for (DividerSegment segment : hitDivider.getDividerSegments()) {
          if (segment.getGeometric().isHit(e.getPoint())) {
            hitDividerSegment = segment;
          }
        }
      } else {
        hitElement = model.getElementOnTarget(e.getX(), e.getY());
        hitDivider = null;
      }
    }
    // A press that is not on knob 10 drops the text container remembered from earlier.
    if (resizeKnobIndex != 10 && selectedTextContainer != null) {
      e.getModel().deselectElement(selectedTextContainer);
      selectedTextContainer = null;
    }

    if (resizeKnobIndex != 10 && resizeKnobIndex != 6 && hitElement != null
        && hitElement instanceof TextContainer
        && !ElementTypes.isComment(hitElement)
        && !ElementTypes.isPreviewContainer(hitElement)
        && !ElementTypes.isCardinalityContainerOfElement(hitElement)
        && !ElementTypes.isCardinalityContainerOfRelation(hitElement)
        && !ElementTypes.isFreeComment(hitElement)) {

      // Name containers and labels on relation entities, modifiers or mouseholes select both the
      // text and its owner, and hitElement becomes the owner, except when the owner is a canvas
      // connector.
      if ((hitElement.hasParent() && "NAME".equals(((ITextContainer) hitElement).getSpecificationKey()))
          ||
          (hitElement.hasParent() && ElementTypes.isEntityOnRelation(hitElement.getParent()))
          ||
          (hitElement.hasParent() && ElementTypes.isElementModifier(hitElement.getParent()))
          ||
          (hitElement.hasParent() && ElementTypes.isMousehole(hitElement.getParent()))
          ||
          (hitElement.hasParent() && ElementTypes.isRelationModifier(hitElement.getParent()))) {

        if (!hitElement.getParent().getType().equalsIgnoreCase("CANVASCONNECTOR")) {

          selectedTextContainer = (TextContainer) hitElement;
          e.getModel().addElement(selectedTextContainer);
          hitElement = hitElement.getParent();
          e.getModel().deselectElement(hitElement.getParent());
        }

      }

      else if (hitElement.hasParent() && ElementTypes.isBasicElement(hitElement.getParent())) {
        selectedTextContainer = (TextContainer) hitElement;
        e.getModel().addElement(selectedTextContainer);
        e.getModel().deselectElement(hitElement.getParent());
      } else if (ElementTypes.isFreeText(hitElement)) {
        selectedTextContainer = (TextContainer) hitElement;
      }
    }
  }

  /**
   * Clears the model's element and divider selection and both local caches.
   */
  private void deselectAll(Model model) {
    model.deselectElements();
    model.deselectAllDividers();
    selectedElements.clear();
    selectedDivider.clear();
  }

  private void stopRectFeedback() {
    if (rectFeedback != null) {
      rectFeedback.stop();
    }
    // Set to null even when it was already null, and every SelectTrackerFeedback component is
    // removed from the feedback layer.
    rectFeedback = null;
    FeedbackLayerFactory.getFeedbackLayer().removeLayerComponents(
        SelectTrackerFeedback.class, true);
  }

  private boolean isMultiSelection(IDocMouseEvent e) {
    return e.isShiftDown() || e.isControlDown() || smartSelection;
  }

  List<Element> lastSelectedElements = null;

  /**
   * KeyPressed is the action that will be called when a arrow_key is pressed.
   * A movement on the selected element will be done.
   * 
   * @param e
   *          the ActionEvent that was performed
   * @param key
   *          the current integer value of the arrow key
   */
  @Override
  public void keyPressed(ActionEvent e, int key) {

    trackerActive = true;

    Controller controller = getController();
    Model model = controller.getModel();

    selectedElements = model.getAllSelectedElements();

    // Arrow keys are handed to a new MoveTracker over the current selection, which becomes the
    // controller's tracker and receives the same key.
    getController()
        .setCurrentTracker(new MoveTracker(getController(), this, selectedElements, selectedDivider, e));

    getController().getCurrentTracker().keyPressed(e, key);

    trackerActive = false;

  }
}
