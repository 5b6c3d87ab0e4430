/*
 * Maps the three edit modes None, Hide and HideShrink to the camel-case XML text stored per
 * constant rather than to the Java name.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "mShrinkerEditModes")
@XmlEnum
public enum MShrinkerEditModes {

    @XmlEnumValue("None")
    NONE("None"),
    @XmlEnumValue("Hide")
    HIDE("Hide"),
    @XmlEnumValue("HideShrink")
    HIDE_SHRINK("HideShrink");
    private final String value;

    MShrinkerEditModes(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive lookup over the stored text: "HideShrink" returns HIDE_SHRINK, while
     * "HIDE_SHRINK", "hideshrink" or null throws IllegalArgumentException.
     */
    public static MShrinkerEditModes fromValue(String v) {
        for (MShrinkerEditModes c: MShrinkerEditModes.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
