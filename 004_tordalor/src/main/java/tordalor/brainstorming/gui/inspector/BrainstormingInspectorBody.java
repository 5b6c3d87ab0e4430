/*
 * Builds the whole panel in the constructor from the service's editor session, then keeps it in
 * step through callbacks. It listens to property changes of the session, for its state, and of the
 * prompts it shows, for their texts. As topic observer of the selected topic it learns of prompts
 * added and removed. The topics table model, not the panel, observes the session for topics.
 * Selecting a table row switches the shown topic, and the panel unregisters from the old topic and
 * its prompts before it registers with the new one.
 */
package tordalor.brainstorming.gui.inspector;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

import seeme.brainstorming.BrainstormingSession;
import seeme.brainstorming.command.SessionProperty;

import tordalor.brainstorming.BrainstormingPropertyChangeEvent;
import tordalor.brainstorming.BrainstormingPropertyChangeListener;
import tordalor.brainstorming.SeeMeBrainstormingCard;
import tordalor.brainstorming.SeeMeBrainstormingPrompt;
import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.SeeMeBrainstormingSession;
import tordalor.brainstorming.SeeMeBrainstormingTopic;
import tordalor.brainstorming.SyncServiceTracker;
import tordalor.brainstorming.action.DeletePromptAction;
import tordalor.brainstorming.action.EditPromptAction;
import tordalor.brainstorming.sync.SeeMeBrainstormingSyncServiceDescriptor;
import tordalor.brainstorming.util.ResourceHelper;

/**
 * Content of the brainstorming inspector: the sync target and the publish button, the session
 * state, the topics of the session (name, state, actions), the prompts of the topic selected in
 * the table (right click: edit, delete) and the request comment button.
 */
