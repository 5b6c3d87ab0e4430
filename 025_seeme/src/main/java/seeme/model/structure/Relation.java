package seeme.model.structure;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.Bollard;
import seeme.commons.geo.GraphicUtilities;
import seeme.commons.model.IRelation;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.backsnap.BacksnapComponentOfRelation;
import seeme.model.structure.embedable.EmbedableComponentOfRelation;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.model.structure.geometric.GeometricRelation;
import seeme.model.structure.hideable.HideableComponentOfRelation;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.PresentationOfRelation;
import seeme.model.structure.utils.builder.IElementBuilder;
import seeme.model.structure.utils.builder.IRelationBuilder;

/**
 * Element, das zwei Elemente miteinander in Beziehung setzt,
 * z.B. Vererbung zwischen Klassen. Jede
 * Relation besitzt zwei {@link AnchorPoint}en, die an die kooperierenden Elemente angekoppelt
 * sind.
 * <p />
 * Jedes Relationselement besitzt einen Standard-{@link seeme.model.structure.attributeable.AttributeComponent}.
 * 
 */
public class Relation extends Element implements IRelation {
    private static final long serialVersionUID = 1216035364486361312L;
    private static final Logger LOGGER = Logger.getLogger(Relation.class);

    private static final double VERSION = 1.2;
    // der Wert wird nach deserialize gecheckt
    private double serialVersion = VERSION;

    @Deprecated
    private Object symbolicSpec;
    
    /** Verweis auf eine SubstitutionRelation, <code>null</code> wenn keine vorhanden ist.
     */
    private SubstitutionRelation substitutionRelation;
    
    /** Der Container mit den RelationPoints (zwei AnchorPoints und 0-n WayPoints) */
    private RelationPointContainer relationPointContainer;
    
    /** Komponente fuer den Darstellungsbacksnap der Relation,
     * siehe sameVisibleParent().
     */
    private BacksnapComponentOfRelation backsnapComponentOfRelation;

    
    /**
     * Sets up every component from the builder registered for aType. The point container is
     * created last, so the anchor getters return null while the earlier setters run.
     */
    protected Relation(Model aModel, String aType) {	
        super(aModel);
        IElementBuilder builder = getBuilder(aType);
        
        setAlignmentComponent(builder.createAlignable(this));
        setEmbedableComponent(builder.createEmbedable(this));
        setPresentation(builder.createPresentation(this));
        setAttributeComponent(new AttributeComponent(this));
        setAnchorableComponent(null);
        setDeleteableComponent(builder.createDeleteable(this));
        setGeometricComponent(builder.createGeometric(this));
        setHideableComponent(builder.createHideable(this));
        setAlwaysHideWithParent(false);
        setPositionable(builder.createPositionable(this));
        setSnapshotComponent(builder.createSnapshotable(this));
        setBacksnapComponentOfRelation(((IRelationBuilder) builder).createBacksnapComponentOfRelation(this));
        setType(aType);
        setCopyComponent(builder.createCopyComponent(this));
        embed(aModel.getCanvasConnector());
        setSnapshotBase();
        setInnerMousehole(new InnerMousehole(this));
        AnchorPoint ap1 = new AnchorPoint(aModel.getCanvasConnector(), this);
        AnchorPoint ap2 = new AnchorPoint(aModel.getCanvasConnector(), this);
        relationPointContainer = new RelationPointContainer(ap1, ap2);

        // By default only the second end carries an arrowhead. The bidirectional and nodirection
        // factories overwrite both flags afterwards.
        getAnchorPoint1().setHead(false);
        getAnchorPoint2().setHead(true);
        // The Specificator is created here so that a relation always has one from the start.
        new Specificator(this); // um immer eine zur Hand zu haben
    }

    
    /**
     * Die Factory fuer den eigenen Typ.
     * @return der builder
     */
    public IRelationBuilder getBuilder() {
    	return this.getBuilder(getType());
    }
    
    /**
     * Looks the builder up by type name in the current model context. The cast assumes that the
     * entry for a relation type is an IRelationBuilder.
     */
    public IRelationBuilder getBuilder(String aType) {
    	return (IRelationBuilder) ModelContextFactory.getContext().getElementBuilders().get(aType);
    }

    
    /**
     * Standard{@link seeme.model.structure.Relation}en erzeugen - Factory-Methode mit Vorkonfiguration. Pfeil nur am zweiten Ende.
     * 
     * @param aModel Das Model, dem die Relation zugeordnet wird
     */
    public static Relation createStandardRelation(final Model aModel) {
        return new Relation(aModel, "STANDARDRELATION");
    }

