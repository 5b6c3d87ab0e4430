package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.controller.message.MessageUtils;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.geometric.GeometricComment;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.model.structure.positionable.PositionableComponentOfBasicTyp;
import seeme.system.SeeMeContextFactory;

/**
 * Tracks a drag on a resize knob. Resizes during the drag are not recorded; a single recorded
 * zero-size resize message on release creates the undo step.
 */
public class ResizeTracker extends Tracker {

  private static final Logger LOGGER = Logger.getLogger(ResizeTracker.class);
  private Tracker previousTracker;
  // Spezialfall, bei dem das Element für die Resize auswertung verwendet wird.
  private Element hitElement;
  private List<Element> selectedElements;
  private HashSet<Element> transElements;
  private Point2D.Double lastPoint;
  private int resizeKnobIndex;
  private boolean isSelectionTransparent;
  /**
   * Read once per tracker from the shared minimum size of basic components.
   */
  private final int MIN_WIDTH = PositionableComponentOfBasicTyp.getMinWidth();
  private final int MIN_HEIGHT = PositionableComponentOfBasicTyp.getMinHeight();

  public ResizeTracker(Controller controller, Tracker previousTracker, List<Element> selectedElements, int resizeKnobIndex, IDocMouseEvent e) {
    super(controller);

    // Do not render the resize knobs while we resize
    if (GeometricRectangle.resizeKnobsVisible) {
      GeometricRectangle.resizeKnobsVisible = false;
      e.getModel().repaint();
    }

    // If nothing lies under the cursor, the first selected element whose resize area is hit is
    // used. hitElement stays null when neither matches.
    hitElement = e.getModel().getElementOnTarget(e.getX(), e.getY());
    if (hitElement == null) {
      for (Element elem : selectedElements) {
        if (elem.isResizeAreaHit(e.getPoint())) {
          hitElement = elem;
          break;
        }
      }
    }

    // Textcontainer werden nicht resized und daher herausgefiltert.
    selectedElements = selectedElements.stream().filter(
        element -> !ElementTypes.isTextContainer(element)
    ).collect(Collectors.toList());

    // The list is filtered before it is stored, so text containers are never resized or griddified
    // by this tracker.
    this.selectedElements = selectedElements;
    this.previousTracker = previousTracker;
    // lastPoint is snapped in the same way as later drag points, so the first delta is measured
    // between grid points.
    lastPoint = getGridController().griddifyPoint(e.getPoint());
    this.resizeKnobIndex = resizeKnobIndex;
    if (getGridController().isGridActive()) {
      griddifyElementEdges();
    }
    LOGGER.debug("created.");
  }

  /**
   * Performs the resize process.
   */
  @Override
  public void mouseDragged(IDocMouseEvent e) {
    Point2D.Double newPoint = getGridController().griddifyPoint(e.getPoint());
    Point2D.Double[] resizeVectors = new Point2D.Double[selectedElements.size()];
    List<Double> horizontalResizes = new Vector<Double>();
    List<Double> verticalResizes = new Vector<Double>();


    /**
     * Temporarily makes the elements in the selection transparent.
     */
    if (!isSelectionTransparent) {
      transElements = TrackerUtils.setSelectionTransparent(selectedElements);
      isSelectionTransparent = true;
    }
    autoScroll(e);

    for (int i = 0; i < selectedElements.size(); i++) {
      resizeVectors[i] = getResizeVector(selectedElements.get(i), newPoint);
    }
    // Calculate the global (smallest) resize value for all elements in order to
    // resize each element in the same way (we do not want to resize each element individually).
    double globalDx = resizeVectors[0].x;
    double globalDy = resizeVectors[0].y;
    for (int i = 1; i < selectedElements.size(); i++) {
      // The delta with the smallest magnitude wins, so the most constrained element limits all the
      // others; e.g. dx values 10 and -4 give -4.
      if (Math.abs(resizeVectors[i].x) < Math.abs(globalDx)) {
        globalDx = resizeVectors[i].x;
      }
      if (Math.abs(resizeVectors[i].y) < Math.abs(globalDy)) {
        globalDy = resizeVectors[i].y;
      }
    }

    for (int i = 0; i < selectedElements.size(); i++) {
      Element elem = selectedElements.get(i);

      // Modifiers keep their own vector, which was doubled in getResizeVector, unless the global
      // delta in that direction is zero.
      if (ElementTypes.isElementModifier(elem) || ElementTypes.isRelationModifier(elem)) {
        if (globalDx != 0) {
          horizontalResizes.add(resizeVectors[i].x);
        } else {
          horizontalResizes.add(globalDx);
        }
        if (globalDy != 0) {
          verticalResizes.add(resizeVectors[i].y);
        } else {
          verticalResizes.add(globalDy);
        }
      } else {
        horizontalResizes.add(globalDx);
        verticalResizes.add(globalDy);
      }
    }

    IMessage message = new ResizeBasicElementsMessage(
        selectedElements,
        horizontalResizes,
        verticalResizes,
        resizeKnobIndex,
        false);
    // Intermediate drag steps are not recorded; only the final message in mouseReleased is
    // recorded.
    message.setShallBeRecorded(false);
    e.getModel().getMessageController().process(message);

    for (Element ie : selectedElements) {
      List<Element> le = ie.getAllChilds();
      for (Element ile : le) {
        // Comment noses are recalculated after each resize so that their tips follow the changed
        // geometry of the parent.
        if (ElementTypes.isComment(ile)) {
          CommentContainer c = (CommentContainer) ile;
          c.setNoseTip(((GeometricComment) c.getGeometricComponent())
              .calculateNoseTip(c.getNoseTip().getX(), c.getNoseTip().getY()));
        }
      }
    }

    if (getGridController().isGridActive()) {
      griddifyElementEdges();
    }
    // lastPoint moves on only after the resize, so the next delta is measured from the point just
    // applied.
    lastPoint = newPoint;
  }

