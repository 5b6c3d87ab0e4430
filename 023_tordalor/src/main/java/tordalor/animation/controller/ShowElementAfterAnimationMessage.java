package tordalor.animation.controller;

import seeme.controller.message.Message;
import seeme.model.structure.Element;
import seeme.model.structure.hideable.HidestepList;
import seeme.plugin.PlugInClass;
import seeme.system.SeeMeContextFactory;

/**
 * This animation message makes a show step with relations for the last
 * hidestep of the element and repaints the main view.<br>
 * These animation messages shall not be recorded.
 */
@PlugInClass(extensionName="seeme-plugin-Animation")
public class ShowElementAfterAnimationMessage extends Message{

	/**
	 * serial Version ID
	 */
	private static final long serialVersionUID = -7669567594349652007L;
	
	private Element element;
	
	/**
	 * Constructor
	 * @param element
	 */
	public ShowElementAfterAnimationMessage(Element element){
		this.element = element;
	}
	
	/* (non-Javadoc)
	 * @see seeme.controller.message.Message#execute()
	 */
	public boolean execute() {
		//just find the last HS from HideStepList and add the hidestepinfo with relations
		
		// Get the List of HideStepInfos
        HidestepList hsList = element.getHidestepList();
        // With no hidestep list or no last hidestep the model is left unchanged, but the view is
        // still repainted.
        if ( hsList != null ){
            if ( hsList.getLast() != null ){
                element.getModel().makeShowStepWithRelations(hsList.getLast());
            }
        }
	    
	    SeeMeContextFactory.getContext().getMainView().repaint();		

		return true;
	}

	

	/**
	 * Replay looks the element up by ID in the current model, so execute acts on that instance;
	 * the original reference is restored afterwards.
	 */
	public void replay() {
		Element oldElement = element;
		Long id = element.getID();
		element = (Element)model.getIdentifiable(id);
		execute();
		element = oldElement;		
	}

	/**
	 * Not recorded, because it only follows up an animation and is not a user action.
	 */
	public boolean shallBeRecorded() {		
		return false;
	}
	

}
