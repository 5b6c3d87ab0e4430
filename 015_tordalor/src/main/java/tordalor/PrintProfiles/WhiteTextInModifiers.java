/*
 * A print profile that draws text white when the text's parent element is a modifier and otherwise
 * keeps the given colour.
 */
package tordalor.PrintProfiles;

import java.awt.Color;

import org.apache.log4j.Logger;

import plugins.PrintProfiles;

import seeme.commons.model.ITextContainer;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.ElementTypes;
import seeme.profiles.Default;

public class WhiteTextInModifiers extends Default {
	private final static Logger LOGGER = Logger.getLogger(WhiteTextInModifiers.class);

	public WhiteTextInModifiers() {
		// The name and description keys resolve through PrintProfiles.class, whose annotation
		// names the resource bundle.
		itsName = SeeMeResourceGrabber.getText(PrintProfiles.class, "whiteTextInModifiers.name");
		itsDescription = SeeMeResourceGrabber.getText(PrintProfiles.class, "whiteTextInModifiers.description");
		LOGGER.info(itsName + " - " + itsDescription);
	}

    @Override
    public Color getTextColor(final Color defaultColor, final ITextContainer textcontainer) {
    	// Only the parent's element type decides the colour; any other text keeps defaultColor
    	// unchanged.
    	if (ElementTypes.isModifier(textcontainer.getParent()))
    		return Color.WHITE;
    	else 
    		return defaultColor;
    }

}
