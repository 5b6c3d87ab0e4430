package seeme.model.structure.identifiable;

/**
 * Something that a model can find again by its numeric id or its UUID.
 */
public interface Identifiable {

    /** The id handed out by the model's identifiable manager, or null if none was. */
    Long getID();

    /**
     * The id is a Long so that null can mean none has been handed out.
     */
    void setID(Long id);

    /** Whether an id has been handed out yet. */
    boolean hasID();

    /** The UUID, or null if none is set yet. */
    String getUUID();

    /** Sets the UUID, e.g. to the id of an imported element. */
    void setUUID(String uuid);
}
