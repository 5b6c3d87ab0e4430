package seeme.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import seeme.gui.SeeMeAction;
import seeme.gui.SeeMeActions;
import seeme.system.SeeMeContextFactory;

/**
 * Tool bar button standing for several actions: it shows and performs the selected one; its menu
 * (opened with the right mouse button) lists all of them and selects the chosen one.
 */
public class JMultiButton extends JButton {

    private static final long serialVersionUID = -3213850372412936601L;

    /** The menu of all actions; callers may set its layout. */
    public final JPopupMenu menu = new JPopupMenu();

    private final Map<String, JMenuItem> items = new LinkedHashMap<>();
    private String selectedAction;
    private boolean locked;

    public JMultiButton() {
        // A click does nothing until an action has been selected. Otherwise the controller runs
        // the selected action with the remembered lock state.
        addActionListener(event -> {
            if (selectedAction != null) {
                SeeMeContextFactory.getContext().getSeeMeController().currentAction(selectedAction, locked);
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The menu opens on press, under the button's lower edge.
                if (SwingUtilities.isRightMouseButton(e)) {
                    menu.show(JMultiButton.this, 0, getHeight());
                }
            }
        });
    }

    /**
     * Adds the named action (see {@link SeeMeActions}) to the menu; the button also becomes one of
     * the action's buttons.
     */
    public void addMenu(String aActionName) {
        SeeMeAction seeMeAction = SeeMeActions.getSeeMeAction(aActionName);
        // The item is built from the action, so choosing it runs the action itself before the
        // listener below selects it.
        JMenuItem item = new JMenuItem(seeMeAction.getAction());
        // The menu text and tip come from the action's postfix values, not its plain name.
        item.setText((String) seeMeAction.getAction().getValue(SeeMeActions.POSTFIX_NAME));
        item.setToolTipText((String) seeMeAction.getAction().getValue(SeeMeActions.POSTFIX_TIP));
        // the item performs the action and makes it the selected one
        item.addActionListener(event -> setSelected(aActionName, false));
        // Adding a name twice leaves two menu entries, and the map keeps only the later item.
        items.put(aActionName, item);
        menu.add(item);
        seeMeAction.addButton(this);
    }

    /**
     * Makes the named action the one shown and performed, locked or not.
     */
    public void setSelected(String aActionName, boolean aLocked) {
        JMenuItem item = items.get(aActionName);
        // Names never added through addMenu are ignored, and the current selection stays.
        if (item == null) {
            return;
        }
        selectedAction = aActionName;
        locked = aLocked;
        Action action = item.getAction();
        // A locked selection shows the locked icon.
        setIcon((Icon) action.getValue(aLocked ? SeeMeActions.POSTFIX_ICON_LOCKED : SeeMeActions.POSTFIX_ICON));
        setToolTipText((String) action.getValue(SeeMeActions.POSTFIX_TIP));
    }
}
