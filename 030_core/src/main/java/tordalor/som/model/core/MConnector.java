/*
 * Binds a connector as an element with two required attributes, a somID and an MConnectorType, and
 * no child content. Each isSet method only tests its field for null, so a null value is treated as
 * absent.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "mConnector")
public class MConnector {

    @XmlAttribute(name = "somID", required = true)
    protected String somID;
    /**
     * Holds one of the MConnectorType constants, whose XML text is the constant name.
     */
    @XmlAttribute(name = "type", required = true)
    protected MConnectorType type;

    public String getSomID() {
        return somID;
    }

    public void setSomID(String value) {
        this.somID = value;
    }

    public boolean isSetSomID() {
        return (this.somID != null);
    }

    public MConnectorType getType() {
        return type;
    }

    public void setType(MConnectorType value) {
        this.type = value;
    }

    public boolean isSetType() {
        return (this.type != null);
    }

}
