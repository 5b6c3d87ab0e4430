package seeme.gui.event;

import java.util.EventListener;

import seeme.commons.model.IModel;
import seeme.gui.SeeMeModel;

/**
 * Hears which open model has the focus.
 */
public interface ModelFocusListener extends EventListener {

    /**
     * The model got the focus.
     */
    void modelFocused(SeeMeModel aNext);

    /**
     * The structure model inside the open model was replaced (e.g. by undo).
     *
     * @param aModel the open model
     * @param aPrevious the structure model it held before
     * @param aFocussed whether the open model has the focus
     */
    void modelReplaced(SeeMeModel aModel, IModel aPrevious, boolean aFocussed);
}
