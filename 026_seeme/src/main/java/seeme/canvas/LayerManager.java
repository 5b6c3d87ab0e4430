package seeme.canvas;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import javax.swing.Timer;

import seeme.canvas.event.Controller;
import seeme.canvas.event.DocMouseEvent;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

/**
 * Holds the layers of the main view and is its mouse listener. Every mouse event goes as an
 * {@link IDocMouseEvent} to the visible layers, the highest priority first (those over the canvas
 * before those behind it), and then, unless a layer consumed it, to the controller and so to the
 * current tracker. The layer that consumed a press gets the following drags and the release
 * first.
 * <p>
 * The temporary filter (on by default) thins out drag events that follow each other faster than
 * {@link #FILTER_INTERVAL_MS}, so that trackers which change the model on every drag keep up; the
 * last one left out is handed on when the interval is over, or before the release. Tools that need
 * every drag event (hide, scribble, zoom, pan, drag buttons) switch it off while they are active.
 */
public class LayerManager implements MouseListener, MouseMotionListener, MouseWheelListener {

	/** Drag events closer in time than this to the last one handed on are left out by the filter. */
	public static final long FILTER_INTERVAL_MS = 20;

	/**
	 * Used only by insert, which keeps both lists in ascending priority.
	 */
	private static final Comparator<CanvasLayer<? extends LayerComponent>> BY_PRIORITY =
			Comparator.comparingInt(CanvasLayer::getPriority);

	/** Layers painted over the model, in paint order (ascending priority). */
	private final List<CanvasLayer<? extends LayerComponent>> layers =
			new CopyOnWriteArrayList<CanvasLayer<? extends LayerComponent>>();
	/** Layers painted under the model, in paint order (ascending priority). */
	private final List<CanvasLayer<? extends LayerComponent>> layersBehindCanvas =
			new CopyOnWriteArrayList<CanvasLayer<? extends LayerComponent>>();

	private boolean filterTempEnabled = true;
	/**
	 * Time of the last drag handed on. It starts at 0, so the first drag ever always passes the
	 * filter.
	 */
	private long lastDragTime;
	/**
	 * The newest drag held back by the filter. Each later held-back drag replaces it, so at most
	 * one waits.
	 */
	private MouseEvent filteredDrag;
	/** The layer that consumed the last press, until the release. */
	private CanvasLayer<? extends LayerComponent> pressedLayer;
	/**
	 * A Swing timer, so handOnFilteredDrag runs on the event thread like the mouse handlers.
	 */
	private final Timer filterTimer = new Timer((int) FILTER_INTERVAL_MS, e -> handOnFilteredDrag());

	public LayerManager() {
		// One shot: it fires once, FILTER_INTERVAL_MS after the last restart, not every interval.
		filterTimer.setRepeats(false);
	}

	/** Adds a layer painted over the model. */
	public void addLayer(CanvasLayer<? extends LayerComponent> aLayer) {
		insert(layers, aLayer);
	}

	public void removeLayer(CanvasLayer<? extends LayerComponent> aLayer) {
		layers.remove(aLayer);
	}

	/** Adds a layer painted under the model. */
	public void addLayerBehindCanvas(CanvasLayer<? extends LayerComponent> aLayer) {
		insert(layersBehindCanvas, aLayer);
	}

	public void removeLayerBehindCanvas(CanvasLayer<? extends LayerComponent> aLayer) {
		layersBehindCanvas.remove(aLayer);
	}

	/** @return the layers over the model, in ascending priority (a live view) */
	public List<CanvasLayer<? extends LayerComponent>> getLayerList() {
		return layers;
	}

	/** @return the layers under the model, in ascending priority (a live view) */
	public List<CanvasLayer<? extends LayerComponent>> getLayerListBehindCanvas() {
		return layersBehindCanvas;
	}

	/** Keeps the list sorted by priority; a new layer goes above those of the same priority. */
	private static synchronized void insert(List<CanvasLayer<? extends LayerComponent>> aList,
			CanvasLayer<? extends LayerComponent> aLayer) {
		// A layer is never listed twice; adding it again keeps its old place.
		if (aList.contains(aLayer)) {
			return;
		}
		int i = 0;
		// With "<= 0" a layer goes after equal priorities, so it is painted later and asked first.
		// Priorities 1, 2, 2, 5 and a new 2 put it at index 3.
		while (i < aList.size() && BY_PRIORITY.compare(aList.get(i), aLayer) <= 0) {
			i++;
		}
		aList.add(i, aLayer);
	}

	/** Paints the visible layers over the model. */
	public void paintLayers(Graphics2D aGraphics, Transformation aTransformation) {
		paint(layers, aGraphics, aTransformation);
	}

	/** Paints the visible layers under the model. */
	public void paintLayersBehindCanvas(Graphics2D aGraphics, Transformation aTransformation) {
		paint(layersBehindCanvas, aGraphics, aTransformation);
	}

	private static void paint(List<CanvasLayer<? extends LayerComponent>> aLayers, Graphics2D aGraphics,
			Transformation aTransformation) {
		for (CanvasLayer<? extends LayerComponent> layer : aLayers) {
			if (layer.isVisible()) {
				// Each layer paints on its own copy, so a transform, clip or color it sets reaches
				// neither the next layer nor the caller. The copy is disposed even if paint
				// throws.
				Graphics2D g = (Graphics2D) aGraphics.create();
				try {
					layer.paint(g, aTransformation);
				} finally {
					g.dispose();
				}
			}
		}
	}

	/**
	 * Switches the temporary drag filter on or off (see the class comment).
	 */
	public void setFilterTempEnabled(boolean aEnabled) {
		filterTempEnabled = aEnabled;
	}

