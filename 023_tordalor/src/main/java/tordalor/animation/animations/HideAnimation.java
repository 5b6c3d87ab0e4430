/*
 * Animates a preview of an element sliding from its place to its parent's bottom edge while it
 * fades out. The constructor fixes the target and builds a Bezier distance table. Each
 * runAnimation call resets the preview to its starting bounds and replays every sampled step up to
 * the elapsed share of the duration. Movement is eased by the curve, and alpha falls linearly from
 * 1.
 */
package tordalor.animation.animations;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.model.structure.Element;

import tordalor.animation.visuals.AnimationManager;
import tordalor.animation.visuals.HidePreviewComponent;

/**
 * <HideAnimation>
 * Hier wird eine Hide-Animation ausgefuehrt, bei der
 * das Element zum unteren Rand seines Vaterelements gezogen und
 * dabei ausgeblendet wird.
 * 
 */
public class HideAnimation extends AbstractAnimation {

  /**
   * Shadows the inherited constant with the same value, 5.
   */
  private static final int MAX_SPEED = 5;

  private long elapsedTimeOverAll;

  private final int durationInMS = getDuration();
  private Rectangle2D bounds;
  private Point2D.Double point;
  private final int overallSteps = ((int) Math.round((durationInMS / 1000.0) * AnimationManager.getFps())) * MAX_SPEED;
  private double xPerStep, yPerStep;

  /**
   * Shadows the inherited protected field; the constructor sets both.
   */
  private boolean useDecastlejau;

  public HideAnimation(Element element, double alpha, boolean useDecastlejau, int duration) {
    super(alpha, useDecastlejau, duration);
    previewComponent = new HidePreviewComponent(element, alpha);
    bounds = previewComponent.getBounds();

    this.useDecastlejau = useDecastlejau;

    // Das Ziel fuer das Elemente erzeugen
    final double tempX = element.getParent().getX() + element.getParent().getWidth() / 2.0 - element.getWidth() / 2.0;
    final double tempY = element.getParent().getY() + element.getParent().getHeight() - element.getHeight() / 2.0;
    // Target top-left: centered horizontally in the parent, with the element's vertical center on
    // the parent's bottom edge (parent y + parent height - half the element height).
    point = new Point2D.Double(tempX, tempY);

    // Total shift divided by overallSteps; runAnimation multiplies it back by overallSteps, so
    // only the total matters there.
    xPerStep = (point.x - element.getX()) / overallSteps;
    yPerStep = (point.y - element.getY()) / overallSteps;

    // Input-Argumente fuer die DeCastelJAU-BERECHNUNG vorbereiten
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

    // DecastelJau class aufrufen
    cj = new DeCastelJau_Distances(x, y, overallSteps);

    elapsedTimeOverAll = 0;
  }

  @Override
  public void runAnimation(long elapsedTime) {
    // Abbruchbedingung
    if (this.elapsedTimeOverAll > getDuration()) {
      stopAnimation();
      return;
    }

    previewComponent.setRect(bounds);

    this.elapsedTimeOverAll += elapsedTime;

    double delta_strecke = 0.0;
    double alpha = 1.0;

    // Alpha drops by 5 / overallSteps per sampled step. With 75 steps that is 1/15, so alpha
    // reaches 0 after 15 steps, and the clamp below stops it going negative.
    final double alphaStep = alpha / this.overallSteps * MAX_SPEED;

    final double overallDistance = calc_overall_distance(MAX_SPEED, this.overallSteps);

    for (int stepsDone = 0; new Double(stepsDone) / new Double(this.overallSteps) < new Double(this.elapsedTimeOverAll)
        / new Double(getDuration()); stepsDone += MAX_SPEED) {
      if (stepsDone <= this.overallSteps) {
        // Schaue welcher Abstand zurzeit besteht
        if (cj.X[stepsDone] < cj.sumX / 2) {
          delta_strecke = cj.X[stepsDone];
        } else {
          delta_strecke = cj.sumX - cj.X[stepsDone];
        }

        // Both branches apply the same eased displacement, so the value of useDecastlejau does not
        // change the path.
        if (useDecastlejau) {
          double deltaX = (xPerStep * overallSteps) * delta_strecke / overallDistance;
          previewComponent.x += deltaX;

          double deltaY = (yPerStep * overallSteps) * delta_strecke / overallDistance;
          previewComponent.y += deltaY;
        } else {
          double deltaX = (xPerStep * overallSteps) * delta_strecke / overallDistance;
          previewComponent.x += deltaX;

          double deltaY = (yPerStep * overallSteps) * delta_strecke / overallDistance;
          previewComponent.y += deltaY;
        }
        if (alpha < 0) {
          alpha = 0;
        }
        previewComponent.updateAlpha(alpha);
        alpha = alpha - alphaStep;
      }
    }
  }

  public Point2D.Double getPoint() {
    return point;
  }

}
