/*
 * Divider binds a <divider> root element that holds any number of divider entries, each written as
 * a child element named after the field mDivider. Each MDivider combines a required list of line
 * segments given as start and end coordinates, an optional list of element references, a required
 * line style, and optional text with its own style. It also carries attributes for ID, type and
 * draw order. With field access, JAXB reads and writes the fields directly, so the getters and
 * setters serve only Java callers. Lists are created lazily and handed out live, so callers add to
 * them rather than replacing them.
 */
package tordalor.som.model.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mDivider"
})
@XmlRootElement(name = "divider")
public class Divider {

    // Stays null until getMDivider is first called or JAXB fills it; there is no setter, so all
    // changes go through the returned list.
    protected List<MDivider> mDivider;

    // Returns the live list, creating an empty one on first use, so the result is never null and
    // adding to it changes this object directly; new Divider().getMDivider().add(d) leaves one
    // entry that marshals as one mDivider child.
    public List<MDivider> getMDivider() {
        if (mDivider == null) {
            mDivider = new ArrayList<MDivider>();
        }
        return this.mDivider;
    }

    // False both when the list was never created and when it exists but is empty, so those two
    // states cannot be told apart.
    public boolean isSetMDivider() {
        return ((this.mDivider!= null)&&(!this.mDivider.isEmpty()));
    }

    // Drops the list; the next getMDivider call builds a new empty one, while lists returned
    // earlier keep their contents but are no longer attached.
    public void unsetMDivider() {
        this.mDivider= null;
    }

