package seeme.canvas;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Point2D.Double;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;

import javax.annotation.Resource;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import seeme.canvas.event.GridController;
import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IView;
import seeme.commons.model.IModel;
import seeme.commons.model.event.ModelChangeListener;
import seeme.commons.model.event.ModelEvent;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.GUIHelper;
import seeme.model.structure.BasicModel;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * This class is the main component of SeeMe. A canvas is a view to a particular model.<br>
 * Currently this class has the following functionalities concerning the view of a model:
 * <ul>
 * <li> set the profile that is applied to a particular view</li>
 * <li> set the zoom factor of a view</li>
 * <li> manipulate the center of the view </li>
 * </ul>
 */
public class Canvas extends JComponent implements IView
{
	private static final Logger LOGGER = Logger.getLogger(Canvas.class);
	private static final long serialVersionUID = 7141302978749533194L;
	/** The model that should be shown in this canvas */
	protected Model model;
	/** The transformation maps from document coordinates to view coordinates. The transformation has always to be up to date! */
	protected final Transformation transformation = new Transformation();
	/** The profile manager is used to query a default profile */
	@Resource protected IProfileManager itsProfileManager;
	/** The profile defines the look & feel of a canvas. If this profile is null, the default profile of the profile
	 * manager is used */
	protected IProfile profileOpt;
	/** The default opacity of a watermark image. A value of 0 means that the watermark will not be shown, a value of 1 means
	 * that the watermark is not transparent at all. */
	private static final float DEFAULT_WATERMARK_TRANSPARENCY = 0.2f;
	/** The gap between a watermark and the bottom left border of the visible area */
	protected static final int GAP_WATERMARK = 10;
	/** The optional watermark, that is shown below the model. This watermark is typically used for example
	 * to show a logo */
	protected BufferedImage watermark = null;
	/** The transparency of a watermark image. For more details see {@link #DEFAULT_WATERMARK_TRANSPARENCY} */
	protected float watermarkTransparency = DEFAULT_WATERMARK_TRANSPARENCY;
	/** The URL that is needed to load the whole graphic again if the transparency changes */
	protected URL watermarkURL = null;
	/** Defines the color that is used to paint the grid. A grid is only shown if the grid is activated at all. */
	private Color gridColor = new Color(0xd9, 0xd9, 0xd9);
	/** Used to synchronize the activation of a grid on different diagrams. Several canvas should always use the same
	 * controller to indicate the same state of the grid (on/off) */
	private GridController gridController;
	/** The scroll pane that contains this canvas. */
	protected JScrollPane scrollPane = new ModelSizeAwareScollPane(this);
	/** If this property is set to true, SeeMe tries to make the model reach visible. */
	private boolean modelReachVisible = true;
	/** Store all registered zoom listeners */
	private ArrayList<IZoomListener> zoomListener;

	/**
	 * Initialize a basic canvas.
	 */
	public void init()
	{
		scrollPane.setViewportView(this);

		// speed up the scrolling of the model.
		scrollPane.getHorizontalScrollBar().setUnitIncrement(20);
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);

		// add a listener that repaints the model as soon as a scrollbar is adjusted
		AdjustmentListener l = new Repainter_on_ScrollbarAdjustments();
		scrollPane.getHorizontalScrollBar().addAdjustmentListener(l);
		scrollPane.getVerticalScrollBar().addAdjustmentListener(l);

		// The listener list is created only here; calling setZoom or addZoomListener before init
		// throws a NullPointerException.
		zoomListener = new ArrayList<IZoomListener>();
		
