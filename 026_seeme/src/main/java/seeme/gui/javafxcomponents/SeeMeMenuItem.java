package seeme.gui.javafxcomponents;

import javafx.scene.control.MenuItem;

import seeme.gui.SeeMeFXAction;

/**
 * Menu item that performs an action and is disabled while the action is.
 */
public class SeeMeMenuItem extends MenuItem {

    /**
     * The action must not be null; the disabled state follows the action's enabled property.
     */
    public SeeMeMenuItem(SeeMeFXAction aAction) {
        setOnAction(event -> aAction.performAction());
        setDisable(!aAction.enabledProperty().getValue());
        aAction.enabledProperty().addListener((observable, wasEnabled, isEnabled) -> setDisable(!isEnabled));
    }
}
