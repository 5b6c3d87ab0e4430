/*
 * Binds a text element whose required body is typed Object, plus a required somID attribute.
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
    "body"
})
@XmlRootElement(name = "mText")
public class MText {

    // Declared as Object, so any bound value may sit here; callers must check its runtime type
    // before casting, and isSetBody() only tells whether it is null.
    @XmlElement(required = true)
    protected Object body;
    @XmlAttribute(name = "somID", required = true)
    protected String somID;

    public Object getBody() {
        return body;
    }

    public void setBody(Object value) {
        this.body = value;
    }

    public boolean isSetBody() {
        return (this.body != null);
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

}
