/*
 * Hooks a smart-buttons feature into the editor. init registers a delete listener for model focus
 * changes and, if the editor frame is already visible, adds the smart-buttons layer; otherwise
 * editorStarted adds it later. shutdown removes the listener and the layer. The published methods
 * let other code hide the active button set and read mouse positions kept in static fields of
 * SmartButtonsLayer.
 */
package plugins;

import java.awt.Point;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.gui.event.IEventCenter;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.SmartButtonsLayer;
import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.listener.DeleteListener;

/**
 * Add the smart buttons and smart surface modifications to SeeMe.
 *
 */
@PlugInDetail(provider = "IL",
    plugInId = "plugins.SmartButtons",
    description = "RadialMenu",
    imageBase = "/tordalor/SmartButtons",
    displayName = "RadialMenu",
    resourceBundle = "tordalor.smartbuttons.SmartButtons",
    daemon = true)
public class SmartButtons extends SimplePlugInImpl
{
    private static final Logger LOGGER = Logger.getLogger(SmartButtons.class);

    /**
     * Injected by the container and used in both init and shutdown, so it must be set before init
     * runs.
     */
    @Resource private IEventCenter eventCenter;

    private DeleteListener deleteListener;
    private SmartButtonsLayer smartButtonsLayer;

    @Override
    public void init() throws PlugInException
    {
        LOGGER.info("Starting: SmartButtons");

        deleteListener = new DeleteListener();
        eventCenter.addModelFocusListener(deleteListener);

        // A visible frame means the editor started before this plugin, so editorStarted has
        // already fired and the layer would otherwise never be added.
        if (SeeMeContextFactory.getContext().getSeeMeFrame().isVisible())
        {
            initAfterStart();
        }
    }

    @Override
    public void shutdown() throws PlugInException
    {
        eventCenter.removeModelFocusListener(deleteListener);
        deleteListener.removeAsListener();

        SeeMeContextFactory.getContext().getLayerManager().removeLayer(smartButtonsLayer);
        // Dropping the reference after removal means the plugin no longer holds the detached
        // layer.
        smartButtonsLayer = null;
    }

    @Override
    public void editorStarted()
    {
        initAfterStart();
    }

    /**
     * Set up the smart buttons.
     */
    public void initAfterStart()
    {
        smartButtonsLayer = ButtonSet.getSmartButtonLayer();

        SeeMeContextFactory.getContext().getLayerManager().addLayer(smartButtonsLayer);
    }

    /**
     * exported method to hide the smart buttons.
     */
    @PlugInPublishedMethod
    public void hideButtons()
    {
        ButtonSet.deactivateCurrentButtonSet();
    }

    /**
     * @return The last mouse position in Canvas.
     */
    @PlugInPublishedMethod
    public Point getLastMousePosition()
    {
        // Hands back the shared static Point itself rather than a new object.
        return SmartButtonsLayer.lastMousePosition;
    }

    /**
     * @return The current mouse position on the FX Panel.
     */
    @PlugInPublishedMethod
    public Point getMouseOnFXPanel()
    {
        return SmartButtonsLayer.fxPanel.getMousePosition();
    }
}
