package seeme.model.structure;

import java.io.Serializable;

/**
 * Base of the managers a {@link Model} holds; a manager works on the elements of its model.
 */
public abstract class Manager implements Serializable {

    private static final long serialVersionUID = -2390157014584717437L;

    /**
     * Final, so a manager never changes to another model.
     */
    private final Model model;

    public Manager(Model model) {
        this.model = model;
    }

    /**
     * @return the model this manager belongs to
     */
    public Model getModel() {
        return model;
    }
}
