package tordalor.stwtsupport;

import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import plugins.STWTSupport;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.WheelAwareTracker;
import seeme.canvas.tools.Transformation;
import seeme.controller.message.MakeShowStepMessage;
import seeme.gui.SeeMeActions;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Mousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * Tracker for the STWT present mode: handles clicks on links, mouseholes and elements,
 * zooming by long click, moving the view and zooming with the mouse wheel.
 */
public class STWTPresentTracker extends WheelAwareTracker {
	PresentLayer presentLayer;
	SelectionManagement selectionManagement;
	private Point2D.Double newPoint;
	/**
	 * Milliseconds a button must stay pressed before the element under it is zoomed to.
	 */
	static final int LONGCLICKDELAY = 500;

	public STWTPresentTracker(Controller aController, PresentLayer presentLayer, SelectionManagement selectionManagement) {
		super(aController);
		this.presentLayer = presentLayer;
		// The present layer uses view coordinates from the start; mousePressed sets this again.
		this.presentLayer.setViewCoordinateSystem(true);
		this.selectionManagement= selectionManagement;
	}

	public void setXPosition(double posInScreenCoord) {
		ChangeLayerButton.setLastClickPosition(posInScreenCoord);
	}

	boolean hit = false;
	boolean grayed = false;
	Rectangle2D.Double ungrayed;
	HashMap<Element, Integer> maxSizes = new HashMap<>();
	HashMap<Element, String> maxString = new HashMap<>();
	Timer t = null;

	boolean newSelection = false;
	boolean selectionActive = false;
	Timer longClickTimer = new Timer();
	boolean longClick;
	boolean lockMouse = false;

