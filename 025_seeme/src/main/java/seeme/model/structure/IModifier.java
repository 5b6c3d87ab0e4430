package seeme.model.structure;

import seeme.model.structure.attributeable.Specifing;

/**
 * A modifier carries a condition and an uncertainty, each a specification shown in a text
 * container of its own.
 */
public interface IModifier {

    /** Key of the condition specification. */
    String CONDITION = "CONDITION";

    /** Key of the uncertainty specification. */
    String UNCERTAINTY = "UNCERTAINTY";

    /**
     * @return the condition, <code>null</code> if there is none
     */
    Specifing getCondition();

    /**
     * Sets the condition text; an existing condition keeps its display and gets the new value.
     */
    void setCondition(String condition);

    /**
     * True exactly when getCondition gives a non-null specification.
     */
    boolean hasCondition();

    /**
     * @return the uncertainty, <code>null</code> if there is none
     */
    Specifing getUncertainty();

    /**
     * Sets the uncertainty text; an existing uncertainty keeps its display and gets the new value.
     */
    void setUncertainty(String uncertainty);

    /**
     * True exactly when getUncertainty gives a non-null specification.
     */
    boolean hasUncertainty();
}
