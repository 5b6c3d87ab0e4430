package seeme.gui.javafxcomponents;

import javafx.scene.control.CheckMenuItem;

import seeme.gui.SeeMeFXAction;

/**
 * Check menu item that performs an action and is disabled while the action is.
 */
public class SeeMeCheckMenuItem extends CheckMenuItem {

    /**
     * The action must not be null; the disabled state follows the action's enabled property.
     */
    public SeeMeCheckMenuItem(SeeMeFXAction aAction) {
        setOnAction(event -> aAction.performAction());
        setDisable(!aAction.isEnabled());
        aAction.enabledProperty().addListener((observable, wasEnabled, isEnabled) -> setDisable(!isEnabled));
    }
}
