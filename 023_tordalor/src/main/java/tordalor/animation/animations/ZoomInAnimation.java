/*
 * Animates a preview rectangle of the document bounds sliding from its on-screen spot before a
 * viewport change toward the centre of the new visible area. The constructor takes the old zoom
 * and viewport from the caller, reads the current viewport from the main view, and precomputes the
 * start, the target and per-step offsets. Each runAnimation call rebuilds the position from the
 * start by replaying every five-step block below the elapsed fraction of the duration. The
 * finished listener is notified once the duration has passed, or at once if the move is under one
 * pixel.
 */
package tordalor.animation.animations;

import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

import tordalor.animation.visuals.AnimationManager;
import tordalor.animation.visuals.ZoomInPreviewComponent;

public class ZoomInAnimation extends AbstractAnimation {

	private Rectangle2D.Double bounds = null;

	private long elapsedTimeOverAll = 0;

	/** duration in ms */
	private int durationInMS = getDuration();

	/**
	 * Frames times five, with the loop advancing five at a time; e.g. 500 ms at 30 fps gives
	 * round(15) * 5 = 75. Field initializers run after the superclass constructor, so
	 * getDuration() is read after super(...).
	 */
	private int overallSteps = (int) (Math.round(durationInMS / 1000.0
			* AnimationManager.getFps())) * 5;

	private double oldZoom;

	private double oldViewPortX;
	private double oldViewPortY;
	private double newViewPortX;
	private double newViewPortY;

	private double startX;
	private double startY;
	private double targetX;
	private double targetY;

	private double xStep;
	private double yStep;

	private double overallDistance;

	public ZoomInAnimation(double alpha, boolean useDecastlejau,
			int duration, Rectangle2D.Double docBounds, double oldZoom, double oldViewPortX,
			double oldViewPortY) {
		super(alpha, useDecastlejau, duration);

		double[] x = new double[4];
		double[] y = new double[4];

		x[0] = 0;
		x[1] = 0;
		x[2] = 2;
		x[3] = 2;

		y[0] = 0;
		y[1] = 2;
		y[2] = 0;
		y[3] = 2;

		cj = new DeCastelJau_Distances(x, y, overallSteps);
		overallDistance = calc_overall_distance(
				5, overallSteps);
		
		bounds = docBounds;
		this.useDecastlejau = useDecastlejau;

		this.oldZoom = oldZoom;

		previewComponent = new ZoomInPreviewComponent(alpha, bounds);
		previewComponent.setRect(bounds);

		this.oldViewPortX = oldViewPortX;
		this.oldViewPortY = oldViewPortY;

		// The current scroll position is taken as the new viewport; the old one comes from the
		// caller.
		newViewPortX = SeeMeContextFactory.getContext().getMainView()
				.getScrollPane().getViewport().getViewPosition().getX();
		newViewPortY = SeeMeContextFactory.getContext().getMainView()
				.getScrollPane().getViewport().getViewPosition().getY();

		Transformation trans = new Transformation();
		trans.setZoom(oldZoom);
		startX = computeAnimationStartPosX(trans);
		startY = computeAnimationStartPosY(trans);

		targetX = computeAnimationTargetPosX(trans);
		targetY = computeAnimationTargetPosY(trans);

		double deltaX = targetX - startX;
		double deltaY = targetY - startY;

		// Linear per-step offsets; the Bézier branch scales them back up to the full delta through
		// xStep * overallSteps.
		xStep = (deltaX / (double) overallSteps);
		yStep = (deltaY / (double) overallSteps);

		/*
		 * Movements below one pixel in both directions are not animated.
		 */
		if (Math.abs(deltaX) < 1 && Math.abs(deltaY) < 1) {
			noAnimation = true;
		}
	}

	/**
	 * Although declared after the constructor, its initializer runs before the constructor body,
	 * so a true set there is kept.
	 */
	public boolean noAnimation = false;

	@Override
	public void runAnimation(long elapsedTime) {

		// The check uses the total from before this frame is added, so one more frame is drawn
		// after the duration is reached; the preview is reset to the start because the loop adds
		// offsets cumulatively.
		if (elapsedTimeOverAll <= getDuration() && !noAnimation) {
			previewComponent.x = startX;
			previewComponent.y = startY;
			previewComponent.updateZoom(oldZoom);
		} else {
			if (iafl != null) {
				iafl.sendAnimationFinished();
			}
			return;
		}

		elapsedTimeOverAll += elapsedTime;

		double delta_strecke = 0;
		// Example: overallSteps 75, duration 500 and elapsed 100 give a fraction of 0.2; stepsDone
		// 5 and 10 pass (0.067, 0.133) and 15 stops (0.2), so the linear branch moves 10 of 75
		// steps.
		for (int stepsDone = 5; (new Double(stepsDone) / new Double(
				overallSteps)) < (new Double(elapsedTimeOverAll) / new Double(
				getDuration())); stepsDone += 5) {

			// Once elapsed time exceeds the duration, no step beyond overallSteps is replayed.
			if (stepsDone <= overallSteps) {
				if (useDecastlejau) {
					// Distance values past half of cj.sumX are mirrored about that half; each step
					// then moves the full delta times delta_strecke / overallDistance.
					if (cj.X[stepsDone] < cj.sumX / 2) {
						delta_strecke = cj.X[stepsDone];
					} else
						delta_strecke = cj.sumX - cj.X[stepsDone];

					double deltaXStep = xStep * overallSteps * delta_strecke
							/ overallDistance;
					previewComponent.x += deltaXStep;

					double deltaYStep = yStep * overallSteps * delta_strecke
							/ overallDistance;
					previewComponent.y += deltaYStep;

				} else {
					previewComponent.x += (xStep * 5);
					previewComponent.y += (yStep * 5);
				}
			}
		}
	}

	private double computeAnimationStartPosX(Transformation oldTrans) {
		// Keeps the same on-screen offset from the viewport: e.g. view x 300 with old viewport 200
		// and new viewport 500 gives 600.
		double boundsInViewX = oldTrans.toView(bounds.x);
		double deltaInViewX = boundsInViewX - oldViewPortX;
		return newViewPortX + deltaInViewX;
	}

	private double computeAnimationStartPosY(Transformation oldTrans) {
		double boundsInViewY = oldTrans.toView(bounds.y);
		double deltaInViewY = boundsInViewY - oldViewPortY;
		return newViewPortY + deltaInViewY;
	}

	private double computeAnimationTargetPosX(Transformation newTrans) {
		double viewportWidth = SeeMeContextFactory.getContext().getMainView()
				.getScrollPane().getViewport().getExtentSize().getWidth();

		// Centres the bounds in the visible extent: new viewport 500, width 800 and bounds width
		// in view 200 give 900 - 100 = 800.
		double viewPortCenterX = newViewPortX + viewportWidth / 2;
		double boundsWidthInView = newTrans.toView(bounds.width);
		return viewPortCenterX - boundsWidthInView / 2;
	}

	private double computeAnimationTargetPosY(Transformation newTrans) {
		double viewportHeight = SeeMeContextFactory.getContext().getMainView()
				.getScrollPane().getViewport().getExtentSize().getHeight();

		double viewPortCenterY = newViewPortY + viewportHeight / 2;
		double boundsHeightInView = newTrans.toView(bounds.height);
		return viewPortCenterY - boundsHeightInView / 2;
	}
}
