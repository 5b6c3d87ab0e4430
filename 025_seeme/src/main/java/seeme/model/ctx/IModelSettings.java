/*
 * Read-only configuration the model consults for transparency, comment drawing, error and resize
 * checks, shrink level, edit mode, divider styling for areas, swim lanes and text, and autosave.
 */
package seeme.model.ctx;

import java.awt.Color;

/**
 * This interface contains the values to configure the model of the seeme
 * system.
 * 
 */
public interface IModelSettings {

	/**
	 * As an interface field this constant is implicitly public static final, so every
	 * implementation and caller shares the value 10.
	 */
	int DEFAULT_minimumRelationPointDistance = 10;

	int getTransparencyGrade();

	boolean isDrawingComments();

	boolean isOptionErrorCheck();

	boolean isOptionResizeCheck();

	int getShrinkLevel();

	int getEditMode();

	Color getDividerAreaColor();

	int getDividerAreaType();

	int getDividerAreaThickness();

	int getDividerAreaTransparency();

	Color getDividerAreaFillColor();

	int getDividerTextSize();

	int getDividerSwimTransparency();

	Color getDividerSwimColor();

	int getDividerSwimType();

	boolean isDividerTextPosHLeft();

	int getDividerSwimThickness();

	Color getDividerTextColor();

	int getDividerSwimTextSize();

	boolean isDividerTextPosVTop();

	Color getDividerColor();

	int getDividerThickness();

	int getDividerAreaTextSize();

	int getDividerType();

	int getDividerTransparency();

	/**
	 * Returns a boolean although it uses the get prefix.
	 */
	boolean getAutosavestate();
	
	String getAutosaveDestination();

}
