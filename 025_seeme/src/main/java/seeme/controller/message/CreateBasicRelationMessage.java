/*
 * Creates a relation between two parent elements and places both of its anchor points on those
 * parents. The constructor stores the relation type, each anchor's offset from its parent, and a
 * flat list of waypoint coordinates, and it picks a localized description for the type. execute
 * builds the relation through the Relation factory for that type on the inherited model, then sets
 * anchor 1, the waypoints and anchor 2 in that order, and then fixes alignments and
 * parent-relative coordinates. replay looks up both parents by ID in the current model, runs
 * execute against them, and then puts the message's earlier references back. setElement works the
 * type out again from the heads of an existing relation.
 */
package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.model.structure.Specificator;
import seeme.model.structure.identifiable.Identifiable;

public class CreateBasicRelationMessage extends Message implements IElementCreationMessage{


	private static final long serialVersionUID = -7133529489868365912L;
	private static final Logger LOGGER = Logger.getLogger(CreateBasicRelationMessage.class);
	
	/**
	 * Selects both the factory used in execute and the description key. The recognised values are
	 * BIDIRECTIONAL, UNDIRECTIONAL, STANDARDRELATION, INHERITANCERELATION, AGGREGATIONRELATION and
	 * METARELATION.
	 */
	private String type;
	
	@Deprecated
	private String BIDIRECTIONAL="BIDIRECTIONAL";
	@Deprecated
	private String UNDIRECTIONAL="UNDIRECTIONAL";
	
	private String TYPE_BIDIRECTIONAL = "BIDIRECTIONAL";
	private String TYPE_UNDIRECTIONAL ="UNDIRECTIONAL";
	
	
	/**
	 * Offsets of the two anchor points from their parent's X/Y. When the second parent is a
	 * specifier, ap2relx/ap2rely are used as absolute coordinates instead.
	 */
	private double ap1relx,ap1rely,ap2relx,ap2rely;
	
	protected Element element = null;
	
	private Element ap1parentelement;
	private Element ap2parentelement;
	@Deprecated
	private int numberWaypoints;
	/**
	 * Flat sequence x0, y0, x1, y1 and so on. execute reads the values in pairs, so it needs an
	 * even count; with an odd count the second next() of the last pair throws
	 * NoSuchElementException.
	 */
	private Vector< Number > waypointpositions;
	@Deprecated
	private Vector<?> usedRemoteIDs;

	public CreateBasicRelationMessage(String type,
			Element ap1parentelement, Element ap2parentelement,
			double ap1relx, double ap1rely, double ap2relx, double ap2rely, List<? extends Number> newwppos){
		super();
		this.type=type;
		this.ap1relx=ap1relx;
		this.ap1rely=ap1rely;
		this.ap2relx=ap2relx;
		this.ap2rely=ap2rely;
		this.ap1parentelement=ap1parentelement;
		this.ap2parentelement=ap2parentelement;
		// Copies the caller's list, so later changes to that list do not alter the waypoints this
		// message will create.
		this.waypointpositions=new Vector< Number >(newwppos);
		if (type.equals(TYPE_BIDIRECTIONAL)) {
                        			setDescription(getResourceGrabber().getText("newBiDiRel"));
                        		}

                        		else if (type.equals(TYPE_UNDIRECTIONAL)) {
                                			setDescription(getResourceGrabber().getText("newUndRel"));
                                		}
                        		else if (type.equals("STANDARDRELATION")) {
			setDescription(getResourceGrabber().getText("newRelation"));
		}

                        		else if (type.equals("INHERITANCERELATION")) {
                                                 			setDescription(getResourceGrabber().getText("newTransmission"));
                         		}

                        		else if (type.equals(	"AGGREGATIONRELATION" 	)) {
                                			setDescription(getResourceGrabber().getText("newAggregation"));
                                		}
                                      else if (type.equals(	"METARELATION" 	)) {
                                                    			setDescription(getResourceGrabber().getText("newMetarelation"));
                                    		}

                        		else 	{
                                			// Any other type builds the resource key by
                                			// concatenation; for example, type FOO looks up
                                			// "newUnknownTypeFOO".
                                			setDescription(getResourceGrabber().getText("newUnknownType"+type));
                                		}

			  }
	
