/*
 * Animates a preview rectangle for centering an element. The preview moves from the element's
 * current place toward the viewport center while its zoom steps from the current view zoom to a
 * fixed 3.0. The constructor computes the total shift and a Bezier distance table. Each
 * runAnimation call resets the preview to docBounds and replays every sampled step up to the
 * elapsed share of the duration, so frames are recomputed from the start rather than accumulated.
 * Movement is eased by the curve, while zoom changes linearly.
 */
package tordalor.animation.animations;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.math.RoundingMode;

import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

import tordalor.animation.visuals.AnimationManager;
import tordalor.animation.visuals.CenterViewPreviewComponent;

/**
 * <CenterElementAnimation>
 * Center Animation mittels verzehrungsfreiem Dezoomen und Zoomen.
 * 
 */
public class CenterElementAnimation extends AbstractAnimation {

  private long elapsedTimeOverAll; // in ms

  private Rectangle2D.Double docBounds = null;
  private double oldZoom = 0;
  private double newZoom = 0;
  private double newViewBoundsX, newViewBoundsY;
  private double deltaX, deltaY;
  private double xPerStep, yPerStep;
  /**
   * Field initializers run after the super constructor, so getDuration already returns the
   * constructor's duration.
   */
  private final int durationInMS = getDuration();
  /**
   * Frame count times MAX_SPEED, for example 500 ms at 30 fps gives round(15) * 5 = 75, always a
   * multiple of 5. It must be positive, because BigDecimal.divide by zero throws
   * ArithmeticException.
   */
  private final int overallSteps = ((int) Math.round((durationInMS / 1000.0) * AnimationManager.getFps())) * AbstractAnimation.MAX_SPEED;

  public CenterElementAnimation(double alpha, int duration, boolean useDecastlejau, Rectangle2D.Double docBounds) {
    super(alpha, useDecastlejau, duration);

    previewComponent = new CenterViewPreviewComponent(alpha, docBounds);
    this.docBounds = docBounds;
    // aktuellen Zoom merken
    oldZoom = SeeMeContextFactory.getContext().getMainView().getTransformation().getZoom();
    // fester Ziel-Zoom
    newZoom = 3.0;
    Transformation t = new Transformation();
    t.setZoom(newZoom);
    Point2D.Double origin = new Point2D.Double(0, 0);
    t.setOrigin(origin);
    final double viewBoundsW = t.toView(docBounds.width);
    final double viewBoundsH = t.toView(docBounds.height);
    final double viewPortX = SeeMeContextFactory.getContext().getMainView().getScrollPane().getViewport().getViewPosition().getX();
    final double viewPortY = SeeMeContextFactory.getContext().getMainView().getScrollPane().getViewport().getViewPosition().getY();
    final double viewPortW = SeeMeContextFactory.getContext().getMainView().getScrollPane().getViewport().getExtentSize().getWidth();
    final double viewPortH = SeeMeContextFactory.getContext().getMainView().getScrollPane().getViewport().getExtentSize().getHeight();
    final double viewPortCenterX = viewPortX + viewPortW / 2.0;
    final double viewPortCenterY = viewPortY + viewPortH / 2.0;
    // gewuenschter Wert - (Elementgroesse) / 2.0
    newViewBoundsX = viewPortCenterX - viewBoundsW / 2.0 + 1.0;
    newViewBoundsY = viewPortCenterY - viewBoundsH / 2.0 + 1.0;

    deltaX = newViewBoundsX - SeeMeContextFactory.getContext().getMainView().getTransformation().toViewX(docBounds.x);
    deltaY = newViewBoundsY - SeeMeContextFactory.getContext().getMainView().getTransformation().toViewY(docBounds.y);
    deltaX = SeeMeContextFactory.getContext().getMainView().getTransformation().toDocument(deltaX);
    deltaY = SeeMeContextFactory.getContext().getMainView().getTransformation().toDocument(deltaY);

    xPerStep = deltaX / overallSteps;
    yPerStep = deltaY / overallSteps;

    // Input-Argumente vorbereiten
    double[] x = new double[4];
    // Control points (0,0), (0,2), (2,0), (2,2): the x values 0, 0, 2, 2 make X rise smoothly from
    // 0 to 2, so sumX is 2.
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

    this.elapsedTimeOverAll = 0;
  }

