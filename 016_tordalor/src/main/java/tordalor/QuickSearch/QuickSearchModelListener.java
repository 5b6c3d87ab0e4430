/*
 * Cancels the quick search through the toolbar builder when the close action fires or the focused
 * model is replaced; the other callbacks do nothing.
 */
package tordalor.QuickSearch;

import seeme.commons.model.IModel;
import seeme.gui.SeeMeModel;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.event.SeeMeActionListener;

/**
 * SeeMeActionListener to cancel QuickSearch if model is changed or closed.
 *
 */
public class QuickSearchModelListener implements SeeMeActionListener, ModelFocusListener {

	@Override
	public void actionPerformed(String aActionName) {
		if (aActionName.equals("action.Close")) {
			SearchToolbarBuilder.getInstance().cancel();
		}
		
	}

	@Override
	public void actionWillPerform(String aActionName) {
		
	}

	@Override
	public void modelFocused(SeeMeModel aComponent) {
	}
	
	@Override
	public void modelReplaced(SeeMeModel aComponent, IModel aPreviousModel, boolean aHadFocus) {
		// Runs whether or not the replaced model had focus, so any replacement resets the search
		// bar.
		SearchToolbarBuilder.getInstance().cancel();
	}

}
