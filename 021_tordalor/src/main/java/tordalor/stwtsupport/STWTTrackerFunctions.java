package tordalor.stwtsupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import plugins.Animation;
import plugins.STWTSupport;

import seeme.canvas.Canvas;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.commons.geo.Mathematics;
import seeme.commons.model.IElement;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Connector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.geometric.GeometricBasicModifier;
import seeme.model.structure.utils.Utils;
import seeme.system.SeeMeContextFactory;

import tordalor.animation.IAnimationFinishedListener;

/**
 * Class including several functions to support the tracking of elements for each mouse event.
 */
public class STWTTrackerFunctions {
	
	/**
	 * Zoom to all currently selected elements by calling animateZoom to animate the zoom motion of the canvas.
	 * 
	 * @param selectionManagement Manager of selected elements
	 * @param canvas CanvasLib canvas for zooming
	 */
	public static void zoomOnSelectedElements(SelectionManagement selectionManagement, Canvas canvas) {
		if (selectionManagement.selectedElementsIsEmpty()) {
			zoomToModel();
		} else {
			animateZoom(selectionManagement.getSelectedElementBounds(), canvas);
		}
	}
	
	// ======================================================================= 
	// Handling zoom animation
	// =======================================================================
	
	private static Rectangle2D.Double lastZoomRectangle = null;
	
	//Contains all objects observing the animation of the zoom
	static ArrayList<StwtAnimationFinishedListener> animationFinishedListener
							  = new ArrayList<StwtAnimationFinishedListener>();
	
	/**
	 * Interface for STWT tracking components to observe whether the zoom is currently executed or not.
	 */
	public interface StwtAnimationFinishedListener {
		public void onAnimationFinished();
	}
	/**
	 * Add a new component to the list of observers, which are interested in the zoom animation.
	 * 
	 * @param listener 
	 */
	public static void addAnimationFinishedListener(StwtAnimationFinishedListener listener) {
		animationFinishedListener.add(listener);
	}
	/**
	 * Remove a component from the list of observers, which were interested in the zoom animation.
	 * 
	 * @param listener
	 */
	public static void removeAnimationFinihedListener(StwtAnimationFinishedListener listener) {
		animationFinishedListener.remove(listener);
	}
	
	protected static void animateZoom(final Rectangle2D.Double rectBounds, Canvas canvas) {
		// Check if new zoom is different from old zoom
		if(canvas != null && lastZoomRectangle != null){
			Point2D.Double topRight = canvas.getViewTopRightPoint();
			Point2D.Double topLeft = canvas.getViewTopLeftDocPoint();
			Point2D.Double bottomLeft = canvas.getViewBottomLeft();
			// Skip the animation when the target rectangle already lies inside the visible view,
			// with the view edges widened outward to whole units by floor and ceil. The check only
			// runs once a previous zoom is recorded and a canvas was passed, so calls with a null
			// canvas always animate.
			if(	(Math.floor(topLeft.getX()) <= rectBounds.getX()) &&
			   (Math.ceil(topRight.getX()) >= (rectBounds.getMaxX())) &&	
			   (Math.ceil(bottomLeft.getY()) >= (rectBounds.getMaxY())) && 
			   (Math.floor(topLeft.getY()) <= rectBounds.getY())){
				SeeMeContextFactory.getContext().getController().getModel().repaint();
				return;
			}
		}
		
		// Animate zoom otherwise
		SelectionManagement.setZoomAnimationRunning(true);
		Animation.getAnimationInstance().getAnimationController()
			.startZA(rectBounds, new IAnimationFinishedListener() {
				@Override
				public void sendAnimationFinished() {
					// Runs when the animation reports it has finished. Painting is turned back on,
					// then observers are told, and only after that is the running flag cleared.
					STWTSupport.getInstance().clb.paint = true;
					//Inform registered observers that zoom has finished
					for (StwtAnimationFinishedListener listener : animationFinishedListener){
						listener.onAnimationFinished();
					}
					// The flag is cleared 100 ms later on a separate Timer thread, not
					// immediately. Each finished zoom creates a new Timer, and its repaint runs on
					// that timer thread.
					new Timer().schedule(new TimerTask() {
						@Override
						public void run() {
							SelectionManagement.setZoomAnimationRunning(false);
							SeeMeContextFactory.getContext().getController().getModel().repaint();
						}
					}, 100);
				}
			});
		// This is reached only when the animation was started. Skipped zooms return early and
		// leave the last rectangle unchanged.
		lastZoomRectangle = rectBounds;
	}
	
