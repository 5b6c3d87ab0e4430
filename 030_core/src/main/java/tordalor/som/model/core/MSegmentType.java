/*
 * Two orientations, horizontal and vertical; the XML text is the constant name, and fromValue
 * rejects any other text with IllegalArgumentException.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "mSegmentType")
@XmlEnum
public enum MSegmentType {

    HORIZONTAL,
    VERTICAL;

    public String value() {
        return name();
    }

    public static MSegmentType fromValue(String v) {
        return valueOf(v);
    }

}
