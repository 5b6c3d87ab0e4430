package seeme.canvas.event;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.renderer.RelationLayoutter;
import seeme.canvas.tools.Transformation;
import seeme.commons.message.IMessage;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.geometric.GeometricComment;
import seeme.model.util.ModelUtils;
import seeme.system.SeeMeContextFactory;

/**
 * This Tracker handles the Mouseevents of a AnchorPoint. The Tracker performs
 * every MouseEvent with the corresponding operation on the selected AnchorPoint
 */
public class AnchorPointTracker extends Tracker {
	private static final Logger LOGGER = Logger.getLogger(AnchorPointTracker.class);
	private Element mouseOverElement;
	protected final Transformation transformation;

	/**
	 * The Graphics of the Canvas.
	 */
	protected final Graphics2D g2D;

	/**
	 * The next parent Tracker after this AnchorPointTracker has finished
	 * working.
	 */
	private final Tracker previousTracker;

	protected boolean firstMove = true;

	/**
	 * Whether the Model of document has been changed.
	 */
	private boolean modelChanged;

	/**
	 * The AnchorPoint, controled by this AnchorPointTracker.
	 */
	protected final AnchorPoint anchorPoint;

	/**
	 * The last Position(Point) of the AnchorPoint, also considering an
	 * appropriate offset
	 */
	protected Point2D.Double lastAnchorpointPosition;
	boolean ap_dragged;

	private int moveTreshold = -1;
	private boolean dragUnlock = false;
	private IDocMouseEvent mPressedEvent;

	/**
	 * A new AnchorPointTracker
	 * 
	 * @param e
	 *            the corresponding MousePressEvent
	 */
	AnchorPointTracker(Controller aController, Tracker aPreviousTracker,
			AnchorPoint anAnchorPoint, IDocMouseEvent e) {
		super(aController);
		moveTreshold = SeeMeContextFactory.getContext().getSeeMeSettings().getMoveTreshold();

		mPressedEvent = e;

		transformation = e.getCanvas().getTransformation();
		g2D = e.getCanvas().getGraphics();
		previousTracker = aPreviousTracker;
		anchorPoint = anAnchorPoint;
		ap_dragged = false;

		LOGGER.debug("created.");
	}

	/**
	 * Removes all pending operations or information of this
	 * AnchorPointTracker.
	 * <ul>
	 * <li>Removes the mouseOverElement
	 * <li>Sets firstMove true
	 * <li>Resets the lastAnchorPointPosition
	 * <li>Repaints the model if needed
	 * <li>Sets the previous Tracker as the new current Tracker
	 * </ul>
	 */
	private void reset() {
		// Feedback still drawn over a hovered element is cancelled before the tracker hands
		// control back, or it would stay on the canvas.
		if (mouseOverElement != null) {
			mouseOverElement.cancelFeedback(transformation, g2D);
			mouseOverElement = null;
		}

		firstMove = true;
		lastAnchorpointPosition = null;
		if (modelChanged) {
			getController().getModel().repaint();
		}
		// Control goes back to the tracker that created this one.
		getController().setCurrentTracker(previousTracker);
	}

