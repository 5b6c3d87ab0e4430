/*
 * Builds the Swing menu that lets the user suppress indication, pick the over-edge and
 * inside-element colors, and restore the default colors. Each color change is applied at once to
 * the global values in IndicationColor and saved in indicationSettings under the key constants
 * below, which Indication.init reads back on the next start. indicationSettings is not set by the
 * constructor: Indication.init assigns it right after construction, and it must be set before any
 * item fires. toggleIndication is the only ribbon control created here, and its disabled state is
 * mirrored onto the suppress checkbox.
 */
package plugins;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.javafxcomponents.SeeMeButton;
import seeme.gui.ribbon.RibbonGroup;
import seeme.system.SeeMeContextFactory;
import seeme.system.settings.SettingsStore;

import tordalor.Indication.IndicationColor;

public class IndicationMenu extends JMenu {

	private static final long serialVersionUID = 2609759439882505941L;
	/**
	 * Keys into the plug-in's SettingsStore, shared with Indication, which loads them in init and
	 * writes them in its published setters.
	 */
	public static final String INDICATION_COLOR = "indicationColor";
	public static final String OVER_EDGE_COLOR = "overEdgeColor";
	public static final String INDICATION_DISABLED = "indicationDisabled";
	public static final String INDICATION_THICKNESS = "indicationThickness";

	SettingsStore indicationSettings;

	JCheckBoxMenuItem suppressIndicationItem;
	JMenuItem chooseOverEdgeColorItem;
	JMenuItem chooseColorItem;
	JMenuItem resetColorsItem;

	SeeMeButton toggleIndication;
	Button reset;
	Button arrow;
	GridPane gridPane;
	Label standardColor;
	Label edgeColor;
	ColorPicker standardPicker;
	ColorPicker edgePicker;
	RibbonGroup ribbonGroup;
	String glyphColor;

	protected IndicationMenu() {
		super(SeeMeResourceGrabber.getText(Indication.class, "menu.indication"));
		// Turns indication off and on; greyed out while another plug-in has disabled indication
		// (Indication.enableMenu disables toggleIndication).
		toggleIndication = new SeeMeButton();
		suppressIndicationItem = new JCheckBoxMenuItem(SeeMeResourceGrabber.getText(Indication.class, "item.suppressIndication"));
		// A selected checkbox means suppressed: disableIndication disables the layer manager and
		// turns XOR feedback back on, while unselecting reverses both.
		suppressIndicationItem.addActionListener(e -> {
			if (suppressIndicationItem.isSelected()) {
				Indication.disableIndication();
			} else {
				Indication.enableIndication();
			}
		});
		// The listener may fire off the Swing thread, so invokeLater moves the checkbox update
		// onto the event dispatch thread; disabling the button through
		// Indication.enableMenu(false) greys out the checkbox.
		toggleIndication.disableProperty().addListener((o, was, disabled) -> SwingUtilities.invokeLater(() -> suppressIndicationItem.setEnabled(!disabled)));
		add(suppressIndicationItem);
		add(new JSeparator());

		chooseOverEdgeColorItem = new JMenuItem(SeeMeResourceGrabber.getText(Indication.class, "item.overEdgeColor"));
		chooseOverEdgeColorItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// showDialog opens with the current edge color and returns null when the user
				// cancels.
				Color newColor = JColorChooser.showDialog(SeeMeContextFactory.getContext().getSeeMeFrame(),
						SeeMeResourceGrabber.getText(Indication.class, "menu.overEdgeColorChooser"), IndicationColor.getGlobalOverEdgeIndicationColor());
				// On cancel nothing changes, neither the global color nor the stored setting.
				if (newColor != null) {
					IndicationColor.setGlobalOverEdgeIndicationColor(newColor);
					indicationSettings.setColor(OVER_EDGE_COLOR, newColor);
				}
			}
		});
		add(chooseOverEdgeColorItem);

		chooseColorItem = new JMenuItem(SeeMeResourceGrabber.getText(Indication.class, "item.color"));
		chooseColorItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color newColor = JColorChooser.showDialog(SeeMeContextFactory.getContext().getSeeMeFrame(),
						SeeMeResourceGrabber.getText(Indication.class, "menu.overEdgeColorChooser"), IndicationColor.getGlobalInsideElementIndicationColor());
				if (newColor != null) {
					IndicationColor.setGlobalInsideElementIndicationColor(newColor);
					indicationSettings.setColor(INDICATION_COLOR, newColor);
				}
			}
		});
		add(chooseColorItem);
		resetColorsItem = new JMenuItem(SeeMeResourceGrabber.getText(Indication.class, "item.resetColors"));
		resetColorsItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The globals and the store are both set to the defaults, so the reset also holds
				// after a restart; thickness is left as it is.
				IndicationColor.resetOverEdgeIndicationColor();
				IndicationColor.resetInsideElementIndicationColor();
				indicationSettings.setColor(OVER_EDGE_COLOR, IndicationColor.getDefaultOverEdgeIndicationColor());
				indicationSettings.setColor(INDICATION_COLOR, IndicationColor.getDefaultInsideElementIndicationColor());
			}
		});
		add(resetColorsItem);
	}

	/**
	 * Indication.enableMenu uses this to enable or disable the button, and through the listener
	 * above the checkbox as well.
	 */
	public SeeMeButton getIndicationButton() {
		return toggleIndication;
	}

}
