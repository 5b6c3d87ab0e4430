/*
 * Draws and drives a broom rectangle on the canvas layer. Pressing on one of its four edge bands
 * picks a broom direction and a fixed broom line. Dragging that edge then resizes the rectangle
 * while BroomTwo shifts the elements and divider segments beyond the line. mousePressed collects
 * the aisle contents and resets the shared static counters. Each mouseDragged restores a snapshot
 * of element bounds and re-brooms them by the total distance, while dividers receive only the
 * change since the previous step. mouseReleased turns the model's automatic embedding and
 * rearrangement back on and records one undo step, so the handlers rely on press, drag, release
 * order.
 */
package tordalor.broom;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.gui.SeeMeActions;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Modifier;
import seeme.system.SeeMeContextFactory;

public class BroomRectComponent extends LayerComponent {

	private static final Logger LOGGER = Logger.getLogger(BroomRectComponent.class);

	private static final long serialVersionUID = 5727873618105455795L;

	/**
	 * Border band width in view pixels; mousePressed divides it by the zoom to get model units,
	 * and paint uses it unscaled on view coordinates.
	 */
	private final int randbreite = 20;

	/**
	 * Static broom amount already passed to broomDividers when the grid is off; broomDividers
	 * takes deltas, so each step sends broomAmount minus this value and then stores broomAmount
	 * here.
	 */
	public static double oldBroom = 0;
	/**
	 * Grid-mode counterpart of oldBroom, holding the last snapped amount plus grid_dif already
	 * passed to broomDividers.
	 */
	public static double oldBroom_Grid = 0;
	/**
	 * value to store the amount of broom during the broom transaction
	 */
	public static double broomAmount = 0;

	// Property indicating that the mouse pointer is not on any handle
	private static final int HANDLE_NONE = 0;

	// Property indicating that the mouse pointer is on the left handle
	private static final int HANDLE_LEFT = 1;

	// Property indicating that the mouse pointer is on the right handle
	private static final int HANDLE_RIGHT = 2;

	// Property indicating that the mouse pointer is on the upper handle
	private static final int HANDLE_UPPER = 3;

	// Property indicating that the mouse pointer is on the bottom handle
	private static final int HANDLE_BOTTOM = 4;

	// Property indicating that the mouse pointer is on the inner handle
	private static final int HANDLE_INNER = 5;

	/**
	 * spatial infos of the broomed elements, used to restore them before each
	 * broom step
	 */
	private Hashtable<Element, java.awt.geom.Rectangle2D.Double> broomedElements;

	/**
	 * Fetched from the context factory when the component is constructed.
	 */
	Controller controller = SeeMeContextFactory.getContext().getController();

	/**
	 * Elements broomed and restored on every step after the first-run pass, with the canvas
	 * connector inserted at index 0.
	 */
	private ArrayList<Element> requiredElements;

	/**
	 * Broomable elements beyond the broom line at press time; their bounds form the snapshot taken
	 * on the first drag.
	 */
	private ArrayList<Element> elementsInBroomAisle;

	// local list that is collected once within the mouse pressed method
	private ArrayList<DividerSegment> dividersInBroomAisle;

	/**
	 * Divider segments in the aisle that have an edge in it; BroomTwo.getDivSegResizeInBroom
	 * splits them into the three lists below.
	 */
	private ArrayList<DividerSegment> dividersSegmentResize;

	private ArrayList<DividerSegment> dividersSegmentResizeinDirectionOuterEnd;

	private ArrayList<DividerSegment> dividersSegmentResizeinDirectionInnerEnd;

	private ArrayList<DividerSegment> dividersSegmentMoveinDirection;

	/**
	 * Every segment of every divider in the model, rebuilt on each press.
	 */
	private List<DividerSegment> divseg = new ArrayList<DividerSegment>();

	// Used to store size before starting to resize
	public double startX = 0;

	/**
	 * startX to startHeight hold the bounds at press time, which are the source of
	 * currentbroomline and of the red outline in paint.
	 */
	public double startY = 0;

