/*
 * Plug-in that connects an AnimationController, built over one shared AnimationManager, to the
 * editor's message controller and to opened-model-list events. The controller is registered in
 * init if the main frame is already visible, and otherwise later in editorStarted. shutdown
 * unregisters it and cleans up the manager. Other code reaches the loaded instance through
 * getAnimationInstance, and the two published setters forward to static setters on
 * AnimationController.
 */
package plugins;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.gui.event.IEventCenter;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.animation.controller.AnimationController;
import tordalor.animation.ctx.AnimationContext;
import tordalor.animation.visuals.AnimationManager;

/**
 * Animation ist ein PlugIn für das Ein- bzw. Ausblenden eines Elements.
 * Hide: das Element wird in Richtung des Vaters verschoben und wird dabei transparenter.
 * Show: das Element wird in seine Zielposition animiert und dabei eingeblendet.
 */
@PlugInDetail(provider = "mmuster", displayName = "Animation", description = "Animiert das Ein- und Ausblenden", imageBase = "/tordalor/animation/images", resourceBundle = "tordalor.animation.Animation", daemon = true, plugInId = "plugins.Animation")
@PlugInContext(contextType = AnimationContext.class, beans = "META-INF/spring/plugins.Animation-context.xml")
public class Animation extends SimplePlugInImpl {

  private static final Logger LOGGER = Logger.getLogger(Animation.class);

  /**
   * Der Controller zur Animation
   */
  private AnimationController animationController = null;

  /**
   * Created eagerly, so getAnimationManager returns it even before any controller exists.
   */
  private AnimationManager animationManager = new AnimationManager();

  /**
   * Filled by resource injection; initAfterStart and shutdown dereference it.
   */
  @Resource
  private Controller controller;

  @Resource
  private IEventCenter eventCenter;

  @Override
  public void init() throws PlugInException {
    LOGGER.info("Starting: Animation");

    // If the frame is not visible yet, registration waits for editorStarted.
    if (SeeMeContextFactory.getContext().getSeeMeFrame().isVisible()) {
      initAfterStart();
    }
  }

  @Override
  public void shutdown() throws PlugInException {
    LOGGER.info("Shutting down: Animation....");

    // Removes whichever controller initAfterStart stored last; if initAfterStart never ran, the
    // field is still null here.
    controller.getMessageController().removeListener(animationController);
    eventCenter.removeOpenedModelListListener(animationController);

    animationManager.cleanup();
  }

  @Override
  public void editorStarted() {
    initAfterStart();
  }

  private void initAfterStart() {
    // Each call builds a new controller and overwrites the field, so shutdown can reach only the
    // latest one.
    animationController = new AnimationController(animationManager);
    controller.getMessageController().addListener(animationController);
    eventCenter.addOpenedModelListListener(animationController);

  }

  public static Animation getAnimationInstance() {
    return SeeMeContextFactory.getContext().getPlugInManager().getPlugIn(Animation.class);
  }

  public AnimationController getAnimationController() {
    return animationController;
  }

  public AnimationManager getAnimationManager() {
    return animationManager;
  }

  /**
   * Calls a static setter on AnimationController, not a method on this plug-in's controller
   * instance.
   */
  @PlugInPublishedMethod
  public void setAnimationDuration(int aDuration) {
    AnimationController.setAnimationDuration(aDuration);
  }

  @PlugInPublishedMethod
  public void setUseDecastlejau(boolean useDecastlejau) {
    AnimationController.setUseDecastlejau(useDecastlejau);
  }
}
