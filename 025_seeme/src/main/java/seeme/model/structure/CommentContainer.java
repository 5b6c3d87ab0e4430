package seeme.model.structure;

import java.awt.geom.Point2D;
import java.util.UUID;

import org.apache.log4j.Logger;

import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.geometric.GeometricComment;
import seeme.model.structure.utils.builder.DefaultCommentBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

public class CommentContainer extends TextContainer {

	private static final long serialVersionUID = -3240747244214336917L;
	private static final Logger LOGGER = Logger.getLogger(CommentContainer.class);


	private Point2D.Double noseTip = new Point2D.Double();
	/**
	 * Every comment starts with a fresh random id for its nose tip.
	 */
	String noseTipSomId = UUID.randomUUID().toString();
	
	Divider divider; 
	DividerSegment divSeg;

	public CommentContainer(Element parent, Specifing spec) {
		super(parent, spec, "FontOfComment" );

		setGeometricComponent(getBuilder().createGeometric(this) );
                setCopyComponent(getBuilder().createCopyComponent(this));
		setPresentation(getBuilder().createPresentation(this));
		setContainerType("COMMENT");
		LOGGER.debug("created.");
	}
	
	@Override
	public IElementBuilder getBuilder() {
	    return DefaultCommentBuilder.getInstance();
	}

	/**
	 * Factory-Methode, die ein Comment-Element baut und das Attribut noseTip
	 * aufgrund der Maus-Koordinaten setzt und das Element dann an diese Position setzt.
	 */
	public static CommentContainer createCommentContainer(
			Element parent, double x, double y, Specifing spec) {
		CommentContainer tc = new CommentContainer(parent, spec);

		// noseTip setzen
		tc.setNoseTip( ((GeometricComment)tc.getGeometricComponent())
				.calculateNoseTip(x, y) );

		// Element korrekt positionieren
		tc.setPosition( tc.getNoseTip().getX() - 30d, tc.getNoseTip().getY() - 70d);

		return tc;
	}

	/**
	 * Factory-Methode, die ein Comment-Element an die Position x,y setzt, den noseTip
	 * auf noseX,noseY setzt und es gegebenenfalls an den Divider haengt.
	 */
	public static CommentContainer createCommentContainer(
			Element parent, double x, double y, 
			Specifing spec,
			Divider div, double noseX, double noseY) {
		
		CommentContainer tc = new CommentContainer(parent, spec);

		// Element korrekt positionieren
		tc.setPosition(x, y);

		// noseTip setzen
		tc.setNoseTip( new Point2D.Double(noseX, noseY) );

		if (div != null) {
			// ContainerMode
			
			// Referenz auf den Divider setzen
			tc.setDivider(div);
			// Referenz auf diesen Comment im Divider halten.
			div.addComment(tc);
			
			// falls NoseTip an dem Divider klebt 
			// DividerSegment suchen
			for ( DividerSegment ds : div.getDividerSegments() ) {
				// The nose tip attaches to a segment only on exact double equality with its start
				// point; only the first match is linked.
				if ( ds.getX1() == noseX && ds.getY1() == noseY ) {
					tc.setDividerSegment( ds );
					// Referenz auch im DividerSegment halten
					ds.addComment(tc);
					break;
				}
			}
		}
		return tc;
	}


	/**
	 * Factory-Methode, die ein Comment-Element baut, an die Position x,y setzt
	 * und das noseTip-Objekt direkt auf die uebergebenen noseX,noseY-Parameter setzt.
	 */
	public static CommentContainer createCommentContainer(
			Element parent, double x, double y, 
			Specifing spec, 
			double noseX, double noseY) {
		
		CommentContainer tc = new CommentContainer(parent, spec);

		// Element korrekt positionieren
		tc.setPosition(x, y);

		// noseTip setzen
		tc.setNoseTip( new Point2D.Double(noseX, noseY) );


		tc.setNoseTip( tc.getNoseTip() );

		return tc;
	}



	//
	// getter / setter
	//
	
	public String getNoseTipSomId() {
		return noseTipSomId;
	}

	public void setNoseTipSomId(String noseTipSomId) {
		// An empty id is ignored, so the existing id is kept.
		if ( noseTipSomId.length() > 0 )
			this.noseTipSomId = noseTipSomId;
	}



	public Divider getDivider() {
		return divider;
	}

	public void setDivider(Divider divider) {
		this.divider = divider;
	}

	public DividerSegment getDividerSegment() {
		return divSeg;
	}

	public void setDividerSegment(DividerSegment ds) {
		divSeg = ds;
	}

	/**
	 * Speichert den noseTip relativ zum Parent; ohne Parent bleibt er unveraendert.
	 * 
	 * @param noseTip
	 */
	public void setNoseTip(Point2D.Double noseTip) {
		if (hasParent()) {
			this.noseTip = new Point2D.Double();
			this.noseTip.x = noseTip.x - getParent().getX();
			this.noseTip.y = noseTip.y - getParent().getY();
		}
	}


	/**
	 * Returns a new absolute point each time, so changing it does not affect the stored offset. If
	 * the offset is null, it is first calculated from the point (x+10, y+25).
	 */
	public Point2D.Double getNoseTip() {
		if (noseTip == null)
			setNoseTip(((GeometricComment)getGeometricComponent()).calculateNoseTip(getX()+10,getY()+25));
		
		double x, y;
		x = noseTip.x;
		y = noseTip.y;
		if (getParent() != null) {
			x = x + getParent().getX();
			y = y + getParent().getY();
		}
		Point2D.Double noseTip2 = new Point2D.Double(x, y);
		return noseTip2;
	}

}
