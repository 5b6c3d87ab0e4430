package seeme.canvas.event;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.commons.canvas.IGridConfiguration;
import seeme.gui.GridToolBarManager;
import seeme.model.structure.Element;

/**
 * The <code>GridController</code> class and its resource <code>grid</code> are
 * responsible for the displayed dotted grids as well as for the griddification
 * of a real mouse coordinate to griddified coordinate.
 * <p>
 * The grid displays are initialized and managed from here as class resource.
 */
public class GridController implements IGridConfiguration {

  public static final int DEFAULT_GRID_COLOR = 15;
  private static final Logger LOGGER = Logger.getLogger(GridController.class);
  /**
   * The default grid size.
   */
  public static final int DEFAULT_GRID = 10;
  /**
   * The grid size is static, so every GridController instance shares and changes the same value;
   * getHotSpotRect and the two-argument griddifyValue callers read it directly.
   */
  public static int grid = DEFAULT_GRID;

  /**
   * True if Grid is active.
   */
  private boolean gridActive;

  /**
   * If true the grid is muted.
   */
  private boolean gridMuted;
  /**
   * This field is true when the grid is temporarily deactivated.
   */
  private boolean gridTemporarilyDeactivated;

  private Controller itsController;

  private GridToolBarManager itsGridToolBarManager;

  private Canvas canvas;

  private int gridColorPercent;

  public GridController() {
    gridActive = false;
    gridMuted = false;
  }

  /**
   * Sets the grid value (at least 1), shows it in the grid toolbar and repaints
   * the canvas.
   *
   * @param aNewGrid
   *          is the new grid value.
   */
  public void setGrid(int aNewGrid) {
    // Values below 1 are raised to 1 so that the modulo in griddifyValue never divides by zero.
    grid = Math.max(1, aNewGrid);

    itsGridToolBarManager.displayGrid(grid);
    getCanvas().repaint();
  }

  /**
   * Sets the grid color by percent.
   *
   * @param color
   * percent between 0 and 100 (0 = white, 100 = black)
   */
  public void setGridColor(int color) {
    color = Math.min(100, color);
    color = Math.max(0, color);

    gridColorPercent = color;

    // Maps 0..100 percent onto 255..0 gray levels, e.g. 15 gives 255 - 38 = 217 after the cast
    // truncates 38.25.
    color = 255 - (int) (color * 2.55);

    Color c = new Color(color, color, color);
    getCanvas().setGridColor(c);
    getCanvas().repaint();
  }

  public Color getGridColor() {
    return getCanvas().getGridColor();
  }

  /**
   * Returns the current grid.
   *
   * @return the current grid.
   */
  public int getGrid() {
    return grid;
  }

  public double getViewGrid() {
    if (getCanvas() != null) {
      return getCanvas().getTransformation().toView(grid);
    }
    return grid;
  }

  /**
   * Returns true if the Grid is enabled, false otherwise.
   *
   * @return true if the Grid is enabled.
   */
  public boolean isGridActive() {
    return gridActive;
  }

  /**
   * Returns true if grid is muted.
   *
   * @return true if the grid is muted.
   */
  public boolean isGridMuted() {
    return gridMuted;
  }

  public void setGridActive(boolean gridActive) {
    this.gridActive = gridActive;
    GridToolBarManager.setEnabled(gridActive);

    // Repaint the model only if there is one and no relation is being created.
    if (getController().getModel() != null && !getController().isCurrentlyCreatingRelation()) {
      getController().getModel().repaint();
    }
    getCanvas().repaint();
  }

  public void setGridMuted(boolean gridMuted) {
    this.gridMuted = gridMuted;
  }

  public boolean isGridTemporarilyDeactivated() {
    return gridTemporarilyDeactivated;
  }

  /**
   * Only a grid that was active gets switched off, and only a grid switched off this way gets
   * switched back on, so a grid the user turned off stays off.
   */
  public void setGridTemporarilyDeactivated(boolean newGridTemporarilyDeactivated) {
    if (newGridTemporarilyDeactivated) {
      if (isGridActive()) {// Deactivate only if grid is active.
        setGridActive(false);
        gridTemporarilyDeactivated = true;
      }
    } else {
      if (gridTemporarilyDeactivated) {// Reactivate only if it was
        // deactivated before.
        setGridActive(true);
        gridTemporarilyDeactivated = false;
      }
    }
  }

  /**
   * Griddify the point, according to the grid state.
   *
   * @param p
   * The Point the is to be griddified.
   * @return the griddified Point.
   */
  public Point griddifyPoint(Point p) {
    if (isGridActive() && !isGridMuted()) {
      return new Point(
          griddifyValue(p.x),
          griddifyValue(p.y));
    } else {
      return new Point(p);
    }
  }