  @Override
  public void runAnimation(long elapsedTime) {
    // Abbruchbedingung
    if (this.elapsedTimeOverAll > getDuration()) {
      stopAnimation();
      return;
    }

    previewComponent.setRect(docBounds);
    this.elapsedTimeOverAll += elapsedTime;

    BigDecimal temp, oldZ, newZ, step, diff;
    oldZ = BigDecimal.valueOf(oldZoom);
    newZ = BigDecimal.valueOf(newZoom);
    final BigDecimal overallStepBD = BigDecimal.valueOf(overallSteps);
    diff = step = null;

    boolean zoomIn = true;

    // Both directions use step = |newZoom - oldZoom| / overallSteps * 5, so overallSteps / 5
    // increments reach newZoom. The clamps below stop overshoot from rounding.
    if (oldZoom < newZoom) {
      diff = newZ.subtract(oldZ);
      step = diff.divide(overallStepBD, 30, RoundingMode.HALF_UP);
      step = step.multiply(BigDecimal.valueOf(AbstractAnimation.MAX_SPEED));
      temp = oldZ;

    } else {
      diff = oldZ.subtract(newZ);
      step = diff.divide(overallStepBD, 30, RoundingMode.HALF_UP);
      step = step.multiply(BigDecimal.valueOf(AbstractAnimation.MAX_SPEED));
      zoomIn = false;
      temp = oldZ;
    }

    double delta_strecke = 0.0;
    final double overallDistance = calc_overall_distance(AbstractAnimation.MAX_SPEED, this.overallSteps);

    // Visits indices 0, 5, 10, ... while index / overallSteps is below elapsed / duration. With 75
    // steps, 500 ms and 200 ms elapsed, it covers indices 0 to 25, which is six steps.
    for (int stepsDone = 0; new Double(stepsDone) / new Double(this.overallSteps) < new Double(this.elapsedTimeOverAll)
        / new Double(getDuration()); stepsDone += AbstractAnimation.MAX_SPEED) {
      // After elapsed passes the duration, the loop runs beyond overallSteps; this guard keeps
      // indices inside cj.X's overallSteps + 1 entries.
      if (stepsDone <= this.overallSteps) {
        if (zoomIn) {
          temp = temp.add(step);
          if (temp.compareTo(newZ) > 0) {
            temp = newZ;
          }

          // Schaue welcher Abstand zurzeit besteht
          if (cj.X[stepsDone] < cj.sumX / 2) {
            delta_strecke = cj.X[stepsDone];
          } else {
            delta_strecke = cj.sumX - cj.X[stepsDone];
          }

          // The weights sum to 1 over the same indices calc_overall_distance visits, so the steps
          // add up to the full deltaX.
          double deltaXStep = (xPerStep * overallSteps) * delta_strecke / overallDistance;
          previewComponent.x += deltaXStep;

          double deltaYStep = (yPerStep * overallSteps) * delta_strecke / overallDistance;
          previewComponent.y += deltaYStep;
        } else {
          temp = temp.subtract(step);
          if (temp.compareTo(newZ) < 0) {
            temp = newZ;
          }

          // Schaue welcher Abstand zurzeit besteht
          if (cj.X[stepsDone] < cj.sumX / 2) {
            delta_strecke = cj.X[stepsDone];
          } else {
            delta_strecke = cj.sumX - cj.X[stepsDone];
          }

          double deltaXStep = (xPerStep * overallSteps) * delta_strecke / overallDistance;
          previewComponent.x += deltaXStep;

          double deltaYStep = (yPerStep * overallSteps) * delta_strecke / overallDistance;
          previewComponent.y += deltaYStep;
        }
        previewComponent.updateZoom(temp.doubleValue());
      }
    }
  }

  public Rectangle2D.Double getBounds() {
    return docBounds;
  }
}
