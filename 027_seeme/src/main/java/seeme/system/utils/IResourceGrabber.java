package seeme.system.utils;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javafx.scene.image.Image;

import javax.swing.ImageIcon;

import seeme.plugin.PlugIn;

/**
 * Service für die Verwaltung und Abfrage von Ressourcen.
 */
public interface IResourceGrabber {

    /**
     * Liefert das erste Zeichen des Textes zum Schlüssel.
     *
     * @param aPlugInClass Klasse des PlugIns
     * @param aKey         Schlüssel nach local_key oder global_key
     * @return erstes Zeichen des lokalen Textes
     * @throws java.util.MissingResourceException Wenn die Ressource nicht existiert
     */
    char getFirstCharacter(Class<? extends PlugIn> aPlugInClass, String aKey)
            throws MissingResourceException;

    /**
     * Same as the variant with the plug-in class, but the key is resolved locally or globally
     * without a given plug-in.
     */
    char getFirstCharacter(String aKey)
            throws MissingResourceException;

    /**
     * Returns the local text.
     *
     * @param aPlugInClass Klasse des PlugIns
     * @param aKey         Schlüssel nach local_key
     * @return lokalen Text
     * @throws java.util.MissingResourceException wenn die Ressource nicht existiert
     */
    String getText(Class<? extends PlugIn> aPlugInClass, String aKey)
            throws MissingResourceException;

    /**
     * Returns the text for a local or a global key.
     *
     * @param aKey Schlüssel nach local_key oder global_key
     * @return localen Text
     * @throws java.util.MissingResourceException wenn die Ressource nicht existiert
     */
    String getText(String aKey)
            throws MissingResourceException;


    /**
     * Like getText, with aArguments filled into the text's placeholders.
     */
    String getText(Class<? extends PlugIn> aPlugInClass, String aKey,
                   Object... aArguments)
            throws MissingResourceException;

    /**
     * Global-key variant of the formatting getText.
     */
    String getText(String aKey, Object... aArguments)
            throws MissingResourceException;

    /**
     * Liefert eine Swing Icon zu einem als zweiten bereitgestellten Wert. Der
     * Wert wird interpretiert als Name einer Property in der Serviceklasse.
     * Die erste Property der Kombination übergeben ist zwingend für die
     * Auswahl der Property, aus dem der Icon geholt wird
     *
     * @param aKey Name eines properties, welches wie ein Icon aufgebaut ist
     *             <p/>
     *             Pfad Und name Einer Klasse, unter der alle gesuchten
     *             Ressourcen liegen.
     *             Es werden PlugIn Namen wie Package Namen interpretiert. Es
     *             wird davon ausgegangen dass alle Ressourcen in diesem
     *             Bereich liegen, auch wenn die korrespondierenden jars bzw.
     *             der Classpath das nicht vorschreiben.
     * @return Zum Key gehöriges Icon
     * @throws java.util.MissingResourceException wenn die Ressource nicht existiert
     */
    ImageIcon getPropertyIcon(String aKey) throws MissingResourceException;

    /**
     * Liefert eine Swing Icon zu einem als zweiten bereitgestellten Wert. Der
     * Wert wird interpretiert als Name einer Property in der Serviceklasse, die
     * den Zustand markiert. Die erste Property der Kombination übergeben ist
     * zwingend für die Auswahl der Property, aus dem der Icon geholt wird
     *
     * @param aPlugInClass Klasse des PlugIns
     * @param aKey         Name eines properties, welches wie ein Icon aufgebaut ist
     *                     Pfad Und name Einer Klasse, unter der alle gesuchten
     *                     Ressourcen liegen.
     *                     Es werden PlugIn Namen wie Package Namen interpretiert. Es
     *                     wird davon ausgegangen dass alle Ressourcen in diesem
     *                     Bereich liegen, auch wenn die korrespondierenden jars bzw.
     *                     der Classpath das nicht vorschreiben.
     * @return Zum Key gehöriges Icon
     * @throws java.util.MissingResourceException wenn die Ressource nicht existiert
     */
    ImageIcon getPropertyIcon(Class<? extends PlugIn> aPlugInClass, String aKey)
            throws MissingResourceException;

