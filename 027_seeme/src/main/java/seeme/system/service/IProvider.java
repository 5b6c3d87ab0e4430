package seeme.system.service;

/**
 * Provider um eine Komponente zu erzeugen.
 *
 * @param <T> Komponentenklasse
 */
public interface IProvider<T> {
    /**
     * Erstellt eine neue Komponente.
     *
     * @return generierte Komponente.
     */
    T create();

    /**
     * Redeclared so that implementations take equality into account, so providers can be compared
     * or used as keys.
     */
    @Override
    boolean equals(Object anObject);
}
