package seeme.gui;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import seeme.gui.javafxcomponents.SeeMeButton;
import seeme.gui.javafxcomponents.SeeMeMultiButton;
import seeme.system.SeeMeContextFactory;

/**
 * JavaFX counterpart of {@link SeeMeAction}: a named action with display values (text, tip, icons,
 * see the POSTFIX_* keys of {@link SeeMeActions}) for ribbon buttons and menu items. Subclasses
 * override {@link #performAction()}; by default it hands its name to
 * {@code SeeMeController.currentAction}. The ribbon buttons of every action name are kept here, so
 * the controller can show the selected and locked tool.
 */
public class SeeMeFXAction {

    /** Ribbon buttons per action name, numbered from 1 in the order they were added. */
    private static final Map<String, Map<Integer, SeeMeButton>> BUTTONS = new HashMap<>();

    /** Actions by keyboard shortcut. */
    private static final Map<KeyStroke, SeeMeFXAction> SHORTCUTS = new HashMap<>();

    private String name;
    private final Map<String, Object> values = new HashMap<>();
    private final BooleanProperty enabled = new SimpleBooleanProperty(true);

    /**
     * Performs the action if it is enabled: the controller runs the action of this name on the
     * Swing thread.
     */
    public void performAction() {
        // A disabled action does nothing, even when called directly.
        if (isEnabled()) {
            // The controller is Swing code, so the call is moved from the JavaFX thread to the
            // Swing thread.
            SwingUtilities.invokeLater(() -> SeeMeContextFactory.getContext().getSeeMeController()
                    .currentAction(name, false));
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

    /**
     * @param aKey a key such as {@link SeeMeActions#POSTFIX_TIP}
     * @return the stored value or null
     */
    public Object getValue(String aKey) {
        return values.get(aKey);
    }

    public void putValue(String aKey, Object aValue) {
        values.put(aKey, aValue);
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    /**
     * Enables or disables the action; buttons and menu items made for it follow on the JavaFX
     * thread.
     */
    public void setEnabled(boolean aEnabled) {
        // JavaFX controls follow this property, so it is only changed on the JavaFX thread. From
        // another thread the change comes later, and isEnabled() may still return the old value
        // right after this call.
        if (Platform.isFxApplicationThread()) {
            enabled.set(aEnabled);
        } else {
            Platform.runLater(() -> enabled.set(aEnabled));
        }
    }

    /**
     * @return the enabled state, for controls that follow it.
     */
    public BooleanProperty enabledProperty() {
        return enabled;
    }

    /**
     * Makes the key stroke perform this action while it is the registered action of its name and
     * the key is not used by the focused component.
     */
    public void setShortcut(KeyStroke aShortcut) {
        if (aShortcut == null) {
            return;
        }
        // The post-processor is installed once, with the first shortcut, and serves every action
        // through SHORTCUTS.
        if (SHORTCUTS.isEmpty()) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(SeeMeFXAction::dispatchShortcut);
        }
        // Setting the same key stroke again moves it to this action.
        SHORTCUTS.put(aShortcut, this);
    }

    private static boolean dispatchShortcut(KeyEvent aEvent) {
        // A post-processor sees keys after the focused component; a consumed event was already
        // used there. Only KEY_PRESSED is taken so that one keypress does not fire twice.
        if (aEvent.isConsumed() || aEvent.getID() != KeyEvent.KEY_PRESSED) {
            return false;
        }
        SeeMeFXAction action = SHORTCUTS.get(KeyStroke.getKeyStrokeForEvent(aEvent));
        // An action that is no longer the registered one for its name stays in SHORTCUTS but does
        // not react.
        if (action == null || SeeMeActions.getSeeMeFXAction(action.getName()) != action || !action.isEnabled()) {
            return false;
        }
        // Consuming the event and returning true tell the focus manager that the key was handled.
        aEvent.consume();
        // performAction is queued to the JavaFX thread, and from there it moves on to the Swing
        // thread.
        Platform.runLater(action::performAction);
        return true;
    }

    /**
     * Registers a ribbon button that stands for the named action.
     */
    public void addButtonFX(String aActionName, SeeMeButton aButton) {
        Map<Integer, SeeMeButton> buttons = getTheSeeMeButton(aActionName);
        // Keys run 1, 2, 3 in the order buttons are added; the second button of a name gets key 2.
        buttons.put(buttons.size() + 1, aButton);
    }

    /**
     * @return the ribbon buttons of the named action, keyed from 1; empty if there are none.
     */
    public static Map<Integer, SeeMeButton> getTheSeeMeButton(String aActionName) {
        // An unknown name gets an empty map that is stored, so the returned map is live: adding to
        // it registers buttons.
        return BUTTONS.computeIfAbsent(aActionName, k -> new TreeMap<>());
    }

    /**
     * Shows the named action as the current tool: its buttons are selected (a multi-button shows
     * this action) and marked locked or not; no other button stays marked locked.
     */
    public static void toggleLock(String aActionName, boolean aLock) {
        // Buttons are JavaFX nodes, so the call reruns itself on the JavaFX thread.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> toggleLock(aActionName, aLock));
            return;
        }
        // All buttons are unlocked first so that the lock mark moves off the previous tool. The
        // selection of other buttons is left as it is.
        BUTTONS.values().forEach(buttons -> buttons.values().forEach(b -> b.setLocked(false)));
        for (SeeMeButton button : getTheSeeMeButton(aActionName).values()) {
            if (button instanceof SeeMeMultiButton) {
                ((SeeMeMultiButton) button).showAction(SeeMeActions.getSeeMeFXAction(aActionName));
            }
            button.setSelected(true);
            button.setLocked(aLock);
        }
    }

    /**
     * Deselects and unlocks all registered ribbon buttons, e.g. while a plug-in tool is active.
     */
    public static void unselectAll() {
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(SeeMeFXAction::unselectAll);
            return;
        }
        BUTTONS.values().forEach(buttons -> buttons.values().forEach(b -> {
            b.setSelected(false);
            b.setLocked(false);
        }));
    }
}
