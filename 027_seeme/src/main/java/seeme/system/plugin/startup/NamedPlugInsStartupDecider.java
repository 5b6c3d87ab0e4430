package seeme.system.plugin.startup;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.plugin.StartupDecider;
import seeme.system.plugin.IPlugInDescriptor;

/**
 * StartupDecider, welcher die Konfigurationsdateien auswertet.
 * <p/>
 * Beispielkonfiguration um dieses PlugIn zu aktivieren:
 * <p/>
 * &lt;bean id="startupDecider" class="seeme.system.plugin.startup.NamedPlugInsStartupDecider"&gt;
 * &lt;property name="names"&gt;
 * &lt;list&gt;
 * &lt;idref local="id.of.plugin"/&gt;
 * ...
 * &lt;/list&gt;
 * &lt;/property&gt;
 * &lt;/bean&gt;
 */
public class NamedPlugInsStartupDecider implements StartupDecider {

    private static final Logger LOGGER = Logger.getLogger(NamedPlugInsStartupDecider.class);

    /**
     * Empty by default, so without configured names no plug-in is started.
     */
    private List<String> itsNames = new ArrayList<>();

    public NamedPlugInsStartupDecider() {
    }

    /**
     * The list is stored by reference, not copied, so later changes by the caller affect the
     * decisions.
     */
    public void setNames(List<String> aNames) {
        itsNames = aNames;
    }

    @Override
    public boolean isStartedOnStartup(IPlugInDescriptor aPlugInDescriptor) {
        // Exact, case-sensitive match of the plug-in id against the configured names; duplicates
        // in the list make no difference.
        final boolean start = getNames().contains(aPlugInDescriptor.getPlugInId());
        LOGGER.debug("Start PlugIn? '" + aPlugInDescriptor.getPlugInId() + "': " + start);
        return start;
    }

    protected List<String> getNames() {
        return itsNames;
    }
}
