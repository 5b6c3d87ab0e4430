/*
 * Binds a comment: a required body element, an optional nosetip element carrying only a somID, and
 * somID and optional reference attributes. Each property has a getter, a setter and an isSet check
 * that only tests for null, so setting a property to null makes it count as unset and leaves it
 * out of the output.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body",
    "nosetip"
})
@XmlRootElement(name = "mComment")
public class MComment {

    // Body is the only child element marked required; unlike the list-valued types there is no
    // lazy default, so getBody() returns null until it is set.
    @XmlElement(required = true)
    protected String body;
    protected Nosetip nosetip;
    @XmlAttribute(name = "somID", required = true)
    protected String somID;
    @XmlAttribute(name = "reference")
    protected String reference;

    public String getBody() {
        return body;
    }

    public void setBody(String value) {
        this.body = value;
    }

    public boolean isSetBody() {
        return (this.body != null);
    }

    public Nosetip getNosetip() {
        return nosetip;
    }

    public void setNosetip(Nosetip value) {
        this.nosetip = value;
    }

    public boolean isSetNosetip() {
        return (this.nosetip != null);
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

   public String getReference() {
        return reference;
    }

    public void setReference(String value) {
        this.reference = value;
    }

    public boolean isSetReference() {
        return (this.reference != null);
    }

    // Nested so it binds as the content of the nosetip element; its somID attribute is typed
    // anySimpleType in the schema rather than xs:string.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Nosetip {

        @XmlAttribute(name = "somID", required = true)
        @XmlSchemaType(name = "anySimpleType")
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

}
