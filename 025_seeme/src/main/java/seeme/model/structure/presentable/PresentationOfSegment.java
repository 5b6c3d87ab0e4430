package seeme.model.structure.presentable;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

public class PresentationOfSegment extends PresentationOfFixedElement {

	private static final long serialVersionUID = -5682146385544993633L;
	
	private static final Logger LOGGER = Logger
			.getLogger(PresentationOfSegment.class);


	public PresentationOfSegment(Element element) {
		super(element);
	}
	

	/**
	 * Die x-Koordinate des Segments wird durch den startpoint in Relation des
	 * Segments bestimmt.
	 * 
	 */
	@Override
	public double getX() {
		double d = this.getKompositum().getDistance();
		double x = 0;
		try {
			// A missing start point is logged and x falls back to 0 instead of propagating the
			// exception.
			x = this.getKompositum().getStartPoint(d).getX();
		} catch (NullPointerException npe) {
			LOGGER.error("konnte Startpunkt des Segments nicht bestimmen");
		}
		return x;	
	}

	/**
	 * Die y-Koordinate ergibt sich aus der y-Koordinate des Vaters plus dem
	 * Abstand; ist der Abstand 0, liegt das Segment am unteren Rand des Vaters.
	 * 
	 */
	@Override
	public double getY() {
		double y = this.getDistance();
		Element parent = this.getKompositum().getParent();

		// A distance of 0 puts the segment on the parent's bottom edge.
		if (y == 0.0) {
			y = parent.getY() + parent.getHeight();
		} else {
			y += parent.getY();
		}
		return y;
	}

	/**
	 * Setzt den Abstand zum Vater so, dass das Segment innerhalb des Vaters
	 * bleibt. Segmente mit Abstand 0 werden nicht verschoben.
	 * 
	 */
	@Override
	public void setY(double y) {
	
		Element parent = this.getKompositum().getParent();

		// Segments with distance 0 stay fixed at the bottom edge; setY() leaves them unchanged.
		if (this.getDistance() != 0.0) {
			if ((parent.getY() <= y) &&
				(parent.getY() + parent.getHeight() >= y)) {
					
					
				// Within a role the segment is kept in the upper half, 5 above the middle: parent
				// y 0, height 100 gives at most 45.
				if(ElementTypes.isRole(parent) 
						&& y > parent.getY() + (parent.getHeight()/2)){
					y = (parent.getY() + (parent.getHeight()/2))-5;
				}
				else if( y == parent.getY() + parent.getHeight()){
					y = parent.getY()+parent.getHeight()-1;
				} 
				else if( y == parent.getY()){
					y = parent.getY()+1;
				}
			} else if (parent.getY() > y) {
				y = parent.getY() + 1;
			} else {
				y = parent.getY() + parent.getHeight() - 1;
			}
			this.setDistance(y - parent.getY());
		}
	}
	
	@Override
	public double getHeight() {
		return 1;
	}

	@Override
	public double getWidth() {
		Element parent = this.getKompositum().getParent();
		// Symmetric inset: the left offset from the parent is removed on both sides, e.g. parent
		// width 100 with offset 10 gives 80.
		return parent.getWidth() - (2 *(getX() - parent.getX()));
	}
	
	@Override
	public void computeErrorCode() {
		this.errorCode = 0;
	}

}
