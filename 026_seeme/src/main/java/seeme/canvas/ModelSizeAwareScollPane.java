package seeme.canvas;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import seeme.commons.model.event.ModelChangeListener;
import seeme.commons.model.event.ModelEvent;
import seeme.model.structure.Model;

/**
 * The scroll pane of a canvas. The canvas is always as large as the whole document; while the
 * canvas keeps the model within reach ({@link Canvas#isModelReachVisible()}), the scroll bars only
 * reach from one screen before the model to one screen after it, so their thumbs show the model's
 * size. The range follows the model as it grows or shrinks.
 */
public class ModelSizeAwareScollPane extends JScrollPane {

	private static final long serialVersionUID = 4978154271230436315L;

	private final Canvas canvas;

	/** Updates the scroll bars when the model changes. */
	private final transient ModelChangeListener modelListener = new ModelChangeListener() {
		@Override
		public void modelChanged(ModelEvent event) {
			updateScrollBars();
		}
	};

	/**
	 * @param aCanvas the canvas this pane shows
	 */
	public ModelSizeAwareScollPane(Canvas aCanvas) {
		canvas = aCanvas;
		// Follows model replacement, so the change listener moves from the old model to the new
		// one.
		aCanvas.addPropertyChangeListener("model", this::modelReplaced);
	}

	private void modelReplaced(PropertyChangeEvent aEvent) {
		// instanceof is false for null, so a missing old or new model is skipped.
		if (aEvent.getOldValue() instanceof Model) {
			((Model) aEvent.getOldValue()).removeChangeListener(modelListener);
		}
		if (aEvent.getNewValue() instanceof Model) {
			((Model) aEvent.getNewValue()).addChangeListener(modelListener);
		}
		updateScrollBars();
	}

	/**
	 * Sets both scroll bars again over the whole canvas, so that their range follows the model.
	 * Before the canvas has a size there is nothing to set.
	 */
	private void updateScrollBars() {
		Dimension size = getViewport().getViewSize();
		// Before layout the view size is 0, and the range would collapse.
		if (size.width > 0 && size.height > 0) {
			JScrollBar h = getHorizontalScrollBar();
			// Value and extent are kept and the full canvas range is passed.
			// ModelScrollBar.setValues cuts it to the model.
			h.setValues(h.getValue(), h.getVisibleAmount(), 0, size.width);
			JScrollBar v = getVerticalScrollBar();
			v.setValues(v.getValue(), v.getVisibleAmount(), 0, size.height);
		}
	}

	@Override
	public JScrollBar createHorizontalScrollBar() {
		return new ModelScrollBar(JScrollBar.HORIZONTAL);
	}

	@Override
	public JScrollBar createVerticalScrollBar() {
		return new ModelScrollBar(JScrollBar.VERTICAL);
	}

	/**
	 * A scroll bar whose range is cut to the model (plus one screen on each side), but always
	 * holds the current position.
	 */
	protected class ModelScrollBar extends JScrollPane.ScrollBar {

		private static final long serialVersionUID = -1460883848718565125L;

		public ModelScrollBar(int aOrientation) {
			super(aOrientation);
		}

		@Override
		public void setValues(int aValue, int aExtent, int aMin, int aMax) {
			int min = aMin;
			int max = aMax;
			// the scroll bars are made while the pane is constructed, before the canvas is set
			Model model = canvas == null ? null : canvas.getModel();
			// Without model reach, or for an empty model, the bar keeps the full range.
			if (model != null && canvas.isModelReachVisible()) {
				Rectangle2D bounds = model.getBounds();
				if (!bounds.isEmpty()) {
					Rectangle r = canvas.getTransformation().toView(bounds);
					boolean horizontal = getOrientation() == HORIZONTAL;
					int start = horizontal ? r.x : r.y;
					int end = start + (horizontal ? r.width : r.height);
					// One screen before the model, never past the current value, never below aMin.
					// Start 1000, extent 400, value 300 gives min = max(0, min(300, 600)) = 300.
					min = Math.max(aMin, Math.min(aValue, start - aExtent));
					// One screen after the model's end, at least up to value + extent, never above
					// aMax. End 3000, extent 400 gives 3400.
					max = Math.min(aMax, Math.max(aValue + aExtent, end + aExtent));
				}
			}
			super.setValues(aValue, aExtent, min, max);
		}
	}
}
