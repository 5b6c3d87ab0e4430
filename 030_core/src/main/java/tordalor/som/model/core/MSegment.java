/*
 * Binds a segment element with two required attributes, a somID and an MSegmentType orientation,
 * and no child content. Lists of these appear in MBaseElement and MRelation, and each isSet check
 * here is just a null test.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "mSegment")
public class MSegment {

    @XmlAttribute(name = "somID", required = true)
    protected String somID;
    /**
     * Holds HORIZONTAL or VERTICAL, written as the constant name.
     */
    @XmlAttribute(name = "type", required = true)
    protected MSegmentType type;

    public String getSomID() {
        return somID;
    }

    public void setSomID(String value) {
        this.somID = value;
    }

    public boolean isSetSomID() {
        return (this.somID != null);
    }

    public MSegmentType getType() {
        return type;
    }

    public void setType(MSegmentType value) {
        this.type = value;
    }

    public boolean isSetType() {
        return (this.type != null);
    }

}
