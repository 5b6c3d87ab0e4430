/*
 * Binds a relation between two anchor points: a required tail, any number of way points, a
 * required head, then attribute, segment and specifying-element lists, with type and somID as
 * required attributes. Child elements are written in that order, fixed by propOrder. Tail and head
 * are nested wrapper types that each hold one MAnchorPoint. The four lists are created lazily by
 * their getters and handed out live for callers to edit, while scalar properties have setters and
 * isSet checks that test for null.
 */
package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names the fields themselves, so renaming a field means updating this list; the order
 * places the tail before the way points and the head after them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mTail",
    "mWayPoint",
    "mHead",
    "mAttribute",
    "mSegment",
    "mSpecifyingElement"
})
@XmlRootElement(name = "mRelation")
public class MRelation {

    @XmlElement(required = true)
    protected MTail mTail;
    // Repeated mWayPoint elements kept in document order between tail and head; null and empty
    // both write none.
    protected List<MWayPoint> mWayPoint;
    @XmlElement(required = true)
    protected MHead mHead;
    protected List<MAttribute> mAttribute;
    protected List<MSegment> mSegment;
    protected List<MSpecifyingElement> mSpecifyingElement;
    @XmlAttribute(name = "type", required = true)
    protected MRelationType type;
    @XmlAttribute(name = "somID", required = true)
    protected String somID;

    public MTail getMTail() {
        return mTail;
    }

    public void setMTail(MTail value) {
        this.mTail = value;
    }

    public boolean isSetMTail() {
        return (this.mTail != null);
    }

    // Returns the live list, creating it on first use; items added here are exactly what the
    // binding writes, in the order they were added.
    public List<MWayPoint> getMWayPoint() {
        if (mWayPoint == null) {
            mWayPoint = new ArrayList<MWayPoint>();
        }
        return this.mWayPoint;
    }

    public boolean isSetMWayPoint() {
        return ((this.mWayPoint != null) && (!this.mWayPoint.isEmpty()));
    }

    // Setting the field to null rather than clearing the list means a list reference obtained
    // earlier keeps its items but is detached from this relation.
    public void unsetMWayPoint() {
        this.mWayPoint = null;
    }

    public MHead getMHead() {
        return mHead;
    }

    public void setMHead(MHead value) {
        this.mHead = value;
    }

    public boolean isSetMHead() {
        return (this.mHead != null);
    }

    public List<MAttribute> getMAttribute() {
        if (mAttribute == null) {
            mAttribute = new ArrayList<MAttribute>();
        }
        return this.mAttribute;
    }

    public boolean isSetMAttribute() {
        return ((this.mAttribute != null) && (!this.mAttribute.isEmpty()));
    }

    public void unsetMAttribute() {
        this.mAttribute = null;
    }

    public List<MSegment> getMSegment() {
        if (mSegment == null) {
            mSegment = new ArrayList<MSegment>();
        }
        return this.mSegment;
    }

    public boolean isSetMSegment() {
        return ((this.mSegment != null) &&(!this.mSegment.isEmpty()));
    }

    public void unsetMSegment() {
        this.mSegment = null;
    }    

    public List<MSpecifyingElement> getMSpecifyingElement() {
        if (mSpecifyingElement == null) {
            mSpecifyingElement = new ArrayList<MSpecifyingElement>();
        }
        return this.mSpecifyingElement;
    }

    public boolean isSetMSpecifyingElement() {
        return ((this.mSpecifyingElement != null) && (!this.mSpecifyingElement.isEmpty()));
    }

    public void unsetMSpecifyingElement() {
        this.mSpecifyingElement = null;
    }

    public MRelationType getType() {
        return type;
    }

    public void setType(MRelationType value) {
        this.type = value;
    }

    public boolean isSetType() {
        return (this.type != null);
    }

    public String getSomID() {
        return somID;
    }

    public void setSomID(String value) {
        this.somID = value;
    }

    public boolean isSetSomID() {
        return (this.somID != null);
    }

   // Wraps the anchor point at the relation's head so it binds as an mHead element containing one
   // required mAnchorPoint child.
   @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "mAnchorPoint"
    })
    public static class MHead {

        @XmlElement(required = true)
        protected MAnchorPoint mAnchorPoint;

        public MAnchorPoint getMAnchorPoint() {
            return mAnchorPoint;
        }

        public void setMAnchorPoint(MAnchorPoint value) {
            this.mAnchorPoint = value;
        }

        public boolean isSetMAnchorPoint() {
            return (this.mAnchorPoint != null);
        }

    }
  // Same shape as MHead but bound under the mTail element; an instance without an anchor point
  // reports isSetMAnchorPoint() false.
  @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "mAnchorPoint"
    })
    public static class MTail {

        @XmlElement(required = true)
        protected MAnchorPoint mAnchorPoint;

        public MAnchorPoint getMAnchorPoint() {
            return mAnchorPoint;
        }

        public void setMAnchorPoint(MAnchorPoint value) {
            this.mAnchorPoint = value;
        }

        public boolean isSetMAnchorPoint() {
            return (this.mAnchorPoint != null);
        }

    }

}
