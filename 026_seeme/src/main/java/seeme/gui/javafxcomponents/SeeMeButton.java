package seeme.gui.javafxcomponents;

import javafx.css.PseudoClass;
import javafx.scene.control.ToggleButton;

import seeme.gui.SeeMeFXAction;

/**
 * Toggle button of the ribbon. Built with an action, a click performs it and the button is
 * disabled while the action is; a tool button shows the current tool as selected and, if the tool
 * is locked, as "locked" (CSS pseudo class).
 */
public class SeeMeButton extends ToggleButton {

    /**
     * Matched in the ribbon CSS as ":locked".
     */
    private static final PseudoClass LOCKED = PseudoClass.getPseudoClass("locked");

    /**
     * Creates a button without action; the caller sets its handler.
     */
    public SeeMeButton() {
        // With no action, no handler is set and the disabled state follows no action.
        this(null);
    }

    /**
     * Creates a button that performs the action.
     */
    public SeeMeButton(SeeMeFXAction aAction) {
        getStyleClass().add("seeme-button");
        if (aAction != null) {
            setOnAction(event -> aAction.performAction());
            // The current state is copied first; the listener then keeps the button in step with
            // later changes.
            setDisable(!aAction.isEnabled());
            aAction.enabledProperty().addListener((observable, wasEnabled, isEnabled) -> setDisable(!isEnabled));
        }
    }

    /**
     * Marks the button as standing for a locked tool.
     */
    public void setLocked(boolean aLocked) {
        // Only the CSS state changes; the selection is left alone.
        pseudoClassStateChanged(LOCKED, aLocked);
    }
}
