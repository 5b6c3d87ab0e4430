/*
 * Loads, clears and persists the brainstorming data of a SeeMe model.
 */
package tordalor.brainstorming;

import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.BrainstormingPrompt;
import seeme.brainstorming.BrainstormingTopic;
import seeme.gui.SeeMeModel;

public interface ISeeMeBrainstormingStore {

    ModelBrainstormingData load(SeeMeModel model);

    void clear(SeeMeModel model);

    void persist(ModelBrainstormingData data);

    /**
     * Plain holder of one model's data: arrays of topics, cards and prompts, plus string
     * properties that each carry an id, a name and a value.
     */
    static class ModelBrainstormingData {
        public BrainstormingTopic[] topics;
        public BrainstormingCard[] cards;
        public BrainstormingPrompt[] prompts;
        public ObjectProperty[] properties;
    }

    static class ObjectProperty {
        public String id;
        public String name;
        public String value;
    }

}
