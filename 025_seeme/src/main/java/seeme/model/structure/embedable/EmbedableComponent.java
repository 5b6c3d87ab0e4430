package seeme.model.structure.embedable;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.Segment;
import seeme.model.structure.VerticalSegment;

/**
 * Keeps an element's place in the model tree: its parent and its children. Embedding keeps the
 * element's absolute position; the position is stored relative to the parent by the
 * presentation.
 */
public class EmbedableComponent extends Kompositum implements Embedable {
    private static final long serialVersionUID = -3018000375839616313L;

    /** The element this one is embedded in; kept when the element is deleted. */
    protected Element parent;

    /** The directly embedded elements, in the order they were embedded. */
    protected Vector<Element> childs = new Vector<Element>();

    public EmbedableComponent(Element kompositum) {
        super(kompositum);
    }

    /* EMBEDDING */

    /**
     * Moves the element into the new parent; its absolute position stays the same.
     */
    @Override
    public void embed(Element neuparent) {
        // Embedding into nothing or into the element itself is ignored.
        if (neuparent == null || neuparent == kompositum) {
            return;
        }
        // The absolute position is read before the move and written back after it, because the
        // presentation stores it relative to the parent. An element without a presentation, or
        // without a parent so far, keeps its stored values.
        boolean keepPosition = kompositum.getPresentation() != null && parent != null;
        double x = keepPosition ? kompositum.getX() : 0;
        double y = keepPosition ? kompositum.getY() : 0;
        // Embedding again into the current parent removes and re-adds the element, so it moves to
        // the end of the child order.
        if (parent != null) {
            parent.getEmbedableComponent().removeChild(kompositum);
        }
        parent = neuparent;
        neuparent.getEmbedableComponent().addChild(kompositum);
        if (keepPosition) {
            kompositum.setPosition(x, y);
        }
    }

    /** Embeds the element into the new parent and puts it at the (absolute) position x, y. */
    @Override
    public void embed(Element neuparent, double xdelta, double ydelta) {
        // Goes through the element, so the parent is set before the position; the given values are
        // dropped without a presentation.
        kompositum.embed(neuparent);
        if (kompositum.getPresentation() != null) {
            kompositum.setPosition(xdelta, ydelta);
        }
    }

    /** Embeds the element into the new parent and puts it at the (absolute) position. */
    @Override
    public void embed(Element neuparent, Point2D.Double posVector) {
        embed(neuparent, posVector.getX(), posVector.getY());
    }

    /** Takes the element out of its parent. */
    @Override
    public void deembed() {
        if (parent != null) {
            parent.getEmbedableComponent().removeChild(kompositum);
        }
        parent = null;
    }

    /**
     * Takes the element out of its parent's children; the parent is remembered, so that undoing
     * the deletion can embed the element there again.
     */
    @Override
    public void delete() {
        if (parent != null) {
            parent.getEmbedableComponent().removeChild(kompositum);
        }
    }

    /** Adds the element to the children (once). */
    public void addChild(Element child) {
        // Keeps each child at most once, even if addChild is called twice for the same element.
        if (!childs.contains(child)) {
            childs.add(child);
        }
    }

    public void removeChild(Element child) {
        childs.remove(child);
    }

    @Override
    public void embedIfPossible() {
        embedIfPossibleFast(null);
    }