		setBackground(Color.white);
		setOpaque(true);
		// The initial center is set after the scroll pane holds this canvas, because setViewCenter
		// scrolls that viewport.
		setInitialCenter();

	}

	/**
	 * get the scroll pane of this canvas
	 * @return the scroll pane
	 */
	public JScrollPane getScrollPane()
	{
		return scrollPane;
	}

	/**
	 * the initial view center is the document point (5000,5000)
	 */
	public void setInitialCenter()
	{
		// The initial center of 5000,5000 lies inside the 40000 by 40000 document area.
		setViewCenter(new Double(5000, 5000));
	}

	/**
	 * Provide the transformation that transforms document to view coordinates and vice versa. A description of
	 * a transformation can be found {@link Transformation}
	 *
	 * @return the transformation of this canvas
	 */
	public Transformation getTransformation()
	{
		return transformation;
	}

	/**
	 * determine the current size of the document.<br>
	 * The document size depends on the current zoom.
	 *
	 * @return the document size
	 */
	private Dimension getDocumentSize()
	{
		// The document is a fixed 40000 by 40000 document units, scaled by the zoom. Example: zoom
		// 0.5 gives 20000 by 20000 pixels.
		return new Dimension((int) (40000 * transformation.getZoom()), (int) (40000 * transformation.getZoom()));
	}

	/** flag that marks the zoom as dirty */
	boolean zoomIsDirty = false;

	/**
	 * mark the zoom as dirty or not
	 *
	 * @param dirty
	 *            the new dirty state
	 */
	public void setZoomIsDirty(boolean dirty)
	{
		zoomIsDirty = dirty;
	}

	/**
	 * indicates if the zoom is dirty
	 *
	 * @return the dirty state
	 */
	public boolean getZoomIsDirty()
	{
		return zoomIsDirty;
	}

	/**
	 * set the current zoom level and adjust the scrollbar position to keep the same center point of the current view
	 * @param factor the new zoom level
	 */
	public void setZoom(double factor)
	{
		// The center is read in document coordinates before the zoom changes, because afterwards
		// the same scroll position maps to a different document point.
		Point2D.Double center = getViewCenter();

		transformation.setZoom(factor);

		// The component is resized to the new document size before recentering, so the viewport
		// can scroll to the new view position.
		setSize(getDocumentSize());

		// getViewCenter returns null when the viewport extent width is negative; the scroll
		// position is then left unchanged.
		if (center != null)
		{
			setViewCenter(center);
		}
		
		for( IZoomListener listener : zoomListener )
		{
			listener.zoomChanged(this.transformation);
		}
	}

	/**
	 * set the current zoom level. Don't change the position of the scrollbar
	 * @param factor the new zoom level
	 */
	public void setZoomWithoutRecenter(double factor)
	{
		transformation.setZoom(factor);
		setSize(getDocumentSize());
		
		for( IZoomListener listener : zoomListener )
		{
			listener.zoomChanged(this.transformation);
		}		
	}
	
	
	/**
	 * adapts the zoom such that all elements of the current canvas are completely visible
	 */
	public void zoomAll()
	{
		Dimension viewportSize = getScrollPane().getViewport().getExtentSize();
		Rectangle2D.Double docBounds = getModel().getBounds();

		if (docBounds != null && (docBounds.width > 0 || docBounds.height > 0))
		{
			// The smaller of the two ratios keeps both dimensions inside the viewport. Example: a
			// 800x600 viewport and 1600x400 bounds give min(0.5, 1.5) = 0.5. A zero width or
			// height divides by zero and yields an infinite ratio.
			double newZoom = Math.min(viewportSize.getWidth() / docBounds.width, viewportSize.getHeight() / docBounds.height);
			// The component size is updated and zoom listeners are notified; the view is
			// recentered below.
			setZoomWithoutRecenter(newZoom);

			setViewCenter(new Double(docBounds.getX() + docBounds.getWidth() / 2.0, docBounds.getY() + docBounds.getHeight() / 2.0));
			getModel().repaint();
		}
	}

	/** multiply current zoom factor with a positive factor */
	public void multiplyZoom(double factor)
	{
		Double center = getViewCenter();
		// Zoom factors compound. Example: 1.0 times 1.25 twice gives 1.5625. As in zoomAll, the
		// zoom listeners are notified.
		setZoomWithoutRecenter(transformation.getZoom() * factor);
 		setViewCenter(center);
		getModel().repaint();
	}

	/**
	 * read out the current zoom.
	 * @return the current zoom
	 */
	public double getZoom()
	{
		return transformation.getZoom();
	}

	/**
	 * set the view center to an absolute coordinate. The coordinate is given in the document coordinate system.
	 * @param pos the basic center point (corresponds to the machine representation)
	 */
	public void setViewCenter(Double pos)
	{
		if (getTransformation() != null)
		{
			java.awt.Point viewPos = getTransformation().toView(pos);
			Dimension viewportSize = getScrollPane().getViewport().getExtentSize();
			// The view point is shifted by half the viewport so that it lands in the middle of the
			// visible area. The result is clamped at zero because the viewport cannot scroll to
			// negative positions, so points near the document origin are not centered.
			double x = viewPos.getX() - viewportSize.getWidth() / 2.0;

			if (x < 0)
			{
				x = 0;
			}

			double y = viewPos.getY() - viewportSize.getHeight() / 2.0;

			if (y < 0)
			{
				y = 0;
			}

			Point posNeu = new Point((int) x, (int) y);
			getScrollPane().getViewport().setViewPosition(posNeu);

		}
	}

	/**
	 * get the current basic view position. The result is given in the document coordinates.
	 * @return the current basic view position (in relation to the machine view)
	 */
	public Double getViewCenter()
	{
		Double pos;

		if (getTransformation() != null)
		{
			java.awt.Point viewPos = getScrollPane().getViewport().getViewPosition();
			Dimension viewportSize = getScrollPane().getViewport().getExtentSize();
			if (viewportSize.width < 0)
			{
				return null;
			}
			// The center is the view position plus half the extent, converted back to document
			// coordinates.
			double x = viewPos.getX() + Math.abs(viewportSize.getWidth()) / 2.0;
			double y = viewPos.getY() + Math.abs(viewportSize.getHeight()) / 2.0;
			Double posNeu = new Double(x, y);
			pos = getTransformation().toDocument(posNeu);
		}
		else
		{
			pos = null;
		}
		return pos;
	}

	/**
	 * get the current basic view width. The result is given in the document coordinates.
	 * @return the current basic view width (in relation to the machine view)
	 */
	public double getViewWidth()
	{
		// This is half the viewport extent converted to document units, not the full width.
		double width = getScrollPane().getViewport().getExtentSize().getWidth() / 2.0;
		return transformation.toDocument(width);
	}

	/**
	 * get the current basic view top right point. The result is given in the document coordinates.
	 * @return the current basic top right point  (in relation to the machine view)
	 */
	public Double getViewTopRightPoint()
	{
		Dimension viewportSize = getScrollPane().getViewport().getExtentSize();
		java.awt.Point viewPos = getScrollPane().getViewport().getViewPosition();
		Double pos;
		pos = new Double(viewPos.getX() + viewportSize.getWidth(), viewPos.getY());
		pos = getTransformation().toDocument(pos);
		return pos;
	}

	/**
	 * get the current basic view top left point. The result is given in the device coordinates.
	 * @return the current basic top left point (in relation to the machine view)
	 */
	public Double getViewTopLeftPoint()
	{
		// Unlike the other getters, this one returns view (pixel) coordinates without
		// transformation.
		java.awt.Point viewPos = getScrollPane().getViewport().getViewPosition();
		return new Double(viewPos.getX(), viewPos.getY());
	}

	/**
	 * get the current basic view top left point. The result is given in the document coordinates.
	 * @return the current basic view top left point (in relation to the machine view)
	 */
	public Double getViewTopLeftDocPoint()
	{
		java.awt.Point viewPos = getScrollPane().getViewport().getViewPosition();
		Double pos = new Double(viewPos.getX(), viewPos.getY());
		pos = getTransformation().toDocument(pos);
		return pos;
	}

	/**
	 * get the current basic view bottom left point. The result is given in the document coordinates.
	 * @return the current basic view bottom left point (in relation to the machine view)
	 */
	public Double getViewBottomLeft()
	{
		Double pos;

		if (getTransformation() != null)
		{
			java.awt.Point viewPos = getScrollPane().getViewport().getViewPosition();
			Dimension viewportSize = getScrollPane().getViewport().getExtentSize();
			double x = viewPos.getX();
			double y = viewPos.getY() + viewportSize.getHeight();
			Double posNeu = new Double(x, y);
			pos = getTransformation().toDocument(posNeu);
		}
		else
		{
			pos = null;
		}
		return pos;
	}

	/**
	 * move the center of the current view. This move operation is needed for example by the overview view to synchronize
	 * the two views. The vector is given in the document coordinates.
	 * @param vector the movement vector
	 */
	public void moveViewCenter(Double vector)
	{
		// getViewCenter may return null, in which case this method throws.
		Point2D pos = this.getViewCenter();
		Double newPos = new Double(pos.getX() + vector.getX(), pos.getY() + vector.getY());
		this.setViewCenter(newPos);

		// keep the overview in sync
		IView view = getModel().getView(ViewOverview.class);
		if (view != null)
		{
			view.setViewCenter(newPos);
		}
	}

	/**
	 * The view is centered concerning the model center.
	 */
	public void centerModelInView()
	{
		Rectangle2D.Double docBounds = getModel().getBounds();

		// A zero-width bounds is treated as an empty model and leaves the view unchanged.
		if (docBounds != null && docBounds.getWidth() != 0)
		{
			setViewCenter(new Double(docBounds.getX() + docBounds.getWidth() / 2.0, docBounds.getY() + docBounds.getHeight() / 2.0));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setModel(IModel _aModel)
	{
		Model aModel = (Model) _aModel;
		// The observer is moved from the old model to the new one, so at most one model notifies
		// this canvas. Setting the same model again does nothing.
		if (aModel != model)
		{
			final Model old = model;
			if (old != null)
				old.removeChangeListener(itsModelObserver);
			model = aModel;
			// The property change fires after the field is updated but before the listener is
			// attached to the new model.
			firePropertyChange("model", old, aModel);
			if (model != null)
				model.addChangeListener(itsModelObserver);
			repaint();
		}
	}

	/** Triggers a repaint on this component if the presentation of the model has probably changed. */
	private final Repainter_on_ModelChanges itsModelObserver = new Repainter_on_ModelChanges(this);

	/**
	 * Triggers a repaint if the scrollbar is adjusted.
	 */
	final private class Repainter_on_ScrollbarAdjustments implements AdjustmentListener
	{
		/**
		 * {@inheritDoc}
		 */
		public void adjustmentValueChanged(AdjustmentEvent e)
		{
			if (Canvas.this.getModel() != null)
			{
				Canvas.this.getModel().repaint();
			}
		}
	}

	private static class Repainter_on_ModelChanges implements ModelChangeListener
	{
		private final Canvas itsComponent;

		private Repainter_on_ModelChanges(Canvas aComponent)
		{
			itsComponent = aComponent;
		}

		/**
		 * Repaint the component iff the presentation of the model has changed.
		 *
		 * @param aEvent
		 *            the event that specifies the model modification
		 */
		public void modelChanged(ModelEvent aEvent)
		{
			// repaint iff the presentation has changed
			if (aEvent.affectsPresentation())
			{
				itsComponent.repaint();
				itsComponent.getScrollPane().repaint();
			}
		}

		@Override
		public String toString()
		{
			return "ModelObserver - " + super.toString();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Model getModel()
	{
		return model;
	}

	/**
	 * Removes this view from its model and unsets the model.
	 */
	public void closeView()
	{
		if (getModel() != null)
		{
			getModel().removeView(this);

			// unset old model of canvas
			setModel(null);
		}
	}

	public URL getWatermarkURL()
	{
		return watermarkURL;
	}
	// ///////////////////////////////////////////////////////////
	// Watermark
	// ///////////////////////////////////////////////////////////

	/**
	 * Set the watermark image of this component.
	 *
	 * @param url The URL to the image, or null to remove the watermark
	 */
	public void setWatermarkURL(URL url)
	{
		if (url == null)
		{
			watermark = null;
			watermarkURL = null;
		}
		else
		{
			ImageIcon imageIcon = new ImageIcon(url);
			watermarkURL = url;
			watermark = new BufferedImage(imageIcon.getIconWidth(), imageIcon.getIconHeight(),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2D = (Graphics2D) watermark.getGraphics();
			// SRC with an alpha value writes the image pixels scaled by that alpha into the ARGB
			// buffer, so the opacity is baked into the image once rather than applied on every
			// paint.
			g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, watermarkTransparency));
			g2D.drawImage(imageIcon.getImage(), 0, 0, null);
		}

		repaint();

	}

	/**
	 * @return Returns the watermarkTransparency.
	 */
	public float getWatermarkTransparency()
	{
		return watermarkTransparency;
	}

	/**
	 * @param watermarkTransparency
	 *            The watermarkTransparency to set. Be aware that there are image formats that do not support transparency so that a
	 *            modification of the transparency to 1f could be ignored by the rendering engine.
	 */
	public void setWatermarkTransparency(float watermarkTransparency)
	{
		this.watermarkTransparency = watermarkTransparency;
		if (watermarkURL != null)
		{
			// The image is reloaded from the stored URL because the transparency is baked into the
			// pixels. Unlike setWatermarkURL, no repaint is triggered here.
			ImageIcon imageIcon = new ImageIcon(watermarkURL);
			watermark = new BufferedImage(imageIcon.getIconWidth(), imageIcon.getIconHeight(),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2D = (Graphics2D) watermark.getGraphics();
			g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, watermarkTransparency));
			g2D.drawImage(imageIcon.getImage(), 0, 0, null);
		}
	}

	/**
	 * Paints the watermark in the canvas.
	 *
	 * @param g the previous graphics context
	 */
	protected void paintWatermark(Graphics g)
	{
		if (watermark != null)
		{
			Rectangle rect = getVisibleRect();
			Graphics2D g2 = (Graphics2D) g.create();
			// The watermark is anchored to the bottom left of the visible area, GAP_WATERMARK
			// pixels in from both edges, so it stays in place while scrolling.
			g2.drawImage(watermark, rect.x + GAP_WATERMARK, rect.y + rect.height - GAP_WATERMARK
					- watermark.getHeight(), this);
			g2.dispose();
		}
	}

	protected void paintComponent(Graphics g)
	{
		final Graphics2D g2D = (Graphics2D) g;
		// Improve the quality of the drawing.
		GUIHelper.adjustRenderingHints(g2D);

		if (getModel() == null)
		{
			// if no model is set, the canvas shows a message on a white background.
			paintWatermark(g);

			Rectangle r = g2D.getClipBounds();

			g2D.setPaint(Color.WHITE);
			g2D.fill(g2D.getClipBounds());

			g2D.setColor(Color.DARK_GRAY);
			String msg = SeeMeResourceGrabber.getText("canvas.no-model-set");
			Rectangle2D stringBounds = new TextLayout(msg, g2D.getFont(), g2D.getFontRenderContext()).getBounds();
		g2D.drawString(msg, (int) (r.x+ r.width / 2 - stringBounds.getWidth() / 2),
					(int) (r.y + r.height / 2 - stringBounds.getHeight() / 2));
		}
		else
		{
			// A model that is save safe is shown blocked with a message, except when autosave is
			// active.
			if (getModel().isSaveSafe() && !BasicModel.autosave)
			{
				Rectangle r = g2D.getClipBounds();

				g2D.setPaint(Color.WHITE);
				g2D.fill(g2D.getClipBounds());

				g2D.setColor(Color.DARK_GRAY);
				String msg = SeeMeResourceGrabber.getText("canvas.model-blocked");
				Rectangle2D stringBounds = g2D.getFontMetrics().getStringBounds(msg, g2D);
				g2D.drawString(msg, (int) (r.x + r.width / 2 - stringBounds.getWidth() / 2),
						(int) (r.y  + r.height / 2 - stringBounds.getHeight() / 2));
			}
			else
			{
				long time = System.currentTimeMillis();
				// Paint the background and the watermark.
				g2D.setPaint(getProfile().getElementPaint(Color.WHITE, transformation, getModel().getCanvasConnector()));
				// The background is filled before the watermark, the grid, the layers and the
				// model are drawn, so each one paints over the previous one.
				g2D.fill(g2D.getClipBounds());
				paintWatermark(g);

				// Paint the grid if it is active.
				paintGrid(g2D);

				final Composite oldComposite = g2D.getComposite();
				// The model is drawn with plain SRC_OVER at full opacity; the previous composite
				// is restored afterwards.
				g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
				if (getModel() != null)
				{
					SeeMeContextFactory.getContext().getLayerManager().paintLayersBehindCanvas(g2D, transformation);
				}
				// Paint the content of the view.
				getModel().draw(g2D, transformation, getProfile(),getVisibleRect());

				g2D.setComposite(oldComposite);

				time = System.currentTimeMillis() - time;
				LOGGER.debug("drawing took " + time + "ms");
				super.paintComponent(g);
			}
		}
	}

	/**
	 * Before the component is repainted its present state is stored. If a component is focusOwner before the repaint,
	 * the component will be refocused, in order to avoid loss of focus due to repaint.
	 */
	public void repaint()
	{		
		// The focus state is captured before the repaint request so it can be restored afterwards.
		boolean lastFocused = isFocusOwner();

		super.repaint();

		if (lastFocused)
		{
			requestFocusInWindow();
		}
	}

	/**
	 * The minimum size of the canvas can be quite huge due to the capability to move over a large sized document and
	 * to add more objects while not exceeding the size of the view.
	 *
	 * @return the minimum size
	 */
	public Dimension getMinimumSize()
	{
		return getDocumentSize();
	}

	/**
	 * The preferred size is the same as the minimum size.
	 *
	 * @return the preferred size
	 */
	public Dimension getPreferredSize()
	{
		return getDocumentSize();
	}

	/** Casts the component graphics automatically to a graphics2D object. */
	public Graphics2D getGraphics()
	{
		return (Graphics2D) super.getGraphics();
	}

	/** Gets the profile of this view, or the default profile if none is set. */
	protected IProfile getProfile()
	{
		if (profileOpt != null)
			return profileOpt;
		return getDefaultProfile();
	}

	/** Gets the profile set for this view, may be null. */
	public IProfile getProfileOpt()
	{
		return profileOpt;
	}

	/** Sets the profile of this view and repaints it. */
	public void setProfile(IProfile profile)
	{
		profileOpt = profile;
		repaint();
	}

	/** Gets the default view profile of the profile manager. */
	protected IProfile getDefaultProfile()
	{
		return getProfileManager().getViewProfile();
	}

	/** Indicates if the grid is active. */
	public boolean isGridActive()
	{
		// Unlike paintGrid, this does not check for a null controller.
		return getGridController().isGridActive();
	}

	/** Indicates the size of the grid. */
	public int getGrid()
	{
		return getGridController().getGrid();
	}

	/** Sets the grid controller to synchronize the grid activation of several components. */
	public void setGridController(GridController gridController)
	{
		this.gridController = gridController;
	}

int lX = -1, lY = -1, lW = -1, lH = -1;
float lGrid = -1;
BufferedImage image;
	protected void paintGrid(final Graphics g)
	{
		if ((getGridController() != null)
				&& (getGridController().isGridActive() || getGridController().isGridTemporarilyDeactivated()))
		{
			// The controller's view grid is used as the spacing; spacings of 2 or less are
			// skipped entirely, so a very small zoom draws no grid rather than
			// a solid fill.
			float grid = (float) getGridController().getViewGrid();
			if(grid > 2)
			{
			java.awt.Point viewPos = getScrollPane().getViewport().getViewPosition();
			Dimension viewPortSize = getScrollPane().getViewport().getExtentSize();
			int xb = viewPos.x + viewPortSize.width, yb = viewPos.y + viewPortSize.height; //bottom right
			// calculate on the top left offset position because of high zoomed model.
			float startx = viewPos.x - viewPos.x % grid;
			float starty = viewPos.y - viewPos.y % grid;

			// The larger of the two bottom-right coordinates bounds one loop that draws both
			// vertical and horizontal lines, so lines run at least as far as the view extent in
			// both directions.
			final int maxLines = xb>yb?xb:yb;

			// Recreate the cached grid image only if the view or the grid size has changed.
			if(image == null ||
					lX!=viewPos.x ||
					lY!=viewPos.y ||
					lW!=viewPortSize.width ||
					lH!=viewPortSize.height ||
					grid != lGrid)
			{
				// These cached values are compared on the next paint; the image is rebuilt only
				// when the view position, viewport size or grid spacing differ.
				lX=viewPos.x;
				lY=viewPos.y;
				lW=viewPortSize.width;
				lH=viewPortSize.height;
				lGrid=grid;
			    final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
			    final GraphicsDevice device = env.getDefaultScreenDevice();
			    final GraphicsConfiguration config = device.getDefaultConfiguration();
			    // The image is 50 pixels larger than the viewport in each direction to cover the
			    // gap left by snapping startx and starty below the view position. BITMASK keeps
			    // the pixels outside the lines fully transparent so the background and watermark
			    // show through.
			    image = config.createCompatibleImage(lW+50, lH+50, Transparency.BITMASK);
			    
			    final Graphics2D ig2 = image.createGraphics();
			    ig2.setColor(gridColor);
			    for (float i = 0; i < maxLines; i += grid)
			    {
			    	// Lines are drawn relative to the image origin; the image is placed at the
			    	// snapped start position below.
			    	ig2.drawLine(Math.round(0 + i),
			    			0,
			    			Math.round(0 + i),
			    			lH+50);

			    	ig2.drawLine(0,
			    			Math.round(0 + i),
			    			lW+50,
			    			Math.round(0 + i));
			    }
			}
		    // The cached image is drawn even when it was not rebuilt; its placement always uses
		    // the current snapped origin.
		    g.drawImage(image, (int)startx, (int)starty, null);
			}
		}
	}

	/**
	 * Indicates if a model view should guarantee that a model that protrudes from the visible area will always be
	 * visible to the user.
	 */
	public boolean isModelReachVisible()
	{
		return modelReachVisible;
	}

	/**
	 * Defines if a model view should guarantee that a model that protrudes from the visible area will always be visible
	 * to the user.
	 */
	public void setModelReachVisible(boolean modelReachVisible)
	{
		this.modelReachVisible = modelReachVisible;
	}

	/**
	 * a trigger that initiates the repainting of the full document
	 */
	public void triggerRepaint()
	{
		setDoubleBuffered(true);
		repaint();
	}

	/**
	 * a trigger that repaints only a dirty rectangle of the document
	 *
	 * @param dirtyRect the area to be repainted
	 */
	public void triggerRepaint(Rectangle dirtyRect)
	{
		setDoubleBuffered(true);
		// The dirty rectangle is widened by 10 document units on every side before conversion to
		// view coordinates. Example: 100,100,50,50 becomes 90,90,70,70.
		final Rectangle dirtyRectToView = getTransformation().toView(
				new Rectangle2D.Double(dirtyRect.getX() - 10,
										dirtyRect.getY() - 10,
										dirtyRect.getWidth() + 20,
										dirtyRect.getHeight() + 20));
		repaint(dirtyRectToView);
	}

	private GridController getGridController()
	{
		return gridController;
	}

	public boolean supportsAutoScroll()
	{
		return true;
	}

	/** Defines the color that is used to paint the grid. */
	public void setGridColor(Color gridColor)
	{
		this.gridColor = gridColor;
	}

	/** Indicates the color that is used to paint the grid. */
	public Color getGridColor()
	{
		return gridColor;
	}

	protected IProfileManager getProfileManager()
	{
		return itsProfileManager;
	}

	public void addZoomListener( IZoomListener listener )
	{
		this.zoomListener.add(listener);
	}
	
	public void removeZoomListener( IZoomListener listener )
	{
		this.zoomListener.remove(listener);
	}
}
