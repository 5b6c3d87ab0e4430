/*
 * Edits a topic's state in a table cell through a combo box that lists every TopicState, each
 * labelled by its localized message. getTableCellEditorComponent preloads the combo with the
 * topic's current state, and the table reads the chosen state back through getCellEditorValue. A
 * new selection stops the edit through the item listener, and closing the popup cancels it. The
 * stopped flag connects these listeners to stopCellEditing, so the table cannot commit while the
 * popup is still open.
 */
package tordalor.brainstorming.gui.inspector;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;

import seeme.brainstorming.BrainstormingTopic;

import tordalor.brainstorming.SeeMeBrainstormingTopic;
import tordalor.brainstorming.util.ResourceHelper;

public class TopicStateCellEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * Generated serial version id.
     */
    private static final long serialVersionUID = 3146229760576672555L;

    /**
     * One combo box is reused for every edited cell, so it keeps its selection until the next
     * getTableCellEditorComponent call sets a new one.
     */
    private final JComboBox<BrainstormingTopic.TopicState> delegate = new JComboBox<BrainstormingTopic.TopicState>(BrainstormingTopic.TopicState.values());
    /**
     * Set while the popup is closing or after a selection; stopCellEditing refuses while it is
     * unset and the popup is open, so the table cannot end the edit by itself while the popup is open.
     */
    private boolean stopped;

    public TopicStateCellEditor() {
        delegate.setRenderer(createListCellRenderer());
        delegate.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A change of selection also fires a DESELECTED event for the old item, so only
                // the SELECTED event may stop editing, or the edit would be stopped twice.
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }
                // item state has changed -> stop editing
                stopped = true;
                fireEditingStopped();
            }
        });

        delegate.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // Opening the popup clears the flag, so stopCellEditing refuses until a choice is
                // made or the popup closes.
                stopped = false;
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // re-selected the same -> stopEditing will not fire
                stopped = true;
                fireEditingCanceled();
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
                // ignore
            }
        });
    }

    private ListCellRenderer<BrainstormingTopic.TopicState> createListCellRenderer() {
        return new ListCellRenderer<BrainstormingTopic.TopicState>() {
            private final DefaultListCellRenderer delegate = new DefaultListCellRenderer();
            @Override
            public Component getListCellRendererComponent(JList<? extends BrainstormingTopic.TopicState> list, BrainstormingTopic.TopicState value, int index, boolean isSelected, boolean cellHasFocus) {
                // The message key is the enum's simple class name, a dot and the constant name, so
                // a constant named ABC looks up TopicState.ABC.
                String valueStr = ResourceHelper.getMessage(value.getDeclaringClass().getSimpleName() + "." + value.name());
                return delegate.getListCellRendererComponent(list, valueStr, index, isSelected, cellHasFocus);
            }
        };
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (value instanceof SeeMeBrainstormingTopic) {
            SeeMeBrainstormingTopic topic = (SeeMeBrainstormingTopic) value;
            value = ((BrainstormingTopic) topic.getData()).getState();
        }
        // A value that is not a topic goes to the combo box unchanged.
        delegate.setSelectedItem(value);
        return delegate;
    }

    @Override
    public Object getCellEditorValue() {
        return delegate.getSelectedItem();
    }

    @Override
    public boolean stopCellEditing() {
        // Refuses only while the popup is open and neither a selection nor the closing popup has
        // set stopped. Otherwise the normal stop runs and notifies the listeners.
        if (!stopped && delegate.isPopupVisible()) {
            return false;
        }
        return super.stopCellEditing();
    }
}
