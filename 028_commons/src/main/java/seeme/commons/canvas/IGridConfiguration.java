/*
 * Reports whether the grid is active and gives the grid value.
 */
package seeme.commons.canvas;

public interface IGridConfiguration {
  boolean isGridActive();
  int getGrid();
}
