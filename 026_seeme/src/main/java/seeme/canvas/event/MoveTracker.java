/*
 * Moves the selected model elements and dividers on the canvas, by mouse drag or by arrow keys,
 * and records the result as messages and an undo step when the move ends. While dragging,
 * mouseDragged measures a delta from the last grid-snapped point and applies it at once with
 * moveFast to elements, comment nose tips and dividers. mouseReleased, or destroy if a drag was
 * open without a release, sends DragEndMessage, final positions and divider segment positions,
 * then hands control back to the previous tracker. Arrow keys step through moveByValue, and a
 * timer later delivers a synthetic release event with click count -1. A single modifier takes its
 * own path through handleModifierDrag and handleModifierRelease, which swap it with a temporary
 * basic modifier and decide on release whether to snap, convert or delete.
 */
package seeme.canvas.event;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.commons.message.IMessage;
import seeme.commons.model.event.JustRepaintEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.ChangeCommentMessageWithPosition;
import seeme.controller.message.DragEndMessage;
import seeme.controller.message.DragMoveMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.Specificator;
import seeme.model.structure.TextContainer;
import seeme.model.structure.geometric.GeometricComment;
import seeme.system.SeeMeContextFactory;

/**
 * This Tracker provides the functionality to move elements in a model.
 *
 */
public class MoveTracker extends Tracker {
	
	private static final Logger LOGGER = Logger.getLogger(MoveTracker.class);

	/**
	 * Delay in milliseconds between an arrow key release and the synthetic mouse release. A key
	 * press within this time cancels the pending release, so a run of presses forms one move.
	 */
	private static final int ARROWRELEASEDELAY = 500;
	
	/**
	 * Tracker put back on the controller when the move ends, in both mouseReleased and destroy.
	 */
	private Tracker previousTracker;

	/*
	 * Step for moving with arrowkeys when the grid is not active
	 */
	static final int MOVEVALUE = 8;

	/*
	 * Selection diameter around the NoseTip
	 */
	public static int selectThreshold = 55;
	
	/**
	 * Elements being moved. filter trims the list passed in by the caller. On each drag, key step
	 * and release the field is reassigned to a new filtered list, so later removals no longer
	 * touch the caller's list.
	 */
	private List<Element> selectedElements;
	private List<Divider> selectedDivider;			//Divider are moved together with the elements
	
	/**
	 * Passed to every moveFast call. selected holds the chosen basic elements, super modifiers,
	 * basic modifiers and anchor points. notSelected holds the unselected elements of the first
	 * three kinds plus the model's canvas connector. Both are filled only by the mouse
	 * constructor.
	 */
	private Set<Element> selected;		// Set of selected elements
	private Set<Element> notSelected;	// Set of all (sub)elements which are not
										// selected
	private HashSet<Element> transElements;
		
	/**
	 * Returns the field itself. After the first drag or key step, this is the filtered copy rather
	 * than the list given to the constructor.
	 */
	public List<Element> getSelectedeElements() {
		return selectedElements;
	}
	
	/**
	 * Used, when an Modifier is being moved. Holds the BasicModifier created while a snapped Modifier is unsnapped.
	 */
	private BasicModifier unsnappedModifier = null; 

	/**
	 * Used, when an Modifier is being moved. Holds the Modifier which is snapped to another Object 
	 */
	private Modifier snappedModifier = null; 
	
	/**
	 * Grid-snapped position of the previous drag event. Left-button deltas are measured from it,
	 * and it is updated at the end of each drag.
	 */
	private Point2D.Double lastPoint;
	/**
	 * Grid-snapped position where the drag began. Right-button drags compare against it to lock
	 * the movement to one axis.
	 */
	private Point2D.Double startPoint;
	
	private boolean firstBacksnap = false; //when set, the next drag of a BasicModifier first centers it on the mouse position
	
	/**
	 * True once the selection has been made transparent for this move, so setSelectionTransparent
	 * runs only once per move. It is reset when the move ends.
	 */
	private boolean isSelectionTransparent;
	/**
	 * Whether a drag with the right mouse button currently moves along the x axis.
	 */
	private boolean parallelToX = false;
	
	ArrayList<Element> toDelete = new ArrayList<Element>();
	
	/**
	 * Creates a new MoveTracker. Given  selected represents the selected elements.
	 * in the given IDocMouseEvent defines the starting point.
	 * @param controller MoveTracker's Controller
	 * @param previousTracker tracker which is restored after the move
	 * @param selectedElements elements which will move
	 * @param selectedDivider divider which will move
	 * @param e the IDocMouseEvent which triggered this tracker
	 */
	public MoveTracker(Controller controller, Tracker previousTracker, List<Element> selectedElements, List<Divider> selectedDivider, IDocMouseEvent e) { 
		super(controller);
		this.lastEvent = null;
		this.previousTracker = previousTracker;
		
		this.selectedElements = selectedElements;
		this.selectedDivider = selectedDivider;
		
		// The start point is snapped to the grid, so the first drag delta is measured between grid
		// points.
		lastPoint = this.getGridController().griddifyPoint(e.getPoint());
		startPoint = lastPoint;
		selected = new HashSet<Element>();
		notSelected = new HashSet<Element>();

		// filter has to run before fillSelectionMaps. Otherwise dropped mouseholes, text
		// containers and anchor points would still land in the selected set.
		filter();
		fillSelectionMaps(e.getModel());
		
		// A lone modifier is kept as snappedModifier. The modifier drag and release handlers swap
		// it with a basic modifier copy and read it back from here.
		if (selectedElements.size() == 1 && selectedElements.get(0) instanceof Modifier) {
			snappedModifier = (Modifier) selectedElements.get(0);
		}

		// With the grid on, elements are first snapped to grid positions, so grid-sized drag
		// deltas keep them aligned.
		if (getGridController().isGridActive()) {
			griddifyElements(e.getModel());
		}

		// mouseDragged tests for a nose tip grab only while this flag is true, which is on the
		// first drag event.
		firstDrag = true;

		LOGGER.debug("MoveTracker created.");
	}
	
	// this constructor is for keyevents only
	MoveTracker(Controller controller, Tracker previousTracker, List<Element> selectedElements, List<Divider> selectedDivider, ActionEvent e) { 
		super(controller);
		this.lastEvent = null;
		this.previousTracker = previousTracker;
		
		this.selectedElements = selectedElements;
		this.selectedDivider = selectedDivider;
		
		// An ActionEvent carries no point, so no start point is griddified here. Keyboard steps go
		// through moveByValue, which reads neither lastPoint nor startPoint.
		startPoint = lastPoint;
		selected = new HashSet<Element>();
		notSelected = new HashSet<Element>();

		// Unlike the mouse constructor, no selection maps are filled and no grid pass runs.
		// moveFast therefore receives empty sets for keyboard moves.
		filter();
		
		if (selectedElements.size() == 1 && selectedElements.get(0) instanceof Modifier) {
			snappedModifier = (Modifier) selectedElements.get(0);
		}
		
		firstDrag = true;
		
		LOGGER.debug("MoveTracker created.");
	}
	