	public boolean execute(){
		
		AnchorPoint2D startAnchorPoint, endAnchorPoint;
		Point2D.Double p;
		
		// The same type chain as in the constructor, here choosing the factory. The code after the
		// chain needs element to hold a Relation, so the type must be one of the six recognised
		// values.
		if (type.equals(TYPE_BIDIRECTIONAL)) {
                        			element = Relation.createBidirectionStandardRelation(model);
                        		}

                        		else if (type.equals(TYPE_UNDIRECTIONAL)) {
                                			element = Relation.createNodirectionStandardRelation(model);
                                		}
                        		else if (type.equals("STANDARDRELATION")) {
			element = Relation.createStandardRelation(model);
		}

                        		else if (type.equals("INHERITANCERELATION")) {
                        			element = Relation.createInheritanceRelation(model);
                        		}

                        		else if (type.equals(	"AGGREGATIONRELATION"	)) {
                        			element = Relation.createAggregationRelation(model);
                        		}
                                      else if (type.equals(	"METARELATION"	)) {
                                              			element = Relation.createMetaRelation(model);
                                  		}

                        		else 	{
			LOGGER.warn("Relationstyp:"+type+" nicht erkannt");
                        }
		
		Relation newRelation=(Relation) element;
		
		double ap1x,ap1y;
		// Anchor 1 starts at the parent position plus the offset. For example, a parent at (100,
		// 50) with offset (10, 20) puts the anchor at (110, 70).
		ap1x = ap1parentelement.getX()+ap1relx;
		ap1y=ap1parentelement.getY()+ap1rely;
		newRelation.getAnchorPoint1().setX(ap1x);
		newRelation.getAnchorPoint1().setY(ap1y);
		
		p=new Point2D.Double(ap1x,ap1y);

		// nur verankern, wenn das Verankerungselement kein Connector oder Specifier ist
		if (!ElementTypes.isCanvasConnector(ap1parentelement) && !ElementTypes.isSpecifier(ap1parentelement) && !ElementTypes.isConnector(ap1parentelement)) {

			// For ordinary parents, the raw point is replaced by the anchor point the parent
			// returns for p, and the anchor is embedded there. The anchor counts as specified only
			// if p hits the parent's border, and only in that case does it get an alignment side
			// now.
			startAnchorPoint = ap1parentelement.getAnchorPoint(p);
			newRelation.getAnchorPoint1().setAnchorAngle(ap1parentelement.getAnchorAngle(p));
			newRelation.getAnchorPoint1().setX(startAnchorPoint.getX());
			newRelation.getAnchorPoint1().setY(startAnchorPoint.getY());
                    			newRelation.getAnchorPoint1().setSpecified(ap1parentelement.isBorderHit(p));
                    			newRelation.getAnchorPoint1().embed(ap1parentelement, startAnchorPoint.getX(), startAnchorPoint.getY());
                    			if (newRelation.getAnchorPoint1().isSpecified()) {
                                    				newRelation.getAnchorPoint1().setAlignment(ap1parentelement.whichAlignmentSide(
                                            					newRelation.getAnchorPoint1().getPosition()));
                                    			}
			
		} else {
			// Connector, canvas-connector and specifier parents keep the raw point and are not
			// embedded. Leaving the anchor unspecified sends it to the cut-based alignment near
			// the end of execute.
			newRelation.getAnchorPoint1().setX(p.getX());
			newRelation.getAnchorPoint1().setY(p.getY());
			newRelation.getAnchorPoint1().setSpecified(false);
		}
		
		
		// Each pass takes two values as one waypoint's x and y, in list order.
		Iterator<Number> wpposenum=waypointpositions.iterator();
		while (wpposenum.hasNext()){
			double wpx = wpposenum.next().doubleValue();
			double wpy = wpposenum.next().doubleValue();
			p=new Point2D.Double(wpx,wpy);
			
			newRelation.addWayPoint(p);
		}
		
		double ap2x,ap2y;
		
		// For a specifier, the stored values are taken as absolute coordinates; otherwise they are
		// offsets from the parent, as with anchor 1.
		if (ElementTypes.isSpecifier(ap2parentelement)){
			ap2x = ap2relx;
			ap2y = ap2rely;
			
		}else{
			ap2x = ap2parentelement.getX()+ap2relx;
			ap2y = ap2parentelement.getY()+ap2rely;
		}
			newRelation.getAnchorPoint2().setX(ap2x);
			newRelation.getAnchorPoint2().setY(ap2y);
			
			p=new Point2D.Double(ap2x,ap2y);
		
		newRelation.addWayPoint(p);
		newRelation.removeLastWayPoint();
		
		if (ElementTypes.isSpecifier(ap2parentelement)){
			
			// The anchor is embedded at the specificator's current position first. Only then is
			// the specificator moved to the new end point and its base point recalculated.
			Specificator specificator = (Specificator) ap2parentelement;
			newRelation.getAnchorPoint2().embed(specificator, specificator.getX(), specificator.getY());
			specificator.setX(ap2x);
			specificator.setY(ap2y);
			specificator.calcBasePointPosition();
			
		}else{
			// A null result leaves anchor 2 at the raw point, with no embedding, angle or
			// alignment.
			endAnchorPoint = ap2parentelement.getAnchorPoint(p);
			if (endAnchorPoint!=null){
				
				newRelation.getAnchorPoint2().setAnchorAngle(ap2parentelement.getAnchorAngle(p));
				newRelation.getAnchorPoint2().setX(endAnchorPoint.getX());
				newRelation.getAnchorPoint2().setY(endAnchorPoint.getY());
				newRelation.getAnchorPoint2().setSpecified(ap2parentelement.isBorderHit(p));
				
				newRelation.getAnchorPoint2().embed(ap2parentelement, endAnchorPoint.getX(), endAnchorPoint.getY());
				
				if (newRelation.getAnchorPoint2().isSpecified()){
					newRelation.getAnchorPoint2().setAlignment(ap2parentelement.whichAlignmentSide(
							newRelation.getAnchorPoint2().getPosition()));
				}else{
					// If the border was not hit, the side comes from the line between p and the
					// relation point next to anchor 2.
					newRelation.getAnchorPoint2().setAlignment(ap2parentelement.whichAlignmentSideCut(
									p,newRelation.getAnchorPoint2()
									.getNextRelationPoint().getPosition()));
				}
				
				// An unspecified anchor 1 also gets its alignment from a cut, using p and the
				// relation point at index 2 of the container.
				if (!newRelation.getAnchorPoint1().isSpecified()){
					
					newRelation.getAnchorPoint1().setAlignment(
							newRelation.getAnchorPoint1().getParent()
							.whichAlignmentSideCut(
									p,newRelation.getRelationPointContainer()
									.getAt(2).getPosition()));
				}
			}
		}
		
		
		// Parent-relative coordinates are recalculated only for BasicElement or CanvasConnector
		// parents, so each anchor follows later moves of such a parent.
		if ((ap2parentelement instanceof BasicElement)||(ap2parentelement instanceof CanvasConnector)){
			newRelation.getAnchorPoint2().calcRealRelativeXOnParentCoordinate();
			newRelation.getAnchorPoint2().calcRealRelativeYOnParentCoordinate();
		}
		if ((ap1parentelement instanceof BasicElement) || (ap1parentelement instanceof CanvasConnector)){
			newRelation.getAnchorPoint1().calcRealRelativeXOnParentCoordinate();
			newRelation.getAnchorPoint1().calcRealRelativeYOnParentCoordinate();
		}
		
		
		// Returns true on every path that reaches here.
		return true;
	}
	public String getType(){
		return type;
	}

