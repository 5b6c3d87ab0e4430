/*
 * Builds a JavaFX grid for editing the font, style, size, pitch and colors of five text categories
 * held in the current model's Defaults. Each category's toggle button calls switchTo, which loads
 * that category's values from a cloned working copy into the pickers. Picker actions write back
 * into that copy and refresh the preview label. Apply pushes a clone into the model, recomputes
 * text sizes and clears the format-independent flag on text presentations, recording which had it
 * so Reset can restore them; Standard also writes the defaults to a file. initDefaults must run
 * before the pickers can show or store values.
 */
package seeme.gui.prefs;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.util.Callback;

import org.apache.commons.lang.builder.ToStringBuilder;

import seeme.commons.model.IElement;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFrame;
import seeme.gui.TextStyleSelector;
import seeme.model.structure.Defaults;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.presentable.PresentationOfTextContainer;
import seeme.model.structure.utils.Utils;
import seeme.system.SeeMeContextFactory;

/**
 * Preferences pane for text properties.
 */

public class TextPrefRibbon {

	/**
	 * Static lookup filled by every TextType constructor, which registers the type under its
	 * numeric key, its label resource name and its toggle button; being static, it is shared by
	 * all instances.
	 */
	private static Hashtable<Object, TextType> textTextBuffer = new Hashtable<Object, TextType>();

	/**
	 * predefined TextTypes.
	 */
	static final TextType STANDARD_TYPES[] = { new TextType(0, "texttype.name", false,
			"FontOfName", "FGColorOfName", "BGColorOfName", "PitchOfName"),
			new TextType(1, "texttype.attribute", false, "FontOfAttribute",
					"FGColorOfAttribute", "BGColorOfAttribute", "PitchOfAttribute"),
			new TextType(2, "texttype.comment", true, "FontOfComment",
					"FGColorOfComment", "BGColorOfComment", "PitchOfComment"),
			new TextType(4, "texttype.link", false, "FontOfLink", "FGColorOfLink",
					"BGColorOfLink", "PitchOfLink"),
			new TextType(3, "texttype.freetext", true, "FontOfHeadline",
					"FGColorOfHeadline", "BGColorOfHeadline", "PitchOfHeadline") };

	/** the controls */
	private Button apply;
	/**
	 * Enabled only by apply; initDefaults and the reset handler disable it again.
	 */
	private Button reset;
	private Button standard;
	/**
	 * Copy that the pickers edit; the model sees its values only through apply or standard, and
	 * only as a clone.
	 */
	private Defaults workingDefaults;
	/**
	 * Snapshot taken in initDefaults and never changed afterwards, so every reset returns to the
	 * state at that call.
	 */
	private Defaults resetDefaults;
	/**
	 * Kept null while switchTo loads the pickers so that the picker handlers skip writing into
	 * workingDefaults.
	 */
	private TextType current;

	private GridPane gridPane;

	private Label preview;
	private ColorPicker textColorPicker;
	private ColorPicker bgColorPicker;
	private ComboBox<String> fontPicker;
	private ComboBox<Integer> sizePicker;
	private ComboBox<String> pitchPicker;
	private ComboBox<String> stylePicker;
	/**
	 * Static, so a newly built ribbon replaces the checkbox that apply and standard read.
	 */
	public static CheckBox autoSize;

	/** true if defaults has been explicitly set */
	private boolean defaults;

	/** group of radiobuttons */
	private ToggleGroup bg;

	private HBox colors;

	/**
	 * creates the gui.
	 * 
	 */
	public TextPrefRibbon() {
		initComponents();
		defaults = false;
	}

	/**
	 * Clones twice so the working copy and the reset snapshot share no state. setSelected does not
	 * fire the button's action, so switchTo is called directly to load the first type, key 0.
	 */
	public void initDefaults() {
		this.workingDefaults = getModel().getDefaults().clone();
		this.resetDefaults = workingDefaults.clone();
		TextType start = TextType.get(0);
		switchTo(start);
		start.radioButton.setSelected(true);
		reset.setDisable(true);
	}