	protected static void zoomToModel() {
		// Clearing this first makes the containment check in animateZoom skip. The call below also
		// passes a null canvas, which skips the check on its own.
		lastZoomRectangle = null;
		Rectangle2D.Double docBounds = SeeMeContextFactory.getContext().getMainView().getModel().getBounds();
		// Grows the model bounds by a 50-unit margin on every side. For example, bounds at (0,0)
		// with size 200x100 become (-50,-50) with size 300x200.
		docBounds.x -= 50;
		docBounds.y -= 50;
		docBounds.width += 100;
		docBounds.height += 100;
		STWTSupport.getInstance().removeAllCLButtons();
		SeeMeContextFactory.getContext().getController().getModel().deselectElements();
		animateZoom(docBounds, null);
		// Cleared again afterwards, so a zoom to the whole model is never recorded as the last
		// zoom rectangle.
		lastZoomRectangle = null;
	}
	
	/**
	 * Remove element from the selected elements and zoom on remaining selected elements.
	 * If the element is a text container, remove its parent instead.
	 * 
	 * @param el
	 * @param selectionManagement
	 * @param zoom
	 */
	protected static void removeElementIfPossible(Element el, SelectionManagement selectionManagement, boolean zoom) {
		// Text containers are never removed themselves; the removal goes to their parent. A text
		// container without a parent is ignored.
		if (ElementTypes.isTextContainer(el)) {
			if (el.hasParent())
				removeElementIfPossible(el.getParent(), selectionManagement, zoom);
			return;
		} else {
			selectionManagement.removeElementFromSelected(el, true);
			//Only zoom if zoom-parameter is true. Else zoomOnSelectedElements will be called after all elements are removed
			if (zoom)
				zoomOnSelectedElements(selectionManagement, null);
		}
		
	}
	
	// =======================================================================
	// Handling mouse behaviour
	// =======================================================================

	/**
	 * Move the viewpoint of the canvas depending on the current mouse position.
	 * 
	 * @param lastPoint
	 * @param e   MouseEvent caused by mouse position
	 */
	protected static void moveView(Point2D.Double lastPoint, IDocMouseEvent e) {
		if (lastPoint != null) {
			Point2D.Double newPoint = e.getPoint();
			// The vector points from the new mouse position back to the last one.
			Point2D.Double moveVector = new Point2D.Double(lastPoint.x - newPoint.x,
					lastPoint.y - newPoint.y);
			// newPoint plus (lastPoint - newPoint) is just lastPoint again, so lastPoint keeps its
			// value.
			lastPoint.setLocation(new Point2D.Double(newPoint.getX() + moveVector.getX(),
					newPoint.getY() + moveVector.getY()));
			e.getCanvas().moveViewCenter(moveVector);
		}
	}

	// =======================================================================
		// For selecting elements
	// =======================================================================
	
