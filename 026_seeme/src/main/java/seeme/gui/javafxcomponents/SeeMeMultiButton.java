package seeme.gui.javafxcomponents;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeFXAction;
import seeme.model.structure.utils.Utils;

/**
 * Ribbon button standing for several actions: it shows and performs one of them, and its popover
 * (opened by the arrow button beside it) lists all of them, optionally with sub-popovers. Choosing
 * an entry makes it the shown action. Multi-buttons with a priority are shown instead of the single
 * buttons of their ribbon group while that group is folded.
 */
public class SeeMeMultiButton extends SeeMeButton {

    /** All multi-buttons given a priority, each with its arrow button. */
    private static final Map<SeeMeMultiButton, Button> MULTI_BUTTONS = new LinkedHashMap<>();

    private final SeeMePopOver popOver = new SeeMePopOver();
    private final Map<SeeMeButton, SeeMePopOver> subPopOvers = new HashMap<>();
    private SeeMeFXAction currentAction;
    private int priority;
    private final ChangeListener<Boolean> enabledListener = (observable, wasEnabled, isEnabled) -> setDisable(!isEnabled);

    /**
     * Creates a multi-button that first shows the action.
     */
    public SeeMeMultiButton(SeeMeFXAction aAction) {
        super();
        showAction(aAction);
        setOnAction(event -> currentAction.performAction());
    }

    /**
     * @return all multi-buttons given a priority, mapped to their arrow buttons.
     */
    public static Map<SeeMeMultiButton, Button> getMultiButtons() {
        return MULTI_BUTTONS;
    }

    /**
     * @return the fold priority, 0 if none was given.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Lists this button with its fold priority and arrow button.
     */
    public void setToList(int aPriority, Button aArrowButton) {
        priority = aPriority;
        MULTI_BUTTONS.put(this, aArrowButton);
    }

    public void setPopOverTitel(String aTitle) {
        popOver.setDetachedTitle(aTitle);
    }

    /**
     * Shows the popover of this button at the node.
     */
    public void showPopOver(Node aOwner) {
        popOver.show(aOwner);
    }

    /**
     * Makes the action the one this button shows and performs, and whose enabled state it follows;
     * null is ignored.
     */
    public void showAction(SeeMeFXAction aAction) {
        if (aAction == null) {
            return;
        }
        if (currentAction != null) {
            currentAction.enabledProperty().removeListener(enabledListener);
        }
        currentAction = aAction;
        setDisable(!aAction.isEnabled());
        aAction.enabledProperty().addListener(enabledListener);
        decorate(this, aAction);
    }

    /**
     * Adds an entry for the action to the popover.
     *
     * @return the entry
     */
    public SeeMeButton addItem(SeeMeFXAction aAction) {
        SeeMeButton item = createItem(aAction, null);
        popOver.addAll(item);
        return item;
    }

    /**
     * Adds an entry to the popover that opens a sub-popover; it looks like the action.
     *
     * @return the entry, to pass to {@link #addSubItem}
     */
    public SeeMeButton addSubPopOver(SeeMeFXAction aAction) {
        SeeMeButton subParent = new SeeMeButton();
        decorate(subParent, aAction);
        SeeMePopOver subPopOver = new SeeMePopOver();
        subPopOver.setArrowLocation(SeeMePopOver.ArrowLocation.LEFT_TOP);
        subParent.setOnAction(event -> subPopOver.show(subParent));
        subPopOvers.put(subParent, subPopOver);
        popOver.addAll(subParent);
        return subParent;
    }

    /**
     * Adds an entry for the action to the sub-popover of the entry made by {@link #addSubPopOver}.
     *
     * @return the entry
     */
    public SeeMeButton addSubItem(SeeMeFXAction aAction, SeeMeButton aSubParent) {
        SeeMePopOver subPopOver = subPopOvers.get(aSubParent);
        SeeMeButton item = createItem(aAction, subPopOver);
        subPopOver.addAll(item);
        return item;
    }

    private SeeMeButton createItem(SeeMeFXAction aAction, SeeMePopOver aSubPopOver) {
        SeeMeButton item = new SeeMeButton(aAction);
        decorate(item, aAction);
        item.setOnAction(event -> {
            if (aSubPopOver != null) {
                aSubPopOver.hide();
            }
            popOver.hide();
            showAction(aAction);
            aAction.performAction();
        });
        return item;
    }

    /**
     * Gives the button the glyph or icon and the tip of the action; without either image it shows
     * the action's text.
     */
    private static void decorate(SeeMeButton aButton, SeeMeFXAction aAction) {
        Node graphic = null;
        Object glyph = aAction.getValue(SeeMeActions.POSTFIX_FONTAWESOME);
        Object image = aAction.getValue(SeeMeActions.POSTFIX_ICONFX) != null
                ? aAction.getValue(SeeMeActions.POSTFIX_ICONFX) : aAction.getValue(SeeMeActions.POSTFIX_ICON);
        if (glyph != null) {
            graphic = SeeMeActions.getAnyGlyph((String) glyph);
        } else if (image != null) {
            ImageView view = new ImageView((Image) image);
            view.setFitWidth(35 * Utils.getRem());
            view.setPreserveRatio(true);
            graphic = view;
        }
        aButton.setGraphic(graphic);
        Object text = aAction.getValue(SeeMeActions.POSTFIX_NAME);
        aButton.setText(graphic != null ? null : text != null ? (String) text : aAction.getName());
        Object tip = aAction.getValue(SeeMeActions.POSTFIX_TIP);
        aButton.setTooltip(tip == null ? null : new Tooltip((String) tip));
    }
}
