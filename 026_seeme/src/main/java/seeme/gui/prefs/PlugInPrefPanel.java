/*
 * Lets the user pick which plug-ins start with the editor, shown as a three-column table of every
 * plug-in the manager knows. initPrefPanel copies the activated ids from the settings into two
 * sets: a snapshot that stays fixed and a working set that the check boxes edit. It also loads the
 * plug-ins into a name-sorted list whose index is the table row. saveSettings compares the working
 * set with the snapshot and adds, for each newly activated plug-in, the plug-ins its start needs.
 * The nested Provider gets its services by resource injection and hands out a fresh page per
 * dialog.
 */
package seeme.gui.prefs;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang.StringUtils;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.IPlugInStartEvaluator;
import seeme.system.service.IServiceManager;

/**
 * Preference page of the plug-ins: every plug-in found, whether it is activated (started with the
 * editor, see {@link seeme.gui.SeeMeSettings#getActivatedPlugIns()}) and how it runs now: started,
 * crashed at its start (the message shows as tool tip) or not started. Saving stores the activated
 * plug-ins, with the plug-ins a newly activated one needs; they count from the next start on.
 */
public class PlugInPrefPanel extends AbstractPrefPanel {

    private static final long serialVersionUID = 4920386412157833021L;

    private final IPlugInManager itsPlugInManager;
    private final IPlugInStartEvaluator itsStartEvaluator;
    /**
     * Row order of the table: the table model and the tool tip both index this list by row.
     */
    private final List<IPlugInDescriptor> itsPlugIns = new ArrayList<>();
    /**
     * Snapshot of the activated ids at page build time, used by saveSettings to tell newly
     * activated plug-ins from ones that were already on.
     */
    private final Set<String> itsActivatedBefore = new HashSet<>();
    /**
     * Working set edited by the check box column; only this set, plus added dependencies, reaches
     * the settings.
     */
    private final Set<String> itsActivated = new HashSet<>();

    /**
     * @param aPlugInManager the plug-ins shown
     * @param aStartEvaluator tells which plug-ins a plug-in needs to start
     */
    public PlugInPrefPanel(IPlugInManager aPlugInManager, IPlugInStartEvaluator aStartEvaluator) {
        itsPlugInManager = aPlugInManager;
        itsStartEvaluator = aStartEvaluator;
    }

    @Override
    public String getID() {
        return PlugInPrefPanel.class.getName();
    }

    @Override
    public void initPrefPanel() {
        title = SeeMeResourceGrabber.getText("menu.PlugIn");
        // Both sets start equal, so saving an untouched page stores the same ids and adds no
        // dependencies.
        itsActivatedBefore.addAll(seeMeSettings.getActivatedPlugIns());
        itsActivated.addAll(itsActivatedBefore);
        itsPlugIns.addAll(itsPlugInManager.getAvailablePlugIns().values());
        // Sorts by display name, ignoring case, with the id as fallback, so "alpha" comes before
        // "Beta".
        itsPlugIns.sort(Comparator.comparing(PlugInPrefPanel::getName, String.CASE_INSENSITIVE_ORDER));

        JTable table = new JTable(new PlugInTableModel()) {
            private static final long serialVersionUID = 1L;

            @Override
            public String getToolTipText(MouseEvent aEvent) {
                // The table has no row sorter, so the view row from rowAtPoint is also the index
                // into itsPlugIns; -1 means the pointer is below the last row.
                int row = rowAtPoint(aEvent.getPoint());
                if (row < 0) {
                    return null;
                }
                String id = itsPlugIns.get(row).getPlugInId();
                // A crash message wins over the description, so a crashed plug-in shows why it
                // failed.
                String crash = itsPlugInManager.getCrashedPlugInIds().get(id);
                return crash != null ? crash : itsPlugIns.get(row).getDescription();
            }
        };
        // Keeps the check box column narrow and leaves the width to name and state.
        table.getColumnModel().getColumn(0).setMaxWidth(90);
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(new JLabel(SeeMeResourceGrabber.getText("prefs.plugIns.nextStart")), BorderLayout.SOUTH);
    }

