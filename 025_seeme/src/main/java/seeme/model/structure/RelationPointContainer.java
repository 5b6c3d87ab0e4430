package seeme.model.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Container der RelationPoints einer Relation. Eine Relation ist ein Linienzug
 * mit zwei Anchorpoints an Beginn und Ende und 0-n WayPoints dazwischen. 
 *
 */
public class RelationPointContainer implements Serializable {
    /** Werkzeug. */
    private static final long serialVersionUID = -6940725323641432269L;
    /** Werkzeug. */
    private static final Logger LOGGER = Logger.getLogger(RelationPointContainer.class);
    
    /** Container der {@link RelationPoint}s. */
    private Vector<RelationPoint> v = new Vector<RelationPoint>();
    
    /**
     * Konstruktor unter Beachtung von der Richtung.
     *
     */
    public RelationPointContainer(AnchorPoint ap1, AnchorPoint ap2) {
        /* Der Relationspointcontainer kann nicht leer sein -- es ist nicht "erlaubt",
         * dass eine Relation mit keinen (!) Relationpoints existiert. 
         * Daher spielt sich das gleich in Konstruktor ab 
         */
        this.insertFirst(ap1);
        // The first anchor must always be at index 0 and the last at size-1. The other methods
        // rely on this.
        this.insertLast(ap2);
    }
    
    
    /**
     * Löscht den {@link RelationPoint}.<br>
     * 
     * Vorher wird sichergestellt, dass der übergebene RelationPoint nicht der erste oder der
     * letzte im Container ist, da sonst der Anwender dadurch eine Relation zerstören könnte. 
     * 
     * @param rp RelationPoint, der gelöscht werden soll
     */
    public void delete(final RelationPoint rp) {
        // Wenn der Waypoint weder der erste noch der letzte ist
        if (!this.isFirst(rp) && !this.isLast(rp)) {
            // so wird er entfernt
            rp.delete();
            // The point is always told to delete itself, but only an AnchorPoint is also taken out
            // of this list.
            if ((rp instanceof AnchorPoint) 
             && (!v.remove(rp))) {
                LOGGER.error("RelationPoints.delete("
                             + rp.toString()
                             + "): rp ist nicht in RelationPoints.");
            }
        } else {
            // Refuses to remove either end point, so the relation keeps both anchors.
            LOGGER.error("RelationPoints.delete("
                         + rp.toString()
                         + "ist einer der AnchorPoints der Relation und kann nicht gelöscht werden.");
        }
    }

    /**
     * Löscht alle Wegpunkte der Relation.<br>
     * Das ist etwas "naive" implementiert aber seis drum.
     */
    public void deleteAll() {
        // The count is taken before the loop and each call targets index 1, the first point after
        // the leading anchor. For example, 5 points give 3 calls.
        int wayPointCount = v.size() - 2;
        
        for (int i = 1; i <= wayPointCount; i++) {
            this.delete(this.v.get(1));
        }
    }
    
    /**
     * Löscht den entsprechenden Wegpunkt an der Position <code>index</code>.
     * 
     * @param index Der Index des Waypoints, welcher gelöscht werden soll.
     *              Der erste und der letzte RelationPoint werden NICHT gelöscht.
     */
    public void deleteAt(int index) {
    	this.delete(this.getAt(index));
    }
    
    /**
     * Löscht den Relationpoint, der vor dem übergebenen RelationPoint angeordnet ist.
     * 
     * @param rp RelationPoint, vor dem der zu löschende WayPoint angeordnet ist
     */
    public void deleteBefore(RelationPoint rp) {
    	this.delete(this.getBefore(rp));
    }
    
    /**
     * Löscht den RelationPoint, der hinter dem Übergebenen angeordnet ist.
     * 
     * @param rp RelationPoint, hinter dem der zu löschende RelationPoint angeordnet ist
     */
    public void deleteBehind(RelationPoint rp) {
    	this.delete(this.getBehind(rp));
    }

    /**
     * Liefert den WayPoint, der vor dem übergebenen Waypoint 
     * angeordnet ist oder <code>null</code>, wenn dieser nicht im Container enthalten ist
     * oder es keinen Vorgänger gibt (dies passiert immer, wenn der Waypoint der
     * erste im Container ist
     * 
     * @param rp RelationPoint, dessen Vorgänger gesucht wird
     * @return der vorhergehende Waypoint oder <code>null</code>, wenn es keinen Vorgänger gibt
     */
    public RelationPoint getBefore(final RelationPoint rp) {
        int index = v.indexOf(rp);
        // Index 0 (the first anchor) and -1 (not contained) both yield null.
        if (index > 0) {
        	return v.get(index - 1);
        } 
        return null;
    }
    
