/*
 * Backs a table of brainstorming topics, one row per topic, kept in the order the topics were
 * added. onTopicAdded and onTopicRemoved change the list, register or unregister the model as the
 * topic's property listener, and send INSERT or DELETE events to the table listeners. A topic's
 * property change then sends UPDATE for that topic's row. Every cell returns the topic object
 * itself, so renderers and editors pick out its text or state, and an edit writes a new state into
 * the topic's data.
 */
package tordalor.brainstorming.gui.inspector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import seeme.brainstorming.BrainstormingTopic;

import tordalor.brainstorming.BrainstormingPropertyChangeEvent;
import tordalor.brainstorming.BrainstormingPropertyChangeListener;
import tordalor.brainstorming.SeeMeBrainstormingSession;
import tordalor.brainstorming.SeeMeBrainstormingTopic;
import tordalor.brainstorming.util.ResourceHelper;

public class TopicsTableModel implements TableModel, SeeMeBrainstormingSession.SessionObserver, BrainstormingPropertyChangeListener {

    /**
     * The LinkedHashSet notifies listeners in the order they registered and ignores a second add
     * of the same listener.
     */
    private final Collection<TableModelListener> tableModelListeners = new LinkedHashSet<TableModelListener>();
    private final List<SeeMeBrainstormingTopic> topics = new ArrayList<SeeMeBrainstormingTopic>();

    @Override
    public int getRowCount() {
        return topics.size();
    }

    @Override
    public int getColumnCount() {
        // Column 0 holds the text and column 1 the state; column 2 has an empty header and is
        // where the mouse adapter opens the actions popup.
        return 3;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
        case 0:
            return ResourceHelper.getMessage("column.topic.text.label"); //$NON-NLS-1$
        case 1:
            return ResourceHelper.getMessage("column.topic.state.label"); //$NON-NLS-1$
        default:
            return "";
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return BrainstormingTopic.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex > 0;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The column index is ignored, so every column of a row yields the same topic.
        return topics.get(rowIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        SeeMeBrainstormingTopic topic = topics.get(rowIndex);
        BrainstormingTopic data = (BrainstormingTopic) topic.getData();
        // The value is cast to a TopicState, which is what the state editor returns, and the
        // changed data is handed back to the topic through update.
        data.setState((BrainstormingTopic.TopicState) aValue);
        topic.update(data);
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        tableModelListeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        tableModelListeners.remove(l);
    }

    @Override
    public void onTopicAdded(SeeMeBrainstormingTopic topic) {
        // A topic that is already listed is ignored, so a repeated notification neither duplicates
        // the row nor registers the listener twice.
        if(topics.contains(topic)) {
            return;
        }
        topic.addPropertyChangeListener(this);
        topics.add(topic);
        int row = topics.size() - 1;
        // Column -1 is TableModelEvent.ALL_COLUMNS. The new row is the last index, for example row
        // 3 when the list holds 4 topics after the add.
        TableModelEvent tme = new TableModelEvent(this, row, row, -1, TableModelEvent.INSERT);
        for (TableModelListener l : tableModelListeners) {
            l.tableChanged(tme);
        }
    }

    @Override
    public void onTopicRemoved(SeeMeBrainstormingTopic topic) {
        if(!topics.contains(topic)) {
            return;
        }
        topic.removePropertyChangeListener(this);
        // The index is taken before the removal because the event must report where the row was;
        // the rows below it then move up by one.
        int row = topics.indexOf(topic);
        topics.remove(topic);
        TableModelEvent tme = new TableModelEvent(this, row, row, -1, TableModelEvent.DELETE);
        for (TableModelListener l : tableModelListeners) {
            l.tableChanged(tme);
        }
    }

    public int getRowIndex(SeeMeBrainstormingTopic topic) {
        return topics.indexOf(topic);
    }

    @Override
    public void onPropertyChanged(BrainstormingPropertyChangeEvent event) {
        SeeMeBrainstormingTopic topic = (SeeMeBrainstormingTopic) event.getSource();
        if(!topics.contains(topic)) {
            return;
        }
        int row = topics.indexOf(topic);
        TableModelEvent tme = new TableModelEvent(this, row, row, -1, TableModelEvent.UPDATE);
        for (TableModelListener l : tableModelListeners) {
            l.tableChanged(tme);
        }
    }
}
