package seeme.model.structure.attributeable;

import seeme.model.structure.TextContainer;

/**
 * A plain key/value attribute. Standard keys (see {@link AttributeTypes}) are their own type and
 * show their value; any other key is a SeeMe attribute, which shows "key:value".
 */
public class StandardSpecification implements Specifing {
    private static final long serialVersionUID = -1139826394051599017L;

    /**
     * Both start empty, so a fresh attribute's content is ":".
     */
    private String key = "";
    private String value = "";
    /** Set for attributes whose type is not their key. */
    private String type;
    private TextContainer display;
    private Attributeable myContainer;

    public StandardSpecification() {
    }

    /** An attribute of the given type, independent of its key. */
    protected StandardSpecification(String type) {
        this.type = type;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getType() {
        // With no fixed type, the type follows the key, so setKey also changes the type.
        return type != null ? type : key;
    }

    @Override
    public String getText() {
        // A SeeMe attribute with key "prio" and value "high" shows "prio:high"; a standard one
        // shows just "high".
        return AttributeTypes.isSeemeAttribute(getType()) ? getContent() : getValue();
    }

    @Override
    public String getContent() {
        return getKey() + ":" + getValue();
    }

    @Override
    public TextContainer getDisplay() {
        return display;
    }

    @Override
    public void setDisplay(TextContainer display) {
        this.display = display;
    }

    @Override
    public boolean hasDisplay() {
        return display != null;
    }

    @Override
    public Attributeable getMyContainer() {
        return myContainer;
    }

    @Override
    public void setMyContainer(Attributeable container) {
        this.myContainer = container;
    }

    @Override
    public String toString() {
        return getContent();
    }
}
