package seeme.model.structure.attributeable;

/**
 * Turns attribute text of the form "key:value" into a {@link Specifing}: a link for the key LINK
 * (see {@link LinkParser}), a standard attribute for a standard key, a SeeMe attribute otherwise.
 */
public class SpecificationParser extends AttributeParser {
    private static final long serialVersionUID = -8470185945006862818L;

    public SpecificationParser() {
        super();
    }

    /**
     * @param content the attribute text, "key:value"
     * @return the new attribute, not yet held by any component
     * @throws AttributeParsingException if the text has no key or the link cannot be read
     */
    public Specifing parse(String content) throws AttributeParsingException {
        if (content == null) {
            throw new AttributeParsingException("Kein Attribut angegeben.");
        }
        int i = content.indexOf(':');
        // A result of -1 (no colon) or 0 (empty key before the colon) is rejected.
        if (i <= 0) {
            throw new AttributeParsingException("Attribut ohne Schl\u00fcssel: " + content);
        }
        // The split is at the first colon, so "a:b:c" gives key "a" and value "b:c". Only the key
        // is trimmed.
        String key = content.substring(0, i).trim();
        String value = content.substring(i + 1);
        // Leaves the parser state as if the key and colon were consumed.
        setLastTerminal(':');
        setRestString(value);
        if (AttributeTypes.isLink(key)) {
            // The link is returned without a container and without going through the key/type
            // choice below.
            return new LinkParser().mainParsing(value);
        }
        Specifing spec = AttributeTypes.isStandardAttribute(key) ? new StandardSpecification()
                : new StandardSpecification(AttributeTypes.SEEMEATTRIBUTE);
        spec.setKey(key);
        spec.setValue(value);
        return spec;
    }
}
