package seeme.canvas.event;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.renderer.RelationLayoutter;
import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.Specificator;
import seeme.system.SeeMeContextFactory;

/**
 * This tracker provides the functionality for user interaction to manage the
 * relationen creation process. Therefore the user has to press the mouse button
 * to start an relationship. Here you have to click a position -this is the first
 * position of your relationship. If you click now with the mouse button on the
 * next position a stroke gets painted of the relationship. That continues till
 * you click with the second mouse button on an element or a relation. After
 * this Action the relationen is closed. Those you click your relationship on
 * a relation so finish your work also with a doubleclick than you get an
 * specifier that must be also filled up with an bezeichner.
 */
public class StandardRelationTracker extends AbstractRelationTracker {

  // class variables

  private static final Logger LOGGER = Logger.getLogger(StandardRelationTracker.class);

  // instance variables

  private Element mouseOverElement;
  protected boolean firstMove = true;

  // constructor

  StandardRelationTracker(Controller controller, RelationFactories.RelationFactory aFactory) {
    super(controller, aFactory);
    LOGGER.debug("created.");
  }

  boolean lock = true;

  @Override
  public boolean isHardLocked() {
    // While true the tracker stays active between clicks; it is cleared only when a relation is
    // finished.
    return lock;
  }

  /**
   * Returns the tracker to its idle state; must clear firstMove so the next rubber band does not
   * try to erase a stale scheme.
   */
  private void reset(IDocMouseEvent e) {
    if (mouseOverElement != null) {
     Transformation transformation = e.getCanvas().getTransformation();
     Graphics2D g2D = e.getCanvas().getGraphics();
     mouseOverElement.cancelFeedback(transformation, g2D);
     mouseOverElement = null;
   }
   clicked = false;
   dragged = false;
   bezugspunkt = null;
   newRelation = null;
   setInProgress(false);
   firstMove = true;
   // Every finished or discarded relation closes one undo step, so each relation is undone as a
   // whole.
   SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
   e.getModel().repaint();
  }

  boolean clicked = false;

  @Override
  public void mouseClicked(IDocMouseEvent e) {
    clicked = true;
  }

  boolean dragAborted = false;
  boolean dragtry = false;
  boolean dragged = false;
  Point2D.Double mousePressedPoint = new Point2D.Double();
  int moveThreshold = 0;

  @Override
  public void mouseDragged(IDocMouseEvent e) {
      // Movement shorter than the settings' move threshold from the press point is treated as a
      // click, not a drag, so small jitter does not finish a relation on release.
      dragged = false;
      dragtry = true;
      double aktdist = Math.abs(e.getPoint().distance(mousePressedPoint));
      if (aktdist < moveThreshold) {
          dragAborted = true;
          dragged = false;
      } else {
          dragged = true;
      }

      if (dragged) {
          if (newRelation != null) {
              setInProgress(false);
          }
          autoScroll(e);
          Transformation transformation = e.getCanvas().getTransformation();
          Graphics2D g2D = e.getCanvas().getGraphics();
          // pre-set the point with the given event point data
          java.awt.geom.Point2D.Double p = e.getPoint();
          Element hitElement = getHitElement(e, p);
          p = this.getGridController().griddifyPoint(p);
          if (hitElement != null) {
              p = getGridController().griddifyAnchorPoint(e.getPoint(),
                      hitElement);
              if (hitElement != newRelation) {
                  if (hitElement != mouseOverElement) {
                      if (mouseOverElement != null) {
                          mouseOverElement.cancelFeedback(transformation, g2D);
                      }
                  }
                  if (!(hitElement instanceof InnerMousehole)) {
                      mouseOverElement = hitElement;
                      mouseOverElement.drawRelationFeedback(p, transformation,
                              g2D);
                  }
              }
          } else {
              if (mouseOverElement != null) {
                  mouseOverElement.cancelFeedback(transformation, g2D);
                  mouseOverElement = null;
              }
          }

          if (newRelation != null) {
              if (!firstMove) {
                  newRelation.drawScheme(transformation, g2D, false);
              }
              // Shared with mouseMoved: the same erase-then-draw pattern needs firstMove to know
              // whether a previous scheme is on screen.
              firstMove = false;
              if (e.isShiftDown()) {
                  Point2D.Double start = newRelation.getRelationPointContainer()
                          .getPenultimate().getPosition();
                  Point2D.Double end = new Point2D.Double(p.getX(), p.getY());

                  p = RelationLayoutter.calculateCorrectEnd(start, end);
              }
              newRelation.getAnchorPoint2().setX(p.getX());
              newRelation.getAnchorPoint2().setY(p.getY());
              newRelation.drawScheme(transformation, g2D, false);
          }

      }
  }

