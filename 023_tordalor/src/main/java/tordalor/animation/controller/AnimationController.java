/*
 * Turns model-change messages into timed visual animations. As a message listener, the controller
 * gets each message twice: through beforeMessage before it runs and through onMessage after it
 * runs, and it picks the handling by the message's simple class name. Hide animations start in
 * beforeMessage, while the elements are still visible. Show animations need a before/after
 * comparison, so beforeMessage stores visible children in beforeList, and onMessage or its helpers
 * compare them with onList to split newly shown elements from elements that were already there.
 * Each started animation is added to the AnimationManager and handed to a GetRidOfLayerComponents
 * thread, which later removes it and repaints the main view.
 */
package tordalor.animation.controller;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.commons.model.IModel;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.HideElementsMessage;
import seeme.controller.message.HideEmbeddedMessage;
import seeme.controller.message.HideSuperElementMessage;
import seeme.controller.message.ShowElementMessage;
import seeme.controller.message.UnhideNextElementMessage;
import seeme.controller.message.UnhideSubelementsMessage;
import seeme.gui.SeeMeModel;
import seeme.gui.event.OpenedModelListListener;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

import tordalor.animation.IAnimationFinishedListener;
import tordalor.animation.animations.HideAnimation;
import tordalor.animation.animations.HideAnimationOfTopLevelElement;
import tordalor.animation.animations.ShowAnimation;
import tordalor.animation.animations.ShowAnimationForMultipleElements;
import tordalor.animation.animations.ShowAnimationOfTopLevelElement;
import tordalor.animation.animations.ZoomAnimation;
import tordalor.animation.animations.ZoomInAnimation;
import tordalor.animation.animations.ZoomOutAnimation;
import tordalor.animation.visuals.AnimationManager;

/**
 * This controller controls the messages (messages like hide, show ...).<p>
 * The AnimationControler is also set as MessageListener in SeeMeController
 * and informs us, of each message.<br>
 * Each message can be checked and a certain animaton can be made.<p>
 * There is a public Variable DURATION, which is the amount of milliseconds,
 * which is used for every animation.
 */
public class AnimationController implements SeeMeMessageListener, OpenedModelListListener {

    /**
     * Used only by startZoomAnimation, to log that it is deprecated.
     */
    private static final Logger LOGGER = Logger.getLogger(AnimationController.class);

    /**
     * Receives every animation this controller starts; it is also passed to each
     * GetRidOfLayerComponents thread, which removes the animation from it again.
     */
    private AnimationManager animationManager = null;
    
    /**
     * The Duration of each animation in milliseconds.
     * Setting 0 or another negative value will cause
     * the last state to be shown 
     */
    public static int DURATION = 250;

    /**
     * Set this value to true,
     * if you want to use 
     * the DeCasteljau.class to
     * animate the nodes along a spline
     */
    public static boolean USE_DECASTLEJAU = false;
    
	/**
	 * Visible children captured in beforeMessage: the parent's for ShowElementMessage, and the
	 * element's own for UnhideNextElementMessage and UnhideSubelementsMessage. The show paths call
	 * contains on it, so the matching beforeMessage must have run before onMessage.
	 */
	private List<Element> beforeList=null;
    /**
     * Visible children after the message has run; onMessage, startUnhideNextElementMessage and
     * startShowAnimation each refill it before comparing it with beforeList.
     */
    private List<Element> onList=null;
    
    /**
     * Constructor.
     * @param animationManager
     */
    public AnimationController(AnimationManager animationManager) {
        this.animationManager = animationManager;
    }

