package tordalor.stwtsupport;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;

/**
 * A layer that uses the view coordinate system, so it ignores scrolling and scaling.
 * 
 */

public class VisibleLayer extends CanvasLayer<LayerComponent> {
	
	public VisibleLayer() {
		super();
		// Paints in view coordinates, so scrolling and zoom do not move the layer.
		viewCoordinateSystem = true;
	}

}
