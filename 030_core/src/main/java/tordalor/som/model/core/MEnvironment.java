/*
 * Binds an environment element carrying only a somID attribute.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "mEnvironment")
public class MEnvironment {

    @XmlAttribute(name = "somID", required = true)
    protected String somID;

    public String getSomID() {
        // Falls back to "env" when unset, yet isSetSomID() still reports false and field-based
        // binding writes no somID attribute, so the default is seen only by code that calls this
        // getter.
        if (somID == null) return "env";
        return somID;
    }

    public void setSomID(String value) {
        this.somID = value;
    }

    public boolean isSetSomID() {
        return (this.somID != null);
    }

}