  /**
   * Griddify the point, according to the grid state.
   *
   * @param p
   * The point that is to be griddified.
   * @return the griddified Point2D.Double.
   */
  public Point2D.Double griddifyPoint(Point2D p) {
    if (isGridActive() && !isGridMuted()) {
      return new Point2D.Double(
          griddifyValue((int) p.getX()),
          griddifyValue((int) p.getY()));
    } else {
      return new Point2D.Double(p.getX(), p.getY());
    }
  }

  /**
   * Griddify a MouseEvent to the next grid point.
   *
   * @param e
   * The mouse event to be 'griddified'.
   */
  public void griddifyMouseEvent(MouseEvent e) {
    if (isGridActive() && !isGridMuted()) {
      if (e == null) {
        return;
      }
      double x = e.getX();
      double y = e.getY();
      double ex = getCanvas().getTransformation().toDocument(e.getX());
      double ey = getCanvas().getTransformation().toDocument(e.getY());
      // The offset is computed in document coordinates, where the grid lives, and then converted
      // back to view units, so the event moves by the snapped amount at any zoom.
      x = griddifyValue((int) ex, grid) - ex;
      y = griddifyValue((int) ey, grid) - ey;
      // The view offset is cast to int, so at fractional zoom the event may land up to one pixel
      // off the snapped position.
      e.translatePoint(
          (int) getCanvas().getTransformation().toView(x),
          (int) getCanvas().getTransformation().toView(y));
    }
  }

  /**
   * Griddify a single value, according to the Grid state.
   *
   * @param value
   * is to be griddified.
   * @return the griddified value.
   */
  public int griddifyValue(int value) {
    return griddifyValue(value, getGrid());
  }

  /**
   * Griddify a single value, according to the Grid state.
   *
   * @param value
   * is to be griddified.
   * @return the griddified value.
   */
  public int griddifyValue(int value, int usedGrid) {
    if (isGridActive() && !isGridMuted()) {
      // Java's remainder keeps the sign of the value, so for negative values modValue is zero or
      // negative and the result rounds toward zero instead of to the nearest line, e.g. -7 with
      // grid 10 gives modValue -7 and a result of 0.
      int modValue = value % usedGrid;
      int gridValue = value;

      // A value of 0 is left unchanged.
      if (gridValue != 0) {
        // Rounds to the nearest grid line with the midpoint going up: with grid 10, 14 gives 10
        // and 15 gives 20; with grid 1 every value stays unchanged.
        if (2 * modValue < usedGrid) {
          gridValue = (value - modValue);
        } else {
          gridValue = (value + (usedGrid - modValue));
        }
      }
      return gridValue;
    } else {
      return value;
    }
  }

  /**
   * Alters the given <code>Rectangle</code>'s vertex - depending on its position - in a way that
   * after shifting it by the <code>translationVector</code> its vertex will lie on the grid.
   *
   * @param r
   * The given <code>Rectangle</code>.
   * @param translationVector
   * The shift-vector. The vector is also adjusted in order to shift the
   * <code>Rectangle</code> to place its vertex on the grid.
   */
  public void griddifyRectangle(Rectangle r, Point2D.Double translationVector) {
    if (isGridActive() && !isGridMuted()) {
      int x_transform = 0;
      int y_transform = 0;
      double md = -1;
      // The rectangle is first moved by the requested shift so that the corner distances are
      // measured at the target position; the caller's rectangle is changed too.
      r.translate((int) translationVector.x, (int) translationVector.y);
      Vector<Point> corners = new Vector<Point>();
      corners.add(new Point(r.x, r.y));
      // Corners are only added for a width or height above 1, so a degenerate rectangle is not
      // checked with duplicate corners.
      if (r.width > 1) {
        corners.add(new Point(r.x + r.width, r.y));
      }
      if (r.height > 1) {
        corners.add(new Point(r.x, r.y + r.height));
        if (r.width > 1) {
          corners.add(new Point(r.x + r.width, r.y + r.height));
        }
      }
      for (Point p : corners) {
        Point gp = griddifyPoint(p);
        double dist = p.distance(gp);
        // The corner closest to its grid point decides the extra shift, so at least that corner
        // lands on the grid; e.g. corners 12 and 37 with grid 10 give offsets -2 and +3, and -2 is
        // taken.
        if (md < 0 || dist < md) {
          md = dist;
          x_transform = gp.x - p.x;
          y_transform = gp.y - p.y;
        }
      }
      // The fractional part of the original shift is dropped before the correction is added, so
      // the result is a whole number.
      translationVector.x = (int) translationVector.x + x_transform;
      translationVector.y = (int) translationVector.y + y_transform;
    }
  }

