/*
 * Shows a JavaFX radial menu over the document canvas after a mouse release and passes the menu's
 * own mouse events back to the canvas. A release on the canvas goes to mouseReleased, which picks
 * a menu kind from the selection, waits 200 ms on a Timer thread, then calls showRadialMenu on the
 * Swing thread; that builds the scene on the JavaFX thread through createScene and sizes the
 * shared JFXPanel over the visible canvas in the frame's popup layer. Scene handlers turn JavaFX
 * events into AWT events, offset by the stored view top-left point, and give them to the layer
 * manager on the Swing thread. Hiding goes through hideFXPanel (menu animation, then the panel is
 * collapsed 200 ms later) or hideFXPanelNow (collapse at once). The panel, the menu, the event
 * source component and the view offset are static, so the static helpers and every instance share
 * them.
 */
package tordalor.smartbuttons;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.paint.Color;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import seeme.canvas.LayerManager;
import seeme.canvas.event.Controller;
import seeme.canvas.event.DocMouseEvent;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.MoveTracker;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.geometric.GeometricText;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.proxy.STWTPlugInProxy;
import tordalor.smartbuttons.radialmenu.RadialMenu;
import tordalor.smartbuttons.radialmenu.RadialMenuCreator;

public class SmartButtonsLayer extends CanvasLayer<LayerComponent> {
	/**
	 * LOCKED and MULTISELECT are set only by the menu's callbacks; they override the menu kind
	 * chosen in mouseReleased and stop the Select action from being restored after a click or item
	 * drag.
	 */
	RadialMenuState radialMenuState = RadialMenuState.NONE;

	Cursor cursor;
	boolean wasDragged = false;
	/**
	 * Set while a delayed collapse is pending, so repeated hideFXPanel calls start only one 200 ms
	 * timer; the timer clears it when it fires.
	 */
	static boolean hiding = false;
	boolean hidingTimerRunning = false;
	static boolean isRlyDrag = false;
	/**
	 * One panel serves every menu; showRadialMenu adds it to the layered pane only the first time,
	 * tracked by radialMenuCreated.
	 */
	public static JFXPanel fxPanel = new JFXPanel();
	JLayeredPane layeredPane = SeeMeContextFactory.getContext().getSeeMeFrame().getLayeredPane();
	boolean radialMenuCreated = false;
	Transformation.ZoomChangedListener zoomChangeListener = null;
	/**
	 * Event that last opened the menu; a new show at the same x and y while the panel is visible
	 * is dropped.
	 */
	static IDocMouseEvent lastMouseEvent;
	boolean doubled = false;
	boolean emCalculated = false;
	/**
	 * View top-left point taken when the menu opens; the conversion helpers add it to scene
	 * coordinates, so those helpers only work after a menu has been shown.
	 */
	static Point2D.Double documentPosOfRadialMenu;
	int SCENEOFFSETX = 70;
	int SCENEOFFSETY = -125;
	int PANELWIDTH = 1600;
	int PANELHEIGHT = 1200;
	RadialMenuCreator radialMenuCreator = new RadialMenuCreator(); // erzeugt
																	// RadialMenu
	static Component component;
	static RadialMenu radialMenu;
	boolean panDragged = false;
	boolean justLocked = false;
	Group root_group;
	boolean mouseIsOnMenu = false;
	boolean stopShowingMenu = false;
	boolean prevDragged = false;
	boolean menuItemDragging = false;
	Scene sceneOfRadialMenu;
	boolean itemDroppedOnCanvas = false;
	private Point2D.Double lastPoint;
	private Point2D.Double newPoint;
	boolean dragAborted = false;
	boolean dragtry = false;
	boolean dragged = false;
	/**
	 * Press position and drag threshold are both set in mousePressed; the threshold is the move
	 * threshold from the settings plus 60.
	 */
	Point2D.Double mousePressedPoint = new Point2D.Double();
	int moveThreshold = 0;
	public static Point lastMousePosition;