    /**
     * Runs before the message executes, so the elements that hide animations capture are still
     * visible. The class names tested are distinct, so at most one branch applies, and a message
     * class with any other simple name is ignored.
     */
    @Override
	public void beforeMessage(IMessage message) {
    	String className = message.getClass().getSimpleName();
    	
    	// With a DURATION of 0 or less, no animation starts and no snapshot is taken, so the
    	// message takes effect without a transition.
    	if (DURATION > 0) {
            // hide
            if(className.equalsIgnoreCase("HideElementMessage"))
                startHideElementMessageAnimation(message);                         
            if(className.equalsIgnoreCase("HideElementsMessage")) 
                startHideElementsMessageAnimation(message);         
            if(className.equalsIgnoreCase("HideEmbeddedMessage"))
                startHideEmbeddedMessageAnimation(message);
            if(className.equalsIgnoreCase("HideSuperElementMessage"))
                startHideSuperElementMessageAnimation(message);
            		
    		// For a single shown element, the snapshot is of its parent's children, because
    		// startShowAnimation later compares them with the parent's children after the show.
    		if(className.equalsIgnoreCase("ShowElementMessage")){
    			ShowElementMessage showMessage = (ShowElementMessage)message;
    			Element e = showMessage.getElement();
    			Element parent = e.getParent();
    			beforeList = parent.getAllVisibleChilds();
    		}
    		// Here the message's element is itself the container, so its own visible children are
    		// captured.
    		if(className.equalsIgnoreCase("UnhideNextElementMessage")){
    			UnhideNextElementMessage showMessage = (UnhideNextElementMessage)message;
    			Element e = showMessage.getElement();
    			beforeList = e.getAllVisibleChilds();
    		}
    		if(className.equalsIgnoreCase("UnhideSubelementsMessage")){
    			UnhideSubelementsMessage showMessage = (UnhideSubelementsMessage)message;
    			Element e = showMessage.getElement();
    			beforeList = e.getAllVisibleChilds();
    		}
    	}
    }
    
    /**
     * Show animations start here, after the message has executed, because the newly visible
     * elements only exist in the visible-children lists at this point.
     */
    @Override
	public void onMessage(IMessage message) {
    	String className = message.getClass().getSimpleName();
        
    	if (DURATION > 0) {
    		//Animation
    		//Show    		    
	        
    		if(className.equalsIgnoreCase("ShowElementMessage")){
	        	startShowElementMessageAnimation(message);
	        }
	        if(className.equalsIgnoreCase("UnhideNextElementMessage")){
	        	startUnhideNextElementMessage(message);
	        }
	        // Unhiding subelements can reveal several children of one element at once; they are
	        // handled here instead of through a single startShowAnimation call.
	        if(className.equalsIgnoreCase("UnhideSubelementsMessage")){
	        	UnhideSubelementsMessage showMessage = (UnhideSubelementsMessage)message;
	        	Element e = showMessage.getElement();
		    	onList = e.getAllVisibleChilds();
		    	// The message's element becomes the parent; e is cleared and then reused to hold
		    	// each direct new child.
		    	Element parent=e;
		    	e=null;
		    	ArrayList<Element> tempListAnimation = new ArrayList<Element>();
		    	ArrayList<Element> tempListSibling = new ArrayList<Element>();
		    	for(int i=0; i<onList.size(); i++){
		    		Element temp = onList.get(i);
		    		// Only activity, entity and role elements take part. Those missing from
		    		// beforeList are new and go to the animation list; those already present are
		    		// kept as siblings for the animation.
		    		if(ElementTypes.isActivity(temp) || ElementTypes.isEntity(temp) || ElementTypes.isRole(temp)){
			    		if(!beforeList.contains(temp)){
			    			tempListAnimation.add(temp);
			    		}else{
			    			tempListSibling.add(temp);
			    		}
		    		}
		    	}
		    	// Keeps only new elements whose direct parent is the unhidden element; the
		    	// unfiltered tempListAnimation is still used in the canvas-connector branch below.
		    	ArrayList<Element> elements = new ArrayList<Element>();
		    	for(int i=0; i<tempListAnimation.size(); i++){
		    		if(tempListAnimation.get(i).getParent().equals(parent)){
		    			e=tempListAnimation.get(i);
		    			elements.add(e);
		    		}
		    	}
		    	ArrayList<Element> siblings = new ArrayList<Element>();
		    	for(int i=0; i<tempListSibling.size(); i++){
		    		if(tempListSibling.get(i).getParent().equals(parent)){
		    			siblings.add(tempListSibling.get(i));
		    		}
		    	}
                
                // When the unhidden element is the canvas connector, its new elements are
                // top-level, so each gets its own show animation through startShowAnimation.
                // Otherwise one combined animation covers the direct new children and the direct
                // siblings.
                if(ElementTypes.isCanvasConnector(parent)){
		    		Iterator<Element> it = tempListAnimation.iterator();
		    		while (it.hasNext()) {
						Element elem = (Element) it.next();
						startShowAnimation(elem, parent);
					}
		    	}else{
		    		// Show animations start at 0, whereas hide animations start at 1.0; the
		    		// instance is started, registered with the manager and then queued for
		    		// removal.
		    		ShowAnimationForMultipleElements showAnimation = new ShowAnimationForMultipleElements(0, USE_DECASTLEJAU, DURATION, parent, elements, siblings);
	        		showAnimation.startAnimation();
	        		animationManager.addAnimation(showAnimation);
	        		
	        		// The thread waits on the manager's sync object for up to 1.1 × DURATION ms
	        		// (275 ms at the default 250), then removes the animation and repaints the
	        		// main view.
	        		new GetRidOfLayerComponents(animationManager, showAnimation).start();
		    	}        		
		    }
    	}
    }

