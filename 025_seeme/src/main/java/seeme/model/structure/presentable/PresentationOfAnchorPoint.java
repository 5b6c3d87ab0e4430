package seeme.model.structure.presentable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;

import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;

/**
 * Eine Repräsentation eines AnchorPoints, der als Teil eines Tuples
 * dient, der ein "auf" in einer Font-Relation repräsentiert.
 * 
 * 
 */

public class PresentationOfAnchorPoint extends Presentation {

	private static final Logger LOGGER = Logger
	.getLogger(PresentationOfAnchorPoint.class);
	
	private static final long serialVersionUID = -4631176814473638580L;

	private static final double VERSION = 1.0;

	/** Version dieses geladenen Objekts (zum Vergleich) */
	private double serialVersion = VERSION;

	/** Anker-Winkel */
	private double anchorAngle;

	/**
	 * Bereich, der frei für andere APs bleiben muss (nach links UND nach rechts
	 * von der Mitte-Mitte aus)
	 */
	private double anchorSpace;

	/** Hilfsvariablen, zur Vermeidung von Rekursion */
	/**
	 * besagt, dass gerade getX() gefragt wird; kommt diese Frage nochmal,
	 * weil z.B. einer der parents gehaftet wird und getX up traversed,
	 * wird der zuletzt berechnete Wert zurückgeliefert, und so die Rekursion beendet.
	 */
	private boolean askedx = false;
	/**
	 * besagt, dass gerade getY() gefragt wird; kommt diese Frage nochmal,
	 * weil z.B. einer der parents gehaftet wird und getY up traversed,
	 * wird der zuletzt berechnete Wert zurückgeliefert, und so die Rekursion beendet.
	 */
	private boolean askedy = false;
	private double oldx = 0;
	private double oldy = 0;

	private double x = 0;
	private double y = 0;

	private double realrelx = 0;
	private double realrely = 0;

/**
 *  Konstruktor von PresentationOfAnchorPoint
 * 
 *  erzeugt ein neues PresentationOfAnchorPoint Objekt 
 *  und initialisiert die Anker-Winkel und den Anker-Platz auf 0
 * 
 * @param element Element aus der Komposita-Hierarchie, das dargestellt werden soll.
 */
	public PresentationOfAnchorPoint(Element element) {

		super(element);

		this.anchorAngle = 0;
		this.anchorSpace = 0;
		LOGGER.debug("created.");
	}

/**
 * Liefert den Anker-Winkel des AnchorPoint.
 * 
 * @return Ankerwinkel
 */
	public double getAnchorAngle() {
		return anchorAngle;
	}

	/**
	 * Liefert den sichtbaren Vater des AnchorPoint.
	 * 
	 * @return sichtbarer Vater des AnchorPoint
	 */
			public Element getVisibleParent(){

				return getAnchorPoint().getVisibleParent();
				
			}
	

	/** 
	 * Liefert die X-Koordinate relativ zum Vater
	 *
     * @return X-Koordinate relativ zum Vater
	 */
	public double getXOnParent() {
		return super.getX();
	}

	/** 
	 * Liefert die Y-Koordinate relativ zum Vater
	 * 
	 * @return Y-Koordinate relativ zum Vater
	 */
	public double getYOnParent() {
		return super.getY();
	}

	/** 
	 * Liefert die X- und Y-Koordinate relativ zum Vater.
	 * 
	 * @return Punkt als x,y-Kooordinate relativ zum Vater
	 */
	public Point2D.Double getPositionOnParent() {
		return new Point2D.Double(getXOnParent(), getYOnParent());
	}