    /**
     * Embeds the element into the deepest visible element at its place that can hold it (see
     * {@link #canHaveParent(String)}), ignoring the given elements; the canvas connector holds
     * everything. Only elements placed freely (basic elements, connectors, relation points) are
     * embedded anew; a relation is embedded into the common parent of its ends, any other element
     * keeps the parent it was made with.
     */
    @Override
    public void embedIfPossibleFast(Set<Element> elementsToIgnore) {
        // A relation chooses its parent from its ends, not from its position.
        if (kompositum instanceof Relation) {
            ((Relation) kompositum).embed();
            return;
        }
        Model model = kompositum.getModel();
        // Only freely placed types are embedded anew. Without a model, canvas connector or
        // presentation the element keeps its parent.
        if (!(ElementTypes.isBasicElement(kompositum) || ElementTypes.isConnector(kompositum)
                || ElementTypes.isRelationPoint(kompositum)) || model == null
                || model.getCanvasConnector() == null || kompositum.getPresentation() == null) {
            return;
        }
        // The element's own descendants are excluded, so it is never embedded inside its own
        // subtree.
        List<Element> own = getAllChilds();
        boolean isPoint = ElementTypes.isRelationPoint(kompositum);
        Point2D.Double position = kompositum.getPosition();
        Element best = null;
        for (Element candidate : model.getAllVisibleElements()) {
            if (candidate == kompositum || own.contains(candidate) || candidate.isDeleted()
                    || (elementsToIgnore != null && elementsToIgnore.contains(candidate))
                    || !canHaveParent(candidate.getType())) {
                continue;
            }
            // A relation point is tested by its position; any other element must lie wholly inside
            // the candidate.
            boolean inside = isPoint ? candidate.contains(position) : candidate.contains(kompositum.getBounds());
            // Only a strictly deeper candidate replaces the best one, so among equally deep ones
            // the first in the model's order wins.
            if (inside && (best == null || candidate.getDepth() > best.getDepth())) {
                best = candidate;
            }
        }
        if (best == null) {
            best = model.getCanvasConnector();
        }
        // With the parent unchanged nothing moves, and the child order stays as it is.
        if (best != parent) {
            // The extra elements are collected before the move and embedded into this element
            // after it; here the list is always empty.
            List<Element> along = embedIfPossible_additionalChilds();
            kompositum.embed(best);
            for (Element child : along) {
                child.embed(kompositum);
            }
        }
    }

    /** No further elements go along when this element gets a new parent. */
    @Override
    public List<Element> embedIfPossible_additionalChilds() {
        return new Vector<Element>();
    }

    /** Whether an element of the given type can hold this element (see ElementSet.getElementSet). */
    @Override
    public boolean canHaveParent(String parentType) {
        // A null type can never hold the element.
        return parentType != null && ElementSet.getElementSet(kompositum.getType()).contains(parentType);
    }

    /* TREE */

    @Override
    public Element getParent() {
        return parent;
    }

    @Override
    public boolean hasParent() {
        return parent != null;
    }

    @Override
    public Model getModel() {
        return kompositum.getModel();
    }

    /** The ancestors, from the parent up to the root. */
    @Override
    public List<Element> getAllParents() {
        List<Element> erg = new ArrayList<Element>();
        for (Element p = parent; p != null; p = p.getParent()) {
            erg.add(p);
        }
        return erg;
    }

    /** A copy of the direct children. */
    @Override
    public List<Element> getChilds() {
        // Callers may embed or remove elements while iterating over this copy.
        return new Vector<Element>(childs);
    }

    /** All descendants, each before its own children. */
    @Override
    public Vector<Element> getAllChilds() {
        Vector<Element> erg = new Vector<Element>();
        // Depth first: a child of depth 1 is followed by all its descendants before the next child
        // of depth 1.
        for (Element child : childs) {
            erg.add(child);
            erg.addAll(child.getAllChilds());
        }
        return erg;
    }

    @Override
    public List<Element> getVisibleChilds() {
        List<Element> erg = new ArrayList<Element>();
        for (Element child : childs) {
            if (child.isVisible()) {
                erg.add(child);
            }
        }
        return erg;
    }

    /**
     * The visible descendants, each before its own children. The embedded elements left visible in
     * an element hidden on its own (its children stay when the super element is hidden) count too;
     * the relation points of a hidden element do not, they snap back to a visible parent.
     */
    @Override
    public List<Element> getAllVisibleChilds() {
        List<Element> erg = new ArrayList<Element>();
        addVisible(childs, true, erg);
        return erg;
    }

