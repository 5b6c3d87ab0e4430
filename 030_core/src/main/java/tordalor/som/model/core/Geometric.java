/*
 * Binds the geometric element to two lists through JAXB: positions and text styles, each entry
 * naming its element in the element-ref attribute. Both lists work the same way. The getter
 * creates an empty ArrayList on first call and returns that live list, so callers add entries
 * through it rather than through a setter. isSet reports whether the list has entries, and unset
 * drops it back to null. With FIELD access, JAXB reads and writes the fields directly in the
 * propOrder sequence and does not go through the getters.
 */
package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element "geometric": the extension that holds the position of every element and the text
 * style of every text, each keyed by the somID of the element it belongs to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "position",
    "textStyle"
})
@XmlRootElement(name = "geometric")
public class Geometric {

    // Null until getPosition is first called or unmarshalling fills it; with no annotation, each
    // entry maps to a child element named after the field, position.
    protected List<Geometric.Position> position;
    protected List<Geometric.TextStyle> textStyle;

    // Creates the list lazily and returns it live.
    public List<Geometric.Position> getPosition() {
        // Lazy creation means a fresh Geometric gives an empty list, never null, and the list made
        // here is the one later marshalled.
        if (position == null) {
            position = new ArrayList<Geometric.Position>();
        }
        return this.position;
    }

    public boolean isSetPosition() {
        // Null and empty count alike, so after calling getPosition() without adding anything,
        // isSetPosition() is still false.
        return ((this.position!= null)&&(!this.position.isEmpty()));
    }

    public void unsetPosition() {
        // The next getPosition() starts a new empty list; a reference taken before keeps pointing
        // at the dropped list, and changes to it no longer reach this object.
        this.position = null;
    }

    // Same lazy, live pattern as getPosition, applied to the text-style entries.
    public List<Geometric.TextStyle> getTextStyle() {
        if (textStyle == null) {
            textStyle = new ArrayList<Geometric.TextStyle>();
        }
        return this.textStyle;
    }

    public boolean isSetTextStyle() {
        return ((this.textStyle!= null)&&(!this.textStyle.isEmpty()));
    }

    public void unsetTextStyle() {
        this.textStyle = null;
    }

    /**
     * Position and size of one element. Points have only x and y; rectangles also width and
     * height; segments a size.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "x",
        "y",
        "width",
        "height",
        "size"
    })
    public static class Position {

        // Boxed Double so that an absent value stays null and its element is left out when
        // marshalling; a point, for example, sets only x and y.
        protected Double x;
        protected Double y;
        protected Double width;
        protected Double height;
        protected Double size;
        // Written as an XML attribute rather than a child element; the required flag describes the
        // schema, while the field itself can still be null, as isSetElementRef shows.
        @XmlAttribute(name = "element-ref", required = true)
        protected String elementRef;

        public Double getX() {
            return x;
        }

        public void setX(Double value) {
            this.x = value;
        }

        // Each isSet check is a plain null test, so a value of 0.0 still counts as set.
        public boolean isSetX() {
            return (this.x!= null);
        }

        public Double getY() {
            return y;
        }

        public void setY(Double value) {
            this.y = value;
        }

        public boolean isSetY() {
            return (this.y!= null);
        }

        public Double getWidth() {
            return width;
        }

        public void setWidth(Double value) {
            this.width = value;
        }

        public boolean isSetWidth() {
            return (this.width!= null);
        }

        public Double getHeight() {
            return height;
        }

        public void setHeight(Double value) {
            this.height = value;
        }

        public boolean isSetHeight() {
            return (this.height!= null);
        }

        public Double getSize() {
            return size;
        }

        public void setSize(Double value) {
            this.size = value;
        }

        public boolean isSetSize() {
            return (this.size!= null);
        }

        public String getElementRef() {
            return elementRef;
        }

        public void setElementRef(String value) {
            this.elementRef = value;
        }

        public boolean isSetElementRef() {
            return (this.elementRef!= null);
        }

    }

    /**
     * Text style of one text. The alignment is always given; the other values are optional and
     * nullable, a text without them keeps the format defaults.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "font",
        "fontSize",
        "fontStyle",
        "fontColor",
        "fontPitch",
        "fontAlignment",
        "bgColor"
    })
    public static class TextStyle {

        // Unlike Position, TextStyle offers an isSet check only for elementRef; callers test the
        // other getters for null themselves.
        protected String font;
        // The XmlElement names map the camel-case fields to hyphenated element names, for instance
        // fontSize to font-size.
        @XmlElement(name = "font-size")
        protected Integer fontSize;
        @XmlElement(name = "font-style")
        protected MFontStyle fontStyle;
        @XmlElement(name = "font-color")
        protected String fontColor;
        @XmlElement(name = "font-pitch")
        protected Float fontPitch;
        // The only element marked required here; its XML text is one of the MFontAlignment values
        // Left, Center or Right.
        @XmlElement(name = "font-alignment", required = true)
        protected MFontAlignment fontAlignment;
        @XmlElement(name = "bg-color")
        protected String bgColor;
        @XmlAttribute(name = "element-ref", required = true)
        protected String elementRef;

        public String getFont() {
            return font;
        }

        public void setFont(String value) {
            this.font = value;
        }

        public Integer getFontSize() {
            return fontSize;
        }

        public void setFontSize(Integer value) {
            this.fontSize = value;
        }

        public MFontStyle getFontStyle() {
            return fontStyle;
        }

        public void setFontStyle(MFontStyle value) {
            this.fontStyle = value;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String value) {
            this.fontColor = value;
        }

        public Float getFontPitch() {
            return fontPitch;
        }

        public void setFontPitch(Float value) {
            this.fontPitch = value;
        }

        public MFontAlignment getFontAlignment() {
            return fontAlignment;
        }

        public void setFontAlignment(MFontAlignment value) {
            this.fontAlignment = value;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String value) {
            this.bgColor = value;
        }

        public String getElementRef() {
            return elementRef;
        }

        public void setElementRef(String value) {
            this.elementRef = value;
        }

        public boolean isSetElementRef() {
            return (this.elementRef!= null);
        }

    }

}