	/**
	 * creates the gui itself.
	 */
	private void initComponents() {
		gridPane = new GridPane();
		gridPane.getStylesheets().add(SeeMeFrame.getRibbon().getUserAgentStylesheet());

		// the size of the components
		gridPane.setStyle("WIDTH: " + 130 * Utils.getRem() + "px;");
		bg = new ToggleGroup();
		// Buttons take columns in array order, not key order: link (key 4) lands in column 3 and
		// free text (key 3) in column 4.
		for (int i = 0; i < STANDARD_TYPES.length; i++) {
			TextType tt = STANDARD_TYPES[i];
			tt.radioButton.setToggleGroup(bg);
			tt.radioButton.getStyleClass().setAll("tpButton");
			// Clearing before re-adding keeps the stylesheet list from gaining a duplicate entry
			// on each switch.
			tt.radioButton.setOnAction((action) -> {
				switchTo(tt);
				gridPane.getStylesheets().clear();
				gridPane.getStylesheets().add(SeeMeFrame.getRibbon().getUserAgentStylesheet());
			});
			gridPane.add(tt.radioButton, i, 0);
		}

		fontPicker = new ComboBox<String>(TextStyleSelector.FONT_NAMES_FX);
		fontPicker.getStyleClass().setAll("fontPrefCombo");
		// Cells show each family name in a generic serif, sans-serif or monospaced style, chosen
		// by substring.
		fontPicker.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {
			@Override
			public ListCell<String> call(ListView<String> param) {
				final ListCell<String> cell = new ListCell<String>() {
					{
						super.setPrefWidth(100);
					}

					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (item != null) {
							setText(item);
							if (item.contains("Serif"))
								setStyle("-fx-font-family: serif;-fx-font-style: normal;-fx-font-weight: normal;");
							else if (item.contains("SansSerif"))
								setStyle("-fx-font-family: sans-serif;-fx-font-style: normal;-fx-font-weight: normal;");
							else if (item.contains("Monospaced"))
								setStyle("-fx-font-family: Monospaced;-fx-font-style: normal;-fx-font-weight: normal;");
						} else {
							setText(null);
						}
					}
				};
				return cell;
			}
		});
		// Every font-related picker goes through updateFont, which rebuilds the whole Font from
		// all four pickers rather than changing one attribute.
		fontPicker.setOnAction((action) -> updateFont());
		Button font = new Button(SeeMeResourceGrabber.getText("TextFormat.font"));
		// The label buttons only open their combo popup; the combos themselves store values.
		font.setOnAction((action) -> fontPicker.show());
		font.getStyleClass().setAll("textPrefLabel");
		font.setTextAlignment(TextAlignment.CENTER);
		gridPane.add(font, 0, 1);
		gridPane.add(fontPicker, 0, 2);

		sizePicker = new ComboBox<Integer>(TextStyleSelector.FONT_SIZES_FX);
		sizePicker.getStyleClass().setAll("fontPrefCombo");
		sizePicker.setOnAction((action) -> updateFont());
		Button size = new Button(SeeMeResourceGrabber.getText("TextFormat.size"));
		size.setOnAction((action) -> sizePicker.show());
		size.getStyleClass().setAll("textPrefLabel");
		gridPane.add(size, 2, 1);
		gridPane.add(sizePicker, 2, 2);

		stylePicker = new ComboBox<String>(TextStyleSelector.FONT_STYLES_FX);
		stylePicker.getStyleClass().setAll("fontPrefCombo");
		// Items are matched against the localized style names, so the styling follows the resource
		// texts rather than list positions.
		stylePicker.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {
			@Override
			public ListCell<String> call(ListView<String> param) {
				final ListCell<String> cell = new ListCell<String>() {
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (item != null) {
							setText(item);
							if (item.equals(SeeMeResourceGrabber.getText("TextFormat.plain")))
								setStyle(
										"-fx-font-family: Helvetica, Arial, sans-serif;-fx-font-style: normal;-fx-font-weight: normal;");
							if (item.equals(SeeMeResourceGrabber.getText("TextFormat.bold")))
								setStyle(
										"-fx-font-family: Helvetica, Arial, sans-serif;-fx-font-style: normal;-fx-font-weight: bold;");
							if (item.equals(SeeMeResourceGrabber.getText("TextFormat.italic")))
								setStyle(
										"-fx-font-family: Helvetica, Arial, sans-serif;-fx-font-style: italic;-fx-font-weight: normal;");
							if (item.equals(SeeMeResourceGrabber.getText("TextFormat.bold+italic")))
								setStyle(
										"-fx-font-family: Helvetica, Arial, sans-serif;-fx-font-style: italic;-fx-font-weight: bold;");
						} else {
							setText(null);
						}
					}
				};
				return cell;
			}
		});
		stylePicker.setOnAction((action) -> updateFont());
		Button style = new Button(SeeMeResourceGrabber.getText("TextFormat.fontStyle"));
		style.setOnAction((action) -> stylePicker.show());
		style.getStyleClass().setAll("textPrefLabel");
		gridPane.add(style, 1, 1);
		gridPane.add(stylePicker, 1, 2);

		pitchPicker = new ComboBox<String>(TextStyleSelector.FONT_PITCHES_FX);
		pitchPicker.getStyleClass().setAll("fontPrefCombo");
		pitchPicker.setOnAction((action) -> updateFont());
		Button pitch = new Button(SeeMeResourceGrabber.getText("TextFormat.pitch"));
		pitch.setOnAction((action) -> pitchPicker.show());
		pitch.getStyleClass().setAll("textPrefLabel");
		gridPane.add(pitch, 3, 1);
		gridPane.add(pitchPicker, 3, 2);

		Label color = new Label(SeeMeResourceGrabber.getText("TextFormat.color"));
		color.getStyleClass().setAll("textPrefLabel");
		gridPane.add(color, 4, 1);

		textColorPicker = new ColorPicker(Color.BLACK);
		textColorPicker.getStyleClass().setAll("colorPicker");
		// Stores the picked color as an AWT color under the current type's key, then redraws the
		// preview.
		textColorPicker.setOnAction((action) -> {
			if (current != null) {
				workingDefaults.set(current.textcolorKey, toAWTColor(textColorPicker.getValue()));
				updatePreview();
			}
		});

		bgColorPicker = new ColorPicker(Color.BLACK);
		bgColorPicker.getStyleClass().setAll("colorPicker");
		// Same as the text color, but for the background key; it can only fire while the picker is
		// enabled.
		bgColorPicker.setOnAction((action) -> {
			if (current != null) {
				workingDefaults.set(current.backcolorKey, toAWTColor(bgColorPicker.getValue()));
				updatePreview();
			}
		});
		// Fixed 120-pixel width so the two pickers sit side by side in column 4.
		colors = new HBox();
		colors.setMaxWidth(120);
		colors.setMinWidth(120);
		colors.setPrefWidth(120);
		colors.getChildren().addAll(textColorPicker, bgColorPicker);
		colors.setAlignment(Pos.CENTER_RIGHT);
		gridPane.add(colors, 4, 2);
		GridPane.setHalignment(colors, HPos.CENTER);
		GridPane.setValignment(colors, VPos.CENTER);

		preview = new Label(SeeMeResourceGrabber.getText("SampleDescriptionText2"));
		preview.getStyleClass().setAll("textPrefLabel");
		preview.setPrefHeight(60);
		// The preview spans all five columns of row 3.
		gridPane.add(preview, 0, 3, 5, 1);
		GridPane.setHalignment(preview, HPos.CENTER);

		Label autoSizeLabel = new Label(SeeMeResourceGrabber.getText("AutoSizeOnCreate"));
		autoSize = new CheckBox();
		autoSizeLabel.setGraphic(autoSize);
		autoSizeLabel.setContentDisplay(ContentDisplay.RIGHT);
		gridPane.add(autoSizeLabel, 3, 5, 2, 1);

		reset = new Button();
		gridPane.add(reset, 0, 5);
		apply = new Button();
		gridPane.add(apply, 1, 5);
		standard = new Button();
		gridPane.add(standard, 2, 5);
		reset.setText(SeeMeResourceGrabber.getText("reset"));
		reset.setDisable(true);
		// The flag makes applyDefaults restore the recorded format-independent flags instead of
		// clearing them. Cloning keeps resetDefaults intact for later resets, and switchTo reloads
		// the pickers from the restored copy.
		reset.setOnAction((action) -> {
			revertToDefaults = true;
			workingDefaults = resetDefaults.clone();
			switchTo(current);
			applyDefaults();
			revertToDefaults = false;
			reset.setDisable(true);
		});
		apply.setText(SeeMeResourceGrabber.getText("apply"));
		// Saves the auto-size setting, pushes the working copy to the model and allows one reset.
		apply.setOnAction((action) -> {
			SeeMeContextFactory.getContext().getSeeMeSettings().setAutoSizeOnCreate(autoSize.isSelected());
			applyDefaults();
			reset.setDisable(false);
		});

		standard.setText(SeeMeResourceGrabber.getText("standard"));
		// Sets the model defaults and writes them to a file, but, unlike apply, neither recomputes
		// text dimensions nor touches the format-independent flags.
		standard.setOnAction((action) -> {
			getModel().setDefaults(workingDefaults.clone());
			SeeMeContextFactory.getContext().getSeeMeSettings().setAutoSizeOnCreate(autoSize.isSelected());
			Utils.writeTextDefaultsToFile(workingDefaults);
		});
	}

	/**
	 * Liefert das komplette Panel für die Aufnahme ins Gesamtpanel.
	 * 
	 * @return GridPane
	 */
	public GridPane getTextPrefPane() {
		return gridPane;
	}

	/**
	 * switches the pane to a new texttype.
	 * 
	 */
	private void switchTo(TextType tt) {
		// Cleared first: the selections below can fire picker actions, and those handlers do
		// nothing while current is null.
		this.current = null;

		// copy working values to gui
		Font font = workingDefaults.getFont(tt.fontKey);
		fontPicker.getSelectionModel().select(font.getFamily());
		// Boxing selects the overload that matches by item, so size 12 selects the entry 12 rather
		// than index 12.
		sizePicker.getSelectionModel().select(Integer.valueOf(font.getSize()));
		// Here the int overload is meant: the AWT style constant (0 plain, 1 bold, 2 italic, 3
		// both) is used as a list index, mirroring updateFont.
		stylePicker.getSelectionModel().select(font.getStyle());
		pitchPicker.getSelectionModel().select(getCurrentPitchString(workingDefaults.getDouble(tt.pitchKey)));
		// Name, attribute and link types have no background color, so their picker is disabled and
		// shows white, while the preview still uses the stored background.
		bgColorPicker.setDisable(!tt.supportBackColor);
		java.awt.Color text = workingDefaults.getColor(tt.textcolorKey);
		java.awt.Color back = workingDefaults.getColor(tt.backcolorKey);
		textColorPicker.setValue(toFXColor(text));
		if (!bgColorPicker.isDisabled()) {
			bgColorPicker.setValue(toFXColor(back));
		} else {
			bgColorPicker.setValue(Color.WHITE);
		}
		preview.setTextFill(toFXColor(text));
		preview.setBackground(new Background(new BackgroundFill(toFXColor(back), null, null)));

		// Set only after all pickers are loaded, so the preview and later handlers see a
		// consistent type.
		current = tt;
		updatePreview();
	}

	/**
	 * shows the referenced font in the lable beneath to let the user get a
	 * preview of his inputs.
	 * 
	 */
	private void updatePreview() {
		// Requires current to be set; callers only reach it after switchTo has assigned a type.
		Font font = workingDefaults.getFont(current.fontKey);
		Color c = toFXColor(workingDefaults.getColor(current.textcolorKey));
		// Components from 0 to 1 are scaled to 0–255 and truncated: red 1.0 gives FF, 0.5 gives
		// 127, that is 7F.
		String hex = String.format("#%02X%02X%02X", (int) (c.getRed() * 255), (int) (c.getGreen() * 255),
				(int) (c.getBlue() * 255));

		// Cases follow the AWT style constants; the family comes from the picker's selection, not
		// from the stored font.
		switch (font.getStyle()) {
		case 1:
			preview.setStyle("-fx-font-family: " + fontPicker.getSelectionModel().getSelectedItem()
					+ ";-fx-font-style: normal;-fx-font-weight: bold;" + "-fx-text-fill: " + hex + ";-fx-font-size: "
					+ font.getSize() + ";");
			break;
		case 2:
			preview.setStyle("-fx-font-family: " + fontPicker.getSelectionModel().getSelectedItem()
					+ ";-fx-font-style: italic;-fx-font-weight: normal;" + "-fx-text-fill: " + hex
					+ ";-fx-font-size: " + font.getSize() + ";");
			break;
		case 3:
			preview.setStyle("-fx-font-family: " + fontPicker.getSelectionModel().getSelectedItem()
					+ ";-fx-font-style: italic;-fx-font-weight: bold;" + "-fx-text-fill: " + hex + ";-fx-font-size: "
					+ font.getSize() + ";");
			break;
		default:
			preview.setStyle("-fx-font-family: " + fontPicker.getSelectionModel().getSelectedItem()
					+ ";-fx-font-style: normal;-fx-font-weight: normal;" + "-fx-text-fill: " + hex + ";-fx-font-size: "
					+ font.getSize() + ";");
		}
		preview.setBackground(new Background(
				new BackgroundFill(toFXColor(workingDefaults.getColor(current.backcolorKey)), null, null)));
	}

	/**
	 * stores the chosen font and pitch in the working defaults and updates the
	 * preview.
	 * 
	 */
	private void updateFont() {
		if (workingDefaults != null && current != null) {

			// The style picker's index doubles as the AWT style value, so list order must match
			// plain, bold, italic, bold+italic.
			Font font = new Font((String) fontPicker.getValue(), stylePicker.getSelectionModel().getSelectedIndex(),
					(Integer) sizePicker.getValue());
			// Pitch is derived from the selected index, not parsed from the displayed text.
			Float pitch = getCurrentPitch(pitchPicker);

			workingDefaults.set(current.fontKey, font);
			workingDefaults.set(current.pitchKey, pitch);
			updatePreview();
		}
	}

	/**
	 * Presentations that had the format-independent flag when an apply cleared it; it grows over
	 * several applies and is emptied by a reset.
	 */
	Optional<List<PresentationOfTextContainer>> revertableElements = Optional.empty();
	/**
	 * True only while the reset handler runs applyDefaults.
	 */
	boolean revertToDefaults = false;

	/**
	 * Sets a clone of the working copy as model defaults, recomputes every text container's size,
	 * updates the format-independent flags and repaints the frame.
	 */
	protected void applyDefaults() {
		getModel().setDefaults(workingDefaults.clone());
		Collection<? extends IElement> allElements = getModel().getAllElements();
		for (IElement element : allElements) {
			if (element instanceof TextContainer) {
				TextContainer t = (TextContainer) element;
				// Sizes depend on font and pitch, so they are recomputed against the new defaults.
				t.calculateStringDimension();
			}
		}
		// Reset restores the format-independent flag only on elements recorded by the applies
		// since the last reset; the saved list is used once and then dropped.
		if (revertToDefaults && revertableElements.isPresent()) {
			revertableElements.get().stream().forEach((element) -> element.setFormatIndependent(true));
			revertableElements = Optional.empty();
		} else {
			// Collects presentations still flagged before they are cleared below.
			List<PresentationOfTextContainer> flagged = new ArrayList<>(getModel().getAllElements().stream().filter(ElementTypes::isTextContainer)
					.map(textContainer -> textContainer.getPresentation())
					.filter(p -> ((PresentationOfTextContainer) p)
							.isFormatIndependent())
					.map(p -> (PresentationOfTextContainer) p)
					.collect(Collectors.toList()));
			// Merges the earlier record: if apply 1 recorded A and B and apply 2 finds none
			// flagged, the record stays A, B.
			revertableElements.ifPresent(flagged::addAll);
			revertableElements = Optional.of(flagged);
			// Clears the flag on every text container presentation so all of them follow the new
			// defaults.
			getModel().getAllElements().stream().filter(ElementTypes::isTextContainer)
					.map(textContainer -> textContainer.getPresentation())
					.forEach((element) -> ((PresentationOfTextContainer) element).setFormatIndependent(false));
		}
		SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().repaint();
	}

	/**
	 * Looked up on each call, so the model of whichever project is current at that moment is used.
	 */
	private Model getModel() {
		return SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
	}

	/**
	 * converts FXColor to AWTColor
	 * 
	 * @param fxColor
	 * @return converted color
	 */
	private java.awt.Color toAWTColor(Color fxColor) {
		// The AWT float constructor takes 0–1 components, so FX values pass through unscaled and
		// opacity becomes alpha.
		return new java.awt.Color((float) fxColor.getRed(), (float) fxColor.getGreen(), (float) fxColor.getBlue(),
				(float) fxColor.getOpacity());
	}

	/**
	 * converts AWTColor to FXColor
	 * 
	 * @param awtColor,
	 *            the AWTColor to be converted
	 * @return converted color
	 */
	private Color toFXColor(java.awt.Color awtColor) {
		int red = awtColor.getRed();
		int green = awtColor.getGreen();
		int blue = awtColor.getBlue();
		int alpha = awtColor.getAlpha();
		// Alpha 255 gives opacity 1.0, and 128 gives about 0.502.
		double opacity = alpha / 255.0;
		return Color.rgb(red, green, blue, opacity);
	}

	/**
	 * returns the pitch value for the selected index of the pitch combobox.
	 * 
	 */
	private static float getCurrentPitch(ComboBox<String> comboBox) {
		float r;
		// Indexes 0–4 map to 1, 1.25, 1.5, 1.75 and 2; no selection (−1) or any other index gives
		// 1.
		switch (comboBox.getSelectionModel().getSelectedIndex()) {
		case 0:
			r = 1;
			break;
		case 1:
			r = (float) 1.25;
			break;
		case 2:
			r = (float) 1.5;
			break;
		case 3:
			r = (float) 1.75;
			break;
		case 4:
			r = 2;
			break;
		default:
			r = 1;
		}
		return r;
	}

	/**
	 * returns the localized text for the given pitch value.
	 * 
	 * @param pitch
	 * @return
	 */
	private static String getCurrentPitchString(double pitch) {
		// Exact comparisons hold because these values are exact in binary, so floats stored by
		// getCurrentPitch compare equal after widening.
		if (pitch == 1) {
			return SeeMeResourceGrabber.getText("TextFormat.pitch.1");
		} else if (pitch == 1.25) {
			return SeeMeResourceGrabber.getText("TextFormat.pitch.1.25");
		} else if (pitch == 1.5) {
			return SeeMeResourceGrabber.getText("TextFormat.pitch.1.5");
		} else if (pitch == 1.75) {
			return SeeMeResourceGrabber.getText("TextFormat.pitch.1.75");
		} else if (pitch == 2) {
			return SeeMeResourceGrabber.getText("TextFormat.pitch.2");
		} else {
			// unknown values fall back to single pitch
			return SeeMeResourceGrabber.getText("TextFormat.pitch.1");
		}
	}

	/**
	 * Liefert true, wenn Defaults explizit gesetzt wurden.
	 * 
	 * @return boolean
	 */
	public boolean hasDefaults() {
		// Returns the flag that the constructor sets to false.
		return defaults;
	}

	/**
	 * wraps the settings keys of a text type.
	 * 
	 */
	static class TextType {

		/** the lable of the texttype */
		String labelName;

		/** the sample component */
		Label sampleComponent;

		/** the radiobutton itself */
		ToggleButton radioButton;

		/** describes if this texttype supports background color */
		boolean supportBackColor;

		/**
		 * Names of Defaults entries read and written for this type.
		 */
		String fontKey;
		String backcolorKey;
		String textcolorKey;
		String pitchKey;

		/**
		 * creates the texttype.
		 * 
		 * @param key
		 *            numeric key of the texttype
		 * @param labelName
		 *            resource key for the label of the representing button
		 */
		TextType(int key, String labelName, boolean supportBackColor, String fontKey, String textcolorKey,
				String backcolorKey, String pitchKey) {
			this.labelName = labelName;
			// The label is resolved through the resources once, when the type is built.
			this.radioButton = new ToggleButton(SeeMeResourceGrabber.getText(labelName));
			this.supportBackColor = supportBackColor;
			this.fontKey = fontKey;
			this.textcolorKey = textcolorKey;
			this.backcolorKey = backcolorKey;
			this.pitchKey = pitchKey;

			// Registers under all three keys; a later type with an equal key replaces the earlier
			// entry.
			textTextBuffer.put(Integer.valueOf(key), this);
			textTextBuffer.put(labelName, this);
			textTextBuffer.put(radioButton, this);
		}

		/**
		 * prints information about the texttype.
		 * 
		 * @return information about the texttype
		 */
		@Override
		public String toString() {
			// Lists every field by reflection, including the button and sample label.
			return ToStringBuilder.reflectionToString(this);
		}

		public static TextType get(int key) {
			// Boxing makes the lookup hit the Integer entries: get(3) returns the free-text type
			// even though it sits at array index 4.
			return get(Integer.valueOf(key));
		}

		public static TextType get(Object o) {
			return textTextBuffer.get(o);
		}
	}
}
