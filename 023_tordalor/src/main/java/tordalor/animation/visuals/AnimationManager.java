package tordalor.animation.visuals;

import java.util.ArrayList;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.system.SeeMeContextFactory;

import tordalor.animation.animations.AbstractAnimation;

/**
 * Animation layer manager. Uses for draw objects of animation package on canvas. 
 */
public class AnimationManager {

	private static final int FPS = 25;
	/*
	 * Animation layer main loop
	 */
	private Loop loop = null;
	
	/*
	 * Animation layer.
	 */
	private CanvasLayer<LayerComponent> animationLayer = null;
	
	/**
	 * Static, so Loop can reach it through getSyncObject. All managers share this one lock.
	 */
	private static Object sync = new Object();

	/*
	 * others
	 */
	private ArrayList<AbstractAnimation> animationList = new ArrayList<AbstractAnimation>();
	
	/**
	 * Ctor.
	 */
	public AnimationManager() {
		init();
	}
	
	/**
	 * Return animation layer.
	 * 
	 * @return animation layer
	 */
	public CanvasLayer<LayerComponent> getLayer() {
		return animationLayer;
	}
	
	/**
	 * Add new animation.
	 * 
	 * @param animation animation
	 */
	public void addAnimation(AbstractAnimation animation) {
		// The list is changed only under sync, which Loop also holds while iterating. The first
		// animation starts a fresh Loop thread that shares this list.
		synchronized (sync) {
			if(animationList.isEmpty()) {
				animationList.add(animation);
				loop = new Loop(animationList);
				new Thread(loop).start();
			} else 
				animationList.add(animation);
			
			animationLayer.addLayerComponent(animation.getPreviewComponent());
		}
	}
	
	/**
	 * Remove animation.
	 * 
	 * @param animation animation
	 */
	public void removeAnimation(AbstractAnimation animation) {
		synchronized (sync) {
			animationList.remove(animation);
			// An empty list stops the loop after its current sleep. A later addAnimation starts a
			// new loop.
			if(animationList.isEmpty())
				loop.finalizeLoop();
			animationLayer.removeLayerComponent(animation.getPreviewComponent());
		}
	}
	
	/**
	 * Clear all elements from layer object.
	 */
	public void cleanupLayerComponents() {
		animationLayer.removeLayerComponents(AbstractPreviewComponent.class, false);
	}

	/**
	 * Clean resoruces.
	 */
	public void cleanup() {
		SeeMeContextFactory.getContext().getLayerManager().removeLayer(animationLayer);
	}
	
	//getters
	public static Object getSyncObject() {
		return sync;
	}
	
	public static int getFps() {
		return FPS;
	}
	
	public Loop getLoop() {
		return loop;
	}
	
	//helpers
	private void init() {
		animationLayer = new CanvasLayer<LayerComponent>();
		animationLayer.setName("AnimationLayer"); //$NON-NLS-1$
		// The layer is registered when the manager is created, and cleanup() removes it again.
		SeeMeContextFactory.getContext().getLayerManager().addLayer(animationLayer);
	}
}
