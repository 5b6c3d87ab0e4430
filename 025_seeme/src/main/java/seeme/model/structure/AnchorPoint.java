/*
 * Models one end of a relation: an anchor point embedded in a parent element whose behaviour comes
 * from components installed in its constructor. Navigation asks the owning Relation and its
 * RelationPointContainer for the opposite anchor, the elements on each side and neighbouring
 * relation points. The remaining methods are one-line delegates that cast the presentation to
 * PresentationOfAnchorPoint, the inner mousehole to InnerMouseholeOfAnchorpoint, or go to the
 * backsnap component. Those casts only hold while the component types set by the constructor stay
 * installed.
 */
package seeme.model.structure;

import java.awt.geom.Point2D;
import java.util.Iterator;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponentOfAnchorPoint;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.backsnap.BacksnapComponentOfAnchorPoint;
import seeme.model.structure.copyandpaste.CopyComponentOfAnchorPoint;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponentOfAnchorPoint;
import seeme.model.structure.geometric.GeometricAnchorPoint;
import seeme.model.structure.hideable.HideableComponentOfAnchorPoint;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.positionable.PositionableComponentOfRelationPoint;
import seeme.model.structure.presentable.PresentationOfAnchorPoint;
import seeme.model.structure.snapshotable.SnapshotComponentOfAnchorpoint;

public class AnchorPoint extends RelationPoint {
    private static final long serialVersionUID = 5182224153684826113L;
    private static final Logger LOGGER = Logger.getLogger(AnchorPoint.class);
    
    private boolean head;
    private boolean specified;

    private BacksnapComponentOfAnchorPoint backsnapComponentOfAnchorPoint;

    /**
     * Alignment, attribute, deletion, positioning, embedding, snapshot, backsnap and copy
     * components are installed before embed(parent) and setSnapshotBase() run. Presentation,
     * hideable, mousehole and geometric components are only set afterwards, so the embedding runs
     * without them.
     */
    public AnchorPoint(Element parent, Relation relation) {
	super(relation);
	
	// set Components
	setAlignmentComponent(new AlignmentComponentOfAnchorPoint(this));
	setAttributeComponent(new AttributeComponent(this));
	setDeleteableComponent(new DeleteableComponent(this));
	setPositionable(new PositionableComponentOfRelationPoint(this));
	setEmbedableComponent(new EmbedableComponentOfAnchorPoint(this));
	setSnapshotComponent(new SnapshotComponentOfAnchorpoint(this));
	setBacksnapComponentOfAnchorPoint(new BacksnapComponentOfAnchorPoint(this));
	setCopyComponent(new CopyComponentOfAnchorPoint(this));

	// embed
	embed(parent);
	setSnapshotBase();

	setHead(false);

	setPresentation(new PresentationOfAnchorPoint(this));
	setHideableComponent(new HideableComponentOfAnchorPoint(this));
	setInnerMousehole(new InnerMouseholeOfAnchorpoint(this));

	setAlwaysHideWithParent(false);

	setType("ANCHORPOINT");
	// Unlike basic elements, the size is not read from model defaults. It is fixed to 1.0 for
	// width, height and both minimums.
	setWidth(1.0);
	setHeight(1.0);
	setMinimalWidth(1.0);
	setMinimalHeight(1.0);

	setGeometricComponent(new GeometricAnchorPoint(this));
    }

    /**
     * Does nothing when the anchor has no cardinality container.
     */
    public void deleteCardinalityContainer() {
        TextContainer cc = getCardinalityContainer();
        if (cc != null)
            cc.delete();
    }

    public AnchorPoint getOtherAnchorPoint() {
	return getRelation().getOtherAnchorPoint(this);
    }

    public boolean isHead() {
        return head;
    }

    /**
     * Scans only direct children and keeps the last TextContainer seen. With children [text a,
     * segment, text b], one error is logged when b is reached and b is returned. With no text
     * child the result is null.
     */
    @Override
    public TextContainer getCardinalityContainer() {
        // Direkte Kinder durchsuchen
        TextContainer cc = null;
        for (Iterator<Element> e = getChilds().iterator(); e.hasNext();) {
            Object o = e.next();
            if (o instanceof TextContainer) {
                if (cc != null)
                    LOGGER.error("Fehler in " + this
                            + ".getCardinalityContainer()");
                cc = (TextContainer) o;
            }
        }
        return cc;
    }
    
    /**
     * Asks the relation for the opposite anchor and returns that anchor's parent. If the opposite
     * anchor has no parent, an error is logged and null is returned.
     */
    public Element getElementOnOtherSide() {
	AnchorPoint otherAp = getRelation().getOtherAnchorPoint(this);
	Element otherE = null;
	if (otherAp.hasParent()) {
	    otherE = otherAp.getParent();
	} else {
	    LOGGER.error("Fehler: " + this + ".getElementOnOtherSide()" + "AnchorPoint hat kein ParentElement !");
	}
	return otherE;
    }
    
    public Element getElementOnThisSide() {
	Element thisElement = null;
	// Without a parent, an error is logged and null is returned.
	if (this.hasParent()) {
	    thisElement = getParent();
	} else {
	    LOGGER.error("Fehler: " + this + ".getElementOnThisSide()" + "AnchorPoint hat kein ParentElement !");
	}
	return thisElement;
    }

    /**
     * Picks the neighbour from the anchor's end of the container. When this anchor is first, the
     * point behind it is returned; when it is last, the point before it. In neither case an error
     * is logged and null is returned.
     */
    public RelationPoint getNextRelationPoint() {
        RelationPoint rp = null;
        RelationPointContainer rpc = getRelation().getRelationPointContainer();
        if (rpc.isFirst(this)) {
            rp = rpc.getBehind(this);
        } else if (rpc.isLast(this)) {
            rp = rpc.getBefore(this);
        } else
            LOGGER.error(this + ".getNextRelationPoint(): Fehler.");
        return rp;
    }

