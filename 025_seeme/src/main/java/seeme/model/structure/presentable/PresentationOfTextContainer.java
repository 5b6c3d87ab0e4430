package seeme.model.structure.presentable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.text.StyleContext;

import org.apache.log4j.Logger;

import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeTypes;
import seeme.model.structure.attributeable.Specifing;

/**
 * Eine Repraesentation des TextContainer im View-Kontext
 * 
 */

public class PresentationOfTextContainer extends Presentation {

	private static final long serialVersionUID = -3755118943567126689L;

	private static final Logger LOGGER = Logger
			.getLogger(PresentationOfTextContainer.class);

	/**
	 * Die aktuelle Version des Objekts
	 */
	public static final double VERSION = 1.1;

	/** Version dieses geladenen Objekts (zum Vergleich) */
	private double serialVersion = VERSION;

	/** der Name der verwendeten Schriftart */

	private String fontname;

	/** Groesse der Schriftart in pt */

	private int fontsize;

	/** Stil der Schriftart (z.B. italic, bold) */

	private int fontstyle;
	
	private float pitch = 1;

	private Color textColor = Color.BLACK;

	private Color backgroundColor = Color.WHITE;

	/** Ausrichtung der Schriftart (linksbuendig, Mitte, rechtsbuendig) */
	private int fontalignment;
	
	private double zoomfactor = 1.0;
	
	public double getZoomfactor() {
		// A zoom of 0, which may come from objects saved before this field existed, is treated as
		// 1; values up to 0.2 are clamped to 0.2 and stored back.
		if(zoomfactor==0){
			zoomfactor=1.0;
		} else if (zoomfactor<=0.2){
			zoomfactor=0.2;
		}
		return zoomfactor;
	}

	public void setZoomfactor(double zoomfactor) {
		this.zoomfactor = zoomfactor;
	}
	
	/* Hashwert ueber die Eigenschaften des Textformats */
	public int hashForTextFormat(){
		final int prime = 31;
		int result = 1;
		// Combines every field that affects text layout, so two containers with equal values
		// format text alike.
		result = prime * result + ((fm == null) ? 0 : fm.hashCode());
		result = prime * result + ((fontTyp == null) ? 0 : fontTyp.hashCode());
		result = prime * result + fontalignment;
		result = prime * result + ((fontname == null) ? 0 : fontname.hashCode());
		result = prime * result + fontsize;
		result = prime * result + fontstyle;
		result = prime * result + (formatIndependence ? 1231 : 1237);
		result = prime * result + Float.floatToIntBits(pitch);
		return result;
	}

	/** Format-Unabhaengigkeit dieses TextContainers */
	private boolean formatIndependence = false;

	/** Der Typ dieser Schriftart: Wichtig zum Ermitteln der Defaultschriftart */
	private String fontTyp = "FontOfComment";

	/** Typ des Containers */
	private String containerTyp = "TEXTCONTAINER";

	/** Objekt, welches die Fontmetrik zum verwendeten Font enthaelt */
	private FontMetrics fm = null;

	/**
	 * Konstruktor fuer PresentationOfTextContainer
	 * 
	 * @param tc
	 *            Der TextContainer, dessen Repraesentation angesprochen werden
	 *            soll.
	 */
	public PresentationOfTextContainer(Element tc) {
		super(tc);

	}

	// ***********************************************************************************
	/*
	 * Methoden, die vom View aufgerufen werden und die weitergeleitet werden
	 * muessen: ( entweder direkt nach Kompositum (ohne formatIndependence) oder
	 * eigene Implementierung)
	 */

	/**
	 * Liefert den Namen der verwendeten Schriftart.
	 * 
	 * @return Name der Schriftart
	 */
	public String getFontName() {
		// The default font is always looked up, even when the stored font is used, so the defaults
		// must hold a font for fontTyp.
		String returnValue = kompositum.getModel().getDefaults().getFont(
				fontTyp).getName();
		
		if(returnValue == null)
			returnValue = fontname;
		
		return formatIndependence ? this.fontname : returnValue;
	}