	public double startWidth = 0;

	public double startHeight = 0;

	// Handle the user grabbed with the mouse
	private int handleVertical = HANDLE_NONE;

	/**
	 * True until the second drag step of a broom; while true, mouseDragged runs the collection and
	 * grid-offset pass instead of the incremental broom.
	 */
	private boolean firstrun = true;

	private int handleHorizontal = HANDLE_NONE;

	// property used to store the current position of the mousepointer. is used
	// to steer the size of the broom rectangle
	private double lastPosH, lastPosV;

	private boolean permeable;

	// broom direction: 0 = top, 1 = right, 2 = bottom, 3 = left
	private int broomdirection;

	/**
	 * Only stores the flag; nothing in this class reads it.
	 */
	public void setPermeable(boolean p) {
		permeable = p;
	}

	public boolean isPermeable() {
		return permeable;
	}

	/**
	 * Fills four translucent edge bands, leaving the corner squares empty to match the hit areas
	 * used in mousePressed, then outlines the whole rectangle in black.
	 */
	public void paint(Graphics2D g, Transformation trans) {
		Rectangle transformed = trans.toView(this);
		g.setColor(Color.gray);
		// Width and height are compared in untransformed units; if the rectangle is 20 or smaller
		// in either one, the whole area is filled instead of bands.
		if ((width > randbreite) && (height > randbreite)) {
			g.setColor(new Color(139, 137, 137, 128));
			int drawx = transformed.x;
			int drawy = transformed.y + randbreite;
			int drawheight = transformed.height - randbreite * 2;
			int drawwidth = randbreite;
			// LeftEdge, RightEdge, UpperEdge, BottomEdge
			g.fillRect(drawx, drawy, drawwidth, drawheight);

			drawx = transformed.x + transformed.width - randbreite;
			drawy = transformed.y + randbreite;
			drawheight = transformed.height - randbreite * 2;
			drawwidth = randbreite;
			g.fillRect(drawx, drawy, drawwidth, drawheight);

			drawx = transformed.x + randbreite;
			drawy = transformed.y;
			drawheight = randbreite;
			drawwidth = transformed.width - randbreite * 2;

			g.fillRect(drawx, drawy, drawwidth, drawheight);

			drawx = transformed.x + randbreite;
			drawy = transformed.y + transformed.height - randbreite;
			drawheight = randbreite;
			drawwidth = transformed.width - randbreite * 2;

			g.fillRect(drawx, drawy, drawwidth, drawheight);

			// While a broom is in progress, the red outline shows where the rectangle was when the
			// mouse was pressed.
			if (broomAmount != 0) {
				g.setColor(Color.red);
				g.drawRect((int) trans.toView(startX), (int) trans
						.toView(startY), (int) trans.toView(startWidth),
						(int) trans.toView(startHeight));
				g.setColor(new Color(139, 137, 137, 128));
			}
		} else {
			g.fillRect(transformed.x, transformed.y, transformed.width,
					transformed.height);
		}

		g.setColor(Color.black);
		g.setStroke(new BasicStroke(1.0f));
		g.drawRect(transformed.x, transformed.y, transformed.width,
				transformed.height);

	}

	public void mouseMoved(IDocMouseEvent e) {
		controller.setCanvasCursor(Cursor.DEFAULT_CURSOR);
	}

