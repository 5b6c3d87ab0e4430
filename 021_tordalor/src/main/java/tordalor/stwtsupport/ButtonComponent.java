/*
 * Draws a small semi-transparent black X near the upper-right corner of each selected element
 * whose entry asks for a button, reading the current selection from the shared SelectionManagement
 * on every paint. Hidden elements are skipped, as is anything that is neither a basic element nor
 * free text. Roles, modifiers and free text each move the mark to a spot that fits their outline.
 */
package tordalor.stwtsupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.commons.geo.Mathematics;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.geometric.GeometricBasicModifier;
import seeme.model.structure.utils.Utils;

public class ButtonComponent extends LayerComponent {

    private static final long serialVersionUID = 1L;
    SelectionManagement selectionManagement;
    ArrayList<STWTSelectedElement> selectedElements;

    public ButtonComponent(SelectionManagement selectionManagement) {
        this.selectionManagement = selectionManagement;
    }

    
    public void paint(Graphics2D g, Transformation trans) {
        // Re-read on every paint so the marks follow the current selection; the field holds only
        // the last list fetched.
        selectedElements = selectionManagement.getSelectedElements();

        for (STWTSelectedElement STWTel : selectedElements) {
          if (STWTel.isDrawButton()) {
            Element tmpEl = STWTel.getElement();
                if (tmpEl.isHidden()) {
                    continue;
                }
                if (!ElementTypes.isBasicElement(tmpEl) && !ElementTypes.isFreeText(tmpEl)) {
                    continue;
                }
                Rectangle2D bounds = tmpEl.getBounds();
    
                // The mark is 15 rem wide and only ever shrinks with zoom: at 1 rem and zoom 0.5
                // it is 7.5, while at zoom 2 it stays 15.
                Double size = 15 * Utils.getRem();
                if (trans.getZoom() < 1) {
                    size = size * trans.getZoom();
                }
                Double offset = trans.toView(5 * Utils.getRem());
                
                // Default placement is inset from the right edge by size plus offset and down from
                // the top edge by offset, both in view coordinates.
                Double x = trans.toView(bounds.getMaxX()) - size - offset, 
                y = trans.toView(bounds.getMinY()) + offset;
                if (ElementTypes.isRole(tmpEl)) {
                    
                    /* we want to draw the sign in a more intelligent position:
                     * intersect a line pointing to the upper right corner with the ellipse of the role */
                    Line2D.Double line = new Line2D.Double(trans.toView(bounds.getMaxX()) + 500, y, trans.toView(bounds.getMaxX()) - 10, y + 10);
    
                    Point2D intersectionPoint = Mathematics.ellipseLineIntersect(trans.toView(bounds), line);
    
                    // When the line misses the ellipse the coordinates are NaN, and the mark falls
                    // back to the top centre of the bounds.
                    if(Double.isNaN(intersectionPoint.getX()))
                    {
                    	intersectionPoint.setLocation(bounds.getX() + bounds.getWidth() / 2, bounds.getY());
                    }
                    x = intersectionPoint.getX() - size - offset;
                    y = intersectionPoint.getY() + offset;
                }
                else if (ElementTypes.isBasicModifier(tmpEl)) {
                    // Only x is taken from the outline point nearest the top-right corner; y keeps
                    // its default.
                    Point ap = trans.toView(((GeometricBasicModifier) tmpEl.getGeometricComponent()).getPointOnOutline(new Point2D.Double(bounds.getMaxX(), bounds.getMinY())));
                    x = ap.getX() - size - offset; 
                }
                else if (ElementTypes.isFreeText(tmpEl)) {
                    // Free text gets the mark pushed outward by two offsets, to the right and
                    // upward, past the text box.
                    x = x + (2*offset);
                    y = y - (2*offset);
                } else if (ElementTypes.isComment(tmpEl)) {
                    System.out.println("Comment");
                }
                
                g.setColor(new Color(0, 0, 0, 150));
                g.setStroke(new BasicStroke(2.5f));
                // The two diagonals of the size-by-size square form the X.
                g.drawLine(x.intValue(), y.intValue(), x.intValue() + size.intValue(), y.intValue() + size.intValue());
                g.drawLine(x.intValue() + size.intValue(), y.intValue(), x.intValue(), y.intValue() + size.intValue());
           }
        }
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