	/**
	 * Liefert die Groesse der verwendeten Schriftart.
	 * 
	 * @return Groesse der Schriftart in pt
	 */
	public int getFontSize() {
		return formatIndependence ? this.fontsize : kompositum.getModel()
				.getDefaults().getFont(fontTyp).getSize();
	}

	/**
	 * Liefert den Stil der Schriftart.
	 * 
	 * @return Stil derSchriftart (z.B. italic)
	 */
	public int getFontStyle() {
		return formatIndependence ? this.fontstyle : kompositum.getModel()
				.getDefaults().getFont(fontTyp).getStyle();
	}
	
	public float getPitch() {
		if(formatIndependence) return this.pitch;
		
		else return this.getDefaultPitch();
	}
	
	private float getDefaultPitch(){
		// Unknown font types fall back to the link pitch.
		if("FontOfAttribute".equals(fontTyp)) return kompositum.getModel().getDefaults().getFloat("PitchOfAttribute");
		else if("FontOfComment".equals(fontTyp)) return kompositum.getModel().getDefaults().getFloat("PitchOfComment");
		else if("FontOfHeadline".equals(fontTyp)) return kompositum.getModel().getDefaults().getFloat("PitchOfHeadline");
		else if("FontOfLink".equals(fontTyp)) return kompositum.getModel().getDefaults().getFloat("PitchOfLink");
		else if("FontOfName".equals(fontTyp)) return kompositum.getModel().getDefaults().getFloat("PitchOfName");
		else return kompositum.getModel().getDefaults().getFloat("PitchOfLink");
	}

	/**
	 * Setze den Namen der verwendeten Schriftart.
	 * 
	 * @param fontname
	 *            Der Name der Schriftart.
	 */
	public void setFontName(String fontname) {
		this.fontname = fontname;
		calculateStringDimension();
	}

	/**
	 * Setze die Groesse der verwendeten Schriftart.
	 * 
	 * @param fontsize
	 *            Die Schriftgroesse.
	 */
	public void setFontSize(int fontsize) {
		this.fontsize = fontsize;
		calculateStringDimension();
	}

	/**
	 * Setze den Stil der verwendeten Schriftart.
	 * 
	 * @param fontstyle
	 *            Der Stil der Schriftart (z.B. italic,bold, etc.)
	 */
	public void setFontStyle(int fontstyle) {
		this.fontstyle = fontstyle;
		calculateStringDimension();
	}
	
	public void setPitch(float pitch) {
		this.pitch = pitch;
		calculateStringDimension();
	}

	/*
	 * Methoden, die der TextContainer selbst braucht
	 */

	/**
	 * Liefert ein neues Objekt, das alle Daten ueber die Metrik des
	 * verwendeten Fonts enthaelt.
	 * 
	 * @return Objekt der Klasse FontMetrics
	 */
	public FontMetrics getFontMetrics() {
		return StyleContext.getDefaultStyleContext().getFontMetrics(
				new Font(getFontName(), getFontStyle(), getFontSize()));
	}