  @Override
  public void mouseReleased(IDocMouseEvent e) {
      if (dragged) {
          lock = true;

          e.consume();
          // releasing close to the start point discards the relation
          if (newRelation != null) {
              // A release within 10 units of the first anchor deletes the unfinished relation and
              // resets the tracker instead of adding a point.
              if (e.getPoint().distance(
                      (new Point2D.Double(
                      newRelation.getAnchorPoint1().getX(),
                      newRelation.getAnchorPoint1().getY()))) < 10.0) {
                  newRelation.delete();
                  reset (e);
                  return;
              }
              setInProgress(false);
          } else {
              setInProgress(true);
          }
          // pre-set the point with the given event point data
          java.awt.geom.Point2D.Double p;
          if (newRelation == null) {
              p = e.getPoint();
              if (bezugspunkt == null) {
                  bezugspunkt = p;
              }
          } else if (e.isShiftDown()) {
              Point2D.Double start = newRelation.getRelationPointContainer()
                      .getPenultimate().getPosition();
              Point2D.Double end = e.getPoint();
              p = RelationLayoutter.calculateCorrectEnd(start, end);
          } else {
              p = e.getPoint();
          }
          // hit the element
          Element hitElement = getHitElement(e, p);
          p = this.getGridController().griddifyPoint(p);

          // The relation being drawn is always under the cursor near its own end, so it never
          // counts as a hit target.
          if (hitElement != null && hitElement == newRelation) {
              hitElement = null;
          }
          // if inside of an anchorable node create or extend a relation
          if (hitElement != null
                  && (hitElement.isAnchorable()
                  || ElementTypes.isRelation(hitElement))) {
              // use fine grid for anchorpoints instead of coarse grid
              p = getGridController().griddifyAnchorPoint(e.getPoint(),
                      hitElement);
              if (newRelation == null) {
                  // Hit. Start new relation (CREATE)
                  e.getModel().storeLastID();
                  newRelation = createRelation(e.getModel());
                  if (!ElementTypes.isSpecifier(hitElement)) {
                      AnchorPoint2D startAnchorPoint = hitElement.getAnchorPoint(p);
                      newRelation.getAnchorPoint1().setAnchorAngle(hitElement.getAnchorAngle(p));
                      // The anchor is placed on the point the element returns for p, not on p
                      // itself, and then embedded at those same coordinates so position and parent
                      // offset agree.
                      newRelation.getAnchorPoint1().setX(startAnchorPoint.getX());
                      newRelation.getAnchorPoint1().setY(startAnchorPoint.getY());
                      newRelation.getAnchorPoint1().setSpecified(hitElement.isBorderHit(p));
                      newRelation.getAnchorPoint1().embed(hitElement, startAnchorPoint.getX(), startAnchorPoint.getY());
                      if (newRelation.getAnchorPoint1().isSpecified()) {
                          int alignment = hitElement.whichAlignmentSide(
                                  newRelation.getAnchorPoint1().getPosition());
                          // Only a border hit (specified anchor) gets an alignment side derived
                          // from its own position; an interior hit keeps the default alignment.
                          newRelation.getAnchorPoint1().setAlignment(alignment);
                      }
                  } else {
                      // do not use fine grid for speicifier!
                      newRelation.getAnchorPoint1().setX(p.getX());
                      newRelation.getAnchorPoint1().setY(p.getY());
                      newRelation.getAnchorPoint1().setSpecified(false);
                  }
                  // Both anchors start on the same point; the second one follows the mouse in
                  // mouseMoved and mouseDragged until the relation is finished.
                  newRelation.getAnchorPoint2().setX(p.getX());
                  newRelation.getAnchorPoint2().setY(p.getY());
                  newRelation.getAnchorPoint2().setSpecified(false);
              } else {
                  // A drag release counts like a double click here: it closes the relation on the
                  // hit element, so the lock is lifted first.
                  if(e.getClickCount() > 1 || dragged){
                      lock = false;
                      // The waypoint added here is removed again at the start of doubleClicked, so
                      // the relation ends with the same points as before the release.
                      newRelation.addWayPoint(p);
                      doubleClicked(hitElement, e, p);
                  }else {
                      // Hit. Set relation point (EXTEND)
                      newRelation.addWayPoint(p);
                      bezugspunkt = p;
                  }

              }
          } else {
              // nothing hit;
              if (newRelation == null) {
                  setInProgress(true);
                  // Nothing hit and nothing started: start a free relation here
                  e.getModel().storeLastID();
                  newRelation = createRelation(e.getModel());
                  newRelation.getAnchorPoint1().setX(p.getX());
                  newRelation.getAnchorPoint1().setY(p.getY());
                  newRelation.getAnchorPoint1().setSpecified(false);
                  if (newRelation.getAnchorPoint1().getParent() instanceof BasicElement ||
                          newRelation.getAnchorPoint1().getParent() instanceof CanvasConnector) {
                      newRelation.getAnchorPoint1().calcRealRelativeXOnParentCoordinate();
                      newRelation.getAnchorPoint1().calcRealRelativeYOnParentCoordinate();
                  }
                  newRelation.getAnchorPoint2().setX(p.getX());
                  newRelation.getAnchorPoint2().setY(p.getY());
                  newRelation.getAnchorPoint2().setSpecified(false);
                  if (newRelation.getAnchorPoint2().getParent() instanceof BasicElement ||
                          newRelation.getAnchorPoint2().getParent() instanceof CanvasConnector) {
                      newRelation.getAnchorPoint2().calcRealRelativeXOnParentCoordinate();
                      newRelation.getAnchorPoint2().calcRealRelativeYOnParentCoordinate();
                  }

              } else {
                  // A double click or a drag release on empty canvas finishes a free relation with
                  // its end at p; a single release only adds a waypoint.
                  if(e.getClickCount() > 1 || dragged){
                      if (e.isShiftDown()) {
                          Point2D.Double start = newRelation
                                  .getRelationPointContainer().getPenultimate()
                                  .getPosition();
                          Point2D.Double end = e.getPoint();
                          p = RelationLayoutter.calculateCorrectEnd(start, end);
                      }
                      newRelation.getAnchorPoint2().setX(p.getX());
                      newRelation.getAnchorPoint2().setY(p.getY());
                      defineAndProcessCreateRelMessage(newRelation);
                      lock = false;
                      reset(e);
                  } else {
                      // Nothing hit. Set relationpoint (EXTEND)
                     newRelation.addWayPoint(p);
                    bezugspunkt = p;
                  }
              }
          }
      }
  }

