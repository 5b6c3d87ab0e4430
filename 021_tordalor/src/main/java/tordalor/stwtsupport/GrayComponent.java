/*
 * Darkens the main view everywhere except the current selection, so the selected shapes or the
 * selection rectangle stand out. paint builds an even-odd path from the view bounds plus one hole
 * per selected region, clips to that path and fills with translucent black. getRemovedElementsArea
 * makes sure the visible, unselected children of a selected element stay inside the darkened part.
 */
package tordalor.stwtsupport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.utils.Utils;
import seeme.system.SeeMeContextFactory;

public class GrayComponent extends LayerComponent {

    private static final long serialVersionUID = 1L;
    SelectionManagement selectionManagement;

    public GrayComponent(SelectionManagement selectionManagement) {
        this.selectionManagement = selectionManagement;
    }

    public void paint(Graphics2D g, Transformation trans) {
        List<STWTSelectedElement> selectedElements = selectionManagement.getSelectedElements();
        boolean selectionAreaActive = selectionManagement.isSelectionActive();

        // With no selected elements and no selection area, nothing is darkened.
        if (selectedElements.isEmpty() && !selectionAreaActive) {
            return;
        }

        Rectangle2D visibleRect = SeeMeContextFactory.getContext().getMainView().getBounds();
        // Under the even-odd rule each appended region flips coverage, so a region inside the view
        // rectangle becomes a hole that the clip leaves out of the fill.
        Path2D p = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        p.append(visibleRect, false);

        // While a selection area is active only that rectangle is cut out, and selected elements
        // are ignored.
        if (selectionAreaActive) {
            // make the selection area normal
            p.append(SeeMeContextFactory.getContext().getMainView().getTransformation().toView(selectionManagement.getSelectionArea()), false);
        } else {
            for (STWTSelectedElement sElem : selectedElements) {
                // Keeps visible selected elements that are not text containers, along with
                // comments, outer mouseholes and free text.
                if ((!ElementTypes.isTextContainer(sElem.getElement()) || ElementTypes.isComment(sElem.getElement()) || ElementTypes.isOuterMousehole(sElem.getElement())
                        || ElementTypes.isFreeText(sElem.getElement())) && sElem.isVisible() && sElem.getElement().isVisible()) {
                } else {
                    continue;
                }

                // Comments are skipped when the settings turn comment drawing off, and modifiers
                // are skipped when they or their parent are hidden.
                if ((SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments() || !ElementTypes.isComment(sElem.getElement()))
                        && !(ElementTypes.isModifier(sElem.getElement()) && (!sElem.getElement().isVisible() || !sElem.getElement().getParent().isVisible()))) {
                } else {
                    continue;
                }

                Area area;
                if (ElementTypes.isFreeText(sElem.getElement())) {
                    Double offset = trans.toView(5 * Utils.getRem());
                    // Free text is cut out as its bounds grown by the offset, half on each side.
                    Rectangle2D bounds = trans.toView(new Rectangle2D.Double(sElem.getElement().getBounds().getX() - offset / 2, sElem.getElement().getBounds().getY() - offset / 2, sElem.getElement().getBounds().getWidth() + offset, sElem.getElement().getBounds().getHeight() + offset));
                    area = new Area(bounds);
                } else {
                    area = new Area(sElem.getElement().getShape(trans));
                    // Visible unselected basic children are subtracted so they stay darkened
                    // inside the selected shape.
                    area.subtract(getRemovedElementsArea(sElem.getElement(), trans));
                }

                /* e.g. for shapes where parts are leaning out of the area */
                area.intersect(new Area(p));
                // The area was first intersected with the still-dark region, so an overlap with an
                // earlier hole is not appended twice; under even-odd a second append would darken
                // it again.
                p.append(area, false);
            }
        }
        g.setColor(new Color(0, 0, 0, 100));
        // After clipping, only the region outside every hole receives the fill at alpha 100.
        g.clip(p);
        g.fillRect((int) visibleRect.getX(), (int) visibleRect.getY(), (int) visibleRect.getWidth(), (int) visibleRect.getHeight());
    }

    /* area of the visible, unselected basic child elements, collected recursively */
    private Area getRemovedElementsArea(Element el, Transformation trans) {
        // Works recursively: a child that is a visible, unselected basic element adds its whole
        // shape, and any other selectable child adds its own qualifying descendants instead.
        Area area = new Area();
        for (Element childElement : el.getAllChilds()) {
            if (childElement.isVisible() && !selectionManagement.containsSelectedElement(childElement, false) && ElementTypes.isBasicElement(childElement)) {
                area.add(new Area(childElement.getShape(trans)));
            } else if (selectionManagement.isSelectableElement(childElement)) {
                area.add(getRemovedElementsArea(childElement, trans));
            }
        }
        return area;
    }

    public boolean isPermeable() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        return true;
    }

}
