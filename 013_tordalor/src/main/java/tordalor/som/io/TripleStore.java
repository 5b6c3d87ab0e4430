package tordalor.som.io;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.identifiable.Identifiable;

import tordalor.som.DuplicateSOMIDException;
import tordalor.som.SOMBadModelException;
import tordalor.som.model.core.MRelation;

/**
 * Dieser Container verwaltet die Zuordnung zwischen den 
 * Instanzen der drei Modellrepräsentationen SeeMe, SOM und JAXB.
 *
 */
public class TripleStore {

    private static final Logger LOGGER = Logger.getLogger(TripleStore.class);
    
    /** Liste aller IDs (Key) und der Zuordnungen der Elemente des Imports. */
    private final Map<String, Triple> somID2Triple = new HashMap<String, Triple>();
    
    /** Liste aller Elemente (Key) und der Zuordnungen der Elemente des Imports. */
    private final Map<Object, Triple> smsElement2Triple = new HashMap<Object, Triple>();
    
    /** Liste aller JAXB-Elemente (Key) und der Zuordnungen der Elemente des Imports. */
    private final Map<Object, Triple> jElement2Triple = new HashMap<Object, Triple>();
    
    /**
     * Returns the live key set of the ID map; obtainID uses it to detect IDs already in use.
     */
    public Set<String> getAllSomIDs() {
        return somID2Triple.keySet();
    }
    
    /**
     * Sucht zur mitgegebenen SOM-ID das mit dieser ID verbundene Triple.
     * 
     * @param aSomID SOM-ID, zu der nach einem gesetzten Triple gesucht wird
     * @return Triple zu aSomID
     * @throws IllegalStateException wenn zu der SOM-ID noch kein Triple zugeordnet wurde
     * @throws IllegalArgumentException wenn aSomID == <code>null</code> ist
     */
    public Triple getBySomID(String aSomID)
            throws IllegalStateException, IllegalArgumentException {
        Validate.notNull(aSomID, "aSomID == null");
        Triple triple = somID2Triple.get(aSomID);
        if ( triple == null )
            throw new IllegalStateException("somID " + aSomID + " wurde noch nicht vergeben.");
        return triple;
    }
    
    /**
     * Sucht zum mitgegebenen JAXB-Element das mit diesem Element verbundene Triple.
     * 
     * @param aJaxbElement JAXB-Element, zu dem nach einem gesetzten Triple gesucht wird
     * @return Triple zu aJaxbElement
     * @throws IllegalStateException wenn zum JAXB-Element noch kein Triple zugeordnet wurde
     * @throws IllegalArgumentException wenn aJaxbElement == <code>null</code> ist
     */
    public Triple getByJaxbElement(Object aJaxbElement)
            throws IllegalStateException, IllegalArgumentException {
        Validate.notNull(aJaxbElement, "aJaxbElement == null");
        Triple triple = jElement2Triple.get(aJaxbElement);
        if ( triple == null )
            throw new IllegalStateException("jElement " + aJaxbElement + " wurde noch nicht verwendet.");
        return triple;
    }
    
    /**
     * Sucht zum mitgegebenen Modell-Element das mit diesem Element verbundene Triple.
     * 
     * @param aSmsElement Modell-Element, zu dem nach einem gesetzten Triple gesucht wird
     * @return Triple zu aSmsElement
     * @throws IllegalStateException wenn zum Modell-Element noch kein Triple zugeordnet wurde
     * @throws IllegalArgumentException wenn aSmsElement == <code>null</code> ist
     */
    public Triple getBySmsElement(Object aSmsElement)
            throws IllegalStateException, IllegalArgumentException {
        Validate.notNull(aSmsElement, "aSmsElement == null");
        Triple triple = smsElement2Triple.get(aSmsElement);
        // The message casts to Element, so a missing lookup for a non-Element object raises
        // ClassCastException instead of IllegalStateException.
        if ( triple == null )
            throw new IllegalStateException("smsElement " + aSmsElement + 
            		" (UUID: " + ((Element) aSmsElement).getUUID() + ") wurde noch nicht verwendet.");
        return triple;
    }
    
