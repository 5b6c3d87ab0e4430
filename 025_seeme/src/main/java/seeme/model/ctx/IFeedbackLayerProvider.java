package seeme.model.ctx;

import seeme.commons.canvas.layer.ILayer;

/**
 * Provides the feedback layer.
 * 
 */
public interface IFeedbackLayerProvider {

	/**
	 * Layer on which element feedback is drawn.
	 */
	ILayer getFeedbackLayer();
	
}
