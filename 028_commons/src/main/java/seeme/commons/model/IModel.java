package seeme.commons.model;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IView;
import seeme.commons.model.event.ModelChangeListener;
import seeme.commons.model.message.IMessageController;
import seeme.commons.model.message.IMessageFactory;
import seeme.commons.profile.IProfile;

/**
 * Central model interface: owns the elements, the message controller and factory, the attached
 * views and the change listeners. It is serializable, so implementations must keep their state
 * serializable as well. Drawing and repaint go through it, and selection queries return elements
 * of this model only, as the element lists from getAllElements.
 */
public interface IModel extends Serializable {

	/**
	 * Returns the name of the model.
	 *
	 * @return
	 */
	String getName();

	/**
	 * Sets the name of the modell.
	 *
	 * @param name
	 */
	void setName(String name);

	/**
	 * Returns the native name of the model.
	 *
	 * @return
	 */
	String getNativeName();

	/**
	 * Returns the message controller of the model.
	 *
	 * @return
	 */
	IMessageController getMessageController();

	/**
	 * Returns all elements of the model.
	 *
	 * @return
	 */
	List<? extends IElement> getAllElements();

	/**
	 * Draws the model.
	 *
	 * @param graphics
	 * @param transform
	 * @param profile
	 * @param r
	 */
	void draw(Graphics2D graphics, Transformation transform, IProfile profile, Rectangle r);

	/**
	 * Repaints the whole model.
	 */
	void repaint();

	/**
	 * Repaints only the passed area.
	 *
	 * @param area
	 */
	void repaint(Rectangle area);

	/**
	 * Returns the bounds of the model.
	 *
	 * @return
	 */
	Rectangle2D.Double getBounds();

	/**
	 * Fires a model changed event.
	 */
	void fireModelChanged();

	/**
	 * Removes a model change listener.
	 *
	 * @param listener
	 */
	void removeChangeListener(ModelChangeListener listener);

	/**
	 * Adds a model change listener.
	 *
	 * @param listener
	 */
	void addChangeListener(ModelChangeListener listener);

	/**
	 * Returns the message factory of the model.
	 *
	 * @return
	 */
	IMessageFactory getMessageFactory();

	/**
	 * Adds a view to the model.
	 *
	 * @param view
	 */
	void addView(IView view);

	/**
	 * Removes the view from the model.
	 *
	 * @param view
	 * @return
	 */
	boolean removeView(IView view);

	/**
	 * Returns the view.
	 *
	 * @param viewType
	 * @return
	 */
	<T extends IView> T getView(Class<T> viewType);

	/**
	 * Empties the list of selected elements and repaints the model.
	 */
	void deselectElements();

	/**
	 * Returns all selected elements.
	 *
	 * @return List
	 */
	List<? extends IElement> getAllSelectedElements();

	/**
	 * Returns all elements which are on the point specified by the coordinates
	 *
	 * @param x x-coordinate position
	 * @param y y-coordinate position
	 * @return List of {@link IElement}
	 */
	List<? extends IElement> getAllElementOnTarget(double x, double y);

}
