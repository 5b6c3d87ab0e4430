package tordalor.animation.animations;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.math.RoundingMode;

import seeme.canvas.MainView;
import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

import tordalor.animation.visuals.AnimationManager;
import tordalor.animation.visuals.ZoomPreviewComponent;

/**
 * ZoomAnimation.
 * 
 * 
 */
public class ZoomAnimation extends AbstractAnimation {

	/** 
	 * elapsed TimeOverAll.
	 */
	private long elapsedTimeOverAll;
	
	/**
	 * durationInMS.
	 */
	private int durationInMS = getDuration();
	/**
	 * the overall steps that will be done during the animation.
	 */
	private int overallSteps = (int) Math.round((durationInMS / 1000.0)
			* AnimationManager.getFps()) * 5;
	/**
	 * ElementRectangle2D double.
	 */
	private Rectangle2D.Double bounds;
	

	/**
	 * the oldZoom.
	 */
	private double oldZoom;
	/**
	 * the newZoom.
	 */
	private double newZoom;
	/**
	 * setup to punkt 0/0.
	 * -> new View Bounds-x.
	 */
	private double newViewBoundsX;
	/**
	 * setup to punkt 0/0.
	 * -> new View Bounds-y.
	 */
	private double newViewBoundsY;

	/**
	 * deltaX.
	 */
	private double deltaX;
	/**
	 * deltaY.
	 */
	private double deltaY;
	
	
	/**
	 * xPerStep.
	 */
	private double xPerStep;
	/**
	 * yPerStep.
	 */
	private double yPerStep;
	
	/**
	 * USESDeCASTELJAU.
	 */
	private boolean useDecastlejau;
	
	
	/**
	 * Constructor from ZoomAnimation.
	 * 
	 * @param alpha
	 *            transparency value
	 * @param useDecaslejau
	 *            decastle jau yes or no
	 * @param duration
	 *            duration
	 * @param docBounds
	 *            the rectangle of the element that has to be animated to fit
	 *            into the actual visible scrollpane.
	 */
	@Deprecated
	public ZoomAnimation(double alpha, boolean useDecaslejau, int duration,
			Rectangle2D.Double docBounds) {
		// overallSteps is set after this call returns, so it uses the duration held by the
		// superclass.
		super(alpha, useDecaslejau, duration);
		this.previewComponent = new ZoomPreviewComponent(alpha, docBounds);
		this.bounds = docBounds;
		
		useDecastlejau = useDecaslejau;
		
		// old Zoom is now
		// new Zoom is max
		this.oldZoom = SeeMeContextFactory.getContext().getMainView()
				.getTransformation().getZoom();
		// The target zoom comes from the document bounds; the preview interpolates from the
		// current zoom toward it.
		this.newZoom = computeMaxZoomValueForBounds(docBounds);
		
	

		/*
		 * it does not matter where the origin would be, since it will always be
		 * the point 0,0, this is only for getting the zoom factor for the old
		 * zoom and the new zoom
		 */
		Point2D.Double origin = new Point2D.Double(0, 0);
		/*
		 * create temporary transformation
		 */
		Transformation t = new Transformation();
		// A standalone transformation at origin 0,0 turns document width and height into view size
		// under the new zoom, without touching the main view.
		t.setZoom(this.newZoom);
		t.setOrigin(origin);
		// view bounds of the element with the new zoom factor
		// inkl. Bounds-width/-height
		double viewBoundsW = t.toView(docBounds.width);
		double viewBoundsH = t.toView(docBounds.height);
		
		// get view port bounds
		double viewPortX = SeeMeContextFactory.getContext().getMainView()
				.getScrollPane().getViewport().getViewPosition().getX();
		double viewPortY = SeeMeContextFactory.getContext().getMainView()
				.getScrollPane().getViewport().getViewPosition().getY();
		double viewPortW = SeeMeContextFactory.getContext().getMainView()
				.getScrollPane().getViewport().getExtentSize().getWidth();
		double viewPortH = SeeMeContextFactory.getContext().getMainView()
				.getScrollPane().getViewport().getExtentSize().getHeight();
		// get viewport-center
		double viewPortCenterX = viewPortX + (viewPortW / 2);
		double viewPortCenterY = viewPortY + (viewPortH / 2);
		// setup to punkt 0/0
		// -> new View Bounds-x
		this.newViewBoundsX = viewPortCenterX - (viewBoundsW / 2) + 1;
		this.newViewBoundsY = viewPortCenterY - (viewBoundsH / 2) + 1;

		// difference between old View Bounds and new View Bounds
		this.deltaX = this.newViewBoundsX
				- SeeMeContextFactory.getContext().getMainView()
						.getTransformation().toViewX(docBounds.x);
		this.deltaY = this.newViewBoundsY
				- SeeMeContextFactory.getContext().getMainView()
						.getTransformation().toViewY(docBounds.y);

		// documentpointwerte
		this.deltaX = SeeMeContextFactory.getContext().getMainView()
				.getTransformation().toDocument(this.deltaX);
		this.deltaY = SeeMeContextFactory.getContext().getMainView()
				.getTransformation().toDocument(this.deltaY);
   
		this.xPerStep = this.deltaX / this.overallSteps;
		this.yPerStep = this.deltaY / this.overallSteps;

		/*
		 * dist computation
		 */
		double[] x = new double[4];
		double[] y = new double[4];

		x[0] = 0;
		y[0] = 0;

		x[1] = 0;
		y[1] = 2;

		x[2] = 2;
		y[2] = 0;

		x[3] = 2;
		y[3] = 2;

		this.cj = new DeCastelJau_Distances(x, y, this.overallSteps);

		// elapsedTime since the start of the whole animation process
		this.elapsedTimeOverAll = 0;
		
		
		
		// BigDecimal keeps the zoom interpolation exact across many small steps; the division
		// below rounds to 30 places.
		this.oldZ = BigDecimal.valueOf(this.oldZoom);
		this.newZ= BigDecimal.valueOf(this.newZoom);
		
		this.overallStepBD = BigDecimal.valueOf(overallSteps);

		test = 0;
}

    
	/**
	 * test.
	 */
	int test = 0;
	/**
	 * oldZ.
	 */
	BigDecimal oldZ;
	/**
	 * newZ.
	 */
	BigDecimal newZ;
	/**.
	 * overall StepBD
	 */
	BigDecimal overallStepBD;
	
