/*
 * Positions text containers relative to their parent element and can resize the parent to wrap the
 * text. move turns an offset into an absolute target and clamps it, with a different rule for each
 * case. Inside an ordinary parent the target is kept within the parent's rectangle. Inside a role
 * parent it is kept within the role's ellipse. Comment containers are never clamped, and free text
 * is clamped only when its parent is a role. When the container's resize-parent option is set,
 * autosizeNow places and sizes the parent around the text with a 10-unit margin, optionally
 * snapping to the grid, then re-arranges the parent and repaints the model.
 */
package seeme.model.structure.positionable;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import org.apache.log4j.Logger;

import seeme.commons.canvas.IGridConfiguration;
import seeme.commons.geo.Mathematics;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;

/**
 * ComponentOfTextContainer implements the movement specifications for these
 * special elements.
 * 
 */
public class PositionableComponentOfTextContainer extends PositionableComponent {

    private static final long serialVersionUID = -8969107037170475582L;
    private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfTextContainer.class);

    public PositionableComponentOfTextContainer(Element kompositum) {
        super(kompositum);
    }

    @Override
    public void move(double dx, double dy) {
        // use absolute coordinates for this actions
        double x = dx;
        double y = dy;

        // The arguments are offsets, so adding the current absolute position gives the target,
        // e.g. a container at (50, 40) moved by (5, -3) aims at (55, 37).
        x += kompositum.getX();
        y += kompositum.getY();

        Point2D.Double newPosition = new Point2D.Double(x, y);
        Rectangle2D parentBorder = kompositum.getParent().getPresentation().getBounds();
        // Keeps the container's top-left corner at least this far inside the parent's right and
        // bottom edges.
        double offset = 10;
        boolean isfreetext = false;
        if (kompositum instanceof TextContainer) {
            String k = ((TextContainer) kompositum).getSpecification().getKey();
            // A FREETEXT key skips the rectangle clamp, but such text still takes the role branch
            // below when its parent is a role.
            if (k.equals("FREETEXT"))
                isfreetext = true;
        }
        // All but CommentContainer shall not escape from the parent rect of
        // Subject
        if ((!(kompositum instanceof CommentContainer)) && (!(isfreetext)) && (!ElementTypes.isRole(kompositum.getParent()))) {
            // Example with parent bounds (100, 100, 200, 80): x = 95 becomes 100, and x = 295
            // becomes 290 because 295 + 10 exceeds the right edge at 300.
            if (newPosition.x < parentBorder.getX())
                newPosition.x = parentBorder.getX();
            if (newPosition.y < parentBorder.getY())
                newPosition.y = parentBorder.getY();
            if (newPosition.x + offset > parentBorder.getX() + parentBorder.getWidth())
                newPosition.x = parentBorder.getX() + parentBorder.getWidth() - offset;
            if (newPosition.y + offset > parentBorder.getY() + parentBorder.getHeight())
                newPosition.y = parentBorder.getY() + parentBorder.getHeight() - offset;

        } else if ((!(kompositum instanceof CommentContainer)) && (ElementTypes.isRole(kompositum.getParent()))) {
            // horizontal rays to both sides to find the border of the role ellipse
            Line2D.Double lineToLeft = new Line2D.Double(newPosition.x, newPosition.y, newPosition.x - 2048, newPosition.y);
            Line2D.Double lineToRight = new Line2D.Double(newPosition.x, newPosition.y, newPosition.x + 2048, newPosition.y);
            // The intersections are computed on the ellipse inscribed in the parent bounds; a left
            // border point lying right of the target means the target is outside on the left, so
            // it is pulled onto the border, and the right side is handled the same way.
            Point2D intersectionPointLeft = Mathematics.ellipseLineIntersect(parentBorder, lineToLeft);
            Point2D intersectionPointRight = Mathematics.ellipseLineIntersect(parentBorder, lineToRight);
            if (intersectionPointLeft.getX() > newPosition.getX()) {
                newPosition.x = intersectionPointLeft.getX();
            } else if (intersectionPointRight.getX() < newPosition.getX()) {
                newPosition.x = intersectionPointRight.getX();
            }
            // Unlike the rectangle case, the 10-unit inset applies at the top as well, so y stays
            // between top + 10 and bottom - 10.
            if (newPosition.y - offset < parentBorder.getY())
                newPosition.y = parentBorder.getY() + offset;
            if (newPosition.y + offset > parentBorder.getY() + parentBorder.getHeight())
                newPosition.y = parentBorder.getY() + parentBorder.getHeight() - offset;
        }

        // Comment containers reach this line with the unclamped target.
        kompositum.setPosition(newPosition);
    }

    @Override
    public boolean isMoveable(double x, double y) {
        return true;
    }

    @Override
    public boolean isResizeable(double x, double y, int resizeIndex) {
        // Text containers never offer resize handles; their size comes from autosizeNow.
        return false;
    }
    
    @Override
    public void autosizeNow(final IGridConfiguration aGridController) {
    	// i takes the height of the first VAGUENESSMOUSEHOLE child of the parent, if any, and is
    	// added to the parent's new height.
    	double i = 0;
		double abstandVomRand = 10;
    	if (((TextContainer)getKompositum()).isResizeParent()) { // Position- und Dimensions-Ueberpruefung nur bei
    											  // aktiver Option ausfuehren
    		final Element parent = getKompositum().getParent();
    		final Collection<Element> v = getKompositum().getParent().getAllSpecialChilds("VAGUENESSMOUSEHOLE");
    		if (!v.isEmpty()) {
    			i = v.iterator().next().getHeight();
    		}
    		((TextContainer)getKompositum()).calculateStringDimension();
    		// The container's offset from the parent origin, used to move the parent so that it
    		// starts one margin before the text.
    		final double differenceX = getKompositum().getX() - parent.getX(); // Wenn der Rand nicht mittig gesetzt ist,
    															   // wird die Differenz verwendet...!
    		final double differenceY = getKompositum().getY() - parent.getY();
    		final boolean gridActive = aGridController.isGridActive();
    		
    		if (gridActive) {
    			final int grid = aGridController.getGrid();
    			if (parent.getType().equalsIgnoreCase("ROLE")) { 
    				// Role parents are shifted a further 35 to the left; e.g. with the parent at
    				// (100, 100) and the container at (130, 120), the parent moves to (85, 110).
    				parent.setX(parent.getX() + differenceX - abstandVomRand - 35);
    				parent.setY(parent.getY() + differenceY - abstandVomRand);
    				final double tempX = parent.getX();
    				// Remainder snapping rounds toward zero to a grid multiple, e.g. with grid 20,
    				// 85 becomes 80 and -5 becomes 0.
    				if (tempX % grid != 0) {
    					final double delta = tempX % grid;
    					parent.setX(parent.getX() - delta);
    				}
    				final double tempY = parent.getY();
    				if (tempY % grid != 0) {
    					final double delta = tempY % grid;
    					parent.setY(parent.getY() - delta);
    				}
    				// The parent becomes the text size plus one margin on each side, with the
    				// extra height i added below the text.
    				parent.setWidth(getKompositum().getWidth() + 2 * abstandVomRand);
    				parent.setHeight(getKompositum().getHeight() + i + 2 * abstandVomRand);
    				// The container is moved back by its old offset from the parent and in by the
    				// margin.
    				getKompositum().setX(getKompositum().getX() - differenceX + abstandVomRand); // Abstand vom Rand
    				getKompositum().setY(getKompositum().getY() - differenceY + abstandVomRand); // Abstand vom Rand
    				/*
    				 * Aufrunden der Breite und Höhe aufs nächst größere Vielfache vom Raster...
    				 */
    				if (((int) parent.getWidth() + parent.getX()) % grid != 0) {
    					parent.setWidth(parent.getWidth() + (grid - ((parent.getWidth() + parent.getX()) % grid)));
    				}
    				if (((int) parent.getHeight() + parent.getY()) % grid != 0) {
    					parent.setHeight(parent.getHeight() + (grid - ((parent.getHeight() + parent.getY()) % grid)));
    				}
    			} else {
    				// Same layout as the role branch, but without the extra 35-unit shift to the
    				// left.
    				parent.setX(parent.getX() + differenceX - abstandVomRand);
    				parent.setY(parent.getY() + differenceY - abstandVomRand);
    				final double tempX = parent.getX();
    				if (tempX % grid != 0) {
    					final double delta = tempX % grid;
    					parent.setX(parent.getX() - delta);
    				}
    				final double tempY = parent.getY();
    				if (tempY % grid != 0) {
    					final double delta = tempY % grid;
    					parent.setY(parent.getY() - delta);
    				}
    				parent.setWidth(getKompositum().getWidth() + 2 * abstandVomRand);
    				parent.setHeight(getKompositum().getHeight() + i + 2 * abstandVomRand);
    				getKompositum().setX(getKompositum().getX() - differenceX + abstandVomRand); // Abstand vom Rand
    				getKompositum().setY(getKompositum().getY() - differenceY + abstandVomRand); // Abstand vom Rand
    				/*
    				 * Aufrunden der Breite und Höhe aufs nächst größere Vielfache vom Raster...
    				 */
    				if (((int) parent.getWidth() + parent.getX()) % grid != 0) {
    					parent.setWidth(parent.getWidth() + (grid - ((parent.getWidth() + parent.getX()) % grid)));
    				}
    				if (((int) parent.getHeight() + parent.getY()) % grid != 0) {
    					parent.setHeight(parent.getHeight() + (grid - ((parent.getHeight() + parent.getY()) % grid)));
    				}
    			}
    		} else {
    			// Without an active grid the parent is placed and sized the same way, but nothing
    			// is snapped or rounded.
    			if (parent.getType().equalsIgnoreCase("ROLE")) { 
    				parent.setX(parent.getX() + differenceX - abstandVomRand - 35);
    				parent.setY(parent.getY() + differenceY - abstandVomRand);
    				parent.setWidth(getKompositum().getWidth() + 2 * abstandVomRand);
    				parent.setHeight(getKompositum().getHeight() + i + 2 * abstandVomRand);
    				getKompositum().setX(getKompositum().getX() - differenceX + abstandVomRand); // Abstand vom Rand
    				getKompositum().setY(getKompositum().getY() - differenceY + abstandVomRand); // Abstand vom Rand
    			} else {
    				parent.setX(parent.getX() + differenceX - abstandVomRand);
    				parent.setY(parent.getY() + differenceY - abstandVomRand);
    				parent.setWidth(getKompositum().getWidth() + 2 * abstandVomRand);
    				parent.setHeight(getKompositum().getHeight() + i + 2 * abstandVomRand);
    				getKompositum().setX(getKompositum().getX() - differenceX + abstandVomRand); // Abstand vom Rand
    				getKompositum().setY(getKompositum().getY() - differenceY + abstandVomRand); // Abstand vom Rand
    			}
    		}
    		// arrangeElements is called for each index from 1 to 8 in turn, with zero offsets.
    		parent.arrangeElements(0, 0, 1);
    		parent.arrangeElements(0, 0, 2);
    		parent.arrangeElements(0, 0, 3);
    		parent.arrangeElements(0, 0, 4);
    		parent.arrangeElements(0, 0, 5);
    		parent.arrangeElements(0, 0, 6);
    		parent.arrangeElements(0, 0, 7);
    		parent.arrangeElements(0, 0, 8);
    		// The two opposite moves leave the parent where it was, with a net offset of zero,
    		// while running its move logic.
    		parent.move(1, 1);
    		parent.move(-1, -1);
    		getKompositum().getModel().repaint();
    	}
    }
    
}
