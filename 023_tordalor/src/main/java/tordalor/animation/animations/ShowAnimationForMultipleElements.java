package tordalor.animation.animations;

import java.awt.Color;
import java.util.ArrayList;

import seeme.model.structure.Element;

import tordalor.animation.visuals.AnimationManager;
import tordalor.animation.visuals.ShowPreviewComponentForMultipleElements;

/**
 * Animation of parent-child-relations
 * 
 * 
 */
public class ShowAnimationForMultipleElements extends
		AbstractAnimation {

	/** MAX_SPEED = defines how many steps there will be taken at once */
	private static final int MAX_SPEED = 5;
	/**
	 * elapsedTime over all keeps track how much time was spent on running the
	 * animation.
	 */
	private long elapsedTimeOverAll = 0;
	/** duration in ms */
	private int durationInMS = getDuration();
	/** the overall steps that will be done during the animation */
	private int overallSteps = (int) Math.round((durationInMS / 1000.0)
			* AnimationManager.getFps()) * MAX_SPEED;

	/** parent of the elements */
	private Element parent = null;
	/** list with the elements to be animated */
	private ArrayList<ElementTrajectory> elements = new ArrayList<ElementTrajectory>();
	/** list of elements */
	ArrayList<Element> elementList = null;

	/**
	 * ShowAnimationForMultipleElements.
	 * 
	 * @param alpha
	 *            transparency value
	 * @param useDecastlejau
	 *            decastlejau yes or no
	 * @param duration
	 *            duration
	 * @param parent
	 *            the parent
	 * @param elements
	 *            the elements selected
	 * @param siblings
	 *            the siblings of the parent
	 */
	public ShowAnimationForMultipleElements(double alpha,
			boolean useDecastlejau, int duration, Element parent,
			ArrayList<Element> elements, ArrayList<Element> siblings) {
		// Fields with initializers, such as overallSteps, are set only after this call returns, so
		// their getDuration() reads the value the superclass now holds.
		super(alpha, useDecastlejau, duration);
		this.parent = parent;

		// One trajectory per selected element, in the given order; each reads its element's
		// parent, so no element may have a null parent.
		for (int i = 0; i < elements.size(); i++) {
			Element tempElement = elements.get(i);
			ElementTrajectory et = new ElementTrajectory(tempElement);
			this.elements.add(et);
		}

		// The preview receives the same trajectory list, so positions changed in runAnimation are
		// what it draws.
		previewComponent = new ShowPreviewComponentForMultipleElements(alpha,
				this.parent, this.elements, siblings);

		/*
		 * dist computation
		 */
		double[] x = new double[4];
		double[] y = new double[4];

		// Four control points at (0,0), (0,2), (2,0) and (2,2) for the distance table sampled over
		// overallSteps.
		x[0] = 0.0;
		y[0] = 0.0;

		x[1] = 0.0;
		y[1] = 2.0;

		x[2] = 2.0;
		y[2] = 0.0;

		x[3] = 2.0;
		y[3] = 2.0;

		// The loop indexes cj.X up to overallSteps, so the table must be built with that same step
		// count.
		cj = new DeCastelJau_Distances(x, y, this.overallSteps);
	}

	/**
	 * runAnimation(long)
	 * 
	 * @param elapsedTime
	 *            time elapsed since the last call of the method
	 */
	public void runAnimation(long elapsedTime) {
		// if elapsed Time over all is > the duration -> stop the animation
		if (this.elapsedTimeOverAll > this.getDuration()) {
			// stops the animation completely
			this.stopAnimation();
			// Past the duration every element snaps to its target, whatever the last frame's steps
			// reached.
			for (int i = 0; i < this.elements.size(); i++) {
				ElementTrajectory et = (ElementTrajectory) this.elements.get(i);
				et.setToFinalPosition();
			}
			return;
		}
		// get actual steps done through elapsed time
		// how much time was spent since the last call of the method
		this.elapsedTimeOverAll += elapsedTime;
		// Each call restarts from the first step block at the start positions and replays every
		// block up to the elapsed fraction.
		for (int i = 0; i < this.elements.size(); i++) {
			ElementTrajectory et = this.elements.get(i);
			et.x = et.startX;
			et.y = et.startY;
		}
		double delta_strecke = 0;
		
		double alpha = 0;
		// Alpha advances once per block of MAX_SPEED steps; with overallSteps 150 and MAX_SPEED 5
		// that is 5/150, about 0.033.
		double alphaStep = (1 / (double) this.overallSteps) * MAX_SPEED;
		
		double overallDistance = this.calc_overall_distance(MAX_SPEED,
				this.overallSteps);
		// repeat if another part of the animation should be done
		// in comparison between how much time was spent on running the
		// animation
		// with the max. time/duration of the animation
		for (int stepsDone = MAX_SPEED; (((double) stepsDone / (double) this.overallSteps) < ((double) this.elapsedTimeOverAll / (double) getDuration())); stepsDone = stepsDone
				+ MAX_SPEED) {
			// not more than maximum of steps
			if (stepsDone <= this.overallSteps) {
				// Mirrors the distance around half of sumX, giving a value that rises to the
				// middle and falls again, so motion is slowest at both ends.
				if (cj.X[stepsDone] < (cj.sumX / 2.0))
					delta_strecke = cj.X[stepsDone];
				else
					delta_strecke = cj.sumX - cj.X[stepsDone];
				for (int i = 0; i < this.elements.size(); i++) {
					ElementTrajectory et = (ElementTrajectory) this.elements
							.get(i);
					if (this.useDecastlejau) {
						et.makeDecastlejauStep(delta_strecke, overallDistance);
					} else {
						et.makeLinearStep();
					}
				}
				// Clamped before use, so updateAlpha never receives more than 1.
				if (alpha > 1)
					alpha = 1.0;
				this.previewComponent.updateAlpha(alpha);
				alpha += alphaStep;
			}
		}

	}

	/**
	 * ElementTrajectory.
	 * 
	 * 
	 */
	public class ElementTrajectory {

		/** a single element. */
		private Element itsElement;
		/** the starting X-Coordinate. */
		private double startX;
		/** the starting Y-Coordinate. */
		private double startY;
		/** the target X-Coordinate. */
		private double targetX;
		/** the target Y-Coordinate. */
		private double targetY;
		/** the X-difference from starting point to target point. */
		private double deltaX;
		/** the Y-difference from starting point to target point. */
		private double deltaY;
		/** the steps in X direction that will be made. */
		private double xStep;
		/** the steps in Y direction that will be made. */
		private double yStep;
		/** actual X-Coordinate. */
		private double x;
		/** actual Y-Coordinate. */
		private double y;

		/**
		 * ElementTrajectory.
		 * 
		 * @param itsElement
		 *            a single element
		 */
		public ElementTrajectory(Element itsElement) {
			this.itsElement = itsElement;
			// Start point is the horizontal centre of the parent's bottom edge, offset by half the
			// element's size.
			this.startX = (this.itsElement.getParent().getX()
					+ (this.itsElement.getParent().getWidth() / 2.0) - (this.itsElement
					.getWidth() / 2.0));
			this.startY = (this.itsElement.getParent().getY()
					+ this.itsElement.getParent().getHeight() - (this.itsElement
					.getHeight() / 2.0));
			this.targetX = this.itsElement.getX();
			this.targetY = this.itsElement.getY();
			this.deltaX = this.targetX - this.startX;
			this.deltaY = this.targetY - this.startY;
			// Dividing by overallSteps requires it to be non-zero; a duration rounding to zero
			// frames gives infinite or NaN steps.
			this.xStep = this.deltaX / overallSteps;
			this.yStep = this.deltaY / overallSteps;
			this.x = startX;
			this.y = startY;
		}

		/** Linear Step. */
		public void makeLinearStep() {
			double tempX = this.x + this.xStep;
			// The clamp direction follows the sign of the step so the coordinate never passes the
			// target; a zero step takes the second branch and leaves the value unchanged.
			if (this.xStep < 0) {
				if (tempX < this.targetX) {
					this.x = this.targetX;
				} else {
					this.x = tempX;
				}
			} else {
				if (tempX > this.targetX) {
					this.x = this.targetX;
				} else {
					this.x = tempX;
				}
			}

			double tempY = this.y + this.yStep;
			if (this.yStep < 0) {
				if (tempY < this.targetY) {
					this.y = this.targetY;
				} else {
					this.y = tempY;
				}
			} else {
				if (tempY > this.targetY) {
					this.y = this.targetY;
				} else {
					this.y = tempY;
				}
			}
		}

		/**
		 * makeDecastlejauStep.
		 * 
		 * @param delta_strecke
		 *            distance between two points
		 * @param overallDistance
		 *            overall distance
		 */
		public void makeDecastlejauStep(double delta_strecke,
				double overallDistance) {
			// xStep * overallSteps is the whole deltaX, scaled by this step's share of the overall
			// curve distance.
			double tempX = this.x + this.xStep * overallSteps * delta_strecke
					/ overallDistance;
			if (this.xStep < 0) {
				if (tempX < this.targetX) {
					this.x = this.targetX;
				} else {
					this.x = tempX;
				}
			} else {
				if (tempX > this.targetX) {
					this.x = this.targetX;
				} else {
					this.x = tempX;
				}
			}

			double tempY = this.y + this.yStep * overallSteps * delta_strecke
					/ overallDistance;
			if (this.yStep < 0) {
				if (tempY < this.targetY) {
					this.y = this.targetY;
				} else {
					this.y = tempY;
				}
			} else {
				if (tempY > this.targetY) {
					this.y = this.targetY;
				} else {
					this.y = tempY;
				}
			}
		}

		/**
		 * getX.
		 * 
		 * @return the X-Value
		 */
		public double getX() {
			return this.x;
		}

		/**
		 * getY.
		 * 
		 * @return the Y-Value
		 */
		public double getY() {
			return this.y;
		}

		/**
		 * getWidth.
		 * 
		 * @return width of element
		 */
		public double getWidth() {
			return this.itsElement.getWidth();
		}

		/**
		 * getHeight.
		 * 
		 * @return height of element
		 */
		public double getHeight() {
			return this.itsElement.getHeight();
		}

		/**
		 * getElement.
		 * 
		 * @return element
		 */
		public Element getElement() {
			return this.itsElement;
		}

		/**
		 * setToFinalPosition.
		 */
		public void setToFinalPosition() {
			this.x = this.targetX;
			this.y = this.targetY;
		}

		/**
		 * getColor: decides with which color the element will be drawn.
		 * 
		 * @return the second background color if the element has the type of
		 *         its parent, else the first background color
		 */
		public Color getColor() {
			// The type comparison ignores case; a null type on the element throws here.
			if (this.itsElement.getType().equalsIgnoreCase(
					this.itsElement.getParent().getType()))
				return this.itsElement.getBgColor2();
			else
				return this.itsElement.getBgColor1();
		}
	}
}
