/*
 * Three kinds of specifying element; the XML text equals the constant name, and fromValue throws
 * IllegalArgumentException for any other text.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "mSpecifyingElementType")
@XmlEnum
public enum MSpecifyingElementType {

    ENTITY,
    MODIFIER,
    VAGUENESS;

    public String value() {
        return name();
    }

    public static MSpecifyingElementType fromValue(String v) {
        return valueOf(v);
    }

}
