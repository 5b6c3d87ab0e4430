package seeme.model.structure.presentable;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Everything an element needs for being shown: absolute position and size, minimal size,
 * colours, visibility, alignment and the layout error code.
 */
public interface Presentable {

    /**
     * Coordinates are absolute, in document space. Subclasses may compute the getters from other
     * elements without changing the setters, so a value that was set need not be the value the
     * getter returns.
     */
    double getX();

    double getY();

    void setX(double x);

    void setY(double y);

    Point2D.Double getPosition();

    void setPosition(Point2D.Double position);

    void setPosition(double x, double y);

    double getWidth();

    double getHeight();

    void setWidth(double width);

    void setHeight(double height);

    double getMinimalWidth();

    double getMinimalHeight();

    void setMinimalWidth(double minimalWidth);

    void setMinimalHeight(double minimalHeight);

    /** Absolute bounds in document coordinates. */
    Rectangle2D.Double getBounds();

    /** Bounds of everything that is drawn for the element. */
    Rectangle2D.Double getVisibleBounds();

    /** Bounds that the resize knobs are placed on. */
    Rectangle2D.Double getResizeAreaBounds();

    /** The resize handle (1..8 clockwise from upper left) at the point, or 0. */
    int getResizeButtonIndex(double x, double y);

    Color getBgColor1();

    Color getBgColor2();

    Color getForegroundColor();

    void setBgColor1(Color bgColor1);

    void setBgColor2(Color bgColor2);

    void setForegroundColor(Color color);

    /**
     * This is the visibility of this element only; setVisibleWithChilds covers the children too.
     */
    boolean isVisible();

    void setVisible(boolean visible);

    /** Sets the visibility of the element and of all its children. */
    void setVisibleWithChilds(boolean visible);

    int getAlignment();

    void setAlignment(int alignment);

    /** 0 for no error, 1 for a layout error (overlapping elements). */
    int getErrorCode();
}
