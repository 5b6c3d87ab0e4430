package tordalor.som.io;

import java.net.URL;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

import seeme.model.structure.Element;

/**
 * Constants and helpers of the SOM conversion.
 */
public final class SOMUtils {

    /** SOM id of the model's environment (the canvas connector). */
    public static final String SOMID_ENV = "ENV";

    /** The SOM schema, beside this class. */
    private static final String ROOT_SCHEMA = "som.model.xsd";

    private SOMUtils() {
    }

    /**
     * @return the schema a .som file must follow
     * @throws SAXException if the schema cannot be read
     */
    public static Schema getRootSchema() throws SAXException {
        // Looked up relative to this class's package.
        URL url = SOMUtils.class.getResource(ROOT_SCHEMA);
        if (url == null) {
            throw new SAXException("schema not found: " + ROOT_SCHEMA);
        }
        // The schema is built anew on every call.
        return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(url);
    }

    /**
     * Adds the visible elements below the element to the list, each after its own visible
     * children.
     *
     * @param aElement the element whose descendants are collected
     * @param aList the list to add to
     * @return the list
     */
    public static List<Element> getVisibleChildsFirst(Element aElement, List<Element> aList) {
        // The element itself is not added. For A with children B (with child C) and D, the list
        // gets C, B, D. A hidden element's whole subtree is left out, even its visible
        // descendants.
        for (Element child : aElement.getChilds()) {
            if (!child.isHidden()) {
                getVisibleChildsFirst(child, aList);
                aList.add(child);
            }
        }
        return aList;
    }
}