	/* Benötigte Funktionen fuer den Zugriff auf das Kompositum */
	/** 
	 * Liefert die X-Koordinate relativ zum wahren Vater 
	 * 
	 * @return X-Koordinate relativ zum wahren Vater
	 */
	@Override
	public synchronized double getX() {
		// The stored offset is relative to the visible parent, not to the structural parent used
		// by getXOnParent().
		double relx = getRelX(); //gibt das x relativ zum parent
		double currentx;
		double xfromparent;
		// Guard against re-entry: if the parent's getX() walks back down to this anchor point, the
		// last computed value is returned instead of recursing again.
		if (askedx == false) {
			askedx = true;
			xfromparent = getVisibleParent().getX();
			// The flag is cleared before the sum is formed, so later calls compute afresh; an
			// exception from the parent's getX() would leave it set, and later calls would keep
			// returning oldx.
			askedx = false;
			currentx = relx + xfromparent;
		} else {
			currentx = oldx;
		}
		// Cached on both paths so a nested call during the next computation still gets a value.
		oldx = currentx;
		return currentx;
	}

	/** 
	 * Liefert die Y-Koordinate relativ zum wahren Vater
	 * 
	 * @return Y-Koordinate relativ zum wahren Vater
	 */
	@Override
	public synchronized double getY() {
		double rely = getRelY();
		double currenty;
		double yfromparent;
		// Same re-entry guard as getX(), using its own flag so x and y can be computed
		// independently.
		if (askedy == false) {
			askedy = true;
			yfromparent = getVisibleParent().getY();
			askedy = false;
			currenty = rely + yfromparent;
		} else {
			currenty = oldy;
		}
		oldy = currenty;		
		return currenty;
	}
	
	/**
	 * @see seeme.model.structure.presentable.Presentation#isVisible()
	 */
	@Override
	public boolean isVisible() {

		AnchorPoint ap = (AnchorPoint) getKompositum();
        //pehaps the parent of anchorpoint is no longer existing
        //or has no parent
        if(null==ap.getParent()){
            return false;
        }
		
		// For an anchor point on a specifier, visibility depends only on the grandparent relation
		// and the own relation, not on super.isVisible().
		if(ElementTypes.isSpecifier(ap.getParent())){
			Relation r= (Relation)ap.getParent().getParent();
			
			if((!r.isVisible())||
					(!ap.getRelation().isVisible())){
				return false;
			}
			return true;
		} else {

			boolean anchorpointVisible=super.isVisible();
			if(!anchorpointVisible){
				return anchorpointVisible;
			}
			
			// A relation that has a substitution relation hides its anchor points.
			if (!ap.getRelation().hasSubstitutionRelation()){
				return true;
			}
			
			else {
				return false;
			}
			
		}

	}


	/** 
	 * Setzt den neuen Wert fuer die X-Koordinate und beruecksichtigt gegebenenfalls
	 * Formatabhaengigkeit
  	 * @param x neuer Wert
	 */
	@Override
	public void setX(double x) {
		boolean tooClose = false;
		// the distance check is only done while no relation is in progress
		if(ModelContextFactory.getContext().getController() == null 
				|| !ModelContextFactory.getContext().getController().isRelationInProgress()){
			Point2D.Double comp = new Point2D.Double(x, this.getY());
			AnchorPoint ap = getAnchorPoint().getRelation().getOtherAnchorPoint(getAnchorPoint());
			// A move is refused when the new point is closer than 10 units to the other anchor
			// point of the same relation.
			if((ap != null) && (comp.distance(new Point2D.Double(ap.getX(), ap.getY())) < 10.0))
				tooClose = true; 
		}
		// Unlike setY(), a too-close x is still applied when the element does not allow automatic
		// rearrangement.
		if(!tooClose || !getKompositum().rearrangementsCanOccurAutomatically){
			if (getAnchorPoint().useParentPosition())
				super.setX(x);
			// The offset is taken against the visible parent's current x, so x = 120 with a parent
			// at 100 stores 20.
			this.setRelX(x - this.getVisibleParent().getX());
		}
	}

