/*
 * Supplies the state a brain table is drawn from: topic text, topic state, and flags for dragged,
 * preview, selected and cell-grid drawing. Three shared constants cover tables without a topic
 * behind them.
 */
package tordalor.brainstorming;

import seeme.brainstorming.BrainstormingTopic;

public interface IBrainTableDataProvider {
    /**
     * The constants differ only in flags: the plain one sets none, the preview one draws the cell
     * grid and is a preview, and the drag one is only dragged.
     */
    IBrainTableDataProvider NULL_BRAINTABLE_DATAPROVIDER = new NullBrainTableDataProvider(false, false, false);
    IBrainTableDataProvider PREVIEW_NULL_BRAINTABLE_DATAPROVIDER = new NullBrainTableDataProvider(true, true, false);
    IBrainTableDataProvider DRAG_NULL_BRAINTABLE_DATAPROVIDER = new NullBrainTableDataProvider(false, false, true);

    String getTopicText();
    boolean isDragged();
    boolean isPreview();
    boolean isSelected();
    BrainstormingTopic.TopicState getState();
    boolean drawCellGrid();

    /**
     * Every instance returns empty text, is never selected and has a null state, so painting code
     * fed from these constants must cope with a missing state.
     */
    static class NullBrainTableDataProvider implements IBrainTableDataProvider{
        private final boolean drawCellGrid;
        private final boolean preview;
        private final boolean dragged;

        public NullBrainTableDataProvider(boolean drawCellGrid, boolean preview, boolean dragged){
            this.drawCellGrid = drawCellGrid;
            this.preview = preview;
            this.dragged = dragged;
        }

        @Override
        public String getTopicText() {
            return "";
        }

        @Override
        public boolean isDragged() {
            return dragged;
        }

        @Override
        public boolean isPreview() {
            return preview;
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public BrainstormingTopic.TopicState getState() {
            return null;
        }

        @Override
        public boolean drawCellGrid() {
            return drawCellGrid;
        }
    }
}