	public void mousePressed(IDocMouseEvent event) {

		// Resets the static BroomTwo lists and counters so that nothing carries over from a
		// previous broom.
		BroomTwo.allMovedElements = new ArrayList<Element>();

		oldBroom = 0;
		oldBroom_Grid = 0;
		// hole alle Divider aus dem Document
		// diese können dann nach Element überprüft werden
		divseg.clear();

		dividersInBroomAisle = null;

		dividersSegmentResize = null;

		dividersSegmentResizeinDirectionOuterEnd = null;

		dividersSegmentResizeinDirectionInnerEnd = null;

		dividersSegmentMoveinDirection = null;

		// The cast requires each Divider to return its segments as an ArrayList.
		List<Divider> div = controller.getModel().getDividerList();
		for (int i = 0; i < div.size(); i++) {
			Divider temp_div = (Divider) div.get(i);
			ArrayList<DividerSegment> c = (ArrayList<DividerSegment>) temp_div
					.getDividerSegments();
			divseg.addAll(c);
		}

		// hole die aktuelle ZoomStufe
		Transformation trans = new Transformation();
		trans.setZoom(controller.getView().getZoom());

		// abschalten Einbettungsänderungen
		controller.getModel().setEmbeddingsChangeable(false);
		controller.getModel().setAutomaticalRearrangements(false);

		startX = x;
		startY = y;
		startHeight = height;
		startWidth = width;
		broomAmount = 0;

		// Set even when no handle is hit, so a later drag starts its deltas from the press point.
		lastPosH = event.getX();
		lastPosV = event.getY();

		// hole Randbreite und rechne sie auf die aktuelle Zoomstufe um
		// z.B. 20 / 1.0 = 20,00
		// 20 / 0.5 = 40,00
		// 20 / 0.3 = 66,67
		double transRandbreite = randbreite / trans.getZoom();

		// LeftEdge Logic
		double testx = x;
		double testy = y + transRandbreite;
		double testheight = height - (transRandbreite * 2);
		double testwidth = transRandbreite;

		// Side bands exclude the top and bottom corner squares, and top and bottom bands exclude
		// the left and right ones. Because Rectangle2D.contains is half-open, at most one band
		// matches, and a press in a corner matches none, so the drag only repaints.
		Rectangle2D.Double leftHandle = new Rectangle2D.Double(testx, testy,
				testwidth, testheight);

		// RightEdge Logic

		testx = x + width - transRandbreite;
		testy = y + transRandbreite;
		testheight = height - (transRandbreite * 2);
		testwidth = transRandbreite;

		Rectangle2D.Double rightHandle = new Rectangle2D.Double(testx, testy,
				testwidth, testheight);

		// UpperEdge Logic
		testx = x + transRandbreite;
		testy = y;
		testheight = transRandbreite;
		testwidth = width - (transRandbreite * 2);

		Rectangle2D.Double upperHandle = new Rectangle2D.Double(testx, testy,
				testwidth, testheight);

		// BottomEdge Logic
		testx = x + transRandbreite;
		testy = y + height - transRandbreite;
		testheight = transRandbreite;
		testwidth = width - (transRandbreite * 2);

		Rectangle2D.Double bottomHandle = new Rectangle2D.Double(testx, testy,
				testwidth, testheight);

		// Mitte
		testx = x + transRandbreite;
		testy = y + transRandbreite;
		testheight = height - (transRandbreite * 2);
		testwidth = width - (transRandbreite * 2);

		Rectangle2D.Double innerHandle = new Rectangle2D.Double(testx, testy,
				testwidth, testheight);

		handleVertical = HANDLE_NONE;
		handleHorizontal = HANDLE_NONE;

		// auswerten welches Handle betätigt wurde
		if (leftHandle.contains(event.getPoint())) {
			handleHorizontal = HANDLE_LEFT;
			broomdirection = 3;
			currentbroomline = new Line2D.Double(startX, startY, startX,
					startY + startHeight);
			lastPosH = event.getX();
		}
		if (rightHandle.contains(event.getPoint())) {
			handleHorizontal = HANDLE_RIGHT;
			broomdirection = 1;
			currentbroomline = new Line2D.Double(startX + startWidth, startY,
					startX + startWidth, startY + startHeight);
			lastPosH = event.getX();
		}
		if (upperHandle.contains(event.getPoint())) {
			handleVertical = HANDLE_UPPER;
			broomdirection = 0;
			currentbroomline = new Line2D.Double(startX, startY, startX
					+ startWidth, startY);
			lastPosV = event.getY();
		}
		if (bottomHandle.contains(event.getPoint())) {
			currentbroomline = new Line2D.Double(startX, startY + startHeight,
					startX + startWidth, startY + startHeight);
			broomdirection = 2;
			handleVertical = HANDLE_BOTTOM;
			lastPosV = event.getY();
		}
		if (innerHandle.contains(event.getPoint())) {
			handleVertical = HANDLE_INNER;
			handleHorizontal = HANDLE_INNER;
			lastPosH = event.getX();
			lastPosV = event.getY();
		}

		// Aisle contents are computed only for an edge handle; an inner or missed press leaves the
		// divider lists null.
		if ((handleVertical == HANDLE_UPPER)
				|| (handleVertical == HANDLE_BOTTOM)
				|| (handleHorizontal == HANDLE_LEFT)
				|| (handleHorizontal == HANDLE_RIGHT)) {
			elementsInBroomAisle = BroomTwo.getBroomableElementsInDirection(
					currentbroomline, broomdirection, controller.getModel()
							.getAllVisibleElements());
			dividersInBroomAisle = BroomTwo.getAllDividersSegmentsInBroomAisle(
					currentbroomline, broomdirection, divseg);

			dividersSegmentResize = BroomTwo
					.getDividersSegmentWithEdgeInBroomAisle(currentbroomline,
							broomdirection, dividersInBroomAisle);

			BroomTwo.getDivSegResizeInBroom(currentbroomline, broomdirection,
					dividersSegmentResize);

			// getDivSegResizeInBroom returns nothing and fills BroomTwo's static lists, so these
			// reads must follow that call directly.
			dividersSegmentResizeinDirectionOuterEnd = BroomTwo.dividerSegmentResize1;
			dividersSegmentResizeinDirectionInnerEnd = BroomTwo.dividerSegmentResize2;

			dividersSegmentMoveinDirection = BroomTwo.dividerSegmentOutsideMove;

			// The snapshot is discarded straight away by nulling broomedElements. The first drag
			// therefore takes the else branch and snapshots elementsInBroomAisle afresh, with
			// firstrun still true.
			storeSpatialElementInfos(elementsInBroomAisle);
			broomedElements = null;
			firstrun = true;
		}
	}

