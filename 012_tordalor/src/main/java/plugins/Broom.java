/*
 * Adds a broom tool button to the ribbon tab "ribbon.format" and switches the canvas controller to
 * a rectangle broom tracker when it is clicked. init builds a new RibbonGroup holding the button
 * and attaches it to the tab on the JavaFX thread, and shutdown removes that same group, so
 * shutdown relies on init having set group first. The frame and controller come in through the
 * @Resource fields, and each click runs performBroomRectTool before marking the controller with
 * setPluginToolDummy(true).
 */
package plugins;

import javafx.application.Platform;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFrame;
import seeme.gui.javafxcomponents.SeeMeButton;
import seeme.gui.ribbon.RibbonGroup;
import seeme.gui.ribbon.RibbonTab;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.broom.BroomRectTracker;

@PlugInDetail(
        plugInId = "plugins.Broom",
        description = "Tool, um im Modell Platz zu schaffen oder überflüssigen Platz zu verkleinern",
        imageBase = "/tordalor/broom/gifs",
        displayName = "Broom", daemon = true)
public class Broom extends SimplePlugInImpl {

    // Member variables
    // ****************************************************************

    private static final Logger LOGGER = Logger.getLogger( Broom.class );

    @Resource
    private SeeMeFrame itsSeeMeFrame;

    @Resource
    private Controller itsController;

    SeeMeButton broomRectButton;

    private RibbonGroup group;

    // Member functions
    // ****************************************************************

    public Broom() {}

    public void init() throws PlugInException {
        LOGGER.info( "Starting: Broom" );

        // Button in einer eigenen Gruppe des Format-Tabs hinzufügen
        RibbonTab tab = SeeMeFrame.getRibbonTab("ribbon.format");
        group = new RibbonGroup();

        // Joining the tab's shared large toggle group means that selecting this button deselects
        // whichever other large toggle in that group was selected.
        ToggleGroup troggleGroup = tab.getLargeToggleGroup();

        broomRectButton = new SeeMeButton();
        broomRectButton.setGraphic( new ImageView( getResourceGrabber().getAnyIconFX(Broom.class,"BroomRect.gif") ) );
        broomRectButton.setTooltip( new Tooltip(SeeMeResourceGrabber.getText("action.Broom.Tip") ));
        broomRectButton.setToggleGroup(troggleGroup);
        broomRectButton.setOnAction(action ->{
                performBroomRectTool();
                itsController.setPluginToolDummy( true );
        });

        group.getNodes().add( broomRectButton );

        // The group is fully built before it is added, and the change to the visible ribbon is
        // deferred to the JavaFX application thread.
        Platform.runLater( () -> {
            tab.getRibbonGroups().add( group );
        });

    }

    public void shutdown() throws PlugInException {
        // This looks up the tab again by its key and removes the group object created in init.
        Platform.runLater( () -> SeeMeFrame.getRibbonTab("ribbon.format").getRibbonGroups().remove( group ) );
    }


    private void performBroomRectTool() {
        // The outgoing tracker is destroyed before the replacement is installed, so
        // getCurrentTracker() must return a non-null tracker here.
        itsController.getCurrentTracker().destroy(); //Destruktor wird aufgerufen
        itsController.setCurrentTracker( new BroomRectTracker( itsController ) );
        itsController.setCurrentTrackerLocked( true );
        // The main view is repainted so the switch of tools is drawn at once.
        SeeMeContextFactory.getContext().getMainView().repaint();
    }

}