	/**
	 * Diese Methode berechnet die Breite und Hoehe eines Strings.
	 */
	public void calculateStringDimension() {
		String s = ((TextContainer) this.getKompositum()).getText();
		if (s != null) {

			FontMetrics fmet = getFontMetrics();
			String[] lines = s.split("\n");

			Dimension result = new Dimension();

			// Line spacing: each gap between lines adds (pitch - 1) line heights; 3 lines of
			// height 10 with pitch 1.5 give 30 + 2*0.5*10 = 40.
			result.height = (int) (lines.length * fmet.getHeight() 
					+  (lines.length - 1) * (getPitch() - 1) * fmet.getHeight());

			for (int i = 0; i < lines.length; i++) {
				int tmp = fmet.stringWidth(lines[i]);
				if (tmp > result.width) {
					result.width = tmp;
				}
			}
			
			// A width or height of 0 means no size was set yet, so the first measurement does not
			// move the element.
			double deltaWidth = (result.width - this.getWidth());
			if(this.getWidth() == 0)
				deltaWidth = 0;
			double deltaHeight = (result.height - this.getHeight());
			if(this.getHeight() == 0)
				deltaHeight = 0;
			
			this.setWidth(result.width);
			this.setHeight(result.height);
			
			// Vagueness texts stay anchored at their bottom centre: they shift left by half the
			// width growth and up by the full height growth.
			if(((TextContainer)this.getKompositum()).getSpecification().getType().equals("VAGUENESS")){
				this.setX(this.getX() - deltaWidth / 2.0);
				this.setY(this.getY() - deltaHeight);
			}
		}
	}

	/**
	 * Mit dieser Methode wird ermittelt, ob das Objekt von einer physischen
	 * Gegebenheit abhaengt.
	 * 
	 * @return True, wenn es nicht von einer physischen Gegebenheit abhaengt.
	 */
	public boolean isFormatIndependent() {
		return this.formatIndependence;
	}

	/**
	 * Setze diese Element auf formatUnabhaengig und merke Dir den Wert der
	 * Textelemente.
	 * 
	 * @param b
	 *            Der neue Wert
	 */
	public void setFormatIndependent(boolean b) {

		// On switching to format independence, the current defaults are copied into the fields so
		// the look does not change.
		if (b == true && this.formatIndependence == false) {
			
			Font font = this.kompositum.getModel().getDefaults().getFont(
					this.fontTyp);
			
			this.fontname = font.getName();
			this.fontsize = font.getSize();
			this.fontstyle = font.getStyle();
			// These getters still return the defaults here, because formatIndependence is set only
			// afterwards.
			this.textColor = this.getTextColor();
			this.pitch = this.getPitch();
			this.backgroundColor = this.getBackgroundColor();
			
		}
		this.formatIndependence = b;
		calculateStringDimension();

	}

	/**
	 * Liefert den Typ der Schriftart. Wenn ein Defaultwert eine Schriftart
	 * besitzt, so kann diese kenntlich gemacht werden durch das von dieser
	 * Methode gelieferte Label.
	 * 
	 * @see DefaultFontTypes
	 * @return Name des Fontlabels
	 */
	public String getFontType() {
		return this.fontTyp;
	}

	/**
	 * Setze den Wert für den Typ des Fonts (Fontlabel). Wenn ein Defaultwert
	 * eine Schriftart besitzt, so kann diese kenntlich gemacht werden durch das
	 * von dieser Methode gelieferte Label.
	 * 
	 * @param fontTyp
	 *            Der neue Label
	 * 
	 * @see DefaultFontTypes
	 */
	public void setFontType(String fontTyp) {
		this.fontTyp = fontTyp;
		calculateStringDimension();

	}

	/**
	 * Holt die Ausrichtung des Fonts.
	 * 
	 * @return Ausrichtung der Schrift als int
	 */
	public int getFontAlignment() {
		return this.fontalignment;
	}

	/**
	 * Setzt die Ausrichtung der Schrift.
	 * 
	 * @param alignment
	 *            Ausrichtung der Schrift
	 */
	public void setFontAlignment(int alignment) {
		this.fontalignment = alignment;
	}

	/**
	 * Liefert den Typ des TextContainers.
	 * 
	 * @return Typ des TextContainers
	 */
	public String getContainerType() {
		return this.containerTyp;
	}

	/**
	 * Setzt den Typ des TextContainers.
	 * 
	 * @param type
	 *            Typ des TextContainers
	 */
	public void setContainerType(String type) {
		this.containerTyp = type;
	}

