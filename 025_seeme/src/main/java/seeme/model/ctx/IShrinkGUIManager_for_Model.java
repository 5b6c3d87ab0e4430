package seeme.model.ctx;

import seeme.model.structure.Model;

/**
 * Shrinker functions of the user interface that the model may call.
 */
public interface IShrinkGUIManager_for_Model {

	/**
	 * Restores the hide steps backed up before an automatic or manual element edit.
	 *
	 * @param auto true for the backup of an automatic edit, false for a manual one
	 * @param always true to restore even if the user did not ask for it
	 * @param model the model whose hide steps are restored
	 */
	void restoreHideSteps(boolean auto, boolean always, Model model);
}
