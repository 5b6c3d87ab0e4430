package seeme.canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.system.SeeMeContextFactory;

/**
 * The overview: a second view on the current model in its own window, at a small fixed zoom. It
 * follows the main view and frames the part the main view shows; a click or drag in it moves the
 * main view there. It is added to every model next to the main view (bean "viewOverview").
 */
public class ViewOverview extends Canvas {

	private static final long serialVersionUID = -3542009946811815512L;

	/** The zoom of the overview. */
	public static final double OVERVIEW_ZOOM = 0.1;

	private JFrame frame;

	/**
	 * Sets the view up at the overview zoom and puts it in its (hidden) window.
	 */
	@Override
	public void init() {
		// Set before super.init(), so the canvas is set up at the overview zoom.
		transformation.setZoom(OVERVIEW_ZOOM);
		super.init();

		// Both press and drag move the main view, so dragging pans it continuously.
		MouseAdapter mover = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				moveMainView(e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				moveMainView(e);
			}
		};
		addMouseListener(mover);
		addMouseMotionListener(mover);

		frame = new JFrame(SeeMeResourceGrabber.getText("action.OverviewWindow"));
		// Closing only hides the window, so the same frame can be shown again.
		frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		frame.getContentPane().add(getScrollPane());
		// displayable at once, so that it is laid out (and can be centred) before it is first shown
		frame.pack();
		// This size replaces the packed one. pack() is only there to make the frame displayable.
		frame.setSize(320, 240);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Keeps the setting in line with the hidden window.
				SeeMeContextFactory.getContext().getSeeMeSettings().setOverviewVisible(false);
			}
		});
	}

	/** @return the window of the overview */
	public JFrame getFrame() {
		return frame;
	}

	/** Centers the main view on the document point under the mouse. */
	private void moveMainView(MouseEvent e) {
		MainView mainView = SeeMeContextFactory.getContext().getMainView();
		// This only works while the main view shows this overview's model. Otherwise the mouse
		// does nothing.
		if (getModel() != null && mainView != null && mainView.getModel() == getModel()) {
			mainView.setViewCenter(transformation.toDocument(e.getPoint()));
			// Repaints the model's views, so the red frame here follows the main view.
			getModel().repaint();
		}
	}

	/** The overview keeps its own zoom; the zoom of the model's views does not change it. */
	@Override
	public void setZoom(double factor) {
		// The factor is ignored. The zoom is always OVERVIEW_ZOOM.
		setZoomWithoutRecenter(OVERVIEW_ZOOM);
	}

	/** The overview keeps its own zoom; the zoom of the model's views does not change it. */
	@Override
	public void setZoomWithoutRecenter(double factor) {
		super.setZoomWithoutRecenter(OVERVIEW_ZOOM);
	}

	/** Paints the model and frames the part of it the main view shows. */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		MainView mainView = SeeMeContextFactory.getContext().getMainView();
		if (mainView != null) {
			// hits are tested on the main view: its zoom, not the overview's, scales their tolerance
			GeometricRectangle.setTransformation(mainView.getTransformation());
		}
		if (getModel() != null && mainView != null && mainView.getModel() == getModel()) {
			// The main view's visible part goes into document, then overview, coordinates. A
			// document area of 800 by 600 becomes a frame of 80 by 60 at zoom 0.1.
			Rectangle2D shown = mainView.getTransformation().toDocument(mainView.getVisibleRect());
			Rectangle r = transformation.toView(shown);
			// A copy, so the red color and the stroke do not leak into later painting.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setColor(Color.RED);
			g2.setStroke(new BasicStroke(2f));
			g2.drawRect(r.x, r.y, r.width, r.height);
			g2.dispose();
		}
	}
}
