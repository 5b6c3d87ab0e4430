/*
 * Kinds of base element; the XML text equals the constant name, and fromValue throws
 * IllegalArgumentException for unknown text.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "mBaseElementType")
@XmlEnum
public enum MBaseElementType {

    MBE,
    ENTITY,
    ROLE,
    ACTIVITY,
    MODIFIER;

    public String value() {
        return name();
    }

    public static MBaseElementType fromValue(String v) {
        return valueOf(v);
    }

}
