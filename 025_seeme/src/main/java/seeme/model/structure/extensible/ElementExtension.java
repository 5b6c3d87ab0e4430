package seeme.model.structure.extensible;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Named key/value store that plug-ins hang on an element. Values are kept as strings; the typed
 * getters return 0, false or "" for a missing or unreadable key.
 */
public class ElementExtension implements Serializable {
    private static final long serialVersionUID = -2519464312734318640L;

    private final String name;

    /**
     * A HashMap, so the order of keys in getKeys and toString is not fixed.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    public ElementExtension(String name) {
        this.name = name;
    }

    /** The name the extension is registered under. */
    public String getName() {
        return name;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /** A copy of the keys. */
    public Set<String> getKeys() {
        return new HashSet<String>(values.keySet());
    }

    public void removeKey(String key) {
        values.remove(key);
    }

    public void clear() {
        values.clear();
    }

    /** The value, or "" if the key is missing. */
    public String getValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public void putValue(String key, String value) {
        // A null value still counts for containsKey, but getValue returns "" for it.
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        // true only for "true" in any case; a missing key or any other text gives false.
        return Boolean.parseBoolean(values.get(key));
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, String.valueOf(value));
    }

    public int getInt(String key) {
        try {
            // Integer.parseInt also throws NumberFormatException for null, so a missing key gives
            // 0 here as well.
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void putInt(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    public double getDouble(String key) {
        String value = values.get(key);
        // Checked first because Double.parseDouble throws NullPointerException, not
        // NumberFormatException, for null.
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void putDouble(String key, double value) {
        values.put(key, String.valueOf(value));
    }

    @Override
    public String toString() {
        return "ElementExtension[" + name + "]" + values;
    }
}