    /**
     * Erzeugt das zu verwaltende Triple aus den mitgegebenen Objekten.
     * 
     * @param smsElement zugeordnetes, Modell-Element
     * @param jElement zugeordnetes, JAXB-Element
     * @return generiertes Triple
     * @throws IllegalArgumentException wenn weder <code>smsElement</code> noch <code>jElement</code> übergeben wurde
     * @throws DuplicateSOMIDException beqw. von {@link #obtainID(Object, Object)}
     * @throws SOMBadModelException falls die Erzeugung der SOM-ID nicht  
     * gelang bzw. von {@link #obtainID(Object, Object)}
     * @see #obtainID(Object, Object)
     */
    public Triple associate(Object smsElement, Object jElement) 
            throws IllegalArgumentException, DuplicateSOMIDException, SOMBadModelException {
        // One of the two elements may be null, but not both; the ID then comes from whichever
        // element is given, or is generated.
        if ( smsElement == null && jElement == null )
        	throw new IllegalArgumentException("jElement == null && smsElement == null");
        
        Triple triple;
        String uuid;
        
        // An element may be associated only once; a second association fails before any ID is
        // obtained or any map changes.
        if ( smsElement != null ) {
            triple = smsElement2Triple.get(smsElement);
            Validate.isTrue(triple == null, "Triple " + triple + " soll mit " + smsElement + " ueberschrieben werden!");
        }
        if ( jElement != null ) {
            triple = jElement2Triple.get(jElement);
        	Validate.isTrue(triple == null, "Triple " + triple + " soll mit " + jElement + " ueberschrieben werden!");
        }
        
        // The ID is obtained before ElementExtension is replaced below, because obtainID needs the
        // extension and the MHead, MTail or MRelation to pick the matching stored ID.
        uuid = obtainID(smsElement, jElement);
        
        // ElementExtensions werden nicht gespeichert; bei Head/Tail wird der Ankerpunkt zugeordnet
        if ( smsElement instanceof ElementExtension ) {
        	// For an extension only the SOM-ID and JAXB side are registered; for head and tail
        	// that is the anchor point, so later lookups must use the anchor point, not the MHead
        	// or MTail.
        	smsElement = null;
        	if ( jElement instanceof MRelation.MHead ) {
        		jElement = ((MRelation.MHead)jElement).getMAnchorPoint();
        	} else if ( jElement instanceof MRelation.MTail ) {
        		jElement = ((MRelation.MTail)jElement).getMAnchorPoint();
        	}
        }
        
        triple = new Triple(uuid, smsElement, jElement);
        if ( smsElement != null )
        	smsElement2Triple.put(smsElement, triple);
        if ( jElement != null )
        	jElement2Triple.put(jElement, triple);
        // Because obtainID throws on an ID already in use, this put never overwrites an existing
        // entry.
        somID2Triple.put(triple.getSomID(), triple);

        return triple;
    }
    
    /**
     * Erzeugt das zu verwaltende Triple aus den mitgegebenen Objekten.
     * 
     * @param smsElement zugeordnetes, Modell-Element
     * @param jElement zugeordnetes, JAXB-Element
     * @param somID SOM-ID, die den Elementen zugeordnet wird
     * @return generiertes Triple
     * @throws IllegalArgumentException wenn einer der Parameter <code>smsElement</code>, 
     * <code>jElement</code> oder <code>somID</code> nicht übergeben wurde
     */
    public Triple associate(Object smsElement, Object jElement, String somID) 
            throws IllegalArgumentException {
        // This variant requires all three values and, unlike the other one, checks neither for
        // duplicates nor for existing associations, so it overwrites earlier entries.
        if ( jElement == null || smsElement == null || somID == null )
            throw new IllegalArgumentException("jElement == null " +
                    "&& smsElement == null && somID == null");
        Triple triple = new Triple(somID, smsElement, jElement);
        somID2Triple.put(somID, triple);
        smsElement2Triple.put(smsElement, triple);
        jElement2Triple.put(jElement, triple);
        
        // Die UUIDs der entsprechenden Elemente auf die SOM-ID setzen.
        if ( smsElement instanceof Element && 
                !(smsElement instanceof CanvasConnector) ) {
            Element el = (Element) smsElement;
            el.getIdentifiableComponent().setUUID(somID);
        } else if ( smsElement instanceof Specifing ) {
            Specifing spec = (Specifing) smsElement;
            spec.getDisplay().getIdentifiableComponent().setUUID(somID);
        }
        
        return triple;
    }
    
