package seeme.canvas.editor;

import javax.swing.JComponent;

import seeme.model.structure.Element;

/**
 * A service (registered under {@link #SERVICE_NAME}) that adds items to the context menu of the
 * canvas.
 */
public interface IPopupPlugIn {

	/**
	 * The fully qualified name of this interface.
	 */
	String SERVICE_NAME = IPopupPlugIn.class.getName();

	/**
	 * Adds the plug-in's items to the menu.
	 *
	 * @param aElement the element the menu is opened on
	 * @param aTool the current tool (see {@link seeme.commons.canvas.Constant})
	 * @param aPopupMenu the menu
	 */
	void buildCanvasPopupMenu(Element aElement, short aTool, JComponent aPopupMenu);
}
