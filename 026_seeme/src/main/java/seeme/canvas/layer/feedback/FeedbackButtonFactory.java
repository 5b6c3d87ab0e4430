package seeme.canvas.layer.feedback;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Collections;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.layer.ILayerComponent;
import seeme.model.ctx.IFeedbackButtonFactory;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.PreviewContainer.PresentationOfPreviewContainer;
import seeme.system.SeeMeContextFactory;

/**
 * Makes the buttons of the bar above a preview (bean "modelFeedbackButtonFactory"): close (deletes
 * the preview) and bigger and smaller (scale its image). Each click is one undo step.
 */
public class FeedbackButtonFactory implements IFeedbackButtonFactory {

	/** Factor by which a zoom button scales the image of a preview. */
	public static final double ZOOM_STEP = 1.25;

	@Override
	public ILayerComponent createCloseButton(Element element) {
		return new FeedbackButton(element, FeedbackButton.CLOSE);
	}

	@Override
	public ILayerComponent createZoomBiggerButton(Element element) {
		return new FeedbackButton(element, FeedbackButton.BIGGER);
	}

	@Override
	public ILayerComponent createZoomSmallerButton(Element element) {
		return new FeedbackButton(element, FeedbackButton.SMALLER);
	}

	/**
	 * A square button in the row above the upper right corner of its element (close rightmost),
	 * of the same size on the screen at every zoom. It is kept with the element's geometry, so it
	 * is saved with the model.
	 */
	static class FeedbackButton extends LayerComponent {

		private static final long serialVersionUID = 4071863265385201338L;

		/**
		 * The kind is both the index into GLYPHS and the slot counted from the right edge of the
		 * element.
		 */
		static final int CLOSE = 0;
		static final int BIGGER = 1;
		static final int SMALLER = 2;

		/**
		 * Indexed by kind, so the order must stay CLOSE, BIGGER, SMALLER.
		 */
		private static final String[] GLYPHS = { "\u00d7", "+", "\u2212" };

		/** Edge length on the screen, in pixels. */
		private static final int SIZE = 16;

		private final Element element;
		private final int kind;

		FeedbackButton(Element aElement, int aKind) {
			element = aElement;
			kind = aKind;
		}

		/** Places the button at its element (document coordinates) and draws it. */
		@Override
		public void paint(Graphics2D g, Transformation trans) {
			// Document length that the zoom turns back into SIZE pixels: at zoom 2 the button is 8
			// units wide.
			double size = SIZE / trans.getZoom();
			// Slot kind ends (kind + 1) sizes left of the right edge. With size 8 and right edge
			// 100, close spans 92 to 100 and bigger spans 84 to 92. The row sits one size above
			// the element's top.
			setFrame(element.getX() + element.getWidth() - (kind + 1) * size, element.getY() - size, size, size);
			Rectangle r = trans.toView(this);
			g.setColor(Color.WHITE);
			g.fill(r);
			g.setColor(Color.DARK_GRAY);
			g.draw(r);
			FontMetrics fm = g.getFontMetrics();
			// Centres the glyph: the baseline lies half of (ascent - descent) below the middle of
			// the square.
			g.drawString(GLYPHS[kind], r.x + (r.width - fm.stringWidth(GLYPHS[kind])) / 2,
					r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2);
		}

		@Override
		public void mouseClicked(IDocMouseEvent e) {
			Model model = element.getModel();
			if (kind == CLOSE) {
				model.getMessageController().process(
						model.getMessageFactory().createDeleteElementsMessage(Collections.singletonList(element)));
			} else {
				// Only the zoom buttons get here, and they assume a PreviewContainer; any other
				// element throws ClassCastException.
				PresentationOfPreviewContainer p = ((PreviewContainer) element).getPresentation();
				// Bigger and then smaller returns the same factor: 1.0 times 1.25 gives 1.25,
				// divided by 1.25 gives 1.0.
				p.setZoomfactor(kind == BIGGER ? p.getZoomfactor() * ZOOM_STEP : p.getZoomfactor() / ZOOM_STEP);
			}
			// Recorded after the delete or the scaling, once per click.
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
			model.repaint();
		}
	}
}
