/*
 * Stand-in for the outside library plug-in that ships the EPS graphics library: the library itself
 * (org.apache.xmlgraphics:xmlgraphics-commons) comes from Maven; this class only lets plug-ins that
 * require it (plugins.SystemIO) start. It is found through META-INF/seeme-jar.xml.
 */
package plugins.library;

import seeme.plugin.PlugInDetail;
import seeme.plugin.SimplePlugInImpl;

/**
 * Library plug-in of the EPS graphics library; it has nothing to start.
 */
@PlugInDetail(plugInId = "plugins.library.EpsGraphics_1_0_0", displayName = "EPS Graphics 1.0.0", daemon = true)
public class EpsGraphics_1_0_0 extends SimplePlugInImpl {
}
