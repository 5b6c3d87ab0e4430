/*
 * Embeds an anchor point and keeps its relation in step. A relation point as target is replaced by
 * that point's parent, and a specifier is accepted as parent only for the relation's second anchor
 * point.
 */
package seeme.model.structure.embedable;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.RelationPoint;

/**
 * EmbedableComponent - ein Element, dass zu embedable gehört (z.B. Modifier, Entity);
 */
public class EmbedableComponentOfAnchorPoint extends EmbedableComponentOfRelationPoint
{  
	private static final long serialVersionUID = -3580618881336839928L;
	private static final Logger LOGGER = Logger.getLogger(EmbedableComponentOfAnchorPoint.class);

   
	public EmbedableComponentOfAnchorPoint(Element kompositum)
	{
		super(kompositum);
		LOGGER.debug("created.");
	}
   	
   	public void embed(Element neuparent)
   	{
		if (ElementTypes.isRelationPoint(neuparent)) neuparent = neuparent.getParent();
		
		AnchorPoint ap = (AnchorPoint) getKompositum();
		
		// Specifier an AnchorPoint1 ist nicht erlaubt:
		if (!(ElementTypes.isSpecifier(neuparent) && ap.getRelation().getAnchorPoint2() != ap))
		{
			super.embed(neuparent);
			// The relation picks its parent from both anchor points' ancestors, so it is
			// re-embedded only after this point has moved.
			ap.getRelation().embed();
			ap.getModel().getBacksnapManager().updateRelation(ap.getRelation());
		}
   	}

   	public int getDepth()
    {
    	// -1 means no parent; otherwise the result is one below the parent, e.g. parent depth 2
    	// gives 3.
    	int depth = -1;
    	Element p = getParent();
		if (p != null)
		{
			depth = p.getDepth();
			depth++;
		}
		return depth;
    }

	public int getDrawDepth()
	{
		// eine Ebene unter dem Parent zeichnen:
		return ((RelationPoint) getKompositum()).getParent().getDepth() + 1;
	}
 }
