package tordalor.som;

import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.attributeable.Specifing;

/**
 * A value (alignment, font style, ...) has a type SOM does not support; names the specifications
 * concerned.
 */
public class SOMTypesException extends SOMException {
    private static final long serialVersionUID = 2297409245066712570L;

    /**
     * Starts empty and is filled after construction; keeps order and duplicates.
     */
    private final List<Specifing> badSpecifications = new ArrayList<Specifing>();

    public SOMTypesException(String aMessage) {
        super(aMessage);
    }

    /**
     * Adds a specification to those concerned.
     */
    public void addSpecification(Specifing aSpecification) {
        badSpecifications.add(aSpecification);
    }

    /**
     * Returns the live list, not a copy; changes made through it show in the exception.
     */
    public List<Specifing> getBadSpecifications() {
        return badSpecifications;
    }
}
