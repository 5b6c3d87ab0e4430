/*
 * On each opened model, scans all its elements and activates the image profile at the first one
 * that has an image. A model without images leaves the view profile as it is, and the other
 * notifications do nothing.
 */
package tordalor.profiles.image;

import seeme.commons.model.IModel;
import seeme.gui.SeeMeModel;
import seeme.gui.event.OpenedModelListListener;
import seeme.model.structure.Element;

/**
 * Activates the image profile when a model is opened that has elements with images.
 */
public class ProfileActivationCheckOnLoad implements OpenedModelListListener {

    @Override
    public void modelOpened(SeeMeModel aSeeMeModel) {
        for (Element element : aSeeMeModel.getModel().getAllElements()) {
            if (ImageProfileUtils.isAffected(element)) {
                ImageProfileUtils.activate();
                // One element with an image is enough, so the rest of the model is not scanned.
                return;
            }
        }
    }

    @Override
    public void changeCurrentModel(SeeMeModel aSeeMeModel) {
    }

    @Override
    public void internalModelChanged(SeeMeModel aSeeMeModel, IModel aPrevious) {
    }

    @Override
    public void modelSaved(SeeMeModel aSeeMeModel) {
    }

    @Override
    public void modelClosed(SeeMeModel aSeeMeModel) {
    }

    @Override
    public void prepareModelSave(SeeMeModel aSeeMeModel) {
    }
}
