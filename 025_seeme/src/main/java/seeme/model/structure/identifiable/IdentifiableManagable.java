package seeme.model.structure.identifiable;

/**
 * Hands out ids and UUIDs to {@link Identifiable}s and finds them again.
 */
public interface IdentifiableManagable {

    /** Gives the identifiable a free id and remembers it. */
    void registerIdentifiable(Identifiable i);

    /**
     * Looks up by the numeric id handed out at registration.
     */
    Identifiable getIdentifiable(long id);

    /**
     * Looks up by the UUID, as registered through registerUUID.
     */
    Identifiable getIdentifiable(String aUUID);

    /** Forgets the identifiable; returns it, or null if it had no id. */
    Identifiable removeIdentifiable(Identifiable i);

    /** Marks the last id handed out, see {@link #removeIdentifiablesAfterLastID()}. */
    void storeLastID();

    /** Forgets every identifiable registered after the last {@link #storeLastID()}. */
    void removeIdentifiablesAfterLastID();

    /** Registers the identifiable under its UUID (a new one if it has none) and returns it. */
    String registerUUID(Identifiable anIdentifiable);
}
