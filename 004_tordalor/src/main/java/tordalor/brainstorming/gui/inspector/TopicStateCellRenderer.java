/*
 * Draws a topic's state cell as a combo box that shows its current state, with states labelled by
 * the same localized message keys as the state editor. A value that is not a topic falls back to
 * the default label rendering.
 */
package tordalor.brainstorming.gui.inspector;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import seeme.brainstorming.BrainstormingTopic;

import tordalor.brainstorming.SeeMeBrainstormingTopic;
import tordalor.brainstorming.util.ResourceHelper;

public class TopicStateCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {

    /**
     * Generated serial version id.
     */
    private static final long serialVersionUID = 3851078705295230064L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof SeeMeBrainstormingTopic) {
            SeeMeBrainstormingTopic topic = (SeeMeBrainstormingTopic) value;
            // A new combo box is built on every call, because the table asks its renderer for a
            // component each time it paints a cell. The foreground and background colours are
            // taken from the table.
            JComboBox cb = new JComboBox<>(BrainstormingTopic.TopicState.values());
            cb.setForeground(table.getForeground());
            cb.setBackground(table.getBackground());
            cb.setSelectedItem(((BrainstormingTopic) topic.getData()).getState());
            cb.setRenderer(createRenderer());
            return cb;

        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    private ListCellRenderer createRenderer() {
        return new DefaultListCellRenderer() {

            /**
             * Generated serial version id.
             */
            private static final long serialVersionUID = 7746846537900624105L;

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // The cast assumes the combo holds only TopicState values, as it was built above.
                // The key is the enum's simple class name, a dot and the constant name.
                BrainstormingTopic.TopicState state = (BrainstormingTopic.TopicState) value;
                value = ResourceHelper.getMessage(state.getDeclaringClass().getSimpleName() + "." + state.name());
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        };
    }
}
