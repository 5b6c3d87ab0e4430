package tordalor.rating.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import plugins.Rating;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.multiuser.ClockFaceManager;

/**
 * The user options of the multi-user voting of the current model: how many users the clock face
 * offers, how many votes each user has in a new voting, and per user the name and the votes left
 * in the current voting. Changes go into the model at once, each as an undo step.
 */
public class ClockFaceUserGUI extends JDialog {

    private static final long serialVersionUID = 4316276905528740935L;

    private static ClockFaceUserGUI instance;

    /**
     * At least one user, and at most one per place of the clock face.
     */
    private final JSpinner itsUserCount = new JSpinner(new SpinnerNumberModel(1, 1, ClockFaceManager.MAX_USERS, 1));
    /**
     * Zero is allowed: users may start a voting without votes.
     */
    private final JSpinner itsVotesPerUser = new JSpinner(new SpinnerNumberModel(1, 0, 999, 1));
    private final UserTableModel itsUsers = new UserTableModel();

    /** Set while the fields are filled from the model, so that filling writes nothing back. */
    private boolean itsRefreshing;

    private ClockFaceUserGUI() {
        super(SeeMeContextFactory.getContext().getSeeMeFrame(), getText("clockface.title"), false);

        JPanel settings = new JPanel(new GridLayout(2, 2, 5, 5));
        settings.add(new JLabel(getText("clockface.usercount")));
        settings.add(itsUserCount);
        settings.add(new JLabel(getText("clockface.votesperuser")));
        settings.add(itsVotesPerUser);
        itsUserCount.addChangeListener(e -> {
            if (!itsRefreshing) {
                // Each change goes straight into the model, followed by its own undo step.
                getManager().setUserCount((Integer) itsUserCount.getValue());
                changed();
                // The row count comes from the manager, so the table has to be told after the
                // count changes.
                itsUsers.fireTableDataChanged();
            }
        });
        itsVotesPerUser.addChangeListener(e -> {
            if (!itsRefreshing) {
                getManager().setVotesPerUser((Integer) itsVotesPerUser.getValue());
                changed();
            }
        });

        JTable table = new JTable(itsUsers);
        // each name in the colour of the user's votes
        table.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aSelected,
                    boolean aFocus, int aRow, int aColumn) {
                Component c = super.getTableCellRendererComponent(aTable, aValue, aSelected, aFocus, aRow, aColumn);
                // The row index is the user index; the spinner keeps the user count within
                // MAX_USERS, which is also the number of colours.
                c.setForeground(getManager().getColor(aRow));
                return c;
            }
        });

        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(settings, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        setSize(400, 360);
        setLocationRelativeTo(getOwner());
    }

    /**
     * @return the one dialog, made on first use
     */
    public static ClockFaceUserGUI getClockFaceUserGUI() {
        // Built lazily; later calls return the same modeless dialog, which refresh brings up to
        // date for whichever model is current.
        if (instance == null) {
            instance = new ClockFaceUserGUI();
        }
        return instance;
    }

    /**
     * Shows the data of the current model (and its current voting).
     */
    public void refresh() {
        // Setting the spinners fires their change listeners; the flag stops them from writing the
        // same values back and making undo steps. The finally clears it even if reading the model
        // fails.
        itsRefreshing = true;
        try {
            itsUserCount.setValue(getManager().getUserCount());
            itsVotesPerUser.setValue(getManager().getVotesPerUser());
            itsUsers.fireTableDataChanged();
        } finally {
            itsRefreshing = false;
        }
    }

    private static String getText(String aKey) {
        return SeeMeResourceGrabber.getText(Rating.class, aKey);
    }

    private static Model getModel() {
        return SeeMeContextFactory.getContext().getMainView().getModel();
    }

    private static ClockFaceManager getManager() {
        // A new manager on each call, always for the model of the main view, so the dialog follows
        // a change of model without being rebuilt.
        return ClockFaceManager.getInstance(getModel());
    }

    private static void changed() {
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(getModel());
    }

    /**
     * One row per user of the clock face: name and votes left, both editable.
     */
    private class UserTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            return getManager().getUserCount();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int aColumn) {
            return getText(aColumn == 0 ? "clockface.name" : "clockface.votesleft");
        }

        @Override
        public Class<?> getColumnClass(int aColumn) {
            return aColumn == 0 ? String.class : Integer.class;
        }

        @Override
        public boolean isCellEditable(int aRow, int aColumn) {
            return true;
        }

        @Override
        public Object getValueAt(int aRow, int aColumn) {
            return aColumn == 0 ? getManager().getUserName(aRow) : (Object) getManager().getQuota(aRow);
        }

        @Override
        public void setValueAt(Object aValue, int aRow, int aColumn) {
            // Every edit, even one that changes nothing, is followed by an undo step.
            if (aColumn == 0) {
                getManager().setUserName(aRow, (String) aValue);
            } else if (aValue != null) {
                getManager().setQuota(aRow, Math.max(0, (Integer) aValue));
            }
            changed();
        }
    }
}
