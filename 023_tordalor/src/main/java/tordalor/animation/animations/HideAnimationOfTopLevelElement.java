/*
 * Fades out a preview of a top-level element without moving it. Each runAnimation call resets the
 * preview to its starting bounds. It then lowers alpha from 1 once per sampled index, up to the
 * elapsed share of the duration. The animation stops on the first call after the duration has been
 * passed.
 */
package tordalor.animation.animations;

import java.awt.geom.Rectangle2D;

import seeme.model.structure.Element;

import tordalor.animation.visuals.AnimationManager;
import tordalor.animation.visuals.HidePreviewComponentOfTopLevelElement;

/**
 * <HideAnimation>
 * Alternative zu der HideAnimation fuer "TopLayerElements": das Element wird
 * nicht verschoben, sondern nur ueber die Transparenz ausgeblendet.
 */
public class HideAnimationOfTopLevelElement extends AbstractAnimation {

  private long elapsedTimeOverAll;

  private final int durationInMS = getDuration();
  private Rectangle2D bounds;
  /**
   * Uses the inherited MAX_SPEED of 5, so 1000 ms at 25 fps gives 125 steps.
   */
  private final int overallSteps = ((int) Math.round((durationInMS / 1000.0) * AnimationManager.getFps())) * MAX_SPEED;

  public HideAnimationOfTopLevelElement(Element element, double alpha, boolean useDecastlejau, int duration) {
    super(alpha, useDecastlejau, duration);

    previewComponent = new HidePreviewComponentOfTopLevelElement(element, alpha);
    this.useDecastlejau = useDecastlejau;
    bounds = previewComponent.getBounds();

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

    double alpha = 1.0;

    // Each sampled step lowers alpha by 5 / overallSteps, so with 125 steps alpha reaches 0 after
    // 25 decrements.
    final double alphaStep = alpha / this.overallSteps * MAX_SPEED;

    for (int stepsDone = 0; new Double(stepsDone) / new Double(this.overallSteps) < new Double(this.elapsedTimeOverAll)
        / new Double(getDuration()); stepsDone += MAX_SPEED) {
      if (stepsDone <= this.overallSteps) {
        if (alpha < 0) {
          alpha = 0;
        }
        previewComponent.updateAlpha(alpha);
        alpha = alpha - alphaStep;
      }
    }

  }
}
