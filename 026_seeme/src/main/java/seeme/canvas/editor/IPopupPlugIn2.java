package seeme.canvas.editor;

import javax.swing.JPopupMenu;

/**
 * A service (registered under its class name) that inserts actions into the context menu of the
 * canvas at a fixed place.
 */
public interface IPopupPlugIn2 {

	/**
	 * Inserts the plug-in's items.
	 *
	 * @param aMenu the menu
	 * @param aOnCanvas true for the menu of the empty canvas, false for that of an element
	 * @param aCtx what the actions work on
	 */
	void insert(JPopupMenu aMenu, boolean aOnCanvas, UIContext aCtx);
}
