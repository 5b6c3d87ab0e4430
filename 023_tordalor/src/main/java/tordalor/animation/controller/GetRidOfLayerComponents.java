package tordalor.animation.controller;

import seeme.system.SeeMeContextFactory;

import tordalor.animation.animations.AbstractAnimation;
import tordalor.animation.visuals.AnimationManager;

/**
 * Thread which waits on {@link AnimationManager#getSyncObject()} for at most
 * (1.1 * {@link tordalor.animation.controller.AnimationController#DURATION} milliseconds),
 * then informs the animationManager to remove the given {@link #animation}
 * and repaints the main view.
 */
public class GetRidOfLayerComponents extends Thread {

    
    private AnimationManager animationManager = null;
    private AbstractAnimation animation = null;
    
    public GetRidOfLayerComponents(AnimationManager animationManager, AbstractAnimation animation){
        this.animationManager = animationManager;
        this.animation = animation;
    }
    
    public void run(){        
        
        // All cleanup threads wait on one shared monitor, so a notify on it can end the wait
        // before the timeout.
        Object sync = AnimationManager.getSyncObject();
        synchronized (sync) {
            try {
                // With the 250 ms default the wait is at most 275 ms. A DURATION of 0 or less
                // makes wait(0) block until notified; a negative value throws
                // IllegalArgumentException.
                sync.wait( (int) (AnimationController.DURATION * 1.1) );
            } catch (InterruptedException e) {
                e.printStackTrace();
            }            
            // The animation is removed even when the wait was interrupted.
            animationManager.removeAnimation(animation);
            SeeMeContextFactory.getContext().getMainView().repaint();
        }        
    }
    
}
