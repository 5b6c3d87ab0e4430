package seeme.gui;

import java.awt.GraphicsEnvironment;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * Choices of the text format controls: font families, sizes, styles and line pitches.
 */
public class TextStyleSelector {

    /** Font families of the system, including the logical ones (Serif, SansSerif, ...). */
    public static final ObservableList<String> FONT_NAMES_FX = FXCollections.observableArrayList(
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());

    /** Font sizes in points. */
    public static final ObservableList<Integer> FONT_SIZES_FX = FXCollections.observableArrayList(
            8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 32, 36, 48, 72);

    /** Font styles, in the order of the AWT style values plain, bold, italic, bold and italic. */
    public static final ObservableList<String> FONT_STYLES_FX = FXCollections.observableArrayList(
            SeeMeResourceGrabber.getText("TextFormat.plain"),
            SeeMeResourceGrabber.getText("TextFormat.bold"),
            SeeMeResourceGrabber.getText("TextFormat.italic"),
            SeeMeResourceGrabber.getText("TextFormat.bold+italic"));

    /** Line pitches 1, 1.25, 1.5, 1.75 and 2. */
    public static final ObservableList<String> FONT_PITCHES_FX = FXCollections.observableArrayList(
            SeeMeResourceGrabber.getText("TextFormat.pitch.1"),
            SeeMeResourceGrabber.getText("TextFormat.pitch.1.25"),
            SeeMeResourceGrabber.getText("TextFormat.pitch.1.5"),
            SeeMeResourceGrabber.getText("TextFormat.pitch.1.75"),
            SeeMeResourceGrabber.getText("TextFormat.pitch.2"));
}
