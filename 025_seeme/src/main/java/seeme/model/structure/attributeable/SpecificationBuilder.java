package seeme.model.structure.attributeable;

/**
 * Creates empty attributes for an {@link Attributeable}; key and value are set by the caller.
 */
public class SpecificationBuilder {

    /**
     * Only the static factories are used; no instances are made.
     */
    private SpecificationBuilder() {
    }

    /** An attribute with a standard key (see {@link AttributeTypes#isStandardAttribute(String)}). */
    public static Specifing createStandardSpecification(Attributeable container) {
        // Key and value start as "". The type follows whatever key the caller sets.
        Specifing spec = new StandardSpecification();
        spec.setMyContainer(container);
        return spec;
    }

    /** A free attribute, of type SEEMEATTRIBUTE, which shows "key:value". */
    public static Specifing createSeeMeAttribute(Attributeable container) {
        // The type stays SEEMEATTRIBUTE whatever key is set, so the text shows "key:value".
        Specifing spec = new StandardSpecification(AttributeTypes.SEEMEATTRIBUTE);
        spec.setMyContainer(container);
        return spec;
    }
}
