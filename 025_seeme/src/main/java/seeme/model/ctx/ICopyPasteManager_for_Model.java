package seeme.model.ctx;

import java.awt.geom.Point2D;
import java.util.List;

import seeme.commons.model.IModel;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Interface to abstract a copy/paste component to get access from the model
 * (only) to the copy.
 * 
 */
public interface ICopyPasteManager_for_Model {

	/**
	 * Clipboard content that the model may read or paste.
	 */
	public interface ICopyContent {

		public Point2D.Double getPastePosition();

		public boolean isEmpty();

		public List<Element> getCopiedElements();

		public CanvasConnector getReplayCanvasConnector();

		/**
		 * Pastes the copied elements into newModel, scaled by the given zoom factors.
		 */
		public List<Element> pasteElementsFromClipboard(Model newModel,
				double zoomX, double zoomY);

		/**
		 * Repeats a recorded paste using the replay connector and the given new elements.
		 */
		public List<Element> replayPasteElements(Model model, CanvasConnector canvasConnector,
				List<Element> newElements, double zoomX, double zoomY);
		
	}

	/**
	 * Set the copy (content) for this application
	 * 
	 * @param c
	 *            the copy content
	 */
	public void setCurrentCopyContent(ICopyContent c);

	/**
	 * Updates which actions are enabled for the given model.
	 */
	public void setStateOfSeeMeActions(IModel model);

	public ICopyContent getCurrentCopyContent();

	public ICopyContent createCopyContent(Model model,
			List<Element> elementsToBeCopied);

}