    /**
     * Vererbungsbeziehungen erzeugen - Factory-Methode mit Vorkonfiguration.
     * 
     * @param aModel Das Model, dem die Relation zugeordnet wird
     */
    public static Relation createInheritanceRelation(final Model aModel) {
        return new Relation(aModel, "INHERITANCERELATION");
    }

    /**
     * Aggregationen erzeugen - Factory-Methode mit Vorkonfiguration.
     * 
     * @param aModel Das Model, dem die Relation zugeordnet wird
     */
    public static Relation createAggregationRelation(final Model aModel) {
        return new Relation(aModel, "AGGREGATIONRELATION");
    }

    /**
     * Relation erzeugen - Factory-Methode mit Vorkonfiguration. Beide Enden mit Pfeil.
     * 
     * @param aModel Das Model, dem die Relation zugeordnet wird
     */
    public static Relation createBidirectionStandardRelation(final Model aModel) {
        // This is built like a standard relation, and then both heads are switched on.
        Relation relation = new Relation(aModel, "STANDARDRELATION");
        relation.getAnchorPoint1().setHead(true);
        relation.getAnchorPoint2().setHead(true);
        
        return relation;
    }

    /**
     * Relation erzeugen - Factory-Methode mit Vorkonfiguration. Beide Enden ohne Pfeil.
     * 
     * @param aModel Das Model, dem die Relation zugeordnet wird
     */
    public static Relation createNodirectionStandardRelation(final Model aModel) {
        // This is built like a standard relation, and then both heads are switched off.
        Relation relation = new Relation(aModel, "STANDARDRELATION");
        relation.getAnchorPoint1().setHead(false);
        relation.getAnchorPoint2().setHead(false);
        
        return relation;
    }

    /**
     * erzeugt eine Metarelation im Model.
     * @param aModel
     * @return meta relation
     */
    public static Relation createMetaRelation(final Model aModel) {
    	return new Relation(aModel, "METARELATION");
    }

    
    @Override
    public void delete() {
        // The element itself is deleted first. Then both anchors, every point in a copy of the
        // list, and finally the Specificator are deleted.
        super.delete();
        getAnchorPoint1().delete();
        getAnchorPoint2().delete();
        // This iterates over a copy from getAll(), so deleting points cannot disturb the
        // iteration.
        for (Iterator<RelationPoint> e = getRelationPointContainer().getAll().iterator(); e.hasNext(); ) {
            ((RelationPoint) e.next()).delete();
        }
        getRelationPointContainer().deleteAll();
        getSpecificator().delete();
    }

    /**
     * Liefert den ersten AnchorPoint der Relation zur&uuml;ck.
     * 
     * @return erster AnchorPoint 
     */
    public AnchorPoint getAnchorPoint1() {
        // The container can be null while the constructor is still running, so callers must handle
        // a null anchor.
        if (getRelationPointContainer() != null) {
        	return getRelationPointContainer().getFirst();
        } 
        return null; 
    }

    /**
     * Liefert den letzten AnchorPoint der Relation zur&uuml;ck.
     * 
     * @return letzter AnchorPoint
     */
    public AnchorPoint getAnchorPoint2() {
        if (getRelationPointContainer() != null) {
        	return getRelationPointContainer().getLast();
        } 
        return null; 
    }

    /**
     * Testet, ob der uebergebene AnchorPoint in dieser Relation vorkommt.
     * @param anchorPoint
     * @return any anchor point
     */
    public boolean isAnyAnchorPoint(AnchorPoint anchorPoint) {
        // This compares references only, so an equal but distinct AnchorPoint does not match.
        return (getAnchorPoint1() == anchorPoint) || (getAnchorPoint2() == anchorPoint);
    }

    /**
     * Liefert den RelationPoint an der angegebenen Position zur&uuml;ck.
     * 
     * @param pos Nummer des RelationPoints
     * @return gesuchter RelationPoint, <code>null</code> ohne RelationPointContainer.
     */
    public RelationPoint getWayPointAt(int pos) {
        if (getRelationPointContainer() != null) {
        	// Indexes at or past the end wrap to the first point instead of throwing.
        	return getRelationPointContainer().getAt(pos);
        }
        return null; 
    }

