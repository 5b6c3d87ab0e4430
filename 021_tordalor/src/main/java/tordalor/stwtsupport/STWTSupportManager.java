package tordalor.stwtsupport;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import plugins.STWTSupport;

import seeme.controller.message.HideElementsMessage;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * This class stores text and hide states of elements so they can be restored
 */
public class STWTSupportManager {

    
    /**
     * drag distance threshold for moving elements
     */
    public double dragTreshold=10d;
    /**
     * key: elements text object, value: font size BEFORE changing
     */
    public HashMap<Element,Integer> textSizes=new HashMap<Element,Integer>();    
    /**
     * key: elements text object, value: text BEFORE changing
     */
    public HashMap<Element,String> textContents=new HashMap<Element,String>();
    /**
     * key: elements text object, value: coordinates BEFORE changing
     */
    public HashMap<Element,Point2D.Double> textCoordinates=new HashMap<Element,Point2D.Double>();    
    /**
     * key: elements, value: is element hidden BEFORE changing
     */
    public HashMap<Element,Boolean> elementHideStates=new HashMap<Element,Boolean>();    
    /**
     * key: elements, value: is text container visible BEFORE changing
     */
    public HashMap<Element,Boolean> textContainerVisible=new HashMap<Element, Boolean>();    
    /**
     * key: elements text object, value: font size BEFORE preview changing
     */
    public HashMap<Element,Integer> textSizesPL=new HashMap<Element,Integer>();    
    /**
     * key: elements text object, value: text BEFORE preview changing
     */
    public HashMap<Element,String> textContentsPL=new HashMap<Element,String>();    
    /**
     * key: elements text object, value: coordinates BEFORE preview changing
     */
    public HashMap<Element,Point2D.Double> textCoordinatesPL=new HashMap<Element,Point2D.Double>();    
    /**
     * key: elements, value: is text container visible BEFORE preview
     */
    public HashMap<Element,Boolean> textContainerVisiblePL=new HashMap<Element, Boolean>();    
    
    /**
     * key: elements, value: is element hidden BEFORE preview
     */
    public HashMap<Element,Boolean> elementHideStatesPL=new HashMap<Element,Boolean>();    
    
            
    
    /**
     * writes back fontsize, object text and visibility
     */
    public void restoreOriginalSizesToArray(){
        // All subelements are unhidden first so every text container can be restored. The elements
        // recorded as hidden are hidden again at the end.
        ArrayList<Element> toHide=new ArrayList<Element>();
        SeeMeContextFactory.getContext().getController().getModel().unhideFastAllSubelements(SeeMeContextFactory.getContext().getController().getModel().getCanvasConnector());
        for(Iterator<Element> it=SeeMeContextFactory.getContext().getController().getModel().getAllElements().iterator();it.hasNext();){
            Element el=it.next();
            
            // Elements created after the snapshot have no entry and stay visible.
            if(elementHideStates.get(el)!=null && elementHideStates.get(el))toHide.add(el);
            
            TextContainer tc=STWTSupport.getTextContainer(el);
            if(tc!=null){
                // The maps are keyed by the text container, not the element. Only containers whose
                // parent was visible at save time have entries.
                if(textSizes.get(tc)!=null){
                    tc.setFontSize(textSizes.get(tc));
                    tc.setText(textContents.get(tc));
                    tc.setPosition(textCoordinates.get(tc));
                    // A container is made visible only if its parent is not hidden now.
                    if(tc.hasParent()){
                        Element el2=tc.getParent();
                        if(!el2.isHidden()) tc.setVisible(true);
                    }
                }
            }
        }
        // All recorded elements are hidden with a single message rather than one message per
        // element.
        HideElementsMessage hem2=new HideElementsMessage(toHide,true);
        SeeMeContextFactory.getContext().getController().getMessageController().process(hem2);
    }
    