  @Override
  public void mousePressed(IDocMouseEvent e) {
      // The threshold is reread on every press so changed settings take effect without recreating
      // the tracker.
      moveThreshold = SeeMeContextFactory.getContext().getSeeMeSettings().getMoveTreshold();
      dragged = false;
      dragAborted = false;
      dragtry = false;
      mousePressedPoint = e.getPoint();
      lock = true;
      e.consume();
      // pressing close to the start point of an active relation is ignored
      if (newRelation != null) {
          // A press within 10 units of the first anchor is ignored so the press that started the
          // relation does not also extend or close it.
          if (e.getPoint().distance(
                  (new Point2D.Double(
                  newRelation.getAnchorPoint1().getX(), newRelation
                  .getAnchorPoint1().getY()))) < 10.0) {
              return;
          }
          setInProgress(false);
      } else {
          setInProgress(true);
      }
      // pre-set the point with the given event point data
      java.awt.geom.Point2D.Double p;
      if (newRelation == null) {
          p = e.getPoint();
          if (bezugspunkt == null) {
              bezugspunkt = p;
          }
      } else if (e.isShiftDown()) {
          // With Shift held the point is snapped relative to bezugspunkt, the last fixed point,
          // rather than to the penultimate relation point.
          p = RelationLayoutter.calculateCorrectEnd(bezugspunkt, e.getPoint());
      } else {
          p = e.getPoint();
      }
      // hit the element
      Element hitElement = getHitElement(e, p);
      p = this.getGridController().griddifyPoint(p);

      if (hitElement != null && hitElement == newRelation) {
          hitElement = null;
      }
      // if inside of an anchorable node create or extend a relation
      if (hitElement != null
              && (hitElement.isAnchorable()
              || ElementTypes.isRelation(hitElement))) {
          // use fine grid for anchorpoints instead of coarse grid
          p = this.getGridController().griddifyAnchorPoint(e.getPoint(),
                  hitElement);
          if (newRelation == null) {
              // Hit. Start new relation (CREATE)
              e.getModel().storeLastID();
              newRelation = createRelation(e.getModel());
              if (!ElementTypes.isSpecifier(hitElement)) {
                  AnchorPoint2D startAnchorPoint = hitElement.getAnchorPoint(p);
                  newRelation.getAnchorPoint1().setAnchorAngle(hitElement.getAnchorAngle(p));
                  newRelation.getAnchorPoint1().setX(startAnchorPoint.getX());
                  newRelation.getAnchorPoint1().setY(startAnchorPoint.getY());
                  newRelation.getAnchorPoint1().setSpecified(hitElement.isBorderHit(p));
                  newRelation.getAnchorPoint1().embed(hitElement, startAnchorPoint.getX(), startAnchorPoint.getY());
                  if (newRelation.getAnchorPoint1().isSpecified()) {
                      int alignment = hitElement.whichAlignmentSide(newRelation.getAnchorPoint1().getPosition());
                      newRelation.getAnchorPoint1().setAlignment(alignment);
                  }

              } else {
                  // do not use fine grid for speicifier!
                  newRelation.getAnchorPoint1().setX(p.getX());
                  newRelation.getAnchorPoint1().setY(p.getY());
                  newRelation.getAnchorPoint1().setSpecified(false);
              }
              newRelation.getAnchorPoint2().setX(p.getX());
              newRelation.getAnchorPoint2().setY(p.getY());
              newRelation.getAnchorPoint2().setSpecified(false);
          } else {
              // Unlike mouseReleased, only a real double click closes the relation here; a drag is
              // decided later on release.
              if (e.getClickCount() > 1) {
                  lock = false;
                  doubleClicked(hitElement, e, p);
              } else {
                  // Hit. Set relation point (EXTEND)
                  newRelation.addWayPoint(p);
                  bezugspunkt = p;
              }

          }
      } else {
          // nothing hit;
          if (newRelation == null) {
              setInProgress(true);
              // Nothing hit and nothing started: start a free relation here
              e.getModel().storeLastID();
              newRelation = createRelation(e.getModel());
              newRelation.getAnchorPoint1().setX(p.getX());
              newRelation.getAnchorPoint1().setY(p.getY());
              newRelation.getAnchorPoint1().setSpecified(false);
              if (newRelation.getAnchorPoint1().getParent() instanceof BasicElement
                      || newRelation.getAnchorPoint1().getParent() instanceof CanvasConnector) {
                  newRelation.getAnchorPoint1().calcRealRelativeXOnParentCoordinate();
                  newRelation.getAnchorPoint1().calcRealRelativeYOnParentCoordinate();
              }
              newRelation.getAnchorPoint2().setX(p.getX());
              newRelation.getAnchorPoint2().setY(p.getY());
              newRelation.getAnchorPoint2().setSpecified(false);
              if (newRelation.getAnchorPoint2().getParent() instanceof BasicElement
                      || newRelation.getAnchorPoint2().getParent() instanceof CanvasConnector) {
                  newRelation.getAnchorPoint2().calcRealRelativeXOnParentCoordinate();
                  newRelation.getAnchorPoint2().calcRealRelativeYOnParentCoordinate();
              }

          } else {
              if (e.getClickCount() > 1) {
                  // The first click of a double click already added a waypoint at this spot, so it
                  // is dropped before the end anchor is set.
                  newRelation.removeLastWayPoint();
                  if (e.isShiftDown()) {
                      Point2D.Double start = newRelation
                              .getRelationPointContainer().getPenultimate()
                              .getPosition();
                      Point2D.Double end = e.getPoint();
                      p = RelationLayoutter.calculateCorrectEnd(start, end);
                  }
                  newRelation.getAnchorPoint2().setX(p.getX());
                  newRelation.getAnchorPoint2().setY(p.getY());
                  defineAndProcessCreateRelMessage(newRelation);
                  lock = false;
                  reset(e);
              } else {
                  // Nothing hit. Set relationpoint (EXTEND)
                  newRelation.addWayPoint(p);
                  bezugspunkt = p;
              }
          }
      }
  }

