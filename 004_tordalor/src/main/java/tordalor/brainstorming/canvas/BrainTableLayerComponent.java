/*
 * Draws a brainstorming topic table on the canvas and turns mouse input on its header into
 * controller actions. Painting goes to the layout, which is given the controller's state data
 * provider, and the layout also answers the hit tests. A header press records the grab offset and
 * starts a topic move. A double click edits the topic, a click on the state area toggles it, and a
 * release selects it. Visible model elements lying over the table take a press first.
 */
package tordalor.brainstorming.canvas;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import seeme.brainstorming.BrainstormingTopic;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.SeeMeBrainstormingTopic;
import tordalor.brainstorming.proxy.SmartButtonsPlugInProxy;
import tordalor.brainstorming.tracker.BrainTableMoveTracker;

public class BrainTableLayerComponent extends LayerComponent {
	
	private static final long serialVersionUID = 182009550855850224L;
	private IBrainTableController topicController;
    private IBrainTableLayout layout;
	private SmartButtonsPlugInProxy smartButtonsPlugInProxy;
    private Dimension2D currentMouseOffset;
	
	/**
	 * The SmartButtons proxy is optional. If the plug-in lookup throws, the exception is swallowed
	 * and the proxy stays null, which finishMouseReleased checks before hiding buttons.
	 */
	public BrainTableLayerComponent(IBrainTableController topicController){
		this.topicController=topicController;
		try{
			//SmartButtonPlugin
			smartButtonsPlugInProxy=(SmartButtonsPlugInProxy) SeeMeContextFactory.getContext().getPlugInManager().getPlugInProxy(SmartButtonsPlugInProxy.class);
		} catch (Exception e){
			//nur aktiv wenn SmartButtons in Classpath
		}
	}
    
    @Override
    public void paint(Graphics2D g, Transformation trans) {
    	layout.paint(topicController.getBrainTableStateDataProvider(), trans, g);
    }
    
    @Override
    public boolean isPermeable() {
        return true;
    }

    /**
     * Must be set before painting or mouse handling, since paint and the header, state and
     * settings hit tests all use layout. The component itself is handed to the layout as the table
     * bounds.
     */
    public void setBrainTableLayout(IBrainTableLayout layout) {
        this.layout = layout;
        layout.setBrainTableBounds(this);
    }

    @Override
    public void mousePressed(IDocMouseEvent event) {
        //sichtbare Elemente über dem Topic haben Vorrang
        if (isVisibleElementHit(event))return;
    	if (!isHeadHit(event)) return;
        // The grab offset is stored before moveTopic runs, so getCurrentMouseOffset already
        // returns it when the move starts.
        updateMouseOffset(event);
        topicController.moveTopic();
        finishMouseReleased(event);
        
    }
    
    /**
     * Speichert den Abstand des Mauszeigers zur linken oberen Ecke.
     * @param event
     */
    private void updateMouseOffset(IDocMouseEvent event) {
        // Both deltas are truncated to int: a press at x 105.7 on a component whose x is 100 gives
        // an offset of 5.
        int x = (int)(event.getX() - getX());
        int y = (int)(event.getY() - getY());
        currentMouseOffset = new Dimension(x, y);
        
    }

    /**
     * Prüft, ob sich an der Position des Events ein sichtbares Element befindet.
     * @param event
     * @return boolean
     */
    private boolean isVisibleElementHit(IDocMouseEvent event){
    	List<Element> elements=event.getModel().getAllElementOnTarget(event.getX(), event.getY());
        if (CollectionUtils.isEmpty(elements)) return false;
        for (Element e: elements){
            if (e.isVisible() && !e.isCanvasConnector()) return true; // the canvas lies under all
        }
        return false;
    }
    
    @Override
    public void mouseClicked(IDocMouseEvent event) {
        if (!isHeadHit(event)) return;
        // A double click on the header edits the topic, but processing goes on, so the state check
        // below still runs for the same click.
        switch (event.getClickCount()) {
            case 2:
                topicController.editTopic();
                break;
            default:
                break;
        }
        // The state area is only tested after a header hit, so the toggle fires only where the
        // state area lies inside the header. ACTIVE becomes CLOSED, CLOSED becomes ACTIVE, and any
        // other state is left as it is. The data is then passed back through topic.update.
        if (isStateHit(event)){
        	SeeMeBrainstormingTopic topic=topicController.getTopic();
        	BrainstormingTopic data=((BrainstormingTopic) topicController.getTopic().getData());
        	if (data.getState().equals(BrainstormingTopic.TopicState.ACTIVE)){
        		data.setState(BrainstormingTopic.TopicState.CLOSED);
        	}else{
        		if (data.getState().equals(BrainstormingTopic.TopicState.CLOSED))data.setState(BrainstormingTopic.TopicState.ACTIVE);
        	}
        	topic.update(data);
        }
    }
    
    /**
     * Versteckt die SmartButtons, außer wenn der aktuelle Tracker ein BrainTableMoveTracker ist.
     * @param event
     */
    private void finishMouseReleased(IDocMouseEvent event){
    	// Hiding is skipped while a BrainTableMoveTracker is current, and it only happens when the
    	// plug-in was found and is started.
    	if (SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof BrainTableMoveTracker) return;
    	if(smartButtonsPlugInProxy != null && smartButtonsPlugInProxy.isStarted()){
    		smartButtonsPlugInProxy.hideButtons();
    	}
    }
    
    @Override
    public void mouseReleased(IDocMouseEvent event) {
    	// Releases are ignored while a SelectTracker is current; otherwise a release over the
    	// header selects the topic.
    	if (SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof SelectTracker) return;
    	if (isHeadHit(event)){
    		 topicController.getTopic().setSelected(true);
    		 finishMouseReleased(event);
    	}
    		
        
        
    }

    boolean isHeadHit(IDocMouseEvent evt) {
        return layout.isHeaderHit(evt.getPoint());
    }

    boolean isStateHit(IDocMouseEvent evt) {
        return layout.isStateHit(evt.getPoint());
    }

    boolean isSettingsHit(IDocMouseEvent evt) {
        return layout.isSettingsHit(evt.getPoint());
    }

    /**
	 * @return the currentMouseOffset
	 */
	public Dimension2D getCurrentMouseOffset() {
		return currentMouseOffset;
	}

}
