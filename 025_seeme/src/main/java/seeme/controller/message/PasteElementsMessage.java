package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import seeme.model.ctx.ICopyPasteManager_for_Model;
import seeme.model.ctx.ICopyPasteManager_for_Model.ICopyContent;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Pastes the current copy content of the copy/paste manager into the model, so that the copied
 * elements start at the given position.
 */
public class PasteElementsMessage extends Message {

	private static final long serialVersionUID = -721914713950584010L;

	private double x;

	private double y;

	/** The copy content pasted by execute; replay pastes it again. */
	private ICopyContent copyContent;

	/** The elements the paste created. */
	private List<Element> pastedElements = new ArrayList<Element>();

	/**
	 * @param x the x position of the upper left corner of the pasted elements
	 * @param y the y position of the upper left corner of the pasted elements
	 */
	public PasteElementsMessage(double x, double y) {
		this.x = x;
		this.y = y;
		setDescription(getResourceGrabber().getText("action.Paste"));
	}

	/**
	 * @return false if there is nothing to paste
	 */
	@Override
	public boolean execute() {
		ICopyPasteManager_for_Model copyPasteManager = ModelContextFactory.getContext().getCopyPasteManager();
		// Kept in the field because replay pastes this same content again, not whatever the
		// clipboard holds by then.
		copyContent = copyPasteManager.getCurrentCopyContent();
		if (copyContent == null || copyContent.isEmpty()) {
			return false;
		}
		// Copied into a list of its own. Replay hands this list to replayPasteElements with the
		// same 1, 1 arguments.
		pastedElements = new ArrayList<Element>(copyContent.pasteElementsFromClipboard(model, 1, 1));
		moveToPastePosition(pastedElements);
		model.setSelectedElements(pastedElements);
		return true;
	}

	@Override
	public void replay() {
		// Null if execute never ran or found no content. Then there is nothing to paste again.
		if (copyContent == null) {
			return;
		}
		List<Element> replayed = copyContent.replayPasteElements(model, copyContent.getReplayCanvasConnector(),
				pastedElements, 1, 1);
		// The replayed elements are moved, while pastedElements stay those of the recorded paste.
		moveToPastePosition(replayed);
	}

	/**
	 * Moves the top level elements among the pasted ones by the distance between the position the
	 * content was copied from and the position of this message.
	 */
	private void moveToPastePosition(List<Element> elements) {
		// Without the copy position there is no distance, so the elements stay where the paste put
		// them.
		Point2D.Double from = copyContent.getPastePosition();
		if (from == null) {
			return;
		}
		// For example, copied at (100, 40) and pasted at (130, 20): every top level element moves
		// by (30, -20).
		double dx = x - from.getX();
		double dy = y - from.getY();
		for (Element e : elements) {
			// Subelements move with their parent.
			if (!elements.contains(e.getParent())) {
				e.move(dx, dy);
			}
		}
	}

	@Override
	public void markEffectedElementsAsNormal() {
		markAsNormal(pastedElements);
	}

	/**
	 * Removes the preview containers from the pasted elements. Tapes of older versions recorded
	 * them, but a paste creates preview containers anew from their links.
	 */
	public void cleanPreviewContainerProblem() {
		for (Iterator<Element> it = pastedElements.iterator(); it.hasNext();) {
			if (ElementTypes.isPreviewContainer(it.next())) {
				it.remove();
			}
		}
	}

	/**
	 * @return the elements created by the paste
	 */
	public List<Element> getPastedElements() {
		return pastedElements;
	}
}
