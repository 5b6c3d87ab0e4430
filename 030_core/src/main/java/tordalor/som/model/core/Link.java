/*
 * Link binds a <link> root element holding a list of link records. Each record ties an element-ref
 * to a target string and an application string, all three as required attributes. The list is
 * lazily created and returned live for callers to fill.
 */
package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mLink"
})
@XmlRootElement(name = "link")
public class Link {

    // No setter exists; contents change only through the list returned by getMLink.
    protected List<MLink> mLink;

    public List<MLink> getMLink() {
        if (mLink == null) {
            mLink = new ArrayList<MLink>();
        }
        return this.mLink;
    }

    // False for a null list and for an empty one alike.
    public boolean isSetMLink() {
        return ((this.mLink!= null)&&(!this.mLink.isEmpty()));
    }

    public void unsetMLink() {
        this.mLink= null;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class MLink {

        /**
         * All three values are plain strings; required is declared but unchecked, so any may be
         * null, and nothing validates the target's format.
         */
        @XmlAttribute(name = "element-ref", required = true)
        protected String elementRef;
        @XmlAttribute(name = "target", required = true)
        protected String target;
        @XmlAttribute(name = "application", required = true)
        protected String application;

        public String getElementRef() {
            return elementRef;
        }

        public void setElementRef(String value) {
            this.elementRef = value;
        }

        public boolean isSetElementRef() {
            return (this.elementRef!= null);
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

        public String getApplication() {
            return application;
        }

        public void setApplication(String value) {
            this.application = value;
        }

        public boolean isSetApplication() {
            return (this.application!= null);
        }

    }

}
