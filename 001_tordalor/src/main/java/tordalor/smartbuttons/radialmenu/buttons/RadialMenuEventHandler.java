/*
 * Turns JavaFX mouse events on radial menu items into editor work on the Swing event thread: every
 * path hands its work to SwingUtilities.invokeLater. Each handler carries one target, which is an
 * action name, a UI action object or a smart button, and handle(event, type) dispatches
 * activation, deactivation and drag to it. A drag on an element or connector action fires a
 * synthetic click through the current tracker, catches the created element with a message
 * listener, selects it and installs a MoveTracker so it follows the pointer. revertDrag deletes
 * that captured element, and reset returns the editor to the select action.
 */
package tordalor.smartbuttons.radialmenu.buttons;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import javax.annotation.Resource;
import javax.swing.SwingUtilities;

import seeme.canvas.editor.AbstractUIAction;
import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.MoveTracker;
import seeme.canvas.event.Tracker;
import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.gui.undoredo.UndoRedoManager;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.SmartButtonsLayer;
import tordalor.smartbuttons.buttons.BasicSmartButton;

public class RadialMenuEventHandler implements EventHandler<MouseEvent>{
	
	/**
	 * May stay null; it is consulted only when a smart button reports MULTISELECT, and without it
	 * that result is dropped.
	 */
	EventHandlerListener listener;
	public void setEventHandlerListener(EventHandlerListener listener) {
		this.listener = listener;
	}
	public static interface EventHandlerListener{
		public void performMultiselect(boolean multi);
		
	}
		
	/**
	 * Each constructor fills exactly one of these three targets, and handle checks them in the
	 * order seeMeAction, smartButton, abstractUIAction.
	 */
	String seeMeAction;
	AbstractUIAction abstractUIAction;
	BasicSmartButton smartButton;
	IDocMouseEvent mouseEvent;
	
	/**
	 * Written by the listener during handleDrag and read by revertDrag; never cleared, so it keeps
	 * the element from the most recent drag that created one.
	 */
	Element createdElement;
	
	/**
	 * Leaves every target null, so handle(event) does nothing for this handler.
	 */
	public RadialMenuEventHandler(){
		
	}
	
	public RadialMenuEventHandler(AbstractUIAction abstractUIAction, IDocMouseEvent mouseEvent) {
		this.abstractUIAction = abstractUIAction;
		this.mouseEvent = mouseEvent;
	}
	
	public RadialMenuEventHandler(String seeMeAction, IDocMouseEvent mouseEvent) {
		this.seeMeAction = seeMeAction;
		this.mouseEvent = mouseEvent;
	}
	
	public RadialMenuEventHandler(BasicSmartButton smartButton, IDocMouseEvent mouseEvent) {
		this.smartButton = smartButton;
		this.mouseEvent = mouseEvent;
	}
	
	// Remembers the element or connector created while handling a drag
	SeeMeMessageListener createdElementListener = new SeeMeMessageListener() {
		
		@Override
		public void onMessage(IMessage message) {
			// Keeps only basic elements and connectors; if several qualify during one click, the
			// last one overwrites the rest.
			if(message instanceof IElementCreationMessage){
				IElementCreationMessage creationMessage = (IElementCreationMessage) message;
				Element tempElement = (Element) creationMessage.getCreatedElement();
				if(ElementTypes.isBasicElement(tempElement) || ElementTypes.isConnector(tempElement)){
					createdElement = (Element) creationMessage.getCreatedElement();
				}
			}
					
		}

		@Override
		public void beforeMessage(IMessage message) {
		}
			
		};
	
	@Resource
	private UndoRedoManager undoRedoManager;
	
