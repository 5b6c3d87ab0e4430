package seeme.gui.event;

import seeme.commons.model.IModel;
import seeme.commons.model.event.ModelChangeListener;
import seeme.gui.SeeMeModel;

/**
 * Follows the focused model: the given listener hears the changes of whichever model has the
 * focus. Register the tracer at the event center and {@link #release()} it when done.
 */
public class FocusTracer implements ModelFocusListener {

    /**
     * Listener of the changes of the focused model.
     */
    public interface TracingModelChangeListener extends ModelChangeListener {
    }

    private final TracingModelChangeListener listener;
    private IModel tracedModel;

    public FocusTracer(TracingModelChangeListener aListener) {
        listener = aListener;
    }

    @Override
    public void modelFocused(SeeMeModel aNext) {
        trace(aNext.getModel());
    }

    @Override
    public void modelReplaced(SeeMeModel aModel, IModel aPrevious, boolean aFocussed) {
        // A replaced model in an unfocused tab is ignored. In the focused tab the listener moves
        // to the new structure model.
        if (aFocussed) {
            trace(aModel.getModel());
        }
    }

    /**
     * Stops listening to the traced model.
     */
    public void release() {
        trace(null);
    }

    /**
     * The old model is left before the new one is joined, so the listener hears only one model at
     * a time; null only leaves.
     */
    private void trace(IModel aModel) {
        if (tracedModel != null) {
            tracedModel.removeChangeListener(listener);
        }
        tracedModel = aModel;
        if (tracedModel != null) {
            tracedModel.addChangeListener(listener);
        }
    }
}
