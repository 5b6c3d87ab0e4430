/*
 * Animates a preview sliding from its parent's bottom edge up to the element's own position while
 * it fades in. The child and sibling lists are passed on to the preview. Each runAnimation call
 * resets the preview to its starting bounds and replays all sampled steps up to the elapsed share
 * of the duration. useDecastlejau chooses between eased and linear movement.
 */
package tordalor.animation.animations;

import java.awt.geom.Rectangle2D;
import java.util.List;

import seeme.model.structure.Element;

import tordalor.animation.visuals.AnimationManager;
import tordalor.animation.visuals.ShowPreviewComponent;

/**
 * <ShowAnimation>
 * Hier wird mittels Interpolation eine Translation vom unteren Rand des
 * Vaterelements zur Zielposition und eine zunehmende Alpha berechnet.
 * 
 */
public class ShowAnimation extends AbstractAnimation {

  private static final int MAX_SPEED = 5;

  private long elapsedTimeOverAll;

  private final int durationInMS = getDuration();
  private Rectangle2D bounds;
  private final int overallSteps = ((int) Math.round((durationInMS / 1000.0) * AnimationManager.getFps())) * ShowAnimation.MAX_SPEED;
  // xPerStep besagt, um wie viel x pro Schritt verschoben wird
  // yPerStep besagt, um wie viel y pro Schritt verschoben wird
  private double xPerStep, yPerStep;

  /**
   * Initialisiere Animation
   */
  public ShowAnimation(Element element, double alpha, boolean useDecastlejau, int duration, List<Element> childList, List<Element> siblingList) {
    super(alpha, useDecastlejau, duration);

    previewComponent = new ShowPreviewComponent(element, alpha, childList, siblingList);

    bounds = previewComponent.getBounds();
    final double targetX = element.getX();
    final double targetY = element.getY();

    // The start uses the same formula as HideAnimation's target: centered in the parent, with the
    // vertical center on the parent's bottom edge.
    final double startX = element.getParent().getX() + (element.getParent().getWidth() / 2.0) - (element.getWidth() / 2.0);
    final double startY = element.getParent().getY() + (element.getParent().getHeight()) - (element.getHeight() / 2.0);

    final double deltaX = targetX - startX;
    final double deltaY = targetY - startY;

    // Per-step shift. For example, a deltaX of 150 over 75 steps gives 2, so each sampled step of
    // 5 moves the preview 10 in the linear branch.
    this.xPerStep = deltaX / this.overallSteps;
    this.yPerStep = deltaY / this.overallSteps;

    // Input-Argumente fuer die DeCastelJau-Berechnung vorbereiten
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
    cj = new DeCastelJau_Distances(x, y, this.overallSteps);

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
    double alpha = 0.0;

    // Alpha rises from 0 by 5 / overallSteps per sampled step. The first update shows 0, and the
    // clamp holds alpha at 1.
    final double alphaStep = (1.0d / this.overallSteps) * MAX_SPEED;

    final double overallDistance = calc_overall_distance(MAX_SPEED, this.overallSteps);

    // Starts at index 5, not 0. X[0] is 0, so the eased weight at index 0 is zero and the eased
    // total still equals the full delta. The linear branch does overallSteps / 5 steps, which also
    // covers the full delta.
    for (int stepsDone = 5; new Double(stepsDone) / new Double(this.overallSteps) < new Double(this.elapsedTimeOverAll)
        / new Double(getDuration()); stepsDone += MAX_SPEED) {
      if (stepsDone <= this.overallSteps) {
        // Schaue welcher Abstand zurzeit besteht
        if (cj.X[stepsDone] < cj.sumX / 2) {
          delta_strecke = cj.X[stepsDone];
        } else {
          delta_strecke = cj.sumX - cj.X[stepsDone];
        }

        if (useDecastlejau) {
          double deltaX = (xPerStep * overallSteps) * delta_strecke / overallDistance;
          previewComponent.x += deltaX;

          double deltaY = (yPerStep * overallSteps) * delta_strecke / overallDistance;
          previewComponent.y += deltaY;
        } else {
          previewComponent.x = previewComponent.x + xPerStep * MAX_SPEED;
          previewComponent.y = previewComponent.y + yPerStep * MAX_SPEED;
        }

        if (alpha > 1.0) {
          alpha = 1.0;
        }
        previewComponent.updateAlpha(alpha);
        alpha = alpha + alphaStep;
      }
    }
  }
}
