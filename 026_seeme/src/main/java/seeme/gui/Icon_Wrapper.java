package seeme.gui;

import javafx.scene.image.Image;

import javax.swing.ImageIcon;

import org.controlsfx.glyphfont.Glyph;

/**
 * An icon in up to three forms, as built by {@link SeeMeActions#getIcon}; a form not available is
 * null.
 */
public class Icon_Wrapper {

    /** FontAwesome glyph. */
    public Glyph glyph;

    /** JavaFX image. */
    public Image image;

    /** Swing icon. */
    public ImageIcon image_swing;
}
