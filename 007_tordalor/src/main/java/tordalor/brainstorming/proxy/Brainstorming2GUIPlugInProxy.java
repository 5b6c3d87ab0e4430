package tordalor.brainstorming.proxy;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

/**
 * Proxy of the Brainstorming 2.0 GUI plug-in for the external server plug-in.
 */
@PlugInDetail(plugInId = "plugins.Brainstorming2GUI")
public interface Brainstorming2GUIPlugInProxy extends PlugInProxy {

    /**
     * Tells the GUI whether the external server can be published to; false resets its publish
     * button.
     */
    public void setExternalServerEnabeled(boolean enabeled);
}