	/**
	 * We released the Mousebutton on the Canvas and checks for a target element
	 * under that position. The target element can be <code>null</code>.
	 * <ul>
	 * <li>Sets the Cursor of the Canvas to the default cursor
	 * <li>Creates a {@link IMessage} for moving the AnchorPoint to the node of
	 * the Relation, if it has been dragged
	 * <li>Resets this AnchorPointTracker.
	 * </ul>
	 * 
	 * @param e
	 *            the corresponding MouseEvent
	 */
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		Point2D.Double p = e.getPoint();
		getController().setCanvasCursor(0);
		Element hitElement;
		hitElement = ModelUtils.getHitElement(anchorPoint, p);
		// The point snaps to the grid first; over a hit element it snaps again from the raw event
		// point, so the anchor lands where that element wants it.
		p = getGridController().griddifyPoint(p);
		if (hitElement != null) {
			p = getGridController().griddifyAnchorPoint(e.getPoint(),
					hitElement);
		}
		// Only a real drag produces a move message and an undo step; a plain press and release
		// changes nothing in the model, though the model is still repainted.
		if (ap_dragged) {
			// Shift snaps the segment to 45-degree steps measured from the neighbour before the
			// anchor, or from the one behind it when the anchor has none before.
			if (e.isShiftDown()) {// Ziehen im 45 Grad Winkel

				Relation parent = anchorPoint.getRelation();
				// Position des Endpunkts der gezogenen Linie
				Point2D.Double end = new Point2D.Double(p.getX(), p.getY());
				// Nachbarpunkt des gezogenen Punkts bestimmen
				RelationPoint neighbor = parent.getRelationPointContainer()
						.getBefore(anchorPoint);
				Point2D.Double start;
				if (neighbor != null)
					start = neighbor.getPosition();
				else
					// Nachbarpunkt des gezogenen Punkts bestimmen
					start = parent.getRelationPointContainer().getBehind(
							anchorPoint).getPosition();

				p = RelationLayoutter.calculateCorrectEnd(start, end);
			}
			double x = p.getX();
			double y = p.getY();
			// Nachricht erzeugen und verarbeiten
			IMessage message = getMessageFactory(e.getModel())
					.createMoveAnchorPointToPositionMessage(anchorPoint, x, y);
			e.getModel().getMessageController().process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
		}
		modelChanged = true;
		reset();
	}

	/**
	 * Moves (drags) the AnchorPoint and modifies the adjacent RelationPoints.
	 * 
	 * @param e
	 *            the corresponding MouseEvent
	 */
	@Override
	public void mouseDragged(IDocMouseEvent e) {
		Point2D.Double p = e.getPoint();
		// Dragging stays locked until the pointer has moved more than the move threshold from the
		// press position, measured on original (untransformed) points; that first move only
		// unlocks and moves nothing.
		if (!dragUnlock) {
			Point2D.Double distpoint = new Point2D.Double(e.getOriginalPoint()
					.getX(), e.getOriginalPoint().getY());
			double aktdist = Math.abs(mPressedEvent.getOriginalPoint()
					.distance(distpoint));
			// With a threshold of 3, a move of 3.0 keeps the lock and 3.1 releases it; the stored
			// setting -1 never locks.
			if (aktdist > moveTreshold) {
				dragUnlock = true;
			}
		} else {
			Element hitElement;
			hitElement = ModelUtils.getHitElement(anchorPoint, p);
			// Falls die Option an ist, positioniere den MousePoint auf dem Grid
			p = getGridController().griddifyPoint(p);

			double x = p.getX();
			double y = p.getY();
			IMessage message = getMessageFactory(e.getModel())
					.createMoveAnchorPointToPositionMessage(anchorPoint, x, y);
			e.getModel().getMessageController().process(message);
			
			// recalculate the nose tips of the comments attached to the relation
			Relation rel = anchorPoint.getRelation();
			List<Element> child = rel.getAllChilds();
			for (Element comment_child : child) {
				if (ElementTypes.isComment(comment_child)) {
					CommentContainer cc = (CommentContainer) comment_child;
					GeometricComment co = (GeometricComment) cc
							.getGeometricComponent();
					cc.setNoseTip(co.calculateNoseTip(cc.getNoseTip().getX(), cc.getNoseTip().getY()));
				}
			}
			
			if (e.isShiftDown()) {// Ziehen im 45 Grad Winkel

				Relation parent = anchorPoint.getRelation();
				// Position des Endpunkts der gezogenen Linie
				Point2D.Double end = new Point2D.Double(p.getX(), p.getY());
				// Nachbarpunkt des gezogenen Punkts bestimmen
				RelationPoint neighbor = parent.getRelationPointContainer()
						.getBefore(anchorPoint);
				Point2D.Double start;
				if (neighbor != null)
					start = neighbor.getPosition();
				else
					// Nachbarpunkt des gezogenen Punkts bestimmen
					start = parent.getRelationPointContainer().getBehind(
							anchorPoint).getPosition();

				p = RelationLayoutter.calculateCorrectEnd(start, end);
			}
			drawRelationFeedback(e, hitElement, p);
			// The last position is passed back in so anchoring can work from the previous result.
			lastAnchorpointPosition = ModelUtils.anchorPointVerankern(
					anchorPoint, hitElement, p, lastAnchorpointPosition);

			firstMove = false;
			modelChanged = true;
			anchorPoint.getRelation().drawScheme(transformation, g2D, false);
			ap_dragged = true;
		}

	}

	/**
	 * Draws the RelationFeedback on the Canvas if appropriate.
	 * 
	 * @param e
	 *            the corresponding MouseEvent
	 * @param hitElement
	 *            the target element under the current position or null if no
	 *            element is under that position
	 * @param p
	 *            the current position
	 */
	private void drawRelationFeedback(IDocMouseEvent e, Element hitElement,
			Point2D.Double p) {
		if (hitElement != null) {
			// No feedback is drawn for the anchor's own relation or the anchor itself.
			if (hitElement != anchorPoint.getRelation()
					&& hitElement != anchorPoint) {
				// Feedback on the earlier target is cancelled only when the target changes.
				if (hitElement != mouseOverElement && mouseOverElement != null) {
					mouseOverElement.cancelFeedback(transformation, g2D);
				}

				if (!(hitElement instanceof InnerMousehole)) {
					// Another relation is a valid target only for a head anchor.
					if (!ElementTypes.isRelation(hitElement)
							|| anchorPoint.isHead()) {
						mouseOverElement = hitElement;
						mouseOverElement.drawRelationFeedback(p, transformation,
								g2D);
					}

				}
			}
		} else {
			if (mouseOverElement != null) {
				mouseOverElement.cancelFeedback(transformation, g2D);
				mouseOverElement = null;
			}
		}
		// redraw the relation on top
		if (!firstMove) {
			anchorPoint.getRelation().drawScheme(transformation, g2D, false);
		}
	}

	public AnchorPoint getAnchorPoint() {
		return anchorPoint;
	}
}