    @Override
    public Exitcode saveSettings() {
        // Example: snapshot {a}, edited {a, b}. Only b is new, so its loadable dependencies, say
        // {c}, are added and {a, b, c} is stored. Dependencies of plug-ins that were active before
        // are not evaluated again, and deactivating a plug-in does not drop its dependencies.
        Set<String> activated = new HashSet<>(itsActivated);
        for (IPlugInDescriptor plugIn : itsPlugIns) {
            if (itsActivated.contains(plugIn.getPlugInId()) && !itsActivatedBefore.contains(plugIn.getPlugInId())) {
                activated.addAll(itsStartEvaluator.evaluatePlugInStart(plugIn).getLoadableDependencies());
            }
        }
        seeMeSettings.setActivatedPlugIns(activated);
        // Every input here is a plain check box, so this page never refuses its values.
        return Exitcode.OK;
    }

    private static String getName(IPlugInDescriptor aPlugIn) {
        // A null or empty display name falls back to the plug-in id.
        return StringUtils.defaultIfEmpty(aPlugIn.getDisplayName(), aPlugIn.getPlugInId());
    }

    /** How the plug-in runs now. */
    private String getState(String aPlugInId) {
        // The started check comes first, so a running plug-in reads as started even if it is also
        // listed as crashed.
        if (itsPlugInManager.isPlugInStarted(aPlugInId)) {
            return SeeMeResourceGrabber.getText("prefs.plugIns.started");
        }
        if (itsPlugInManager.getCrashedPlugInIds().containsKey(aPlugInId)) {
            return SeeMeResourceGrabber.getText("prefs.plugIns.crashed");
        }
        return SeeMeResourceGrabber.getText("prefs.plugIns.stopped");
    }

    /** Rows of the plug-ins: activated (editable), name, state. */
    private class PlugInTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        /**
         * The column order must match the switch in getValueAt and the Boolean class of column 0.
         */
        private final String[] itsColumns = { SeeMeResourceGrabber.getText("prefs.plugIns.activated"),
                SeeMeResourceGrabber.getText("prefs.plugIns.name"), SeeMeResourceGrabber.getText("prefs.plugIns.state") };

        @Override
        public int getRowCount() {
            return itsPlugIns.size();
        }

        @Override
        public int getColumnCount() {
            return itsColumns.length;
        }

        @Override
        public String getColumnName(int aColumn) {
            return itsColumns[aColumn];
        }

        @Override
        public Class<?> getColumnClass(int aColumn) {
            // Boolean.class makes JTable draw and edit column 0 as a check box.
            return aColumn == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int aRow, int aColumn) {
            return aColumn == 0;
        }

        @Override
        public Object getValueAt(int aRow, int aColumn) {
            IPlugInDescriptor plugIn = itsPlugIns.get(aRow);
            switch (aColumn) {
                case 0:
                    return itsActivated.contains(plugIn.getPlugInId());
                case 1:
                    return getName(plugIn);
                default:
                    return getState(plugIn.getPlugInId());
            }
        }

        @Override
        public void setValueAt(Object aValue, int aRow, int aColumn) {
            String id = itsPlugIns.get(aRow).getPlugInId();
            // Any value other than TRUE, including null, counts as unchecked.
            if (Boolean.TRUE.equals(aValue)) {
                itsActivated.add(id);
            } else {
                itsActivated.remove(id);
            }
            fireTableCellUpdated(aRow, aColumn);
        }
    }

    /**
     * Hands a new plug-in page to each preferences dialog; the editor registers it as
     * {@link IPrefPanelProvider} service at its start.
     */
    public static class Provider implements IPrefPanelProvider {

        /**
         * The three services come from resource injection; init and createPrefPanel need them to
         * be set first.
         */
        @Resource
        private IPlugInManager itsPlugInManager;
        @Resource
        private IPlugInStartEvaluator itsStartEvaluator;
        @Resource
        private IServiceManager itsServiceManager;

        /** Registers this provider with the service manager. */
        public void init() {
            itsServiceManager.registerService(SERVICE_NAME, this, null);
        }

        @Override
        public IPrefPanel createPrefPanel() {
            // A new page per call keeps the sets of one dialog from carrying over, since
            // initPrefPanel only adds to them.
            return new PlugInPrefPanel(itsPlugInManager, itsStartEvaluator);
        }
    }
}
