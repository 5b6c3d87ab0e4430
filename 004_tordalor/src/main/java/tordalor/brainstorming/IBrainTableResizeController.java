package tordalor.brainstorming;

import java.awt.geom.Rectangle2D;

import seeme.canvas.MainView;

/**
 * Resizes a brain table by one of the handles around its selection frame.
 */
public interface IBrainTableResizeController {

    /**
     * The eight handles, named after the side or corner they move. Their order is the order in
     * which hits are tested.
     */
    enum ResizeHandle {
        /**
         * Opposite handles share one cursor code: SOUTH uses N_RESIZE, SOUTHEAST NW_RESIZE,
         * SOUTHWEST NE_RESIZE, and WEST E_RESIZE.
         */
        NORTH(MainView.N_RESIZE, 0, -1),
        NORTHEAST(MainView.NE_RESIZE, 1, -1),
        EAST(MainView.E_RESIZE, 1, 0),
        SOUTHEAST(MainView.NW_RESIZE, 1, 1),
        SOUTH(MainView.N_RESIZE, 0, 1),
        SOUTHWEST(MainView.NE_RESIZE, -1, 1),
        WEST(MainView.E_RESIZE, -1, 0),
        NORTHWEST(MainView.NW_RESIZE, -1, -1);

        private final int cursor;
        private final int dx;
        private final int dy;

        /**
         * dx and dy name the sides the handle moves. For example, NORTHEAST (1, -1) moves the
         * right and top sides, while NORTH (0, -1) moves only the top side.
         */
        ResizeHandle(int cursor, int dx, int dy) {
            this.cursor = cursor;
            this.dx = dx;
            this.dy = dy;
        }

        /**
         * @return the canvas cursor code (see {@link MainView}) shown over this handle
         */
        public int getCursor() {
            return cursor;
        }

        /**
         * @return -1 if the handle moves the left side, 1 the right side, 0 neither
         */
        public int getDx() {
            return dx;
        }

        /**
         * @return -1 if the handle moves the top side, 1 the bottom side, 0 neither
         */
        public int getDy() {
            return dy;
        }
    }

    /**
     * Starts resizing the table by the given handle.
     */
    void resize(ResizeHandle byHandle);

    /**
     * Called while the mouse is over a handle, so the cursor can show the resize direction.
     */
    void resizeHandleHovered(ResizeHandle handle);

    /**
     * @return the size of a handle in view pixels
     */
    int getResizeHandleSize();

    /**
     * @return a copy of the table's layout that a resize may change freely
     */
    IBrainTableLayout getBrainTableLayout();

    /**
     * Ends the resize with the new table bounds.
     */
    void setBrainTableBounds(Rectangle2D bounds);
}
