package seeme.gui.event;

import java.util.EventListener;

import seeme.commons.model.IModel;
import seeme.gui.SeeMeModel;

/**
 * Hears of changes to the list of open models.
 */
public interface OpenedModelListListener extends EventListener {

    /** The model became the current one. */
    void changeCurrentModel(SeeMeModel aSeeMeModel);

    /** The structure model inside the open model was replaced. */
    void internalModelChanged(SeeMeModel aSeeMeModel, IModel aPrevious);

    /** The model was opened or created. */
    void modelOpened(SeeMeModel aSeeMeModel);

    /** The model was saved. */
    void modelSaved(SeeMeModel aSeeMeModel);

    /** The model was closed. */
    void modelClosed(SeeMeModel aSeeMeModel);

    /** The model is about to be saved; last chance to store data into it. */
    void prepareModelSave(SeeMeModel aSeeMeModel);
}
