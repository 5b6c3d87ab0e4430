package seeme.commons.model;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;

/**
 * <p>
 * Description:
 * </p>
 * <p>
 * Represents an Element in the model
 * </p>
 */
public interface IElement extends Serializable {

	/**
	 * Returns the type of the element
	 *
	 * @return
	 */
	String getType();

	/**
	 * Returns the UUID of the element
	 *
	 * @return
	 */
	String getUUID();

	/**
	 * Returns the ID of the element
	 *
	 * @return
	 */
	Long getID();

	/**
	 * Returns the position on the x-axis.
	 *
	 * @return
	 */
	double getX();

	/**
	 * Returns the width of the element.
	 *
	 * @return
	 */
	double getWidth();

	/**
	 * Returns the position on the y-axis.
	 *
	 * @return
	 */
	double getY();

	/**
	 * Returns the height of the elements.
	 *
	 * @return
	 */
	double getHeight();

	/**
	 * Returns the position of the element.
	 *
	 * @return
	 */
	Point2D.Double getPosition();

	/**
	 * Returns the depth of the element.
	 *
	 * @return
	 */
	int getDepth();

	/**
	 * Returns the depth of the color.
	 *
	 * @return
	 */
	int getColorDepth();

	/**
	 * Returns true, if the element is transparent.
	 *
	 * @return
	 */
	boolean isTransparent();

	/**
	 * Returns the parent of the element.
	 *
	 * @return
	 */
	IElement getParent();

	/**
	 * Returns the relations of the element.
	 *
	 * @return
	 */
	List<? extends IRelation> getRelations();

	/**
	 * Draws the element.
	 *
	 * @param transform
	 * @param graphic
	 * @param profile
	 */
	void draw(Transformation transform, Graphics2D graphic, IProfile profile);

	/**
	 * Returns the shape of the element.
	 *
	 * @param transform
	 * @return
	 */
	Shape getShape(Transformation transform);

	/**
	 * Returns true if the element has one or more names.
	 *
	 * @return
	 */
	boolean hasName();

	/**
	 * Returns the names of the element as a single string.
	 *
	 * @return
	 */
	String getNameString();

	/**
	 * Returns the model of the element.
	 *
	 * @return
	 */
	IModel getModel();

}
