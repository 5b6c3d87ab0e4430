/*
 * Stores settings in one node of the user's Java preferences tree and reads them back with
 * defaults. Scalars go straight to the matching Preferences methods. Arrays and colours are
 * encoded as one string by putArray and setColor, and decoded by getArray and getColor. node hands
 * out a new store on a child node, so all these stores work on the same backing tree.
 * Backing-store failures surface as IllegalStateException, or as IOException from flush.
 */
package seeme.system.settings.impl;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

import seeme.system.settings.SettingsStore;

/**
 * A {@link SettingsStore} on the user's {@link Preferences}. Arrays are stored as
 * one value with the elements separated by ';' (a ';' or '\' in an element is
 * preceded by '\'), colours as "red,green,blue,alpha".
 */
public class PreferencesSettingsStore implements SettingsStore {
    private static final Logger LOGGER = Logger.getLogger(PreferencesSettingsStore.class);

    /**
     * putArray and getArray must agree on these two characters; changing either one breaks reading
     * of values already stored.
     */
    private static final char SEPARATOR = ';';
    private static final char ESCAPE = '\\';

    private final Preferences itsPreferences;

    /**
     * Creates the store on a node below the user's root node.
     *
     * @param aRootNodeName path of the node, e.g. "seeme10"
     */
    public PreferencesSettingsStore(String aRootNodeName) {
        // The name is taken relative to the user root, and Preferences.node creates the node if it
        // is missing.
        this(Preferences.userRoot().node(aRootNodeName));
    }

    private PreferencesSettingsStore(Preferences aPreferences) {
        itsPreferences = aPreferences;
    }

    @Override
    public boolean hasValue(String aKey) {
        // With a null default, get returns null only when the key is absent, which tells absence
        // apart from any stored text, the empty one included.
        return itsPreferences.get(aKey, null) != null;
    }

    @Override
    public void remove(String aKey) {
        itsPreferences.remove(aKey);
    }

    @Override
    public boolean getBoolean(String aKey, boolean aDefault) {
        return itsPreferences.getBoolean(aKey, aDefault);
    }

    @Override
    public String get(String aKey, String aDefault) {
        return itsPreferences.get(aKey, aDefault);
    }

    @Override
    public String[] getArray(String aKey, String[] aDefault) {
        String value = itsPreferences.get(aKey, null);
        if (value == null) {
            return aDefault;
        }
        // putArray writes an empty string for an empty array, and this check reads it back as an
        // empty array rather than as one empty element.
        if (value.isEmpty()) {
            return new String[0];
        }
        List<String> ret = new ArrayList<>();
        StringBuilder element = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // An escape takes the next character literally, whatever it is; a lone escape at the
            // very end has no next character and is kept as itself. Example: the stored text
            // a\;b;c gives the elements a;b and c.
            if (c == ESCAPE && i + 1 < value.length()) {
                element.append(value.charAt(++i));
            } else if (c == SEPARATOR) {
                ret.add(element.toString());
                element.setLength(0);
            } else {
                element.append(c);
            }
        }
        // The last element has no separator after it, so it is added here; a value ending in a
        // separator therefore yields an empty last element.
        ret.add(element.toString());
        return ret.toArray(new String[0]);
    }

    @Override
    public int getInt(String aKey, int aDefault) {
        return itsPreferences.getInt(aKey, aDefault);
    }

    @Override
    public long getLong(String aKey, long aDefault) {
        return itsPreferences.getLong(aKey, aDefault);
    }

    @Override
    public float getFloat(String aKey, float aDefault) {
        return itsPreferences.getFloat(aKey, aDefault);
    }

    @Override
    public double getDouble(String aKey, double aDefault) {
        return itsPreferences.getDouble(aKey, aDefault);
    }

    @Override
    public Color getColor(String aKey, Color aDefault) {
        String value = itsPreferences.get(aKey, null);
        if (value == null) {
            return aDefault;
        }
        try {
            String[] parts = value.split(",");
            // Three parts mean an opaque colour, so 10,20,30 gives alpha 255. Fewer parts,
            // non-numbers or components outside 0..255 throw RuntimeExceptions, which are caught
            // below.
            int alpha = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 255;
            return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()), alpha);
        } catch (RuntimeException e) {
            // A malformed value is logged and the default is returned, not thrown.
            LOGGER.warn("not a colour: " + aKey + "=" + value);
            return aDefault;
        }
    }

    @Override
    public void putBoolean(String aKey, boolean aValue) {
        itsPreferences.putBoolean(aKey, aValue);
    }

    @Override
    public void put(String aKey, String aValue) {
        itsPreferences.put(aKey, aValue);
    }

    @Override
    public void putArray(String aKey, String[] aValue) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < aValue.length; i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            // Each ';' and '\' inside an element gets an escape in front, so the elements x;y and
            // z are stored as x\;y;z.
            for (char c : aValue[i].toCharArray()) {
                if (c == SEPARATOR || c == ESCAPE) {
                    sb.append(ESCAPE);
                }
                sb.append(c);
            }
        }
        itsPreferences.put(aKey, sb.toString());
    }

    @Override
    public void putInt(String aKey, int aValue) {
        itsPreferences.putInt(aKey, aValue);
    }

    @Override
    public void putLong(String aKey, long aValue) {
        itsPreferences.putLong(aKey, aValue);
    }

    @Override
    public void putFloat(String aKey, float aValue) {
        itsPreferences.putFloat(aKey, aValue);
    }

    @Override
    public void setColor(String aKey, Color aValue) {
        // Written in the four-part form that getColor reads, alpha included.
        itsPreferences.put(aKey, aValue.getRed() + "," + aValue.getGreen() + "," + aValue.getBlue() + ","
                + aValue.getAlpha());
    }

    @Override
    public void putDouble(String aKey, double aValue) {
        itsPreferences.putDouble(aKey, aValue);
    }

    @Override
    public SettingsStore node(String aName) {
        // Preferences.node creates the child if it is absent, unlike nodeExists, which only
        // checks.
        return new PreferencesSettingsStore(itsPreferences.node(aName));
    }

    @Override
    public void clear() {
        try {
            // Removes this node's keys, then each child subtree; the node itself stays, so the
            // store remains usable.
            itsPreferences.clear();
            for (String child : itsPreferences.childrenNames()) {
                itsPreferences.node(child).removeNode();
            }
        } catch (BackingStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] keys() {
        try {
            return itsPreferences.keys();
        } catch (BackingStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] childrenNames() {
        try {
            return itsPreferences.childrenNames();
        } catch (BackingStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            itsPreferences.flush();
        } catch (BackingStoreException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void dump(PrintWriter aWriter) {
        dump(itsPreferences, aWriter);
        // Flushed once, after the whole tree is written.
        aWriter.flush();
    }

    /**
     * Writes the node's path in brackets, then its key=value lines, then each child depth-first. A
     * BackingStoreException is printed into the output and ends the walk of that node instead of
     * being thrown.
     */
    private static void dump(Preferences aNode, PrintWriter aWriter) {
        try {
            aWriter.println("[" + aNode.absolutePath() + "]");
            for (String key : aNode.keys()) {
                aWriter.println(key + "=" + aNode.get(key, ""));
            }
            for (String child : aNode.childrenNames()) {
                dump(aNode.node(child), aWriter);
            }
        } catch (BackingStoreException e) {
            aWriter.println(e);
        }
    }

    @Override
    public boolean nodeExists(String aName) {
        try {
            return itsPreferences.nodeExists(aName);
        } catch (BackingStoreException e) {
            throw new IllegalStateException(e);
        }
    }
}
