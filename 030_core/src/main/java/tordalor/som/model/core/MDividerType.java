/*
 * Maps divider shapes, including horizontal and vertical swimlanes and a plain rectangle, to the
 * camel-case XML text stored in each constant.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "mDividerType")
@XmlEnum
public enum MDividerType {

    @XmlEnumValue("Divider")
    DIVIDER("Divider"),
    @XmlEnumValue("HorizontalSwimlane")
    HORIZONTAL_SWIMLANE("HorizontalSwimlane"),
    @XmlEnumValue("VerticalSwimlane")
    VERTICAL_SWIMLANE("VerticalSwimlane"),
    @XmlEnumValue("Rectangle")
    RECTANGLE("Rectangle");
    private final String value;

    MDividerType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans all four constants for an exact match of the stored text, so "HorizontalSwimlane"
     * returns HORIZONTAL_SWIMLANE, while the Java name or a null argument ends in
     * IllegalArgumentException.
     */
    public static MDividerType fromValue(String v) {
        for (MDividerType c: MDividerType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