    /**
     * @param a Der Anchor, zu dessen anderem Anchor ich den gewuenschten herausfinden will
     * @return <code>a</code>'s partner
     */
	public AnchorPoint getOtherAnchorPoint(AnchorPoint a) {
		AnchorPoint ret;
		// The argument must not be null. An anchor from another relation yields null and logs a
		// debug stack trace.
		if (a.equals(this.getAnchorPoint1())) {
			ret = this.getAnchorPoint2();
		} else if (a.equals(this.getAnchorPoint2())) {
			ret = this.getAnchorPoint1();
		} else {
			LOGGER.debug("Relation#getOtherAnchorPoint mit einem fremden AP aufgerufen. Strange.", new Exception("nur ein CallStack. alles OK."));
			ret = null;
		}
		
		return ret;
	}


    /** 
     * liefert den relationPointContainer zurück.
     * 
     * @return the relationPointContainer
     */
	public RelationPointContainer getRelationPointContainer() {
		return this.relationPointContainer;
	}

    
    /**
     *  Liefert die Versionsnummer, die beim Serialisieren verwendet wird.
     */    
    public double getSerialVersion() {
        return serialVersion;
    }
    
    public Specificator getSpecificator() {
        // The first child of kind SPECIFIER is used. If none exists, a new one is created, so this
        // never returns null.
        Specificator specificator = null;
        List<Element> sc = getSpecialChilds("SPECIFIER");
        if (!sc.isEmpty()) {
        	specificator = (Specificator) sc.get(0);
        }
        if (specificator == null) {
        	specificator = new Specificator(this);
        }

        return specificator;
    }

    public Modifier getModifier() {
        // Returns null when there is no RELATIONMODIFIER child.
        return (Modifier) getSpecialChild("RELATIONMODIFIER");
    }

    
    /**
     * Gibt eine Kopie der Relation-Points zur&uuml;ck.
     * 
     * @return neuer Vector mit den Relation-Points
     */
    public Vector<RelationPoint> getRelationPoints() {
        return getRelationPointContainer().getAll();
    }

    public List<WayPoint> getWayPoints() {
    	return getRelationPointContainer().getWayPoints();
    }
    
    /**
     * Pr&uuml;ft, ob die Relation einen Specificator besitzt.
     * 
     * @return <code>true</code>, wenn ein Specificator vorhanden ist, <code>false</code> im Negativfall
     */
    public boolean hasSpecificator() {
        // This is always true, because getSpecificator creates a Specificator when none is
        // present.
        return getSpecificator() != null;
    }

    public boolean hasModifier() {
        return getModifier() != null;
    }

    /**
     * The new way point is appended just before the last anchor, so it becomes the final way
     * point.
     */
    public void addWayPoint(Point2D.Double p) {
        WayPoint wp = new WayPoint(getModel().getCanvasConnector(), this);
        wp.setPosition(p.getX(), p.getY());
        RelationPointContainer rpc = getRelationPointContainer();
        rpc.insertBefore(rpc.getLast(), wp);
        wp.embedIfPossible();
    }

    public RelationPoint removeLastWayPoint() {
        RelationPointContainer rpc = getRelationPointContainer();
        // The count includes both anchors, so only more than 2 means there is a way point to
        // delete.
        if (rpc.getNumberOfRelationPoints() > 2) {
        	rpc.deleteBefore(rpc.getLast());
        }
        // Returns the point now before the last anchor. When no way points are left, that is the
        // first anchor.
        return rpc.getBefore(rpc.getLast());
    }

