/*
 * Kinds of connector; the XML text equals the constant name, and fromValue throws
 * IllegalArgumentException for unknown text and NullPointerException for null.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "mConnectorType")
@XmlEnum
public enum MConnectorType {

    XOR,
    OR,
    AND,
    SYNC,
    EMPTY,
    OPTIONAL;

    public String value() {
        return name();
    }

    public static MConnectorType fromValue(String v) {
        return valueOf(v);
    }

}