	@Override
	public void handle(MouseEvent event) {
		
		if(seeMeAction != null){
			SwingUtilities.invokeLater(()->{
			SeeMeContextFactory.getContext().getSeeMeController().currentAction(seeMeAction, false);
			});
		}
		else if(smartButton != null){
			SwingUtilities.invokeLater(()->{
				// Installed just before performOperation so that a MULTISELECT result from this
				// very operation switches the listener into multi-select mode.
				smartButton.setResultListener(new BasicSmartButton.SmartButtonListener() {
					
					@Override
					public void perform(BasicSmartButton.Result result) {
						if(result == BasicSmartButton.Result.MULTISELECT && listener != null){
							listener.performMultiselect(true);
						}
					}
				});
				smartButton.performOperation(mouseEvent);
			});
		}
		else if(abstractUIAction != null){
			SwingUtilities.invokeLater(()->{
			// The ActionEvent reuses the JavaFX event's source, with id -1 and a null command
			// string.
			abstractUIAction.actionPerformed(new ActionEvent(event.getSource(), -1, null));});
		}
		
	}
	public enum ACTIVATION_TYPE{ACTIVATE, DEACTIVATE, DRAGGED}
	/**
	 * ACTIVATE and any other value run handle(event); DEACTIVATE puts the editor back on
	 * "action.Select".
	 */
	public void handle(MouseEvent event, ACTIVATION_TYPE activationType){
		switch (activationType) {
		case ACTIVATE:
			handle(event);
			break;
		
		case DEACTIVATE:
			SwingUtilities.invokeLater(()->{
				SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", false);
			});
		break;
		
		case DRAGGED: 
			handleDrag(event);
			break;
			
		default: 
			handle(event);
			break;
		}
	}
	/**
	 * seeMeAction must be non-null, since it is compared with equals, so drags only make sense for
	 * handlers built from an action name.
	 */
	private void handleDrag(MouseEvent event){
		SwingUtilities.invokeLater(()->{
			Controller controller = SeeMeContextFactory.getContext().getController();
			// Captured before the action switch so the MoveTracker can hand control back to the
			// tracker that was active before the drag.
			Tracker lastTracker = controller.getCurrentTracker();
				
			// Activating the action first makes getCurrentTracker below return that action's
			// tracker, which creates the element on mouseClicked.
			SeeMeContextFactory.getContext().getSeeMeController().currentAction(seeMeAction, false);
				
			if(
					seeMeAction.equals("action.Role") ||											//ELEMENT
					seeMeAction.equals("action.Activity") ||
					seeMeAction.equals("action.Entity") ||
					
					seeMeAction.equals("action.AndCon") ||										//CONNECTOR
					seeMeAction.equals("action.OrCon") ||
					seeMeAction.equals("action.XorCon") ||
					seeMeAction.equals("action.OptCon") ||
					seeMeAction.equals("action.SyncCon") ||
					seeMeAction.equals("action.OpenCon") ){
				// The step produced by the synthetic click below is ignored by the undo/redo
				// manager.
				SeeMeContextFactory.getContext().getUndoRedoManager().ignoreNextStep();
				// The listener is attached only around the synthetic click, so it captures only
				// elements created by that click.
				controller.getModel().getMessageController().addListener(createdElementListener);
				controller.getCurrentTracker().mouseClicked(SmartButtonsLayer.createIDocMouseEvent(event));
				controller.getModel().getMessageController().removeListener(createdElementListener);
				
				// The new element becomes the sole selection, and mousePressed on the MoveTracker
				// starts moving it from the drag's pointer position.
				ArrayList<Element> tempList = new ArrayList<Element>();
				tempList.add(createdElement);
				controller.getModel().setSelectedElements(tempList);
				controller.setCurrentTracker(new MoveTracker(controller, lastTracker, tempList, new ArrayList<>(), SmartButtonsLayer.createIDocMouseEvent(event)));
				controller.getCurrentTracker().mousePressed(SmartButtonsLayer.createIDocMouseEvent(event));
			}
			else if(
					seeMeAction.equals("action.Relation") ||										//RELATION
					seeMeAction.equals("action.AggregationRelation") ||
					seeMeAction.equals("action.DoubleRelation") ||
					seeMeAction.equals("action.MetaRelation") ||
					seeMeAction.equals("action.NoArrowRelation") ||
					seeMeAction.equals("action.InheritanceRelation") ||
					seeMeAction.equals("action.AggregationRelation")
					){
					// Uses the mouseEvent stored at construction, not the drag event, and leaves
					// createdElement untouched.
					controller.getCurrentTracker().mousePressed(mouseEvent);
						
			}
		});
	}
	
	/**
	 * Deletes the element kept from the last element or connector drag.
	 */
	public void revertDrag(){
		SwingUtilities.invokeLater(()->{
			ArrayList<Element> tempList = new ArrayList<Element>();
			tempList.add(createdElement);
			SeeMeContextFactory.getContext().getController().getModel().deleteElements(tempList);
		});
	}
	
	public void reset(){
		SwingUtilities.invokeLater(()->{
		SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", false);
		});
	}
}
