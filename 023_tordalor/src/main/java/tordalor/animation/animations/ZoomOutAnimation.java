/*
 * Animates a preview of the document bounds moving from its on-screen spot before a zoom change to
 * the centre of the new visible area, while its zoom steps from the old zoom to the main view's
 * current zoom. The constructor fixes the start (old zoom, placed relative to the new viewport),
 * the centred target at the new zoom, and linear steps. Each runAnimation call adds the frame
 * time, resets the preview to the start and replays every five-step block below the elapsed
 * fraction, applying position and zoom together. Past the duration the preview snaps to the target
 * and the finished listener is notified.
 */
package tordalor.animation.animations;

import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.math.RoundingMode;

import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

import tordalor.animation.visuals.AnimationManager;
import tordalor.animation.visuals.ZoomOutPreviewComponent;

public class ZoomOutAnimation extends AbstractAnimation {

	private long elapsedTimeOverAll;

	/** duration in ms */
	private int durationInMS = getDuration();

	/**
	 * round(seconds * fps) * 5; this must be positive, since with zero the BigDecimal division in
	 * runAnimation throws ArithmeticException.
	 */
	private int overallSteps = (int) (Math.round(durationInMS / 1000.0
			* AnimationManager.getFps())) * 5;

	private double overallDistance;

	private Rectangle2D.Double bounds;

	private double oldZoom;
	private double newZoom;

	private double startX;
	private double startY;
	private double targetX;
	private double targetY;

	private double oldViewPortX;
	private double oldViewPortY;
	private double newViewPortX;
	private double newViewPortY;

	private double xStep;
	private double yStep;

	private BigDecimal startZ = null;
	private BigDecimal zStep = null;
	
	private BigDecimal oldZ = null;
	private BigDecimal newZ = null;

	public ZoomOutAnimation(double alpha, boolean useDecastlejau,
			int duration, Rectangle2D.Double docBounds, double oldZoom,
			double oldViewPortX, double oldViewPortY) {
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

		// The main view's zoom at construction is the end zoom; the caller supplies the zoom from
		// before the change.
		newZoom = SeeMeContextFactory.getContext().getMainView().getZoom();

		previewComponent = new ZoomOutPreviewComponent(alpha, bounds);
		previewComponent.setRect(bounds);
		// Shows the pre-change size until the first step block runs.
		previewComponent.updateZoom(oldZoom);

		this.oldViewPortX = oldViewPortX;
		this.oldViewPortY = oldViewPortY;

		newViewPortX = SeeMeContextFactory.getContext().getMainView()
				.getScrollPane().getViewport().getViewPosition().getX();
		newViewPortY = SeeMeContextFactory.getContext().getMainView()
				.getScrollPane().getViewport().getViewPosition().getY();

		Transformation trans = new Transformation();

		// The start keeps the old on-screen offset, so it is measured at the old zoom.
		trans.setZoom(oldZoom);
		startX = computeAnimationStartPosX(trans);
		startY = computeAnimationStartPosY(trans);

		// The target uses the new zoom so that the centred rectangle has its final size.
		trans.setZoom(newZoom);
		targetX = computeAnimationTargetPosX(trans);
		targetY = computeAnimationTargetPosY(trans);

		double deltaX = targetX - startX;
		double deltaY = targetY - startY;

		xStep = (deltaX / (double) overallSteps);
		yStep = (deltaY / (double) overallSteps);

		elapsedTimeOverAll = 0;
	}

	@Override
	public void runAnimation(long elapsedTime) {
		elapsedTimeOverAll += elapsedTime;

		// Elapsed time is already added here, so the frame that passes the duration snaps to the
		// exact target instead of replaying steps.
		if (elapsedTimeOverAll > getDuration()) {
			previewComponent.x = targetX;
			previewComponent.y = targetY;

			if (iafl != null)
				iafl.sendAnimationFinished();
			return;
		}

		previewComponent.x = startX;
		previewComponent.y = startY;

		// The zoom step is recomputed each frame in BigDecimal at 30 decimals; e.g. old 2.0, new
		// 1.0 and 75 steps give zStep 0.0133…, and after stepsDone 75 startZ is 2 - 75 * zStep,
		// about 1.0.
		oldZ = BigDecimal.valueOf(oldZoom);
		newZ = BigDecimal.valueOf(newZoom);
		BigDecimal diff = null;
		BigDecimal overallStepBD = BigDecimal.valueOf(overallSteps);
		diff = oldZ.subtract(newZ);
		zStep = diff.divide(overallStepBD, 30,
				RoundingMode.HALF_UP);
		// Reset to the old zoom because the loop below replays every step from the start on each
		// frame.
		startZ = oldZ;

		double delta_strecke = 0;

		for (int stepsDone = 5; (new Double(stepsDone) / new Double(
				overallSteps)) < (new Double(elapsedTimeOverAll) / new Double(
				getDuration())); stepsDone += 5) {

			// Position and zoom advance only within the step range, so no step past overallSteps
			// is applied to either.
			if (stepsDone <= overallSteps) {
				if (useDecastlejau) {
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
				// Five steps per block, matching the position increment of stepsDone.
				startZ = startZ.subtract(zStep.multiply(BigDecimal
						.valueOf(5L)));
				previewComponent.updateZoom(
						startZ.doubleValue());
			}
		}
	}

	/**
	 * Centres the bounds, sized at the new zoom, in the visible extent of the new viewport.
	 */
	private double computeAnimationTargetPosX(Transformation newTrans) {
		double viewportWidth = SeeMeContextFactory.getContext().getMainView()
				.getScrollPane().getViewport().getExtentSize().getWidth();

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

	/**
	 * Keeps the old on-screen offset of bounds.x from the viewport, measured at the old zoom, but
	 * relative to the new viewport position.
	 */
	private double computeAnimationStartPosX(Transformation oldTrans) {
		double boundsInViewX = oldTrans.toView(bounds.x);
		double deltaInViewX = boundsInViewX - oldViewPortX;
		return newViewPortX + deltaInViewX;
	}

	private double computeAnimationStartPosY(Transformation oldTrans) {
		double boundsInViewY = oldTrans.toView(bounds.y);
		double deltaInViewY = boundsInViewY - oldViewPortY;
		return newViewPortY + deltaInViewY;
	}
}
