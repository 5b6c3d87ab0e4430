/*
 * Handles clicks on the topics table. The clicked topic is marked selected, and a click in view
 * column 2 opens a popup menu just below the cell with edit, add-prompt and close actions for that
 * topic. mouseReleased runs the same handling as mouseClicked.
 */
package tordalor.brainstorming.gui.inspector;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.SeeMeBrainstormingTopic;
import tordalor.brainstorming.action.AddPromptToTopicAction;
import tordalor.brainstorming.action.CloseTopicAction;
import tordalor.brainstorming.action.EditTopicAction;

public class TopicsTableMouseAdapter extends MouseAdapter {

    private final SeeMeBrainstormingService service;

    public TopicsTableMouseAdapter(SeeMeBrainstormingService service) {
        this.service = service;
    }

    public SeeMeBrainstormingService getService() {
        return service;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        JTable topics = (JTable) e.getComponent();
        Point p = new Point(e.getX(), e.getY());
        int col = topics.columnAtPoint(p);
        int row = topics.rowAtPoint(p);
        // A click below the last row makes rowAtPoint return -1, and the click is then ignored.
        if (row < 0 || row >= topics.getRowCount()) {
            return;
        }
        // The view column is mapped to its model index by its header name, so reordered columns
        // still resolve; getValueAt returns the row's topic whatever the column.
        int mcol = topics.getColumn(topics.getColumnName(col)).getModelIndex();
        SeeMeBrainstormingTopic topic = (SeeMeBrainstormingTopic) topics.getModel().getValueAt(row, mcol);
        topic.setSelected(true);
        switch (col) {
        case 2:
            // actions
            String topicId = topic.getObjectId();
            JPopupMenu popup = new JPopupMenu();
            popup.add(new EditTopicAction(getService(), topicId));
            popup.add(new AddPromptToTopicAction(getService(), topicId));
            popup.add(new CloseTopicAction(getService(), topicId));

            Rectangle cellRect = topics.getCellRect(row, col, false);
            // The popup's top-left corner is placed at the cell's bottom-left corner, in table
            // coordinates.
            popup.show(e.getComponent(), cellRect.x, cellRect.y + cellRect.height);
            break;
        }

    }

    @Override
    public void mouseReleased(MouseEvent e) {
        mouseClicked(e);
    }
}