  /**
   * Finishes the relation on the hit element, relation or specificator.
   *
   * @param hitElement the element the relation ends on
   * @param e the mouse event
   * @param point the end point of the relation
   */
  private void doubleClicked(Element hitElement, IDocMouseEvent e, java.awt.geom.Point2D.Double point) {
    double ap2_x;
    double ap2_y;
    java.awt.geom.Point2D.Double p = point;

    // The caller adds a waypoint just before calling; removing it keeps the end anchor from
    // doubling the last waypoint.
    newRelation.removeLastWayPoint();

    if (ElementTypes.isRelation(hitElement)) {
      // Hit. Attach / create specifier (CREATE)
      Relation hitRelation = (Relation)hitElement;
      
      // reuse existing or create new?
      Specificator specificator;
      if (hitRelation.hasSpecificator()) {
        // *** reuse existing specificator ***

        // remember this position to put it on new end position again
        // after moving it to
        // RelationPoint2 that now points to the
        // already existing specificator
        specificator = hitRelation.getSpecificator();
        // The anchor is embedded at the specificator's old coordinates and the specificator is
        // then moved to where the relation end was, so the existing specificator follows the new
        // end point.
        ap2_x = newRelation.getAnchorPoint2().getX();
        ap2_y = newRelation.getAnchorPoint2().getY();
        newRelation.getAnchorPoint2().embed(specificator, specificator.getX(),
            specificator.getY());
        // reset position to that of the button shown
        specificator.setX(ap2_x);
        specificator.setY(ap2_y);

      } else {
        // *** create and attach new specificator to connector ***
        specificator = new Specificator(hitRelation);

        // Specificator is desired to be linked to that relation.
        // The specificator is set at the position of the point
        // where the mouse has been pressed and positioned here.
        ap2_x = newRelation.getAnchorPoint2().getX();
        ap2_y = newRelation.getAnchorPoint2().getY();
        specificator.setX(ap2_x);
        specificator.setY(ap2_y);
        // set lineend at Specificator

        newRelation.getAnchorPoint2()
            .embed(specificator, ap2_x, ap2_y);

      }
      // reset specificator basepoint because location has changed anyhow
      specificator.calcBasePointPosition();

      // generate event and reset the tracker to its initial state
      defineAndProcessCreateRelMessage(newRelation);
      reset(e);

    } else if (ElementTypes.isSpecifier(hitElement)) {
      Specificator specificator = (Specificator)hitElement;

      newRelation.getAnchorPoint2().embed(specificator, specificator.getX(),
          specificator.getY());
      // generate event and reset the tracker to its initial state
      defineAndProcessCreateRelMessage(newRelation);
      reset(e);

    } else {
      // an anchorable element was hit: attach the relation end to it
      if (e.isShiftDown()) {
        Point2D.Double start = newRelation.getRelationPointContainer()
            .getPenultimate().getPosition();
        Point2D.Double end = e.getPoint();
        p = RelationLayoutter.calculateCorrectEnd(start, end);
      }

      AnchorPoint2D endAnchorPoint = hitElement
          .getAnchorPoint(p);
      // When the element returns no anchor point, nothing is finished and the tracker stays in
      // progress, so the user can try again.
      if (endAnchorPoint != null) {
        newRelation.getAnchorPoint2().setAnchorAngle(hitElement.getAnchorAngle(p));
        newRelation.getAnchorPoint2().setX(endAnchorPoint.getX());
        newRelation.getAnchorPoint2().setY(endAnchorPoint.getY());
        newRelation.getAnchorPoint2().setSpecified(hitElement.isBorderHit(p));
        newRelation.getAnchorPoint2().embed(hitElement,
            endAnchorPoint.getX(), endAnchorPoint.getY());
        if (newRelation.getAnchorPoint2().isSpecified()) {
          Point2D position = newRelation.getAnchorPoint2().getPosition();
          newRelation.getAnchorPoint2().setAlignment(hitElement.whichAlignmentSide(position));
        } else {
          // For an interior hit the side is taken from where the segment from the next relation
          // point towards p cuts the element outline.
          Point2D position = newRelation.getAnchorPoint2().getNextRelationPoint().getPosition();
          int alignment = hitElement.whichAlignmentSideCut(p, position);
          newRelation.getAnchorPoint2().setAlignment(alignment);
        }
        // A start anchor that was not on a border only gets its alignment now, once the second
        // point of the container is known to give the direction of the first segment.
        if (!newRelation.getAnchorPoint1().isSpecified()) {
          // Index 2 is used as the point after the first anchor; this assumes at least that many
          // points exist at this stage.
          Point2D position = newRelation.getRelationPointContainer().getAt(2).getPosition();
          int alignment= newRelation.getAnchorPoint1().getParent().whichAlignmentSideCut(p, position);
          newRelation.getAnchorPoint1().setAlignment(alignment);
        }
        defineAndProcessCreateRelMessage(newRelation);

        reset(e);
      }
    }

  }

