package tordalor.animation.animations;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import seeme.system.SeeMeContextFactory;

import tordalor.animation.IAnimationFinishedListener;
import tordalor.animation.visuals.AbstractPreviewComponent;

/**
 * Abstrakte Klasse, die Animationen realisiert.
 * 
 */
public abstract class AbstractAnimation {

  /**
   * Step stride: runAnimation advances the step index by this many per pass, and overallSteps is
   * multiplied by it.
   */
  protected static final int MAX_SPEED = 5;

  protected AbstractPreviewComponent previewComponent;

  protected DeCastelJau_Distances cj;

  protected boolean useDecastlejau;

  // Läuft die Animation gerade?
  private boolean workToDo = false;

  private int duration;

  public IAnimationFinishedListener iafl;

  public void setIafl(IAnimationFinishedListener iafl) {
    this.iafl = iafl;
  }

  /**
   * alpha is not stored here; subclasses pass it on to their preview components.
   */
  public AbstractAnimation(double alpha, boolean useDecastlejau, int duration) {
    this.useDecastlejau = useDecastlejau;
    this.duration = duration;
  }

  /**
   * Gibt an, ob die Animation noch läuft.
   */
  public boolean isWorkToDo() {
    return workToDo;
  }

  public void startAnimation() {
    workToDo = true;
  }

  public void stopAnimation() {
    workToDo = false;
  }

  public AbstractPreviewComponent getPreviewComponent() {
    return previewComponent;
  }

  public void setPreviewComponent(AbstractPreviewComponent previewComponent) {
    this.previewComponent = previewComponent;
  }

  public int getDuration() {
    return duration;
  }

  /**
   * Fits the document bounds into the visible viewport. Example: a viewport of 800x600 and bounds
   * of 400x400 give min(2.0, 1.5) - 0.05 = 1.45. Zero width or height divides by zero.
   */
  public static double computeMaxZoomValueForBounds(Rectangle2D.Double docBounds) {
    final double GAP = 0.05;
    // oldZoom and the initial newZoom are overwritten before the return.
    final double oldZoom = SeeMeContextFactory.getContext().getMainView().getTransformation().getZoom();

    double newZoom = oldZoom;

    final Dimension viewPortSize = SeeMeContextFactory.getContext().getController().getView().getScrollPane().getViewport()
        .getExtentSize();
    newZoom = Math.min((viewPortSize.getWidth()) / docBounds.width, (viewPortSize.getHeight()) / docBounds.height);
    newZoom = newZoom - GAP;
    return newZoom;

  }

  /**
   * Führt einen Schritt der Animation durch.
   * @param elapsedTime seit dem letzten Aufruf vergangene Zeit in ms; nicht die Gesamtlaufzeit
   */
  public abstract void runAnimation(long elapsedTime);

  /**
   * Summiert über alle Schritte den Abstand der Kurve zum jeweils näheren Ende.
   * @param stepwidth - Schrittweite innerhalb der Liste (z.B. 5 bedeutet 0, 5, 10 etc.)
   * @param numberOfSteps - letzter zu berücksichtigender Index
   * @return die Distanz
   */
  protected double calc_overall_distance(int stepwidth, int numberOfSteps) {
    double overall_dist = 0.0;
    // Requires cj to be set and numberOfSteps to be at most the last index of cj.X. Each point
    // counts its distance to the nearer end, so points near either end weigh little and the middle
    // weighs most.
    for (int stepsdone = 0; stepsdone <= numberOfSteps; stepsdone += stepwidth) {
      if (cj.X[stepsdone] < cj.sumX / 2) {
        overall_dist += cj.X[stepsdone];
      } else {
        overall_dist += (cj.sumX - cj.X[stepsdone]);
      }
    }
    return overall_dist;
  }
}