    /**
     * Returns the animatonManager
     * @return AnimationManager
     */
    public AnimationManager getAnimationManager() {
        return animationManager;
    }

    /**
     * Starts a hide animation for the given message
     * @param message
     */
    private void startHideElementMessageAnimation(IMessage message) {
        // Only a visible element is animated, since an element that is already hidden has nothing
        // on screen to animate.
        HideElementMessage hideMessage = (HideElementMessage) message;
        Element e = hideMessage.getElement();
        if (e != null && e.isVisible()) {
            startHideAnimation(e);
        }
    }

    /**
     * Starts a hide animation for the given message
     * @param message
     */
    private void startHideElementsMessageAnimation(IMessage message) {
        HideElementsMessage hideMessage = (HideElementsMessage) message;
        // The selected flag chooses what is animated: either the listed elements themselves, or
        // the elements around them.
        boolean selected = hideMessage.isSelected();
        if(selected){
            startHideElementsMessageForSelectedElementsAnimation(message);
        }else{            
            startHideElementsMessageForNotSelectedElementsAnimation(message);
        }
    }
    
    /**
     * Collects the visible listed elements first, then starts one separate hide animation for each
     * of them.
     */
    private void startHideElementsMessageForSelectedElementsAnimation(IMessage message){
        HideElementsMessage hideMessage = (HideElementsMessage) message;
        Vector<Element> elements = hideMessage.getElements();
        Vector<Element> elementsToDraw = new Vector<Element>();
        for(Element e:elements){
            if(e.isVisible()){
                elementsToDraw.add(e);
            }
        }
        for(Element e:elementsToDraw){
            if (e != null) {
                startHideAnimation(e);
            }            
        }
    }
    
    /**
     * A listed element directly under the canvas connector contributes its visible basic children
     * and its visible direct siblings other than itself; a deeper element contributes its parent.
     * Duplicates are not removed: for two listed top-level elements A and B, each is added as the
     * other's sibling and so is animated again.
     */
    private void startHideElementsMessageForNotSelectedElementsAnimation(IMessage message){
        HideElementsMessage hideMessage = (HideElementsMessage) message;
        Vector<Element> elements = hideMessage.getElements();
        Vector<Element> elementsToDraw = new Vector<Element>();
        for(Element e:elements){
            Element parent = e.getParent();
            if(ElementTypes.isCanvasConnector(parent)){
                //child-elements
                for(Element child:e.getAllChilds()){
                    if(ElementTypes.isBasicElement(child)){
                        if(child.isVisible()){
                            elementsToDraw.add(child);
                        }                        
                    }        
                }
                //siblings
                Vector<Element> siblings = parent.getAllChilds();
                // The direct-parent test keeps only elements on the same level as e.
                for(Element sibling:siblings){
                    if(ElementTypes.isBasicElement(sibling)){
                        if(sibling.isVisible()){
                            if(sibling.getParent().equals(parent)){
                                if(!sibling.equals(e)){
                                    elementsToDraw.add(sibling);
                                }                                
                            }                            
                        }                        
                    }
                }
            }else{
                // Below the top level, the parent is animated instead, and only while it is
                // visible.
                if(e.getParent().isVisible()){
                    elementsToDraw.add(e.getParent());
                }                
            }
        }
        for(Element e:elementsToDraw){
            if(e!=null){
                startHideAnimation(e);
            }
        }
        
    }
    