  /**
   * Terminates the resize process for the current selected elements.
   */
  @Override
  public void mouseReleased(IDocMouseEvent e) {
    // Now rendering the resize knobs again
    GeometricRectangle.resizeKnobsVisible = true;

    for (Element el : selectedElements) {
      // Apply the parent label display value after resizing
      if (el.hasName() && el.getName().getDisplay().isResizeParent()) {
        IMessage message = new SetNameMessageWithAlignment(
            el,
            false,
            el.getName().getValue(),
            el.getName().getDisplay().getFontAlignment(),
            el.getName().getDisplay().getTextFormatValue(),
            false);
        e.getModel().getMessageController().process(message);
      }
    }

    MessageUtils.rearrangeEmbeddings(selectedElements);

    // Now the old vectors are not needed. Create a vector, which contains zero values for each selected element
    List<Double> horizontalResizes = new Vector<Double>();
    for (int i = 0; i < selectedElements.size(); i++) {
      horizontalResizes.add(0.0);
    }

    IMessage message = new ResizeBasicElementsMessage(
        selectedElements,
        horizontalResizes,
        horizontalResizes,
        resizeKnobIndex,
        false);
    message.setShallBeRecorded(true);
    e.getModel().getMessageController().process(message);
    SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());

    // transElements is set on the first drag only, so on release without a drag it is still null.
    TrackerUtils.setSelectionNonTransparent(transElements);

    e.getModel().repaint();

