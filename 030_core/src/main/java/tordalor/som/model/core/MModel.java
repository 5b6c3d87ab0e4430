/*
 * Binds the mModel root element to fields in the propOrder sequence, so marshalling writes the
 * environment first and the extensions last. The environment and the extensions are single
 * objects, each with a setter and a null-test isSet. The five element lists have no isSet, unset
 * or setter members, so callers reach them only through their getters.
 */
package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element "mModel": the environment, the base elements, relations, connectors, texts and
 * comments of one model, followed by its extensions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mEnvironment",
    "mBaseElement",
    "mRelation",
    "mConnector",
    "mText",
    "mComment",
    "extensions"
})
@XmlRootElement(name = "mModel")
public class MModel {

    // Marked required, yet a new MModel holds null here until setMEnvironment or unmarshalling
    // fills it.
    @XmlElement(required = true)
    protected MEnvironment mEnvironment;
    // With no XmlElement annotation, each list entry becomes one child element named after the
    // field, repeated once per entry.
    protected List<MBaseElement> mBaseElement;
    protected List<MRelation> mRelation;
    protected List<MConnector> mConnector;
    protected List<MText> mText;
    protected List<MComment> mComment;
    // Extensions is also a root element type of its own; here it is nested as the last child, and
    // null leaves it out of the output.
    protected Extensions extensions;

    public MEnvironment getMEnvironment() {
        return mEnvironment;
    }

    public void setMEnvironment(MEnvironment value) {
        this.mEnvironment = value;
    }

    public boolean isSetMEnvironment() {
        return (this.mEnvironment!= null);
    }

    // The lists are created lazily and returned live; there are no setters.
    public List<MBaseElement> getMBaseElement() {
        if (mBaseElement == null) {
            mBaseElement = new ArrayList<MBaseElement>();
        }
        return this.mBaseElement;
    }

    public List<MRelation> getMRelation() {
        if (mRelation == null) {
            mRelation = new ArrayList<MRelation>();
        }
        return this.mRelation;
    }

    public List<MConnector> getMConnector() {
        if (mConnector == null) {
            mConnector = new ArrayList<MConnector>();
        }
        return this.mConnector;
    }

    public List<MText> getMText() {
        if (mText == null) {
            mText = new ArrayList<MText>();
        }
        return this.mText;
    }

    public List<MComment> getMComment() {
        if (mComment == null) {
            mComment = new ArrayList<MComment>();
        }
        return this.mComment;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    public void setExtensions(Extensions value) {
        this.extensions = value;
    }

    public boolean isSetExtensions() {
        return (this.extensions!= null);
    }

}
