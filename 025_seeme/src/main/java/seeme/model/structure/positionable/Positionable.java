package seeme.model.structure.positionable;

import java.util.Set;

import seeme.commons.canvas.IGridConfiguration;
import seeme.model.structure.Element;

/** Positionables stellen sicher, dass beliebige Objekte der Struktur bewegt,
 * größer und sichtbar gemacht werden können.
 */
public interface Positionable {
    /**
     * Shifts the element by the given offsets, right and down.
     */
    void move(double dx, double dy);

    /**
     * Faster move variant; the two sets hold elements whose treatment the implementation may
     * decide for itself.
     */
    void moveFast(double dx, double dy, Set<Element> selectedRefEncl, Set<Element> partOfStaticEncl);

    /**
     * resizeIndex chooses the handle being dragged; see PositionableComponentOfBasicTyp for the
     * numbering.
     */
    void resize(double x, double y, int resizeIndex);

    void resizeAsExpected(double x, double y, int resizeIndex);
    
    /** Kann dieses Element bewegt werden? */
    boolean isMoveable(double x, double y);

    boolean isResizeableInXDirection(double dWidth, double dHeight, int resizeIndex);

    boolean isResizeableInYDirection(double dWidth, double dHeight, int resizeIndex);

    boolean isResizeable(double dWidth, double dHeight, int resizeIndex);

    /**
     * Repositions the element after a show step.
     */
    void newPositionAfterShowstep();

    boolean isPlainElement();

    void autosizeNow(IGridConfiguration aGridController);
}
