/*
 * Layer that holds components of type T, which can be added, removed and painted through a
 * Transformation.
 */
package seeme.commons.canvas.layer;

import java.awt.Graphics2D;

import seeme.canvas.tools.Transformation;

public interface ILayer<T extends ILayerComponent> {
  void addLayerComponent(T aLayerComponent);
  void removeLayerComponent(T aLayerComponent);
  void paint(Graphics2D aGraphics, Transformation aTransformation);
}