	/**
	 * Finishes the zoom animation; does nothing.
	 */
	public void finishZoomAnimation() {
	}

	
	/**
	 * runAnimation.
	 * @param elapsedTime time elapsed since last redraw
	 */
	public void runAnimation(long elapsedTime) {
		if (this.elapsedTimeOverAll > this.getDuration()) {
			
			// At the end the preview is placed at the computed final spot and the real view is
			// zoomed to the bounds.
			previewComponent.x = newViewBoundsX;
			previewComponent.y = newViewBoundsY;
			zoomToBound(bounds);
			this.stopAnimation();
			return;
		}
		//get the points of the bounds and set the new drawing area
		previewComponent.setRect(this.bounds);
				
		//take the elapsed time since the last redraw
		this.elapsedTimeOverAll += elapsedTime;
		test++;

		BigDecimal diff = null;
		BigDecimal temp;
		BigDecimal step = null;
		//mark zoomIn : if its true than the zoom will be increased
		boolean zoomIn = true;
		// Both branches begin from oldZ; only the sign of the change differs.
		if (this.oldZoom < this.newZoom) {
			diff = newZ.subtract(oldZ);
			step = diff.divide(overallStepBD, 30, RoundingMode.HALF_UP);
			step = step.multiply(BigDecimal.valueOf(5));
			temp = oldZ; 
		} else {
			diff = oldZ.subtract(newZ);
			step = diff.divide(overallStepBD, 30, RoundingMode.HALF_UP);
			step = step.multiply(BigDecimal.valueOf(5));
			zoomIn = false;
			temp = oldZ;
		}
		
		// delta_strecke: the distance between two points
		double delta_strecke = 0.0;
		double overallDistance = this.calc_overall_distance(5,
				this.overallSteps);

		// test is always 1 here, so multiplying by test leaves each step unchanged.
		test = 1;
		int stepsDone = 0;
		// The divisor is overallSteps - 5; if overallSteps is 5 this divides by zero, giving
		// infinity or NaN.
		for (stepsDone = 0; (new Double(stepsDone)
				/ new Double(this.overallSteps - 5) < new Double(
				this.elapsedTimeOverAll) / new Double(this.getDuration())); stepsDone = stepsDone
				+ 5) {
			// if there are more steps to be done
			if (stepsDone <= this.overallSteps) {
				if (zoomIn) {
					
					temp = temp.add(step.multiply(BigDecimal.valueOf(test)));
					// The zoom is clamped so it never goes past newZ, in either direction.
					if (temp.compareTo(this.newZ) > 0){
						 temp = this.newZ;
					}
					// delta_strecke describes the distance between two points
					if (this.cj.X[stepsDone] < (this.cj.sumX / 2))
						delta_strecke = this.cj.X[stepsDone];
					else
						delta_strecke = this.cj.sumX - this.cj.X[stepsDone];
					if (this.useDecastlejau) { 
						double deltaXStep = this.xPerStep * this.overallSteps
								* delta_strecke / overallDistance;
						previewComponent.x += deltaXStep*test;	
						
						double deltaYStep = this.yPerStep * this.overallSteps
								* delta_strecke / overallDistance;
						previewComponent.y += deltaYStep*test;
					} else {
						previewComponent.x += this.xPerStep * 5*test;
						previewComponent.y += this.yPerStep * 5*test;
					}
					
				} else {
					temp = temp.subtract(step
							.multiply(BigDecimal.valueOf(test)));
					if (temp.compareTo(this.newZ) < 0)
						temp = this.newZ;
					if (this.cj.X[stepsDone] < (this.cj.sumX / 2))
						delta_strecke = this.cj.X[stepsDone];
					else
						delta_strecke = this.cj.sumX - this.cj.X[stepsDone];

					if (this.useDecastlejau) {
						double deltaXStep = this.xPerStep * this.overallSteps
								* delta_strecke / overallDistance;
						previewComponent.x += deltaXStep;	
						
						double deltaYStep = this.yPerStep * this.overallSteps
								* delta_strecke / overallDistance;
						previewComponent.y += deltaYStep;
					} else {
						previewComponent.x += this.xPerStep * 5*test;
						previewComponent.y += this.yPerStep * 5*test;
					}
					// new zoom factor for preview to see how
					// elements have to be displayed
				}
				// Only the zoom reached in the last block of this call is applied.
				previewComponent.updateZoom(temp.doubleValue());
				
			}
		}
		
	}
	
	
	