	static boolean cancelHide = false;
	Controller controller = SeeMeContextFactory.getContext().getController();
	STWTPlugInProxy stwtProxy;
	RadialMenuCreator.RadialMenuElementTypes type;
	/**
	 * Replaced, not reused, on every restart, because a java.util.Timer cannot schedule again
	 * after cancel().
	 */
	Timer radialMenuHideTimer = new Timer();
	static final int RADIALMENU_HIDDEN_TIME = 3000; // 3000ms = 3seconds hide
													// radialMenu

	public SmartButtonsLayer() {
		viewCoordinateSystem = true;
		setPriority(60);
		// maps the controller's cursor ids to JavaFX cursors
		SeeMeContextFactory.getContext().getController().addCursorChangeListener(cursor -> {
			switch (cursor) {
			default:
				SmartButtonsLayer.this.cursor = Cursor.DEFAULT;
				break;
			case 8:
				SmartButtonsLayer.this.cursor = Cursor.CROSSHAIR;
				break;
			case 4:
				SmartButtonsLayer.this.cursor = Cursor.NE_RESIZE;
				break;
			case 5:
				SmartButtonsLayer.this.cursor = Cursor.NW_RESIZE;
				break;
			case 3:
				SmartButtonsLayer.this.cursor = Cursor.N_RESIZE;
				break;
			case 2:
				SmartButtonsLayer.this.cursor = Cursor.E_RESIZE;
				break;
			case 10:
				SmartButtonsLayer.this.cursor = Cursor.HAND;
			}

			// The hand cursor (id 10) is kept off the menu scene, and nothing is applied before
			// the first scene exists.
			if (SmartButtonsLayer.this.sceneOfRadialMenu != null && cursor != 10) {
				SmartButtonsLayer.this.sceneOfRadialMenu.setCursor(SmartButtonsLayer.this.cursor);
			}
		});
	}

	@Override
	public void mouseDragged(final IDocMouseEvent e) {
		lastMousePosition = e.getOriginalPoint();
		int i = e.getModel().getResizeKnobHitIndex(e.getX(), e.getY());
		if (!IntStream.of(GeometricText.RESIZE_KNOBS).anyMatch(x -> x == i)) {

			// dragged is reset on each event, so the distance test below runs on every drag event
			// rather than once per gesture. Example: with a setting of 5 the threshold is 65, so a
			// point 30 units from the press marks the drag aborted and 80 units marks it dragged.
			this.dragtry = true;
			this.dragged = false;
			this.dragAborted = false;
			double aktdist;

			aktdist = 0;
			// if nottryed to drag
			if (!this.dragged) {
				aktdist = Math.abs(e.getPoint().distance(this.mousePressedPoint));
				if (aktdist < this.moveThreshold) {
					this.dragAborted = true;
					this.dragged = false;
					this.wasDragged = false;
				} else {
					this.dragged = true;
				}
			}
			if (this.dragged) {
				this.wasDragged = true;
			}
			// The panel stays up while elements are being moved by a MoveTracker and is collapsed
			// for any other drag.
			if (!(SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof MoveTracker)) {
				hideFXPanelNow();
			}
			super.mouseDragged(e);
		}
	}

	@Override
	public void mouseMoved(final IDocMouseEvent e) {
		lastMousePosition = e.getOriginalPoint();
		int i = e.getModel().getResizeKnobHitIndex(e.getX(), e.getY());
		if (!IntStream.of(GeometricText.RESIZE_KNOBS).anyMatch(x -> x == i)) {
			super.mouseMoved(e);
		}
	}