    /**
     * Liefert den Waypoint, der hinter dem als Parameter spezifizierten Waypoint
     * angeordnet ist oder <code>null</code>, wenn dieser nicht im Container enthalten ist
     * oder es keinen Nachfolger gibt (dies passiert immer, wenn der Waypoint
     * letzter im Container ist.
     * 
     * @param rp RelationPoint, dessen Nachfolger gesucht wird
     * @return der folgende Waypoint oder <code>null</code>, wenn es keinen Nachfolger 
     *         gibt
     */
    public RelationPoint getBehind(RelationPoint rp) {
        int index = v.indexOf(rp);
        // The last point and unknown points both yield null.
        if (index > -1 && index < v.size() - 1) {
            return this.v.get(index + 1);
        }
        return null;
    }
    
    /**
     * Liefert alle RelationPoints zur&uuml;ck.
     * 
     * @return ein neuer Vector, der alle RelationPoints enth&auml;lt
     */
    public Vector<RelationPoint> getAll() {
        // Callers get a copy, so changing it does not alter this container.
        return new Vector<RelationPoint>(v);
    }

    /** Liefert alle, die nicht AnchorPoints / Endpoints sind.
     * 
     * @return wayPoints
     */
    public List<WayPoint> getWayPoints() {
    	// Copies the list and strips the first and last entries, the two anchors. This relies on
    	// at least two entries being present.
    	List wayPoints = new ArrayList<RelationPoint>(this.v);
    	
    	wayPoints.remove(0);
    	wayPoints.remove((wayPoints.size() - 1));
    	
    	return wayPoints;
    }
    
    /**
     * Liefert den RelationPoint, der auf Position <code>index</code> angeordnet ist zur&uuml;ck.
     * 
     * Anmerkung: Wenn ein übergebener Index über das Vektorende geht, wird der erste
     * RelationPoint geliefert 
     * 
     * @param index Index des RelationPoint
     * @return der RelationPoint
     */
    public RelationPoint getAt(int index) {
        // Any index at or past the end wraps to 0. A negative index still throws from the Vector.
        if (index >= this.v.size()) {
            index = 0;
        }
        return v.get(index);
    }

    /**
     * Liefert den ersten Anchorpoint, die erste Verbindung der Relation zur&uuml;ck.
     * 
     * @return erster Anchorpoint
     */
    public AnchorPoint getFirst() {
        return (AnchorPoint) getAt(0);
    }

    /**
     * Liefert den letzten Anchorpoint, die letzte Verbindung der Relation zur&uuml;ck.
     * 
     * @return letzter Anchorpoint
     */
    public AnchorPoint getLast() {
        // The cast holds only while the anchor invariant is kept.
        return (AnchorPoint) getAt(v.size() - 1);
    }

    
    /**
     * Liefert den RelationPoint vor dem letzten AnchorPoint.
     * 
     * @return penultimate relation point
     */
    public RelationPoint getPenultimate() {
    	// With no way points, this is the first anchor.
    	return this.getAt(this.v.size() - 2);
    }
    
    /**
     * Liefert die Position des übergebenen RelationPoints im Container zur&uuml;ck.
     * 
     * @param rp RelationPoint, dessen Index im Container gesucht wird
     * @return Index des übergebenen RelationPoints
     */
    public int getIndex(final RelationPoint rp) {
        return v.indexOf(rp);
    }

    /**
     * Liefert die Anzahl der Relationpoint zur&uuml;ck
     * 
     * @return Anzahl der Relation-Points
     */
    public int getNumberOfRelationPoints() {
        return v.size();
    }

    /**
     * F&uuml;gt an der Position <code>index</code> einen neuen Relationpoint ein.
     * 
     * @param rp RelationPoint, der eingef&uuml;gt werden soll
     * @param index Position an dem der neue RelationPoint eingef&uuml;gt werden soll.
     *              Der RelationPoint wird vor dem RelationPoint, der auf Index angeordnet ist,
     *              eingef&uuml;gt.<br>
     *              Es gilt: 1 &le; index &le; anzahl der relationpoints - 1
     */
    public void insertAt(RelationPoint rp, int index) throws IllegalArgumentException {
        // The valid range keeps both anchors at the ends. For example, with 3 points only index 1
        // or 2 is accepted.
        if (index < 1 || index > this.getNumberOfRelationPoints() - 1) {
            throw new IllegalArgumentException("Es kann nicht vor dem ersten oder hinter dem"
                                               + " letzten AnchorPoint eingefuegt werden.");
        }
        v.add(index, rp);
    }
    
