package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element "extensions": the extension blocks of a model (hide, snapshots, geometric, ...),
 * each bound to its own class where the context knows it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "any"
})
@XmlRootElement(name = "extensions")
public class Extensions {

    // With lax, an element whose class the JAXB context knows becomes that class; an unknown
    // element stays a DOM Element.
    @XmlAnyElement(lax = true)
    protected List<Object> any;

    // Creates the list lazily and returns it live.
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

    public boolean isSetAny() {
        // An empty list counts as unset, just like a missing one.
        return ((this.any!= null)&&(!this.any.isEmpty()));
    }

    public void unsetAny() {
        this.any = null;
    }

}
