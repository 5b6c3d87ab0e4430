/*
 * Declares one typed getter per bean of the editor context. Each getter is looked up by the name
 * in its @Resource annotation, not by the method name, so renaming a bean in the context XML means
 * changing that name here as well. The getters hold no logic. Whatever implements this interface
 * supplies the beans, and it also carries the accessors inherited from SystemContext.
 */
package seeme.system;

import javax.annotation.Resource;

import seeme.canvas.LayerManager;
import seeme.canvas.MainView;
import seeme.canvas.ViewOverview;
import seeme.canvas.event.Controller;
import seeme.canvas.event.GridController;
import seeme.commons.profile.IProfileManager;
import seeme.gui.IOController;
import seeme.gui.LookAndFeelManager;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.SeeMeSettings;
import seeme.gui.copypaste.CopyPasteManager;
import seeme.gui.event.IEventCenter;
import seeme.gui.inspector.InspectorPanel;
import seeme.gui.undoredo.UndoRedoManager;
import seeme.io.export.ExportManager;
import seeme.system.ctx.SystemContext;

/**
 * The editor's context: the beans of the editor's Spring context, fetched by name. The same proxy
 * also serves {@link SystemContext} and {@link seeme.model.ctx.ModelContext}.
 */
public interface SeeMeContext extends SystemContext {

    @Resource(name = "controller")
    Controller getController();

    /**
     * The bean is named "view" although the getter is getMainView; only this annotation name
     * decides the lookup.
     */
    @Resource(name = "view")
    MainView getMainView();

    /**
     * The getter is spelled getOverView, but the bean it fetches is "viewOverview".
     */
    @Resource(name = "viewOverview")
    ViewOverview getOverView();

    @Resource(name = "undoRedoManager")
    UndoRedoManager getUndoRedoManager();

    @Resource(name = "seeMeSettings")
    SeeMeSettings getSeeMeSettings();

    @Resource(name = "seeMeFrame")
    SeeMeFrame getSeeMeFrame();

    @Resource(name = "seeMeController")
    SeeMeController getSeeMeController();

    @Resource(name = "seeMeProjectManager")
    SeeMeProjectManager getSeeMeProjectManager();

    @Resource(name = "layerManager")
    LayerManager getLayerManager();

    /**
     * Typed by the interface IProfileManager, so the bean behind this name can be any
     * implementation of it.
     */
    @Resource(name = "profileManager")
    IProfileManager getProfileManager();

    @Resource(name = "copyPasteManager")
    CopyPasteManager getCopyPasteManager();

    @Resource(name = "eventCenter")
    IEventCenter getEventCenter();

    @Resource(name = "inspectorPanel")
    InspectorPanel getInspectorPanel();

    @Resource(name = "exportManager")
    ExportManager getExportManager();

    @Resource(name = "ioController")
    IOController getIOController();

    @Resource(name = "gridController")
    GridController getGridController();

    /**
     * The bean name "lafManager" must match the context XML exactly; the getter name plays no part
     * in the lookup.
     */
    @Resource(name = "lafManager")
    LookAndFeelManager getLafManager();

}