    /**
     * F&uuml;gt neuen Waypoint im Container ein vor dem Übergebenen.
     * 
     * @param rp1 Der Waypoint, vor dem der neue eingefügt werden soll
     * @param rp2 Neuer Waypoint
     * @return <code>true</code>, wenn der Waypoint eingefügt werden konnte, <code>false</code>,
     *         wenn der Waypoint nicht im Container enthalten ist oder an der ersten Position im
     *         Container angeordnet ist.
     */
    public boolean insertBefore(RelationPoint rp1, RelationPoint rp2) {
        boolean ok = false;
        int index = v.indexOf(rp1);
        // Index 0 is rejected, so nothing can be placed before the first anchor.
        if (index > 0) {
            v.add(index, rp2);
            ok = true;
        }
        return ok;
    }
    
    /**
     * F&uuml;gt neuen Waypoint im Container ein hinter den &uuml;bergebenen.
     * 
     * @param rp1 Der Waypoint, hinter dem der neue eingefügt werden soll
     * @param rp2 Der neue Waypoint
     * @return <code>true</code>, wenn der Waypoint eingefügt werden konnte, <code>false</code>,
     *        wenn der Waypoint nicht im Container enthalten ist oder an der letzen Position im
     *        Container angeordnet ist.
     */
    public boolean insertBehind(RelationPoint rp1, RelationPoint rp2) {
        boolean ok = false;
        int index = v.indexOf(rp1);
        // Insertion after the last anchor is rejected.
        if (index != -1 && index < v.size() - 1) {
            v.add(index + 1, rp2);
            ok = true;
        }
        return ok;
    }

    public void insertFirst(AnchorPoint ap) {
        v.add(0, ap);
    }
    
    public void insertLast(AnchorPoint ap) {
        v.add(ap);
    }
    
    /**
     * Pr&uuml;ft, ob der &uuml;bergebene RelationPoint der erste im Container ist.
     * 
     * @param rp RelationPoint, von dem gecheckt wird, ob er der erste ist
     * @return <code>true</code>, wenn der Waypoint an der ersten Position im Container, 
     *         <code>false</code> wenn er an einer anderen oder zum Checkzeitpunkt gar nicht im 
     *         Container enthalten ist
     */
    public boolean isFirst(RelationPoint rp) {
        if (!v.contains(rp)) {
        	// A missing point is only logged, and the method then returns false.
        	LOGGER.error(this.toString() + "inFirst("
                         + rp.toString()
                         + "): rp nicht enthalten !");
        }
        return (v.indexOf(rp) == 0);
    }

    /**
     * Pr&uuml;ft, ob der &uuml;bergebene RelationPoint der letzte im Container ist.
     * 
     * @param rp RelationPoint, von dem gecheckt wird, ob er der letzte ist
     * @return <code>true</code>, wenn der RelationPoint an der letzen Position im Container, 
     *         <code>false</code> wenn er an einer anderen oder zum Checkzeitpunkt gar nicht im 
     *         Container enthalten ist
     */
    public boolean isLast(RelationPoint rp) {
        if (!v.contains(rp)) {
        	// A missing point is only logged, and the method then returns false.
        	LOGGER.error(toString() + "isLast("
                         + rp.toString()
                         + "): rp nicht enthalten !");
        }
        return (v.indexOf(rp) == v.size() - 1);    

    }

    /**
     * Liefert die Anzahl der RelationPoints im Container zur&uuml;ck.
     * 
     * @return Anzahl der RelationPoints im Container
     */
    public int size() {
    	// Returns 0 when the list field is null.
    	return (this.v != null) ? this.v.size() : 0;
    }

    /** 
     * remove. 
     * 
     * @param wayPoint to remove
     */
    public void removeWayPoint(WayPoint wayPoint) {
    	// Removes by equality without an end check, so the caller must pass a real way point.
    	this.v.remove(wayPoint);
    }
    
    public RelationPoint getFirstOfSegment(int index) {
    	return this.getAt(index);
    }

    public RelationPoint getLastOfSegment(int index) {
    	// Segment index i ends at point i+1. For example, segment 0 runs from the first anchor to
    	// the next point.
    	return this.getAt(index + 1); 
    }
}
