/*
 * Derives card and card-cell dimensions from the brainstorming settings. The settings object is
 * fetched from the GUI context once, when the class is loaded, so that context must exist by then;
 * the values themselves are read again on every call.
 */
package tordalor.brainstorming.util;

import java.awt.geom.Dimension2D;

import seeme.commons.geo.DoubleDimension2D;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.ctx.Brainstorming2GUIContext;
import tordalor.brainstorming.settings.BrainstormingSettings;

public abstract class PaintHelper {

	private static BrainstormingSettings settings = ((Brainstorming2GUIContext) GenericContextFactory
			.getContext(Brainstorming2GUIContext.class)).getSettings();

	public static Dimension2D getCardCellSize() {
		double width = settings.getCardWidth();
		double height = settings.getCardHeight();
		// Each dimension gets 10 more than the card, so the default 200 by 100 card gives a 210 by
		// 110 cell.
		return new DoubleDimension2D(width + 10d, height + 10d);
	}

	public static Dimension2D getCardSize() {
		double width = settings.getCardWidth();
		double height = settings.getCardHeight();
		return new DoubleDimension2D(width, height);
	}

}
