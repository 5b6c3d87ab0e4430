/*
 * Turns editor events into a refresh of the comment layer and the inspector checkbox. It listens
 * for messages, opened-model changes, editor actions and model changes, and every handled event
 * ends in refresh. It also tracks the current model so that the change listener moves with model
 * switches.
 */
package plugins;

import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.commons.model.IModel;
import seeme.commons.model.event.ModelChangeListener;
import seeme.commons.model.event.ModelEvent;
import seeme.gui.SeeMeModel;
import seeme.gui.event.OpenedModelListListener;
import seeme.gui.event.SeeMeActionListener;

import tordalor.commentextension.CommentExtensionInspector;
import tordalor.commentextension.CommentExtensionVisualsManager;

public class CommentExtensionController implements SeeMeMessageListener, OpenedModelListListener, SeeMeActionListener, ModelChangeListener
{

	//Logic vars
	private SeeMeModel currentModel;

	//Helper vars
	private CommentExtensionInspector ceInspector;
	private CommentExtensionVisualsManager ceVisualManager;


	public CommentExtensionController(CommentExtensionVisualsManager ceVisualManager, CommentExtensionInspector ceInspector){
		this.ceVisualManager=ceVisualManager;
		this.ceInspector=ceInspector;
	}

	/**
	 * The layer is redrawn first, then the checkbox is set from the visuals manager's active flag.
	 */
	public void refresh(){
		this.ceVisualManager.refreshVisuals();
		this.ceInspector.refresh();
	}

	@Override
	public void modelChanged(ModelEvent event) {
			this.refresh();
	}

	@Override
	public void actionWillPerform(String aActionName) {
	}

	@Override
	public void actionPerformed(String aActionName) {

		// Only the three zoom actions and action.New trigger a refresh; every other action name is
		// ignored.
		if("action.zoom.in".equals(aActionName)|| "action.zoom.out".equals(aActionName)|| "action.zoom.changed".equals(aActionName))
				this.refresh();

		else if("action.New".equals(aActionName))
			this.refresh();
	}

	@Override
	public void changeCurrentModel(SeeMeModel aSeeMeModel) {

		// On the first call there is no previous model, so only the new one is registered;
		// otherwise the old model stops notifying this controller first.
		if(currentModel != null)
		{
			currentModel.getModel().removeChangeListener(this);
			refresh();
		}

		currentModel = aSeeMeModel;
		// aSeeMeModel must be non-null, since its model is used directly.
		aSeeMeModel.getModel().addChangeListener(this);
		refresh();
	}

	@Override
	public void internalModelChanged(SeeMeModel aSeeMeModel, IModel previous) {

		// Moves both the message and the change registration from the replaced internal model to
		// the new one, so the old model no longer causes refreshes.
		previous.getMessageController().removeListener(this);
		aSeeMeModel.getModel().getMessageController().addListener(this);
		previous.removeChangeListener(this);
		aSeeMeModel.getModel().addChangeListener(this);
		refresh();
	}

	@Override
	public void modelOpened(SeeMeModel aSeeMeModel) {
	}

	@Override
	public void modelSaved(SeeMeModel aSeeMeModel) {
	}

	@Override
	public void modelClosed(SeeMeModel aSeeMeModel) {
	}


	@Override
	public void prepareModelSave(SeeMeModel aSeeMeModel) {
	}

	@Override
	public void beforeMessage(IMessage message) {
	}

	@Override
	public void onMessage(IMessage message) {
		// Every message leads to a full refresh; beforeMessage does nothing.
		this.refresh();

	}

}
