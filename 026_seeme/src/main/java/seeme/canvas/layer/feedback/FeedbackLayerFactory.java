package seeme.canvas.layer.feedback;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.commons.canvas.layer.ILayer;
import seeme.model.ctx.IFeedbackLayerProvider;
import seeme.system.SeeMeContextFactory;

/**
 * Hands out the one feedback layer of the editor: a document coordinate layer over all others on
 * which trackers draw their feedback (rubber band, moved frames, preview buttons). It is created
 * and added to the layer manager on first use.
 */
public final class FeedbackLayerFactory {

	/** Priority of the feedback layer, above the layers of the plug-ins. */
	public static final int FEEDBACK_PRIORITY = 100;

	/**
	 * Lives as long as the class, so every editor window shares this one layer.
	 */
	private static CanvasLayer<LayerComponent> feedbackLayer;

	private FeedbackLayerFactory() {
	}

	/** @return the feedback layer, added to the layer manager */
	public static synchronized CanvasLayer<LayerComponent> getFeedbackLayer() {
		// Synchronized, so two first callers cannot create and add two layers. The layer manager
		// must exist by the first call.
		if (feedbackLayer == null) {
			feedbackLayer = new CanvasLayer<LayerComponent>(FEEDBACK_PRIORITY);
			feedbackLayer.setName("Feedback");
			// Feedback is shown only on the screen and never goes to print.
			feedbackLayer.setPrinted(false);
			SeeMeContextFactory.getContext().getLayerManager().addLayer(feedbackLayer);
		}
		return feedbackLayer;
	}

	/**
	 * Gives the model the feedback layer (bean "modelFeedbackLayerProvider").
	 */
	public static class Provider implements IFeedbackLayerProvider {

		/**
		 * Raw type because the interface returns a raw ILayer.
		 */
		@SuppressWarnings("rawtypes")
		@Override
		public ILayer getFeedbackLayer() {
			return FeedbackLayerFactory.getFeedbackLayer();
		}
	}
}