    /**
     * Animates only the visible basic elements whose direct parent is the message's element;
     * elements nested deeper are skipped by the parent test.
     */
    private void startHideEmbeddedMessageAnimation(IMessage message){
        HideEmbeddedMessage hideMessage = (HideEmbeddedMessage) message;
        Vector<Element> elementsToDraw = new Vector<Element>();
        Element parent = hideMessage.getElement();
        for(Element e:hideMessage.getElement().getAllChilds()){
            if(ElementTypes.isBasicElement(e)){
                if(e.getParent().equals(parent)){
                    if(e.isVisible()){
                        elementsToDraw.add(e);
                    }
                }                
            }
        }
        for(Element e:elementsToDraw){
            if(e!=null){
                startHideAnimation(e);
            }
        }
    }
    
    /**
     * Animates the parent of the message's element; a null parent is ignored by
     * startHideAnimation.
     */
    private void startHideSuperElementMessageAnimation(IMessage message){
        HideSuperElementMessage hideMessage = (HideSuperElementMessage) message;
        Element e = hideMessage.getElement();
        startHideAnimation(e.getParent());
    }
    
    /**
     * Start an Hide-Animation on the Element e.
     * @param e
     */
    private void startHideAnimation(Element e){    
        // Elements directly under the canvas connector get the top-level variant. Both variants
        // start at 1.0 and are removed by a GetRidOfLayerComponents thread after the wait.
        if (e != null) { 
            
            if(ElementTypes.isCanvasConnector(e.getParent())){
                HideAnimationOfTopLevelElement hideAnimation = new HideAnimationOfTopLevelElement(e, 1.0, USE_DECASTLEJAU, DURATION);
                hideAnimation.startAnimation();
                animationManager.addAnimation(hideAnimation);
                
                new GetRidOfLayerComponents(animationManager, hideAnimation).start();
            }else{
                HideAnimation hideAnimation = new HideAnimation(e, 1.0, USE_DECASTLEJAU, DURATION);
                hideAnimation.startAnimation();
                animationManager.addAnimation(hideAnimation);
                
                new GetRidOfLayerComponents(animationManager, hideAnimation).start();
            }
        }
    }
    
    /**
     * Picks the show variant from where e sits. Under the canvas connector, only e's visible
     * children are passed; anywhere else, the siblings visible both before and after the message
     * are passed as well. A null e is skipped.
     */
    private void startShowAnimation(Element e, Element parent){
        if (e != null) {
            
            if(ElementTypes.isCanvasConnector(parent)){
                List <Element> childList = e.getAllVisibleChilds();
                ShowAnimationOfTopLevelElement showAnimation = new ShowAnimationOfTopLevelElement(e,0,USE_DECASTLEJAU,DURATION,childList);
                showAnimation.startAnimation();
                animationManager.addAnimation(showAnimation);            
                new GetRidOfLayerComponents(animationManager,showAnimation).start();
                
            } else {
                List <Element> childList = e.getAllVisibleChilds();
                ArrayList<Element> siblingList = new ArrayList<Element>();
                // Refreshes onList from the parent after the message has run, overwriting any
                // value that onMessage set.
                onList = parent.getAllVisibleChilds();
                // generate the sibling-list
                Element temp;
                // A sibling is a basic element or mousehole that is not a text container and is
                // visible both before and after. Example: before [A, T] with T a text container,
                // after [A, T, N] with N new; siblingList is [A].
                for(int i=0; i<beforeList.size(); i++){
                    temp = beforeList.get(i);
                    if(ElementTypes.isBasicElement(temp) || ElementTypes.isMousehole(temp)){
                        if(!ElementTypes.isTextContainer(temp)){
                            if(onList.contains(temp)){                                
                                siblingList.add(temp);
                            }                            
                        }                        
                    }
                }
                ShowAnimation showAnimation = new ShowAnimation(e, 0, USE_DECASTLEJAU, DURATION, childList, siblingList);
                showAnimation.startAnimation();
                
                animationManager.addAnimation(showAnimation);            
                new GetRidOfLayerComponents(animationManager,showAnimation).start();
           }
        }
    }
    
