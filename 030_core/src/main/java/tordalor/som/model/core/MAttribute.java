/*
 * MAttribute binds an <mAttribute> element holding a name and an optional value as child elements,
 * plus a required somID and an optional segmentRef as attributes.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "value"
})
@XmlRootElement(name = "mAttribute")
public class MAttribute {

    @XmlElement(required = true)
    protected String name;
    // Optional, unlike name; null omits the value element entirely, while an empty string still
    // writes one.
    protected String value;
    @XmlAttribute(name = "somID", required = true)
    protected String somID;
    // Optional attribute; null means no segmentRef is written, and isSetSegmentRef distinguishes
    // that from an empty string.
    @XmlAttribute(name = "segmentRef")
    protected String segmentRef;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public boolean isSetName() {
        return (this.name!= null);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSetValue() {
        return (this.value!= null);
    }

    public String getSomID() {
        return somID;
    }

    public void setSomID(String value) {
        this.somID = value;
    }

    public boolean isSetSomID() {
        return (this.somID!= null);
    }

    public String getSegmentRef() {
        return segmentRef;
    }

    public void setSegmentRef(String value) {
        this.segmentRef = value;
    }

    public boolean isSetSegmentRef() {
        return (this.segmentRef!= null);
    }

}
