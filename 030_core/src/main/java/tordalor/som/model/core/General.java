/*
 * General binds a <general> root element carrying four view settings, each a required child
 * element: shrinker, view center, zoom and grid. Each setting is a nested class whose values are
 * all XML attributes on its own element, for example a grid element with active and size
 * attributes. The top-level fields are object references and may be null until set or
 * unmarshalled. The attribute values inside are mostly primitives that default to false or 0 when
 * absent.
 */
package tordalor.som.model.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "shrinker",
    "viewCenter",
    "zoom",
    "grid"
})
@XmlRootElement(name = "general")
public class General {

    // Required in the binding but not checked here; JAXB leaves the field null if the element is
    // missing, and isSetShrinker reveals it.
    @XmlElement(required = true)
    protected Shrinker shrinker;
    @XmlElement(required = true)
    protected ViewCenter viewCenter;
    @XmlElement(required = true)
    protected Zoom zoom;
    @XmlElement(required = true)
    protected Grid grid;

    public Shrinker getShrinker() {
        return shrinker;
    }

    public void setShrinker(Shrinker value) {
        this.shrinker = value;
    }

    public boolean isSetShrinker() {
        return (this.shrinker!= null);
    }

    public ViewCenter getViewCenter() {
        return viewCenter;
    }

    public void setViewCenter(ViewCenter value) {
        this.viewCenter = value;
    }

    public boolean isSetViewCenter() {
        return (this.viewCenter!= null);
    }

    public Zoom getZoom() {
        return zoom;
    }

    public void setZoom(Zoom value) {
        this.zoom = value;
    }

    public boolean isSetZoom() {
        return (this.zoom!= null);
    }

    public Grid getGrid() {
        return grid;
    }

    public void setGrid(Grid value) {
        this.grid = value;
    }

    public boolean isSetGrid() {
        return (this.grid!= null);
    }

    // Both attributes are primitives, so isSetActive and isSetSize always return true and a
    // missing attribute reads as false or 0.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Grid {

        @XmlAttribute(name = "active", required = true)
        protected boolean active;
        /**
         * Plain int with no range check; zero or negative values are stored as given.
         */
        @XmlAttribute(name = "size", required = true)
        protected int size;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean value) {
            this.active = value;
        }

        public boolean isSetActive() {
            return true;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int value) {
            this.size = value;
        }

        public boolean isSetSize() {
            return true;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Shrinker {

        @XmlAttribute(name = "active", required = true)
        protected boolean active;
        /**
         * The only reference-typed attribute in these nested classes, so it is the only one whose
         * isSet check can return false.
         */
        @XmlAttribute(name = "editMode", required = true)
        protected MShrinkerEditModes editMode;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean value) {
            this.active = value;
        }

        public boolean isSetActive() {
            return true;
        }

        public MShrinkerEditModes getEditMode() {
            return editMode;
        }

        public void setEditMode(MShrinkerEditModes value) {
            this.editMode = value;
        }

        public boolean isSetEditMode() {
            return (this.editMode!= null);
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ViewCenter {

        /**
         * View center coordinates as doubles written as x and y attributes; absence gives 0.0,
         * which cannot be told apart from an explicit origin.
         */
        @XmlAttribute(name = "x", required = true)
        protected double x;
        @XmlAttribute(name = "y", required = true)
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

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Zoom {

        /**
         * Whole-number percentage with no bounds check, so 0 or negative values are kept as they
         * are.
         */
        @XmlAttribute(name = "percent", required = true)
        protected int percent;

        public int getPercent() {
            return percent;
        }

        public void setPercent(int value) {
            this.percent = value;
        }

        public boolean isSetPercent() {
            return true;
        }

    }

}
