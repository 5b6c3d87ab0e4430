package seeme.canvas;

import java.awt.geom.Point2D;

import seeme.model.structure.Element;

/**
 * Creates or edits the link of an element in a dialog.
 */
public interface ILinkChanger {

	/**
	 * Lets the user edit the link of the element, or add a new one.
	 *
	 * @param aElement the element (or its link text container)
	 * @param aPosition document position of the invoking click, where a new link text is placed
	 */
	void modifyLink(Element aElement, Point2D.Double aPosition);
}