	/**
	 * Step directions for moveWithArrowKeys. DOWN and RIGHT add to y and x in model coordinates;
	 * UP and LEFT subtract.
	 */
	public static enum ARROWDIRECTION {
		DOWN, UP, LEFT, RIGHT
	}
	
	/**
	 * Starts a move
	 * This Method starts moving the element in the given direction
	 * A pending release timer is cancelled here
	 * @param direction Direction to move the elements
	 */
	public void moveWithArrowKeys(ARROWDIRECTION direction) {
		// Cancelling a pending release keeps repeated presses inside one move. Only the release
		// after the last key ends it.
		if (moveReleaseTimer != null) {
			moveReleaseTimer.cancel();
			moveReleaseTimer = null;
		}
		
		// The step is one grid unit when the grid is on. Otherwise it is MOVEVALUE divided by the
		// zoom, so the move is about 8 screen pixels, and the cast truncates it. For example, zoom
		// 2.0 gives 4 model units and zoom 3.0 gives (int) 2.67 = 2.
		int moveValue = (int) (this.getGridController().isGridActive() ? this.getGridController().getGrid()
				: MOVEVALUE / this.getController().getView().getZoom());
		
		switch(direction) {
		case DOWN:
			this.moveByValue(0, moveValue);
			break;
		case UP:
			this.moveByValue(0, -moveValue);
			break;
		case LEFT:
			this.moveByValue(-moveValue, 0);
			break;
		case RIGHT:
			this.moveByValue(moveValue, 0);
			break;
		}
	}
	
	/**
	 * Timer that delivers the synthetic release, or null when none is pending. java.util.Timer
	 * runs its task on its own background thread, not on the event dispatch thread.
	 */
	Timer moveReleaseTimer = null;
	
