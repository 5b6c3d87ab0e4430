/*
 * Binds a specifying element as an element with a required somID and a required
 * MSpecifyingElementType attribute and no children; instances are collected in the lists of
 * MBaseElement and MRelation.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "mSpecifyingElement")
public class MSpecifyingElement {

    @XmlAttribute(name = "somID", required = true)
    protected String somID;
    /**
     * ENTITY, MODIFIER or VAGUENESS; when null the type attribute is left out on writing and
     * isSetType() reports false.
     */
    @XmlAttribute(name = "type", required = true)
    protected MSpecifyingElementType type;

    public String getSomID() {
        return somID;
    }

    public void setSomID(String value) {
        this.somID = value;
    }

    public boolean isSetSomID() {
        return (this.somID != null);
    }

    public MSpecifyingElementType getType() {
        return type;
    }

    public void setType(MSpecifyingElementType value) {
        this.type = value;
    }

    public boolean isSetType() {
        return (this.type != null);
    }

}
