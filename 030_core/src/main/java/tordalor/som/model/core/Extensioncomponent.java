/*
 * Extensioncomponent binds an <extensioncomponent> root element that lists extension entries. Each
 * entry attaches free-form name/value pairs to one referenced element under an extension ID. An
 * entry's element-ref and extensionID are attributes, while its pairs are repeated
 * elementExtension child elements kept in list order. Lists are created on first access and
 * returned live, so callers add entries through the getters instead of setters.
 */
package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mExtensionComponent"
})
@XmlRootElement(name = "extensioncomponent")
public class Extensioncomponent {

    // Null until first accessed or unmarshalled; isSetMExtensionComponent treats null and empty
    // alike.
    protected List<MExtensionComponent> mExtensionComponent;

    // Never returns null; the returned list is the field itself, so changes to it are what gets
    // marshalled.
    public List<MExtensionComponent> getMExtensionComponent() {
        if (mExtensionComponent == null) {
            mExtensionComponent = new ArrayList<MExtensionComponent>();
        }
        return this.mExtensionComponent;
    }

    public boolean isSetMExtensionComponent() {
        return ((this.mExtensionComponent!= null)&&(!this.mExtensionComponent.isEmpty()));
    }

    public void unsetMExtensionComponent() {
        this.mExtensionComponent= null;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "elementExtension"
    })
    public static class MExtensionComponent {

        // Pairs keep their XML order and duplicate names are allowed, since a plain list is used
        // rather than a map.
        protected List<ElementExtension> elementExtension;
        // Both attributes are declared required but held only as strings; a missing attribute
        // leaves null, which isSetElementRef and isSetExtensionID report.
        @XmlAttribute(name = "element-ref", required = true)
        protected String elementRef;
        @XmlAttribute(name = "extensionID", required = true)
        protected String extensionID;

        public List<ElementExtension> getElementExtension() {
            if (elementExtension == null) {
                elementExtension = new ArrayList<ElementExtension>();
            }
            return this.elementExtension;
        }

        public boolean isSetElementExtension() {
            return ((this.elementExtension!= null)&&(!this.elementExtension.isEmpty()));
        }

        public void unsetElementExtension() {
            this.elementExtension= null;
        }

        public String getElementRef() {
            return elementRef;
        }

        public void setElementRef(String value) {
            this.elementRef = value;
        }

        public boolean isSetElementRef() {
            return (this.elementRef!= null);
        }

        public String getExtensionID() {
            return extensionID;
        }

        public void setExtensionID(String value) {
            this.extensionID = value;
        }

        public boolean isSetExtensionID() {
            return (this.extensionID!= null);
        }

        // A single name and value, each a required child element; nothing prevents either from
        // being null in Java.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "name",
            "value"
        })
        public static class ElementExtension {

            @XmlElement(required = true)
            protected String name;
            @XmlElement(required = true)
            protected String value;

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

        }

    }

}
