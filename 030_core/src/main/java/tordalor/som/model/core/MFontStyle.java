/*
 * Maps the four font styles to the XML text stored in each constant, which is written and read in
 * place of the Java name.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "mFontStyle")
@XmlEnum
public enum MFontStyle {

    @XmlEnumValue("Plain")
    PLAIN("Plain"),
    @XmlEnumValue("Bold")
    BOLD("Bold"),
    @XmlEnumValue("Italic")
    ITALIC("Italic"),
    @XmlEnumValue("BoldItalic")
    BOLD_ITALIC("BoldItalic");
    private final String value;

    MFontStyle(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the stored text: "BoldItalic" gives BOLD_ITALIC, while
     * "BOLD_ITALIC" or null throws IllegalArgumentException with the rejected input as its
     * message.
     */
    public static MFontStyle fromValue(String v) {
        for (MFontStyle c: MFontStyle.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