	/**
	 * This method will zoom to the given bounds.
	 * 
	 * @param bounds
	 *            The bounds to zoom to.
	 */
	public void zoomToBound(Rectangle2D.Double bounds) {
		Dimension viewportSize = SeeMeContextFactory.getContext()
				.getController().getView().getScrollPane().getViewport()
				.getExtentSize();
		Point2D.Double oldZoomCenter = SeeMeContextFactory.getContext()
				.getController().getView().getViewCenter();
		Point2D.Double newZoomCenter = SeeMeContextFactory.getContext()
				.getController().getView().getViewCenter();
		double oldZoom = SeeMeContextFactory.getContext().getSeeMeFrame()
				.getZoom();
		double newZoom = SeeMeContextFactory.getContext().getSeeMeFrame()
				.getZoom();
		// A null bounds or zero width keeps the current zoom and centre; a zero height with
		// non-zero width divides by zero.
		if ((bounds != null) && (bounds.getWidth() != 0)) {
			newZoom = Math.min(viewportSize.getWidth() / bounds.width,
					viewportSize.getHeight() / bounds.height);
			//HARD CODED
			newZoom -= 0.05;
			
			newZoomCenter = new Point2D.Double(bounds.getX()
					+ (bounds.getWidth() / 2),
					bounds.getY() + (bounds.getHeight() / 2));
		}
		
		//HARD CODED thresholds for zoom and center changes
		if ((Math.abs(oldZoom - newZoom) > 0.1)
				|| (Math.abs(oldZoomCenter.distance(newZoomCenter)) > 10.0)) {
			setViewCenterAndZoomWithoutRepaint(newZoomCenter, newZoom);
			SeeMeContextFactory.getContext().getSeeMeFrame().zoomToolBarManager
					.setDisplayedZoomFactor(newZoom);
		}
	}
	
	/**
	 * setViewCenterAndZoomWithoutRepaint.
	 * 
	 * @param pos
	 *            the double
	 * @param zoom
	 *            the double
	 */
	public void setViewCenterAndZoomWithoutRepaint(Point2D.Double pos,
			double zoom) {

		// 0.5 on both axes places pos in the middle of the viewport.
		double xc = 0.5;
		double yc = 0.5;

		MainView mv = SeeMeContextFactory.getContext().getMainView();
		// set size to according to zoom level, and set the tranformation to use
		// it
		mv.setSize(mv.getDocumentSize());
		mv.getTransformation().setZoom(zoom);

		if (mv.getTransformation() != null) {
			Point viewPos = toView(pos, zoom);
			Dimension viewportSize = mv.getScrollPane().getViewport()
					.getExtentSize();
			double x = viewPos.getX() - (xc * viewportSize.getWidth());
			// A negative scroll position is clamped to 0, so points near the document's top-left
			// edge are not centred.
			if (x < 0) {
				x = 0;
			}
			double y = viewPos.getY() - (yc * viewportSize.getHeight());
			if (y < 0) {
				y = 0;
			}
			Point posNeu = new Point((int) x, (int) y);

			double zoom2 = zoom;
			mv.getScrollPane().getViewport().setViewPosition(posNeu);
			mv.getScrollPane().getViewport().setViewPosition(posNeu);
		}
	}
	/**
	 * The origin of the "screen coordinates" of canvas. Document coordinates of
	 * this point will be transformed into zero.
	 */
	private transient Point2D.Double origin = new Point2D.Double(0, 0);
	
	
	/**
	 * Transforms a document coordinate into a view coordinate.
	 * 
	 * @param p
	 *            Point in document coordinates.
	 * @param zoomX
	 *            zoom factor, used for both axes
	 * 
	 * @return Point in view coordinates.
	 */
	public Point toView(Point2D p, double zoomX ) {
		double zoomY = zoomX;
		// Adding 0.5 before the int cast rounds non-negative results to the nearest integer, for
		// example 2.6 to 3.
		return new Point((int) ((p.getX() - origin.getX()) * zoomX + 0.5),
				(int) ((p.getY() - origin.getY()) * zoomY + 0.5));
	}
	
	/**
	 * getBounds.
	 * @return rectangle2D
	 */
	public Rectangle2D.Double getBounds() {
		return this.bounds;
	}
	
}
