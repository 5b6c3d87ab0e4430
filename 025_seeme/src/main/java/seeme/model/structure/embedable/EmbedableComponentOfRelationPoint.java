package seeme.model.structure.embedable;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementOnRelation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.WayPoint;

/**
 * EmbedableComponentOfRelationPoint:
 * eine Komponente, die zu den "RelationsPoints"
 * (ways- und anchorpoint) gehört. Es gibt einige
 * gemeinsame Aufgaben, ebenso wie für die Relationen
 * selbst.
 */
public class EmbedableComponentOfRelationPoint extends EmbedableComponent
{
	private static final long serialVersionUID = 272565569099102783L;

	private static final Logger LOGGER = Logger.getLogger(EmbedableComponentOfRelationPoint.class);

   public EmbedableComponentOfRelationPoint(Element composition)
   {
   	super(composition);
		LOGGER.debug("created.");
   }
   
	public void embed(Element neuparent)
	{
		/* nicht an ElementOnRelation der eigenen Relation embedden
		 * (EntityOnRelation haben die Relation als Parent).
		 * 
		 * Außerdem dürfen AnchorPoints nicht an Waypoints embedded werden.
		 */
		if ( !(((RelationPoint) getKompositum()).getRelation() == neuparent.getParent() &&
		 			 neuparent instanceof ElementOnRelation)
		 		&&
		 		!(kompositum instanceof AnchorPoint 
		 			&&
		 		 neuparent instanceof WayPoint))
		{
			super.embed(neuparent);
		}
	}

	public int getDepth()
	{
		// A relation point's depth is the depth of its relation.
		return ((RelationPoint) getKompositum()).getRelation().getDepth();
	}

	public int getDrawDepth()
	{
		// eine Ebene unter dem Parent zeichnen:
		return ((RelationPoint) getKompositum()).getParent().getDepth() + 1;
	}
 }
