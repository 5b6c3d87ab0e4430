package seeme.model.structure.attributeable;

/**
 * A link attribute: a name shown in the text container, the destination (file or URL) and,
 * optionally, the application that opens it. Its content reads
 * <CODE>LINK:(LINK_NAME:name;LINK_APPLICATION:application;LINK_URL:destination)</CODE>.
 */
public class LinkSpecification extends StandardSpecification {
    private static final long serialVersionUID = 2981606548315566427L;

    private String linkname;
    private String application;
    private String destination;

    public LinkSpecification(String linkname, String destination) {
        // With a null application, getValue() leaves out the LINK_APPLICATION part.
        this(linkname, null, destination);
    }

    public LinkSpecification(String linkname, String application, String destination) {
        // Type and key are both LINK, whatever the caller sets later.
        super(AttributeTypes.LINK);
        setKey(AttributeTypes.LINK);
        this.linkname = linkname;
        this.application = application;
        this.destination = destination;
    }

    public String getLinkname() {
        return linkname;
    }

    /** The application to open the destination with, or null. */
    public String getApplication() {
        return application;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    /** The link's name. */
    @Override
    public String getText() {
        return linkname;
    }

    /** The parenthesised part after "LINK:". */
    @Override
    public String getValue() {
        StringBuilder sb = new StringBuilder("(");
        // For name "Docs", destination "a.html" and no application this gives "(" + LINK_NAME +
        // ":Docs;" + LINK_URL + ":a.html)".
        sb.append(AttributeTypes.LINK_NAME).append(':').append(linkname).append(';');
        if (application != null) {
            sb.append(AttributeTypes.LINK_APPLICATION).append(':').append(application).append(';');
        }
        sb.append(AttributeTypes.LINK_URL).append(':').append(destination).append(')');
        return sb.toString();
    }

    /** Takes name, application and destination from the parenthesised form of {@link #getValue()}. */
    @Override
    public void setValue(String value) {
        try {
            // All three fields change together and only after a successful parse. On failure they
            // stay as they were and the checked parse error is rethrown unchecked.
            LinkSpecification parsed = new LinkParser().mainParsing(value);
            linkname = parsed.linkname;
            application = parsed.application;
            destination = parsed.destination;
        } catch (AttributeParsingException e) {
            throw new IllegalArgumentException("no link: " + value, e);
        }
    }
}