    /**
     * Liefert eine Swing Icon zu einem übergebenem Wert. Der
     * Wert wird interpretiert als Name des Icons in einem angewendeten
     * Ressourcebundle. Der Fileref aus dem property file wird durch den
     * Namen des plugins ergänzt. Das Default des Default Icons basiert ebenfalls
     * auf diesem Präfix. Auf diese Weise werden Ressourcekonflikte zwischen PlugIns
     * unterbunden
     *
     * @param aName Name der Ressource in Punktform ohne den Suffix.
     *              Pfad Und name Einer Klasse, unter der alle gesuchten
     *              Ressourcen liegen. Es werden PlugIn Namen wie Package
     *              Namen interpretiert. Es wird davon ausgegangen dass alle
     *              Ressourcen in diesem Bereich liegen, auch wenn die
     *              korrespondierenden Jars bzw. der Classpath das nicht
     *              vorschreiben.
     * @return Zum Key gehöriges Icon
     */
    ImageIcon getAnyIcon(String aName);

    /**
     * Liefert eine Swing Icon zu einem übergebenem Wert. Der
     * Wert wird interpretiert als Name des Icons in einem angewendeten
     * Ressourcebundle. Der Fileref aus dem property file wird durch den
     * Namen des plugins ergänzt. Das Default des Default Icons basiert ebenfalls
     * auf diesem Präfix. Auf diese Weise werden Ressourcekonflikte zwischen PlugIns
     * unterbunden
     *
     * @param aPlugInClass Klasse des PlugIns
     * @param aName        Name der Ressource in Punktform ohne den Suffix.
     *                     Pfad Und name Einer Klasse, unter der alle gesuchten
     *                     Ressourcen liegen. Es werden PlugIn Namen wie Package
     *                     Namen interpretiert. Es wird davon ausgegangen dass alle
     *                     Ressourcen in diesem Bereich liegen, auch wenn die
     *                     korrespondierenden Jars bzw. der Classpath das nicht
     *                     vorschreiben.
     * @return Zum Key gehöriges Icon
     */
    ImageIcon getAnyIcon(Class<? extends PlugIn> aPlugInClass, String aName);

    /**
     * Liefert ein JavaFX Image zu einem übergebenem Wert. Der
     * Wert wird interpretiert als Name des Icons in einem angewendeten
     * Ressourcebundle. Der Fileref aus dem property file wird durch den
     * Namen des plugins ergänzt. Das Default des Default Icons basiert ebenfalls
     * auf diesem Präfix. Auf diese Weise werden Ressourcekonflikte zwischen PlugIns
     * unterbunden
     *
     * @param aPlugInClass Klasse des PlugIns
     * @param aName        Name der Ressource in Punktform ohne den Suffix.
     *                     Pfad Und name Einer Klasse, unter der alle gesuchten
     *                     Ressourcen liegen. Es werden PlugIn Namen wie Package
     *                     Namen interpretiert. Es wird davon ausgegangen dass alle
     *                     Ressourcen in diesem Bereich liegen, auch wenn die
     *                     korrespondierenden Jars bzw. der Classpath das nicht
     *                     vorschreiben.
     * @return Zum Key gehöriges Image
     */
    Image getAnyIconFX(Class<? extends PlugIn> aPlugInClass, String aName);

    /**
     * Liefert einen URL für eine Ressourcendatei. Der
     * Wert wird interpretiert als Name einer Ressource im bzw. in einem
     * verwandtem Ressourceverzeichnis.
     * Der Fileref aus dem property file wird durch den Namen der Serviceklasse ergänzt. Das
     * Default für die Ressource basiert ebenfalls auf diesem Präfix. Auf
     * diese Weise werden Ressourcekonflikte zwischen Plugins unterbunden
     *
     * @param aName Name der Ressource in Punktform ohne den Suffix.
     *              Pfad Und name Einer Klasse, unter der alle gesuchten
     *              Ressourcen liegen. Es werden PlugIn Namen wie Package
     *              Namen interpretiert. Es wird davon ausgegangen dass
     *              alle Ressourcen in diesem Bereich liegen, auch wenn
     *              die korrespondierenden Jars bzw. der Classpath das
     *              nicht vorschreiben.
     * @return Pfad auf die gesuchte Daten.
     */
    URL getResource(String aName);

