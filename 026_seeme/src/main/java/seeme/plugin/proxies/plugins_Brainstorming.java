package seeme.plugin.proxies;

import java.awt.geom.Rectangle2D;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

/**
 * Brainstorming GUI PlugIn API
 */
@PlugInDetail(plugInId = "plugins.Brainstorming2GUI")
public interface plugins_Brainstorming extends PlugInProxy {
    /**
     * @return the bounds of all brainstorming topics on the canvas, or null if there are none
     */
    Rectangle2D.Double getBrainBounds();
}
