/*
 * Looks up the brainstorming plug-in proxy from the plug-in manager when pressed and starts a
 * brainstorming only if that proxy exists and is started; the button set is closed afterwards
 * either way.
 */
package tordalor.smartbuttons.buttons;

import org.apache.log4j.Logger;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.plugin.PlugInException;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.proxy.BrainstormingPlugInProxy;

/**
 * Smart button that starts a brainstorming at the mouse position through plug-in
 * Brainstorming2GUI; without that plug-in running it does nothing but close the set.
 */
public class CreateBrainstormingButton extends BasicSmartButton {
	private static final Logger LOGGER = Logger.getLogger(CreateBrainstormingButton.class);
	private static final long serialVersionUID = 1L;

	public CreateBrainstormingButton(ButtonSet context) {
		super(context);
		setCaption("B");
		setImage(SeeMeResourceGrabber.getAnyIcon("brain.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	public void performOperation(IDocMouseEvent event) {
		try {
			BrainstormingPlugInProxy proxy = SeeMeContextFactory.getContext().getPlugInManager()
					.getPlugInProxy(BrainstormingPlugInProxy.class);
			// A missing or not yet started plug-in is skipped quietly; only a PlugInException from
			// the lookup gets logged.
			if (proxy != null && proxy.isStarted()) {
				proxy.initBrainstormingOnLocation();
			}
		} catch (PlugInException e) {
			LOGGER.warn("brainstorming not available", e);
		}
		// Kept outside the try so the set also closes after a failed lookup.
		buttonSet.deactivate();
	}
}