    /**
     * recreates hide state of all elements
     */
    public void recreateHideStates(){
        // This only hides elements recorded as hidden. Elements hidden since the snapshot are not
        // unhidden here.
        ArrayList<Element> toHide=new ArrayList<Element>();
        for(Iterator<Element> it=SeeMeContextFactory.getContext().getController().getModel().getAllElements().iterator();it.hasNext();){
            Element el=it.next();
            if(elementHideStates.get(el)!=null && elementHideStates.get(el))toHide.add(el);
        }
        HideElementsMessage hem2=new HideElementsMessage(toHide,true);
        SeeMeContextFactory.getContext().getController().getMessageController().process(hem2);
        
    }
    
    /**
     * stores font sizes, object text and visibility for normal reset operations
     */
    public void saveOriginalSizesToArray(){
        // The maps are cleared first so elements removed since the last snapshot do not linger.
        textSizes.clear();
        elementHideStates.clear();
        textContents.clear();
        textCoordinates.clear();
        for(Iterator<Element> it=SeeMeContextFactory.getContext().getController().getModel().getAllElements().iterator();it.hasNext();){
            Element el=it.next();
            // The hide state is recorded for every element, including elements that have no text
            // container.
            elementHideStates.put(el, el.isHidden());
                TextContainer tc=STWTSupport.getTextContainer(el);
                if(tc!=null){
                    if(tc.hasParent()){
                        if(!tc.getParent().isHidden()){
                            ((HashMap) textSizes).put(tc, tc.getFontSize());
                            ((HashMap) textContents).put(tc, tc.getText());
                            ((HashMap) textCoordinates).put(tc, tc.getPosition());
                        }
                    }
                }
        }
    }
    /**
     * stores font sizes, object text and visibility for preview reset operations
     */
    public void savePreviewSizesToArray(){
        // The preview snapshot uses its own maps, so a preview reset does not overwrite the normal
        // snapshot.
        textSizesPL.clear();
        textContentsPL.clear();
        elementHideStatesPL.clear();
        textCoordinatesPL.clear();
        for(Iterator<Element> it=SeeMeContextFactory.getContext().getController().getModel().getAllElements().iterator();it.hasNext();){
            Element el=it.next();
            elementHideStatesPL.put(el, el.isHidden());
            TextContainer tc=STWTSupport.getTextContainer(el);
            if(tc!=null){
                if(tc.hasParent()){
                    if(!tc.getParent().isHidden()){
                        ((HashMap) textSizesPL).put(tc, tc.getFontSize());
                        ((HashMap) textContentsPL).put(tc, tc.getText());
                        ((HashMap) textCoordinatesPL).put(tc, tc.getPosition());
                    }
                }
            }
        }
    }
    
    /**
     * writes back fontsize, object text and visibility
     */
    public void restorePreviewSizesToArray(){
        // Same order as the normal restore. Everything is unhidden, text is written back from the
        // preview maps, and then recorded elements are hidden again.
        ArrayList<Element> toHide=new ArrayList<Element>();
        SeeMeContextFactory.getContext().getController().getModel().unhideFastAllSubelements(SeeMeContextFactory.getContext().getController().getModel().getCanvasConnector());
        for(Iterator<Element> it=SeeMeContextFactory.getContext().getController().getModel().getAllElements().iterator();it.hasNext();){
            Element el=it.next();
            if(elementHideStatesPL.get(el)!=null && elementHideStatesPL.get(el))toHide.add(el);
            TextContainer tc=STWTSupport.getTextContainer(el);
            if(tc!=null){
                if(textSizesPL.get(tc)!=null){
                    tc.setFontSize(textSizesPL.get(tc));
                    tc.setText(textContentsPL.get(tc));
                    tc.setPosition(textCoordinatesPL.get(tc));
                    if(tc.hasParent()){
                        Element el2=tc.getParent();
                        if(!el2.isHidden()) tc.setVisible(true);
                    }
                }
            }
        }
        HideElementsMessage hem2=new HideElementsMessage(toHide,true);
        SeeMeContextFactory.getContext().getController().getMessageController().process(hem2);
    }
                    
}
