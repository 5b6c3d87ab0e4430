/*
 * Base positioning behaviour for an element held as kompositum: moving, resizing and autosizing do
 * nothing here, and every resize check answers true, so subclasses supply the real behaviour.
 * isMoveable decides from the model's selection whether the element may be moved on its own. It
 * refuses when a selected ancestor carries the element along, or, for a relation, when its anchor
 * points and way points are not all selected. isPlainElement scans the visible children and
 * answers false on any nested basic element, way point, connector, relation, unspecified anchor
 * point, second segment line or, inside a basic element, a text container other than its name.
 * newPositionAfterShowstep pulls the element to at most 10 units right of and below its parent's
 * corner.
 */
package seeme.model.structure.positionable;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import seeme.commons.canvas.IGridConfiguration;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Relation;
import seeme.model.structure.WayPoint;

/** Positionables stellen sicher, dass beliebige Objekte der Struktur bewegt,
 * größer und sichtbar gemacht werden können.
 */
public class PositionableComponent extends Kompositum implements Positionable {
    private static final long serialVersionUID = -8173930109774777197L;

    public PositionableComponent(Element kompositum) {
        super(kompositum);

    }
    
    /** erlaubt es die Elemente um x nach rechts und y nach unten zu versetzen.
     * Es wird immer um eine RelativePosition versetzt. 
     */
    @Override
    public void move(double x, double y) {
        //nothing
    }
    
    @Override
    public void moveFast(double x, double y, Set<Element> selectedRefEncl, Set<Element> notSelectedRefEncl) {
        // Delegates with x and y only, so a subclass that overrides move alone also changes this;
        // the two sets are not used.
        this.move(x, y);
    }

    @Override
    public void resize(double x, double y, int anchorNumber) {
        // nothing
    }

    @Override
    public void resizeAsExpected(double wished_x,
                                 double wished_y,
                                 int anchorNumber) {
        //nothing
    }
    
    @Override
    public boolean isMoveable(double x, double y) {
        // Example: a relation whose two anchor points are selected but whose third way point is
        // not gives false, and the way point loop stops there.
        boolean moveable = true;
        Element el = kompositum;
        
        if (ElementTypes.isRelation(el)) {
            moveable &= el.getModel().isInSelection(((Relation) el).getAnchorPoint1());
            moveable &= el.getModel().isInSelection(((Relation) el).getAnchorPoint2());
            
            Collection<WayPoint> wp = ((Relation) el).getWayPoints();
            Iterator<WayPoint> iterator = wp.iterator();
            while (iterator.hasNext() && moveable) {
                moveable &= el.getModel().isInSelection(iterator.next());
            }
        }

        // The exemption is tested on the element at the current level of the walk, so a connector
        // on the path only skips the check of its own parent.
        while(el.hasParent()) {
            // ist ein Vorfahr ausgewaehlt, wird das Element mit diesem bewegt;
            // CanvasConnectors sind davon ausgenommen
            if (!ElementTypes.isCanvasConnector(el)) {
                moveable = moveable && !el.getModel().isInSelection(el.getParent());
            }

            el = el.getParent();
        }
        
        return moveable;
    }

    /** Größe kann verändert werden.*/
    @Override
    public boolean isResizeable(double x, double y, int anchorNumber) {
        return true;
    }

    /** Größe kann verändert werden.*/
    @Override
    public boolean isResizeableInXDirection(double x, double y, int anchorNumber) {
        return true;
    }

    /** Größe kann verändert werden.*/
    @Override
    public boolean isResizeableInYDirection(double x, double y, int anchorNumber) {
        return true;
    }

    @Override
    public void newPositionAfterShowstep() {
        Element kompositum = getKompositum();
        // Needs a parent. Example: parent x 100 and element x 130 give a gap of 30 > 10, so x
        // becomes 110; at x 105, or left of the parent, nothing changes.
        if (kompositum.getX() - kompositum.getParent().getX() > 10) {
            double x = kompositum.getParent().getX() + 10;
            kompositum.setX(x);
        }
        if (kompositum.getY() - kompositum.getParent().getY() > 10) {
            double y = kompositum.getParent().getY() + 10;
            kompositum.setY(y);
        }
    }

    @Override
    public boolean isPlainElement() {
        boolean back = true;
        // Set by the first segment line, so only a second one makes the element not plain.
        boolean schon_eine_seg = false;

        for (Element child : kompositum.getVisibleChilds()) {
            if (ElementTypes.isBasicElement(child)) {
                back = false;
            }
            if (ElementTypes.isWayPoint(child)) {
                back = false;
            }
            if (ElementTypes.isBasicElement(kompositum)) {
                if (ElementTypes.isTextContainer(child)) {
                    if (kompositum.hasName() && child == kompositum.getName().getDisplay()) {
                        // das ist der name eines BEs muss ausgenommen werden
                    } else {
                        back = false;
                    }
                }
            }
            if (ElementTypes.isAnchorPoint(child)) {
                // Specified anchor points are allowed. Any child type not tested here, such as a
                // text container under a non-basic element, leaves the result unchanged.
                if (!((AnchorPoint) child).isSpecified()) {
                    back = false;
                }
            }
            if (ElementTypes.isConnector(child)) {
                back = false;
            }
            if (ElementTypes.isRelation(child)) {
                back = false;
            }
            // This test runs before the flag is set, so the first segment line does not count
            // against itself.
            if (ElementTypes.isSegmentLine(child)) {
                if (schon_eine_seg) {
                    back = false;
                }
            }

            if (ElementTypes.isSegmentLine(child)) {
                schon_eine_seg = true;
            }
        }
        return back;
    }

    @Override
    public void autosizeNow(IGridConfiguration aGridController) {
        // nothing here
    }

}
