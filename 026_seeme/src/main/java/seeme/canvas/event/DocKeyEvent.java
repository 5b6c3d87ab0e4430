package seeme.canvas.event;

import java.awt.event.ActionEvent;

import seeme.canvas.Canvas;
import seeme.model.structure.Model;

/**
 * A key command of a canvas (for example Delete), with the canvas and its model.
 */
public class DocKeyEvent {

	private final ActionEvent actionEvent;
	private final Canvas canvas;
	private final Model model;

	/**
	 * @param actionEvent the action event of the key binding
	 * @param canvas the canvas the key was pressed on
	 * @param model the model shown in the canvas
	 */
	public DocKeyEvent(ActionEvent actionEvent, Canvas canvas, Model model) {
		// The references are kept as given; none is checked for null.
		this.actionEvent = actionEvent;
		this.canvas = canvas;
		this.model = model;
	}

	public ActionEvent getActionEvent() {
		return actionEvent;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public Model getModel() {
		return model;
	}
}
