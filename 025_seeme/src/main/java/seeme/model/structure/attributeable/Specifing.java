package seeme.model.structure.attributeable;

import java.io.Serializable;

import seeme.model.structure.TextContainer;

/**
 * One attribute of an element: a key with a value, held by an {@link Attributeable} and perhaps
 * shown by a text container.
 */
public interface Specifing extends Serializable {

    String getKey();

    /**
     * For some implementations the type follows the key, so changing the key can change the type.
     */
    void setKey(String key);

    String getValue();

    void setValue(String value);

    /** The attribute type: the key for standard attributes, else SEEMEATTRIBUTE or LINK. */
    String getType();

    /** The text a text container shows for the attribute. */
    String getText();

    /** The attribute as "key:value", the form the parser reads. */
    String getContent();

    /** The text container showing the attribute, or null. */
    TextContainer getDisplay();

    void setDisplay(TextContainer display);

    /**
     * Expected to agree with getDisplay() != null.
     */
    boolean hasDisplay();

    /** The component holding the attribute. */
    Attributeable getMyContainer();

    /**
     * Builders and parsers do not always set this; the caller does.
     */
    void setMyContainer(Attributeable container);
}
