package tordalor.brainstorming.proxy;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

/**
 * Calls of the brainstorming plug-in into plug-in SmartButtons (the radial menu).
 */
@PlugInDetail(plugInId = "plugins.SmartButtons")
public interface SmartButtonsPlugInProxy extends PlugInProxy {

    /**
     * Hides the buttons that are shown.
     */
    void hideButtons();
}
