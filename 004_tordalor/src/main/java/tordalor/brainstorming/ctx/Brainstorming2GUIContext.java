/*
 * Typed lookup for the shared objects of the brainstorming GUI. Each getter is tied to a named
 * instance through its @Resource name. Callers such as the ribbon get this interface from
 * GenericContextFactory.getContext and call the getters.
 */
package tordalor.brainstorming.ctx;

import javax.annotation.Resource;

import seeme.system.ctx.GenericContext;

import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.SyncServiceTracker;
import tordalor.brainstorming.gui.BrainstormingRibbon;
import tordalor.brainstorming.gui.inspector.BrainstormingInspector;
import tordalor.brainstorming.settings.BrainstormingSettings;

public interface Brainstorming2GUIContext extends GenericContext {
    @Resource(name = "seeme-brainstorming-service")
    public SeeMeBrainstormingService getBrainstormingService();

    @Resource(name = "brainstorming-inspector")
    public BrainstormingInspector getBrainstormingInspector();

    @Resource(name = "brainstorming-ribbon")
    public BrainstormingRibbon getBrainstormingRibbon();

    @Resource(name = "brainstormingSettings")
    public BrainstormingSettings getSettings();

    @Resource(name = "brainstormingServiceTracker")
    public SyncServiceTracker getServiceTracker();
    
}