	/**
	 * When mouse-clicked on element, update the selected elements if the element is a selectable element
	 * and zoom onto selected elements afterwards.
	 * 
	 * @param el
	 * @param selectionManagement
	 * @param canvas
	 */
	protected static void handleOnElementClicked(Element el, SelectionManagement selectionManagement, Canvas canvas) {
		// Relations skip the selectable check; every other element must be selectable or the click
		// is ignored.
		if (!ElementTypes.isRelation(el) && !selectionManagement.isSelectableElement(el))
			return;
		if (ElementTypes.isAnchorPoint(el)) {
			AnchorPoint ap = (AnchorPoint) el;
			handleOnElementClicked(ap.getRelation(), selectionManagement, canvas);
			return;
		} else if (ElementTypes.isComment(el)) {
			selectionManagement.addElementToSelected(el, true);
			if (el.hasParent())
				selectionManagement.addElementToSelected(el.getParent(), false);
		} else if (ElementTypes.isTextContainer(el) && !ElementTypes.isFreeText(el)) {
			if (el.hasParent())
				handleOnElementClicked(el.getParent(), selectionManagement, canvas);
			return;
		} else if (ElementTypes.isConnector(el)) {
			Connector connector = (Connector) el;
			// A connector click toggles as a whole: the connector and the elements at both ends of
			// all its relations are selected or deselected together. The connector's own current
			// state decides which way.
			boolean alreadySelected = selectionManagement.containsSelectedElement(connector, false);
			Vector<Relation> relations = connector.getAllRelations();
			for (Relation rel : relations) {
				Element el1 = rel.getAnchorPoint1().getElementOnThisSide();
				Element el2 = rel.getAnchorPoint2().getElementOnThisSide();
				if (!alreadySelected) {
					selectionManagement.addElementToSelected(el1, false);
					selectionManagement.addElementToSelected(el2, false);
				} else {
					selectionManagement.removeElementFromSelected(el1, false);
					selectionManagement.removeElementFromSelected(el2, false);
				}
			}
			if (!alreadySelected) {
				// Only this last call passes true; the end elements before it pass false.
				selectionManagement.addElementToSelected(connector, true);
			} else {
				selectionManagement.removeElementFromSelected(connector, true);
			}
		} else if (ElementTypes.isRelation(el)) {
			boolean isOrphan = false; 
			boolean isOrphanRemoved = false;
			Relation rel = (Relation) el;
			Object elementOnThisSide, elementOnThisSide1;
			// Orders the two ends so that elementOnThisSide is the end that is not the head. When
			// anchor point 2 is the head, that is the element at anchor point 1.
			if (rel.getAnchorPoint2().isHead()) {
				elementOnThisSide = rel.getAnchorPoint1()
						.getElementOnThisSide();
				elementOnThisSide1 = rel.getAnchorPoint2()
						.getElementOnThisSide();
			} else {
				elementOnThisSide = rel.getAnchorPoint2()
						.getElementOnThisSide();
				elementOnThisSide1 = rel.getAnchorPoint1()
						.getElementOnThisSide();
			}

			//check if one of the elements is a canvasconnector
			if (ElementTypes.isCanvasConnector((IElement)elementOnThisSide)
					|| ElementTypes
							.isCanvasConnector((IElement) elementOnThisSide1)){
				isOrphan = true; //the relation is a orphan relation
				// --> orphan relations will be selected with their parent
				
				//add relation childs, to check if relation has a timeline child
				for (Element child : rel.getChilds()) {
					// Children are handled before the ends are replaced, so a timeline child's
					// selection is processed first.
					handleOnElementClicked(child,selectionManagement, canvas);
				}

				//update elementOnSides: a canvasconnector side is replaced by its anchorpoint
					if (rel.getAnchorPoint2().isHead()) {
						elementOnThisSide = ElementTypes
								.isCanvasConnector(rel.getAnchorPoint1()
										.getElementOnThisSide()) ? rel
								.getAnchorPoint1() : rel.getAnchorPoint1()
								.getElementOnThisSide();
						elementOnThisSide1 = ElementTypes
								.isCanvasConnector(rel.getAnchorPoint2()
										.getElementOnThisSide()) ? rel
								.getAnchorPoint2() : rel.getAnchorPoint2()
								.getElementOnThisSide();
	
					} else {
						// In this branch elementOnThisSide still holds the element at anchor point
						// 2, so testing it is the same as testing anchor point 2's element.
						elementOnThisSide = ElementTypes
								.isCanvasConnector((IElement) elementOnThisSide) ? rel
								.getAnchorPoint2() : rel.getAnchorPoint2()
								.getElementOnThisSide();
						elementOnThisSide1 = ElementTypes
								.isCanvasConnector((IElement) elementOnThisSide1) ? rel
								.getAnchorPoint1() : rel.getAnchorPoint1()
								.getElementOnThisSide();
					}
				}
				
			//if relation is an orphan relation with aTLDs as parent
			if (isOrphan //orphan relation
					&& selectionManagement.containsSelectedElement(		
							(Element)elementOnThisSide, false)
					&& selectionManagement.containsSelectedElement(
							(Element)elementOnThisSide1, false)){	//parent elements are selected

				//deselect the element which shall be on the timeline
				//select relation as part of canvasconnectorlt.
				Object o = ElementTypes.isAnchorPoint((IElement)elementOnThisSide)
						? elementOnThisSide : elementOnThisSide1;

				//select relation and timeline child
				for (Element child: rel.getChilds()){
					handleOnElementClicked(child,selectionManagement, canvas);
				}
				// The chosen end is deselected after the children have been handled.
				selectionManagement.removeElementFromSelected((Element)o, true);

				//if relation is not an orphan relation but both adjacent elements are selected:
				//deselect elementOnThisSide
			} else if (selectionManagement.containsSelectedElement(
					(Element) elementOnThisSide, false)
					&& selectionManagement.containsSelectedElement(
							(Element) elementOnThisSide1, false)) {
					// Both ends are already selected, so clicking the relation deselects the tail
					// end.
					selectionManagement.removeElementFromSelected(
							(Element) elementOnThisSide, true);
			//if one adjacent element is selected, select also the other
			} else if (selectionManagement.containsSelectedElement(
					(Element) elementOnThisSide, false)) {
				selectionManagement.addElementToSelected(
						(Element) elementOnThisSide1, true);
			} else if (selectionManagement.containsSelectedElement(
					(Element) elementOnThisSide1, false)) {
				selectionManagement.addElementToSelected(
						(Element) elementOnThisSide, true);
			//if none of the adjacent elements is selected yet, select both
			} else {
				// Only the second add passes true; the first passes false.
				selectionManagement.addElementToSelected(
						(Element) elementOnThisSide, false);
				selectionManagement.addElementToSelected(
						(Element) elementOnThisSide1, true);
			}
		} else if (selectionManagement.containsSelectedElement(el, false)) {
			// An element that is already selected is either deselected, if the deselect mode is
			// on, or made the highlighted element and shown with its button. The deselect mode is
			// reset after one use.
			if (selectionManagement.isDeselect()) {
				selectionManagement.removeElementFromSelected(el, true);
				selectionManagement.setDeselect(false);
			} else if (selectionManagement.getHighlightedElement() != el) {
				selectionManagement.setHighlightedElement(el);
				selectionManagement.getSelectedSTWTelement(el).setDrawButton(true);
			}
		} else {
			selectionManagement.addElementToSelected(el, true);
		}
		// Skipped by the anchor point and text container branches, because their recursive call
		// already zooms.
		zoomOnSelectedElements(selectionManagement, canvas);
	}
	
