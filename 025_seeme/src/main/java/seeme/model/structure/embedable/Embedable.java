/*
 * Declares what an element that can sit inside a parent Element must offer: embedding into a new
 * parent (optionally with an offset or a position vector), leaving it again, deleting, and
 * automatic embedding where possible. It also covers queries over the element tree for parents,
 * children of several kinds, relations, anchor points and depths.
 */
package seeme.model.structure.embedable;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Set;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.Segment;

/**
 * Embedable - das kann in Element eingebettet werden
 */
public interface Embedable
{   
	public void embed(Element neuparent, double xdelta, double ydelta);
	public void embed(Element neuparent, Point2D.Double posVector);
	public void embed(Element neuparent);
	public void deembed();
	public void delete();
	public void embedIfPossibleFast(Set<Element> elementsToIgnore);
	public void embedIfPossible();
	public List<Element> embedIfPossible_additionalChilds();
	public List<Element> getChilds();
	public List<Element> getAllChilds();
	public List<Segment> getSegmentChilds();
	public List<Element> getAllParents();
	public List<Element> getVisibleChilds();
	public List<Element> getAllVisibleChilds();
	public List<Relation> getAllRelations();
	public boolean hasChild(Element element);
	public boolean hasChilds();
	public boolean hasGrandChild(Element element);	
	/**
	 * Structural depth and drawing depth are kept apart; an anchor point, for example, is drawn
	 * one level below its parent's depth, while its structural depth is derived separately.
	 */
	public int getDepth();
	public int getDrawDepth();
	public Model getModel();
	public Element getParent();
	public List<Element> getSpecialChilds(String ElementConstant);
	public List<Element> getAllSpecialChilds(String ElementConstant);
	public boolean hasParent();
	public boolean canHaveParent(String ElementConstant);
	public List<AnchorPoint> getAllAnchorPoints();
	public List<Element> getDistanceBetween(double x);
}
