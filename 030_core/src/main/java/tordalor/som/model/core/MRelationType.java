/*
 * Relation kinds with their XML text; the plain kinds use their own name, and the reversed kinds
 * map an underscore Java name to hyphenated text.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "mRelationType")
@XmlEnum
public enum MRelationType {

    NORMAL("NORMAL"),
    EMBED("EMBED"),
    UNSPEC("UNSPEC"),
    META("META"),
    DOUBLE("DOUBLE"),
    INHERITANCE("INHERITANCE"),
    AGGREGATION("AGGREGATION"),
    /**
     * Hyphens cannot appear in Java identifiers, so this annotation supplies the XML text that the
     * underscore name cannot carry.
     */
    @XmlEnumValue("REVERSED-NORMAL")
    REVERSED_NORMAL("REVERSED-NORMAL"),
    @XmlEnumValue("REVERSED-AGGREGATION")
    REVERSED_AGGREGATION("REVERSED-AGGREGATION"),
    @XmlEnumValue("REVERSED-INHERITANCE")
    REVERSED_INHERITANCE("REVERSED-INHERITANCE"),
    @XmlEnumValue("REVERSED-META")
    REVERSED_META("REVERSED-META");
    private final String value;

    MRelationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches on the stored text, so "REVERSED-META" gives REVERSED_META while "REVERSED_META"
     * throws IllegalArgumentException.
     */
    public static MRelationType fromValue(String v) {
        for (MRelationType c: MRelationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
