/*
 * Builds the brainstorming ribbon group and wires its buttons. One button creates a topic through
 * the brainstorming service, one switches the session between active and paused, one opens the
 * inspector dialog, and the labeled one runs a publish action. The shared objects are fetched from
 * Brainstorming2GUIContext each time a handler runs and are not stored. init must run before the
 * getters return anything other than null, and shutdown removes the group from the creativity tab
 * on the JavaFX thread.
 */
package tordalor.brainstorming.gui;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Separator;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import plugins.Brainstorming2GUI;

import seeme.brainstorming.BrainstormingSession;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeFrame;
import seeme.gui.javafxcomponents.SeeMeButton;
import seeme.gui.ribbon.RibbonGroup;
import seeme.model.structure.utils.Utils;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.BrainstormingTopicAlreadyExistsException;
import tordalor.brainstorming.InvalidBrainstormingTopicTargetElementException;
import tordalor.brainstorming.action.PublishFXAction;
import tordalor.brainstorming.ctx.Brainstorming2GUIContext;
import tordalor.brainstorming.util.ResourceHelper;

public class BrainstormingRibbon {

	private SeeMeButton createButton;
	private Button stateButton;
	private Button settings;
	private Button key;
	private RibbonGroup ribbonGroup;
	private PublishFXAction publishFXAction;
	private static final Logger LOGGER = Logger.getLogger(BrainstormingRibbon.class);

	private Separator start;
	private Separator end;

	public void init() {

		createButton = new SeeMeButton();
		createButton.setToggleGroup(SeeMeFrame.getRibbonTab("ribbon.creativity").getLargeToggleGroup());
		createButton.setGraphic(new ImageView(SeeMeResourceGrabber.getAnyIconFX(Brainstorming2GUI.class, "tordalor/brainstorming/brainstorm.png")));
		createButton.setTooltip (new Tooltip(ResourceHelper.getMessage("create.braintable.action.label")));
		createButton.setOnAction((ActionEvent) -> initBrainstormingOnLocation());

		key = new Button(ResourceHelper.getMessage("brainstorming.ribbon.label"));
		// The width scales with the rem unit: a rem of 1.0 gives 120px and a rem of 1.5 gives
		// 180px.
		key.setStyle("WIDTH: " + Utils.getRem() * 120.0 + "px;");
		key.setTooltip (new Tooltip(ResourceHelper.getMessage("brainstorming.ribbon.label.tip")));
		key.setAlignment(Pos.CENTER);
		publishFXAction = new PublishFXAction();
		key.setOnAction((ActionEvent) -> publishFXAction.performAction());

		stateButton = new Button();
		stateButton.setGraphic(SeeMeActions.getAnyGlyph("\uf04c"));
		stateButton.setTooltip (new Tooltip(ResourceHelper.getMessage("brainstorming.ribbon.state")));
		stateButton.setOnAction((ActionEvent) -> toggleState());

		settings = new Button();
		settings.setGraphic(SeeMeActions.getAnyGlyph("\uf085 ", (int) (Utils.getRem() * 25.0)));
		settings.setTooltip (new Tooltip(ResourceHelper.getMessage("brainstorming.ribbon.settings")));
		// Centres the inspector dialog horizontally over the main frame, 100 pixels below the
		// frame's top edge, then shows it; a frame at x 100 that is 1200 wide, with a 400-wide
		// dialog, places the dialog at x 100 + 600 - 200 = 500.
		settings.setOnAction((ActionEvent) -> {
					((Brainstorming2GUIContext)GenericContextFactory.getContext(Brainstorming2GUIContext.class)).getBrainstormingInspector().getDialog().
							setLocation(SeeMeContextFactory.getContext().getSeeMeFrame().getX() + SeeMeContextFactory.getContext().getSeeMeFrame().getWidth() / 2 -
									((Brainstorming2GUIContext)GenericContextFactory.getContext(Brainstorming2GUIContext.class)).getBrainstormingInspector().getDialog().getWidth() / 2,
									SeeMeContextFactory.getContext().getSeeMeFrame().getY() + 100);
					((Brainstorming2GUIContext)GenericContextFactory.getContext(Brainstorming2GUIContext.class)).getBrainstormingInspector().getDialog().setVisible(true);
					});
		start = new Separator(Orientation.VERTICAL);
		end =  new Separator(Orientation.VERTICAL);
		ribbonGroup = new RibbonGroup();
		// On this new group, start goes in at index 0 and the four buttons follow at 1 to 4. end
		// is inserted at 5, which makes it the last node.
		ribbonGroup.getNodes().add(0, start);
		ribbonGroup.getNodes().addAll(createButton, stateButton, settings, key);
		ribbonGroup.getNodes().add(5, end);
	}

	public void shutdown() {
		// Queued on the JavaFX application thread because the ribbon nodes belong to a JavaFX
		// scene.
		Platform.runLater(() -> SeeMeFrame.getRibbonTab("ribbon.creativity").getRibbonGroups().remove(ribbonGroup));
	}




	/**
	 * The button does not set the service state directly. It selects the opposite state in the
	 * inspector's state combo box, swaps its own glyph and repaints the main view. Any state other
	 * than ACTIVE or PAUSED leaves everything unchanged.
	 */
	private void toggleState() {
		BrainstormingSession.SessionState state = ((Brainstorming2GUIContext)GenericContextFactory.getContext(Brainstorming2GUIContext.class)).getBrainstormingService().getSessionState();
		if (state.equals(BrainstormingSession.SessionState.ACTIVE)) {
			((Brainstorming2GUIContext)GenericContextFactory.getContext(Brainstorming2GUIContext.class)).getBrainstormingInspector().getBody().getStateComboBox().
					setSelectedItem(BrainstormingSession.SessionState.PAUSED);
			stateButton.setGraphic(SeeMeActions.getAnyGlyph("\uf04b"));
			SeeMeContextFactory.getContext().getMainView().repaint();
		} else if (state.equals(BrainstormingSession.SessionState.PAUSED)) {
			((Brainstorming2GUIContext)GenericContextFactory.getContext(Brainstorming2GUIContext.class)).getBrainstormingInspector().getBody().getStateComboBox().
					setSelectedItem(BrainstormingSession.SessionState.ACTIVE);
			stateButton.setGraphic(SeeMeActions.getAnyGlyph("\uf04c"));
			SeeMeContextFactory.getContext().getMainView().repaint();
		}
	}


	public Button getKeyLabel() {
		return key;
	}

	public Button getStateButton() {
		return stateButton;
	}

	public RibbonGroup getRibonGroup() {
		return ribbonGroup;
	}

	/**
	 * Either topic error is logged at debug level and shown in an error message dialog, and the
	 * ribbon stays as it was.
	 */
	public void initBrainstormingOnLocation() {
		try {
			((Brainstorming2GUIContext)GenericContextFactory.getContext(Brainstorming2GUIContext.class)).getBrainstormingService().createTopic();
		} catch (BrainstormingTopicAlreadyExistsException | InvalidBrainstormingTopicTargetElementException e) {
			LOGGER.debug("Error while creating topic", e);
			JOptionPane.showMessageDialog(null, "", "",JOptionPane.ERROR_MESSAGE);
		}
	}

}
