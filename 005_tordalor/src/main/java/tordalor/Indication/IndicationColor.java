/*
 * Holds the colors and stroke thickness used to draw one indication, falling back on class-wide
 * global values, which in turn fall back on fixed defaults: red over edges, black inside elements
 * and a thickness of 5.0. Each instance copies the global values when it is created. Later calls
 * to the static setters or resets therefore only affect instances created afterwards. The two
 * colors can be overridden per instance, while the thickness is only read per instance.
 */
package tordalor.Indication;

import java.awt.Color;

/**
 * Kapselt alle Informationen zu einem Indication-Farben Set.
 * 
 */
public class IndicationColor {

	/*
	 * Default IndicationColor == Color.RED;
	 */
	private static final Color DEFAULT_OVER_EDGE_COLOR = Color.RED;
	private static final Color DEFAULT_INSIDE_ELEMENT_COLOR = Color.BLACK;
	/**
	 * Starts at the default and is changed only by the static setters and resets below.
	 */
	private static Color GLOBAL_OVER_EDGE_COLOR = DEFAULT_OVER_EDGE_COLOR;
	private static Color GLOBAL_INSIDE_ELEMENT_COLOR = DEFAULT_INSIDE_ELEMENT_COLOR;
	/**
	 * Copied from the global value at construction; changing the global later does not update this
	 * field.
	 */
	private Color OVER_EDGE_COLOR = GLOBAL_OVER_EDGE_COLOR;
	private Color INSIDE_ELEMENT_COLOR = GLOBAL_INSIDE_ELEMENT_COLOR;

	private static final float DEFAULT_THICKNESS = 5.0f;
	private static float GLOBAL_THICKNESS = DEFAULT_THICKNESS;
	/**
	 * Has no instance setter, so it keeps the global thickness that was current when this object
	 * was created.
	 */
	private float THICKNESS = GLOBAL_THICKNESS;

	/**
	 * Setzt die globale Farbe fuer die Indication innerhalb eines Elements.
	 */
	public static void setGlobalInsideElementIndicationColor(Color color) {
		GLOBAL_INSIDE_ELEMENT_COLOR = color;
	}

	public static void setGlobalOverEdgeIndicationColor(Color color) {
		GLOBAL_OVER_EDGE_COLOR = color;
	}

	/**
	 * Only IndicationColor objects created after this call pick up the new value.
	 */
	public static void setGlobalThickness(float value) {
		GLOBAL_THICKNESS = value;
	}

	public static void resetInsideElementIndicationColor() {
		GLOBAL_INSIDE_ELEMENT_COLOR = DEFAULT_INSIDE_ELEMENT_COLOR;
	}

	public static void resetOverEdgeIndicationColor() {
		GLOBAL_OVER_EDGE_COLOR = DEFAULT_OVER_EDGE_COLOR;
	}

	public static void resetThickness() {
		GLOBAL_THICKNESS = DEFAULT_THICKNESS;
	}

	public static Color getGlobalInsideElementIndicationColor() {
		return GLOBAL_INSIDE_ELEMENT_COLOR;
	}

	public static Color getGlobalOverEdgeIndicationColor() {
		return GLOBAL_OVER_EDGE_COLOR;
	}

	public static Color getDefaultInsideElementIndicationColor() {
		return DEFAULT_INSIDE_ELEMENT_COLOR;
	}

	public static Color getDefaultOverEdgeIndicationColor() {
		return DEFAULT_OVER_EDGE_COLOR;
	}

	public static float getDefaultThickness() {
		return DEFAULT_THICKNESS;
	}

	public static float getGlobalThickness() {
		return GLOBAL_THICKNESS;
	}

	/**
	 * Changes only this instance; the global color stays as it is.
	 */
	public void setInsideElementIndicationColor(Color color) {
		this.INSIDE_ELEMENT_COLOR = color;
	}

	public void setOverEdgeIndicationColor(Color color) {
		this.OVER_EDGE_COLOR = color;
	}

	public float getThickness() {
		return THICKNESS;
	}

	public Color getInsideElementIndicationColor() {
		return this.INSIDE_ELEMENT_COLOR;
	}

	public Color getOverEdgeIndicationColor() {
		return this.OVER_EDGE_COLOR;
	}

}
