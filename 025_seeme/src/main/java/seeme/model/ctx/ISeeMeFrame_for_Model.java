package seeme.model.ctx;

import javax.swing.JFrame;

import seeme.model.structure.Model;

/**
 * Main window functions that the model may call.
 */
public interface ISeeMeFrame_for_Model {

	public abstract void updateShrinkerButtons();

	public abstract JFrame getFrame();

	public abstract void setFocus(String focus);

	/**
	 * Zoom factor applied to the view.
	 */
	public abstract void setZoom(double zoom);

	/**
	 * get the model currently loaded into the view
	 * 
	 * @return Model currently in the view
	 */
	public abstract Model getModel();

}
