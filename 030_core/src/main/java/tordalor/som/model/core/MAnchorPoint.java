/*
 * MAnchorPoint binds a standalone <mAnchorPoint> element whose ID, type and target are all
 * required attributes, held as two strings and an enum. It has no child elements, so the type is
 * anonymous and has no propOrder.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "mAnchorPoint")
public class MAnchorPoint {

    @XmlAttribute(name = "somID", required = true)
    protected String somID;
    /**
     * Held as an enum reference, so an absent or unset type stays null and isSetType returns
     * false.
     */
    @XmlAttribute(name = "type", required = true)
    protected MAnchorPointType type;
    @XmlAttribute(name = "target", required = true)
    protected String target;

    public String getSomID() {
        return somID;
    }

    public void setSomID(String value) {
        this.somID = value;
    }

    public boolean isSetSomID() {
        return (this.somID!= null);
    }

    public MAnchorPointType getType() {
        return type;
    }

    public void setType(MAnchorPointType value) {
        this.type = value;
    }

    public boolean isSetType() {
        return (this.type!= null);
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String value) {
        this.target = value;
    }

    public boolean isSetTarget() {
        return (this.target!= null);
    }

}
