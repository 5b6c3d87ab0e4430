/*
 * Binds the XML strings Left, Center and Right to enum constants. fromValue matches by exact,
 * case-sensitive comparison and throws IllegalArgumentException carrying the input for anything
 * else, so fromValue("left") and fromValue(null) both throw.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "mFontAlignment")
@XmlEnum
public enum MFontAlignment {

    @XmlEnumValue("Left")
    LEFT("Left"),
    @XmlEnumValue("Center")
    CENTER("Center"),
    @XmlEnumValue("Right")
    RIGHT("Right");
    private final String value;

    MFontAlignment(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static MFontAlignment fromValue(String v) {
        for (MFontAlignment c: MFontAlignment.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
