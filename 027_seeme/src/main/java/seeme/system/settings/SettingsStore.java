package seeme.system.settings;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Zugriff auf Settings Store.
 * Dies ist eine abstrakte API, die für konkrete Realisationen implementiert werden muss.
 */
public interface SettingsStore {
    /**
     * Gibt an, ob ein Eintrag unterhalb dieses Knoten existiert.
     *
     * @param aKey welche existieren soll
     * @return {@code true} wenn der Eintrag existiert.
     */
    boolean hasValue(String aKey);

    /**
     * Löscht ein Key und Leaf.
     *
     * @param aKey welches gelöscht werden soll.
     */
    void remove(String aKey);

    /**
     * Liest einen der unter diesem Nodes gespeicherten verallgemeinerten Einträge
     *
     * @param aKey    Name des gesuchten Eintrages
     * @param aDefault Default, falls es keinen gespeicherten Eintrag gibt.
     * @return den gespeicherte Boolean-Eintrag zum Key oder sonst {@code aDefault}.
     */
    boolean getBoolean(String aKey, boolean aDefault);

    /**
     * Liest einen der unter diesem Nodes gespeicherten verallgemeinerten Einträge
     *
     * @param aKey    Name des gesuchten Eintrages
     * @param aDefault Default, falls es keinen gespeicherten Eintrag gibt.
     * @return den gespeicherte String-Eintrag zum Key oder sonst {@code aDefault}.
     */
    String get(String aKey, String aDefault);

    /**
     * Liest einen der unter diesem Nodes gespeicherten verallgemeinerten Einträge
     *
     * @param aKey    Name des gesuchten Eintrages
     * @param aDefault Default, falls es keinen gespeicherten Eintrag gibt.
     * @return den gespeicherte Array-Eintrag zum Key oder sonst {@code aDefault}.
     */
    String[] getArray(String aKey, String[] aDefault);

    /**
     * Liest einen der unter diesem Nodes gespeicherten verallgemeinerten Einträge
     *
     * @param aKey    Name des gesuchten Eintrages
     * @param aDefault Default, falls es keinen gespeicherten Eintrag gibt.
     * @return den gespeicherte Int-Eintrag zum Key oder sonst {@code aDefault}.
     */
    int getInt(String aKey, int aDefault);

    /**
     * Liest einen der unter diesem Nodes gespeicherten verallgemeinerten Einträge
     *
     * @param aKey    Name des gesuchten Eintrages
     * @param aDefault Default, falls es keinen gespeicherten Eintrag gibt.
     * @return den gespeicherte Long-Eintrag zum Key oder sonst {@code aDefault}.
     */
    long getLong(String aKey, long aDefault);

    /**
     * Liest einen der unter diesem Nodes gespeicherten verallgemeinerten Einträge
     *
     * @param aKey    Name des gesuchten Eintrages
     * @param aDefault Default, falls es keinen gespeicherten Eintrag gibt.
     * @return den gespeicherte Float-Eintrag zum Key oder sonst {@code aDefault}.
     */
    float getFloat(String aKey, float aDefault);

    /**
     * Liest einen der unter diesem Nodes gespeicherten verallgemeinerten Einträge
     *
     * @param aKey    Name des gesuchten Eintrages
     * @param aDefault Default, falls es keinen gespeicherten Eintrag gibt.
     * @return den gespeicherte Double-Eintrag zum Key oder sonst {@code aDefault}.
     */
    double getDouble(String aKey, double aDefault);

    /**
     * Liest einen der unter diesem Nodes gespeicherten verallgemeinerten Einträge
     *
     * @param aKey    Name des gesuchten Eintrages
     * @param aDefault Default, falls es keinen gespeicherten Eintrag gibt.
     * @return den gespeicherte Color-Eintrag zum Key oder sonst {@code aDefault}.
     */
    Color getColor(String aKey, Color aDefault);

    /**
     * Schreibt einem der unter diesem Nodes gespeicherten verallgemeinerten Einträge ab
     *
     * @param aKey   Name des gesuchten Eintrages
     * @param aValue neuer Eintrag
     */
    void putBoolean(String aKey, boolean aValue);

    /**
     * Schreibt einem der unter diesem Nodes gespeicherten verallgemeinerten Einträge ab
     *
     * @param aKey   Name des gesuchten Eintrages
     * @param aValue neuer Eintrag
     */
    void put(String aKey, String aValue);

    /**
     * Schreibt einem der unter diesem Nodes gespeicherten verallgemeinerten Einträge ab
     *
     * @param aKey   Name des gesuchten Eintrages
     * @param aValue neuer Eintrag
     */
    void putArray(String aKey, String[] aValue);

    /**
     * Schreibt einem der unter diesem Nodes gespeicherten verallgemeinerten Einträge ab
     *
     * @param aKey   Name des gesuchten Eintrages
     * @param aValue neuer Eintrag
     */
    void putInt(String aKey, int aValue);

    /**
     * Schreibt einem der unter diesem Nodes gespeicherten verallgemeinerten Einträge ab
     *
     * @param aKey   Name des gesuchten Eintrages
     * @param aValue neuer Eintrag
     */
    void putLong(String aKey, long aValue);

    /**
     * Schreibt einem der unter diesem Nodes gespeicherten verallgemeinerten Einträge ab
     *
     * @param aKey   Name des gesuchten Eintrages
     * @param aValue neuer Eintrag
     */
    void putFloat(String aKey, float aValue);

    /**
     * Schreibt einem der unter diesem Nodes gespeicherten verallgemeinerten Einträge ab
     *
     * @param aKey   Name des gesuchten Eintrages
     * @param aValue neuer Eintrag
     */
    void setColor(String aKey, Color aValue);

    /**
     * Schreibt einem der unter diesem Nodes gespeicherten verallgemeinerten Einträge ab
     *
     * @param aKey   Name des gesuchten Eintrages
     * @param aValue neuer Eintrag
     */
    void putDouble(String aKey, double aValue);

    /**
     * Sucht den Unterknoten mit dem vorgegebenen Namen.
     * Der Knoten wird neu angelegt, wenn er noch nicht existiert.
     *
     * @param aName Name des Nodes
     * @return existierender Node
     */
    SettingsStore node(String aName);

    /**
     * Löscht alle Kinder und Schlüssel dieses Nodes.
     * Der aufgerufene Node bleibt intakt.
     */
    void clear();

    /**
     * Liefert die Namen aller Schlüssel in diesem Node.
     *
     * @return Schlüssel in diesem Node.
     */
    String[] keys();

    /**
     * Liefert die Namen aller Child-Nodes in diesem Node.
     *
     * @return Namen aller Child-Nodes.
     */
    String[] childrenNames();

    /**
     * Bringt alle Erneuerungen in Node auf Dauerspeicher.
     *
     * @throws IOException im Falle von Problemen.
     */
    void flush() throws IOException;

    /**
     * Dumpt alles was unter diesem Node liegt.
     *
     * @param aWriter der schreibt.
     */
    void dump(PrintWriter aWriter);

    /**
     * Angeben, ob Node mit diesem Namen existiert.
     *
     * @param aName gesucher Name
     * @return {@code true}, wenn der Node mit diesem Namen unterhalb eines jetzigen Nodes existiert.
     */
    boolean nodeExists(String aName);
}
