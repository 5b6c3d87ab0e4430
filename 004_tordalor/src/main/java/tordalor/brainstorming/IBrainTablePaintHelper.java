package tordalor.brainstorming;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;

/**
 * Draws texts of a brain table the way the editor draws its texts.
 */
public interface IBrainTablePaintHelper {

    /**
     * Draws a headline text at the top left corner of the given bounds (document coordinates).
     */
    void drawHeadlineText(Graphics2D g2d, Rectangle2D bounds, String text, Transformation transformation);
}
