package seeme.model.structure.attributeable;

import java.io.Serializable;

/**
 * Former result type of the attribute parsers; no longer made, kept so that the parser's
 * serialized form still reads.
 */
public class AttributeComposite implements Serializable {
    /**
     * Keep this serialVersionUID so that stored forms still deserialize.
     */
    private static final long serialVersionUID = 4716238734599103121L;
}
