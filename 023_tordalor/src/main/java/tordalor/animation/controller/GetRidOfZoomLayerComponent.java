/*
 * Waits on the AnimationManager's sync object for up to 1.1 × DURATION ms. For a ZoomAnimation it
 * then applies the target bounds as the view's final center and zoom, and it removes the animation
 * from the manager, still inside the lock. zoomToBound fits the bounds into the viewport, changes
 * the view only when the difference is noticeable, and then notifies the animation's finished
 * listener.
 */
package tordalor.animation.controller;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.system.SeeMeContextFactory;

import tordalor.animation.animations.AbstractAnimation;
import tordalor.animation.animations.ZoomAnimation;
import tordalor.animation.visuals.AnimationManager;

public class GetRidOfZoomLayerComponent extends Thread {
    
    private AnimationManager animationManager = null;
    private AbstractAnimation animation = null;
    
    public GetRidOfZoomLayerComponent(AnimationManager animationManager, AbstractAnimation animation){
        this.animationManager = animationManager;
        this.animation = animation;
    }
    
    public void run(){        
        
        Object sync = AnimationManager.getSyncObject();
        synchronized (sync) {
            try {
                // The cast truncates, so the default of 250 gives 275 ms; the wait returns earlier
                // if the sync object is notified.
                sync.wait( (int) (AnimationController.DURATION * 1.1) );
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            // Any other animation type is only removed, and its listener is not called here.
            if(animation instanceof ZoomAnimation){
                ZoomAnimation za = (ZoomAnimation)animation;
                zoomToBound(za.getBounds());
            }
            
            animationManager.removeAnimation(animation);
        }
        
    }
    
    public void zoomToBound(Rectangle2D.Double bounds){
        
        Dimension viewportSize = SeeMeContextFactory.getContext().getController().getView().getScrollPane().getViewport().getExtentSize();
        
        // Old and new values start out equal, so with null bounds or zero width nothing differs
        // and the view is left unchanged.
        Point2D.Double oldZoomCenter = SeeMeContextFactory.getContext().getController().getView().getViewCenter();
        Point2D.Double newZoomCenter = SeeMeContextFactory.getContext().getController().getView().getViewCenter();
        
        double oldZoom = SeeMeContextFactory.getContext().getSeeMeFrame().getZoom();
        double newZoom = SeeMeContextFactory.getContext().getSeeMeFrame().getZoom();
        
        if(bounds != null){
            if(bounds.getWidth() != 0){
                
                // Fits the bounds by the tighter dimension. Example: a viewport of 800×600 and
                // bounds of 400×200 give min(2.0, 3.0) = 2.0, then 1.95 after the margin, centered
                // on the middle of the bounds.
                newZoom = Math.min(
                viewportSize.getWidth() / bounds.width,
                viewportSize.getHeight() / bounds.height);
                
                // set the new zoom slightly lower
                newZoom -= 0.05;
                
                newZoomCenter = new Point2D.Double(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2); 
            }
            
        }
        
        //Zoom only if the zoom change is something significant
        if(Math.abs(oldZoom - newZoom) > 0.1 
                || Math.abs(oldZoomCenter.distance(newZoomCenter)) > 10.0){
            //Set new View-Center and new Zoom (no repaint)
            SeeMeContextFactory.getContext().getController().getView().setViewCenterAndZoomWithoutRepaint(newZoomCenter, newZoom);
            
            // set the correct zoom-factor in the toolbar-zoomcombobox
            SeeMeContextFactory.getContext().getSeeMeFrame().zoomToolBarManager.setDisplayedZoomFactor(newZoom);
        }
        
        // The listener is called whether or not the view changed.
        if(animation.iafl != null){
            animation.iafl.sendAnimationFinished();
        }
    }
}
