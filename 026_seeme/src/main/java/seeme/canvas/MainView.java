/*
 * Provides the editor's main drawing surface. It builds a fixed set of mouse cursors once in init
 * and maps integer cursor ids to them. It routes mouse, wheel, Delete and Ctrl+A input to the
 * injected layer manager and controller. Painting hands the graphics and the current
 * transformation to the context's layer manager whenever a model is loaded. Zoom works in viewport
 * fractions: getViewCenter reads the document point at a fraction of the visible area, the zoom
 * changes, and setViewCenter scrolls that point back to the same fraction. init must run before
 * setCanvasCursor, and the scroll pane and transformation must exist before the zoom and centering
 * methods are used.
 */
package seeme.canvas;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import javax.annotation.Resource;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.canvas.event.DocKeyEvent;
import seeme.commons.canvas.IMainView;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeActions;
import seeme.gui.dnd.SeeMeTransferHandler;
import seeme.system.SeeMeContextFactory;

public class MainView extends Canvas implements IMainView {

	private static final long serialVersionUID = -7658526016354543233L;

	private static final Logger LOGGER = Logger.getLogger(MainView.class);

	/**
	 * Injected layer manager; init registers it as mouse, motion and wheel listener, so it has to
	 * be injected before init runs.
	 */
	@Resource
	private LayerManager itsLayerManager;

	/**
	 * Injected under the name controller and replaceable through setController; the Delete binding
	 * reads it through getController on every key press, so a replacement takes effect without
	 * registering the key again.
	 */
	@Resource(name = "controller")
	private IInputController itsController;

	/**
	 * Cursor ids accepted by setCanvasCursor; the values are not contiguous (DEFAULT_COMMENT is
	 * 26, NULL is 60, HIDE_PRES_NORMAL is 111), so they work as switch labels but not as array
	 * indexes.
	 */
	public static final int DEFAULT = 0;
	public static final int MOVE = 1;
	public static final int E_RESIZE = 2;
	public static final int N_RESIZE = 3;
	public static final int NE_RESIZE = 4;
	public static final int NW_RESIZE = 5;
	public static final int SEEME_HIDE = 6;
	public static final int SEEME_SHOW = 7;
	public static final int CROSSHAIR = 8;
	public static final int WAIT = 9;
	public static final int HAND = 10;
	public static final int DEFAULT_PRES = 11;
	public static final int DEFAULT_COMMENT = 26;
	public static final int HIDE_PRES_NORMAL = 111;
	public static final int HIDE_PRES = 12;
	public static final int SHOW_PRES = 13;
	public static final int SHOW_LINK = 14;
	public static final int LUPE = 15;
	public static final int MOVE_PREVIEW = 16;

	public static final int PEN = 17;
	public static final int PEN_BLACK = 18;
	public static final int PEN_BLUE = 19;
	public static final int PEN_RED = 20;
	public static final int PEN_GREEN = 21;
	public static final int PEN_ERASER = 22;

	public static final int SMART = 23;

	public static final int TEXT_SELECTION = 24;

	public static final int COPY_FORMAT = 25;

	public static final int NULL = 60;

