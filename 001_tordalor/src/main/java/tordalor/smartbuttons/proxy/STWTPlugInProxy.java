/*
 * Interface extending PlugInProxy for the annotated plug-in id: one call starts a mode at a given
 * layer value, the other reports whether that mode is on.
 */
package tordalor.smartbuttons.proxy;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

@PlugInDetail(plugInId = "plugins.STWTSupport")
public interface STWTPlugInProxy extends PlugInProxy {

    public void startPresentMode(double layer);

    public boolean isPresentMode();

}
