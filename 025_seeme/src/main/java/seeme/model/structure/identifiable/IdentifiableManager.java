/*
 * Hands out numeric IDs to the Identifiables of one model and keeps them in a table keyed by ID,
 * while a weak map links UUID strings to the same objects. storeLastID marks the highest ID handed
 * out so far. removeIdentifiablesAfterLastID later drops the elements above that mark and rewinds
 * the counter, so the two are used as a pair. The UUID map is transient; ensureUUIDs rebuilds it
 * whenever it is null, and every method that reads the map calls ensureUUIDs first.
 * removeIdentifiable(Identifiable) clears an element from both maps.
 */
package seeme.model.structure.identifiable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

import seeme.model.structure.Manager;
import seeme.model.structure.Model;

/** Verwaltet die {@link Identifiable}s eines {@link Model}s. Die Identifiables
 * können zuverlaessig deregistriert werden.
 */
public class IdentifiableManager extends Manager implements IdentifiableManagable {
    private static final Logger LOGGER = Logger.getLogger(IdentifiableManager.class);
    private static final long serialVersionUID = 0L;
    
    /*
     * Die ID die als naechstes vergeben wird
     */
    protected long nextID = 1;
    
    /*
     * Die ID die als letztes vergeben wurde
     */
    protected long lastID = 1;
    
    /*
     * Die Liste der Identifiables
     */
    protected Hashtable<Long, Identifiable> elements;
    
    public IdentifiableManager(Model model) {
        super(model);
        elements = new Hashtable<Long, Identifiable>(1000);
    }

    /** {@inheritDoc} */
    @Override
    public void registerIdentifiable(Identifiable i) {
        // IDs already in use are skipped; an ID never leaves this loop occupied. With nextID 1 and
        // IDs 1 and 2 taken the loop tries 1, 2, 3, hands out 3 and ends with nextID 4.
        long id = nextID;
        while (idExists(id)) {
            id = ++nextID;
        }
        nextID++;
        
        i.setID(id);
        elements.put(i.getID(), i);
    }

    private boolean idExists(long id) {
        return elements.containsKey(id);
    }

    /** {@inheritDoc} */
    @Override
    public Identifiable getIdentifiable(long id) {
        return elements.get(id);
    }

    /** {@inheritDoc} */
    @Override
    public Identifiable getIdentifiable(String aUUID) {
        ensureUUIDs();
        // Returns null for an unknown UUID. Because this is a WeakHashMap, an entry can also
        // vanish once its key string is no longer strongly referenced elsewhere.
        return uuids.get(aUUID);
    }

    public void printElements() {
        Iterator<Long> iterator = elements.keySet().iterator();
        Long key;
        while (iterator.hasNext()) {
            key = iterator.next();
            LOGGER.debug(key + " = " + elements.get(key));
        }
    }

    private Identifiable removeIdentifiable(long id) {
        Identifiable removedElement = elements.remove(Long.valueOf(id));
        return removedElement;
    }
    
    /**{@inheritDoc}*/
    @Override
    public Identifiable removeIdentifiable(Identifiable i) {
        ensureUUIDs();
        // An element without a UUID skips the UUID map. An element without an ID yields null.
        if (i.getUUID() != null) {
            uuids.remove(i.getUUID());
        }
        if (i.hasID()) {
            return removeIdentifiable(i.getID());
        } else {
            return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void storeLastID() {
        // registerIdentifiable leaves nextID one past the last ID handed out, so this stores that
        // ID: after handing out 3, nextID is 4 and lastID becomes 3.
        lastID = nextID - 1;
    }

    /** {@inheritDoc} */
    @Override
    public void removeIdentifiablesAfterLastID() {
        // entfernt alle IDs oberhalb von lastID, von oben nach unten
        while (lastID < nextID) {
            // Example: with lastID 3 and nextID 6, keys 6, 5 and 4 are removed and nextID is left
            // at 3; the final increment then makes 4 the next candidate again. Keys that were
            // never handed out are simply absent from the table.
            removeIdentifiable(nextID);
            nextID--;
        }
        nextID++;
    }

    
    
    // enthält alle UUIDs und geladene Identifiables

    private transient Map<String, Identifiable> uuids = new WeakHashMap<String, Identifiable>();

    /**
     * Returns the UUID to use for the element. An element without one gets a new random UUID,
     * which is stored here but not set on the element. Otherwise the element's own UUID is
     * returned: it is stored if unknown, kept if already mapped to this very object, and re-keyed
     * if the object sat under another key. If a different object already holds that UUID, a
     * RuntimeException is thrown.
     */
    @Override
    public String registerUUID(Identifiable anIdentifiable) {
        ensureUUIDs();
        String uuid = anIdentifiable.getUUID();
        if (uuid == null) {
            uuid = createUUID();
            uuids.put(uuid, anIdentifiable);
            return uuid;
        }
        // containsValue and this loop match by equals, whereas the check further down compares
        // identity. If several keys match, only the last one found is dropped.
        if (uuids.containsValue(anIdentifiable)) {
            String oldUUID = null;

            for (String key : uuids.keySet()) {
                Identifiable ident = uuids.get(key);
                if (ident.equals(anIdentifiable)) {
                    oldUUID = key;
                }
            }
            if (oldUUID != null) {
                uuids.remove(oldUUID);
                uuids.put(uuid, anIdentifiable);
            }
            return uuid;
        }
        Identifiable oldIdentifiable = uuids.get(uuid);
        if (oldIdentifiable == null) {
            uuids.put(uuid, anIdentifiable);
            return uuid;
        }
        if (oldIdentifiable == anIdentifiable) {
            return uuid;
        }
        
        Identifiable oldIdentifiable2 = uuids.get(uuid);
        String message = "Zu dem vermeintlich neuen Identifiable '" + anIdentifiable + "' mit der UUID '"
                + uuid + "' wurde ein Identifiable '" + oldIdentifiable2 + "' mit der selben UUID gefunden.";
        throw new RuntimeException(message);
    }

    private void ensureUUIDs() {
        if (uuids == null) {
            uuids = new WeakHashMap<String, Identifiable>();
            // the loaded identifiables register their UUIDs again
            for (Identifiable i : new ArrayList<Identifiable>(elements.values())) {
                i.getUUID();
            }
        }
    }

    private String createUUID() {
        return UUID.randomUUID().toString();
    }
}