	/**
	 * Gibt die Hintergrundfarbe fuer ein bestimmtes Textelement zurueck; ohne
	 * formatIndependence wird die Defaultfarbe verwendet.
	 * 
	 * @return Hintergrundfarbe
	 */
	public Color getBackgroundColor() {

		Color erg = this.backgroundColor;

		if (!this.formatIndependence) {
			Specifing spec = ((TextContainer) this.getKompositum())
					.getSpecification();

			Defaults d = this.kompositum.getModel().getDefaults();

			if (spec.getKey().equals("NAME")) {
				erg = d.getColor("BGColorOfName");

			} else if (spec.getKey().equals("COMMENT") ||
					   spec.getKey().equals("FREECOMMENT")) {
				erg = d.getColor("BGColorOfComment");

			} else if (spec.getKey().equals("PREVIEW")) {
				erg = d.getColor("BGColorOfPreview");

			} else if (!AttributeTypes.isStandardAttribute(spec.getKey())) {
				erg = d.getColor("BGColorOfAttribute");

			}
			else if(spec.getKey().equals("FREETEXT")){
				erg = d.getColor("BGColorOfHeadline");
			}
		}

		return erg;
	}

	/**
	 * Setzt die Hintergrundfarbe eines bestimmten Textelements.
	 */
	public void setBackgroundColor(Color color) {
		this.backgroundColor = color;
	}

	/**
	 * Liefert die Vordergrundfarbe eines bestimmten Textelements.
	 * 
	 * @return Vordergrundfarbe
	 */
	public Color getTextColor() {

		Color erg = this.textColor;

		if (!this.formatIndependence) {
			Specifing spec = ((TextContainer) this.getKompositum())
					.getSpecification();

			Defaults d = this.kompositum.getModel().getDefaults();

			if (spec.getKey().equals("NAME")) {
				erg = d.getColor("FGColorOfName");

			} else if (spec.getKey().equals("COMMENT") ||
					   spec.getKey().equals("FREECOMMENT")) {
				erg = d.getColor("FGColorOfComment");

			} else if (spec.getKey().equals("LINK")) {
				erg = d.getColor("FGColorOfLink");

			} else if (!AttributeTypes.isStandardAttribute(spec.getKey())) {
				erg = d.getColor("FGColorOfAttribute");
				
			} else if (spec.getKey().equals("FREETEXT")) {
				erg = d.getColor("FGColorOfHeadline");
				
			}
		}
		return erg;
	}

	/**
	 * Setzt die Vordergrundfarbe eines bestimmten Textelements.
	 */
	public void setTextColor(Color color) {
		this.textColor = color;
	}

	private void readObject(ObjectInputStream ois) throws ClassNotFoundException,
			IOException {

		ois.defaultReadObject();

		// FontMetrics is recomputed from the font on demand, so a deserialized instance is
		// dropped.
		if (this.fm != null) {
			LOGGER.debug("readObject(): " +
			        "fm != null; setze Wert auf null");
			this.fm = null;
		}

		// Objects older than 1.0 may lack these fields; missing values get the same defaults as
		// the field initializers.
		if (this.serialVersion < 1.0) {

			LOGGER.debug("readObject(): " +
			        "serialVersion = " + this.serialVersion + "; " +
					"f\u00fcge fehlende Felder ein.");

			if (fontTyp == null) {
				this.fontTyp = "FontOfComment";
			}
			if (this.containerTyp == null) {
				this.containerTyp = "TEXTCONTAINER";
			}
			if (this.textColor == null) {
				this.textColor = Color.BLACK;
			}
			if (this.backgroundColor == null) {
				this.backgroundColor = Color.WHITE;
			}

		} // Ende Versionsupdate
		
		// Before 1.1 there was no pitch; deserialization left it 0, which would collapse line
		// spacing, so it is set to 1.
		if(this.serialVersion < 1.1) {
			this.pitch = 1f;
		}
		// Ende Versionsupdate

		this.serialVersion = VERSION;

	}
}
