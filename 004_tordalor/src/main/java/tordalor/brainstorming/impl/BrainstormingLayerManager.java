/*
 * Lazily creates the brainstorming canvas layers, registers them with the injected LayerManager,
 * and on shutdown removes whichever of them were created. Feedback and card layers are plain
 * CanvasLayers. Brain table and card stack layers are DualCanvasLayers: each copies its components
 * into two BrainstormingLayers. One is a control layer that handles mouse input but never paints;
 * the other is a paint layer that paints but ignores input. The control layer tells registered
 * listeners when a press and its release both land off every component. The getters are
 * synchronized, so concurrent first calls still create only one layer each.
 */
package tordalor.brainstorming.impl;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import seeme.canvas.LayerManager;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;

import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.canvas.BrainTableFeedbackComponent;
import tordalor.brainstorming.canvas.BrainTableLayerComponent;
import tordalor.brainstorming.canvas.CardLayerComponent;
import tordalor.brainstorming.canvas.CardStackLayerComponent;

public class BrainstormingLayerManager implements IBrainstormingLayerManager {
	/**
	 * Filled in by resource injection; every getter and shutdown dereferences it, so it must be
	 * set before any of them runs.
	 */
	@Resource
	private LayerManager layerManager;
	private CanvasLayer<BrainTableFeedbackComponent> feedbackLayer = null;
	private DualCanvasLayer<BrainTableLayerComponent> brainTableLayer = null;
	private DualCanvasLayer<CardStackLayerComponent> cardStackLayer = null;
	private CanvasLayer<CardLayerComponent> cardLayer = null;

	@Override
	public synchronized DualCanvasLayer<BrainTableLayerComponent> getBrainTableLayer() {
		// The first call creates and registers the layer, and later calls return that same
		// instance.
		if (this.brainTableLayer == null) {
			this.brainTableLayer = new DualCanvasLayer<BrainTableLayerComponent>();
			this.brainTableLayer.addToLayerManager(layerManager);
		}
		return this.brainTableLayer;
	}

	@Override
	public synchronized DualCanvasLayer<CardStackLayerComponent> getCardStackLayer() {
		if (this.cardStackLayer == null) {
			this.cardStackLayer = new DualCanvasLayer<CardStackLayerComponent>();
			this.cardStackLayer.addToLayerManager(layerManager);
		}
		return this.cardStackLayer;
	}

	@Override
	public synchronized CanvasLayer<BrainTableFeedbackComponent> getFeedbackLayer() {
		if (this.feedbackLayer == null) {
			this.feedbackLayer = new CanvasLayer<BrainTableFeedbackComponent>();
			this.feedbackLayer.setName("Brainstorming Feedback Layer");
			this.layerManager.addLayer(this.feedbackLayer);
		}
		return this.feedbackLayer;
	}

	@Override
	public synchronized CanvasLayer<CardLayerComponent> getCardLayer() {
		if (this.cardLayer == null) {
			this.cardLayer = new CanvasLayer<CardLayerComponent>();
			this.cardLayer.setName("Brainstorming Card Layer");
			this.layerManager.addLayer(this.cardLayer);
		}

		return this.cardLayer;
	}

	/**
	 * Removes only layers that were created. The fields are not reset to null, so a getter called
	 * afterwards returns the old layer without registering it again.
	 */
	public synchronized void shutdown() {
		if (this.brainTableLayer != null) {
			this.brainTableLayer.removeFromLayerManager(layerManager);
		}
		if (this.cardStackLayer != null) {
			this.cardStackLayer.removeFromLayerManager(layerManager);
		}
		if (this.feedbackLayer != null) {
			this.layerManager.removeLayer(this.feedbackLayer);
		}
		if (this.cardLayer != null) {
			this.layerManager.removeLayer(this.cardLayer);
		}

	}

	/**
	 * Only the two inner layers are ever handed to the LayerManager. The outer object keeps its
	 * own component list, and every add, remove and clear is mirrored into both inner layers so
	 * all three lists stay equal.
	 */
	public static class DualCanvasLayer<T extends LayerComponent> extends CanvasLayer<T> {
		private BrainstormingLayer<T> controlLayer = null;
		private BrainstormingLayer<T> paintLayer = null;

		public DualCanvasLayer() {
			// The control layer gets (control=true, paint=false) and the paint layer the reverse.
			// Neither is printed.
			this.controlLayer = new BrainstormingLayer<T>(true, false);
			this.controlLayer.setName("BrainTable Control Layer");
			this.controlLayer.setPrinted(false);
			this.paintLayer = new BrainstormingLayer<T>(false, true);
			this.paintLayer.setName("BrainTable Paint Layer");
			this.paintLayer.setPrinted(false);
		}

		/**
		 * Listeners go only to the control layer, because the paint layer returns early from every
		 * mouse event.
		 */
		public void addLayerListener(IBrainstormingLayerListener listener) {
			this.controlLayer.addLayerListener(listener);
		}