    /**
     * Walks away from this anchor one point at a time until it finds a visible point or runs out
     * of points. The direction is chosen by this anchor's position on every pass: getBehind when
     * it is first, getBefore when it is last. For [A, R1 hidden, R2 visible, B] starting at A, R1
     * is skipped and R2 is returned.
     */
    public RelationPoint getNextVisibleRelationPoint() {
        RelationPoint rp = this;

        RelationPointContainer rpc = getRelation().getRelationPointContainer();
        RelationPoint nextRP = this;
        boolean go = true;
        while (go) {
            if (rpc.isFirst(this)) {
                nextRP = rpc.getBehind(nextRP);
            } else if (rpc.isLast(this)) {
                nextRP = rpc.getBefore(nextRP);
            } else
                LOGGER.error(this + ".getNextVisibleRelationPoint(): Fehler.");

            if (nextRP == null)
                go = false;
            else {
                if (nextRP.isVisible()) {
                    rp = nextRP;
                    go = false;
                }
            }
        }
        // If no visible neighbour was found, rp is still this anchor. It is then returned only
        // when the anchor itself is visible, so with all points hidden and A visible the result is
        // A.
        if (rp.isVisible() == false)
            rp = null;
        return rp;
    }

    public boolean isSpecified() {
        return specified;
    }

    public boolean sameVisibleParent() {
        return getRelation().sameVisibleParent();
    }

    public void setHead(boolean b) {
        head = b;
    }
    
    public void setSpecified(boolean b) {
	// The Exception is logged only for its stack trace, which shows who changed the flag; it is
	// never thrown.
	if (LOGGER.isDebugEnabled()) {
	    LOGGER.debug("setSpecified(). value=" + b, new Exception());
	}
	specified = b;
    }

    //
    // delegierte Methoden
    //
    public void setAnchorAngle(double angle) {
	((PresentationOfAnchorPoint) getPresentation()).setAnchorAngle(angle);
    }

    /**
     * This angle is held by the inner mousehole, unlike the anchor angle, which the presentation
     * holds.
     */
    public void setAngle(double angle) {
	((InnerMouseholeOfAnchorpoint) getInnerMousehole()).setAngle(angle);
    }

    public double getAnchorSpace() {
	return ((PresentationOfAnchorPoint) getPresentation()).getAnchorSpace();
    }

    public void setAnchorSpace(double anchorSpace) {
	((PresentationOfAnchorPoint) getPresentation()).setAnchorSpace(anchorSpace);
    }

    public double getAnchorAngle() {
	return ((PresentationOfAnchorPoint) getPresentation()).getAnchorAngle();
    }

    public double getAngle() {
	return ((InnerMouseholeOfAnchorpoint) getInnerMousehole()).getAngle();
    }

    public HidestepList getCommonHsl() {
	return getRelation().getCommonHsl();
    }

    //
    // delegierte Methoden
    //
    public Element getVisibleParent() {
	// Needs a backsnap component to be set; hasBacksnapComponentOfAnchorPoint reports whether one
	// is.
	return getBacksnapComponentOfAnchorPoint().getVisibleParent();
    }

    public BacksnapComponentOfAnchorPoint getBacksnapComponentOfAnchorPoint() {
	return backsnapComponentOfAnchorPoint;
    }

    public boolean hasBacksnapComponentOfAnchorPoint() {
	return getBacksnapComponentOfAnchorPoint() != null;
    }

    public void setBacksnapComponentOfAnchorPoint(BacksnapComponentOfAnchorPoint backsnapComponentOfAnchorPoint) {
	this.backsnapComponentOfAnchorPoint = backsnapComponentOfAnchorPoint;
    }

    public boolean useParentPosition() {
	return getBacksnapComponentOfAnchorPoint().useParentPosition();
    }

    //
    // delegierte Methoden
    //
    public Point2D.Double getPositionOnParent() {
	// The position on the parent is kept in the presentation, so these getters and setters all
	// require a PresentationOfAnchorPoint.
	return ((PresentationOfAnchorPoint) getPresentation()).getPositionOnParent();
    }

    public double getXOnParent() {
	return ((PresentationOfAnchorPoint) getPresentation()).getXOnParent();
    }

    public double getYOnParent() {
	return ((PresentationOfAnchorPoint) getPresentation()).getYOnParent();
    }

    public void setPositionOnParent(Point2D.Double position) {
	((PresentationOfAnchorPoint) getPresentation()).setPositionOnParent(position);
    }

    public void setXOnParent(double x) {
	((PresentationOfAnchorPoint) getPresentation()).setXOnParent(x);
    }

    public void setYOnParent(double y) {
	((PresentationOfAnchorPoint) getPresentation()).setYOnParent(y);
    }

    /**
     * The calc methods and the getRealRelative getters go to the same presentation object.
     */
    public void calcRealRelativeXOnParentCoordinate() {
	((PresentationOfAnchorPoint) getPresentation()).calcRealRelativeXOnParentCoordinate();
    }

    public void calcRealRelativeYOnParentCoordinate() {
	((PresentationOfAnchorPoint) getPresentation()).calcRealRelativeYOnParentCoordinate();
    }

    public double getRealRelativeXOnParent() {
	return ((PresentationOfAnchorPoint) getPresentation()).getRealRelativeXOnParent();
    }

    public double getRealRelativeYOnParent() {
	return ((PresentationOfAnchorPoint) getPresentation()).getRealRelativeYOnParent();
    }
}
