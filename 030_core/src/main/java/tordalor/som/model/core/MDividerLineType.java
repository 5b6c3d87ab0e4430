/*
 * Maps divider line styles to the mixed-case XML text stored in each constant, which is what gets
 * written and read instead of the Java name.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "mDividerLineType")
@XmlEnum
public enum MDividerLineType {

    @XmlEnumValue("Solid")
    SOLID("Solid"),
    @XmlEnumValue("Dotted")
    DOTTED("Dotted"),
    @XmlEnumValue("Dashed")
    DASHED("Dashed");
    private final String value;

    MDividerLineType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear search over the three constants comparing exact text, so fromValue("Dotted") gives
     * DOTTED while "DOTTED" or null throws IllegalArgumentException.
     */
    public static MDividerLineType fromValue(String v) {
        for (MDividerLineType c: MDividerLineType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