	/**
	 * Add the element to the selected elements and zoom on the set of all selected elements.
	 * 
	 * @param el
	 * @param selectionManagement
	 */
	protected static void addElementIfPossible(Element el, SelectionManagement selectionManagement) {
		selectionManagement.addElementToSelected(el, true);
		zoomOnSelectedElements(selectionManagement, null);
	}

	//Select only the given element (or the element it belongs to) and zoom to it, if it is selectable.
	protected static void zoomToElement(Element el, SelectionManagement selectionManagement) {
		// Anchor points, text containers, relations and non-basic modifiers are redirected to a
		// related element. Only the last branch replaces the selection with a single element.
		if (!ElementTypes.isRelation(el) && !selectionManagement.isSelectableElement(el))
			return;
		else if (ElementTypes.isAnchorPoint(el)) {
			AnchorPoint ap = (AnchorPoint) el;
			zoomToElement(ap.getRelation(), selectionManagement);
		} else if (ElementTypes.isTextContainer(el)) {
			if (el.hasParent())
				zoomToElement(el.getParent(), selectionManagement);
			return;
		} else if (ElementTypes.isRelation(el)) {
			Relation rel = (Relation) el;
			Element el1, el2;
			if (rel.getAnchorPoint2().isHead()) {
				el1 = rel.getAnchorPoint1().getElementOnThisSide();
				el2 = rel.getAnchorPoint2().getElementOnThisSide();
			} else {
				el1 = rel.getAnchorPoint2().getElementOnThisSide();
				el2 = rel.getAnchorPoint1().getElementOnThisSide();
			}
			if (selectionManagement.containsSelectedElement(el1, false)
					&& selectionManagement.containsSelectedElement(el2, false)) {
				// In every case but one, the head end is the target. The tail is used only when
				// the head alone is selected.
				zoomToElement(el2, selectionManagement);
			} else if (selectionManagement.containsSelectedElement(el1, false)) {
				zoomToElement(el2, selectionManagement);
			} else if (selectionManagement.containsSelectedElement(el2, false)) {
				zoomToElement(el1, selectionManagement);
			} else {
				zoomToElement(el2, selectionManagement);
			}
		} else if (ElementTypes.isModifier(el)	&& !ElementTypes.isBasicModifier(el)){
				Modifier mod = (Modifier) el;
				// Non-basic modifiers zoom to their parent, which is cast to Element.
				Element par = (Element)mod.getParent();
				zoomToElement(par, selectionManagement);
		} else {
			selectionManagement.clearSelectedElements(false);
			selectionManagement.addElementToSelected(el, true);
			zoomOnSelectedElements(selectionManagement, null);
		}
		
	}
	