    /**
     * Fuegt einen neuen WayPoint an der Stelle <code>target</code> in das passende
     * Segment ein, sonst vor dem letzten AnchorPoint.
     */
    public WayPoint insertWayPointAt(Point2D.Double target) {
        boolean wayPointAdded = false;
        
        // Nun muss ein neuer Wegpunkt eingefuegt werden
        RelationPointContainer rpc = getRelationPointContainer();
        
        // The point is positioned and embedded before the segment search, so the distance below
        // uses its final coordinates.
        WayPoint wp = new WayPoint(getModel().getCanvasConnector(), this);
        wp.setPosition(target.getX(), target.getY());
        wp.embedIfPossible();
        
        // alle Segmente zwischen aufeinanderfolgenden RelationPoints pruefen
        for (int i = 0; i < rpc.getNumberOfRelationPoints() - 1; i++) {
            RelationPoint p1 = rpc.getAt(i);
            RelationPoint p2 = rpc.getAt(i + 1);        
            Line2D.Double testLine = new Line2D.Double(p1.getX(),
                    p1.getY(),
                    p2.getX(),
                    p2.getY());        
            // A hit means target lies within BORDER_THICKNESS of this segment.
            if (GraphicUtilities.pointNearWay(target, testLine, GeometricRectangle.BORDER_THICKNESS)) {
                // Berechne die Strecke von p1 nach p2 mit Pythagoras:
                double distX = p2.getX() - p1.getX();
                double distY = p2.getY() - p1.getY();
                // und dann die Distanz von Punkt 1 zum neu einzufuegenden WP
                distX = wp.getX() - p1.getX();
                distY = wp.getY() - p1.getY();
                // This is the distance from the segment start to the new point. For example, p1
                // (0,0) and wp (3,4) give 5.
                double wpdist = Math.sqrt(distX * distX + distY * distY);
                // Inserting at i+1 splits segment i into two. Children are notified with the new
                // index, and modifiers also get the old segment index and the distance.
                rpc.insertAt(wp, i + 1);
                wayPointAdded = true;
                Iterator<Element> childs = getChilds().iterator();
                for (;childs.hasNext();) {
                    Element child = childs.next();
                    if (child instanceof ElementOnRelation) {
                	((ElementOnRelation) child).wayPointAddedNotification(i + 1);
                    }
                    if (ElementTypes.isModifier(child)) {
                        Modifier m = (Modifier) child;
                        m.wayPointAddedNotification(i, wpdist);
                    }
                }
                break;
            }
        }
        
        // If no segment is near the target, the point goes just before the last anchor.
        if (!wayPointAdded) {
        	rpc.insertBefore(rpc.getLast(), wp);
        }
        return wp;
    }


    /**
     * Die Frage ist, ob die Relation wirklich Reflexiv ist
     * - also beide A-Points auf dem gleichen parent hängen ?
     *     
     * @return Is reflexive relation (or not)
     */
    public boolean isReflexive() {
    	// Both anchors must exist. Two anchors without a parent also count as reflexive, because
    	// null equals null.
    	return this.getAnchorPoint1().getParent() == this.getAnchorPoint2().getParent();
    }

    /**
     * delegiert auf die relationPoints.
     * 
     * @param rp the relation point
     * @return relation point before
     */
    public RelationPoint getRelationPointBefore(RelationPoint rp) {
    	return this.getRelationPointContainer().getBefore(rp);
    }

    /** delegiert auf die relationPoints.
     * 
     * @param wayPoint waypoint to remove
     */
    public void removeWayPoint(WayPoint wayPoint) {
    	this.getRelationPointContainer().removeWayPoint(wayPoint);
    }
    
	/**
	 * @return the substitutionRelation
	 */
	public SubstitutionRelation getSubstitutionRelation() {
		return this.substitutionRelation;
	}

	/**
	 * @param substitutionRelation the substitutionRelation to set
	 */
	public void setSubstitutionRelation(SubstitutionRelation substitutionRelation) {
		this.substitutionRelation = substitutionRelation;
	}

	/**
	 * @return the hasSubstitutionRelation
	 */
	public boolean hasSubstitutionRelation() {
		return this.substitutionRelation != null;
	}

	
	/* Delegation */
    @Override
    public GeometricRelation getGeometricComponent() {
    	return (GeometricRelation) super.getGeometricComponent();
    }
    
    public IntersectionPoint getIntersection(Element element, AnchorPoint ap) {
    	return this.getGeometricComponent().getIntersection(element, ap);
    }
    
    public Bollard getRelationBollard(Point2D.Double p) {
    	return this.getGeometricComponent().getRelationBollard(p);
    }

    public Bollard getRelationBollard(Point2D.Double p, int tolerance) {
    	return this.getGeometricComponent().getRelationBollard(p, tolerance);
    }

    public void saveWaypointPositions() {
    	((PresentationOfRelation) this.getPresentation()).saveWaypointPositions();
    }

    public void restoreWaypointPositions() {
    	((PresentationOfRelation) this.getPresentation()).restoreWaypointPositions();
    }

    public void embed() {
    	// Automatic re-embedding is skipped while embeddingsCanChangeAutomatically is false.
    	if (this.embeddingsCanChangeAutomatically) {
	    	((EmbedableComponentOfRelation) this.getEmbedableComponent()).embed();
    	}
    }

