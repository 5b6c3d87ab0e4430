package seeme.model.structure;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Selection of a model's elements and hit tests on its canvas; implemented by the model, which
 * hands the calls to its {@link SelectionComponentForModel}.
 */
public interface SelectionForModel {

    void setSelectedElement(Element el);

    void addElement(Element el);

    /** Selects the elements lying fully inside the rectangle. */
    void selectElements(Rectangle2D rect);

    void selectAll();

    void invertSelection();

    void setSelectedElements(List<Element> vec);

    void addElements(List<Element> vec);

    /**
     * Four overloads: all elements, the element at a point, one element, or a list.
     */
    void deselectElements();

    /** Deselects the element at the point. */
    void deselectElements(double x, double y);

    void deselectElement(Element el);

    void deselectElements(List<Element> vec);

    List<Element> getAllSelectedElements();

    boolean isInSelection(Element el);

    boolean isSelectionEmpty();

    Element getFirstElement();

    /** The topmost element at the point whose type is in the set, the canvas connector excluded. */
    Element getElementOnTarget(double x, double y, ElementSet elementSet);

    /**
     * Same as the variant above, without an element set to filter by.
     */
    Element getElementOnTarget(double x, double y);

    /** All elements at the point whose type is in the set, topmost first. */
    List<Element> getAllElementOnTarget(double x, double y, ElementSet elementSet);

    List<Element> getAllElementOnTarget(double x, double y);

    /** The resize handle of the element at the point, 0 if none. */
    int getElbowIndexTouched(double x, double y);

    /** The resize knob of a selected element at the point, -1 or 0 if none. */
    int getResizeKnobHitIndex(double x, double y);

    /**
     * Combines two element lists and returns the result as a list.
     */
    List<Element> createANDSelection(List<Element> sel1, List<Element> sel2);

    List<Element> createORSelection(List<Element> sel1, List<Element> sel2);

    List<Element> createWITHOUTSelection(List<Element> sel1, List<Element> sel2);

    /**
     * Builds a list of matching elements from the model's elements.
     */
    List<Element> createSelectionOfElementsWithName(String name);

    List<Element> createSelectionOfElementsWithElementType(String type);

    List<Element> createSelectionOfAllElements();

    List<Element> createSelectionOfElementsWithAttribute(String attrib, String attributeValue);
}
