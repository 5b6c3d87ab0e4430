package seeme.gui.event;

/**
 * Tells interested parties of changes to the open models: which model has the focus, and models
 * opened, saved, closed or replaced.
 */
public interface IEventCenter {

    void addModelFocusListener(ModelFocusListener aListener);

    /**
     * A FocusTracer removed here must also be released, or it keeps listening to its traced model.
     */
    void removeModelFocusListener(ModelFocusListener aListener);

    void addOpenedModelListListener(OpenedModelListListener aListener);

    void removeOpenedModelListListener(OpenedModelListListener aListener);
}