	/**
	 * Checks whether the mouse is over the deselect-button of an element or not.
	 * 
	 * @param el
	 * @param point
	 * @return True if mouse is over deselect-button.
	 */
	public static boolean isDeselectHit(Element el, Point2D point) {
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
		
		//Calculate view-coordinates and rectangle for elements aFT, aME, aTL
		//for basic modifiers and for roles
		Rectangle2D bounds = el.getBounds();
		// The cross size is 15 rem. Above 1x zoom it stays at its screen size; below 1x it shrinks
		// with the zoom. For example, at zoom 0.5 it becomes 7.5 rem.
		double sizeCross = 15 * Utils.getRem();
		if (trans.getZoom() < 1) {
			sizeCross *= trans.getZoom();
		}
		double offset = trans.toView(5 * Utils.getRem());
		// By default the button sits in the top-right corner of the bounds, in view coordinates,
		// inset by offset.
		double x = trans.toView(bounds.getMaxX()) - sizeCross - offset;
		double y = trans.toView(bounds.getMinY()) + offset;
		if (ElementTypes.isRole(el)) {
			// For roles, a line from far to the right aims at the outline, and the button is
			// placed where the line meets the ellipse.
			Line2D.Double line = new Line2D.Double(
					trans.toView(bounds.getMaxX()) + 500, y,
					trans.toView(bounds.getMaxX()) - 10, y + 10);
			Point2D intersectionPoint = Mathematics.ellipseLineIntersect(
					trans.toView(bounds), line);
			// If the line misses the ellipse, the point falls back to the top centre of the
			// bounds. These are model coordinates, not converted to view.
			if (Double.isNaN(intersectionPoint.getX())) {
				intersectionPoint.setLocation(bounds.getX()
						+ bounds.getWidth() / 2, bounds.getY());
			}
			x = intersectionPoint.getX() - sizeCross - offset;
			y = intersectionPoint.getY() + offset;
		} else if (ElementTypes.isBasicModifier(el)) {
			Point ap = trans
					.toView(((GeometricBasicModifier)el.getGeometricComponent())
							.getPointOnOutline(new Point2D.Double(bounds
									.getMaxX(), bounds.getMinY())));
			x = ap.getX() - sizeCross - offset;
		} else if (ElementTypes.isFreeText(el)) {
			// Free text places the button outside the corner, shifted out by twice the offset.
			x = x + 2 * offset;
			y = y - 2 * offset;
		}
		
		//enlarged area surrounding the deselect-button
		double offsetArea = 3 * offset;
		double sizeArea = sizeCross + offsetArea;
		x = x - offsetArea/2;
		y = y - offsetArea/2;
		Rectangle2D buttonArea = new Rectangle2D.Double(x, y, sizeArea, sizeArea);
		Point2D originalPoint = point;
		trans.toView(point);
		boolean buttonHit = buttonArea.contains(trans.toView(point));
		
		// The hit area is drawn straight onto the main view's graphics each time this check runs.
		Graphics2D g = SeeMeContextFactory.getContext().getMainView().getGraphics();
		g.setColor(new Color(0,0,0,150));
		g.setStroke(new BasicStroke(.5f));
		g.draw(buttonArea);
		return buttonHit;
	}

}
