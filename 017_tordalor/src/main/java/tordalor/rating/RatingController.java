/*
 * Drives the voting feature. Voting state is kept in static RatingInfo fields: the index of the
 * voting shown and the highest voting index. Question titles live in the model's persistent
 * RatingInfo extension, keyed by that index as a string, and per-element counts are read through
 * RatingInfo.getRatingInfo. Each perform method changes the indices, titles or display flags and
 * then calls refresh, which redraws the visuals and the inspector. The listener callbacks also
 * refresh on recorded messages, zoom actions and model switches, and they keep the tool button in
 * step with the active tracker.
 */
package tordalor.rating;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import plugins.Rating;

import seeme.canvas.MainView;
import seeme.canvas.event.Controller;
import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.commons.model.IModel;
import seeme.commons.model.event.ModelChangeListener;
import seeme.commons.model.event.ModelEvent;
import seeme.commons.model.event.SelectionEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeModel;
import seeme.gui.event.OpenedModelListListener;
import seeme.gui.event.SeeMeActionListener;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.extensible.ElementExtension;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.gui.RatingInspector;
import tordalor.rating.multiuser.ClockFaceManager;
import tordalor.rating.visual.RatingVisualsManager;

public class RatingController implements SeeMeMessageListener, OpenedModelListListener, SeeMeActionListener, ModelChangeListener {
	
	RatingVisualsManager visMan;
	RatingInspector inspector;
	
	/**
	 * Holds the model whose change listener is registered, so that changeCurrentModel can remove
	 * it; it stays null until the first switch.
	 */
	SeeMeModel currentModel;
	
	public RatingController(RatingVisualsManager visMan, RatingInspector inspector) {
		this.visMan = visMan;
		this.inspector = inspector;
		
	}

	public void refresh(){
		visMan.refreshVisuals();
		inspector.refresh();		
	}
	
	/**
	 * Deselects everything and installs a RatingTracker locked as the current tracker, with a
	 * custom cursor whose hotspot is its top-left corner. An empty question field is filled with
	 * the default question label.
	 */
	public void performStartRatingTracker(){
		MainView view = SeeMeContextFactory.getContext().getMainView();
		view.getModel().deselectElements();
		Controller controller = SeeMeContextFactory.getContext().getController();
		RatingTracker ratingTracker = new RatingTracker(controller);
		controller.setCurrentTracker(ratingTracker);
		controller.setCurrentTrackerLocked(true);
		Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(
				new ImageIcon(RatingController.class.getResource("/tordalor/rating/gifs/RatingTool.gif")).getImage() ,
				new Point(0,0),"RatingCursor" );
		SeeMeContextFactory.getContext().getMainView().setCursor(cursor);
		
		if(inspector.getVotingText().getText().equals("")){
			inspector.getVotingText().setText(SeeMeResourceGrabber.getText(Rating.class, "label.votingQuestion"));
		}
	
	}
	
	

/***************
 *  QUOTAVoting
 */
	public void performNextVoting(){
		// Moves forward only while a later voting exists; with current 2 and max 2 nothing changes
		// and nothing is refreshed.
		if(RatingInfo.currentVotingIndex< RatingInfo.maxVotingIndex){
			RatingInfo.currentVotingIndex++;
			
			ElementExtension extension = SeeMeContextFactory.getContext().getController().getModel()
					.getCanvasConnector().getExtensibleComponent()
					.getPersistentElementExtension(RatingInfo.class);
			
			String text = (extension.getValue(String.valueOf(RatingInfo.currentVotingIndex)));
			inspector.getVotingText().setText(text);
			visMan.changeText(text);
			
			refresh();
		}
	}
	

	/**
	 * Visits every index from 0 to max inclusive and sets it as current, so
	 * clearCurrentVotingIndexRatings runs for each voting; with max 2 it clears indices 0, 1 and
	 * 2. It then empties all stored titles and resets both indices to 0.
	 */
	public void clearVoting(){
		
		List<Element> elements = SeeMeContextFactory.getContext().getMainView().getModel()
				.getAllElements();
		
		for(int i = 0; i <= RatingInfo.maxVotingIndex; i++){
			RatingInfo.currentVotingIndex = i;
			String text = "";
			inspector.getVotingText().setText(text);
			visMan.changeText(text);
			
			
			//für jede Frage alles auf 0 setzen
			
			for (Element element : elements) {
				// Only elements whose getRatingCount() is above zero are touched.
				if(RatingInfo.getRatingInfo(element).getRatingCount() > 0){
									
					RatingInfo.getRatingInfo(element).clearCurrentVotingIndexRatings(RatingInfo.currentVotingIndex);}
			}
		}
		ElementExtension extension = SeeMeContextFactory.getContext().getController()
				.getModel().getCanvasConnector().getExtensibleComponent()
				.getPersistentElementExtension(RatingInfo.class);
		extension.clear();
		RatingInfo.maxVotingIndex = 0; 
		RatingInfo.currentVotingIndex = 0;
		refresh();					
	}
	
