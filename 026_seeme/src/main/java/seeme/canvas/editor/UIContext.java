package seeme.canvas.editor;

import java.awt.Point;

import seeme.canvas.Canvas;
import seeme.canvas.event.IDocMouseEvent;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * What a canvas action works on: the element and click that opened a menu, and the canvas and
 * model. The values are read when the action runs.
 */
public interface UIContext {

	/** @return the element the action works on */
	Element getElement();

	/** @return the mouse event that opened the menu */
	IDocMouseEvent getInvokingClick();

	/** @return the view position of the menu */
	Point getPoint();

	/**
	 * The canvas the menu was opened on.
	 */
	Canvas getCanvas();

	/**
	 * The model of the element. Its message controller and undo steps are used by the actions.
	 */
	Model getModel();
}