	/**
	 * Registers the zoom listener once, on the first call, so that a settled zoom (zoom not dirty)
	 * hides the menu. Every call then restarts the 3 second hide timer; when it fires, it clears
	 * cancelHide and hides unless a drag is under way at that moment.
	 */
	private void hideMenuByEvent() {
		if (this.zoomChangeListener == null) {
			this.zoomChangeListener = new Transformation.ZoomChangedListener() {
				public void onZoomChanged(final double zoom) {
					if (!SeeMeContextFactory.getContext().getMainView().getZoomIsDirty()) {
						hideFXPanel();
					}
				}
			};
			SeeMeContextFactory.getContext().getMainView().getTransformation()
					.addZoomChangedListener(this.zoomChangeListener);
		}
		this.radialMenuHideTimer.cancel();
		this.radialMenuHideTimer = new Timer();
		this.radialMenuHideTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				cancelHide = false;
				if (SmartButtonsLayer.this.wasDragged) {
					return;
				}
				hideFXPanel();
			}

		}, RADIALMENU_HIDDEN_TIME);
	}

	/**
	 * Panel methods must run on the Swing thread, so calls from the JavaFX or Timer threads
	 * re-post themselves. Besides hiding it, the panel is shrunk to 0 by 0.
	 */
	private static void hideFXPanelNow() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(SmartButtonsLayer::hideFXPanelNow);
			return;
		}
		SmartButtonsLayer.fxPanel.setSize(0, 0);
		SmartButtonsLayer.fxPanel.setVisible(false);

	}

	/**
	 * Runs on the Swing thread and does nothing while stopShowingMenu is set by a double click or
	 * present mode in mouseReleased.
	 */
	private void showRadialMenu(final IDocMouseEvent event, RadialMenuCreator.RadialMenuElementTypes type) {
		if (this.stopShowingMenu) {
			return;
		}
		if (!this.radialMenuCreated) {
			this.layeredPane.add(fxPanel, JLayeredPane.POPUP_LAYER);
			this.radialMenuCreated = true;
		}
		// Repeat of an open at the same point while the panel is visible: only the doubled flag is
		// set, and the hide timer keeps running.
		if (fxPanel.isVisible() && lastMouseEvent != null && lastMouseEvent.getX() == event.getX()
				&& lastMouseEvent.getY() == event.getY()) {
			this.doubled = true;
			return;
		}
		this.doubled = false;

		lastMouseEvent = event;
		cancelHide = true;
		hideMenuByEvent();

		// The scene must be built on the JavaFX thread. Position and bounds below are set on the
		// Swing thread right away, so they can be applied before this runnable has run.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				fxPanel.setScene(createScene(event, type));
				SmartButtonsLayer.this.radialMenuCreator.showRadialMenu();
				fxPanel.setVisible(true);
			}
		});

		setMenuPosition(event);

		// The panel covers the visible canvas area (below the menu bar and the ribbon), so scene
		// positions plus the view's top-left point are canvas positions.
		Point canvasTopLeft = SwingUtilities.convertPoint(SeeMeContextFactory.getContext().getMainView(),
				SeeMeContextFactory.getContext().getMainView().getVisibleRect().getLocation(), this.layeredPane);
		fxPanel.setBounds(canvasTopLeft.x, canvasTopLeft.y,
				(int) SeeMeContextFactory.getContext().getMainView().getVisibleRect().getWidth(),
				(int) SeeMeContextFactory.getContext().getMainView().getVisibleRect().getHeight());

	}

	/**
	 * The event argument is not read; only the view's current top-left point is stored for the
	 * coordinate conversion.
	 */
	private void setMenuPosition(final IDocMouseEvent docMouseEvent) {
		Point2D.Double topLeftPoint = SeeMeContextFactory.getContext().getMainView().getViewTopLeftPoint();
		documentPosOfRadialMenu = topLeftPoint;
	}

	/**
	 * Pans the canvas by the mouse movement in screen pixels, taken from the JavaFX event when
	 * given, else from the AWT event.
	 */
	private void panDrag(final MouseEvent mouseEvent, final IDocMouseEvent docMouseEvent, boolean newDrag) {
		if (mouseEvent != null)
			this.newPoint = new Point2D.Double(mouseEvent.getScreenX(), mouseEvent.getScreenY());
		else
			this.newPoint = new Point2D.Double(docMouseEvent.getMouseEvent().getXOnScreen(),
					docMouseEvent.getMouseEvent().getYOnScreen());
		// On a new drag, lastPoint becomes the current point, so the first event moves nothing and
		// later events move by the step since the previous one.
		if (this.lastPoint == null || newDrag) {
			this.lastPoint = this.newPoint;
		}
		Transformation transformation = SeeMeContextFactory.getContext().getMainView().getTransformation();

		// Example: mouse from (100,100) to (110,95) gives (-10,5). The panel then shifts by
		// (+10,-5) to follow the mouse, and the view center moves by that vector converted to
		// document units.
		Point2D.Double moveVector = new Point2D.Double(this.lastPoint.x - this.newPoint.x,
				this.lastPoint.y - this.newPoint.y);

		this.lastPoint.setLocation(this.newPoint);
		SmartButtonsLayer.fxPanel.setLocation((int) (SmartButtonsLayer.fxPanel.getLocation().x - moveVector.x),
				(int) (SmartButtonsLayer.fxPanel.getLocation().y - moveVector.y));
		moveVector.setLocation(transformation.toDocument(moveVector.getX()),
				transformation.toDocument(moveVector.getY()));

		SeeMeContextFactory.getContext().getController().getView().moveViewCenter(moveVector);
		// Read by onMouseReleased, which hides the menu after a pan and clears the flag.
		this.panDragged = true;

	}

	/**
	 * Runs on the JavaFX thread; the previous menu is removed from the old group before a new
	 * menu, group and scene replace it.
	 */
	private Scene createScene(final IDocMouseEvent oMouseEvent, RadialMenuCreator.RadialMenuElementTypes type) {

		component = oMouseEvent.getMouseEvent().getComponent();
		if (this.root_group != null) {
			this.root_group.getChildren().remove(radialMenu);
		}

		radialMenu = this.radialMenuCreator.createRadialMenu(type, oMouseEvent,
				new RadialMenu.OnRadialMenuActionListener() {

					@Override
					public void onRadialMenuHidden() {
						cancelHide = false;
						hideFXPanel();
					}

					@Override
					public void onPanDrag(final MouseEvent mouseEvent, boolean newDrag) {
						panDrag(mouseEvent, null, newDrag);
					}

					@Override
					public void onMouseEnteredMenu() {
						SmartButtonsLayer.this.mouseIsOnMenu = true;
						SmartButtonsLayer.this.radialMenuHideTimer.cancel();
					}

					@Override
					public void onMouseExitedMenu() {
						// Leaving the menu starts the 3 second hide when the browse tool is
						// active, when an item is being dragged, or when a lock already existed
						// before this visit; otherwise the panel collapses at once unless
						// something is locked.
						SmartButtonsLayer.this.mouseIsOnMenu = false;
						// tool 10 is the browse tool
						if (SmartButtonsLayer.this.controller.getCurrentTool() == 10
								|| SmartButtonsLayer.this.menuItemDragging
								|| (SmartButtonsLayer.this.radialMenuState == RadialMenuState.LOCKED
										&& !SmartButtonsLayer.this.justLocked)) {
							hideMenuByEvent();
						} else {
							if (!SeeMeContextFactory.getContext().getSeeMeController().isSomethingLocked()) {

								hideFXPanelNow();
							}
						}
						// justLocked only matters for the first exit after an item was locked.
						SmartButtonsLayer.this.justLocked = false;
					}

					@Override
					public void onMenuItemLocked(boolean locked) {
						SmartButtonsLayer.this.radialMenuState = locked ? RadialMenuState.LOCKED : RadialMenuState.NONE;
						SmartButtonsLayer.this.justLocked = true;
					}

					@Override
					public void onMultiselect(boolean active) {
						SmartButtonsLayer.this.radialMenuState = active ? RadialMenuState.MULTISELECT
								: RadialMenuState.NONE;
					}

					@Override
					public void onMouseReleased() {
						if (SmartButtonsLayer.this.panDragged) {
							hideFXPanel();
						}
						SmartButtonsLayer.this.panDragged = false;

					}
				});
		this.root_group = new Group();
		this.sceneOfRadialMenu = new Scene(this.root_group, Color.TRANSPARENT);
		this.root_group.getChildren().add(radialMenu);

		createSceneEventListener();
		return this.sceneOfRadialMenu;
	}

	// 0x1000 =SecondButton
	// 0x200 =AltButton
	// 0x400 =Primary
	void createSceneEventListener() {

		if (this.sceneOfRadialMenu == null)
			return;
		final LayerManager layerManager = this.controller.getLayerManager();

		this.sceneOfRadialMenu.setOnMouseReleased(eventt -> {

			javafx.scene.input.MouseEvent event = (javafx.scene.input.MouseEvent) eventt;
			SwingUtilities.invokeLater(() -> {
				layerManager.mouseReleased(createMouseEvent((javafx.scene.input.MouseEvent) event, false));
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						if (radialMenu != null) {
							radialMenu.deactivateAllItems();
						}
					}
				});

				// After an item was dragged from the menu, the Select action is restored, but not
				// while the menu or the controller holds a lock.
				if (SmartButtonsLayer.this.radialMenuState != RadialMenuState.LOCKED
						&& !SeeMeContextFactory.getContext().getSeeMeController().isSomethingLocked()) {
					if (SmartButtonsLayer.this.menuItemDragging) {
						SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", false);
					}
				}
				// Drag flags are cleared on the Swing thread after the release is forwarded, so a
				// following click handler sees them as they were during the gesture.
				SmartButtonsLayer.this.wasDragged = false;
				SmartButtonsLayer.this.menuItemDragging = false;
			});
		});
		this.sceneOfRadialMenu.setOnScroll(eventt -> {
			javafx.scene.input.ScrollEvent event = (javafx.scene.input.ScrollEvent) eventt;
			// A scroll over the menu collapses the panel before the wheel event reaches the
			// canvas.
			hideFXPanelNow();
			SwingUtilities.invokeLater(() -> {
				layerManager.mouseWheelMoved(createMouseWheelEvent(event));
			});

		});
		this.sceneOfRadialMenu.setOnMouseDragged(eventt -> {
			javafx.scene.input.MouseEvent event = (javafx.scene.input.MouseEvent) eventt;
			// prevDragged remembers whether the previous event was already a drag, so !prevDragged
			// passes newDrag = true only to the first pan step of a gesture.
			this.prevDragged = this.wasDragged;
			this.wasDragged = true;
			if (SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof MoveTracker) {
				this.menuItemDragging = true;
			}
			// Secondary-button drags pan the view instead of being forwarded as drags.
			if (event.isSecondaryButtonDown()) {
				hideFXPanelNow();

				SwingUtilities.invokeLater(() -> {
					panDrag(event, null, !this.prevDragged);

					// cursor id 10 is the hand cursor
					SeeMeContextFactory.getContext().getController().setCanvasCursor(10);
				});
			} else {
				SwingUtilities.invokeLater(() -> {
					layerManager.mouseDragged(createMouseEvent(event));
				});
			}

		});
		this.sceneOfRadialMenu.setOnMousePressed(eventt -> {
			javafx.scene.input.MouseEvent event = (javafx.scene.input.MouseEvent) eventt;
			SwingUtilities.invokeLater(() -> {

				layerManager.mousePressed(createMouseEvent(event));
			});
		});
		this.sceneOfRadialMenu.setOnMouseClicked(eventt -> {
			// Clicks that end a drag are not forwarded.
			if (!this.wasDragged) {
				SwingUtilities.invokeLater(() -> {
					javafx.scene.input.MouseEvent event = (javafx.scene.input.MouseEvent) eventt;
					SeeMeContextFactory.getContext().getController().getModel().getAllSelectedElements();
					layerManager.mouseClicked(createMouseEvent(event));
					if (this.radialMenuState != RadialMenuState.LOCKED
							&& !SeeMeContextFactory.getContext().getSeeMeController().isSomethingLocked()) {
						// The Select action is restored after a click only when the plug-in proxy
						// was found and is not in present mode.
						if (this.stwtProxy != null && !this.stwtProxy.isPresentMode()) {
							SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select",
									false);
						}
					}

				});
			}
		});
		this.sceneOfRadialMenu.setOnMouseExited(eventT -> {
			// Leaving the scene hides the menu unless an item is being dragged out of it.
			if (!this.menuItemDragging) {
				hideFXPanel();
			}

		});

		this.sceneOfRadialMenu.setOnMouseMoved(eventt -> {
			if (SeeMeContextFactory.getContext().getSeeMeController().isSomethingLocked()) {
				this.sceneOfRadialMenu.setCursor(Cursor.CROSSHAIR);
			}
			SwingUtilities.invokeLater(() -> {
				javafx.scene.input.MouseEvent event = (javafx.scene.input.MouseEvent) eventt;
				layerManager.mouseMoved(createMouseEvent(event));
			});
		});

	}

	private static java.awt.event.MouseEvent createMouseEvent(MouseEvent mouseEvent) {
		return createMouseEvent(mouseEvent, false);
	}

	/**
	 * Builds modifiers from the button that changed plus Alt, Shift and Ctrl. Event id and time
	 * are 0, and doubleClick forces a click count of 2. Example: scene point (40,25) with a stored
	 * top-left of (300,200) becomes (340,225).
	 */
	private static java.awt.event.MouseEvent createMouseEvent(MouseEvent mouseEvent, boolean doubleClick) {
		int buttonDownMask = 0;
		if (mouseEvent.getButton() == (javafx.scene.input.MouseButton.PRIMARY))
			buttonDownMask = buttonDownMask | java.awt.event.MouseEvent.BUTTON1_DOWN_MASK;
		if (mouseEvent.getButton() == (javafx.scene.input.MouseButton.MIDDLE))
			buttonDownMask = buttonDownMask | java.awt.event.MouseEvent.BUTTON2_DOWN_MASK;
		if (mouseEvent.getButton() == (javafx.scene.input.MouseButton.SECONDARY))
			buttonDownMask = buttonDownMask | java.awt.event.MouseEvent.BUTTON3_DOWN_MASK;
		if (mouseEvent.isAltDown())
			buttonDownMask = buttonDownMask | java.awt.event.MouseEvent.ALT_DOWN_MASK;
		if (mouseEvent.isShiftDown()) {
			buttonDownMask = buttonDownMask | java.awt.event.MouseEvent.SHIFT_DOWN_MASK;
		}
		if (mouseEvent.isControlDown()) {
			buttonDownMask = buttonDownMask | java.awt.event.MouseEvent.CTRL_DOWN_MASK;
		}
		return new java.awt.event.MouseEvent(SmartButtonsLayer.component, 0, 0, buttonDownMask,
				(int) getXPosOfFXEvent(mouseEvent), (int) getYPosOfFXEvent(mouseEvent),
				doubleClick ? 2 : mouseEvent.getClickCount(), false);
	}

	private static MouseWheelEvent createMouseWheelEvent(ScrollEvent mouseEvent) {
		// Same coordinate offset as mouse events; the wheel amount and rotation are fixed at -1,
		// and the scroll event's deltas are not read.
		MouseWheelEvent m = new MouseWheelEvent(SmartButtonsLayer.component, 0, 0, 131072,
				(int) (documentPosOfRadialMenu.x + mouseEvent.getSceneX()),
				(int) (documentPosOfRadialMenu.y + mouseEvent.getSceneY()), 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, -1, -1);
		return m;
	}

	/**
	 * Handles a mousePressed event.
	 */

	@Override
	public void mousePressed(final IDocMouseEvent e) {
		lastMousePosition = e.getOriginalPoint();
		int i = e.getModel().getResizeKnobHitIndex(e.getX(), e.getY());
		if (!IntStream.of(GeometricText.RESIZE_KNOBS).anyMatch(x -> x == i)) {
			// Starts a new gesture: clears the drag flags, sets the threshold, and records the
			// press point and the screen point that panDrag starts from.
			this.moveThreshold = SeeMeContextFactory.getContext().getSeeMeSettings().getMoveTreshold() + 60;
			this.dragged = false;
			this.dragAborted = false;
			this.dragtry = false;
			this.mousePressedPoint = e.getPoint();
			this.lastPoint = new Point2D.Double(e.getMouseEvent().getLocationOnScreen().getX(),
					e.getMouseEvent().getLocationOnScreen().getY());
			super.mousePressed(e);
		}
	}

	/**
	 * Hides the radial menu and, shortly after, the panel holding it.
	 */

	public static void hideFXPanel() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// Does nothing if no menu was ever created or a collapse is already pending. The
				// menu animation starts now, and the panel is collapsed 200 ms later from the
				// Timer thread.
				if (radialMenu != null && !SmartButtonsLayer.hiding) {
					SmartButtonsLayer.hiding = true;
					(new Timer()).schedule(new TimerTask() {

						@Override
						public void run() {
							SmartButtonsLayer.hiding = false;
							hideFXPanelNow();
						}

					}, 200);
					SmartButtonsLayer.radialMenu.hideRadialMenu(null);
				}
			}
		});
	}

	/**
	 * Handles a mouseClicked event.
	 */

	@Override
	public void mouseClicked(final IDocMouseEvent e) {
		// With the browse tool active, a canvas click clears the menu's active items on the JavaFX
		// thread; other clicks are ignored here.
		lastMousePosition = e.getOriginalPoint();
		int i = e.getModel().getResizeKnobHitIndex(e.getX(), e.getY());
		if (!IntStream.of(GeometricText.RESIZE_KNOBS).anyMatch(x -> x == i)) {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					if (radialMenu != null && SmartButtonsLayer.this.controller
							.getCurrentTool() == 10) {
						radialMenu.deactivateAllItems();
					}
				}
			});

		}
	}

	/**
	 * Handles a mouseRelease event.
	 */
	@Override
	public void mouseReleased(final IDocMouseEvent e) {
		lastMousePosition = e.getOriginalPoint();
		int i = e.getModel().getResizeKnobHitIndex(e.getX(), e.getY());
		if (!IntStream.of(GeometricText.RESIZE_KNOBS).anyMatch(x -> x == i)) {
			// Releases with Ctrl or Alt held change no state and open nothing.
			if (!((e.isControlDown()) || e.isAltDown())) {
				this.stopShowingMenu = false;
				this.prevDragged = this.wasDragged;
				this.wasDragged = false;

				if (SeeMeContextFactory.getContext().getSeeMeSettings().isRadialMenuActive()
						&& (SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof SelectTracker
								|| SeeMeContextFactory.getContext().getSeeMeController().isSomethingLocked())) {
					// The plug-in proxy is looked up again until one is started; a failed lookup
					// is ignored and leaves the field as it was.
					if (this.stwtProxy == null || !this.stwtProxy.isStarted()) {
						try {
							this.stwtProxy = ((STWTPlugInProxy) SeeMeContextFactory.getContext().getPlugInManager()
									.getPlugInProxy(STWTPlugInProxy.class));
						} catch (Exception e1) {
						}
					}
					// A double click without a lock, or present mode, hides the menu and blocks
					// showing until the next release.
					if ((e.getClickCount() == 2 && !SeeMeContextFactory.getContext().getSeeMeController().isSomethingLocked())
							|| (this.stwtProxy != null && this.stwtProxy.isPresentMode())) {
						hideFXPanel();
						this.stopShowingMenu = true;
						return;
					}

					// With right-click mode on, only button 3 opens the menu; otherwise only
					// button 1. Any other button hides the menu.
					if (SeeMeContextFactory.getContext().getSeeMeSettings().isRadialMenuRightClick() && SeeMeContextFactory.getContext().getSeeMeSettings().isRadialMenuActive()) {
						if (!e.isButton3_Right()) {
							hideFXPanel();
							return;
						}
					} else {
						if (!e.isButton1_Left()) {
							hideFXPanel();
							return;
						}
					}
					List<Element> selectedElements = e.getModel().getAllSelectedElements();
					if (e.getModel().getAllSelectedElements().isEmpty()) {
						this.type = RadialMenuCreator.RadialMenuElementTypes.CANVAS;
					} else {
						this.type = checkElementType(selectedElements.get(0));
					}

					if (SeeMeContextFactory.getContext().getSeeMeController().isSomethingLocked()) {
						this.type = RadialMenuCreator.RadialMenuElementTypes.LOCKED;
					} else if (this.radialMenuState == RadialMenuState.MULTISELECT) {
						this.type = RadialMenuCreator.RadialMenuElementTypes.MULTISELECT;
					} else {
						// Every selected element, the first one too, is compared with the running
						// kind, and any mismatch gives MIXED, except a connector after a relation.
						// Example: relation then connector stays RELATION, but connector then
						// relation becomes MIXED.
						for (Element element : e.getModel().getAllSelectedElements()) {
							RadialMenuCreator.RadialMenuElementTypes newType = checkElementType(element);
							if (this.type != newType && !(this.type == RadialMenuCreator.RadialMenuElementTypes.RELATION
									&& (newType == RadialMenuCreator.RadialMenuElementTypes.CONNECTOR))) {
								this.type = RadialMenuCreator.RadialMenuElementTypes.MIXED;
							}
						}
					}

					(new Timer()).schedule(new TimerTask() {
						@Override
						public void run() {
							// type is read when the task runs after 200 ms, not when it was
							// scheduled, so a later release in that window changes the kind that
							// is shown.
							SwingUtilities.invokeLater(() -> showRadialMenu(e, SmartButtonsLayer.this.type));
						}

					}, 200);
				}
			}
		}
	}

	/**
	 * Null and unmatched elements give MIXED. A text container counts as BASIC when its parent
	 * does (checked recursively), and modifiers are never BASIC.
	 */
	private RadialMenuCreator.RadialMenuElementTypes checkElementType(Element element) {
		RadialMenuCreator.RadialMenuElementTypes type = RadialMenuCreator.RadialMenuElementTypes.MIXED;
		if (element == null)
			return type;
		if ((ElementTypes.isBasicElement(element) || (ElementTypes.isTextContainer(element)
				&& checkElementType(element.getParent()) == RadialMenuCreator.RadialMenuElementTypes.BASIC))
				&& !ElementTypes.isModifier(element)) {
			type = RadialMenuCreator.RadialMenuElementTypes.BASIC;
		} else if (ElementTypes.isRelation(element) || ElementTypes.isWayPoint(element)
				|| ElementTypes.isAnchorPoint(element)) {
			type = RadialMenuCreator.RadialMenuElementTypes.RELATION;
		} else if (ElementTypes.isConnector(element)) {
			type = RadialMenuCreator.RadialMenuElementTypes.CONNECTOR;
		}
		return type;
	}

	/**
	 * Wraps the converted JavaFX event with the main view and model, so it carries the same offset
	 * coordinates as the forwarded events.
	 */
	public static IDocMouseEvent createIDocMouseEvent(MouseEvent event) {
		return new DocMouseEvent(createMouseEvent(event),
				SeeMeContextFactory.getContext().getMainView(), SeeMeContextFactory.getContext().getController()
						.getModel());
	}

	/**
	 * Scene coordinate plus the view top-left stored when the menu opened.
	 */
	private static double getXPosOfFXEvent(MouseEvent event) {
		return SmartButtonsLayer.documentPosOfRadialMenu.x + event.getSceneX();
	}
	private static double getYPosOfFXEvent(MouseEvent event) {
		return SmartButtonsLayer.documentPosOfRadialMenu.y + event.getSceneY();
	}

	/**
	 * Menu mode set by the menu's lock and multiselect callbacks; NONE is the default.
	 */
	enum RadialMenuState {
		NONE, LOCKED, MULTISELECT
	}

}