  @Override
  public void mouseMoved(IDocMouseEvent e) {
    if (newRelation != null) {
      setInProgress(false);
    }
    Transformation transformation = e.getCanvas().getTransformation();
    Graphics2D g2D = e.getCanvas().getGraphics();
    // pre-set the point with the given event point data
    java.awt.geom.Point2D.Double p;
    // Until a first point exists there is nothing to snap against, so Shift has no effect.
    if (bezugspunkt == null) {
      p = e.getPoint();
    } else {
      if (e.isShiftDown()) {
        p = RelationLayoutter.calculateCorrectEnd(bezugspunkt, e.getPoint());
      } else {
        p = e.getPoint();
      }
    }
    Element hitElement = getHitElement(e, p);
    p = this.getGridController().griddifyPoint(p);

    if (hitElement != null) {

      // Over an element the fine anchor grid replaces the coarse grid, always using the raw event
      // point.
      p = getGridController().griddifyAnchorPoint(e.getPoint(), hitElement);
      // may not be the currently drawn relationship
      if (hitElement != newRelation) {
        // may not be the current element, the mouse is over
        if (hitElement != mouseOverElement) {
          // need to cancel feedback of current element then
          if (mouseOverElement != null) {
            mouseOverElement.cancelFeedback(transformation, g2D);
          }
        }
        // InnerMouseholes get not drawn
        if (!(hitElement instanceof InnerMousehole)) {
          // overwrite current element with the new one
          mouseOverElement = hitElement;
          mouseOverElement.drawRelationFeedback(p, transformation, g2D);
        }
      }
    } else {
      // no hitElement but have still the current element the mouse had been over
      if (mouseOverElement != null) {
        mouseOverElement.cancelFeedback(transformation, g2D);
        mouseOverElement = null;
      }
    }

    if (newRelation != null) {
        // The scheme is drawn twice per move: the first call erases the previous rubber band, the
        // second draws the new one. On the first move there is nothing to erase yet.
        if (!firstMove) {
            newRelation.drawScheme(transformation, g2D, false);
        }
        firstMove = false;
      if (e.isShiftDown()) {
        Point2D.Double start = newRelation.getRelationPointContainer()
            .getPenultimate().getPosition();
        Point2D.Double end = new Point2D.Double(p.getX(), p.getY());

        p = RelationLayoutter.calculateCorrectEnd(start, end);
      }
      newRelation.getAnchorPoint2().setX(p.getX());
      newRelation.getAnchorPoint2().setY(p.getY());
      newRelation.drawScheme(transformation, g2D, false);

    }
  }

  /**
   * Aborting deletes the unfinished relation and removes every identifiable created since
   * storeLastID, so IDs handed out during creation are released. Does nothing when no relation is
   * in progress.
   */
  @Override
  public void abort() {
      if (newRelation != null) {
          if (mouseOverElement != null) {
              Transformation transformation = getController().getView().getTransformation();
              Graphics2D g2D = getController().getView().getGraphics();
              mouseOverElement.cancelFeedback(transformation, g2D);
              mouseOverElement = null;
          }

          bezugspunkt = null;
          newRelation.delete();
          newRelation = null;
          setInProgress(false);
          firstMove = true;
          getController().getModel().removeIdentifiablesAfterLastID();
          getController().getModel().repaint();
      }

  }
}