	/**
	 * Stores the title under the current index, so editing while voting 2 is shown writes key "2".
	 */
	public void performTextChanged(String text){
		visMan.changeText(text);
		
					ElementExtension extension = SeeMeContextFactory.getContext().getController()
						.getModel().getCanvasConnector().getExtensibleComponent()
						.getPersistentElementExtension(RatingInfo.class);
				extension.putValue(String.valueOf(RatingInfo.currentVotingIndex), text);		
	}
	
	public void performPreviousVoting(){
		// Index 0 is the first voting, so going back stops there.
		if(RatingInfo.currentVotingIndex > 0){
			RatingInfo.currentVotingIndex--;
			ElementExtension extension = SeeMeContextFactory.getContext().getController().getModel()
					.getCanvasConnector().getExtensibleComponent()
					.getPersistentElementExtension(RatingInfo.class);
			String text = (extension.getValue(String.valueOf(RatingInfo.currentVotingIndex)));
			inspector.getVotingText().setText(text);
			visMan.changeText(text);
			refresh();
		}
	}
	
	/**
	 * Appends a voting after the last one and makes it current. The label number is one-based: if
	 * max becomes 2, it shows the question label followed by " 3". No title is stored here;
	 * performTextChanged writes one when the text is edited.
	 */
	public void perfomNewVoting(){
		//Frage Index hoch setzen
		
		RatingInfo.maxVotingIndex++;
		RatingInfo.currentVotingIndex = RatingInfo.maxVotingIndex;
		inspector.getVotingText().setText(SeeMeResourceGrabber.getText(Rating.class, "label.votingQuestion")+ " "+ (RatingInfo.maxVotingIndex+1));
		ClockFaceManager cfm = ClockFaceManager.getInstance(SeeMeContextFactory.getContext().getMainView().getModel());
		cfm.setQuotaForNewVoting(SeeMeContextFactory.getContext().getMainView().getModel());
		refresh();
		}
	
	/**
	 * Removes the current voting when more than one exists (max above 0); with only one voting it
	 * falls back to clearVoting.
	 */
	public void performDeleteVoting(){
			if(RatingInfo.maxVotingIndex > 0){
			ElementExtension ext;
		
			//Nicht bewertete Abstimmungen zählen und dürfen nicht überschrochen werden
			List<Element> elements = SeeMeContextFactory.getContext().getMainView().getModel().getAllElements();			
			List<Element> ratedElements = new ArrayList<Element>();
			ext = SeeMeContextFactory.getContext().getController().getModel()
					.getCanvasConnector().getExtensibleComponent()
					.getPersistentElementExtension(RatingInfo.class);
			int oldIndex = RatingInfo.currentVotingIndex;
			for (Element element : elements) {
				// Collects every element that has a rating at the current index or any later one,
				// since those are the votings that follow the deleted one.
				for(int i = RatingInfo.currentVotingIndex; i <= RatingInfo.maxVotingIndex; i++){
					if(RatingInfo.getRatingInfo(element).getRatingCount(i)>0
							&& !ratedElements.contains(element)){// Wenn das Element schon auf der Liste ist ignoriere nochmal hinzufügen
						ratedElements.add(element);
						// With accumulation on, the element's ancestors that are basic elements,
						// up to the canvas connector, are collected as well.
						if( Rating.getRatingInstance().getVisualsManager().isAkkumulationActive()){
						
							Element parent = element.getParent();
							//anhäufen der Rekursion
							while(!ElementTypes.isCanvasConnector(parent)){
								if(ElementTypes.isBasicElement(parent) && !ratedElements.contains(parent))
									ratedElements.add(parent);
								parent = parent.getParent();
							}
						}
					}
				}			
					
			}
		
			//Veringere die title Info und die Bewertungen eines Items in einem Blatt der Baumstruktur, bei mehrfach Vererbung zur Wurzel
			for(Element element : ratedElements){
				//RatingInfo setzen alles eins größer!
				RatingInfo ratingInfo = RatingInfo.getRatingInfo(element);
				
				// The contains checks above keep each element in the list once, so copyRating runs
				// once per element.
				ratingInfo.copyRating();
				
			}
			//schreibe die Titel der Fragen neu
			for(int i = RatingInfo.currentVotingIndex; i < RatingInfo.maxVotingIndex; i++){
			int next = i+1;
				String text;
					text = (ext.getValue(String.valueOf(next)));
				
				
				//Schreibe neue Titel
					
				inspector.getVotingText().setText(text);
				RatingInfo.currentVotingIndex++;
			}			
			// The title under the old last index is emptied, because that index is dropped below.
			ext.putValue(String.valueOf(RatingInfo.maxVotingIndex), "");
			
			//Letzter Index löschen
			if(RatingInfo.maxVotingIndex> 0){
				RatingInfo.maxVotingIndex--;
			}
			
			
			// Example: with max 3, deleting index 1 makes max 2; 1 < 2, so index 1 stays shown.
			// Deleting index 3 gives 3 ≥ 2, so the view moves to the new last index, 2.
			if(oldIndex < RatingInfo.maxVotingIndex && oldIndex >= 0 ){
				
				RatingInfo.currentVotingIndex = oldIndex;
				//gehe wieder zu alter Stelle
			}else{
				//alte Stelle nicht mehr verfügbar springe zum letzteb index
				
				RatingInfo.currentVotingIndex = RatingInfo.maxVotingIndex;
			}
			String text = (ext.getValue(String.valueOf(RatingInfo.currentVotingIndex)));
			inspector.getVotingText().setText(text);
			
	}else{
		clearVoting();
	}
	refresh();
	}
	/*****
	 * Toolbox. Features, die das voting vereinfachen, spannend machen, etc...
	 */
	
