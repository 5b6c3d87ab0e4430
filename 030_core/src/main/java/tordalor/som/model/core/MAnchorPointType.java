/*
 * Enum whose XML values are the constant names themselves, as value and fromValue use name and
 * valueOf.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "mAnchorPointType")
@XmlEnum
public enum MAnchorPointType {

    NORMAL,
    UNSPEC,
    FORCE,
    SPEC;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for any other string and NullPointerException for
     * null.
     */
    public static MAnchorPointType fromValue(String v) {
        return valueOf(v);
    }

}