	/**
	 * Cursor objects filled once by init; setCanvasCursor compares against them by identity, which
	 * works because each id maps to the same object every time.
	 */
	private Cursor CANVAS_DEFAULT; // default
	private Cursor CANVAS_DEFAULT_PRES; // default
	private Cursor CANVAS_DEFAULT_COMMENT; // default
	private Cursor CANVAS_MOVE; // move
	private Cursor CANVAS_E_RESIZE; // e_resize
	private Cursor CANVAS_N_RESIZE; // n_resize
	private Cursor CANVAS_HIDE_PRES_NORMAL;
	private Cursor CANVAS_NE_RESIZE; // ne_resize
	private Cursor CANVAS_NW_RESIZE; // nw_resize
	private Cursor CANVAS_SEEME_HIDE_PRES; // HIDE
	// (presentation only)
	private Cursor CANVAS_SEEME_SHOW_PRES; // SHOW
	// (presentation only)
	private Cursor CANVAS_SEEME_HIDE; // HIDE
	private Cursor CANVAS_SEEME_SHOW; // SHOW
	private Cursor CANVAS_CROSSHAIR; // crosshair
	private Cursor CANVAS_WAIT; // wait
	private Cursor CANVAS_HAND; // drag hand
	private Cursor CANVAS_LINK_PRES; // link (presentation)
	private Cursor CANVAS_LUPE; // magnifier
	private Cursor CANVAS_PRES_PREVIEWMOVE; // move
	private Cursor CANVAS_PEN; // pen
	private Cursor CANVAS_PEN_BLACK; // pen black
	private Cursor CANVAS_PEN_BLUE; // pen blue
	private Cursor CANVAS_PEN_RED; // pen red
	private Cursor CANVAS_PEN_GREEN; // pen green
	private Cursor CANVAS_PEN_ERASER; // eraser

	private Cursor CANVAS_SMART; // free select tool

	private Cursor CANVAS_TEXT_SELECTION;

	private Cursor COPY_FORMAT_CURSOR;

	private Cursor NULL_CURS; // Invisible Cursor

	@Override
	public void init() {

		// The superclass init runs before anything else here, ahead of the later use of the
		// inherited scrollPane field.
		super.init();
		// Cursor block
		CANVAS_DEFAULT = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

		// A custom cursor takes an image and a hotspot in image pixels; here the click point lies
		// 20 pixels right of and 5 pixels below the image's top-left corner.
		CANVAS_DEFAULT_PRES = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeActions.getIcon(SeeMeActions.IconType.CURSOR_PRESENT).image_swing.getImage(),
				new Point(20, 5),
				"ShowCursor");