	public Element getCreatedElement() {
		return element;
	}

	/**
	 * Both anchors being heads makes the type BIDIRECTIONAL and neither being a head makes it
	 * UNDIRECTIONAL. With exactly one head the previous type is kept. The description is then
	 * chosen with the same mapping the constructor uses.
	 */
	public void setElement(Element element) {
		this.element=element;
		if (((Relation)element).getAnchorPoint1().isHead() &&((Relation)element).getAnchorPoint2().isHead())
			type =TYPE_BIDIRECTIONAL;
		if (!((Relation)element).getAnchorPoint1().isHead() &&!((Relation)element).getAnchorPoint2().isHead())
			type = TYPE_UNDIRECTIONAL;
		if (type.equals(TYPE_BIDIRECTIONAL)) {
                                                			setDescription(getResourceGrabber().getText("newBiDiRel"));
                                                		}

                                                		else if (type.equals(TYPE_UNDIRECTIONAL)) {
                                                			setDescription(getResourceGrabber().getText("newUndRel"));
                                                		}
                                                		else if (type.equals("STANDARDRELATION")) {
			setDescription(getResourceGrabber().getText("newRelation"));
		}

                                                		else if (type.equals("INHERITANCERELATION")) {
                                                        			setDescription(getResourceGrabber().getText("newTransmission"));
                                                 		}

                                                		else if (type.equals(	"AGGREGATIONRELATION" 	)) {
                                                			setDescription(getResourceGrabber().getText("newAggregation"));
                                                		}
                                                      else if (type.equals(	"METARELATION" 	)) {
                                                                    			setDescription(getResourceGrabber().getText("newMetarelation"));
                                                            		}

                                                		else 	{
			setDescription(getResourceGrabber().getText("newUnknownType"+type));
		}
		
	}

	/**
	 * The parents are looked up by ID so the new relation attaches to the instances currently in
	 * the model. Afterwards the fields are restored, so the relation built during replay is not
	 * kept in element and the message still holds its original parents.
	 */
	public void replay() {
		
		Long id;
		Element oelement = element;
		Element oap1parentelement=ap1parentelement;
		Element oap2parentelement=ap2parentelement;
		id = ((Identifiable) ap1parentelement).getID();
		ap1parentelement = (Element) model.getIdentifiable(id);
		id = ((Identifiable) ap2parentelement).getID();
		ap2parentelement = (Element) model.getIdentifiable(id);
		
		execute();
		
		element=oelement;
		ap1parentelement=oap1parentelement;
		ap2parentelement=oap2parentelement;
	}
	
	/**
	 * The created relation is always made opaque again. Its anchor parents are made opaque only
	 * when they are specifiers.
	 */
	public void markEffectedElementsAsNormal() {
		
		element.setTransparent(false);
		
		if(ElementTypes.isSpecifier(ap1parentelement))ap1parentelement.setTransparent(false);
		if(ElementTypes.isSpecifier(ap2parentelement))ap2parentelement.setTransparent(false);
		
	}
}
