/*
 * Drives resizing of a brain table on the canvas. resize locks the table's layer component and
 * starts a tracker, which reads the handle size and a layout from this object. The tracker then
 * reports the new bounds back through setBrainTableBounds, which unlocks the component and applies
 * them.
 */
package tordalor.brainstorming.controller;

import java.awt.geom.Rectangle2D;

import seeme.canvas.event.Controller;
import seeme.gui.SeeMeSettings;

import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainTableResizeController;
import tordalor.brainstorming.tracker.BrainTableResizeTracker;

public class DefaultCanvasBrainTableResizeController implements
		IBrainTableResizeController {

	private IBrainTableController brainTableController;
	private SeeMeSettings seeMeSettings;
	private Controller controller;

	public DefaultCanvasBrainTableResizeController(
			IBrainTableController brainTableController,
			SeeMeSettings seeMeSettings, Controller controller) {
		super();
		this.brainTableController = brainTableController;
		this.seeMeSettings = seeMeSettings;
		this.controller = controller;
	}

	@Override
	public void resize(ResizeHandle byHandle) {
		// The component stays disabled for the whole drag; only setBrainTableBounds turns it back
		// on.
		brainTableController.getBrainTableLayerComponent().setEnabled(false);
		new BrainTableResizeTracker(this.controller, this, byHandle);
	}

	@Override
	public void resizeHandleHovered(ResizeHandle handle) {
		controller.setCanvasCursor(handle.getCursor());
	}

	@Override
	public int getResizeHandleSize() {
		return seeMeSettings.getResizeKnobSize();
	}

	@Override
	public IBrainTableLayout getBrainTableLayout() {
		// The tracker gets the result of copy(null), not the controller's layout object itself.
		return brainTableController.getBrainTableLayout().copy(null);
	}

	@Override
	public void setBrainTableBounds(Rectangle2D bounds) {
		// Re-enables the component before the bounds are applied, undoing the lock set in resize.
		brainTableController.getBrainTableLayerComponent().setEnabled(true);
		brainTableController.setBrainTableBounds(bounds);
	}

}
