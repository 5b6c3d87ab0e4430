package seeme.commons.canvas;

/**
 * The main view of a model, the canvas the user edits on (as opposed to the overview).
 */
public interface IMainView extends IView {
}
