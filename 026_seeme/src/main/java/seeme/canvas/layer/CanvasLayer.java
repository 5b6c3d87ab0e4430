package seeme.canvas.layer;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.layer.ILayer;

/**
 * A layer of components over (or under) the model of the main view. The
 * {@link seeme.canvas.LayerManager} paints the visible layers by priority and hands them the mouse
 * events before the current tracker gets them. The layer hands each event to its enabled
 * components under the mouse, the topmost first; a component that is not permeable consumes it.
 * A component that consumed a press gets the following drags and the release wherever the mouse
 * is; a permeable one that does not consume them lets them go on (to a tracker it installed).
 *
 * @param <T> the type of the components
 */
public class CanvasLayer<T extends LayerComponent> implements ILayer<T> {

	/**
	 * If true, the components are placed (hit) in view (pixel) coordinates of the canvas; they
	 * still get the view's transformation to paint document shapes; otherwise they are placed in
	 * document coordinates.
	 */
	protected boolean viewCoordinateSystem = false;

	/** Components in paint order: the last one is painted on top. */
	private final CopyOnWriteArrayList<T> components = new CopyOnWriteArrayList<T>();
	private String name;
	private int priority;
	private boolean visible = true;
	private boolean printed = true;
	/** The component that consumed the last press, until the release. */
	private T pressedComponent;

	public CanvasLayer() {
	}

	/**
	 * @param priority layers of higher priority are painted over and get the events before those of
	 *            lower priority
	 */
	public CanvasLayer(int priority) {
		this.priority = priority;
	}

	@Override
	public void addLayerComponent(T aLayerComponent) {
		// a component already in the layer stays once (removeLayerComponent takes it out)
		components.addIfAbsent(aLayerComponent);
	}

	/** Adds the component directly below the given one, or on top if that is not in the layer. */
	public void addLayerComponentBefore(T aLayerComponent, T aRelative) {
		int index = components.indexOf(aRelative);
		// indexOf gives -1 if aRelative is absent, and the component is then appended, which puts
		// it on top.
		components.add(index < 0 ? components.size() : index, aLayerComponent);
	}

	@Override
	public void removeLayerComponent(T aLayerComponent) {
		components.remove(aLayerComponent);
	}

	/**
	 * Removes the components of a type.
	 *
	 * @param aType the type
	 * @param aExactClass if true only components of exactly that class, else also of its subclasses
	 */
	public void removeLayerComponents(Class<?> aType, boolean aExactClass) {
		// The iterator of a CopyOnWriteArrayList works on a snapshot, so removing during the loop
		// does not throw.
		for (T c : components) {
			if (aExactClass ? c.getClass() == aType : aType.isInstance(c)) {
				components.remove(c);
			}
		}
	}

	/** @return the components in paint order (a live view) */
	public List<T> getAllComponents() {
		// Changes to this list change the layer; iterations over it see a snapshot.
		return components;
	}

	/** Removes all components. */
	public void clear() {
		components.clear();
	}

	/** Paints all components in their order. */
	@Override
	public void paint(Graphics2D aGraphics, Transformation aTransformation) {
		for (T c : components) {
			c.paint(aGraphics, aTransformation);
		}
	}

	/** @return the event position in the coordinates of this layer */
	protected Point2D getClickedPoint(IDocMouseEvent e) {
		if (viewCoordinateSystem) {
			// The original point is the event position in view pixels.
			return new Point2D.Double(e.getOriginalPoint().getX(), e.getOriginalPoint().getY());
		}
		return e.getPoint();
	}

	/**
	 * Hands the event to the enabled components under the mouse, the topmost first, until one
	 * consumes it; one that is not permeable always does.
	 *
	 * @return the component that consumed the event, or null
	 */
	private T dispatch(IDocMouseEvent e, BiConsumer<T, IDocMouseEvent> aHandler) {
		Point2D p = getClickedPoint(e);
		// A snapshot, so handlers may add or remove components while the event is dispatched.
		T[] all = components.toArray(newArray());
		// From the end down, because the last component is painted on top.
		for (int i = all.length - 1; i >= 0; i--) {
			T c = all[i];
			if (c.isEnabled() && c.isHit(p)) {
				aHandler.accept(c, e);
				// A permeable component can still consume the event itself.
				if (!c.isPermeable()) {
					e.consume();
				}
				// An unconsumed event goes on to the next component below.
				if (e.isConsumed()) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Hands the event to the component that took the press, or else to those under the mouse. If
	 * that component has left the layer meanwhile (rebuilt by its press), the layer still
	 * consumes the gesture.
	 */
	private void dispatchAfterPress(IDocMouseEvent e, BiConsumer<T, IDocMouseEvent> aHandler) {
		T c = pressedComponent;
		// The component may have left the layer since its press, for example when the press
		// rebuilt the layer.
		if (c != null && components.contains(c)) {
			aHandler.accept(c, e);
			if (!c.isPermeable()) {
				e.consume();
			}
		} else if (c != null) {
			// The layer consumes the gesture so that it does not fall through to the tracker
			// halfway.
			e.consume();
		} else {
			dispatch(e, aHandler);
		}
	}

	@SuppressWarnings("unchecked")
	private T[] newArray() {
		// The erasure of T is LayerComponent, so a LayerComponent array passes for T[].
		return (T[]) new LayerComponent[0];
	}

	public void mouseClicked(IDocMouseEvent e) {
		dispatch(e, LayerComponent::mouseClicked);
	}

	public void mousePressed(IDocMouseEvent e) {
		// Null if no component consumed the press; later drags and the release are then dispatched
		// by position.
		pressedComponent = dispatch(e, LayerComponent::mousePressed);
	}

	public void mouseReleased(IDocMouseEvent e) {
		dispatchAfterPress(e, LayerComponent::mouseReleased);
		// Reset after every release, so the next gesture starts without a pressed component.
		pressedComponent = null;
	}

	public void mouseDragged(IDocMouseEvent e) {
		// Drags keep the pressed component; only the release clears it.
		dispatchAfterPress(e, LayerComponent::mouseDragged);
	}

	public void mouseMoved(IDocMouseEvent e) {
		dispatch(e, LayerComponent::mouseMoved);
	}

	/** The components do not take wheel events; subclasses may. */
	public void mouseWheelMoved(IDocMouseEvent e) {
	}

	/** Called when the mouse enters the canvas; subclasses may react. */
	public void mouseEntered(IDocMouseEvent e) {
	}

	/** Called when the mouse leaves the canvas; subclasses may react. */
	public void mouseExited(IDocMouseEvent e) {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** @return whether the layer is painted when the model is printed or exported */
	public boolean isPrinted() {
		return printed;
	}

	public void setPrinted(boolean printed) {
		this.printed = printed;
	}

	public boolean isViewCoordinateSystem() {
		return viewCoordinateSystem;
	}

	public void setViewCoordinateSystem(boolean viewCoordinateSystem) {
		this.viewCoordinateSystem = viewCoordinateSystem;
	}
}
