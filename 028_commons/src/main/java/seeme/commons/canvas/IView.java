/*
 * Contract for a canvas view that shows an IModel. It exposes its Transformation and zoom factor,
 * its view centre and visible rectangle, repaint triggers for a clip area or the whole view, and
 * grid settings matching IGridConfiguration.
 */
package seeme.commons.canvas;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IModel;

public interface IView {

  int DOC_SIZE = 40000;

  String BEAN_NAME_OVERVIEW = "viewOverview";

  void triggerRepaint(Rectangle aClip);

  void triggerRepaint();

  Transformation getTransformation();

  /**
   * 
   * @return das Verhaeltnis aller Breiten und Hoehen zu den gespeicherten Breiten und Hoehen.
   */
  double getZoom();

  IModel getModel();

  void setModel(IModel aModel);

  Point2D.Double getViewCenter();

  void setViewCenter(Point2D.Double aCenter);

  void setZoom(double aZoom);

  void setZoomWithoutRecenter(double aZoom);

  Rectangle getVisibleRect();

  boolean isGridActive();

  int getGrid();

}
