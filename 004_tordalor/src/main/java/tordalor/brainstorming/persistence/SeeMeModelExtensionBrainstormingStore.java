/*
 * Stores the model's brainstorming data as a single JSON string in a persistent extension of the
 * model's canvas component. load and persist convert the data through JSONUtils under one key, and
 * clear empties the whole extension.
 */
package tordalor.brainstorming.persistence;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeModel;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.extensible.Extensible;

import tordalor.brainstorming.ISeeMeBrainstormingStore;
import tordalor.brainstorming.util.JSONUtils;

public class SeeMeModelExtensionBrainstormingStore implements ISeeMeBrainstormingStore {

  private static final Logger LOGGER = Logger
      .getLogger(SeeMeModelExtensionBrainstormingStore.class);
  private static final String EXTENSION_NAME = "BRAINSTORMINGS-2.0";

  private static final String DATA = "data";
  private SeeMeModel seeMeModel;

  public SeeMeModelExtensionBrainstormingStore(SeeMeModel seeMeModel) {
    Validate.notNull(seeMeModel);
    this.seeMeModel = seeMeModel;
  }

  @Override
  public ModelBrainstormingData load(SeeMeModel model) {
    ElementExtension extension = getElementExtension();
    return JSONUtils.deserialize(extension.getValue(DATA), ModelBrainstormingData.class);
  }

  @Override
  public void clear(SeeMeModel model) {
    this.getElementExtension().clear();
  }

  @Override
  public void persist(ModelBrainstormingData data) {
    String json = JSONUtils.serialize(data);
    LOGGER.debug(json);
    // Serializing and logging happen even for null data, but only non-null data replaces the
    // stored string, so persisting null keeps the previous value.
    if (data != null) {
      this.getElementExtension().putValue(DATA, json);
    }
  }

  private ElementExtension getElementExtension() {
    // The extension is looked up again on every call instead of being cached, so each operation
    // sees the canvas component's current extension.
    Extensible extensible = seeMeModel.getModel().getCanvasConnector().getExtensibleComponent();
    return extensible.getPersistentElementExtension(EXTENSION_NAME);
  }

}
