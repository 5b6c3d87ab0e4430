/*
 * Adds a menu to the host's plug-in menu that aligns model content to the grid, either for the
 * whole current model or only for its selection. Each menu item calls a published method. That
 * method turns the grid on, passes the elements and dividers to GridSnapper, then creates an undo
 * step and repaints the main view. The snapMenu field is set in init and read by shutdown, so init
 * must run first for the menu to be removed.
 */
package plugins;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.snaptogrid.GridSnapper;

@PlugInDetail(plugInId = "plugins.SnapToGrid", resourceBundle = "tordalor.snaptogrid.snaptogrid", displayName = "Snap To Grid", daemon = true)
public class SnapToGrid extends SimplePlugInImpl {

    private static final Logger LOGGER = Logger.getLogger(SnapToGrid.class);

    /**
     * Kept so that shutdown removes the same menu instance that init added.
     */
    JMenu snapMenu;

    @Override
    public void init() {
        LOGGER.info("Starting: SnapToGrid");
        snapMenu = new JMenu(getResourceGrabber().getText(SnapToGrid.class, "snap.menutitle"));

        JMenuItem snapAllItem = new JMenuItem(getResourceGrabber().getText(SnapToGrid.class, "snap.snapAll"));
        snapAllItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                performSnapAll();
            }

        });
        snapMenu.add(snapAllItem);

        JMenuItem snapSelectedItem = new JMenuItem(getResourceGrabber().getText(SnapToGrid.class, "snap.snapSelection"));
        snapSelectedItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                performSnapSelected();
            }
        });
        snapMenu.add(snapSelectedItem);
        itsPlugInHost.getPlugInMenu().add(snapMenu);
    }

    @Override
    public void shutdown() throws PlugInException {
        itsPlugInHost.getPlugInMenu().remove(snapMenu);
    }

    @PlugInPublishedMethod
    public void performSnapAll() {
        // Turns the grid on even if the user had switched it off, so every snap also changes the
        // grid display setting.
        SeeMeContextFactory.getContext().getController().getGridController().setGridActive(true);

        Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();

        List<Element> elements = model.getAllElements();

        GridSnapper.snapElements(elements);
        List<Divider> dividers = model.getDividerList();
        GridSnapper.snapDividers(dividers);

        // The undo step is created once per call, after every element and divider has moved, not
        // once per element.
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);

        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    @PlugInPublishedMethod
    public void performSnapSelected() {
        SeeMeContextFactory.getContext().getController().getGridController().setGridActive(true);
        Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();

        // Only selected elements and selected dividers are snapped; the rest of the model keeps
        // its positions.
        List<Element> elements = model.getAllSelectedElements();

        GridSnapper.snapElements(elements);
        List<Divider> dividers = model.getSelectedDividers();
        GridSnapper.snapDividers(dividers);

        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
        SeeMeContextFactory.getContext().getMainView().repaint();
    }
}