    /**
     * Liefert einen URL für eine Ressourcendatei. Der
     * Wert wird interpretiert als Name einer Ressource im Ressourceverzeichnis
     * des angeforderten PlugIns. Der Fileref aus dem property file wird durch den
     * Namen der Serviceklasse ergänzt. Das Default des Default Icons basiert ebenfalls
     * auf diesem Präfix. Auf diese Weise werden Ressourcekonflikte zwischen PlugIns
     * unterbunden
     *
     * @param aPlugInClass Klasse des PlugIns
     * @param aName        Name der Ressource in Punktform ohne den Suffix.
     *                     Pfad Und name Einer Klasse, unter der alle gesuchten
     *                     Ressourcen liegen. Es werden PlugIn Namen wie Package
     *                     Namen interpretiert. Es wird davon ausgegangen dass
     *                     alle Ressourcen in diesem Bereich liegen, auch wenn
     *                     die korrespondierenden Jars bzw. der Classpath das
     *                     nicht vorschreiben.
     * @return Pfad auf die gesuchte Daten.
     */
    URL getResource(Class<? extends PlugIn> aPlugInClass, String aName);

    /**
     * Liefert, ob die Quelle im property Baum ein Icon besitzt. Es sind
     * zwei Fälle zu betrachten: der besondere Fall, dass ein spezielles Icon
     * vorhanden ist oder aber der allgemeine dass die Klasse der Quelle ein
     * Icon definiert.
     *
     * @param aName Name der Ressource in Punktform ohne den Suffix.
     *              Pfad und Name des Properties, das beim Manager
     *              angemeldet war.
     * @return wahr, wenn für den Schlüssel ein Icon gefunden wird.
     */
    boolean isIconAvailable(String aName);

    /**
     * Liefert, ob die Quelle im property Baum ein Icon besitzt. Es sind
     * zwei Fälle zu betrachten: der besondere Fall, dass ein spezielles Icon
     * vorhanden ist oder aber der allgemeine dass die Klasse der Quelle ein
     * Icon definiert.
     *
     * @param aPlugInClass Plugin, dessen Icon überprüft wird.
     * @param aName        Name der Ressource in Punktform ohne den Suffix.
     *                     Pfad und Name des Properties, das beim Manager
     *                     angemeldet war.
     * @return wahr, wenn für den Schlüssel ein Icon gefunden wird.
     */
    boolean isIconAvailable(Class<? extends PlugIn> aPlugInClass, String aName);

    /**
     * Nachsehen, ob Ressource existiert.
     *
     * @param aKey Name der Ressource in Punktform ohne den Suffix.
     *             Pfad und Name des Properties, das beim Manager
     *             angemeldet war. Bei der globalen Suche werden Java
     *             Packages und PlugIn Namen auf die selbe Weise behandelt.
     * @return {@code true}, wenn die Ressource existiert.
     */
    boolean hasValue(String aKey);

    /**
     * Nachsehen, ob Ressource existiert.
     *
     * @param aPlugInClass Klasse des PlugIns
     * @param aKey         Name der Ressource in Punktform ohne den Suffix.
     *                     Pfad und Name des Properties, das beim Manager
     *                     angemeldet war.
     * @return {@code true}, wenn die Ressource existiert.
     */
    boolean hasValue(Class<? extends PlugIn> aPlugInClass, String aKey);

    /**
     * Abmeldung der Ressourcen eines PlugIns beim Service.
     *
     * @param aPlugInClass Plugin, das die Ressourcen besitzt.
     */
    void unregisterResources(Class<? extends PlugIn> aPlugInClass);

    /**
     * Resource eines PlugIns registrieren.
     *
     * @param aPlugInClass klasse, die mit ihren Ressourcen angemeldet werden soll.
     * @param aName        Basisname der Ressourcen.
     * @param aBundle      das zu registrierende Bundle
     */
    void registerResources(Class<? extends PlugIn> aPlugInClass, String aName, ResourceBundle aBundle);
}
