package seeme.commons.profile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

import javax.swing.JComponent;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.model.ITextContainer;

/**
 * <p>
 * Description:
 * </p>
 * <p>
 * An Interface to represent different profiles which manipulate various
 * properties of drawing orders.
 * </p>
 */
public interface IProfile {

	/**
	 * Profile types are bit values (1, 2, 4), so a single profile may combine several, e.g. 3 =
	 * view and export.
	 */
	public final static int TYPE_VIEW = 1;
	public final static int TYPE_EXPORT = 2;
	public final static int TYPE_PRINT = 4;

	/**
	 * Key under which profile parameters are stored. Use it with getParameters and restore.
	 */
	public final static String PROFILE_PARAMS = "profile_params";

	/**
	 * Identifies the template the profile came from. It must match IProfileProvider.getTemplateID.
	 */
	String getTemplateID();

	/**
	 * Opaque state that can be passed back to restore to rebuild this profile.
	 */
	Object getParameters();

	/**
	 * Restores a profile from the passed parameters.
	 *
	 * @param params
	 */
	IProfile restore(Object params);

	String getName();

	String getDescription();

	int getType();

	/**
	 * Each getter receives the default value and returns the value to use. A profile that changes
	 * nothing returns the default.
	 */
	Stroke getElementStroke(Stroke defaultStroke, Transformation transform, IElement element);

	Color getElementBorderColor(Color defaultColor, IElement element);

	/**
	 * should return a paint to be used for the instances of all element, which
	 * are instances of the same metaclass as the passed element otherwise
	 * returns null.
	 *
	 * @param src
	 * @param aMatrix
	 * @param element
	 * @return
	 */
	Paint getElementPaint(Paint src, Transformation aMatrix, IElement element);

	/**
	 * Lets a profile, for example one used for export or printing, skip selection highlighting for
	 * an element.
	 */
	boolean isSelectionPainted(IElement element);

	boolean isElementBorderPainted(IElement element);

	/**
	 * Returns the text color of the passed text.
	 *
	 * @param defaultColor
	 * @param text
	 * @return
	 */
	Color getTextColor(Color defaultColor, ITextContainer text);

	/**
	 * Creates a deep copy of the profile
	 *
	 * @return
	 * @throws RuntimeException
	 */
	IProfile createCopy() throws RuntimeException;

	/**
	 * Returns the profile customization panel.
	 *
	 * @return
	 */
	JComponent getCustomizePanel();

	/**
	 * Returns the text size to use for the passed text.
	 *
	 * @param size
	 * @param transform
	 * @param text
	 * @return
	 */
	double getTextSize(double size, Transformation transform, ITextContainer text);

	/**
	 * Draws the passed decoration.
	 *
	 * @param graphics
	 * @param element
	 * @param transform
	 * @param step
	 */
	void drawDecoration(Graphics2D graphics, IElement element, Transformation transform, DecorationStep step);

	/**
	 * Same default-in, value-out rule as the other style getters.
	 */
	Color getSelectionColor(Color defaultColor, IElement element);

	float getSelectionThickness(float thickness, IElement element);

}
