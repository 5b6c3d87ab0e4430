package seeme.gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import seeme.swing.JMultiButton;

/**
 * Swing counterpart of {@link SeeMeFXAction}: wraps the Swing action of an action name (its values
 * are set by {@link SeeMeActions#createAction}) together with the buttons and menu items made for
 * it, so that enabled state, focus mark and icon reach all of them.
 */
public class SeeMeAction {

    /** Background of the buttons of the current tool. */
    public static final Color FOCUS_COLOR = new Color(0xB3, 0xBE, 0xCE);

    private final Action action;
    private final List<AbstractButton> buttons = new ArrayList<>();

    public SeeMeAction(Action aAction) {
        action = aAction;
    }

    public Action getAction() {
        return action;
    }

    /**
     * Registers a button or menu item made for this action.
     */
    public void addButton(AbstractButton aButton) {
        buttons.add(aButton);
    }

    public boolean isEnabled() {
        return action.isEnabled();
    }

    /**
     * Enables or disables the action and its buttons.
     */
    public void setEnabled(boolean aEnabled) {
        action.setEnabled(aEnabled);
        for (AbstractButton button : buttons) {
            button.setEnabled(aEnabled);
        }
    }

    /**
     * Marks the buttons of this action as the current tool, or removes the mark.
     */
    public void setFocus(boolean aFocus) {
        // The look-and-feel default is read on each call, so removing the mark restores the
        // current theme's colour rather than a fixed one.
        Color color = aFocus ? FOCUS_COLOR : UIManager.getColor("Button.background");
        for (AbstractButton button : buttons) {
            button.setBackground(color);
        }
    }

    /**
     * Like {@link #setFocus}; a multi-button holding this action also switches to it, locked or
     * not.
     */
    public void setFocusWithMultibuttonLock(boolean aFocus, boolean aMultibuttonLocked) {
        setFocus(aFocus);
        if (aFocus) {
            for (AbstractButton button : buttons) {
                // Only multi-buttons switch to this action. The name passed is the value under
                // ACTIONKEY_NAME, and it must be a String or the cast fails.
                if (button instanceof JMultiButton) {
                    ((JMultiButton) button).setSelected((String) action.getValue(SeeMeActions.ACTIONKEY_NAME), aMultibuttonLocked);
                }
            }
        }
    }

    /**
     * Shows the icon on the buttons of this action (not on its menu items), e.g. the locked icon.
     */
    public void applyIconToButtons(Icon aIcon) {
        for (AbstractButton button : buttons) {
            // Menu items are AbstractButtons too. They are skipped here so they keep their own
            // icon.
            if (!(button instanceof JMenuItem)) {
                button.setIcon(aIcon);
            }
        }
    }
}
