/*
 * Binds a way point as an element carrying only a required somID attribute; MRelation keeps an
 * ordered list of these between its tail and head, and isSetSomID() is a null test, so a null id
 * means the attribute is absent.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "mWayPoint")
public class MWayPoint {

    @XmlAttribute(name = "somID", required = true)
    protected String somID;

    public String getSomID() {
        return somID;
    }

    public void setSomID(String value) {
        this.somID = value;
    }

    public boolean isSetSomID() {
        return (this.somID != null);
    }

}