	/**
	 * Press-time edge that BroomTwo uses to decide what lies in the aisle.
	 */
	private java.awt.geom.Line2D.Double currentbroomline;

	/**
	 * Offset computed once in the grid first-run pass and added to every snapped amount
	 * afterwards, so that the nearest element or divider lands on a grid line.
	 */
	private double grid_dif = 0d;

	public void mouseDragged(IDocMouseEvent event) {

		BroomTwo.allMovedElements = new ArrayList<Element>();

		boolean broom = true;
		// value to store the difference between the last and the current
		// mouse position
		double broomdif = 0d;

		// Resize

		switch (handleHorizontal) {
		// A positive broomdif always means the rectangle grows outward. For example, with the
		// right handle, lastPosH 100 and a new x of 112 give 12, so width grows by 12 and
		// broomAmount rises by 12; the left handle also moves x.
		case HANDLE_LEFT: {
			broomdif = lastPosH - event.getX();
			broomAmount += broomdif;
			width += broomdif;
			x -= broomdif;
			break;
		}
		case HANDLE_RIGHT: {
			broomdif = event.getX() - lastPosH;
			broomAmount += broomdif;
			width += broomdif;

			break;
		}

		}

		switch (handleVertical) {
		case HANDLE_UPPER: {
			broomdif = lastPosV - event.getY();
			broomAmount += broomdif;
			y -= broomdif;
			height += broomdif;
			break;
		}
		case HANDLE_BOTTOM: {
			broomdif = event.getY() - lastPosV;
			broomAmount += broomdif;
			height += broomdif;
			break;
		}

		}

		// Dragging the inner area neither moves the rectangle nor brooms anything.
		if (handleHorizontal == HANDLE_INNER
				|| handleVertical == HANDLE_INNER) {
			broom = false;
		}

		// Updated after the deltas so the next event measures only its own movement.
		lastPosV = event.getY();
		lastPosH = event.getX();

		if (broom) {
			// only broom the elements, if an edge handle is being dragged
			if ((handleVertical == HANDLE_UPPER
					|| handleVertical == HANDLE_BOTTOM
					|| handleHorizontal == HANDLE_LEFT || handleHorizontal == HANDLE_RIGHT)) {

				// First drag: nothing is restored, and the aisle elements are snapshotted. Second
				// drag: the first pass is undone from that snapshot and requiredElements is
				// snapshotted instead. Later drags restore requiredElements, so each step
				// re-brooms from press-time bounds by the total amount.
				if (broomedElements != null) {
					restoreSpatialElementStates();
					if (firstrun) {
						storeSpatialElementInfos(requiredElements);
						firstrun = false;
					}
				} else {
					storeSpatialElementInfos(elementsInBroomAisle);
				}

				// Stays equal to broomAmount unless the grid branch below snaps it.
				double broomAmount2 = broomAmount;
				int grid = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getGrid();

				// This pass runs on the first drag step only. It gathers the element set for the
				// rest of the drag and, with the grid on, the snapping offset.
				if (firstrun) {

					// get all elements in modeldocument
					List<Element> allmodelelems = controller.getModel().getAllVisibleElements();
					// remove the first entry out of the list, it is never
					// broomed
					allmodelelems.remove(0);

					// storeRequiredElements(true) and (false) bracket a trial broom over all
					// visible elements, and the list read afterwards becomes requiredElements.
					BroomTwo.reinitRequiredElementsList();
					BroomTwo.storeRequiredElements(true);

					double tmp_broom = 0d;

					// check if the grid is switched on
					if (SeeMeActions
							.getSeeMeFXAction("action.grid.in").isEnabled()) {
						// With the grid on, the trial broom moves by 0, so it only gathers
						// elements and nothing moves until the snapped steps.
						BroomTwo
								.broomElements(controller, currentbroomline,
										broomdirection, 0d, allmodelelems,
										new ArrayList<Element>());
						BroomTwo.broomDividers(controller, currentbroomline,
								broomdirection, 0, dividersInBroomAisle,
								dividersSegmentResizeinDirectionOuterEnd,
								dividersSegmentResizeinDirectionInnerEnd,
								dividersSegmentMoveinDirection);
					} else {

						tmp_broom = (broomAmount - oldBroom);
						BroomTwo.broomElements(controller, currentbroomline,
								broomdirection, broomAmount, allmodelelems,
								new ArrayList<Element>());

						BroomTwo.broomDividers(controller, currentbroomline,
								broomdirection, tmp_broom, dividersInBroomAisle,
								dividersSegmentResizeinDirectionOuterEnd,
								dividersSegmentResizeinDirectionInnerEnd,
								dividersSegmentMoveinDirection);
						oldBroom = broomAmount;
					}

					BroomTwo.storeRequiredElements(false);

					requiredElements = BroomTwo.getRequiredElements();

					// Adds the visible children of elements that straddle the broom line, so that
					// they are also restored on each step.
					ArrayList<Element> elemsWithOneEdgeInBroomAisle = BroomTwo
							.getElementsWithOneEdgeInBroomAisle(
									currentbroomline, broomdirection,
									controller.getModel()
											.getAllVisibleElements());

					for (Element p : elemsWithOneEdgeInBroomAisle) {
						if (!ElementTypes.isCanvasConnector(p)) {
							for (Element c : p.getAllVisibleChilds()) {
								if (!requiredElements.contains(c)) {
									requiredElements.add(c);
								}
							}
						}
					}

					// restoreSpatialElementStates places canvas connectors first, which lets the
					// other elements be ordered by parent.
					requiredElements.add(0, controller.getModel()
							.getCanvasConnector());

					if (SeeMeActions
							.getSeeMeFXAction("action.grid.in").isEnabled()) {

						List<Element> allmodelelems2 = controller.getModel()
								.getAllVisibleElements();

						List<Element> broomElements = BroomTwo
								.getBroomableElementsInDirection(
										currentbroomline, broomdirection,
										allmodelelems2);

						if (broomElements != null) {
							Element el = BroomTwo.getNearestElementToBroomLine(
									currentbroomline, broomdirection,
									broomElements, new ArrayList<Element>());
							if (el != null) {
								// Climbs from the nearest element to its topmost ancestor that is
								// still broomable and below the canvas connector, stopping at
								// anchor points.
								while (el.hasParent()
										&& broomElements.contains(el)
										&& !(ElementTypes
												.isCanvasConnector(el
														.getParent()))
										&& !ElementTypes.isAnchorPoint(el)) {
									el = el.getParent();
								}
								// use the nearest element to the broomaisle
								// to calculate the grid broom amount
								if (broomdirection == 1) {
									if (BroomTwo.elementHasBackendInBroomAisle(
											currentbroomline, broomdirection,
											el)) {
										if (broomAmount >= 0) {
											grid_dif = grid
													- ((el.getX() + el
															.getWidth()) % grid);
										} else {
											grid_dif = -1 * ((el.getX() + el
													.getWidth()) % grid);
										}
									} else {
										if (broomAmount >= 0) {
											grid_dif = grid
													- ((el.getX()) % grid);
										} else {
											grid_dif = -1 * ((el.getX()) % grid);
										}
									}
								} else if (broomdirection == 3) {
									if (BroomTwo.elementHasBackendInBroomAisle(
											currentbroomline, broomdirection,
											el)) {
										if (broomAmount >= 0) {
											grid_dif = (el.getX() % grid);
										} else {
											grid_dif = -1 * (grid - (el.getX() % grid));
										}
									} else {
										if (broomAmount >= 0) {
											grid_dif = ((el.getX() + el
													.getWidth()) % grid);
										} else {
											grid_dif = -1 * (grid - ((el.getX() + el
													.getWidth()) % grid));
										}
									}
								} else if (broomdirection == 2) {
									if (!BroomTwo.elementHasBackendInBroomAisle(
											currentbroomline, broomdirection,
											el)) {
										if (broomAmount >= 0) {
											grid_dif = grid
													- ((el.getY()) % grid);
										} else {
											grid_dif = -1 * ((el.getY()) % grid);
										}
									} else {
										if (broomAmount >= 0) {
											grid_dif = grid
													- ((el.getY() + el
															.getHeight()) % grid);
										} else {
											grid_dif = -1 * ((el.getY() + el
													.getHeight()) % grid);
										}
									}
								} else if (broomdirection == 0) {
									if (BroomTwo.elementHasBackendInBroomAisle(
											currentbroomline, broomdirection,
											el)) {
										if (broomAmount >= 0) {
											grid_dif = (el.getY() % grid);
										} else {
											grid_dif = -1 * (grid - (el.getY() % grid));
										}
									} else {
										if (broomAmount >= 0) {
											grid_dif = ((el.getY() + el
													.getHeight()) % grid);
										} else {
											grid_dif = -1 * (grid - ((el.getY() + el
													.getHeight()) % grid));
										}
									}
								}
								// An edge already on a grid line gives a full grid step, for
								// example 10 - 0, which is reset to no offset.
								if (Math.abs(grid_dif) == grid) {
									grid_dif = 0d;
								}

							}
						}
						// When a nearest divider segment exists, its offset replaces the
						// element-based one.
						if (dividersInBroomAisle != null) {
							DividerSegment di = BroomTwo
									.getNearestDividerToBroomLine(
											currentbroomline, broomdirection,
											dividersInBroomAisle,
											new ArrayList<>());
							if (di != null) {
								if (broomdirection == 1) {
									if (broomAmount >= 0) {
										grid_dif = grid - ((di.getX()) % grid);
									} else {
										grid_dif = -1 * ((di.getX()) % grid);
									}
								} else if (broomdirection == 3) {
									if (broomAmount >= 0) {
										grid_dif = ((di.getX() + di
												.getDivider().getBounds()
												.getWidth()) % grid);
									} else {
										grid_dif = -1 * (grid - ((di.getX() + di
												.getDivider().getBounds()
												.getWidth()) % grid));
									}
								} else if (broomdirection == 2) {
									if (broomAmount >= 0) {
										grid_dif = grid
												- ((di.getY() + di.getDivider()
														.getBounds().getHeight()) % grid);
									} else {
										grid_dif = -1 * ((di.getY() + di
												.getDivider().getBounds()
												.getHeight()) % grid);
									}
								} else if (broomdirection == 0) {
									if (broomAmount >= 0) {
										grid_dif = ((di.getY() + di.getDivider()
												.getBounds().getHeight()) % grid);
									} else {
										grid_dif = -1 * (grid - ((di.getY() + di
												.getDivider().getBounds()
												.getHeight()) % grid));
									}
								}
								if (Math.abs(grid_dif) == grid) {
									grid_dif = 0d;
								}
							}

						}

					} else {
						grid_dif = 0d;
					}
				} else {
					// Change since the last non-grid step, passed to broomDividers only.
					double tmp_broom = (broomAmount - oldBroom);
					double tmp_broomG = 0d;

					// Grid
					if (SeeMeActions
							.getSeeMeFXAction("action.grid.in").isEnabled()) {
						// snap the broom amount to whole grid steps
						int basis = (int) broomAmount / grid;

						broomAmount2 = (basis * grid);

						// Dividers are not restored, so they receive only the difference from the
						// last snapped amount passed to them.
						tmp_broomG = (broomAmount2 + grid_dif) - oldBroom_Grid;

						// Elements were restored above, so they take the absolute snapped amount
						// plus the offset.
						BroomTwo.broomElements(controller, currentbroomline,
								broomdirection, broomAmount2 + grid_dif,
								requiredElements, new ArrayList<Element>());

						BroomTwo.broomDividers(controller, currentbroomline,
								broomdirection, tmp_broomG,
								dividersInBroomAisle,
								dividersSegmentResizeinDirectionOuterEnd,
								dividersSegmentResizeinDirectionInnerEnd,
								dividersSegmentMoveinDirection);
						oldBroom_Grid = (broomAmount2 + grid_dif);
						tmp_broomG = 0d;

					} else {
						// element wurde bewegt ohne Rastern.
						BroomTwo.broomElements(controller, currentbroomline,
								broomdirection, broomAmount2 + grid_dif,
								requiredElements, new ArrayList<Element>());

						BroomTwo.broomDividers(controller, currentbroomline,
								broomdirection, tmp_broom,
								dividersInBroomAisle,
								dividersSegmentResizeinDirectionOuterEnd,
								dividersSegmentResizeinDirectionInnerEnd,
								dividersSegmentMoveinDirection);
						oldBroom = broomAmount;
						tmp_broom = 0d;
					}

				}

			}
		}
		// Repaints on every drag, including inner and corner drags that change nothing.
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	/**
	 * Ends the broom: re-enables the model behaviour that mousePressed turned off and records the
	 * finished broom as one undo step.
	 */
	public void mouseReleased(IDocMouseEvent event) {
		SeeMeContextFactory.getContext().getMainView().repaint();
		controller.getModel().setEmbeddingsChangeable(true);
		controller.getModel().setAutomaticalRearrangements(true);
		controller.getModel().setAutomaticalRearrangements(true);

		SeeMeContextFactory.getContext().getUndoRedoManager()
				.createUndoStep(event.getModel());

	}

	/**
	 * Stores all important layout info for a set of elements. e.g. x,y,
	 * geometryinfo
	 */
	private void storeSpatialElementInfos(ArrayList<Element> elementsInBroomAisle) {
		// Replaces any earlier snapshot; since the Hashtable is keyed by element, duplicates in
		// the list collapse to one entry.
		broomedElements = new Hashtable<Element, Rectangle2D.Double>();
		for (Element e : elementsInBroomAisle) {
			Rectangle2D.Double si = getSpatialInfo(e);
			broomedElements.put(e, si);
		}
	}

	/**
	 * returns the ImportantLayoutInfos of a Element
	 */
	private Rectangle2D.Double getSpatialInfo(Element e) {
		if (ElementTypes.isEntityOnRelation(e)) {
			LOGGER.info("blubber!");
		}
		Rectangle2D.Double si = new Rectangle2D.Double();
		// Element and relation modifiers are stored by their centre point, x + width/2 and y +
		// height/2. setSpatialInfo passes those values to setX and setY unchanged.
		if (!(ElementTypes.isElementModifier(e) || ElementTypes
				.isRelationModifier(e))) {
			si.x = e.getX();
			si.y = e.getY();
		} else {
			// for a modifier the center point is stored
			Modifier m = (Modifier) (Object) e;
			si.x = m.getX() + m.getWidth() / 2d;
			si.y = e.getY() + m.getHeight() / 2d;
		}

		si.width = e.getWidth();
		si.height = e.getHeight();

		return si;

	}

	private void restoreSpatialElementStates() {
		// Parents must be placed before their children, so the keys are ordered in repeated
		// passes. Each pass appends an element once its parent is already in sortedelements, which
		// can include elements appended earlier in the same pass.
		Vector<Element> elements = new Vector<Element>(broomedElements.keySet());
		// at this point we have an unsorted set of kept elements.
		// we have to set the layout according to depth level in the tree,
		// therefore parents are sorted in before their children

		int errorcount = -1;
		boolean sorted = false;
		Vector<Element> sortedelements = new Vector<Element>();
		// Example: keys C, P and K, where C's parent is P and P's parent is the canvas connector
		// K. Pass one sorts only K, pass two sorts P, and pass three sorts C.
		while (!sorted) {
			Vector<Element> unsortedrest = new Vector<Element>();
			errorcount = elements.size();
			for (Element e : elements) {
				// canvas connectors are always sorted in directly
				if (!ElementTypes.isCanvasConnector(e)) {
					// sorted result set contains the parent
					if (sortedelements.contains(e.getParent())) {
						sortedelements.add(e);
					} else {
						unsortedrest.add(e);
					}
				} else {
					sortedelements.add(e);
				}
			}
			if (unsortedrest.isEmpty()) {
				sorted = true;
			} else {
				elements = unsortedrest;
				// A pass that sorts nothing stops the loop, for example when an element's parent
				// is not in the snapshot. Elements still unsorted at that point are not restored.
				if (errorcount <= unsortedrest.size()) {
					LOGGER
							.info("Broom:Es ist ein Fehler in bei der Sortierung der Elemente aufgetreten! Schleife wird beendet.");
					sorted = true;
				} else {
					errorcount = unsortedrest.size();
				}
			}
		}

		// Specifiers, entities on relations and text containers of relation modifiers are left
		// where they are.
		for (Element e : sortedelements) {
			// skip specifiers, entities on relations and text containers of
			// relation modifiers
			if (!(ElementTypes.isSpecifier(e)
					|| ElementTypes.isEntityOnRelation(e) || (ElementTypes
					.isTextContainer(e) && ElementTypes.isRelationModifier(e
					.getParent())))) {
				setSpatialInfo(e, broomedElements.get(e));
			}
		}
	}

	/**
	 * Writes the stored bounds back through the element's setters, x and y first, then width and
	 * height.
	 */
	private void setSpatialInfo(Element e, java.awt.geom.Rectangle2D.Double si) {
		e.setX(si.getX());
		e.setY(si.getY());
		e.setWidth(si.getWidth());
		e.setHeight(si.getHeight());
	}

}
