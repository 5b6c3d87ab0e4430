/*
 * Holds one model element for XML binding: a required somID and MBaseElementType as attributes,
 * plus three repeated child lists written in the order segments, attributes, specifying elements.
 * Each list is created lazily by its getter and handed out live, so callers add or remove items
 * through the returned list; there are no list setters.
 */
package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes the binding read and write the fields directly, so the lazy creation in the
 * getters plays no part in marshalling; a list nobody touched stays null and yields no elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mSegment",
    "mAttribute",
    "mSpecifyingElement"
})
@XmlRootElement(name = "mBaseElement")
public class MBaseElement {

    protected List<MSegment> mSegment;
    protected List<MAttribute> mAttribute;
    protected List<MSpecifyingElement> mSpecifyingElement;
    @XmlAttribute(name = "somID", required = true)
    protected String somID;
    @XmlAttribute(name = "type", required = true)
    protected MBaseElementType type;

    public List<MSegment> getMSegment() {
        if (mSegment == null) {
            mSegment = new ArrayList<MSegment>();
        }
        return this.mSegment;
    }

    // False both for a null list and for an empty one, so calling getMSegment() and then this
    // check still gives false until an item is added.
    public boolean isSetMSegment() {
        return ((this.mSegment != null) &&(!this.mSegment.isEmpty()));
    }

    // Drops the list; the next getMSegment() builds a fresh empty one, and a reference a caller
    // kept to the old list no longer affects this element.
    public void unsetMSegment() {
        this.mSegment = null;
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

    public String getSomID() {
        return somID;
    }

    public void setSomID(String value) {
        this.somID = value;
    }

    public boolean isSetSomID() {
        return (this.somID != null);
    }

    public MBaseElementType getType() {
        return type;
    }

    public void setType(MBaseElementType value) {
        this.type = value;
    }

    public boolean isSetType() {
        return (this.type!= null);
    }

}
