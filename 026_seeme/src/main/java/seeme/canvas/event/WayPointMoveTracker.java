package seeme.canvas.event;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

import seeme.canvas.renderer.RelationLayoutter;
import seeme.canvas.tools.Transformation;
import seeme.commons.message.IMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.Element;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.WayPoint;
import seeme.system.SeeMeContextFactory;

/**
 * Moves a way point of a relation with the mouse; Shift keeps the segment from the point before
 * at a multiple of 45 degrees. The release records the new position as one undo step and hands
 * back to the tracker that started the move.
 */
public class WayPointMoveTracker extends Tracker {

    private final Tracker previousTracker;
    private final WayPoint wayPoint;
    private boolean moved;
    /**
     * On the first drag no scheme has been drawn yet, so there is nothing to erase.
     */
    private boolean firstMove = true;

    WayPointMoveTracker(Controller aController, Tracker aPreviousTracker, WayPoint aWayPoint, IDocMouseEvent e) {
        super(aController);
        previousTracker = aPreviousTracker;
        wayPoint = aWayPoint;
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        autoScroll(e);
        Transformation transformation = e.getCanvas().getTransformation();
        Graphics2D g2D = e.getCanvas().getGraphics();
        // XOR scheme: drawing it again erases the one drawn at the last position
        if (!firstMove) {
            wayPoint.getRelation().drawScheme(transformation, g2D, false);
        }
        Point2D.Double p = target(e);
        wayPoint.setPosition(p.x, p.y);
        wayPoint.getRelation().drawScheme(transformation, g2D, false);
        firstMove = false;
        moved = true;
    }

    private Point2D.Double target(IDocMouseEvent e) {
        // The point is snapped to the grid before the Shift rule, so the 45 degree constraint
        // applies to the snapped point.
        Point2D.Double p = getGridController().griddifyPoint(e.getPoint());
        RelationPoint before = wayPoint.getRelationPointBefore();
        // Without a point before it, Shift has no effect and only the grid applies.
        if (e.isShiftDown() && before != null) {
            p = RelationLayoutter.calculateCorrectEnd(before.getPosition(), p);
        }
        return p;
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        // A press and release without a drag records nothing and makes no undo step.
        if (moved) {
            // Recomputed from the release event, so the recorded position follows the grid and the
            // Shift state at release.
            Point2D.Double p = target(e);
            List<Element> elements = Collections.<Element>singletonList(wayPoint);
            IMessage message = new SetPositionsMessage(elements, Collections.<Number>singletonList(p.x),
                    Collections.<Number>singletonList(p.y), false);
            e.getModel().getMessageController().process(message);
            message.setFinished(true);
            e.getModel().updateAfterMove(wayPoint.getRelation());
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
        }
        e.getModel().repaint();
        getController().setCanvasCursor(Cursor.DEFAULT_CURSOR);
        // Control returns to the previous tracker whether or not the point moved.
        getController().setCurrentTracker(previousTracker);
    }
}