	/**
	 * Makes the event for the main view; null while it shows no model.
	 */
	private IDocMouseEvent toDocEvent(MouseEvent aEvent) {
		// An event whose source is not a Canvas is taken to be for the main view.
		Canvas canvas = aEvent.getComponent() instanceof Canvas ? (Canvas) aEvent.getComponent()
				: SeeMeContextFactory.getContext().getMainView();
		// With no canvas or model, neither the layers nor the controller get the event.
		if (canvas == null || canvas.getModel() == null) {
			return null;
		}
		return new DocMouseEvent(aEvent, canvas, canvas.getModel());
	}

	/**
	 * Hands the event to the visible layers, the highest priority first, until one consumes it,
	 * and then to the controller.
	 *
	 * @param aFirst a layer that gets the event before all others, or null
	 * @return the layer that consumed the event, or null
	 */
	private CanvasLayer<? extends LayerComponent> dispatch(MouseEvent aEvent, CanvasLayer<? extends LayerComponent> aFirst,
			BiConsumer<CanvasLayer<? extends LayerComponent>, IDocMouseEvent> aLayerHandler,
			BiConsumer<Controller, IDocMouseEvent> aControllerHandler) {
		IDocMouseEvent e = toDocEvent(aEvent);
		if (e == null) {
			return null;
		}
		CanvasLayer<? extends LayerComponent> consumer = null;
		// The layer gets the event first only while it is visible and still in one of the lists. A
		// layer hidden or removed since the press is not asked.
		if (aFirst != null && aFirst.isVisible() && (layers.contains(aFirst) || layersBehindCanvas.contains(aFirst))) {
			aLayerHandler.accept(aFirst, e);
			consumer = e.isConsumed() ? aFirst : null;
		}
		if (consumer == null) {
			// The first layer is skipped here, so it is never asked twice.
			consumer = toLayers(layers, aFirst, e, aLayerHandler);
		}
		if (consumer == null) {
			consumer = toLayers(layersBehindCanvas, aFirst, e, aLayerHandler);
		}
		if (consumer == null) {
			// The controller gets only events that no layer consumed.
			aControllerHandler.accept(SeeMeContextFactory.getContext().getController(), e);
		}
		return consumer;
	}

	private void dispatch(MouseEvent aEvent, BiConsumer<CanvasLayer<? extends LayerComponent>, IDocMouseEvent> aLayerHandler,
			BiConsumer<Controller, IDocMouseEvent> aControllerHandler) {
		dispatch(aEvent, null, aLayerHandler, aControllerHandler);
	}

	/** @return the layer that consumed the event, or null */
	private static CanvasLayer<? extends LayerComponent> toLayers(List<CanvasLayer<? extends LayerComponent>> aLayers,
			CanvasLayer<? extends LayerComponent> aSkip, IDocMouseEvent e,
			BiConsumer<CanvasLayer<? extends LayerComponent>, IDocMouseEvent> aHandler) {
		// Backwards, so the highest priority layer, painted last and on top, is asked first.
		for (int i = aLayers.size() - 1; i >= 0; i--) {
			CanvasLayer<? extends LayerComponent> layer = aLayers.get(i);
			if (layer != aSkip && layer.isVisible()) {
				aHandler.accept(layer, e);
				if (e.isConsumed()) {
					return layer;
				}
			}
		}
		return null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		dispatch(e, CanvasLayer::mouseClicked, Controller::mouseClicked);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// A drag held back from an earlier gesture is dropped, not handed on after this press.
		filteredDrag = null;
		filterTimer.stop();
		// This is null when the controller got the press, or when there is no model.
		pressedLayer = dispatch(e, null, CanvasLayer::mousePressed, Controller::mousePressed);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// the last drag left out by the filter goes first, so the release finds its position
		handOnFilteredDrag();
		// pressedLayer must still be set here, since the drag handed on above also goes to it
		// first.
		dispatch(e, pressedLayer, CanvasLayer::mouseReleased, Controller::mouseReleased);
		pressedLayer = null;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		dispatch(e, CanvasLayer::mouseEntered, Controller::mouseEntered);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		dispatch(e, CanvasLayer::mouseExited, Controller::mouseExited);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		long now = System.currentTimeMillis();
		// Drags at 0, 5, 12 and 25 ms: 0 passes. 5 is held back and replaced by 12. 25 passes and
		// 12 is dropped.
		if (filterTempEnabled && now - lastDragTime < FILTER_INTERVAL_MS) {
			filteredDrag = e;
			// Restarted on every held-back drag, so it fires only once the drags pause for the
			// interval.
			filterTimer.restart();
			return;
		}
		// A drag that passes makes the held-back one stale, so that one is dropped. The timer may
		// still fire, but then finds nothing.
		filteredDrag = null;
		lastDragTime = now;
		dispatch(e, pressedLayer, CanvasLayer::mouseDragged, Controller::mouseDragged);
	}

	/** Hands on the drag event the filter holds back, if any. */
	private void handOnFilteredDrag() {
		// Stopped first, so a pending fire cannot hand the same drag on later.
		filterTimer.stop();
		if (filteredDrag != null) {
			MouseEvent drag = filteredDrag;
			// Cleared before dispatching, so the drag is handed on at most once.
			filteredDrag = null;
			// This counts as handed on, so the next drags are measured from now.
			lastDragTime = System.currentTimeMillis();
			dispatch(drag, pressedLayer, CanvasLayer::mouseDragged, Controller::mouseDragged);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		dispatch(e, CanvasLayer::mouseMoved, Controller::mouseMoved);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		dispatch(e, CanvasLayer::mouseWheelMoved, Controller::mouseWheelMoved);
	}
}