		@Override
		public void addLayerComponent(T comp) {
			// The component must reach the control layer as well, because its hit test looks only
			// at that layer's own components.
			super.addLayerComponent(comp);
			this.controlLayer.addLayerComponent(comp);
			this.paintLayer.addLayerComponent(comp);
		}

		public void removeLayerListener(IBrainstormingLayerListener listener) {
			this.controlLayer.removeLayerListener(listener);
		}

		@Override
		public void removeLayerComponent(T comp) {
			super.removeLayerComponent(comp);
			this.controlLayer.removeLayerComponent(comp);
			this.paintLayer.removeLayerComponent(comp);
		}

		protected void addToLayerManager(LayerManager layerManager) {
			layerManager.addLayer(this.controlLayer);
			// The paint layer is registered through addLayerBehindCanvas while the control layer
			// is added normally. removeFromLayerManager mirrors this with the matching removal
			// calls.
			layerManager.addLayerBehindCanvas(this.paintLayer);
		}

		@Override
		public void clear() {
			super.clear();
			this.controlLayer.clear();
			this.paintLayer.clear();
		}

		protected void removeFromLayerManager(LayerManager layerManager) {
			layerManager.removeLayer(this.controlLayer);
			layerManager.removeLayerBehindCanvas(this.paintLayer);
		}
	}

	/**
	 * Special Layer to control Brainstopic Components
	 */
	public static class BrainstormingLayer<T extends LayerComponent> extends CanvasLayer<T> {
		private final boolean control;
		private final boolean paint;
		/**
		 * Set on each handled press from the hit test, and cleared after a release that lands off
		 * every component.
		 */
		private boolean startedOnComponent = false;
		private List<IBrainstormingLayerListener> listeners = new LinkedList<IBrainstormingLayerListener>();

		public BrainstormingLayer(boolean control, boolean paint) {
			this.paint = paint;
			this.control = control;

		}

		@Override
		public void paint(Graphics2D g, Transformation trans) {
			if (!this.paint) {
				return;
			}
			super.paint(g, trans);
		}

		public void addLayerListener(IBrainstormingLayerListener listener) {
			// A duplicate add is ignored, so a listener is notified at most once per release.
			if (this.listeners.contains(listener)) {
				return;
			}
			this.listeners.add(listener);
		}

		@Override
		public void mouseClicked(IDocMouseEvent e) {
			if (!this.control) {
				return;
			}
			super.mouseClicked(e);
		}

		public void removeLayerListener(IBrainstormingLayerListener listener) {
			this.listeners.remove(listener);
		}

		@Override
		public void mouseDragged(IDocMouseEvent e) {
			if (!this.control) {
				return;
			}
			super.mouseDragged(e);
		}

		@Override
		public void mouseMoved(IDocMouseEvent e) {
			if (!this.control) {
				return;
			}
			super.mouseMoved(e);
		}

		@Override
		public void mousePressed(IDocMouseEvent e) {
			if (!this.control) {
				return;
			}
			super.mousePressed(e);
			// The hit is tested after the superclass has handled the press, and its result decides
			// what the next release does.
			this.startedOnComponent = isComponentHit(e);
		}

		@Override
		public void mouseReleased(IDocMouseEvent e) {
			if (!this.control) {
				return;
			}
			super.mouseReleased(e);

			// A release on a component returns before the flag is reset, leaving it for the next
			// press to overwrite. For example, a press and release both on empty canvas notify the
			// listeners. A press on a card and release on empty canvas do not notify, but clear
			// the flag.
			if (isComponentHit(e)) {
				return;
			}

			if (!this.startedOnComponent) {
				notifyMouseReleasedOnCanvasListeners(e);
			}

			this.startedOnComponent = false;
		}

		/**
		 * The LinkedList is iterated directly, so a callback must not add or remove listeners on
		 * this layer.
		 */
		private void notifyMouseReleasedOnCanvasListeners(IDocMouseEvent e) {
			for (IBrainstormingLayerListener l : this.listeners) {
				l.mouseReleasedOnCanvas(e);
			}
		}

		@Override
		public void mouseWheelMoved(IDocMouseEvent event) {
			if (!this.control) {
				return;
			}
			super.mouseWheelMoved(event);
		}

		@Override
		public void mouseEntered(IDocMouseEvent event) {
			if (!this.control) {
				return;
			}
			super.mouseEntered(event);
		}

		@Override
		public void mouseExited(IDocMouseEvent event) {
			if (!this.control) {
				return;
			}
			super.mouseExited(event);
		}

		/**
		 * Converts the event with getClickedPoint and returns true at the first component whose
		 * isHit accepts the point. A layer with no components always returns false.
		 */
		private boolean isComponentHit(IDocMouseEvent e) {
			Point2D point = getClickedPoint(e);
			for (T c : getAllComponents()) {
				if (c.isHit(point)) {
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * Receives releases that both began and ended off every component of a control layer.
	 */
	public interface IBrainstormingLayerListener {
		void mouseReleasedOnCanvas(IDocMouseEvent e);
	}

}