	/** 
	 * Setzt den neuen Wert fuer die Y-Koordinate und beruecksichtigt gegebenenfalls 
	 * Formatabhaengigkeit
  	 * @param y neuer Wert
	 */
	@Override
	public void setY(double y) {
		boolean tooClose = false;
		// the distance check is only done while no relation is in progress
		if(ModelContextFactory.getContext().getController() == null 
				|| !ModelContextFactory.getContext().getController().isRelationInProgress()){
			Point2D.Double comp = new Point2D.Double(this.getX(), y);
			AnchorPoint ap = getAnchorPoint().getRelation().getOtherAnchorPoint(getAnchorPoint());
			// Same 10-unit check as setX(), but here a too-close y is always refused.
			if((ap != null) && (comp.distance(new Point2D.Double(ap.getX(), ap.getY())) < 10.0))
				tooClose = true;
		}
		if(!tooClose){
			if (getAnchorPoint().useParentPosition())
				super.setY(y);
			this.setRelY(y - this.getVisibleParent().getY());
		}
	}

	/**
	 * Setzt den Anker-Winkel des Anchorpoints 
	 * 
	 * @param angle Anker-Winkel als double
	 */
	public void setAnchorAngle(double angle) {
		this.anchorAngle = angle;
	}

	/** 
	 * Setzt die X- und Y-Koordinate des Anchorpoints relativ zum Vater.
 	 * @param position Punkt als x,y-Koordinate
	 */
	public void setPositionOnParent(Point2D.Double position) {
		this.setXOnParent(position.getX());
		this.setYOnParent(position.getY());
	}

	/** 
	 * Setzt die X-Koordinate des Anchorpoints relativ zum Vater.
 	 * @param x X-Koordinate
	 */
	public void setXOnParent(double x) {
		super.setX(x);
	}

	/** 
	 * Setzt die Y-Koordinate des Anchorpoints relativ zum Vater.
 	 * @param y Y-Koordinate
	 */
	public void setYOnParent(double y) {
		super.setY(y);
	}

	/**
	 *   liefert den Anchor-Point zurueck
	 */
	private AnchorPoint getAnchorPoint() {
		return ((AnchorPoint) this.getKompositum());
	}


	private double getRelX() {
		return this.x;
	}

	private double getRelY() {
		return this.y;
	}

	private void setRelX(double x) {
		this.x = x;
	}

	private void setRelY(double y) {
		this.y = y;
	}

	/**
	 * 
	 * liefert den Anker-Platz des Anchorpoints
	 * 
	 * @return Anker-Platz
	 * 
	 */
	public double getAnchorSpace() {
		return anchorSpace;
	}
/**
 * Setzt die alignement der anchorpoints= relativen Postion.
 * anchorspace hat evtl. keine reelle Bedeutung mehr.
 * 
 */
	@Override
	public void setAlignment(int newAlignment){
		super.setAlignment(newAlignment);
		// The anchor space depends on the new alignment, so it must be fetched after
		// super.setAlignment() has run.
		setAnchorSpace(kompositum.getParent().getAnchorSpace((AnchorPoint)this.kompositum,newAlignment));
				
	}
	/**
	 * Setzt den Anker-Platz des Anchorpoints.
	 * 
	 * @param anchorSpace
	 */
	public void setAnchorSpace(double anchorSpace) {
		this.anchorSpace = anchorSpace;
	}

	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {

			in.defaultReadObject();

		// Only version 1.0 exists, so no update step is needed yet; the version is still raised to
		// the current one.
		if (serialVersion < VERSION) { 

		} // Ende Versionsupdate

		serialVersion = VERSION;


	}

	public double getRealRelativeXOnParent() {

		// Maps the stored fraction back onto the parent's box: realrelx 0.25 with parent x 100 and
		// width 80 gives 120.
		return kompositum.getParent().getX()
				+ (realrelx * kompositum.getParent().getWidth());
	}

	public double getRealRelativeYOnParent() {

		return kompositum.getParent().getY()
				+ (realrely * kompositum.getParent().getHeight());
	}

	public void calcRealRelativeXOnParentCoordinate() {

		// Stores the position as a fraction of the parent's width; a parent of width 0 yields an
		// infinite or NaN fraction.
		realrelx = (getX() - kompositum.getParent().getX())
				/ kompositum.getParent().getWidth();
	}

	public void calcRealRelativeYOnParentCoordinate() {

		// Fraction of the parent's height, the y counterpart of the x calculation.
		realrely = (getY() - kompositum.getParent().getY())
				/ kompositum.getParent().getHeight();
	}

}
