package tordalor.animation.animations;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

import tordalor.animation.visuals.AnimationManager;
import tordalor.animation.visuals.HidePreviewComponent;

/**
 * Testanimation.
 * 
 * 
 */
public class TestAnimation extends AbstractAnimation {
	/** MAX_SPEED = defines how many steps there will be taken at once. */
	private static final int MAX_SPEED = 5;
	/** the elapsedTime for the whole animation. */
	private long elapsedTimeOverAll;
	/** duration of the animation. */
	private int durationInMS = getDuration();
	/** bounds of the animation. */
	private Rectangle2D bounds;
	/** point. */
	private Point2D.Double point;
	/** overall steps. */
	private int overallSteps = (int) Math.round((durationInMS / 1000.0)
			* AnimationManager.getFps()) * MAX_SPEED;
	/** step value in x direction. */
	private double xPerStep;
	/** step value in y direction. */
	private double yPerStep;
	/** the target value for the x Value. */
	private double targetValueX;
	/** the target value for the y Value. */
	private double targetValueY;

	/**
	 * Constructor of TestAnimation.
	 * 
	 * @param element
	 *            the element to be animated
	 * @param alpha
	 *            transparence value
	 * @param useDecastljau
	 *            decastlejau yes or no
	 * @param duration
	 *            duration of the animation
	 */
	public TestAnimation(Element element, double alpha, boolean useDecastljau,
			int duration) {
		// overallSteps is initialized after this call, from the duration then held.
		super(alpha, useDecastljau, duration);
		previewComponent = new HidePreviewComponent(element, alpha);
		this.bounds = previewComponent.getBounds();

		// The fly-to point is the centre of the parent's bottom edge, adjusted for the element's
		// half size.
		double tempX = element.getParent().getX()
				+ (element.getParent().getWidth() / 2.0)
				- (element.getWidth() / 2.0);
		double tempY = element.getParent().getY()
				+ (element.getParent().getHeight())
				- (element.getHeight() / 2.0);
		this.point = new Point2D.Double(tempX, tempY);
		// Each axis is converted to view units on its own through the main view's transformation.
		this.point.x = SeeMeContextFactory.getContext().getMainView()
				.getTransformation().toView(this.point.getX());
		this.point.y = SeeMeContextFactory.getContext().getMainView()
				.getTransformation().toView(this.point.getY());
		// The per-step offset is taken from the element's view position toward that point, over
		// overallSteps.
		this.xPerStep = (this.point.x - SeeMeContextFactory.getContext()
				.getMainView().getTransformation().toView(element.getX()))
				/ this.overallSteps;
		this.yPerStep = (this.point.y - SeeMeContextFactory.getContext()
				.getMainView().getTransformation().toView(element.getY()))
				/ this.overallSteps;

		// Width and height shrink down to no less than 40 percent of their size at construction.
		this.targetValueX = this.previewComponent.width * 0.4;
		this.targetValueY = this.previewComponent.height * 0.4;

		/** elapsed time since the start of the whole animation process. */
		this.elapsedTimeOverAll = 0;
	}

	/**
	 * runAnimation.
	 * @param elapsedTime time ellpased since last redraw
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

		// Alpha runs downward from 1 by alphaStep per block and is held at 0 once it goes
		// negative.
		double alpha = 1;
		// set the drawing alpha value for the rects
		double alphaStep = (alpha / (double) this.overallSteps) * MAX_SPEED;
		// get how much has to be decreased from the width of the rect for the
		// target
		double widthDelta = ((this.previewComponent.width - this.targetValueX) / (double) this.overallSteps)
				* MAX_SPEED;
		// get how much has to be decreased from the height of the rect for the
		// target
		double heightDelta = ((this.previewComponent.height - this.targetValueY) / (double) this.overallSteps)
				* MAX_SPEED;
		// calculate the representation of the elapsed time in comparison to the
		// durationtime given
		for (int stepsDone = 0; (((double) stepsDone / (double) this.overallSteps) < ((double) this.elapsedTimeOverAll / (double) getDuration())); stepsDone = stepsDone
				+ MAX_SPEED) {
			// Unlike the other animations, previewComponent is changed in place on each replayed
			// block, so these changes add up across calls.
			this.previewComponent.x = this.previewComponent.x + this.xPerStep
					* MAX_SPEED;
			this.previewComponent.y = this.previewComponent.y + this.yPerStep
					* MAX_SPEED;

			// widthDelta is recomputed each call from the current width, so the shrink per block
			// becomes smaller as the rectangle nears the target.
			this.previewComponent.width = this.previewComponent.width
					- widthDelta;
			this.previewComponent.height = this.previewComponent.height
					- heightDelta;
			if (this.previewComponent.width < this.targetValueX)
				this.previewComponent.width = this.targetValueX;
			if (this.previewComponent.height < this.targetValueY)
				this.previewComponent.height = this.targetValueY;
			// recalculate the rects x point so the rect start in the middle
			// of the second rect
			this.previewComponent.x = this.previewComponent.x + widthDelta / 2;

			if (alpha < 0) {
				alpha = 0;
			}
			// new alpha used for returning to default transparence
			this.previewComponent.updateAlpha(alpha);

			alpha = alpha - alphaStep;
		}
	}

}
