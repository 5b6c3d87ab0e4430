package seeme.model.structure.extensible;

import java.util.HashMap;
import java.util.Map;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;

/**
 * Component that holds the named {@link ElementExtension}s of an element: persistent ones are
 * saved with the model, volatile ones live only while the model is open.
 */
public class Extensible extends Kompositum {
    private static final long serialVersionUID = 4087232870316471195L;

    /**
     * Serialized with the element, so these extensions are saved with the model.
     */
    private Map<String, ElementExtension> persistent = new HashMap<String, ElementExtension>();

    /**
     * Transient, so the map is null after deserialization; getVolatileElementExtension creates it
     * on demand.
     */
    private transient Map<String, ElementExtension> volatileExtensions;

    public Extensible(Element kompositum) {
        super(kompositum);
    }

    /** Whether a persistent extension of that name exists. */
    public boolean containsExtension(String name) {
        return persistent.containsKey(name);
    }

    /** The persistent extension of that name; created empty on first use. */
    public ElementExtension getPersistentElementExtension(String name) {
        ElementExtension ee = persistent.get(name);
        // Reading a missing name creates and stores an empty extension, so containsExtension
        // returns true for that name afterwards.
        if (ee == null) {
            ee = new ElementExtension(name);
            persistent.put(name, ee);
        }
        return ee;
    }

    /** The persistent extension named after the class. */
    public ElementExtension getPersistentElementExtension(Class<?> type) {
        // Uses the fully qualified class name as the extension name.
        return getPersistentElementExtension(type.getName());
    }

    /** The volatile extension of that name (not saved); created empty on first use. */
    public ElementExtension getVolatileElementExtension(String name) {
        if (volatileExtensions == null) {
            volatileExtensions = new HashMap<String, ElementExtension>();
        }
        ElementExtension ee = volatileExtensions.get(name);
        if (ee == null) {
            ee = new ElementExtension(name);
            volatileExtensions.put(name, ee);
        }
        return ee;
    }
}