    /**
     * Start an Animaton for the ShowElementMessage
     * @param message
     */
    private void startShowElementMessageAnimation(IMessage message) {
    	// message
    	ShowElementMessage showMessage = (ShowElementMessage) message;
        // Uses the element's parent, because beforeMessage stored the parent's visible children
        // for this message type.
        Element e = showMessage.getElement();
        Element parent = e.getParent();                
        startShowAnimation(e, parent);
    }
    
    /**
     * Starts an animation for UnhideNextElementMessage
     * @param message
     */
    private void startUnhideNextElementMessage(IMessage message) {
    	// message
    	UnhideNextElementMessage showMessage = (UnhideNextElementMessage) message;
    	Element e = showMessage.getElement();
        // The element's visible children after the message are compared with the snapshot taken in
        // beforeMessage.
        onList = e.getAllVisibleChilds();
        Element parent=e;
        e = null;
        ArrayList<Element> tempList = new ArrayList<Element>();
        for(int i=0; i<onList.size(); i++){
        	Element temp = onList.get(i);
        	// Elements that were not visible before are the ones this message revealed.
        	if(!beforeList.contains(temp)){
        		tempList.add(temp);
        	}
        }
        Iterator<Element> it = tempList.iterator();
        while (it.hasNext()) {
			Element temp = (Element) it.next();
			// The e==null test keeps the first activity, role or entity found and ignores later
			// matches. If none is found, e stays null and startShowAnimation does nothing.
			if((ElementTypes.isActivity(temp)|| ElementTypes.isRole(temp) || ElementTypes.isEntity(temp)) && e==null){
				e = temp;				
			}			
		}
        // The unhidden element acts as the parent, so the show variant depends on whether it is
        // the canvas connector.
        startShowAnimation(e, parent);
    }
    
    /**
     * Zoom to the given bounds.<br>
     * If no bounds are given, zoom to fit.
     * 
     * @param docBounds the zooming area. Could be null
     * @param iafl
     */
    @Deprecated
    public void startZoomAnimation(Rectangle2D.Double docBounds, IAnimationFinishedListener iafl){
    	LOGGER.info("Deprecated");
        // Falls back from the given bounds to the selection's bounds, and from those to the whole
        // model's bounds.
        if(docBounds==null){
            //get selected element bounds
            docBounds = SeeMeContextFactory.getContext().getController().getModel().getBoundsSelected();
        }
        if(docBounds==null){
            //get whole document bounds            
            docBounds = SeeMeContextFactory.getContext().getController().getModel().getBounds();
        }
        
        // start the animation
        ZoomAnimation zoomAnimation = new ZoomAnimation(1.0, USE_DECASTLEJAU, DURATION, docBounds);
        zoomAnimation.setIafl(iafl);
        zoomAnimation.startAnimation();
        animationManager.addAnimation(zoomAnimation);
        
    }
    
