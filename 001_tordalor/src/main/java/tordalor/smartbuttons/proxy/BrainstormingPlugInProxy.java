/*
 * Interface extending PlugInProxy for the plug-in id named in the annotation, with one no-argument
 * call.
 */
package tordalor.smartbuttons.proxy;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

@PlugInDetail(plugInId = "plugins.Brainstorming2GUI")
public interface BrainstormingPlugInProxy extends PlugInProxy {

    public void initBrainstormingOnLocation();
}
