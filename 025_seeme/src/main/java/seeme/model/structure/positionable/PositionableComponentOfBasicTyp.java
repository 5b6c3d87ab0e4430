/*
 * Moves and resizes an element by changing its position and presentation bounds. move and moveFast
 * shift it by an offset; move also lets it embed at the new place, and both recompute the error
 * code when the model setting asks for it. resize moves one of eight handles, lets the element
 * rearrange its content, and then pulls direct text-container children back toward the new edges.
 * The isResizeable checks test a proposed change against the minimum size and, with resize
 * checking on, against the distance to visible children. resizeAsExpected uses these checks to
 * step towards a wished change before calling resize.
 */
package seeme.model.structure.positionable;

import java.awt.geom.Rectangle2D;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Segment;
import seeme.model.structure.TextContainer;

public class PositionableComponentOfBasicTyp extends PositionableComponent {
    private static final long serialVersionUID = 5425295469383080196L;

    private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfBasicTyp.class);

    /**
     * The isResizeable checks refuse a width below MIN_WIDTH or a height below MIN_HEIGHT. With
     * resize checking on, they also keep children MIN_DISTANCE, and segment lines
     * MIN_DISTANCE_TO_SEGMENT, inside the new edges.
     */
    private static final int MIN_WIDTH = 35;

    private static final int MIN_HEIGHT = 20;

    private static final int MIN_DISTANCE = 5;

    private static final int MIN_DISTANCE_TO_SEGMENT = 20;

    public PositionableComponentOfBasicTyp(Element kompositum) {
        super(kompositum);

        LOGGER.debug("created");
    }

    /** erlaubt es die Elemente um x nach rechts und y nach unten zu versetzen.
     * Es wird immer um eine RelativePosition versetzt. 
     */
    @Override
    public void move(double x, double y) {
        // The offsets are relative: with x 100 and an offset of 5, the new x is 105.
        x += this.kompositum.getX();
        y += this.kompositum.getY();

        this.kompositum.setPosition(x, y);
        // Only move tries to embed the element at its new place; moveFast skips this step and
        // ignores both sets.
        this.kompositum.embedIfPossible();
        if (isOptionErrorCheck()) {
            this.kompositum.computeErrorCode();
        }
    }

    @Override
    public void moveFast(double x, double y, Set<Element> selectedRefEncl, Set<Element> notSelectedRefEncl) {
        x += this.kompositum.getX();
        y += this.kompositum.getY();

        this.kompositum.setPosition(x, y);
        if (isOptionErrorCheck()) {
            this.kompositum.computeErrorCode();
        }
    }

    /**
     * Width before the most recent resize call, -1 until the first one.
     */
    double lastWidth = -1;

    @Override
    public void resize(double x, double y, int anchorNumber) {
        lastWidth = kompositum.getWidth();

        // Handles are numbered clockwise from the top-left: 1 top-left, 2 top, 3 top-right, 4
        // right, 5 bottom-right, 6 bottom, 7 bottom-left, 8 left. Left and top handles move the
        // origin by the offset and shrink the size by it, so the opposite edge stays put: anchor 1
        // with x 10 and y 5 on a 100 by 50 box at (0, 0) gives 90 by 45 at (10, 5).
        switch (anchorNumber) {
        case 1:
            kompositum.getPresentation().setWidth(kompositum.getPresentation().getWidth() - x);
            kompositum.getPresentation().setHeight(kompositum.getPresentation().getHeight() - y);
            kompositum.getPresentation().setY(kompositum.getPresentation().getY() + y);
            kompositum.getPresentation().setX(kompositum.getPresentation().getX() + x);
            break;
        case 2:
            kompositum.getPresentation().setHeight(kompositum.getPresentation().getHeight() - y);
            kompositum.getPresentation().setY(kompositum.getPresentation().getY() + y);
            break;           
        case 3:
            kompositum.getPresentation().setWidth(kompositum.getPresentation().getWidth() + x);
            kompositum.getPresentation().setHeight(kompositum.getPresentation().getHeight() - y);
            kompositum.getPresentation().setY(kompositum.getPresentation().getY() + y);
            break;           
        case 4:
            kompositum.getPresentation().setWidth(kompositum.getPresentation().getWidth() + x);
            break;
        case 5:
            kompositum.getPresentation().setWidth(kompositum.getPresentation().getWidth() + x);
            kompositum.getPresentation().setHeight(kompositum.getPresentation().getHeight() + y);
            break;
        case 6:
            kompositum.getPresentation().setHeight(kompositum.getPresentation().getHeight() + y);
            break;
        case 7:
            kompositum.getPresentation().setWidth(kompositum.getPresentation().getWidth() - x);
            kompositum.getPresentation().setHeight(kompositum.getPresentation().getHeight() + y);
            kompositum.getPresentation().setX(kompositum.getPresentation().getX() + x);
            break;
        case 8:
            kompositum.getPresentation().setWidth(kompositum.getPresentation().getWidth() - x);
            kompositum.getPresentation().setX(kompositum.getPresentation().getX() + x);
            break;
        default:
            break;            
        }

        // Only 0 skips the rearranging. A number outside 1 to 8 changes no size but still reaches
        // arrangeElements.
        if (anchorNumber != 0) {
            kompositum.arrangeElements(x, y, anchorNumber);
        }
        if (isOptionErrorCheck()) {
            kompositum.computeErrorCode();
        }

        // TextContainer must stay in the Edges
        kompositum.getAllChilds().stream() // also mal alle Kinder
            .filter(element -> ElementTypes.isTextContainer(element))
            .forEach(element -> {
                TextContainer el = (TextContainer) element;
                // Every text container among the children returned by getAllChilds gets its wrap
                // counter raised, but only direct children are repositioned below.
                el.setTextUmbruchDirty(el.getTextUmbruchDirty() + 1);
            
                // wenn TextContainer nicht innerhalb des ResizePart liegen, korrigieren
                // hier geht es darum die Textcontainer nicht aus den Objekten herauf schieben
                if (element.getParent() == kompositum) {
                    // A container past the right edge is pulled left to end on that edge, unless
                    // it is wider than the element; one left of the left edge snaps to it.
                    // Example: element x 0 and width 100, container x 70 and width 50 ends at 120,
                    // so its x becomes 50.
                    if (element.getX()+element.getWidth() > kompositum.getX() + kompositum.getWidth()) {
                        if ((kompositum.getX() + kompositum.getWidth() - element.getWidth()) > kompositum.getX()) {
                            element.setX(kompositum.getX() + kompositum.getWidth() - element.getWidth());
                        }
                    } else if (element.getX() < kompositum.getX()) {
                        element.setX(kompositum.getX());
                    }
                                                    
                    // The bottom keeps a 20-unit margin, and there is no top check. Example:
                    // element y 0 and height 100, container y 60 and height 30 gives 110 > 100, so
                    // its y becomes 50.
                    if ((element.getY()+element.getHeight()+20) > (kompositum.getY() + kompositum.getHeight())) {
                        if ((kompositum.getY() + kompositum.getHeight() - element.getHeight() - 20) > kompositum.getY()) {
                            element.setY(kompositum.getY() + kompositum.getHeight() - element.getHeight() - 20);
                        }
                    }
                }
            });
    }

    /**
     * Steps in units of 1 towards the wished offset until a check fails, so the result is the
     * largest allowed offset. The last step of a wished offset that is not a whole number is
     * shortened so that it ends on the wish.
     */
    @Override
    public void resizeAsExpected(double wished_x, double wished_y, int anchorNumber) {
        double dist_x = 0;
        double dist_y = 0;
        double step_x = (wished_x < 0) ? -1 : 1;
        double step_y = (wished_y < 0) ? -1 : 1;

        // Each axis is checked on its own, with 0 for the other. A wish of 0 leaves that axis at 0
        // at once, and a wish of -2.5 steps through 0, -1, -2 and -2.5.
        while (isResizeableInXDirection(dist_x, 0, anchorNumber) && dist_x != wished_x) {
            dist_x = (Math.abs(wished_x - dist_x) < 1) ? wished_x : dist_x + step_x;
        }
        while (isResizeableInYDirection(0, dist_y, anchorNumber) && dist_y != wished_y) {
            dist_y = (Math.abs(wished_y - dist_y) < 1) ? wished_y : dist_y + step_y;
        }
        this.resize(dist_x, dist_y, anchorNumber);
    }

    @Override
    public boolean isMoveable(double x, double y) {
        // Also needs a visible parent, so the element must have a parent here.
        return (super.isMoveable(x, y) && this.getKompositum().getParent().isVisible());
    }

    @Override
    public boolean isResizeable(double dWidth, double dHeight, int anchorNumber) {
        return (isResizeableInXDirection(dWidth, dHeight, anchorNumber) &&
                isResizeableInYDirection(dWidth, dHeight, anchorNumber));
    }

    @Override
    public boolean isResizeableInXDirection(double dWidth, double dHeight, int anchorNumber) {
        if (!this.getKompositum().getParent().isVisible()) {
            return false;
        }

        // Handles 3, 4 and 5 move the right edge: growing (dWidth > 0) is always allowed, while
        // shrinking narrows the bounds. Handles 1, 7 and 8 move the left edge, so a negative
        // dWidth grows, and a positive one shifts x right and narrows. Handles 2 and 6 keep the
        // bounds as they are.
        Rectangle2D.Double modifiedBounds = this.kompositum.getPresentation().getBounds();
        if (anchorNumber == 3 || anchorNumber == 4 || anchorNumber == 5) {
            if (dWidth > 0) {
                return true;
            }
            modifiedBounds.setRect(modifiedBounds.getX(), modifiedBounds.getY(), modifiedBounds.getWidth() + dWidth,
                                   modifiedBounds.getHeight());
        }
        if (anchorNumber == 1 || anchorNumber == 7 || anchorNumber == 8) {
            if (dWidth < 0) {
                return true;
            }
            modifiedBounds.setRect(modifiedBounds.getX() + dWidth, modifiedBounds.getY(), modifiedBounds.getWidth()
                                                                                           - dWidth,
                                   modifiedBounds.getHeight());
        }

        // Example: width 50, handle 4 and dWidth -20 give 30 < 35, so the answer is false.
        if (modifiedBounds.getWidth() < MIN_WIDTH) {
            return false;
        }

        if (!isOptionResizeCheck()) {
            return true;
        }
        // Selected children that can follow the resize themselves are skipped. Example: with new
        // bounds from x 0 to 100, a child at x 3 is less than 5 from the left edge, so the answer
        // is false; a vertical segment line needs 20.
        for (Element child : this.kompositum.getVisibleChilds()) {
            if (child.getModel().isInSelection(child) &&
                child.isResizeableInXDirection(dWidth, dHeight, anchorNumber)) {
                // zu verschiebene Elemente duerfen auf den Raender gehen
                continue;
            }

            if (ElementTypes.isBasicElement(child) ||
                ElementTypes.isTextContainer(child)) {
                if (child.getX() < modifiedBounds.getX() + MIN_DISTANCE) {
                    // verschobenes Kind wuerde zu nah am Raender stehen
                    return false;
                }
                if (child.getX() + child.getWidth() > modifiedBounds.getMaxX() - MIN_DISTANCE) {
                    // verschobenes Kind wuerde zu nah am Raender stehen
                    return false;
                }
            } else if (ElementTypes.isVerticalSegmentLine(child)) {
                if (child.getX() < modifiedBounds.getX() + MIN_DISTANCE_TO_SEGMENT) {
                    // verschobenes Kind wuerde zu nah am Raender stehen
                    return false;
                }
                if (child.getX() + child.getWidth() > modifiedBounds.getMaxX() - MIN_DISTANCE_TO_SEGMENT) {
                    // verschobenes Kind wuerde zu nah am Raender stehen
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public boolean isResizeableInYDirection(double dWidth, double dHeight, int anchorNumber) {
        if (!this.getKompositum().getParent().isVisible()) {
            return false;
        }

        Rectangle2D.Double modifiedBounds = this.kompositum.getPresentation().getBounds();
        // Handles 1, 2 and 3 move the top edge, so a negative dHeight grows, and a positive one
        // moves y down and lowers the height. Handles 5, 6 and 7 move the bottom edge, where a
        // positive dHeight grows. Handles 4 and 8 leave the height alone, but it must still be at
        // least 20.
        if (anchorNumber == 1 || anchorNumber == 2 || anchorNumber == 3) {
            if (dHeight < 0) {
                return true;
            }
            modifiedBounds.setRect(modifiedBounds.getX(), modifiedBounds.getY() + dHeight, modifiedBounds.getWidth(),
                                   modifiedBounds.getHeight() - dHeight);
        }
        if (anchorNumber == 5 || anchorNumber == 6 || anchorNumber == 7) {
            if (dHeight > 0) {
                return true;
            }
            modifiedBounds.setRect(modifiedBounds.getX(), modifiedBounds.getY(), modifiedBounds.getWidth(),
                                   modifiedBounds.getHeight() + dHeight);
        }

        if (modifiedBounds.getHeight() < MIN_HEIGHT) {
            return false;
        }

        if (!isOptionResizeCheck()) {
            return true;
        }
        for (Element child : this.kompositum.getVisibleChilds()) {
            if (child.getModel().isInSelection(child) &&
                child.isResizeableInYDirection(dWidth, dHeight, anchorNumber)) {
                // zu verschiebene Elemente duerfen auf den Raender gehen
                continue;
            }

            if (ElementTypes.isBasicElement(child) ||
                ElementTypes.isTextContainer(child)) {
                if (child.getY() < modifiedBounds.getY() + MIN_DISTANCE) {
                    // verschobenes Kind wuerde zu nah am Raender stehen
                    return false;
                }
                if (child.getY() + child.getHeight() > modifiedBounds.getMaxY() - MIN_DISTANCE) {
                    // verschobenes Kind wuerde zu nah am Raender stehen
                    return false;
                }
            } else if (ElementTypes.isSegmentLine(child)) {
                Segment segment = (Segment) child;
                // Segment lines with distance 0 are not checked. Any other segment line must have
                // its y at least 20 below the top and 20 above the bottom, tested on y alone.
                if (segment.getDistance() != 0) {
                    if (child.getY() < modifiedBounds.getY() + MIN_DISTANCE_TO_SEGMENT) {
                        // verschobenes Kind wuerde zu nah am Raender stehen
                        return false;
                    }
                    if (child.getY() > modifiedBounds.getMaxY() - MIN_DISTANCE_TO_SEGMENT) {
                        // verschobenes Kind wuerde zu nah am Raender stehen
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private static boolean isOptionResizeCheck() {
        // Settings are read from the global model context on every call, so a change applies at
        // the next move or check.
        return ModelContextFactory.getContext().getModelSettings().isOptionResizeCheck();
    }

    private static boolean isOptionErrorCheck() {
        return ModelContextFactory.getContext().getModelSettings().isOptionErrorCheck();
    }

    public static int getMinWidth() {
        return MIN_WIDTH;
    }

    public static int getMinHeight() {
        return MIN_HEIGHT;
    }
}
