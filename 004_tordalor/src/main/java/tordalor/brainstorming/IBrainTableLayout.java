/*
 * Describes the geometry of a brain table and paints it. This covers the overall bounds, the card
 * area, the header and its text space, the state and settings regions, the border width and the
 * card cell size. The header grows or shrinks one line at a time, and hit tests take points in
 * view coordinates. Layouts can be transformed, copied for new bounds, or extended with layout
 * plug-ins that are handed the layout they join.
 */
package tordalor.brainstorming;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.List;

import seeme.canvas.tools.Transformation;

public interface IBrainTableLayout {

    Rectangle2D getBrainTableBounds();

    void setBrainTableBounds(RectangularShape bounds);

    Rectangle2D getCardAreaBounds();

    Rectangle2D getHeadlineSpaceBounds();

    int getHeaderLinesCount();

    Rectangle2D addLineToHeader();

    Rectangle2D removeLineFromHeader();

    Dimension2D getMinSize();

    Dimension2D getStdSize();

    IBrainTableLayout transform(Transformation t);

    double getBorderWidth();

    Rectangle2D getHeaderTextSpaceBounds();

    Rectangle2D getStateBounds();

    Rectangle2D getSettingsBounds();

    Dimension2D getCardCellSize();

    /**
     * One paint variant draws from a data provider's state; the other takes only the
     * transformation and graphics.
     */
    void paint(IBrainTableDataProvider brainTableDataProvider, Transformation t, Graphics2D g2d);

    void paint(Transformation t, Graphics2D g2d);

    boolean isHeaderHit(Point2D viewPoint);

    boolean isStateHit(Point2D viewPoint);

    boolean isSettingsHit(Point2D viewPoint);

    Rectangle2D calculateBrainTableBoundsFromCardSpaceBounds(Rectangle2D cardSpaceBounds);

    IBrainTableLayout copy(Rectangle2D currentBrainTableBounds);

    void addLayoutPlugIn(IBrainTableLayoutPlugIn plugIn);

    void removeLayoutPlugIn(IBrainTableLayoutPlugIn plugIn);

    <T extends IBrainTableLayoutPlugIn> List<T> getBrainTableLayoutPlugIns(Class<T> plugInClass);

    List<? extends IBrainTableLayoutPlugIn> getBrainTableLayoutPlugIns();

    Transformation getTransformation();

    public interface IBrainTableLayoutPlugIn{
        void setBrainTableLayout(IBrainTableLayout layout);
    }
}
