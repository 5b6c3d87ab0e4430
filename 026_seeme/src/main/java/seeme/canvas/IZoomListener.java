package seeme.canvas;

import seeme.canvas.tools.Transformation;

/**
 * Is told when the zoom of a canvas changes.
 */
public interface IZoomListener {

	/**
	 * @param aTransformation the transformation of the canvas, which holds the new zoom
	 */
	void zoomChanged(Transformation aTransformation);
}
