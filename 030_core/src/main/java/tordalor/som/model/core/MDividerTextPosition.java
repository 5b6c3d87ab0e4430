/*
 * Maps the two divider text positions to the camel-case XML text stored in each constant rather
 * than to the Java name.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "mDividerTextPosition")
@XmlEnum
public enum MDividerTextPosition {

    @XmlEnumValue("LeftTop")
    LEFT_TOP("LeftTop"),
    @XmlEnumValue("BottomRight")
    BOTTOM_RIGHT("BottomRight");
    private final String value;

    MDividerTextPosition(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares case-sensitively against each stored value: "LeftTop" yields LEFT_TOP, but
     * "LEFT_TOP" or "lefttop" throws IllegalArgumentException; null throws it too, since
     * equals(null) is false.
     */
    public static MDividerTextPosition fromValue(String v) {
        for (MDividerTextPosition c: MDividerTextPosition.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