	public void performToggleBadges(){
		visMan.setBadgesActive(!visMan.isBadgesActive());		
		refresh();
	}
	
	public void performToggleHeatmap(){
		visMan.setHeatmapActive(!visMan.isHeatmapActive());
		refresh();
	}
	
	public void performToggleDots(){
		visMan.setDotsActive(!visMan.isDotsActive());
		refresh();
	}
	
	public void performToggleAkkumulation() {
		visMan.setAkkumulationActive(!visMan.isAkkumulationActive());
		refresh();
	}
	
	public void performToggleMultiuser() {
		RatingInfo.multiUserMode = !RatingInfo.multiUserMode;
		refresh();
	}
	
	@Override
	public void beforeMessage(IMessage message) {}

	@Override
	public void onMessage(IMessage message) {
		// Only messages that shall be recorded cause a refresh; the others are ignored.
		if(message.shallBeRecorded())
			refresh();
	}
	
	
	@Override
	public void changeCurrentModel(SeeMeModel sm) {
		if(currentModel != null)
			currentModel.getModel().removeChangeListener(this);
		
		currentModel = sm;
		sm.getModel().addChangeListener(this);
		
		RatingInfo.currentVotingIndex = 0; 
		RatingInfo.maxVotingIndex = 0; 
		ElementExtension extension = SeeMeContextFactory.getContext().getController()
				.getModel().getCanvasConnector().getExtensibleComponent()
				.getPersistentElementExtension(RatingInfo.class);
		inspector.getVotingText().setText(extension.getValue(String.valueOf(RatingInfo.currentVotingIndex)));
		
		// Counts stored titles to rebuild maxVotingIndex: it rises while key max+1 holds text,
		// e.g. keys "0","1","2" give max 2; the loop ends at the first missing or empty title.
		while(extension.getValue(String.valueOf(RatingInfo.currentVotingIndex+RatingInfo.maxVotingIndex+1)) != null
				&& !extension.getValue(String.valueOf(RatingInfo.currentVotingIndex+RatingInfo.maxVotingIndex+1)).isEmpty()){
			RatingInfo.maxVotingIndex++;
		}
		
		refresh();
	}
	
	/**
	 * Moves the listeners from the previous model to the new one.
	 */
	@Override
	public void internalModelChanged(SeeMeModel sm, IModel previous) {
		previous.getMessageController().removeListener(this);
		sm.getModel().getMessageController().addListener(this);
		previous.removeChangeListener(this);
		sm.getModel().addChangeListener(this);
		// Both the message and the change listeners follow the new model before the view is
		// redrawn.
		refresh();
	}

	@Override
	public void modelClosed(SeeMeModel sm) {}
	@Override
	public void modelOpened(SeeMeModel sm) {}
	@Override
	public void modelSaved(SeeMeModel sm) {}
	@Override
	public void prepareModelSave(SeeMeModel sm) {}
	

	@Override
	public void actionPerformed(String actionName) {
		// Only the three zoom actions cause a redraw. After every action, the tool button is
		// selected exactly when a RatingTracker is the current tracker.
		if ("action.zoom.in".equals(actionName) || "action.zoom.out".equals(actionName) || "action.zoom.changed".equals(actionName)){
			refresh();
		}		
		inspector.getToolButton().setSelected(SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof RatingTracker);
	}

	@Override
	public void actionWillPerform(String actionName) {}

	@Override
	public void modelChanged(ModelEvent event) {
		// Of all model events, only selection events refresh the inspector, and only while its
		// popover is showing.
		if((event instanceof SelectionEvent)&&(Rating.getRatingInstance().getRatingInspector().getSeeMePopOver().isShowing())) inspector.refresh();
		
	}
	
	
	
	
}
