package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.Vector;

import seeme.commons.model.IElement;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Connector;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.WayPoint;
import seeme.model.util.ModelUtils;

/**
 * This message creates a Connector.
 */
public class CreateConnectorMessage extends BasicMessage implements
		IElementCreationMessage {

	private static final long serialVersionUID = 7057094042635079748L;

	private String type;
	
	/**
	 * Saves the Connectors parent relation. If this is empty, Connector will not be anchor at the relation.
	 */
	Relation relation;

	/**
	 * Vector with remote IDs of the connectable. Should have only one element.
	 */
	@Deprecated
	private Vector<?> usedRemoteIDs;

	/**
	 * @param type
	 * @param x
	 * @param y
	 */
        	public CreateConnectorMessage(String type, double x, double y) {
		super(x, y);
        		this.type = type;

        		if (type.equals("ANDCONNECTOR")) 	{
			setDescription(getResourceGrabber().getText("newANDCon"));
		}

		else if (type.equals("ORCONNECTOR")) 	{
			setDescription(getResourceGrabber().getText("newORCon"));
		}


		else if (type.equals("EXORCONNECTOR")) 	{
			setDescription(getResourceGrabber().getText("newEXORCon"));
		}

		else if (type.equals("EMPTYCONNECTOR")) 	{
			setDescription(getResourceGrabber().getText("newEMPTYCon"));
		}

		else if (type.equals("OPTIONALCONNECTOR")) 	{
			setDescription(getResourceGrabber().getText("newOPTIONALCon"));
		}

		else if (type.equals("SYNCCONNECTOR")) 	{
			setDescription(getResourceGrabber().getText("newSYNCCon"));
		}
	}
	
	/**
	 * Creates a Connector message, that will be anchor on relation
	 * @param type
	 * @param relation
	 */
	public CreateConnectorMessage(String type, Relation relation) {
		// The connector point is computed twice, once for x and once for y; both calls give the
		// same result for an unchanged relation.
		this(type, calculateConnectorPoint(relation).getX(), calculateConnectorPoint(relation).getY());
		this.relation = relation;
	}

        	/**
	 * Execute this message.
	 * 
	 * @return true, if message was executed.
	 * @see seeme.commons.model.IMessage#execute()
	 */
	@Override
        	public boolean execute() {
		if (type.equals("ANDCONNECTOR")) 	{
			element = Connector.createAndConnector(model, getX(), getY());
		} else if (type.equals("ORCONNECTOR")) 	{
			element = Connector.createOrConnector(model, getX(), getY());
		}

		else if (type.equals("EXORCONNECTOR")) 	{
			element = Connector.createXorConnector(model, getX(), getY());
		}

		else if (type.equals("EMPTYCONNECTOR")) 	{
			element = Connector.createEmptyConnector(model, getX(), getY());
		}

		else if (type.equals("OPTIONALCONNECTOR")) 	{
			element = Connector.createOptionalConnector(model, getX(), getY());
		}

		else if (type.equals("SYNCCONNECTOR")) 	{
			element = Connector.createSyncConnector(model, getX(), getY());
		}

		// When created from a relation, the connector is anchored to the head end, or to the first
		// anchor when the second is not a head.
		if (relation != null){
			if (relation.getAnchorPoint2().isHead()){
				// The null argument is passed through as given.
				ModelUtils.anchorPointVerankern(relation.getAnchorPoint2(), getCreatedElement_2(), relation.getAnchorPoint2().getPosition(), null);
			}
			else {
				ModelUtils.anchorPointVerankern(relation.getAnchorPoint1(), getCreatedElement_2(), relation.getAnchorPoint1().getPosition(), null);
			}
		}

		return true;
	}

	/**
	 * Returns the type of the ContainableElement, which this message creates.
	 * 
	 * @return type of the ContainableElement, which this message creates.
	 */
	public String getType() {
		return type;
	}

	/**
	 * This replays this message.
	 * 
	 * @see seeme.commons.model.IMessage#replay()
	 */
        	public void replay() {

		// execute overwrites element; the original object is restored so the message keeps its
		// first result.
		Element oelement = element;

		execute();

                              // Restore the created element
		element = oelement;
	}

	/**
	 * Marks the created element (if there was one) as normal, i.e. not
	 * transparent.
	 * 
	 * @see seeme.controller.message.Message#markEffectedElementsAsNormal()
	 */
	@Override
        	public void markEffectedElementsAsNormal() {
		element.setTransparent(false);
	}

	@Override
	public Element getCreatedElement_2() {
		return element;
	}
	
	/**
	 * Calculates the point, where to pin ConnectorPoint.
	 * It considers if the Connector is on head or tail of the relation.
	 * @param relation Relation on, that the ConnectorPoint will be pin.
	 * @return Position of the Connector.
	 */
	private static Point2D.Double calculateConnectorPoint(Relation relation) {

		Point2D.Double endPoint;
		if (relation.getAnchorPoint2().isHead()){
			endPoint = relation.getAnchorPoint2().getPosition();
		}else{
			endPoint = relation.getAnchorPoint1().getPosition();
		}
		
		Point2D.Double startPoint;
		if (relation.getWayPoints().isEmpty()){
			if (relation.getAnchorPoint2().isHead()){
				startPoint = relation.getAnchorPoint1().getPosition();
			}else{
				startPoint = relation.getAnchorPoint2().getPosition();
			}
		}else{
			if (relation.getAnchorPoint2().isHead()){
				startPoint = ((WayPoint) relation.getWayPoints().get(relation.getWayPoints().size()-1)).getPosition();
			}else{
				startPoint = ((WayPoint) relation.getWayPoints().get(0)).getPosition();
			}
		}
			
		//Calculate:
		double offset = 15;			//distance between head of relation and pos of connector 
		Double slope=null;
		double addValueX=0;			//Connector will be created in the first and fourth quadrant
		double addValueY=0;			//so x and y should be smaller (or negative)
		
		int direction;	//1 = rechts, -1 = links, 2 = unten, -2 = oben

		//linear equation: slope=(y2-y1)/(x2-x1);
		if (endPoint.getX()!=startPoint.getX()){
			
			// Negated because screen y grows downward. A horizontal segment gives slope 0, so
			// 1/slope is infinite and the X/Y offsets below become 0.
			slope=-(endPoint.getY()-startPoint.getY())/(endPoint.getX()-startPoint.getX());		//-slope, because of coordination system
			
			if (startPoint.getX()>endPoint.getX()){		//end direction is left
				direction=-1;
			}else{										//end direction is right
				direction=1;
			}
		}else{		//direction is equal (negative or positive) y axis.
			if (endPoint.getY()<startPoint.getY()){		//end direction is top
				addValueY=-offset;
				direction=-2;
			}else{										//end direction is bottom
				addValueY=offset;
				direction=2;
			}	
		}
		
		// Example: a right-pointing segment with slope 1 gives addValueX = -15/sqrt(2) ≈ -10.6 and
		// addValueY ≈ -10.6 - 15 = -25.6.
		switch (direction){
		case 1: 	//end direction on right part
			if (slope>0){	//first quadrant:
				addValueX= -offset/Math.sqrt((Math.pow((1/slope), 2))+1);
				addValueY= -offset/Math.sqrt((Math.pow((1/slope), 2))+1);
				addValueY-=offset;
			}else{			//fourth quadrant:
				addValueX= -offset/Math.sqrt((Math.pow((1/slope), 2))+1);
				addValueY= offset/Math.sqrt((Math.pow((1/slope), 2))+1);	//positiv, because it is a different direction
				addValueY-=offset;
			}
			
			break;
		case -1: 	//end direction on left part
			if (-slope>0){	//first quadrant:
				addValueX= -offset/Math.sqrt((Math.pow(slope, 2))+1);	//- offset, because of other direction
				addValueY= -offset/Math.sqrt((Math.pow((1/slope), 2))+1);
				addValueY-=offset;
				addValueX-=offset;
			}else{			//fourth quadrant:
				addValueX= -offset/Math.sqrt((Math.pow(slope, 2))+1);
				addValueY= offset/Math.sqrt((Math.pow((1/slope), 2))+1);	//positiv, because it is a different direction
				addValueY-=offset;
				addValueX-=offset;
			}
			break;
		//x is constant:
		case -2:
			addValueY=-offset;
			break;
		case 2: 
			addValueY=offset;
			break;
		// direction is never 0; every branch above assigns one of ±1 or ±2.
		case 0:
			break;
		
		}
		Point2D.Double ConnectorPoint = new Point2D.Double(endPoint.getX()+ addValueX,endPoint.getY()+ addValueY);
		return ConnectorPoint;
	}
	
	@Override
	public IElement getCreatedElement() {
		return getCreatedElement_2();
	}

}