    private static void addVisible(List<Element> elements, boolean parentVisible, List<Element> erg) {
        for (Element child : elements) {
            // A hidden child is skipped, but its children are still searched with parentVisible
            // false, so relation points among them are left out.
            if (!child.isVisible()) {
                addVisible(child.getChilds(), false, erg);
            } else if (parentVisible || !(child instanceof RelationPoint)) {
                erg.add(child);
                // The child's own visible descendants are collected by its own component, which
                // starts again with parentVisible true.
                erg.addAll(child.getAllVisibleChilds());
            }
        }
    }

    @Override
    public List<Segment> getSegmentChilds() {
        List<Segment> erg = new ArrayList<Segment>();
        for (Element child : childs) {
            if (ElementTypes.isSegmentLine(child)) {
                erg.add((Segment) child);
            }
        }
        return erg;
    }

    public Vector<VerticalSegment> getVerticalSegmentChilds() {
        Vector<VerticalSegment> erg = new Vector<VerticalSegment>();
        for (Element child : childs) {
            if (ElementTypes.isVerticalSegmentLine(child)) {
                erg.add((VerticalSegment) child);
            }
        }
        return erg;
    }

    /** Whether the segment is the lowest of the element's segment lines. */
    public boolean isLastSegment(Segment seg) {
        // A segment at the same height does not count as lower, so two segments at the lowest Y
        // are both last.
        for (Segment other : getSegmentChilds()) {
            if (other != seg && other.getY() > seg.getY()) {
                return false;
            }
        }
        // A segment that is not a direct child is never the last one.
        return childs.contains(seg);
    }

    /** All relations among the descendants. */
    @Override
    public Vector<Relation> getAllRelations() {
        Vector<Relation> erg = new Vector<Relation>();
        for (Element e : getAllChilds()) {
            if (e instanceof Relation) {
                erg.add((Relation) e);
            }
        }
        return erg;
    }

    @Override
    public boolean hasChild(Element element) {
        return childs.contains(element);
    }

    @Override
    public boolean hasChilds() {
        return !childs.isEmpty();
    }

    /** Whether the element is a descendant of one of the children. */
    @Override
    public boolean hasGrandChild(Element element) {
        for (Element child : childs) {
            if (child.hasChild(element) || child.getEmbedableComponent().hasGrandChild(element)) {
                return true;
            }
        }
        return false;
    }

    /** Number of ancestors (the canvas connector has 0). */
    @Override
    public int getDepth() {
        // Example: a child of the canvas connector has depth 1, its children depth 2.
        return parent == null ? 0 : parent.getDepth() + 1;
    }

    @Override
    public int getDrawDepth() {
        return getDepth();
    }

    @Override
    public List<Element> getSpecialChilds(String elementType) {
        List<Element> erg = new ArrayList<Element>();
        for (Element child : childs) {
            // elementType must not be null.
            if (elementType.equals(child.getType())) {
                erg.add(child);
            }
        }
        return erg;
    }

    @Override
    public List<Element> getAllSpecialChilds(String elementType) {
        List<Element> erg = new ArrayList<Element>();
        for (Element e : getAllChilds()) {
            if (elementType.equals(e.getType())) {
                erg.add(e);
            }
        }
        return erg;
    }

    /** All anchor points among the descendants. */
    @Override
    public List<AnchorPoint> getAllAnchorPoints() {
        List<AnchorPoint> erg = new ArrayList<AnchorPoint>();
        for (Element e : getAllChilds()) {
            if (e instanceof AnchorPoint) {
                erg.add((AnchorPoint) e);
            }
        }
        return erg;
    }

    /** The direct children that the vertical line at x runs through. */
    @Override
    public List<Element> getDistanceBetween(double x) {
        List<Element> erg = new ArrayList<Element>();
        for (Element child : childs) {
            // Both edges count: a child at x 10 with width 20 is hit for every x from 10 to 30.
            if (child.getX() <= x && x <= child.getX() + child.getWidth()) {
                erg.add(child);
            }
        }
        return erg;
    }
}