    /**
     * Changes the view to docBounds at once, then animates from the captured old viewport position
     * and zoom to the new state. The old state must be read before setZoomToSelection runs;
     * comparing the old and new zoom picks zoom-in (equal counts as in) or zoom-out.
     */
    public void startZA(Rectangle2D.Double docBounds, IAnimationFinishedListener iafl){
        
        //get the old "zoomstate"
        double oldViewPortX = SeeMeContextFactory.getContext().getMainView().getScrollPane().getViewport().getViewPosition().getX();        
        double oldViewPortY = SeeMeContextFactory.getContext().getMainView().getScrollPane().getViewport().getViewPosition().getY();
        // The old viewport origin and zoom become the animation's start state.
        double oldZoom = SeeMeContextFactory.getContext().getMainView().getTransformation().getZoom();
        
        //do the zooming
        SeeMeContextFactory.getContext().getSeeMeFrame().setZoomToSelection(docBounds);
        
        // Read after the zoom, so it holds the result of setZoomToSelection.
        double newZoom = SeeMeContextFactory.getContext().getMainView().getTransformation().getZoom();
        
        // zoom IN (= normal)
        if(oldZoom <= newZoom){
            // Example: an old zoom of 1.0 and a new zoom of 2.0 give a ZoomInAnimation that starts
            // from 1.0.
            ZoomInAnimation za = new ZoomInAnimation(1.0, USE_DECASTLEJAU, DURATION, docBounds, oldZoom, oldViewPortX, oldViewPortY);
            za.setIafl(iafl);
            za.startAnimation();
            animationManager.addAnimation(za); 
            // When noAnimation is true, the listener is notified at once and the animation is
            // removed and repainted here rather than after the timed wait. This dereferences iafl
            // without a null check.
            if(za.noAnimation){
                za.iafl.sendAnimationFinished();
                animationManager.removeAnimation(za);
                SeeMeContextFactory.getContext().getMainView().repaint();
            }else{
                new GetRidOfLayerComponents(animationManager, za).start();
            }            
        }
        
        //zoom OUT
        else{
            // This branch has no immediate-finish path; the animation is always handed to the
            // waiting thread.
            ZoomOutAnimation za = new ZoomOutAnimation(1.0, USE_DECASTLEJAU, DURATION, docBounds, oldZoom, oldViewPortX, oldViewPortY);
            za.setIafl(iafl);
            za.startAnimation();
            animationManager.addAnimation(za); 
            //do the animation
            new GetRidOfLayerComponents(animationManager, za).start();
           
        }      
    }

    
    /**
     * Sets the duration for all animations.<br>
     * (in milliseconds)
     * @param duration
     */
    public static void setAnimationDuration(int duration) {
        // Static, so it applies to every controller and is read again by each waiting thread when
        // that thread runs; a value of 0 or less turns off message animations.
        DURATION = duration;
    }
    
    /**
     * Sets the flag for using the DeCasteljau for zooming and
     *  translating elements along a spline.
     * @param useDecastlejau
     */
    public static void setUseDecastlejau(boolean useDecastlejau){
    	// Read when each animation is constructed, so it only affects animations started
    	// afterwards.
    	USE_DECASTLEJAU = useDecastlejau;
    }

	/* (non-Javadoc)
	 * @see seeme.gui.event.OpenedModelListListener#changeCurrentModel(seeme.gui.SeeMeModel)
	 */
	public void changeCurrentModel(SeeMeModel aSeeMeModel) {
		// Removes itself and adds itself again on the message controller that the context returns
		// at this moment; modelOpened, modelSaved and modelClosed do the same.
		SeeMeContextFactory.getContext().getController().getMessageController().removeListener(this);
		SeeMeContextFactory.getContext().getController().getMessageController().addListener(this);		
	}

	/* (non-Javadoc)
	 * @see seeme.gui.event.OpenedModelListListener#internalModelChanged(seeme.gui.SeeMeModel, seeme.commons.model.IModel)
	 */
	public void internalModelChanged(SeeMeModel aSeeMeModel, IModel previous) {	
		
	}

	/* (non-Javadoc)
	 * @see seeme.gui.event.OpenedModelListListener#modelOpened(seeme.gui.SeeMeModel)
	 */
	public void modelOpened(SeeMeModel aSeeMeModel) {
		SeeMeContextFactory.getContext().getController().getMessageController().removeListener(this);
		SeeMeContextFactory.getContext().getController().getMessageController().addListener(this);
		
	}

	/* (non-Javadoc)
	 * @see seeme.gui.event.OpenedModelListListener#modelSaved(seeme.gui.SeeMeModel)
	 */
	public void modelSaved(SeeMeModel aSeeMeModel) {
		SeeMeContextFactory.getContext().getController().getMessageController().removeListener(this);
		SeeMeContextFactory.getContext().getController().getMessageController().addListener(this);
		
	}

	/* (non-Javadoc)
	 * @see seeme.gui.event.OpenedModelListListener#modelClosed(seeme.gui.SeeMeModel)
	 */
	public void modelClosed(SeeMeModel aSeeMeModel) {
		SeeMeContextFactory.getContext().getController().getMessageController().removeListener(this);
		SeeMeContextFactory.getContext().getController().getMessageController().addListener(this);
		
	}

	/* (non-Javadoc)
	 * @see seeme.gui.event.OpenedModelListListener#prepareModelSave(seeme.gui.SeeMeModel)
	 */
	public void prepareModelSave(SeeMeModel aSeeMeModel) {
		
	}
    
}
