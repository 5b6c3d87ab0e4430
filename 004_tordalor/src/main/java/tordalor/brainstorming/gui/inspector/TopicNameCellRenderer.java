/*
 * Renders a topic cell as plain text. When the cell value is a SeeMeBrainstormingTopic, the text
 * of its BrainstormingTopic data replaces it before the default label rendering runs, and any
 * other value is drawn unchanged.
 */
package tordalor.brainstorming.gui.inspector;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import seeme.brainstorming.BrainstormingTopic;

import tordalor.brainstorming.SeeMeBrainstormingTopic;

public class TopicNameCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {

    /**
     * Generated serial version id.
     */
    private static final long serialVersionUID = 8952380166981401186L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof SeeMeBrainstormingTopic) {
            SeeMeBrainstormingTopic topic = (SeeMeBrainstormingTopic) value;
            // The cast assumes that getData() holds a BrainstormingTopic, and the cell then shows
            // only that text, never the topic object.
            value = ((BrainstormingTopic) topic.getData()).getText();
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
