/*
 * Builds the feedback buttons for an element: one factory method each for the close, zoom-bigger
 * and zoom-smaller buttons, each returned as a layer component.
 */
package seeme.model.ctx;

import seeme.commons.canvas.layer.ILayerComponent;
import seeme.model.structure.Element;

/**
 * Creates the feedback buttons for an element.
 * 
 */
public interface IFeedbackButtonFactory {

	ILayerComponent createCloseButton(Element element);
	
	ILayerComponent createZoomBiggerButton(Element element);

	ILayerComponent createZoomSmallerButton(Element element);
	
}