		CANVAS_DEFAULT_COMMENT = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeActions.getIcon(SeeMeActions.IconType.COMMENT_CURSOR).image_swing.getImage(),
				new Point(0, 0),
				"ShowCursor");

		CANVAS_SEEME_HIDE_PRES = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("PresHide.gif").getImage(),
				new Point(20, 5),
				"ShowCursor");

		CANVAS_HIDE_PRES_NORMAL = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeActions.getIcon(SeeMeActions.IconType.CURSOR_HIDE_PRES).image_swing.getImage(),
				new Point(20, 5),
				"ShowCursor");

		CANVAS_MOVE = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR); // move
		CANVAS_E_RESIZE = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR); // e_resize
		CANVAS_N_RESIZE = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR); // n_resize
		CANVAS_NE_RESIZE = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR); // ne_resize
		CANVAS_NW_RESIZE = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR); // nw_resize

		byte[] imageByte = new byte[0];
		Point myPoint = new Point(15, 15);
		Image cursorImage = Toolkit.getDefaultToolkit().createImage(imageByte);
		NULL_CURS = Toolkit.getDefaultToolkit().createCustomCursor(
				cursorImage,
				myPoint,
				"invisibleCursor");

		CANVAS_SEEME_SHOW_PRES = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("PresShow.gif").getImage(),
				new Point(0, 0),
				"ShowCursor");

		CANVAS_SEEME_HIDE = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("HideCursor.gif").getImage(),
				new Point(6, 6),
				"HideCursor");

		CANVAS_SEEME_SHOW = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("ShowCursor.gif").getImage(),
				new Point(5, 5),
				"ShowCursor");

		CANVAS_CROSSHAIR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR); // crosshair
		CANVAS_WAIT = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR); // wait
		// hourglass

		CANVAS_HAND = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeActions.getIcon(SeeMeActions.IconType.DRAG_HAND).image_swing.getImage(),
				new Point(16, 16),
				"DragCursor");

		// The presentation cursors built with Point(0, 0) click at the top-left pixel of their
		// image.
		CANVAS_LINK_PRES = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("PresLink3.gif").getImage(),
				new Point(0, 0),
				"ShowCursor");

		CANVAS_LUPE = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("PresLupe.gif").getImage(),
				new Point(0, 0),
				"ShowCursor");

		CANVAS_PRES_PREVIEWMOVE = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("PresMovePrev.gif").getImage(),
				new Point(0, 0),
				"ShowCursor");

		// The pen and eraser cursors put the hotspot at x 0, y 31, that is 31 pixels down the left
		// edge of the image.
		CANVAS_PEN = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("pen32.gif").getImage(),
				new Point(0, 31),
				"ShowCursor");

		CANVAS_PEN_BLACK = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("Pen_Black.gif").getImage(),
				new Point(0, 31),
				"ShowCursor");

		CANVAS_PEN_BLUE = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("Pen_Blue.gif").getImage(),
				new Point(0, 31),
				"ShowCursor");

		CANVAS_PEN_RED = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("Pen_Red.gif").getImage(),
				new Point(0, 31),
				"ShowCursor");

		CANVAS_PEN_GREEN = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("Pen_Green.gif").getImage(),
				new Point(0, 31),
				"ShowCursor");

		CANVAS_PEN_ERASER = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("Eraser32.gif").getImage(),
				new Point(0, 31),
				"ShowCursor");

		CANVAS_SMART = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("SelectWhiteBulb.gif").getImage(),
				new Point(0, 0),
				"ShowCursor");

		CANVAS_TEXT_SELECTION = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("textselection_cursor.png").getImage(),
				new Point(2, 2),
				"ShowCursor");

		COPY_FORMAT_CURSOR = Toolkit.getDefaultToolkit().createCustomCursor(
				SeeMeResourceGrabber.getAnyIcon("CopyFormatCursor.gif").getImage(),
				new Point(2, 2),
				"ShowCursor");

		// the layer manager handles the mouse input of the view
		addMouseListener(getLayerManager());
		addMouseMotionListener(getLayerManager());
		addMouseWheelListener(getLayerManager());

		// Bound with WHEN_IN_FOCUSED_WINDOW, so Delete reaches the controller whenever the window
		// is focused, even while another component in it holds keyboard focus; with no controller
		// set the key press is ignored.
		registerKeyboardAction(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (getController() != null)
							getController().delete(new DocKeyEvent(e, MainView.this, getModel()));
					}
				},
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Ctrl+A anywhere in the focused window triggers the shared controller action named
		// action.Select_all.
		registerKeyboardAction(
				new SeeMeActions.SeeMeControllerAction("action.Select_all"),
				KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		scrollPane.setBackground(Color.white);

		// Drag-and-drop and clipboard transfers on the canvas go through SeeMeTransferHandler.
		setTransferHandler(new SeeMeTransferHandler());

		LOGGER.debug("created.");
	}

	protected IInputController getController() {
		return this.itsController;
	}

	/**
	 * Switches to the cursor for one of the id constants above; setCursor is skipped when that
	 * cursor is already shown, except for CROSSHAIR and HAND, which are set on every call. An id
	 * with no case leaves the cursor unchanged, and the cursor fields are null until init has run.
	 */
	public void setCanvasCursor(final int Face) {
		switch (Face) {
			case DEFAULT:
				if (getCursor() != CANVAS_DEFAULT)
					setCursor(CANVAS_DEFAULT);
				break;
			case DEFAULT_PRES:
				if (getCursor() != CANVAS_DEFAULT_PRES)
					setCursor(CANVAS_DEFAULT_PRES);
				break;
			case DEFAULT_COMMENT:
				if (getCursor() != CANVAS_DEFAULT_COMMENT)
					setCursor(CANVAS_DEFAULT_COMMENT);
				break;
			case HIDE_PRES_NORMAL:
				if (getCursor() != CANVAS_HIDE_PRES_NORMAL)
					setCursor(CANVAS_HIDE_PRES_NORMAL);
				break;
			case MOVE:
				if (getCursor() != CANVAS_MOVE)
					setCursor(CANVAS_MOVE);
				break;
			case E_RESIZE:
				if (getCursor() != CANVAS_E_RESIZE)
					setCursor(CANVAS_E_RESIZE);
				break;
			case N_RESIZE:
				if (getCursor() != CANVAS_N_RESIZE)
					setCursor(CANVAS_N_RESIZE);
				break;
			case NE_RESIZE:
				if (getCursor() != CANVAS_NE_RESIZE)
					setCursor(CANVAS_NE_RESIZE);
				break;
			case NW_RESIZE:
				if (getCursor() != CANVAS_NW_RESIZE)
					setCursor(CANVAS_NW_RESIZE);
				break;

			case SEEME_HIDE:
				if (getCursor() != CANVAS_SEEME_HIDE)
					setCursor(CANVAS_SEEME_HIDE);
				break;
			case SEEME_SHOW:
				if (getCursor() != CANVAS_SEEME_SHOW)
					setCursor(CANVAS_SEEME_SHOW);
				break;
			case CROSSHAIR:
				setCursor(CANVAS_CROSSHAIR);
				break;
			case WAIT:
				if (getCursor() != CANVAS_WAIT)
					setCursor(CANVAS_WAIT);
				break;
			case HAND:
				setCursor(CANVAS_HAND);
				break;
			case HIDE_PRES:
				if (getCursor() != CANVAS_SEEME_HIDE_PRES)
					setCursor(CANVAS_SEEME_HIDE_PRES);
				break;
			case SHOW_PRES:
				if (getCursor() != CANVAS_SEEME_SHOW_PRES)
					setCursor(CANVAS_SEEME_SHOW_PRES);
				break;
			case SHOW_LINK:
				if (getCursor() != CANVAS_LINK_PRES)
					setCursor(CANVAS_LINK_PRES);
				break;
			case LUPE:
				if (getCursor() != CANVAS_LUPE)
					setCursor(CANVAS_LUPE);
				break;
			case MOVE_PREVIEW:
				if (getCursor() != CANVAS_PRES_PREVIEWMOVE)
					setCursor(CANVAS_PRES_PREVIEWMOVE);
				break;
			case PEN:
				if (getCursor() != CANVAS_PEN)
					setCursor(CANVAS_PEN);
				break;
			case PEN_BLACK:
				if (getCursor() != CANVAS_PEN_BLACK)
					setCursor(CANVAS_PEN_BLACK);
				break;
			case PEN_BLUE:
				if (getCursor() != CANVAS_PEN_BLUE)
					setCursor(CANVAS_PEN_BLUE);
				break;
			case PEN_RED:
				if (getCursor() != CANVAS_PEN_RED)
					setCursor(CANVAS_PEN_RED);
				break;
			case PEN_GREEN:
				if (getCursor() != CANVAS_PEN_GREEN)
					setCursor(CANVAS_PEN_GREEN);
				break;
			case PEN_ERASER:
				if (getCursor() != CANVAS_PEN_ERASER)
					setCursor(CANVAS_PEN_ERASER);
				break;
			case SMART:
				if (getCursor() != CANVAS_SMART)
					setCursor(CANVAS_SMART);
				break;
			case TEXT_SELECTION:
				if (getCursor() != CANVAS_TEXT_SELECTION)
					setCursor(CANVAS_TEXT_SELECTION);
				break;
			case COPY_FORMAT:
				if (getCursor() != COPY_FORMAT_CURSOR)
					setCursor(COPY_FORMAT_CURSOR);
				break;
			case NULL:
				if (getCursor() != NULL_CURS)
					setCursor(NULL_CURS);
				break;
			default:
				break;
		}
	}

	long lastTime = 0;

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		long time = System.currentTimeMillis();
		long diff = time - lastTime;
		lastTime = System.currentTimeMillis();
		if (this.getModel() != null) {
			SeeMeContextFactory.getContext().getLayerManager().paintLayers((Graphics2D) g, this.transformation);
		}
	}

	protected LayerManager getLayerManager() {
		return this.itsLayerManager;
	}

	/**
	 * multiplies zoomFactor by factor each time;
	 * tries to keep what is under the point/screen pos fixed on the same screen pos.
	 *
	 * @param factor
	 * @param point
	 */
	public void multiplyZoom(double factor, Point point) {
		// The viewport supplies the divisor for the relative position, so the view must already
		// be showing inside a scroll pane.
		// i want to know where to zoom:
		SwingUtilities.convertPointToScreen(point, this);
		// convertPointToScreen rewrites point in place, and the steps below keep changing it, so
		// the caller's Point ends up holding viewport-relative coordinates instead of the values
		// passed in.
		LOGGER.debug(getGraphicsConfiguration().getDevice().getIDstring() + ": " + point);
		// Screen coordinates are shifted by the viewport's screen origin so the point is relative
		// to the visible area. For example, with the viewport starting at x = 1920, a screen x of
		// 2120 becomes 200.
		final Point viewportOrigin = getScrollPane().getViewport().getLocationOnScreen();
		point.x = (int) (point.x - viewportOrigin.x);
		point.y = (int) (point.y - viewportOrigin.y);
		// The fractions are taken against the viewport's visible size. For example, 200 / 800
		// gives dx = 0.25. These fractions feed multiplyZoom(factor, xc, yc).
		final Dimension extent = getScrollPane().getViewport().getExtentSize();
		double dx = point.getX() / extent.getWidth();
		double dy = point.getY() / extent.getHeight();
		// Example: factor 2 with dx 0.25 and dy 0.5 doubles the zoom and keeps the document point
		// a quarter of the way across and halfway down the viewport at that spot.
		multiplyZoom(factor, dx, dy);
	}

	/**
	 * scrolls the view so that the document-position pos is shown at the relative screen-position xc,yc in MainView.
	 * x = relativ horizontal position. 0= left edge of mainview, 0.5 = center of mainview, 1= right end of mainview
	 *
	 * @param pos
	 * @param xc
	 * @param yc
	 */
	protected void setViewCenter(final Point2D.Double pos, final double xc, final double yc) {
		// Does nothing when no transformation is set. Example: a document point mapping to view
		// (1000, 600), with an 800 by 400 viewport and xc = yc = 0.5, gives view position (600,
		// 400). Results below zero are clamped to 0, so points near the top-left edge cannot be
		// moved to the requested fraction.
		if (getTransformation() != null) {
			Point viewPos = getTransformation().toView(pos);
			Dimension viewportSize = getScrollPane().getViewport().getExtentSize();

			// A negative extent height is replaced by a size taken from the horizontal scroll bar:
			// its width, and its y position minus one, which is the space above it.
			if (viewportSize.getHeight() < 0) {
				viewportSize.setSize(getScrollPane().getHorizontalScrollBar().getWidth(),
						getScrollPane().getHorizontalScrollBar().getY() - 1);
			}

			// Math.abs keeps a negative extent from reversing the offset direction.
			double x = (double) viewPos.getX() - xc * Math.abs(viewportSize.getWidth());
			if (x < 0)
				x = 0;
			double y = (double) viewPos.getY() - yc * Math.abs(viewportSize.getHeight());
			if (y < 0)
				y = 0;
			Point posNeu = new Point((int) x, (int) y);
			getScrollPane().getViewport().setViewPosition(posNeu);

		}
	}

	/**
	 * sets the zoom and centers the view on pos without repainting.
	 *
	 * @param pos
	 * @param zoom
	 */
	public void setViewCenterAndZoomWithoutRepaint(final Point2D.Double pos, final double zoom) {
		// The view is always centred here, because xc and yc are fixed at the middle of the
		// viewport.
		double xc = 0.5;
		double yc = 0.5;

		// The canvas is resized to the target zoom before the viewport is moved, so the new view
		// position can lie inside the component's bounds.
		setSize(new Dimension((int) (40000 * zoom), (int) (40000 * zoom)));

		if (getTransformation() != null) {
			// The target position is computed with the local toView and the new zoom, because the
			// transformation still holds the old zoom until setZoom below.
			Point viewPos = toView(pos, zoom);
			Dimension viewportSize = getScrollPane().getViewport().getExtentSize();

			double x = viewPos.getX() - xc * viewportSize.getWidth();
			if (x < 0)
				x = 0;
			double y = viewPos.getY() - yc * viewportSize.getHeight();
			if (y < 0)
				y = 0;
			Point posNeu = new Point((int) x, (int) y);

			// The zoom is stored before the viewport moves. No repaint is requested, so a caller
			// that needs the new picture has to ask for one.
			transformation.setZoom(zoom);

			getScrollPane().getViewport().setViewPosition(posNeu);

		}
	}

	/**
	 * Document origin used by toView; it starts at (0, 0) and this class never changes it, so
	 * toView is a plain scale. It is transient, so it is left out when the component is
	 * serialized.
	 */
	private transient Point2D.Double origin = new Point2D.Double(0, 0);

	/**
	 * converts a document position to view coordinates for the given zoom.
	 *
	 * @param p
	 * @param zoomX
	 * @return
	 */
	public Point toView(final Point2D p, final double zoomX) {
		// Both axes use the same zoom. Adding 0.5 before the int cast rounds non-negative results
		// to the nearest pixel: p = (10.3, 4.7) at zoom 2 gives 20.6 + 0.5 and 9.4 + 0.5, which
		// become (21, 9).
		final double zoomY = zoomX;
		return new Point((int) ((p.getX() - this.origin.getX()) * zoomX + .5),
				(int) ((p.getY() - this.origin.getY()) * zoomY + .5));
	}

	/**
	 * size of the document at the current zoom.
	 */
	public Dimension getDocumentSize() {
		// The document is taken as 40000 by 40000 units, the same size
		// setViewCenterAndZoomWithoutRepaint gives the canvas; at zoom 0.5 this is 20000 by 20000
		// pixels.
		return new Dimension((int) (40000 * transformation.getZoom()), (int) (40000 * transformation.getZoom()));
	}

	/**
	 * setzt viewcenter auf center von mainview.
	 */
	@Override
	public void setViewCenter(final Point2D.Double pos) {
		setViewCenter(pos, 0.5, 0.5);
	}

	/**
	 * return the document-position that is at the screen-coordinates relativ x,y in MainView.
	 * x = relativ horizontal position. 0= left edge of mainview, 0.5 = center of mainview, 1= right end of mainview
	 *
	 * @param xc
	 * @param yc
	 * @return
	 */
	protected Point2D.Double getViewCenter(double xc, double yc) {
		// Stays null when no transformation is set. Example: view position (600, 400), extent 800
		// by 400 and xc = yc = 0.5 give view point (1000, 600), which the transformation maps back
		// to document coordinates; this is the inverse of setViewCenter.
		Point2D.Double pos = null;
		if (getTransformation() != null) {
			Point viewPos = getScrollPane().getViewport().getViewPosition();
			Dimension viewportSize = getScrollPane().getViewport().getExtentSize();
			double x = (double) viewPos.getX() + viewportSize.getWidth() * xc;
			double y = (double) viewPos.getY() + viewportSize.getHeight() * yc;
			Point2D.Double posNeu = new Point2D.Double(x, y);
			pos = getTransformation().toDocument(posNeu);
		}
		return pos;
	}

	/********************************************************************************
	 *
	 ****** Handling Zoom - Funktionen *****
	 *
	 ********************************************************************************/
	protected void multiplyZoom(double factor, double xc, double yc) {
		// The document point is read before the zoom changes and restored after it, so it stays
		// under the same viewport fraction. A transformation and a model are both required here.
		// Example: zoom 1 with factor 1.25 gives zoom 1.25.
		Point2D.Double center = getViewCenter(xc, yc);
		getTransformation().setZoom(getTransformation().getZoom() * factor);
		setViewCenter(center, xc, yc);
		// The repaint is requested through the model rather than on this component.
		getModel().repaint();
	}

	/**
	 * Replaces the controller that Delete key presses are sent to, including one that was injected
	 * at startup.
	 */
	public void setController(Controller controller) {
		itsController = controller;

	}

}
