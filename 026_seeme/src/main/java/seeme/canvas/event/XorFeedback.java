package seeme.canvas.event;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import seeme.canvas.Canvas;

/**
 * A line drawn over the canvas in XOR mode while a tracker runs (a divider, a lasso, a stroke):
 * drawing the same shape again erases it, so no repaint of the model is needed.
 */
final class XorFeedback {

    /** The shape on the canvas, in view coordinates; null if none. */
    private Shape drawn;

    private final Color color;

    XorFeedback(Color aColor) {
        color = aColor;
    }

    /**
     * Replaces the shape on the canvas by the given one.
     *
     * @param aDocShape the new shape in document coordinates
     */
    void show(Canvas aCanvas, Shape aDocShape) {
        // The old shape is erased first; otherwise it would stay on the canvas.
        clear(aCanvas);
        // Kept in view coordinates, so clear redraws exactly the same pixels even if the
        // transformation has changed since.
        drawn = aCanvas.getTransformation().toView(new GeneralPath(aDocShape));
        draw(aCanvas, drawn);
    }

    /**
     * Erases the shape from the canvas.
     */
    void clear(Canvas aCanvas) {
        if (drawn != null) {
            draw(aCanvas, drawn);
            drawn = null;
        }
    }

    private void draw(Canvas aCanvas, Shape aViewShape) {
        Graphics2D g = aCanvas.getGraphics();
        // Without graphics nothing is drawn.
        if (g == null) {
            return;
        }
        g.setXORMode(Color.WHITE);
        g.setColor(color);
        g.setStroke(new BasicStroke(1.5f));
        g.draw(aViewShape);
        // The graphics comes from getGraphics on each call and is disposed here.
        g.dispose();
    }
}