    getController().setCurrentTracker(previousTracker);
  }

  /**
   * Returns the closest possible resize vector for the given element when the mouse is dragged
   * to the given new point.
   *
   * @param elem
   * The given element.
   * @param newPoint
   * The position of where the mouse is dragged to.
   * @return the resize-vector for the given element.
   */
  private Point2D.Double getResizeVector(Element elem, Point2D.Double newPoint) {
    double dx = newPoint.x - lastPoint.x;
    double dy = newPoint.y - lastPoint.y;

    if (ElementTypes.isElementModifier(elem) || ElementTypes.isRelationModifier(elem)) {
      // Modifiers get twice the mouse delta; griddifyElementEdges doubles its correction for them
      // in the same way.
      dx *= 2;
      dy *= 2;
    }
    // In order to limit the minimum size of an element
    // a limiter for the dx, dy must be introduced.
    // Also in order to prevent situations where the mouse cursor
    // is no longer positioned on the borders of associated elements
    // a condition must be used.

    // Calculate dx:
    if (resizeKnobIndex == 3 || resizeKnobIndex == 4 || resizeKnobIndex == 5) {
      if (elem.getWidth() + dx < MIN_WIDTH) {
        dx = MIN_WIDTH - elem.getWidth();
      } else if (elem.equals(hitElement)) {
        // For the element under the cursor, growth is ignored while the cursor is still inside its
        // right edge, so the edge does not run ahead of the mouse.
        if (elem.getX() + elem.getWidth() > lastPoint.x && elem.getX() + elem.getWidth() > newPoint.x && newPoint.x > lastPoint.x) {
          dx = 0;
        }
      }
    }
    // Knobs 1, 7 and 8 move the left edge, so a positive dx shrinks the width.
    if (resizeKnobIndex == 1 || resizeKnobIndex == 7 || resizeKnobIndex == 8) {
      if (elem.getWidth() - dx < MIN_WIDTH) {
        dx = elem.getWidth() - MIN_WIDTH;
      } else if (elem.equals(hitElement)) {
        if (newPoint.x > elem.getX() && lastPoint.x > elem.getX() && lastPoint.x > newPoint.x) {
          dx = 0;
        }
      }
    }
    // Calculate dy:
    if (resizeKnobIndex == 7 || resizeKnobIndex == 6 || resizeKnobIndex == 5) {
      if (elem.getHeight() + dy < MIN_HEIGHT) {
        dy = MIN_HEIGHT - elem.getHeight();
      } else if (elem.equals(hitElement)) {
        if (elem.getY() + elem.getHeight() > lastPoint.y && elem.getY() + elem.getHeight() > newPoint.y && newPoint.y > lastPoint.y) {
          dy = 0;
        }
      }
    }
    if (resizeKnobIndex == 1 || resizeKnobIndex == 2 || resizeKnobIndex == 3) {
      if (elem.getHeight() - dy < MIN_HEIGHT) {
        dy = elem.getHeight() - MIN_HEIGHT;
      } else if (elem.equals(hitElement)) {
        if (lastPoint.y - elem.getY() > 0 && newPoint.y - elem.getY() > 0 && lastPoint.y - newPoint.y > 0) {
          dy = 0;
        }
      }
    }
    // Test whether the element is resizeable in the desired direction
    if (!elem.isResizeableInXDirection(dx, dy, resizeKnobIndex)) {
      dx = 0;
    }
    if (!elem.isResizeableInYDirection(dx, dy, resizeKnobIndex)) {
      dy = 0;
    }
    return new Point2D.Double(dx, dy);
  }

  /**
   * Moves the edges of the selected elements that belong to the current resize knob
   * onto the grid.
   */
  private void griddifyElementEdges() {
    List<Double> horizontalResizes = new ArrayList<>();
    List<Double> verticalResizes = new ArrayList<>();

    for (int i = 0; i < selectedElements.size(); i++) {
      Element elem = selectedElements.get(i);
      double dx = 0;
      double dy = 0;
      // Each affected edge is snapped on its own axis; the other coordinate is 0 and plays no
      // part. A snap that would push the size below the minimum is skipped.
      if (resizeKnobIndex == 3 || resizeKnobIndex == 4 || resizeKnobIndex == 5) {
        Point2D.Double pOld = new Point2D.Double(elem.getX() + elem.getWidth(), 0);
        Point2D.Double pNew = getGridController().griddifyPoint(pOld);
        dx = pNew.x - pOld.x;
        if (elem.getWidth() + dx < MIN_WIDTH) {
          dx = 0;
        }
      }
      if (resizeKnobIndex == 1 || resizeKnobIndex == 7 || resizeKnobIndex == 8) {
        Point2D.Double pOld = new Point2D.Double(elem.getX(), 0);
        Point2D.Double pNew = getGridController().griddifyPoint(pOld);
        dx = pNew.x - pOld.x;
        if (elem.getWidth() - dx < MIN_WIDTH) {
          dx = 0;
        }
      }
      if (resizeKnobIndex == 7 || resizeKnobIndex == 6 || resizeKnobIndex == 5) {
        Point2D.Double pOld = new Point2D.Double(0, elem.getY() + elem.getHeight());
        Point2D.Double pNew = getGridController().griddifyPoint(pOld);
        dy = pNew.y - pOld.y;
        if (elem.getHeight() + dy < MIN_HEIGHT) {
          dy = 0;
        }
      }
      if (resizeKnobIndex == 1 || resizeKnobIndex == 2 || resizeKnobIndex == 3) {
        Point2D.Double pOld = new Point2D.Double(0, elem.getY());
        Point2D.Double pNew = getGridController().griddifyPoint(pOld);
        dy = pNew.y - pOld.y;
        if (elem.getHeight() - dy < MIN_HEIGHT) {
          dy = 0;
        }
      }
      if (ElementTypes.isElementModifier(elem) || ElementTypes.isRelationModifier(elem)) {
        dx *= 2;
        dy *= 2;
      }
      horizontalResizes.add(dx);
      verticalResizes.add(dy);
    }

    IMessage message = new ResizeBasicElementsMessage(
        selectedElements,
        horizontalResizes,
        verticalResizes,
        resizeKnobIndex,
        false);
    message.setShallBeRecorded(false);
    // This goes to the model of the main view, not the event's model, because this method gets no
    // event.
    SeeMeContextFactory.getContext().getMainView().getModel().getMessageController().process(message);
  }
}
