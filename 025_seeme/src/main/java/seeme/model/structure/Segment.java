/*
 * Builds and describes an element that hangs off a parent and whose only own data is a distance
 * from that parent, kept in and read from its presentation. The factory runs the constructor,
 * which wires the components, embeds the segment in the parent and installs the presentation. It
 * then sets the distance and asks the parent to recalculate its segment. print builds a label that
 * walks up the parent chain.
 */
package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfSegment;
import seeme.model.structure.deleteable.DeleteableComponentOfSegment;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricSegment;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponentOfSegment;
import seeme.model.structure.presentable.PresentationOfFixedElement;
import seeme.model.structure.presentable.PresentationOfSegment;
import seeme.model.structure.snapshotable.SnapshotComponentOfSegment;

/**
 * Ein Segment ist ein Element, welches lediglich den Abstand von seinem Vater
 * speichert und diesen dann entsprechend präsentiert.
 */
public class Segment extends Element {

	/**
	 * SID der Klasse
	 */
	private static final long serialVersionUID = -3480306933815318633L;
	

	private static final Logger LOGGER = 
		Logger.getLogger(Segment.class); 
	

	/**
         * Der default-Abstand eines Segments.
         */
	public static final int SEGMENT_DISTANCE = 20;
	
		
	/**
	 * setDistance casts the presentation installed near the end of this constructor, so it works
	 * only once construction has finished. The segment is embedded in its parent before its
	 * snapshot base is taken, and it hides whenever the parent hides.
	 */
	protected Segment(Element parent) {
		super(parent.getModel());
		
		// set important components
		setAlignmentComponent(new AlignmentComponent(this));
		setEmbedableComponent(new EmbedableComponent(this));
		setAttributeComponent(new AttributeComponent(this));
		setDeleteableComponent(new DeleteableComponentOfSegment(this));
		setGeometricComponent(new GeometricSegment(this));
		setHideableComponent(new HideableComponent(this));
		setPositionable(new PositionableComponentOfSegment(this));
		setSnapshotComponent(new SnapshotComponentOfSegment(this));
		setCopyComponent(new CopyComponentOfSegment(this));
		
		
		setType("SEGMENTLINE");
		embed(parent);
		setSnapshotBase();
		setPresentation(new PresentationOfSegment(this));
		setAlwaysHideWithParent(true);

		setInnerMousehole(new InnerMousehole(this));
		
		LOGGER.debug("created.");
	}
	
	
	/**
	 * Erzeugt ein Segment.
	 * 
	 * @param parent
	 *            das übergeordnete Element
	 * @param distance
	 *            der Abstand zum Element
	 * @return Das erzeugte Segment.
	 */
	public static Segment createSegment( Element parent, double distance ) {
		Segment seg = new Segment(parent);
		seg.setDistance(distance);
		// The parent recalculates only after the distance is set, so it sees the final value.
		parent.recalculateSegment();
		return seg;
	}
	
	
	
	
	
	
	@Override
	public void setDistance(double distance) {
		((PresentationOfSegment) getPresentation()).setDistance(distance);
	}
	
	
	@Override
	public double getDistance() {
		return ((PresentationOfFixedElement) getPresentation()).getDistance();
	}

	/* (non-Javadoc)
	 * @see seeme.model.structure.Element#print()
	 */
	@Override
	public String print() {
		String s=super.toString();
		// Keeps the text after the last dot and drops the final character, so "a.b.Seg[1]" becomes
		// "Seg[1". Each parent appends its own print, so nested segments give a chain joined by "
		// von ".
		s=s.substring(s.lastIndexOf('.')+1,s.length()-1);
		s="Segment "+s;
		if (getParent()!=null) {
			s=s+" von "+getParent().print();
		}
		return s;
	}


}
