/*
 * Wraps the brainstorming plug-in's settings store in typed getters, setters and resets for card
 * size and brain-table colours. Each getter passes a default to the store: 200 by 100 for the card
 * size and a brainstorming constant for each colour. Each reset removes the stored key so that the
 * next read falls back to that default again. The store reference is fetched in init through the
 * injected plug-in manager, so injection and then init must happen before any other method is
 * called.
 */
package tordalor.brainstorming.settings;

import java.awt.Color;

import javax.annotation.Resource;

import plugins.Brainstorming2GUI;

import seeme.system.plugin.IPlugInManager;
import seeme.system.settings.SettingsStore;

import tordalor.brainstorming.SeeMeBrainstormingConstants;

public class BrainstormingSettings {

	/**
	 * Stays null until init runs, and every getter, setter and reset dereferences it.
	 */
	private SettingsStore settings;

	/**
	 * Filled by resource injection rather than by the constructor, so init cannot run before
	 * injection has happened.
	 */
	@Resource
	private IPlugInManager plugInManager;

	public BrainstormingSettings() {

	}

	public void init() {
		// Uses the settings of the plug-in host registered for the Brainstorming2GUI class, so the
		// values are shared by everything that reads that host's settings.
		settings = plugInManager.getPlugInHost(Brainstorming2GUI.class).getPlugInSettings();
	}

	public double getCardWidth() {
		// With no stored value this returns 200; after setCardWidth(150) it returns 150 until
		// resetCardWidth removes the key.
		return settings.getDouble(CARD_WIDTH, 200d);
	}

	public double getCardHeight() {
		return settings.getDouble(CARD_HEIGHT, 100d);
	}

	public Color getBrainTableColor1() {
		return settings.getColor(BRAIN_TABLE_COLOR1, SeeMeBrainstormingConstants.BRAINTABLE_HEADER_GRADIENT_START_COLOR);

	}

	public Color getBrainTableColor2() {
		return settings.getColor(BRAIN_TABLE_COLOR2, SeeMeBrainstormingConstants.BRAINTABLE_HEADER_GRADIENT_END_COLOR);
	}

	public Color getCardAreaColor() {
		return settings.getColor(CARD_AREA_COLOR, SeeMeBrainstormingConstants.CARD_AREA_BACKGROUND_COLOR);
	}

	public Color getSelectedBorderColor() {
		return settings.getColor(SELECTED_BORDER_COLOR, SeeMeBrainstormingConstants.BORDER_SELECTED_COLOR);
	}

	public Color getBorderColor() {
		return settings.getColor(BORDER_COLOR, SeeMeBrainstormingConstants.BORDER_UNSELECTED_COLOR);
	}
	
	public Color getCardStackColor() {
		return settings.getColor(CARD_STACK_COLOR, SeeMeBrainstormingConstants.CARD_STACK_COLOR);
	}
	

	public void setCardWidth(double width) {
		settings.putDouble(CARD_WIDTH, width);
	}

	public void setCardHeight(double height) {
		settings.putDouble(CARD_HEIGHT, height);
	}

	public void setBrainTableColor1(Color color) {
		settings.setColor(BRAIN_TABLE_COLOR1, color);
	}

	public void setBrainTableColor2(Color color) {
		settings.setColor(BRAIN_TABLE_COLOR2, color);
	}

	public void setCardAreaColor(Color color) {
		settings.setColor(CARD_AREA_COLOR, color);
	}
	
	public void setCardStackColor(Color color) {
		settings.setColor(CARD_STACK_COLOR, color);
	}	

	/**
	 * Writes the same key that getBorderColor reads, so the new colour shows up there and not in
	 * getSelectedBorderColor.
	 */
	public void setBrainTableBorderColor(Color color) {
		settings.setColor(BORDER_COLOR, color);
	}

	public void resetCardWidth() {
		// Removing the key, rather than storing 200, keeps the default owned by the getter alone.
		settings.remove(CARD_WIDTH);
	}

	public void resetCardHeight() {
		settings.remove(CARD_HEIGHT);
	}

	public void resetBrainTableColor1() {
		settings.remove(BRAIN_TABLE_COLOR1);
	}

	public void resetBrainTableColor2() {
		settings.remove(BRAIN_TABLE_COLOR2);
	}

	public void resetCardAreaColor() {
		settings.remove(CARD_AREA_COLOR);
	}
	
	public void resetCardStackCOlor() {
		settings.remove(CARD_STACK_COLOR);
	}	

	public void resetBrainTableBorderColor() {
		settings.remove(BORDER_COLOR);
	}
	
	/**
	 * These strings are the keys in the plug-in's settings store; renaming one leaves any value
	 * already stored under the old name unreachable.
	 */
	private static final String CARD_WIDTH = "cardWidth";
	private static final String CARD_HEIGHT = "cardHeight";
	private static final String BRAIN_TABLE_COLOR1 = "brainTableColor1";
	private static final String BRAIN_TABLE_COLOR2 = "brainTableColor2";
	private static final String CARD_AREA_COLOR = "cardAreaColor";
	private static final String SELECTED_BORDER_COLOR = "selectedBorderColor";
	private static final String BORDER_COLOR = "borderColor";
	private static final String CARD_STACK_COLOR = "cardStackColor";
}