  /**
   * Griddifies the anchor point with respect to the given hit element and the grid.
   *
   * @param oldPoint
   * The point to be griddified.
   * @param hitElement
   * The hit element.
   * @return the griddified anchor point.
   */
  public Point2D.Double griddifyAnchorPoint(Point2D.Double oldPoint, Element hitElement) {
    if (isGridActive() && !isGridMuted()) {
      // The candidates are the corners of the grid cell around the point plus, if an element is
      // given, the points where it crosses that cell; the nearest one is returned.
      Rectangle r = getHotSpotRect(oldPoint);
      double newX = 0, newY = 0;
      double md = -1;
      Vector<Point2D.Double> corners = new Vector<Point2D.Double>();
      corners.add(new Point2D.Double(r.x, r.y));
      if (r.width > 1) {
        corners.add(new Point2D.Double(r.x + r.width, r.y));
      }
      if (r.height > 1) {
        corners.add(new Point2D.Double(r.x, r.y + r.height));
        if (r.width > 1) {
          corners.add(new Point2D.Double(r.x + r.width, r.y + r.height));
        }
      }
      if (hitElement != null) {
        corners.addAll(hitElement.getIntersectionPointsWithRectangle(r));
      }
      for (Point2D.Double p : corners) {
        double dist = p.distance(oldPoint);
        if (md < 0 || dist < md) {
          md = dist;
          newX = p.x;
          newY = p.y;
        }
      }
      return new Point2D.Double(newX, newY);
    } else {
      return new Point2D.Double(oldPoint.x, oldPoint.y);
    }
  }

  /**
   * Griddifies the modifier point with respect to the given hit element and the grid. The returned
   * point is the intersection point of the hit element with the surrounding grid cell that is
   * nearest to the <code>oldPoint</code>.
   *
   * @param oldPoint
   * The point to be griddified.
   * @param hitElement
   * The hit element.
   * @return the griddified modifier point.
   */
  public Point2D.Double griddifyModifierPoint(Point2D.Double oldPoint, Element hitElement) {
    if (isGridActive() && !isGridMuted()) {
      // hitElement is used without a null check here. If it yields no intersection points, the
      // point stays where it is.
      Rectangle r = getHotSpotRect(oldPoint);
      double newX = oldPoint.x, newY = oldPoint.y;
      double md = -1;
      Vector<Point2D.Double> corners = new Vector<Point2D.Double>();
      corners.addAll(
          hitElement.getIntersectionPointsWithRectangle(r));

      for (Point2D.Double p : corners) {
        double dist = p.distance(oldPoint);
        if (md < 0 || dist < md) {
          md = dist;
          newX = p.x;
          newY = p.y;
        }
      }
      return new Point2D.Double(newX, newY);
    } else {
      return new Point2D.Double(oldPoint.x, oldPoint.y);
    }
  }

  /**
   * This returns the grid cell that contains the given <code>Point</code> <code>p</code>.
   * A dimension is 0 if <code>p</code> lies on a grid line in that direction.
   *
   * @param p
   * The given <code>Point</code> <code>p</code>.
   * @return the grid cell <code>Rectangle</code> containing p.
   */
  private Rectangle getHotSpotRect(Point2D p) {
    int px = (int) p.getX();
    int py = (int) p.getY();
    // Like griddifyValue, this truncates toward zero, so for negative coordinates the cell lies on
    // the wrong side of the point.
    int mx = px % grid;
    int my = py % grid;
    int x = px - mx;
    int y = py - my;
    // A width or height of 0 means the point is on a grid line in that direction; the anchor and
    // modifier methods then add fewer corners.
    return new Rectangle(x, y, (mx == 0) ? (0) : (grid), (my == 0) ? (0) : (grid));
  }

  /**
   * Sets the grid display manager.
   *
   * @param gridToolBarManager
   * the grid display manager.
   */
  public void setGridToolBarManager(GridToolBarManager gridToolBarManager) {
    itsGridToolBarManager = gridToolBarManager;
  }

  public void init() {
    // Only the stored percent is set here; the canvas color is not applied until setGridColor
    // runs.
    gridColorPercent = DEFAULT_GRID_COLOR;    // 85% white.
    LOGGER.debug("init.");
  }

  public void setCanvas(Canvas aCanvas) {
    canvas = aCanvas;
  }

  private Controller getController() {
    return itsController;
  }

  public void setController(Controller aController) {
    itsController = aController;
  }

  private Canvas getCanvas() {
    return canvas;
  }

  public int getGridColorPercent() {
    return gridColorPercent;
  }

  public void setGridColorPercent(int colorPercent) {
    setGridColor(colorPercent);
    itsGridToolBarManager.displayGridColorPercent(colorPercent);
  }
}