    // One divider entry; its child elements appear in propOrder order, and somID, type and
    // drawOnTop are written as XML attributes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "dividerSegments",
        "connectedElements",
        "dividerStyle",
        "text",
        "textStyle"
    })
    public static class MDivider {

        // Declared required, but nothing in this class enforces it: the field is null until set or
        // unmarshalled, and isSetDividerSegments reports that.
        @XmlElement(required = true)
        protected DividerSegments dividerSegments;
        protected ConnectedElements connectedElements;
        // Required like dividerSegments; its members are all wrapper, String or enum types, so
        // each line setting may be absent on its own.
        @XmlElement(required = true)
        protected DividerStyle dividerStyle;
        // Plain string content; null means the element is omitted, while an empty string still
        // writes an empty element.
        protected String text;
        protected TextStyle textStyle;
        // Optional attribute; anySimpleType only affects the schema type, and the Java value stays
        // a String.
        @XmlAttribute(name = "somID")
        @XmlSchemaType(name = "anySimpleType")
        protected String somID;
        @XmlAttribute(name = "type", required = true)
        protected MDividerType type;
        // Primitive, so a missing attribute leaves false and isSetDrawOnTop cannot detect absence.
        @XmlAttribute(name = "drawOnTop", required = true)
        protected boolean drawOnTop;

        public DividerSegments getDividerSegments() {
            return dividerSegments;
        }

        public void setDividerSegments(DividerSegments value) {
            this.dividerSegments = value;
        }

        public boolean isSetDividerSegments() {
            return (this.dividerSegments!= null);
        }

        public ConnectedElements getConnectedElements() {
            return connectedElements;
        }

        public void setConnectedElements(ConnectedElements value) {
            this.connectedElements = value;
        }

        public boolean isSetConnectedElements() {
            return (this.connectedElements!= null);
        }

        public DividerStyle getDividerStyle() {
            return dividerStyle;
        }

        public void setDividerStyle(DividerStyle value) {
            this.dividerStyle = value;
        }

        public boolean isSetDividerStyle() {
            return (this.dividerStyle!= null);
        }

        public String getText() {
            return text;
        }

        public void setText(String value) {
            this.text = value;
        }

        public boolean isSetText() {
            return (this.text!= null);
        }

        public TextStyle getTextStyle() {
            return textStyle;
        }

        public void setTextStyle(TextStyle value) {
            this.textStyle = value;
        }

        public boolean isSetTextStyle() {
            return (this.textStyle!= null);
        }

        public String getSomID() {
            return somID;
        }

        public void setSomID(String value) {
            this.somID = value;
        }

        public boolean isSetSomID() {
            return (this.somID!= null);
        }

        public MDividerType getType() {
            return type;
        }

        public void setType(MDividerType value) {
            this.type = value;
        }

        public boolean isSetType() {
            return (this.type!= null);
        }

        public boolean isDrawOnTop() {
            return drawOnTop;
        }

        public void setDrawOnTop(boolean value) {
            this.drawOnTop = value;
        }

        // Always true because a primitive boolean has no unset state.
        public boolean isSetDrawOnTop() {
            return true;
        }

        // Wrapper for a list of string references, each written as one element-ref child element
        // in list order.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "elementRef"
        })
        public static class ConnectedElements {

            // The field name differs from the XML name, so the annotation maps it to element-ref;
            // duplicate references are kept as given.
            @XmlElement(name = "element-ref")
            protected List<String> elementRef;

            // Lazily creates and returns the live list, so an unmarshalled but empty wrapper and a
            // fresh one both yield an empty list.
            public List<String> getElementRef() {
                if (elementRef == null) {
                    elementRef = new ArrayList<String>();
                }
                return this.elementRef;
            }

            public boolean isSetElementRef() {
                return ((this.elementRef!= null)&&(!this.elementRef.isEmpty()));
            }

            public void unsetElementRef() {
                this.elementRef= null;
            }

        }

        // Wrapper for the divider's geometry as an ordered list of segment elements; list order is
        // the order written to and read from XML.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "segment"
        })
        public static class DividerSegments {

            // Marked required, which for a list means at least one segment in the schema, but an
            // empty or null list simply writes no segment children.
            @XmlElement(required = true)
            protected List<Segment> segment;

            public List<Segment> getSegment() {
                if (segment == null) {
                    segment = new ArrayList<Segment>();
                }
                return this.segment;
            }

            public boolean isSetSegment() {
                return ((this.segment!= null)&&(!this.segment.isEmpty()));
            }

            public void unsetSegment() {
                this.segment= null;
            }

            // One straight piece from startPoint to endPoint; both points are child elements whose
            // x and y are written as nested elements.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "startPoint",
                "endPoint"
            })
            public static class Segment {

                // Null until set; a segment read from XML without a startPoint element leaves it
                // null despite the required flag.
                @XmlElement(required = true)
                protected StartPoint startPoint;
                @XmlElement(required = true)
                protected EndPoint endPoint;

                public StartPoint getStartPoint() {
                    return startPoint;
                }

                public void setStartPoint(StartPoint value) {
                    this.startPoint = value;
                }

                public boolean isSetStartPoint() {
                    return (this.startPoint!= null);
                }

                public EndPoint getEndPoint() {
                    return endPoint;
                }

                public void setEndPoint(EndPoint value) {
                    this.endPoint = value;
                }

                public boolean isSetEndPoint() {
                    return (this.endPoint!= null);
                }

                // Coordinates as doubles in x then y order; StartPoint has the same shape but is a
                // separate class, so a value of one type cannot be assigned to the other without
                // copying x and y.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "x",
                    "y"
                })
                public static class EndPoint {

                    // Primitive doubles default to 0.0 when an x or y element is absent, so a
                    // point at the origin and a missing coordinate look the same.
                    protected double x;
                    protected double y;

                    public double getX() {
                        return x;
                    }

                    public void setX(double value) {
                        this.x = value;
                    }

                    public boolean isSetX() {
                        return true;
                    }

                    public double getY() {
                        return y;
                    }

                    public void setY(double value) {
                        this.y = value;
                    }

                    public boolean isSetY() {
                        return true;
                    }

                }

                // Mirror of EndPoint for the segment's first point; a segment from (0,0) to (10,5)
                // writes the startPoint x and y, then the endPoint x and y, in that order.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "x",
                    "y"
                })
                public static class StartPoint {

                    protected double x;
                    protected double y;

                    public double getX() {
                        return x;
                    }

                    public void setX(double value) {
                        this.x = value;
                    }

                    public boolean isSetX() {
                        return true;
                    }

                    public double getY() {
                        return y;
                    }

                    public void setY(double value) {
                        this.y = value;
                    }

                    public boolean isSetY() {
                        return true;
                    }

                }

            }

        }

        // Line appearance for the divider; every member is a wrapper, String or enum, so each
        // setting can be absent and is then not written, unlike the primitive fields elsewhere.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "lineType",
            "lineThickness",
            "lineTransparency",
            "lineColor",
            "fillColor"
        })
        public static class DividerStyle {

            // The hyphenated XML names are mapped explicitly because they cannot be Java field
            // names.
            @XmlElement(name = "line-type")
            protected MDividerLineType lineType;
            // Integer rather than int, so null can mean the thickness element is missing; unboxing
            // a null result into an int throws NullPointerException.
            @XmlElement(name = "line-thickness")
            protected Integer lineThickness;
            @XmlElement(name = "line-transparency")
            protected Integer lineTransparency;
            // Colors are kept as free-form strings; nothing here checks their format.
            @XmlElement(name = "line-color")
            protected String lineColor;
            @XmlElement(name = "fill-color")
            protected String fillColor;

            public MDividerLineType getLineType() {
                return lineType;
            }

            public void setLineType(MDividerLineType value) {
                this.lineType = value;
            }

            public boolean isSetLineType() {
                return (this.lineType!= null);
            }

            public Integer getLineThickness() {
                return lineThickness;
            }

            public void setLineThickness(Integer value) {
                this.lineThickness = value;
            }

            public boolean isSetLineThickness() {
                return (this.lineThickness!= null);
            }

            public Integer getLineTransparency() {
                return lineTransparency;
            }

            public void setLineTransparency(Integer value) {
                this.lineTransparency = value;
            }

            public boolean isSetLineTransparency() {
                return (this.lineTransparency!= null);
            }

            public String getLineColor() {
                return lineColor;
            }

            public void setLineColor(String value) {
                this.lineColor = value;
            }

            public boolean isSetLineColor() {
                return (this.lineColor!= null);
            }

            public String getFillColor() {
                return fillColor;
            }

            public void setFillColor(String value) {
                this.fillColor = value;
            }

            public boolean isSetFillColor() {
                return (this.fillColor!= null);
            }

        }

        // Font settings for the divider's text; like DividerStyle, each value is nullable and
        // omitted from output when null.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "fontSize",
            "fontColor",
            "fontPosition"
        })
        public static class TextStyle {

            @XmlElement(name = "font-size")
            protected Integer fontSize;
            @XmlElement(name = "font-color")
            protected String fontColor;
            @XmlElement(name = "font-position")
            protected MDividerTextPosition fontPosition;

            public Integer getFontSize() {
                return fontSize;
            }

            public void setFontSize(Integer value) {
                this.fontSize = value;
            }

            public boolean isSetFontSize() {
                return (this.fontSize!= null);
            }

            public String getFontColor() {
                return fontColor;
            }

            public void setFontColor(String value) {
                this.fontColor = value;
            }

            public boolean isSetFontColor() {
                return (this.fontColor!= null);
            }

            public MDividerTextPosition getFontPosition() {
                return fontPosition;
            }

            public void setFontPosition(MDividerTextPosition value) {
                this.fontPosition = value;
            }

            public boolean isSetFontPosition() {
                return (this.fontPosition!= null);
            }

        }

    }

}
