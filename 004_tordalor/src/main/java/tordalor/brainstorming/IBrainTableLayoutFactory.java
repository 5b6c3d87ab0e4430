package tordalor.brainstorming;

import java.awt.geom.Rectangle2D;

/**
 * Creates the layouts of brain tables.
 */
public interface IBrainTableLayoutFactory {

    /**
     * @return a new layout with empty bounds
     */
    IBrainTableLayout createBrainTableLayout();

    /**
     * @return a new layout on the given table bounds
     */
    IBrainTableLayout createBrainTableLayout(Rectangle2D bounds);
}