public class BrainstormingInspectorBody extends JPanel implements BrainstormingPropertyChangeListener,
        SeeMeBrainstormingTopic.TopicObserver {

    private static final long serialVersionUID = -4771012606493617213L;

    private final SeeMeBrainstormingService service;

    /**
     * Offers every SessionState constant, in declaration order.
     */
    private final JComboBox<BrainstormingSession.SessionState> stateComboBox = new JComboBox<>(
            BrainstormingSession.SessionState.values());

    private final TopicsTableModel topicsModel = new TopicsTableModel();

    private final JTable topicsTable = new JTable(topicsModel);

    private final DefaultListModel<SeeMeBrainstormingPrompt> promptsModel = new DefaultListModel<>();

    private final JList<SeeMeBrainstormingPrompt> promptsList = new JList<>(promptsModel);

    /** The topic whose prompts are shown, or null. */
    private SeeMeBrainstormingTopic shownTopic;

    public BrainstormingInspectorBody(SeeMeBrainstormingService service, SyncServiceTracker serviceTracker,
            Action requestCommentAction) {
        // Uses two columns, labels on the left and a growing field on the right; rows with "span
        // 2" take both.
        super(new MigLayout("wrap 2, fill", "[][grow,fill]"));
        this.service = service;

        // The tracker is this combo box's model, so both the listed sync targets and the selected
        // one come from it.
        JComboBox<SeeMeBrainstormingSyncServiceDescriptor> targets = new JComboBox<>(serviceTracker);
        targets.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                // A null entry, as in a combo with nothing selected, is drawn as empty text; any
                // other entry shows the descriptor's name.
                Object text = value == null ? "" : ((SeeMeBrainstormingSyncServiceDescriptor) value).getName();
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        add(new JLabel(ResourceHelper.getMessage("inspector.sync.target")));
        add(targets);
        // "skip 1" leaves the label cell empty, so the publish component sits under the target
        // combo. It is one shared instance, and Swing takes a component away from its old parent
        // when it is added to another.
        add(PublishComponent.getInstance(), "skip 1");

        SeeMeBrainstormingSession session = service.getEditorBrainstormingSession();
        stateComboBox.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                // Builds the text from the resource key "SessionState." followed by the constant's
                // name.
                Object text = value == null ? "" : ResourceHelper.getMessage("SessionState." + ((Enum<?>) value).name());
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        // Selects the state before the action listener is added, so the initial selection is not
        // sent back to the service.
        stateComboBox.setSelectedItem(service.getSessionState());
        stateComboBox.addActionListener(e -> {
            BrainstormingSession.SessionState state = (BrainstormingSession.SessionState) stateComboBox.getSelectedItem();
            // JComboBox.setSelectedItem fires action events, so onPropertyChanged also runs this
            // listener; the comparison keeps it from setting a state the service already reports.
            if (state != null && state != service.getSessionState()) {
                service.setSessionState(state);
            }
        });
        // From here on, onPropertyChanged keeps the combo on the session's state.
        session.addPropertyChangeListener(this);
        add(new JLabel(ResourceHelper.getMessage("inspector.session.state")));
        add(stateComboBox);

        // Loads the topics the session already has as if each had just been added; topics added
        // later reach the model through the observer registered next.
        for (SeeMeBrainstormingTopic topic : session.getTopics()) {
            topicsModel.onTopicAdded(topic);
        }
        session.registerSessionObserver(topicsModel);
        // Column 0 holds the topic itself (showPrompts reads it from there), column 1 its state,
        // editable in place, and column 2 the actions.
        topicsTable.getColumnModel().getColumn(0).setCellRenderer(new TopicNameCellRenderer());
        topicsTable.getColumnModel().getColumn(1).setCellRenderer(new TopicStateCellRenderer());
        topicsTable.getColumnModel().getColumn(1).setCellEditor(new TopicStateCellEditor());
        // Every row shows an ellipsis, and the column is held to at most 30 pixels.
        topicsTable.getColumnModel().getColumn(2).setCellRenderer((table, value, selected, focus, row, column) -> new JLabel("\u2026"));
        topicsTable.getColumnModel().getColumn(2).setMaxWidth(30);
        topicsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        topicsTable.addMouseListener(new TopicsTableMouseAdapter(service));
        // Runs on every selection event, including while the selection is adjusting; repeated
        // calls for the same topic are harmless because showPrompts unregisters before it
        // registers.
        topicsTable.getSelectionModel().addListSelectionListener(e -> showPrompts());
        add(new JScrollPane(topicsTable), "span 2, grow, h 120::");

        promptsList.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                // Reads the text when the cell is painted, which is why a prompt's property change
                // only needs a repaint.
                Object text = ((SeeMeBrainstormingPrompt) value).getData().getText();
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        // The popup trigger comes on press on some platforms and on release on others, so both go
        // to showPromptMenu, which ignores events that are not a trigger.
        promptsList.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPromptMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPromptMenu(e);
            }
        });
        add(new JLabel(ResourceHelper.getMessage("inspector.prompts")), "span 2");
        add(new JScrollPane(promptsList), "span 2, grow, h 60::");

        add(new JButton(requestCommentAction), "span 2");
    }

    /**
     * @return the combo box that shows and sets the state of the session
     */
    public JComboBox<BrainstormingSession.SessionState> getStateComboBox() {
        return stateComboBox;
    }

    /**
     * Shows the prompts of the topic selected in the table and follows its prompt changes.
     */
    private void showPrompts() {
        // Drops the listeners on the old topic and its prompts, so their events no longer touch
        // the list and reselecting the same topic does not register twice.
        if (shownTopic != null) {
            shownTopic.unregisterTopicObserver(this);
            for (SeeMeBrainstormingPrompt prompt : shownTopic.getPrompts()) {
                prompt.removePropertyChangeListener(this);
            }
        }
        int row = topicsTable.getSelectedRow();
        // The selected row is -1 when the selection is cleared; the list is then only emptied.
        shownTopic = row < 0 ? null : (SeeMeBrainstormingTopic) topicsModel.getValueAt(row, 0);
        promptsModel.clear();
        if (shownTopic == null) {
            return;
        }
        shownTopic.registerTopicObserver(this);
        for (SeeMeBrainstormingPrompt prompt : shownTopic.getPrompts()) {
            prompt.addPropertyChangeListener(this);
            promptsModel.addElement(prompt);
        }
    }

    private void showPromptMenu(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        // locationToIndex returns the nearest cell, and -1 only for an empty list, so a right
        // click below the last prompt opens the menu for that last prompt.
        int index = promptsList.locationToIndex(e.getPoint());
        if (index < 0) {
            return;
        }
        // Selects the prompt under the mouse so the menu's target shows as selected.
        promptsList.setSelectedIndex(index);
        // Both actions get the prompt's object id, read when the menu opens.
        String promptId = promptsModel.get(index).getObjectId();
        JPopupMenu popup = new JPopupMenu();
        popup.add(new EditPromptAction(service, promptId));
        popup.add(new DeletePromptAction(service, promptId));
        popup.show(promptsList, e.getX(), e.getY());
    }

    /**
     * Follows the session state and the texts of the shown prompts.
     */
    @Override
    public void onPropertyChanged(BrainstormingPropertyChangeEvent event) {
        // Selecting the new state here fires the combo's action listener, which leaves the service
        // alone when it already reports that state.
        if (event.getProperty() == SessionProperty.SessionState) {
            stateComboBox.setSelectedItem(event.getNewValue());
        } else if (event.getSource() instanceof SeeMeBrainstormingPrompt) {
            // Repaints the list on any change of a shown prompt, since the renderer reads the text
            // at paint time.
            promptsList.repaint();
        }
    }

    /**
     * Called by the shown topic; the new prompt gets the listener too, so its text changes also
     * repaint the list.
     */
    @Override
    public void onPromptAdded(SeeMeBrainstormingPrompt prompt) {
        prompt.addPropertyChangeListener(this);
        promptsModel.addElement(prompt);
    }

    @Override
    public void onPromptRemoved(SeeMeBrainstormingPrompt prompt) {
        // Drops the listener so the removed prompt no longer repaints the list.
        prompt.removePropertyChangeListener(this);
        promptsModel.removeElement(prompt);
    }

    /**
     * Cards do not appear in the inspector, so this observer callback does nothing.
     */
    @Override
    public void onCardAdded(SeeMeBrainstormingCard card) {
    }
}
