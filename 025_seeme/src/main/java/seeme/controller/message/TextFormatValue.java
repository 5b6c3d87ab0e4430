package seeme.controller.message;

import java.awt.Color;
import java.io.Serializable;

/**
 * The format of a text: font name, size and style, pitch, text colour and background colour.
 * Messages carry it to give a new or changed text container this format.
 */
public class TextFormatValue implements Serializable {

	private static final long serialVersionUID = 6052437158916322706L;

	/**
	 * Until the setters run, the name and both colours are null and size, style and pitch are
	 * zero.
	 */
	private String fontName;

	private int fontSize;

	/** A java.awt.Font style: PLAIN, BOLD, ITALIC or BOLD | ITALIC. */
	private int fontStyle;

	private float pitch;

	private Color textColor;

	private Color backgroundColor;

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public float getPitch() {
		return pitch;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