	@Override
	public void mousePressed(IDocMouseEvent e) {
		super.mousePressed(e);
		if (e.isConsumed()) {
			return;
		}
		// The list is read now, because the timer task runs later on another thread and must use
		// the elements under the press point.
		List<Element> list = e.getModel().getAllElementOnTarget(e.getX(), e.getY());

		//cancel potential zoom by holding mouse down.
		longClick = false;
		// A Timer cannot be reused once cancelled, so a new one is created below for each press.
		longClickTimer.cancel();

		// While the mouse is locked after a long-click zoom, no new long-click timer is started.
		if (lockMouse) {
			return;
		}
		longClickTimer = new Timer();
		longClickTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Fires only if the mouse stayed still, an element was hit and no long click has
				// run yet.
				if (!dragToleranceExceeded && list.size() != 0 && !longClick){
					STWTTrackerFunctions.zoomToElement(list.get(0), selectionManagement);
					// Presses are ignored for 1000 ms after the zoom so that the zoom is not
					// disturbed straight away.
					lockMouse = true;
					longClick = true;

					//wait for a second, then reactivate mouse
					new Timer().schedule(
							new TimerTask() {
								@Override
								public void run() {
									lockMouse = false;
								}
							}, 1000);
				}
			}
		}, STWTPresentTracker.LONGCLICKDELAY);

		if (e.isButton1_Left()) {
			newSelection = true;
		}
		//set the coordinatesystem of the presentLayer to view
		presentLayer.setViewCoordinateSystem(true);
		hit = false;
	}

	Point2D.Double selectionStartPoint = new Point2D.Double();
	Transformation transformation;

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		super.mouseDragged(e);
		// A drag also cancels a pending long click; during a long click or a lock the view does
		// not move.
		if(super.dragToleranceExceeded && !longClick && !lockMouse) {
			longClickTimer.cancel();
			STWTTrackerFunctions.moveView(mousePressedPoint, e);
		}


	}


	double zoomV = 0d;
	int g_x = 0;
	int g_y = 0;

	/**
	 * Returns true when r1 overlaps r2 after r2 has been narrowed left and right by 50 document
	 * units converted to view units; only x is narrowed.
	 */
	private boolean overlaps(Rectangle2D r1, Rectangle2D r2) {

		double rectOffset = SeeMeContextFactory.getContext().getMainView().getTransformation().toView(50.0);

		double x1 = r1.getMinX(); // left border of rectangle 1
		double x2 = r1.getMaxX(); // right border of rectangle 1
		double x3 = r2.getMinX()+rectOffset; // left border of rectangle 2, moved inwards
		double x4 = r2.getMaxX()-rectOffset; // right border of rectangle 2, moved inwards

		double y1 = r1.getMinY(); // top border of rectangle 1
		double y2 = r1.getMaxY(); // bottom border of rectangle 1
		double y3 = r2.getMinY(); // top border of rectangle 2
		double y4 = r2.getMaxY(); // bottom border of rectangle 2

		// borders of the intersection
		double leftX = Math.max(x1, x3);
		double rightX = Math.min(x2, x4);
		double botY = Math.max(y1, y3);
		double topY = Math.min(y2, y4);

		// Both inequalities are strict, so touching borders do not count as overlap.
		if ((rightX > leftX) && (topY > botY))
			return true;
		else
			return false;

	}


	@Override
	public void mouseReleased(IDocMouseEvent e) {
		// in presentation mode the mouserelease listens to links and highlights
		// and to diagram clicks etc.

		super.mouseReleased(e);
		// After a drag or a consumed event, top-level basic elements that have left the visible
		// area are removed from the selection.
		if (e.isConsumed() || dragToleranceExceeded) {
			//remove elements, which are no longer visible from selectedelements

			// get directly the visible area of canvas
			ArrayList<Element> deselects = new ArrayList<Element>();
			Rectangle2D r = e.getCanvas().getVisibleRect();
			for (STWTSelectedElement STWTel : selectionManagement.getSelectedElements()) {
				Element tmpEl = STWTel.getElement();
				//only basic elements
				if (!ElementTypes.isBasicElement(tmpEl) || !ElementTypes.isCanvasConnector(tmpEl.getParent())) {
					continue;
				}
				Rectangle2D bounds = SeeMeContextFactory.getContext().getMainView().getTransformation().toView(tmpEl.getBounds());
				boolean elementInView = overlaps(r, bounds);
				if (!elementInView) {
					//remove element from selectedElements and deselect
					deselects.add(tmpEl);

				}
			}
			// Elements are removed after the loop so that the selection list is not changed while
			// it is being iterated.
			for (Element deselect : deselects) {
				selectionManagement.removeElementFromSelected(deselect, true);
				selectionManagement.setDeselect(false);
			}

			return;
		}
		longClickTimer.cancel();
		// The X position is stored before the early return, so it is updated even after a long
		// click.
		this.setXPosition(SeeMeActions.getRelativeX(e.getMouseEvent().getXOnScreen()));

		// A release that ends a drag or a long click, or happens while the mouse is locked, must
		// not also act as a click.
		if (dragToleranceExceeded || longClick || lockMouse) {
			return;
		}
		// While clb.paint is set with an active selection, the release zooms to the selection area
		// and resets paint.
		if (STWTSupport.getInstance().clb.paint) {
			if (selectionActive) {
				STWTSupport.getInstance().clb.paint = false;

				STWTTrackerFunctions.animateZoom(selectionManagement.getSelectionArea(), e.getCanvas());

			} else if (!e.isConsumed()) {
				List<Element> list = e.getModel().getAllElementOnTarget(e.getX(), e.getY());
				if (list.size() != 0 && e.isButton1_Left()) {
					hit = true;
					//for anchorpoints and relations use the first connector on target instead
					Element el = list.get(0);
					// Anchor points and relations are replaced by the first connector in the hit
					// list, if there is one.
					if (el instanceof AnchorPoint || el instanceof Relation) {
						for (Element lElement : list) {
							if (ElementTypes.isConnector(lElement)) {
								el = lElement;
								break;
							}
						}
					}
					// Execute proper link behaviour.
					if (el instanceof Mousehole && !(el instanceof AnchorPoint)) {
						e.getModel().getMessageController().process(new MakeShowStepMessage(el));
					} else if (el instanceof AnchorPoint) {
						e.getModel().getMessageController().process(new MakeShowStepMessage(el.getInnerMousehole()));
					} else if (ElementTypes.isTextContainer(el) && ((TextContainer) el).getSpecification().getKey().equals("LINK")) {
						e.getModel().getMessageController().process(getMessageFactory(e.getModel()).createShowLinkMessage(el));
					} else {


						//el has to be in selection to be deselected
						if (selectionManagement.containsSelectedElement(el, false)) {
							// Deselect is only decided for elements already in the selection; for
							// a text container its parent's hit area is used.
							if (ElementTypes.isBasicElement(el) || ElementTypes.isFreeText(el)) {
								selectionManagement.setDeselect(STWTTrackerFunctions.isDeselectHit(el, e.getPoint()));
							} else if (ElementTypes.isTextContainer(el)){
								//use the parent of the text container
								if(el.hasParent()){
									selectionManagement.setDeselect(STWTTrackerFunctions.isDeselectHit(el.getParent(), e.getPoint()));
								}
							}
						}
						STWTTrackerFunctions.handleOnElementClicked(el, selectionManagement, e.getCanvas());
					}
				} else if (list.size() != 0 && e.isButton3_Right()) {
					STWTTrackerFunctions.zoomToElement(list.get(0), selectionManagement);
				} else if (e.isButton1_Left()) {
					//if there is a highlighted element, the first click clears it and the second clears the selection and zooms
					if (selectionManagement.getHighlightedElement() != null) {

						//add undo step
						selectionManagement.addUndoStep(null);
						//clear highlight
						selectionManagement.clearHighlightedElement();
						SeeMeContextFactory.getContext().getController().getModel().repaint();
					} else {

						selectionManagement.addUndoStep(null);

						//clear selection
						selectionManagement.clearSelectedElements(false);
						selectionManagement.clearSelectedElements(true);

						STWTTrackerFunctions.zoomToModel();

					}
				}

			}

		}
	}

	boolean selectionManagementInitialized = false;
	int hideMode = 1;

	/**
	 * Same focus-point zoom as in the deselect tracker; the step doubles above zoom 1 and again
	 * above zoom 2.
	 */
	private void zoomCenteredAtFocusPoint(IDocMouseEvent e, double zoomstep) {

		Point2D.Double currentViewCenter = e.getCanvas().getViewCenter();
		double oldzoom = e.getCanvas().getZoom();
		if(oldzoom >1){
			zoomstep*=2;
		}
		if(oldzoom >2){
			zoomstep*=2;
		}

		Point2D.Double documentZoomFocusPoint = e.getPoint();
		double newzoom = oldzoom + zoomstep;

		e.getCanvas().setVisible(false);
		e.getCanvas().setViewCenter(documentZoomFocusPoint);

		//small extra amount added to the new zoom when computing the move vector
		double extramove =0.01;

		// move vector when zooming only
		Point2D.Double absDistanceVector = new Point2D.Double((currentViewCenter.x - documentZoomFocusPoint.x) / (newzoom + extramove) * oldzoom, (currentViewCenter.y - documentZoomFocusPoint.y) / (newzoom + extramove) * oldzoom);
		// no scaling, used when the zoom did not change
		Point2D.Double notZoomedBackMoveVector = new Point2D.Double(currentViewCenter.x - documentZoomFocusPoint.x, currentViewCenter.y - documentZoomFocusPoint.y);


		SeeMeContextFactory.getContext().getSeeMeFrame().setZoom(newzoom);

		double currentzoom = e.getCanvas().getZoom();

		e.getCanvas().setVisible(true);

		if (currentzoom == oldzoom) {
			e.getCanvas().moveViewCenter(notZoomedBackMoveVector);
		} else {
			e.getCanvas().moveViewCenter(absDistanceVector);

		}
	}

	/**
	 * Unlike the deselect tracker, the event is not consumed here.
	 */
	public void mouseWheelMoved(IDocMouseEvent e){
		MouseWheelEvent mwe = (MouseWheelEvent) e.getMouseEvent();
		if (mwe.getWheelRotation() < 0) {
			zoomCenteredAtFocusPoint(e, 0.05);
		} else {
			zoomCenteredAtFocusPoint(e, -0.05);
		}

	}

	@Override
	public void mouseMoved(IDocMouseEvent e) {
		// get the element first
		Element el = e.getModel().getElementOnTarget(e.getX(), e.getY(), ElementSet.getElementSet_hideTrackerElements());

		// If the element is a link, make cursor represent a link.
		// Else show cursor based on mousehole element.
		setCursor(e, el);

		super.mouseMoved(e);
	}


	private void setCursor(IDocMouseEvent e, Element el) {
		if (el != null) {
			int cursor;
			// Cursor codes: 14 for links, 13 for mouseholes, 11 otherwise; nothing changes when no
			// element is under the mouse.
			if (ElementTypes.isTextContainer(el) && ((TextContainer) el).getSpecification().getKey().equals("LINK")) {
				cursor = 14;
			} else if (el instanceof Mousehole) {
				cursor = 13;
			} else {
				cursor = 11;
			}
			getController().setCanvasCursor(cursor);
		}
	}


	public Element getHighlightedElement() {
		return selectionManagement.getHighlightedElement();
	}

}