	/**
	 * Leading edge the moved items reach in this key step, in the direction of motion, used as the
	 * autoscroll target. Both stay null until an element or divider sets them.
	 */
	Integer valueForAutoscrollX;
	Integer valueForAutoscrollY;
	/**
	 * Finishes the move executed with arrowkeys
	 * This method is called, when the arrow-key used to start the move is raised.
	 * The release is delayed by a timer, which is cancelled if another arrow key is pressed before it runs.
	 */
	public void moveWithArrowKeysFinished() {
		// The model comes from the global context, because a key event carries no model.
		Model model = SeeMeContextFactory.getContext().getController().getModel();
		
		// An undo step is made on each key release. mouseReleased, called later by the timer,
		// makes another.
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
		
		if (moveReleaseTimer != null) {
			moveReleaseTimer.cancel();
		}
		
		// A fresh Timer is needed, because a cancelled java.util.Timer accepts no further tasks.
		moveReleaseTimer = new Timer();
		
		moveReleaseTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				model.fireModelChanged(new JustRepaintEvent(model));
				
				//create realease event
				FakeIDocMouseEvent fakeEvent = new FakeIDocMouseEvent();
				
				// A click count of -1 marks the release as synthetic, and mouseReleased drops
				// element and relation modifiers for it. No canvas is set, so
				// handleModifierRelease returns at once. getPoint is null, so mouseReleased uses
				// each element's centre instead.
				fakeEvent.setClickCount(-1);
				fakeEvent.setModel(model);
				
				// Runs on the timer's thread after the delay, completing the move as a mouse
				// release would.
				MoveTracker.this.mouseReleased(fakeEvent);
			}
		}, ARROWRELEASEDELAY);
	}
	
	/**
	 * Moves the selected elements and dividers by the given values
	 * @param dx The x difference
	 * @param dy The y difference
	 */
	public void moveByValue(int dx, int dy) {
		// Reset on every call, so the autoscroll target reflects only this step.
		valueForAutoscrollX = null;
		valueForAutoscrollY = null;
		
		if (!isSelectionTransparent) {
			this.transElements = TrackerUtils.setSelectionTransparent(selectedElements);
			isSelectionTransparent = true;
		}
		
		Model model = SeeMeContextFactory.getContext().getController().getModel();
		
		// After this reassignment, iterator.remove below edits the filtered copy, not the caller's
		// list.
		selectedElements = filterDeletedElements(selectedElements);
		
		// With nothing left to move, the method returns before any autoscroll or repaint.
		if (selectedElements.size() + selectedDivider.size() == 0) return;
		
		for (Iterator<Element> iterator = selectedElements.iterator(); iterator
				.hasNext();) {
			Element elem = iterator.next();
			// Element modifiers, relation modifiers and relations are removed from
			// selectedElements for the rest of the move. Later steps and the release then neither
			// move nor position them.
			if (ElementTypes.isElementModifier(elem) || ElementTypes.isRelationModifier(elem) || ElementTypes.isRelation(elem)) {
				iterator.remove();
				continue;
			}
			
			// The message gets the whole selection and this element's target position. If it
			// reports that alignment happened, the loop stops, and this and all later elements
			// stay put for this step.
			IMessage myMessage = new DragMoveMessage(selectedElements, elem.getX() + dx, elem.getY() + dy);
			
			model.getMessageController().process(myMessage);
			
			if (((DragMoveMessage)myMessage).isWasAligned()) {
				break;
			}
			
			// An element refusing the delta is skipped but stays in the selection for later steps.
			if(!elem.isMoveable(dx, dy))
				continue;
			
			double oldY = elem.getY();
			double oldX = elem.getX();
			
			// The target is grid-snapped, and the applied delta is the snapped target minus the
			// old position. For example, if the grid snaps 33 to 30, an element at x 23 moved by
			// 10 actually moves 7.
			Point2D.Double p = this.getGridController().griddifyPoint(new Point2D.Double(oldX + dx, oldY + dy));
			
			elem.moveFast(p.getX() - oldX, p.getY() - oldY, selected,
					notSelected);
			
			double elemValue;
			
			// For a non-negative dx the right edge furthest right is kept, otherwise the left edge
			// furthest left. For example, elements spanning 0..50 and 100..120 moving right give
			// 120.
			if (dx >= 0) {
				elemValue = elem.getX() + elem.getWidth();
				
				if (valueForAutoscrollX == null || elemValue > valueForAutoscrollX) {
					valueForAutoscrollX = (int) elemValue;
				}
			} else {
				elemValue = elem.getX();
				
				if (valueForAutoscrollX == null || elemValue < valueForAutoscrollX) {
					valueForAutoscrollX = (int) elemValue;
				}
			}
			
			if (dy >= 0) {
				elemValue = elem.getY() + elem.getHeight();
				
				if (valueForAutoscrollY == null || elemValue > valueForAutoscrollY) {
					valueForAutoscrollY = (int) elemValue;
				}
			} else {
				elemValue = elem.getY();
				
				if (valueForAutoscrollY == null || elemValue < valueForAutoscrollY) {
					valueForAutoscrollY = (int) elemValue;
				}
			}
		}
			
		for(Divider div : selectedDivider){
			// Vertical swimlane dividers ignore dy and horizontal ones ignore dx. The first entry
			// of each tuple is the reference point that is grid-snapped.
			int nDy = div.isVertSwimlane() ? 0 : dy;
			int nDx = div.isHorizSwimlane() ? 0 : dx;
			double oldY = div.getPositionable().getYTuple()[0];
			double oldX = div.getPositionable().getXTuple()[0];
			
			Point2D.Double p = this.getGridController().griddifyPoint(new Point2D.Double(oldX + nDx, oldY + nDy));
			div.getPositionable().move(p.getX() - oldX, p.getY() - oldY);
			
			// Dividers extend the autoscroll target the same way, using tuple entry 1 as the far
			// end and entry 0 as the near end. A horizontal swimlane sets x to -1 only when x is
			// still unset, so the check below can pass.
			if (!div.isHorizSwimlane()) {
				if (dx >= 0) {
					int temp = (int) div.getPositionable().getXTuple()[1];
					valueForAutoscrollX = valueForAutoscrollX != null && temp <= valueForAutoscrollX ? valueForAutoscrollX : temp;
				} else {
					int temp = (int) div.getPositionable().getXTuple()[0];
					valueForAutoscrollX = valueForAutoscrollX != null && temp >= valueForAutoscrollX ? valueForAutoscrollX : temp;
				}
			} else {
				valueForAutoscrollX = valueForAutoscrollX != null ? valueForAutoscrollX : -1;
			}
			
			if (!div.isVertSwimlane()) {
				if (dy >= 0) {
					int temp = (int) div.getPositionable().getYTuple()[1];
					valueForAutoscrollY = valueForAutoscrollY != null && temp <= valueForAutoscrollY ? valueForAutoscrollY : temp;
				} else {
					int temp = (int) div.getPositionable().getYTuple()[0];
					valueForAutoscrollY = valueForAutoscrollY != null && temp >= valueForAutoscrollY ? valueForAutoscrollY : temp;
				}
			} else {
				valueForAutoscrollY = valueForAutoscrollY != null ? valueForAutoscrollY : -1;
			}
		}
		
		// Autoscroll runs only when both coordinates are known. The fake event carries the target
		// in originalPoint and the view as its canvas.
		if (valueForAutoscrollX != null && valueForAutoscrollY != null) {
			FakeIDocMouseEvent fakeEvent = new FakeIDocMouseEvent();
			
			fakeEvent.setClickCount(-1);
			fakeEvent.setOriginalPoint(new Point(valueForAutoscrollX, valueForAutoscrollY));
			fakeEvent.setCanvas(SeeMeContextFactory.getContext().getController().getView());
			
			autoScroll(fakeEvent);
		}
		
		model.repaint();
	}
	
	/**
	 * Filters out the Elements from the selectedElemtens list, which should not
	 * be moved.
	 */
	private void filter() {
		// Removals are collected and applied after the loop, because removing during a for-each
		// over an ArrayList throws ConcurrentModificationException.
		List<Element> toRemove = new ArrayList<Element>();
		for (Element e : selectedElements) {
			boolean remove = false;
			// Cardinality containers are always kept. The four mousehole kinds are always dropped.
			if (ElementTypes.isCardinalityContainerOfElement(e)
					|| ElementTypes.isCardinalityContainerOfRelation(e)) {
				remove = false;
			} else if (ElementTypes.isVaguenessMousehole(e)
					|| ElementTypes.isInnerMousehole(e)
					|| ElementTypes.isInnerMouseholeOfAnchorPoint(e)
					|| ElementTypes.isInnerMouseholeOfSpecificator(e)) {
				remove = true;
			} else if (ElementTypes.isTextContainer(e)) {
				// A text container is dropped when its parent is also in the list. The FREETEXT
				// check runs second and overrides that, so free text is always kept.
				if (selectedElements.contains(e.getParent()))
					remove = true;
				if (((TextContainer) e).getSpecification().getKey().equals(
						"FREETEXT"))
					remove = false;
			} else if (ElementTypes.isAnchorPoint(e)) {
				// An anchor point is dropped when its parent is in the model selection. It is also
				// dropped when it sits on a specificator whose parent relation has either end
				// anchor point selected.
				if (e.getModel().isInSelection(e.getParent()))
					remove = true;
				if (ElementTypes.isSpecifier(e.getParent())) {
					Specificator s = (Specificator) e.getParent();
					if (ElementTypes.isRelation(s.getParent())) {
						Relation r = (Relation) s.getParent();
						Model model = r.getModel();
						if (model.isInSelection(r.getAnchorPoint1())
								|| model.isInSelection(r.getAnchorPoint2())) {
							remove = true;
						}
					}
				}
			}
			if (remove)
				toRemove.add(e);
		}
		// removeAll changes the list object passed to the constructor, not a copy.
		selectedElements.removeAll(toRemove);
		
	}
	
	/**
	 * Filles the two selection maps out of the given selectedElements.
	 * @param model The model to which the elements belong, needed for connector.
	 */
	private void fillSelectionMaps(Model model) {
		// Walks every model element once. The canvas connector is added for each unselected
		// element, but the set keeps only one copy. Anchor points are only ever placed in
		// selected.
		for (Element e : model.getAllElements()) {
			if (selectedElements.contains(e)) {
				if (ElementTypes.isBasicElement(e)
						|| ElementTypes.isSuperModifier(e)
						|| ElementTypes.isBasicModifier(e)
						|| ElementTypes.isAnchorPoint(e)) {
					selected.add(e);
				}
			} else {
				if (ElementTypes.isBasicElement(e)
						|| ElementTypes.isSuperModifier(e)
						|| ElementTypes.isBasicModifier(e)) {
					notSelected.add(e);
					notSelected.add(e.getModel().getCanvasConnector());
				}
			}
		}
	}

	/**
	 * Griddifies the selected elements.
	 */
	private void griddifyElements(Model model) {
		// Modifiers and relations are skipped here, as in moveByValue.
		for (Element e : selectedElements) {
			if (ElementTypes.isElementModifier(e)
					|| ElementTypes.isRelationModifier(e)
					|| ElementTypes.isRelation(e))
				continue;

			// Connectors snap by their centre: the centre is grid-snapped and the top-left rebuilt
			// from it. For example, a connector 20 wide at x 13 has its centre at 23, which is
			// snapped.
			if (ElementTypes.isConnector(e)) {
				Point2D.Double currentLocation = new Point2D.Double(e
						.getX()
						+ e.getWidth() / 2, e.getY() + e.getHeight() / 2);
				Point2D.Double griddifiedLocation = this.getGridController()
						.griddifyPoint(currentLocation);

				model.getMessageController().process(
						new SetPositionsMessage(e, griddifiedLocation.x
								- e.getWidth() / 2, griddifiedLocation.y
								- e.getHeight() / 2, false));
			} else if (ElementTypes.isTextContainer(e) && !ElementTypes.isFreeText(e)) {
				// Non-free text containers snap with a 6-unit inset: the point 6 above and left of
				// the top-left is snapped, and 6 is added back.
				Point2D.Double currentLocation = new Point2D.Double(e.getX() - 6, e.getY() - 6);
				Point2D.Double griddifiedLocation = this.getGridController()
						.griddifyPoint(currentLocation);
				
				model.getMessageController().process(
						new SetPositionsMessage(e, griddifiedLocation.x + 6, griddifiedLocation.y + 6, false));
			} else if(ElementTypes.isFreeText(e)) {
				Point2D.Double currentLocation = new Point2D.Double(e.getX ()+0, e.getY ()+0);
				Point2D.Double griddifiedLocation = this.getGridController().griddifyPoint(currentLocation);
				
				model.getMessageController().process(
						new SetPositionsMessage(e, griddifiedLocation.x, griddifiedLocation.y, false));
			} else {
				Point2D.Double currentLocation = new Point2D.Double(e.getX (), e.getY ());
				Point2D.Double griddifiedLocation = this.getGridController().griddifyPoint(currentLocation);

				model.getMessageController().process(
						new SetPositionsMessage(e, griddifiedLocation.x, griddifiedLocation.y, false));
			}
		}
	}
	
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		// Clearing lastEvent first makes a later destroy do nothing for this move.
		lastEvent = null;
		isNosetipSelected.clear();
		
		Model model = e.getModel();
		// DragEndMessage is processed before any position message of this release.
		IMessage myMessage = new DragEndMessage();
		e.getModel().getMessageController().process(myMessage);
		
		selectedElements = filterDeletedElements(selectedElements);
		
		// With error checking on, every visible element gets its error code recomputed, not just
		// the moved ones.
		if(SeeMeContextFactory.getContext().getSeeMeSettings().isOptionErrorCheck()){
			List<Element> can = model.getAllVisibleElements();
			for (int i = 0; i < can.size(); i++){
				Element elem = can.get(i);
				elem.computeErrorCode();
			}	
		}
		// x and y hold one final coordinate per kept element, in the same order as
		// selectedElements, for a single SetPositionsMessage.
		List<Number> x = new Vector<Number>(),
			y = new Vector<Number>();
		for (int i =0; i < selectedElements.size(); i++) {
			Element el = selectedElements.get(i);
			// For the synthetic key release, element and relation modifiers are taken out of the
			// list by index and get no position entry.
			if(e.getClickCount() == -1 && (ElementTypes.isElementModifier(el) || ElementTypes.isRelationModifier(el))) {
				selectedElements.remove(i);
			} else {
				// An arrow-key release carries no point; the element's centre stands in for it.
				Point2D.Double release = e.getPoint() != null ? e.getPoint()
						: new Point2D.Double(el.getX() + el.getWidth() / 2, el.getY() + el.getHeight() / 2);
				// For entities on relations and modifiers, x comes from the release point, held 10
				// units inside a non-relation parent. For example, with a parent at x 100, width
				// 200, an element 40 wide and a release at x 110: 110 - 20 <= 100, so x becomes
				// 100 + 20 + 10 = 130.
				if(ElementTypes.isEntityOnRelation(el) || ElementTypes.isElementModifier(el) || ElementTypes.isRelationModifier(el)) {
					if(release.getX() - (el.getWidth())/2 <= el.getParent().getX() && !ElementTypes.isRelation(el.getParent())) {
						x.add((el.getParent().getX() + (el.getWidth())/2 + 10));
					} else if(release.getX() + (el.getWidth())/2 >= el.getParent().getX() + el.getParent().getWidth() && !ElementTypes.isRelation(el.getParent())) {
						x.add((el.getParent().getX() + el.getParent().getWidth() - (el.getWidth())/2 - 10));
					} else {
						x.add((release.getX()));
					}
				} else {
					x.add((el.getX()));
				}
				// Only entities on relations and element modifiers take y from the release point.
				// Relation modifiers and every other kind keep their current y.
				if(ElementTypes.isEntityOnRelation(el) || ElementTypes.isElementModifier(el)) {
					y.add(release.getY());
				} else {
					y.add(el.getY());
				}
	
				if(ElementTypes.isAnchorPoint(el)) // Ankerpoints auf Kanten sollen embedded werden, wenn es geht
					el.embedIfPossible();
			}
		}
		
		// Comments whose nose tip was grabbed are relinked at the tip. A divider under the release
		// point wins, then the first linkable element under the nose tip, then the canvas
		// connector.
		if(!selectedElements.isEmpty()){
			for(Element elem : selectedElements)
			if(ElementTypes.isComment(elem)){
				if(nosetip){
					// Find Element when released
					Divider div = SeeMeContextFactory.getContext().getController().getModel().getHitDivider(e.getPoint());
					Element possibleHitElement = null;
					List<Element> l = model.getAllElementOnTarget(((CommentContainer)elem).getNoseTip().getX(), ((CommentContainer)elem).getNoseTip().getY());
					for(Element eleme : l){
						if (ElementTypes.isBasicElement(eleme) || ElementTypes.isConnector(eleme) || ElementTypes.isModifier(eleme) || ElementTypes.isRelationModifier(eleme) || ElementTypes.isRelation(eleme) || ElementTypes.isEntityOnRelation(eleme)) {
							possibleHitElement = eleme;
							break;
						}
					}
					if(div != null){ // Check, if the release point is on a divider
						ChangeCommentMessageWithPosition m = new ChangeCommentMessageWithPosition(e.getModel().getCanvasConnector(), div, (CommentContainer) elem, ((CommentContainer) elem).getNoseTip().getX(), ((CommentContainer) elem).getNoseTip().getY(), SeeMeContextFactory.getContext().getController().getModel().getAllElementOnTarget(((CommentContainer) elem).getNoseTip().getX(), ((CommentContainer) elem).getNoseTip().getY()));
						e.getModel().getMessageController().process(m);
					} else if(possibleHitElement != null) { // Otherwise link to the element under the nosetip
						ChangeCommentMessageWithPosition m = new ChangeCommentMessageWithPosition(possibleHitElement, null, (CommentContainer) elem, ((CommentContainer) elem).getNoseTip().getX(), ((CommentContainer) elem).getNoseTip().getY(), SeeMeContextFactory.getContext().getController().getModel().getAllElementOnTarget(((CommentContainer) elem).getNoseTip().getX(), ((CommentContainer) elem).getNoseTip().getY()));
						e.getModel().getMessageController().process(m);
					}else{ // If not, then the connector will establish a link to the NoseTip
						ChangeCommentMessageWithPosition m = new ChangeCommentMessageWithPosition(e.getModel().getCanvasConnector(), null, (CommentContainer) elem, ((CommentContainer) elem).getNoseTip().getX(), ((CommentContainer) elem).getNoseTip().getY(), SeeMeContextFactory.getContext().getController().getModel().getAllElementOnTarget(((CommentContainer) elem).getNoseTip().getX(), ((CommentContainer) elem).getNoseTip().getY()));
						e.getModel().getMessageController().process(m);
					}
					
				}
			}
			
			// Positions are sent after the relinking and marked finished. handleModifierRelease
			// then snaps or converts a lone basic modifier.
			IMessage message = new SetPositionsMessage(selectedElements, x, y, false);
			model.getMessageController().process(message);
			message.setFinished(true);

			handleModifierRelease(e);
		}

		// Segments of every divider in the model are recorded, not only the selected ones, so the
		// message holds the whole divider layout.
		if(!selectedDivider.isEmpty()){
			List<Double> x1Pos = new ArrayList<Double>(), 
			   		 y1Pos = new ArrayList<Double>(),
			   		 x2Pos = new ArrayList<Double>(),
			   		 y2Pos = new ArrayList<Double>();
		
			for(Divider div : model.getDividerList()){
				for(DividerSegment divSeg : div.getDividerSegments()){
					x1Pos.add(divSeg.getX1());
					y1Pos.add(divSeg.getY1());
					x2Pos.add(divSeg.getX2());
					y2Pos.add(divSeg.getY2());
				}
			}
			IMessage message2 = getMessageFactory(e.getModel()).createSetDividerSegmentsPositionMessage(model, x1Pos, y1Pos, x2Pos, y2Pos);
			e.getModel().getMessageController().process(message2);
			message2.setFinished(true);
	
			// When elements and dividers both moved, the last two recorded messages, index-1 to
			// index, are grouped into one macro with a single description.
			int index = model.getMessageRecorder().getCurrentIndex();
			String desc = SeeMeResourceGrabber.getText("setElementAndDividerPosition");
			if (!selectedElements.isEmpty())
				model.getMessageRecorder().createMakroWithDescription(index-1, index, desc, false);
		}
		
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
		model.repaint();
		model.updateAfterMove(selectedElements);
		// Control returns to previousTracker. Then transparency is undone, the cursor reset and
		// the grid unmuted in case Shift muted it.
		getController().setCurrentTracker(previousTracker);
		TrackerUtils.setSelectionNonTransparent(transElements);
		isSelectionTransparent = false;
		getController().setCanvasCursor(Cursor.DEFAULT_CURSOR);
		e.getModel().fireModelChanged(new JustRepaintEvent(e.getModel()));
		getGridController().setGridMuted(false);
	}

	/**
	 * Both hold the latest drag event. lastEvent is cleared on release, so destroy can tell
	 * whether a drag is still open.
	 */
	IDocMouseEvent lastMouseEvent = null;
	IDocMouseEvent lastEvent = null;
	/**
	 * Comments whose nose tip moves with the drag, filled on the first drag event and cleared on
	 * release.
	 */
	ArrayList<Element> isNosetipSelected = new ArrayList<Element>();
	/**
	 * Nose tip of the last comment seen in the drag loop, truncated to int model units. On the
	 * first drag it is used as the centre of the grab circle.
	 */
	int oldNoseTipX = 0;
	int oldNoseTipY = 0;
	/**
	 * Set once any nose tip has been grabbed. mouseReleased reads it to decide whether to relink
	 * comments.
	 */
	boolean nosetip = false;
	boolean firstDrag = true;
	@Override
	public void mouseDragged(IDocMouseEvent e) {
		// Holding Shift mutes the grid for this event. The state is set again on every drag event,
		// so letting go of Shift mid-drag unmutes it.
		if (e.isShiftDown()) {
			getGridController().setGridMuted(true);
		} else {
			getGridController().setGridMuted(false);
		}

		lastEvent = e;
		lastMouseEvent = e;
		Point2D.Double newPoint = this.getGridController().griddifyPoint(e.getPoint());

		double dx = 0;
		double dy = 0;
		
		selectedElements = filterDeletedElements(selectedElements);	
		
		if (!isSelectionTransparent) {
			this.transElements = TrackerUtils.setSelectionTransparent(selectedElements);
			isSelectionTransparent = true;
		}
		
		autoScroll(e);
		
		// Left button gives a plain delta from the previous point. For example, last (100,50) and
		// new (130,40) give dx 30 and dy -10. Other buttons besides the right one leave both at 0.
		if (e.isButton1_Left()) {
			dx = ((double) newPoint.x - lastPoint.x);
			dy = ((double) newPoint.y - lastPoint.y);
		}
		else if(e.isButton3_Right()) {
			if (Math.abs(newPoint.x - startPoint.x) > Math.abs(newPoint.y - startPoint.y)) {
				if (parallelToX) {
					dx = newPoint.x - lastPoint.x;
					dy = 0;
				} else {
					dx = newPoint.x - startPoint.x;
					dy = startPoint.y - lastPoint.y;
					parallelToX = true;
				}
			} else {
				if (parallelToX) {
					dx = startPoint.x - lastPoint.x;
					dy = newPoint.y - startPoint.y;
					parallelToX = false;
				} else {
					dx = 0;
					dy = newPoint.y - lastPoint.y;
				}
			}
		}

		// Read as size != 1 or neither kind of modifier: the general path is taken unless the
		// selection is exactly one modifier or basic modifier.
		if (selectedElements.size() != 1 || !ElementTypes.isModifier(selectedElements.get(0)) && !ElementTypes.isBasicModifier(selectedElements.get(0))) {
			boolean nt = false;
			for (Element elem : selectedElements) {
				// The message gets the raw mouse position and the whole selection each time. Once
				// it reports alignment, the rest of the selection is not moved in this event.
				IMessage myMessage = new DragMoveMessage(selectedElements, e.getX(), e.getY());
				
				e.getModel().getMessageController().process(myMessage);
				
				if (((DragMoveMessage)myMessage).isWasAligned()) {
  					break;
				}
				
				if(!elem.isMoveable(dx, dy))
					continue;
	    		// An entity on a relation gets an absolute point, snapped against its parent,
	    		// passed to moveFast instead of a delta.
	    		if (ElementTypes.isEntityOnRelation(elem)) {
	        			Point2D.Double p = this.getGridController().griddifyAnchorPoint(e.getPoint(), elem.getParent());
		        		elem.moveFast(p.getX(), p.getY(), selected,
			        			notSelected);
	        	}
	        	else if (ElementTypes.isComment(elem)){
	        		CommentContainer cc =  (CommentContainer) elem;
	        		oldNoseTipX = (int)(((CommentContainer)elem).getNoseTip().x);
	    			oldNoseTipY = (int)(((CommentContainer)elem).getNoseTip().y);
	    			
	    			// Add element to list
	    			if(firstDrag){
	    				// On the first drag, a grab counts as a nose tip grab when the original
	    				// screen point lies in a circle of diameter selectThreshold times zoom
	    				// around the tip in view coordinates. For example, at zoom 1 that is
	    				// within 27.5 pixels.
	    				double d = (selectThreshold * SeeMeContextFactory.getContext().getController().getView().getTransformation().getZoom());
	    				double highlight_circle_xx = SeeMeContextFactory.getContext().getController().getView().getTransformation().toView(oldNoseTipX);
	    				double highlight_circle_yy = SeeMeContextFactory.getContext().getController().getView().getTransformation().toView(oldNoseTipY);
	    						
	    				// Calculate the top left corner of the selection area
	    				double topLeftXX = highlight_circle_xx - (d / 2);
	    				double topLeftYY = highlight_circle_yy - (d / 2);

	    				Ellipse2D.Double ccircle_area = new Ellipse2D.Double(topLeftXX, topLeftYY, d, d);
	    				// Grabbing the nosetip also selects the nosetips of the other comments on the canvas connector
	    				if(ccircle_area.contains(e.getOriginalPoint().getX(), e.getOriginalPoint().getY())){
		    				isNosetipSelected.add(elem);
		    				nosetip = true;
		    				for(Element elem2 : selectedElements){
		    					if(elem2 != elem && ElementTypes.isComment(elem2)){
		    						if(ElementTypes.isCanvasConnector(elem2.getParent())){
		    							isNosetipSelected.add(elem2);
		    		    				nosetip = true;
		    						}
		    					}
		    				}
	    				}
	    			}
	    			// Grabbed comments move their body and nose tip by the same delta. Other
	    			// comments move only their body, and their tip is recomputed below.
	    			if(isNosetipSelected.contains(elem)){
	    				nt = true;
	    				elem.moveFast(dx, dy, selected, notSelected);
	    				((CommentContainer)elem).setNoseTip(new Point2D.Double(((CommentContainer)elem).getNoseTip().getX() + dx, ((CommentContainer)elem).getNoseTip().getY() + dy));
	    			}
	    			else
	    				elem.moveFast(dx, dy, selected, notSelected);
	        	}
	    		else if (ElementTypes.isElementModifier(elem) || ElementTypes.isRelationModifier(elem)) {
				// An element or relation modifier whose parent is not selected gets the absolute
				// mouse coordinates. With a selected parent, no call is made for it here.
				if (!selectedElements.contains(elem.getParent()))
					elem.moveFast(e.getX(), e.getY(), selected, notSelected);
				}
				else
					elem.moveFast(dx, dy, selected, notSelected);
	    	}
			// When no nose tip was dragged, every comment in the model has its nose tip recomputed
			// from its geometry, starting at its current tip.
			if(!nt){
				List<Element> child = e.getModel().getAllElements();
				for (Element comment_child : child) { // Recalculate the nosetips when no nosetip was dragged
					if (ElementTypes.isComment(comment_child)) {
						CommentContainer cc = (CommentContainer)comment_child;
						cc.setNoseTip(((GeometricComment) cc.getGeometricComponent()).calculateNoseTip(cc.getNoseTip().getX(), cc.getNoseTip().getY()));
    				}
				}
			}
		} else {
			// A lone modifier or basic modifier is handled by the snapping logic instead.
			handleModifierDrag(dx, dy, e);
		}
		 // Divider are moved with the elements
		for(Divider div : selectedDivider){
			   // Vertical swimlanes follow only dx and horizontal ones only dy, matching the
			   // restriction in moveByValue.
			   if (div.isVertSwimlane()) {
								  div.getPositionable().move(dx, 0);
			   } else if (div.isHorizSwimlane()) {
								  div.getPositionable().move(0, dy);
			   } else {
								  div.getPositionable().move(dx, dy);
			   }
		}
		// Updated after all moves, so the next delta is relative to this event.
		lastPoint = newPoint;
		e.getModel().repaint();
		firstDrag = false; 
	}
    
	/**
	 * Unites the bounds of the given element and its relevant children with the given clip rectangle.
	 * @param elem The element, whose bounds are needed, also if a relationpoint is found updated relarion is returned
	 * @param clpRct The current cliprect
	 * @return The Rectangle representing the clip
	 */
	@SuppressWarnings("unused")
	private Rectangle2D.Double unionClipRect(Element elem, Rectangle2D.Double clpRct, Set<Relation> visitedRels)
	{
		// Grows clpRct in place with Rectangle2D.union when it is non-null, otherwise starts from
		// the element's visible bounds. Relations and relation points go through
		// calcRelationBounds instead. Among children, relation points add their relation, and
		// comments, text, modifiers and cardinality containers add their visible bounds.
		Rectangle2D.Double clipRect = clpRct;
		
		if (ElementTypes.isRelation(elem)) {
			clipRect = calcRelationBounds((Relation)elem, clipRect, visitedRels);
		}
		//special clipping for {complete,total}-overlapping arcs
		else if (ElementTypes.isWayPoint(elem) || ElementTypes.isAnchorPoint(elem)) {
			clipRect = calcRelationBounds(((RelationPoint)elem).getRelation(), clipRect, visitedRels);
		}
		else if (clipRect != null) {	//add entity-clipping to clip rectangle
			Rectangle2D.union(elem.getVisibleBounds(), clipRect, clipRect);
		} 
		else {							//add entity-clipping as creating rect
			clipRect = elem.getVisibleBounds();
		}
		
		
		List<Element> childs = elem.getAllChilds();
		for (Element child : childs) {
			//sonderfall-relationpoint
			if(ElementTypes.isWayPoint(child) || ElementTypes.isAnchorPoint(child)){
				clipRect = calcRelationBounds(((RelationPoint)child).getRelation(), clipRect, visitedRels);
				
			}
			else if (ElementTypes.isComment(child) || ElementTypes.isTextContainer(child) || ElementTypes.isModifier(child) || ElementTypes.isCardinalityContainerOfElement(child) || ElementTypes.isCardinalityContainerOfRelation(child)) {
				//use default-clipping
				Rectangle2D.union(child.getVisibleBounds(), clipRect, clipRect);
			}
						
		}
		return clipRect;
	}
	
	/**
	 * Adds the relation's bounds and then those of its children. Specificators add their own
	 * bounds and, recursively, each relation attached at their anchor points. Other visible
	 * children go through unionClipRect, which may call back here. The recursion ends because each
	 * relation enters visitedRels only once.
	 */
	private Rectangle2D.Double calcRelationBounds(Relation rel, Rectangle2D.Double clpRct, Set<Relation> visitedRels) {
		Rectangle2D.Double clipRect = clpRct;
		
		if (!visitedRels.add(rel))	//prevent entering endless recursion-loops
			return clipRect;
		
		if (clipRect != null) {
			Rectangle2D.union(rel.getBounds(), clipRect, clipRect);
		}
		else {
			clipRect = rel.getBounds();
		}
		List<Element> childs = rel.getAllChilds();
		for (Element child : childs) {
			if(ElementTypes.isSpecifier(child)){
				//spezifierarme und ankerpunkte
				Rectangle2D.union(child.getVisibleBounds(), clipRect, clipRect);
				
				//relationen an den ankerpunkten des  spezifiers
				List<Element> specChilds = child.getSpecialChilds("ANCHORPOINT");
				for (Element specChild : specChilds) {
					clipRect = calcRelationBounds(((AnchorPoint)specChild).getRelation(), clipRect, visitedRels);
				}
			} else if (child.isVisible()) {
				clipRect = unionClipRect(child,clipRect, visitedRels);
			}
		}
		return clipRect;
	}
	
	/**
	 * Returns a new list of the non-deleted elements in their original order. The input list is
	 * not changed.
	 */
	private List<Element> filterDeletedElements(List<Element> unfilteredList) {
		List<Element> result = new ArrayList<Element>();
		
		for (Element e : unfilteredList) {
			if (!e.isDeleted()) {
				result.add(e);
			}
		}
		
		return result;
	}
	
	/**
	 * Handles the moving of snappable Modifiers. Called from mouseDragged.
	 */
	private void handleModifierDrag(double dx, double dy, IDocMouseEvent e) {
		// A lone basic modifier is placed at the snap point when a snap target is under the mouse.
		// Otherwise it moves by the delta, after first being centred on the mouse if firstBacksnap
		// is set.
		if (selectedElements.size() == 1 && ElementTypes.isBasicModifier(selectedElements.get(0))) {
			BasicModifier modifier = (BasicModifier) selectedElements.get(0);
			Element snapElement = SnapModifierUtils.getSnapForElement(e.getPoint(), modifier, this,e.getCanvas().getTransformation());
			
			if (snapElement != null) {
				Point2D.Double p = SnapModifierUtils.getSnapPoint(modifier, snapElement, e.getPoint(), e.getCanvas().getTransformation());
				modifier.setPosition(p.x, p.y);
			} 
			else {
				if (firstBacksnap) {
					modifier.setPosition(e.getPoint().getX() - modifier.getWidth() / 2, e.getPoint().getY() - modifier.getHeight() / 2);
					
					firstBacksnap = false;
				}
				modifier.moveFast(dx, dy, selected, notSelected);
			}
		} 
		else if (selectedElements.size() == 1 && (ElementTypes.isElementModifier(selectedElements.get(0)) || ElementTypes.isRelationModifier(selectedElements.get(0)))) {
			// When canUnsnap allows it, the snapped modifier and its children are hidden. A
			// transparent basic modifier copy, centred on the mouse, then replaces it in
			// selectedElements; the copy is created only when none exists yet.
			if (SnapModifierUtils.canUnsnap(snappedModifier, e.getPoint(), e.getCanvas().getTransformation())) {
				if (unsnappedModifier == null) {
					snappedModifier.setVisible(false);
					
					for (Element child : snappedModifier.getAllChilds()) {
						child.setVisible(false);
					}
					
					Point2D.Double newLocation = new Point2D.Double();
					newLocation.x = e.getX() - snappedModifier.getWidth() / 2;
					newLocation.y = e.getY() - snappedModifier.getHeight() / 2;
					
					unsnappedModifier = SnapModifierUtils.createBasicModifierFromModifier(snappedModifier, newLocation);
					unsnappedModifier.setTransparent(true);
					selectedElements.clear();
					selectedElements.add(unsnappedModifier);
				}
				
				List<Element> move = new ArrayList<Element>();
				move.add(unsnappedModifier);
				
				IMessage myMessage = new DragMoveMessage(move, e.getX(), e.getY());
				
				e.getModel().getMessageController().process(myMessage);
			} 
			else {
				// While unsnapping is not allowed, the original is shown again and any copy is
				// deleted, with the original restored as the selection. It then moves using the
				// absolute mouse coordinates.
				if (!snappedModifier.isVisible()) {
					snappedModifier.setVisible(true);
				}
				
				if (unsnappedModifier != null) {
					SnapModifierUtils.deleteElement(unsnappedModifier);
					unsnappedModifier = null;
					selectedElements.clear();
					selectedElements.add(snappedModifier);
				}
				
				IMessage myMessage = new DragMoveMessage(selectedElements, e.getX(), e.getY());
				
				e.getModel().getMessageController().process(myMessage);
				
				snappedModifier.moveFast(e.getPoint().getX(), e.getPoint().getY(), selected, notSelected);
			}
		}
	}
	
	/**
	 * Handles the release if a Modifier is snappable or non-snappable
	 * 
	 * @param e the release event
	 * @see #mouseReleased(IDocMouseEvent)
	 */
	private void handleModifierRelease(IDocMouseEvent e) {
		// Synthetic key releases carry no canvas, so modifier snapping is skipped for them.
		if (e.getCanvas() == null) {
			return;
		}
		
		// Only a lone basic modifier is considered, and this includes the copy made when a
		// modifier was dragged off. The snap target is looked up at the release point.
		if (selectedElements.size() == 1 && ElementTypes.isBasicModifier(selectedElements.get(0))) {
			BasicModifier toSnap = (BasicModifier) selectedElements.get(0);
			Element newParent = SnapModifierUtils.getSnapForElement(e.getPoint(), toSnap, this, e.getCanvas().getTransformation());
			
			// A non-null snappedModifier means the move started from a modifier. With no target,
			// the copy stays free and the original is deleted; with the same parent, the original
			// is kept; with another parent, the copy is converted.
			if (snappedModifier != null) {
				if (newParent == null) {
					toSnap.setTransparent(false);
					SnapModifierUtils.deleteElement(snappedModifier);
					snappedModifier = null;
				} 
				else if (newParent != null && newParent.equals(snappedModifier.getParent())) {
					// Returning to the same parent keeps the original modifier and shifts it by
					// the computed vector; reroll shows it again and deletes the copy.
					Point2D.Double moveVector = SnapModifierUtils.reroll(snappedModifier, unsnappedModifier, e.getPoint(), e.getCanvas().getTransformation());
					snappedModifier.move(moveVector.x, moveVector.y);
					unsnappedModifier = null;
				} 
				else if (newParent != null && !newParent.equals(snappedModifier.getParent())) {
					boolean conversionAllowed = true;
					
					// A relation accepts the conversion only when none of its children is already
					// a modifier.
					if (ElementTypes.isRelation(newParent)) {
						for (Element child : newParent.getChilds()) {
							if (ElementTypes.isModifier(child)) {
								conversionAllowed = false;
							}
						}
					}
					
					// A new modifier is built on newParent from the copy, and then both the copy
					// and the original are deleted.
					if (conversionAllowed) {
						SnapModifierUtils.createModifierFromBasicModifier(unsnappedModifier, newParent, e.getCanvas().getTransformation());
						SnapModifierUtils.deleteElement(unsnappedModifier);
						SnapModifierUtils.deleteElement(snappedModifier);
					} else {
						toSnap.setTransparent(false);
						SnapModifierUtils.deleteElement(snappedModifier);
						snappedModifier = null;
					}
				}
			} 
			else if (newParent != null) {
				boolean conversionAllowed = true;
				
				if (ElementTypes.isRelation(newParent)) {
					for (Element child : newParent.getChilds()) {
						if (ElementTypes.isModifier(child)) {
							conversionAllowed = false;
						}
					}
				}
				
				if (conversionAllowed) {
					SnapModifierUtils.createModifierFromBasicModifier(toSnap, newParent, e.getCanvas().getTransformation());	
					SnapModifierUtils.deleteElement(toSnap);
				}
			}
		}
	}
	
	/**
	 * Finishes a drag which was not ended by a mouse release.
	 */
	@Override
	public void destroy() {
		// Does the release work only when a drag event was seen and no release cleared lastEvent.
		// The last drag event stands in as the release.
		if(lastEvent != null) {
			Model model = lastEvent.getModel();
			IMessage myMessage = new DragEndMessage();
			lastEvent.getModel().getMessageController().process(myMessage);
			
			selectedElements = filterDeletedElements(selectedElements);
			
			if(SeeMeContextFactory.getContext().getSeeMeSettings().isOptionErrorCheck()){
				List<Element> can = model.getAllVisibleElements();
				for (int i = 0; i < can.size(); i++){
					Element elem = can.get(i);
					elem.computeErrorCode();
				}	
			}
			// Unlike mouseReleased, x and y come from current element positions: non-basic
			// modifiers report their centre x, everything else its top-left. No comments are
			// relinked here.
			List<Number> x = new Vector<Number>(),
				y = new Vector<Number>();
			for (int i =0; i < selectedElements.size(); i++) {
				Element el = selectedElements.get(i);
				if(lastEvent.getClickCount() == -1 && (ElementTypes.isElementModifier(el) || ElementTypes.isRelationModifier(el))) {
					selectedElements.remove(i);
				} else {
					if(ElementTypes.isModifier(el)) {
						if(!ElementTypes.isBasicModifier(el))
							x.add((el.getX() + (el.getWidth())/2));
						else
							x.add((el.getX()));
					} else {
						x.add((el.getX()));
					}
					y.add(el.getY ());
	
					if(ElementTypes.isAnchorPoint(el)) // Ankerpoints auf Kanten sollen embedded werden, wenn es geht
						el.embedIfPossible();
				}
			}
			
			if(!selectedElements.isEmpty()){
				IMessage message = new SetPositionsMessage(selectedElements, x, y, false);
				model.getMessageController().process(message);
				message.setFinished(true);
	
				handleModifierRelease(lastEvent);
			}
		
			// Divider segments of all dividers are recorded and grouped with the previous message
			// into one macro, as in mouseReleased.
			if(!selectedDivider.isEmpty()){
				List<Double> x1Pos = new ArrayList<Double>(), 
				   		 y1Pos = new ArrayList<Double>(),
				   		 x2Pos = new ArrayList<Double>(),
				   		 y2Pos = new ArrayList<Double>();
			
				for(Divider div : model.getDividerList()){
					for(DividerSegment divSeg : div.getDividerSegments()){
						x1Pos.add(divSeg.getX1());
						y1Pos.add(divSeg.getY1());
						x2Pos.add(divSeg.getX2());
						y2Pos.add(divSeg.getY2());
					}
				}
				IMessage message2 = getMessageFactory(lastEvent.getModel()).createSetDividerSegmentsPositionMessage(model, x1Pos, y1Pos, x2Pos, y2Pos);
				lastEvent.getModel().getMessageController().process(message2);
				message2.setFinished(true);
		
				int index = model.getMessageRecorder().getCurrentIndex();
				String desc = SeeMeResourceGrabber.getText("setElementAndDividerPosition");
				model.getMessageRecorder().createMakroWithDescription(index-1, index, desc, false);
			}
			
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(lastEvent.getModel());
			model.repaint();
			model.updateAfterMove(selectedElements);
			getController().setCurrentTracker(previousTracker);
			TrackerUtils.setSelectionNonTransparent(transElements);
			isSelectionTransparent = false;
			getController().setCanvasCursor(Cursor.DEFAULT_CURSOR);
			lastEvent.getModel().fireModelChanged( new JustRepaintEvent( lastEvent.getModel() ) );
			// Cleared so that a second destroy, or one after a release, does nothing.
			lastEvent = null;	
		}
	}

	@Override
	public void keyReleased(int key) {
		// Only the up-arrow release schedules the end of the move. A pending release is cancelled
		// by the next arrow press.
		switch (key) {
			case KeyEvent.VK_UP:
				moveWithArrowKeysFinished();
			break;
		}
	}

	/**
	 * When true, the next drag of a lone basic modifier that has no snap target first centres it
	 * on the mouse, then clears the flag.
	 */
	protected void setFirstBacksnap(boolean firstBacksnap) {
		this.firstBacksnap = firstBacksnap;
	}

	@Override
	public void keyPressed(ActionEvent e, int key) {
		// Each arrow press moves one step; other keys are ignored.
		switch (key) {
			case KeyEvent.VK_LEFT: 
				moveWithArrowKeys(ARROWDIRECTION.LEFT);
			break;
			case KeyEvent.VK_UP: 
				moveWithArrowKeys(ARROWDIRECTION.UP);
			break;
			case KeyEvent.VK_RIGHT: 
				moveWithArrowKeys(ARROWDIRECTION.RIGHT);
			break;
			case KeyEvent.VK_DOWN: 
				moveWithArrowKeys(ARROWDIRECTION.DOWN);
			break;
		}
	}
	
	protected class FakeIDocMouseEvent implements IDocMouseEvent {
		Model model;
		Canvas canvas;
		int clickCount;
		Point originalPoint;
		
		@Override
		public MouseEvent getMouseEvent() {
			return null;
		}

		@Override
		public Model getModel() {
			return model;
		}

		@Override
		public Point2D.Double getPoint() {
			// Always null, so mouseReleased uses each element's centre as the release point.
			return null;
		}

		@Override
		public Canvas getCanvas() {
			return canvas;
		}

		@Override
		public Point getOriginalPoint() {
			return originalPoint;
		}

		@Override
		public int getClickCount() {
			return clickCount;
		}

		@Override
		public double getX() {
			// Fixed at 0; the key path never reads these coordinates for positioning.
			return 0;
		}

		@Override
		public double getY() {
			return 0;
		}

		@Override
		public boolean isAltDown() {
			return false;
		}

		@Override
		public boolean isShiftDown() {
			return false;
		}

		@Override
		public boolean isControlDown() {
			return false;
		}

		@Override
		public boolean isButton1_Left() {
			return false;
		}

		@Override
		public boolean isButton2_Middle() {
			return false;
		}

		@Override
		public boolean isButton3_Right() {
			return false;
		}

		@Override
		public boolean isConsumed() {
			return false;
		}

		@Override
		public void consume() {
		}
		
		public void setModel(Model model) {
			this.model = model;
		}
		
		public void setCanvas(Canvas canvas) {
			this.canvas = canvas;
		}
		
		public void setClickCount(int clickCount) {
			this.clickCount = clickCount;
		}
		
		public void setOriginalPoint(Point originalPoint) {
			this.originalPoint = originalPoint;
		}
	}
}