    public void drawScheme(Transformation t, Graphics2D g, boolean useOtherColor) {
    	this.getGeometricComponent().drawScheme(t, g, useOtherColor);
    }
    
    public void drawSchemeForRemovedWaypoint(Transformation t, Graphics2D g) {
    	this.getGeometricComponent().drawSchemeForRemovedWaypoint(t, g);
    }

	
	/**
	 * @return the commonHsl
	 */
	public HidestepList getCommonHsl() {
		return this.getHideableComponentOfRelation().getCommonHsl();
	}
	
	/** delegiert
	 */
	public HideableComponentOfRelation getHideableComponentOfRelation() {
		return (HideableComponentOfRelation) this.getHideableComponent();
	}
	
	
	/** delegiert.
	 * 
	 * @param commonHsl the commonHsl to set
	 */
	public void setCommonHsl(HidestepList commonHsl) {
		this.getHideableComponentOfRelation().setCommonHsl(commonHsl);
	}

	
    /**
	 * @param backsnapComponentOfRelation the backsnapComponentOfRelation to set
	 */
	public void setBacksnapComponentOfRelation(BacksnapComponentOfRelation backsnapComponentOfRelation) {
		this.backsnapComponentOfRelation = backsnapComponentOfRelation;
	}


	/**
	 * @return the backsnapComponentOfRelation
	 */
	public BacksnapComponentOfRelation getBacksnapComponentOfRelation() {
		return backsnapComponentOfRelation;
	}

	
	/**
	 * @return the hasBacksnapComponentOfRelation
	 */
	public boolean hasBacksnapComponentOfRelation() {
		return this.getBacksnapComponentOfRelation() != null;
	}
	
	
	/** delegiert an die BacksnapComponent
	 * 
	 * @return sameVisibleParent
	 * @see seeme.model.structure.backsnap.BacksnapComponentOfRelation#sameVisibleParent()
	 */
	public boolean sameVisibleParent() {
		// Returns false when no backsnap component is set.
		if (this.getBacksnapComponentOfRelation() != null) {
			return this.getBacksnapComponentOfRelation().sameVisibleParent();
		} 
		return false;
	}

	
	public void setRelationPointContainer(RelationPointContainer rpc) {
		this.relationPointContainer = rpc;
	}
	
    
    /**
     * Nachbearbeitung nach dem deserialization_process.
     * 
     * @param ois the ois
     * @throws IOException falls was schief geht
     * @throws ClassNotFoundException falls was schief geht
     */
    private void readObject(final ObjectInputStream ois)
    throws IOException, ClassNotFoundException {
    	// serialVersion comes from the stream here, so the checks below see the version the object
    	// was saved with.
    	ois.defaultReadObject();

    	// Streams older than 1.0 may carry an anchorable component, which relations drop; the
    	// constructor sets it to null as well.
    	if (getSerialVersion() < 1.0) {
    		if (this.hasAnchorableComponent()) {
				this.setAnchorableComponent(null);
			}
        }
    	
    	// ist die aktuellste Version 
    	this.serialVersion = VERSION;
    	
    }

    
    @Override
    public String print() {
        String s = "";
        
        // Each missing anchor or parent is written as text instead of being dereferenced.
        if (getAnchorPoint1() != null) {
            if (getAnchorPoint1().getParent() != null) {
                s = s + getAnchorPoint1().getParent().print();
            } else {
                s = s + "no parent ";
            }
        } else {
            s = s + "no AnchorPoint ";
        }

        s = s + "->";
        
        if (getAnchorPoint2() != null) {
            if (getAnchorPoint2().getParent() != null) {
                s = s + getAnchorPoint2().getParent().print();
            } else {
                s = s + "no parent ";
            }
        } else {
            s = s + "no AnchorPoint ";
        }
        
        return s + ":" + super.print();
    }


	
	@Override
	public String toString() {
	    // Coordinates are printed only when both anchors exist; otherwise the fixed "REL" is
	    // returned.
	    if (this.getAnchorPoint1() != null && this.getAnchorPoint2() != null) {
	        return "rel: " + this.getAnchorPoint1().getX() + "," + this.getAnchorPoint1().getY()
	                   	+ " | "
	                   	+ this.getAnchorPoint2().getX() + "," + this.getAnchorPoint2().getY();
	    } else {
	        return "REL";
	    }
	}
}
