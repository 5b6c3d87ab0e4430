/*
 * Single no-argument callback; AbstractAnimation accepts one through setIafl.
 */
package tordalor.animation;

public interface IAnimationFinishedListener {
  public void sendAnimationFinished();
}
