/*
 * Declares a plug-in proxy interface, tied by its annotation to a plug-in id, exposing two
 * mouse-position queries that return AWT points.
 */
package seeme.plugin.proxies;

import java.awt.Point;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

/**
 * RadialMenu PlugIn API
 *
 */
@PlugInDetail(plugInId="plugins.SmartButtons")
public interface plugins_RadialMenu extends PlugInProxy{
    abstract Point getLastMousePosition();
    abstract Point getMouseOnFXPanel();
}
