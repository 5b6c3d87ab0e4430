/*
 * Hide binds a <hide> root element listing hide records, each naming a referenced element and
 * carrying three boolean attributes. The list is created lazily and returned live from
 * getHideStatus, and JAXB fills it directly through field access when unmarshalling.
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
    "hideStatus"
})
@XmlRootElement(name = "hide")
public class Hide {

    // Several records may carry the same element-ref; nothing here merges or rejects duplicates.
    protected List<HideStatus> hideStatus;

    public List<HideStatus> getHideStatus() {
        if (hideStatus == null) {
            hideStatus = new ArrayList<HideStatus>();
        }
        return this.hideStatus;
    }

    public boolean isSetHideStatus() {
        return ((this.hideStatus!= null)&&(!this.hideStatus.isEmpty()));
    }

    // Sets the list to null; isSetHideStatus then returns false and the next getHideStatus starts
    // a new empty list.
    public void unsetHideStatus() {
        this.hideStatus= null;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class HideStatus {

        @XmlAttribute(name = "element-ref", required = true)
        protected String elementRef;
        /**
         * The three flags are independent primitive booleans; a missing attribute reads as false,
         * so their isSet methods always return true.
         */
        @XmlAttribute(name = "hiddenAsChild", required = true)
        protected boolean hiddenAsChild;
        @XmlAttribute(name = "hiddenExclusive", required = true)
        protected boolean hiddenExclusive;
        @XmlAttribute(name = "hiddenByBacksnap", required = true)
        protected boolean hiddenByBacksnap;

        public String getElementRef() {
            return elementRef;
        }

        public void setElementRef(String value) {
            this.elementRef = value;
        }

        /**
         * Only the string reference can be missing, so this is the one isSet check in this class
         * that may return false.
         */
        public boolean isSetElementRef() {
            return (this.elementRef!= null);
        }

        public boolean isHiddenAsChild() {
            return hiddenAsChild;
        }

        public void setHiddenAsChild(boolean value) {
            this.hiddenAsChild = value;
        }

        public boolean isSetHiddenAsChild() {
            return true;
        }

        public boolean isHiddenExclusive() {
            return hiddenExclusive;
        }

        public void setHiddenExclusive(boolean value) {
            this.hiddenExclusive = value;
        }

        public boolean isSetHiddenExclusive() {
            return true;
        }

        public boolean isHiddenByBacksnap() {
            return hiddenByBacksnap;
        }

        public void setHiddenByBacksnap(boolean value) {
            this.hiddenByBacksnap = value;
        }

        public boolean isSetHiddenByBacksnap() {
            return true;
        }

    }

}
