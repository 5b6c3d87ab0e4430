/*
 * Wraps a model Element together with two display flags: whether it is visible (default true) and
 * whether a button is drawn for it (default false). Equality matches either another wrapper
 * holding an equal element, or the element itself.
 */
package tordalor.stwtsupport;

import seeme.model.structure.Element;

public class STWTSelectedElement{
    
    Element element;
    boolean visible=true;
    boolean drawButton=false;
    
    public STWTSelectedElement(Element el) {
        this.element = el;
    }


    public STWTSelectedElement(Element el,boolean buttonDrawing) {
        this(el);
        setDrawButton(buttonDrawing);
    }

    public Element getElement() {
        return element;
    }


    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof STWTSelectedElement) {
        // Two wrappers are equal when their wrapped elements are equal, or when they are the same
        // object.
        return element.equals(((STWTSelectedElement) o).element) || super.equals(o);
        } else {
            // Any non-wrapper argument is compared to the element directly, and otherwise is
            // treated as an Element and matched by the long value of its ID.
            return element.equals(o) || super.equals(o) || (element.getID().longValue() == ((Element) o).getID().longValue());
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isDrawButton() {
        return drawButton;
    }

    public void setDrawButton(boolean drawButton) {
        this.drawButton = drawButton;
    }
    
}