    /**
     * Sucht eine zu verwendende UUID. Dabei können folgende Fälle auftreten: 
     * <ul>
     *  <li>Sollte die übergebene Komponente ein CanvasConnector sein, so wird 
     *   die spezielle ID der Environment verwendet.</li>
     *  <li>Sollte es sich bei der Komponente um eine Komponente mit UUID handeln, 
     *   wird diese ID für die Komponente verwendet.</li>
     *  <li>Bei den übrigen Komponenten wird für diese eine ID generiert, wenn 
     *   keine vorhanden.</li>
     * </ul>
     * Sollte die ermittelte ID bereits vergeben sein, wird eine 
     * {@link DuplicateSOMIDException} geworfen.
     *  
     * @param smsElement zugeordnetes, Modell-Element
     * @param jElement zugeordnetes, JAXB-Element
     * @return generierte SOM-ID
     * @throws DuplicateSOMIDException falls die ID bereits verwendet wurde
     */
    protected String obtainID(Object smsElement, Object jElement) throws DuplicateSOMIDException, SOMBadModelException {
        String ret;
        // Order matters: the canvas connector check runs before the Identifiable check, so a
        // connector always gets SOMID_ENV, never its own UUID.
        if ( smsElement instanceof Element && 
                ElementTypes.isCanvasConnector((Element)smsElement)) {
            // Spezialfall -> SOMID_ENV
            ret = SOMUtils.SOMID_ENV;
        } else if ( smsElement instanceof Identifiable ) {
            // Bei Identifiable die UUID benutzen
            Identifiable identifiable = (Identifiable)smsElement;
            // This UUID is used as it is; if it is missing, a new ID is generated.
            ret = identifiable.getUUID();
            if ( ret == null )
                ret = createID();
        } else if ( smsElement instanceof Specifing ) {
            // Bei Specifing das Display prüfen
            Specifing specifing = (Specifing)smsElement;
            if (specifing.hasDisplay()) {
                if ( specifing.getDisplay().getUUID() == null ) {
                    ret = createID();
                } else { 
                    // Display hat UUID -> diese übernehmen
                    ret = specifing.getDisplay().getUUID();
                }
            } else {
                // ohne Display eine neue ID erzeugen
                ret = createID();
            }
        } else if ( smsElement instanceof ElementExtension ) {
            // Handelt es sich beim Element um eine ElementExtension,
            // hat diese die uuid in ihren Values als Value "tailID" "headID" oder "relationID"
            // Je nachdem...
            ElementExtension smsElEx = (ElementExtension) smsElement;
            // MTail and MHead are tested before MRelation; if they are MRelation subtypes, testing
            // MRelation first would take them into the relation branch.
            if ( jElement instanceof MRelation.MTail ) {
                // tailID soll benutzt werden
                if ( !smsElEx.getValue("tailID").equals("") ) {
                    // es besteht bereits einen tailID
                    ret = smsElEx.getValue("tailID");
                    // A stored ID already in use, for example after copying, is replaced by a
                    // fresh one and written back to the extension, so the model keeps the new ID.
                    if ( getAllSomIDs().contains(ret) ) {
                        String oldRet = ret;
                        // zurückgesetzte oder duplizierte IDs
                        // erzeuge eine neue ID
                        ret = createID();
                        // und schreibe die neue tailID rein
                        smsElEx.putValue("tailID", ret);
                        LOGGER.warn("Doppelte somID " + oldRet + 
                            " für " + "tail gefunden. " + ret + " generiert.");
                    }
                } else {
                    ret = createID();
                }
            } else if ( jElement instanceof MRelation.MHead ) {
                // headID soll benutzt werden
                if ( !smsElEx.getValue("headID").equals("") ) {
                    // es besteht bereits einen headID
                    ret = smsElEx.getValue("headID");
                    if ( getAllSomIDs().contains(ret) ) {
                        String oldRet = ret;
                        // zurückgesetzte oder duplizierte IDs
                        // erzeuge eine neue ID
                        ret = createID();
                        // und schreibe die neue headID rein
                        smsElEx.putValue("headID", ret);
                        LOGGER.warn("Doppelte somID " + oldRet + 
                            " für " + "head gefunden. " + ret + " generiert.");
                    }
                } else {
                    ret = createID();
                }
            } else if ( jElement instanceof MRelation ) {
                // relationID soll benutzt werden
                if ( !smsElEx.getValue("relationID").equals("") ) {
                    // es besteht bereits einen relationID
                    ret = smsElEx.getValue("relationID");
                    if ( getAllSomIDs().contains(ret) ) {
                        String oldRet = ret;
                        // zurückgesetzte oder duplizierte IDs
                        // erzeuge eine neue ID
                        ret = createID();
                        // und schreibe die neue relationID rein
                        smsElEx.putValue("relationID", ret);
                        LOGGER.warn("Doppelte somID " + oldRet + 
                            " für " + "relation gefunden. " + ret + " generiert.");
                    }
                } else {
                    ret = createID();
                }
            } else {
                // An extension is accepted only together with a tail, head or relation; any other
                // JAXB element is a model error.
                throw new SOMBadModelException("Keinen passenden SOM-Container " +
                        "für die ElementExtension " + smsElEx + " gefunden.");
            }
        } else {
            // create a new ID
            ret = createID();
        }
        
        // prüfen, ob bereits die ID vorhanden ist, da SOM-IDs unique sein müssen
        if (getAllSomIDs().contains(ret) ) {
            throw new DuplicateSOMIDException("Doppelte somID " 
                    + ret + " für Element " 
                    + smsElement + " gefunden. Element wird übersprungen.");
        }
        return ret;
    }
    
    /**
     * Erzeugt eine ID zur Verwendung durch die SOM Libs bei Generierungsbedarf
     * 
     * @return Erzeugte UUID
     */
    protected String createID() {
        // Random type 4 UUID in its 36-character text form, e.g. 8-4-4-4-12 hex digits with
        // hyphens.
        return UUID.randomUUID().toString();
    }
}
