package tordalor.animation.animations;

import java.awt.geom.Rectangle2D;
import java.util.List;

import seeme.model.structure.Element;

import tordalor.animation.visuals.AnimationManager;
import tordalor.animation.visuals.ShowPreviewComponentOfTopLevelElement;

/**
 * Animation of the toplevel element.
 * 
 * 
 */
public class ShowAnimationOfTopLevelElement extends
		AbstractAnimation {

	/** the elapsedTime for the whole animation. */
	private long elapsedTimeOverAll;
	/** duration of the animation. */
	private int durationInMS = getDuration();
	/** bounds of the animation. */
	private Rectangle2D bounds;
	/** overall steps. */
	private int overallSteps = (int) Math.round((durationInMS / 1000.0)
			* AnimationManager.getFps()) * 5;

	/**
	 * ShowAnimationOfTopLevelElement.
	 * 
	 * @param element
	 *            toplevel element
	 * @param alpha
	 *            transparency value
	 * @param useDecastlejau
	 *            decastlejau yes or no
	 * @param duration
	 *            duration of the elements animation
	 * @param childList
	 *            childlist from the selcted element
	 */
	public ShowAnimationOfTopLevelElement(Element element, double alpha,
			boolean useDecastlejau, int duration, List<Element> childList) {
		// overallSteps is initialized after this call using getDuration().
		super(alpha, useDecastlejau, duration);
		this.previewComponent = new ShowPreviewComponentOfTopLevelElement(
				element, alpha, childList);

		// These bounds are captured once and reapplied on every frame by runAnimation.
		this.bounds = previewComponent.getBounds();

		/** elapsed time since the start of the whole animation process. */
		this.elapsedTimeOverAll = 0;
	}

	/**
	 * runAnimation.
	 * 
	 * @param elapsedTime
	 *            time since last redraw
	 */
	public void runAnimation(long elapsedTime) {
		// animation was running > duration -> stop animation
		if (this.elapsedTimeOverAll > this.getDuration()) {
			// stops the animation completely
			this.stopAnimation();
			return;
		}
		// get the points of the bounds and set the new drawing area
		this.previewComponent.setRect(this.bounds);

		// take the elapsed time since the last redraw
		this.elapsedTimeOverAll += elapsedTime;

		// Alpha is set to 1 only to build alphaStep, then reset to 0 before the loop.
		double alpha = 1;
		// calculate the representation of the elapsed time in comparison to the
		// durationtime given
		double alphaStep = (alpha / (double) this.overallSteps) * 5;
		alpha = 0;
		// The loop starts at 0 and replays from there each call, so the last alpha sent is the one
		// for the current elapsed fraction.
		for (int stepsDone = 0; (((double) stepsDone / (double) this.overallSteps) < ((double) this.elapsedTimeOverAll / (double) getDuration())); stepsDone = stepsDone + 5) {
			// not more steps than maximum of steps
			if (stepsDone <= this.overallSteps) {
				// Keeps the alpha passed to updateAlpha within 1.
				if (alpha > 1)
					alpha = 1;

				this.previewComponent.updateAlpha(alpha);

				alpha += alphaStep;
			}
		}
	}

}
