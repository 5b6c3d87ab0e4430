/*
 * Places a relation in the element tree, with the nearest ancestor shared by both anchor points as
 * its parent, found by walking each point's parent chain up to the canvas connector. Deleting a
 * relation first moves the anchor points of its specifier and entity-on-relation children onto the
 * canvas connector. Its depth is the largest of its anchor points' depths, and its drawing depth
 * also takes its waypoints into account.
 */
package seeme.model.structure.embedable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementOnRelation;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.WayPoint;

/**
 * EmbedableComponent - ein Element, dass zu embedable gehört (z.B. Modifier, Entity);
 */
public class EmbedableComponentOfRelation extends EmbedableComponent
{
	
	private static final long serialVersionUID = -8889047043434912965L;

	private static final Logger LOGGER = Logger.getLogger(EmbedableComponentOfRelation.class);

	public EmbedableComponentOfRelation(Element kompositum)
   {
   	super(kompositum);
	}
   
	public void embed()
	{
		Relation r = (Relation) getKompositum();
		
	  	AnchorPoint ap1 = r.getAnchorPoint1();
		AnchorPoint ap2 = r.getAnchorPoint2();
		// Nothing changes while either anchor point is missing or still has no parent, because the
		// ancestor search needs both chains.
		if (ap1 != null && ap2 != null)
		{
			// wenn mindestens einer der APs noch nicht eingebettet ist, wird
			// keine neuer Elternknoten gesetzt:
			if (ap1.hasParent() && ap2.hasParent())
			{ 
				// neuen Elternknoten bestimmen und setzen:
				embed(findParent());
			}
		}
	}

	private Element findParent()
	{
		Relation r = (Relation) getKompositum();
		boolean relationdefect = false;
		Element parent = null;
		Element p1 = r.getAnchorPoint1();
		Element p2 = r.getAnchorPoint2();
      
		if (p1 != null && p2 != null)
		{
			Vector<Element> parents1 =  new Vector<Element>();
			// Each chain lists the ancestors above the anchor point and ends with the canvas
			// connector, e.g. AP1 under A under B under the canvas gives [A, B, canvas].
			while (!p1.isCanvasConnector())
			{
				Element p1p = p1.getParent();
				// A missing or deleted parent breaks the chain; the element reached so far is
				// embedded into the canvas connector and the walk stops there.
				if (p1p == null || p1p.isDeleted())
				{
					relationdefect = true;
					p1.embed(r.getModel().getCanvasConnector());
					break;
				}
				p1 = p1p;
				parents1.add(p1);
			}

			Vector<Element> parents2 =  new Vector<Element>();
			while (!p2.isCanvasConnector())
			{
				Element p2p = p2.getParent();
				if (p2p == null || p2p.isDeleted())
				{
					relationdefect = true;
					p2.embed(r.getModel().getCanvasConnector());
					break;
				}
				p2 = p2p;
				parents2.add(p2);
			}
         
			boolean found = false;
			
			Iterator<Element> eParents1 = parents1.iterator();
			// The first entry of the first chain that also appears in the second is the nearest
			// common ancestor: with [A, B, canvas] and [C, B, canvas] the result is B.
			while (eParents1.hasNext() && !found)
			{
				parent = (Element) eParents1.next();
				found = parents2.contains(parent);
			}
			//für Debug:
			if (!found)
			{
				relationdefect = true;
				LOGGER.warn("Fehler in : "+this+".getParent()");
			}
		}
      
      
		// für Debug:
		if (parent == null) LOGGER.warn("Fehler in "+this+".findParent():  parent == null oder Relation defekt. das sollte nicht vorkommen...");
		
		if (relationdefect) LOGGER.warn("relationdefect!");

		return parent;
	}

	/**
	 * Returns only the children that are ElementOnRelation or Modifier instances, in child order;
	 * any other kind of child is left out.
	 */
	public Vector<Element> embedIfPossible_additionalChilds()
	{
		Vector<Element> returnValue = new Vector<Element>();
		Iterator<Element> childs = getChilds().iterator();
		while (childs.hasNext())
		{
			Element child = (Element) childs.next();
			
			// füge  ElementOnRelation in Reparent-Liste ein:
			if (child instanceof ElementOnRelation)
			{
				returnValue.add(child);
			}
			else
			{
				// Modifier ebenfalls mitnehmen:
				if (child instanceof Modifier)
				{
					returnValue.add(child);
				}
			}
		}
		
		return returnValue;
	}

	public void delete()
	{
		// Die AnchorPoints der Specifier und EntitiesOnRelation
		// werden auf den CanvasConnector gesetzt.
		
		Collection<Element> sp = getKompositum().getSpecialChilds("SPECIFIER");
		sp.addAll(getKompositum().getSpecialChilds("ENTITY_ON_RELATION"));
		CanvasConnector canvasConnector = getKompositum().getModel().getCanvasConnector();
		Iterator<Element> sp_enum = sp.iterator();

		while(sp_enum.hasNext())
		{
			Element specifier = (Element)sp_enum.next();
			Collection<Element> aps = specifier.getSpecialChilds("ANCHORPOINT");
			Iterator<Element> ap_enum = aps.iterator();

			while(ap_enum.hasNext())
			{
				Element ap = ap_enum.next();
				// Each anchor point keeps its current coordinates while it moves to the canvas
				// connector, and this happens before the relation itself is deleted.
				ap.embed(canvasConnector,ap.getX(),ap.getY());
			}
		}
		super.delete();
	}

	public int getDepth()
	{
		int depth_AP1 = ((Relation) getKompositum()).getAnchorPoint1().getDepth();
		int depth_AP2 = ((Relation) getKompositum()).getAnchorPoint2().getDepth();
		return Math.max(depth_AP1, depth_AP2);
	}

	public int getDrawDepth()
	{   	
		int depth_AP1 = ((Relation) getKompositum()).getAnchorPoint1().getDrawDepth();
		int depth_AP2 = ((Relation) getKompositum()).getAnchorPoint2().getDrawDepth();
		
		// Starting at -1 lets a relation without waypoints fall back to its anchor points, e.g.
		// anchor depths 3 and 5 with no waypoints give 5, while a waypoint at 6 gives 6.
		int depth_WPs = -1;
		List<WayPoint> WPs = ((Relation) getKompositum()).getWayPoints();
		if (WPs.size() > 0)
		{
			for (int i=0; i <= WPs.size()-1; i++)
			{ 
				WayPoint WP = (WayPoint)WPs.get(i);
				if (WP.getDrawDepth() > depth_WPs) depth_WPs = WP.getDrawDepth();
			}
		}

		int maxDepth_APs = Math.max(depth_AP1, depth_AP2);
		return Math.max(maxDepth_APs, depth_WPs);
	}
 }
