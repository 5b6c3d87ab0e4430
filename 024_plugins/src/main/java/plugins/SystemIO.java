/*
 * Adds clipboard copy and paste support to the host application. At start-up it places a submenu
 * with copy and paste actions in the plug-in menu, then registers four transferable providers
 * under one service name, each with its own ranking. On shutdown it unregisters those four
 * provider types under the same name. If the context has no main frame, init returns before adding
 * the menu or any provider.
 */
package plugins;

import javax.swing.JMenu;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.systemIO.ITransferableProvider;
import tordalor.systemIO.impl.ImageTransferableProvider;
import tordalor.systemIO.impl.ModelNameTransferableProvider;
import tordalor.systemIO.impl.SelectionTransferableProvider;
import tordalor.systemIO.impl.VectorTransferableProvider;
import tordalor.systemIO.ui.CopyAction;
import tordalor.systemIO.ui.PasteAction;

/**
 * Bietet diverse C&amp;P Unterstützung in SeeMe.
 * 
 */
@PlugInDetail(plugInId="plugins.SystemIO",
        displayName="System IO",
        requiredStartedPlugIns="plugins.library.EpsGraphics_1_0_0",
        description="<html><body>Kopiert den Modelausschnitt in die SYSTEM Zwischenablage!<br>" +
                        "Kann somit direkt in Word oder in Mails eingef\u00fcgt werden.<br>" +
                        "Die Tastenkombination ist <b>Strg+Umschalt+C</b>.</body></html>",
        resourceBundle = "tordalor.systemIO.SystemIO",
        imageBase = "/tordalor/systemIO",
        daemon = true)
public class SystemIO extends SimplePlugInImpl
{
    private static final Logger LOGGER = Logger.getLogger(SystemIO.class);
    /**
     * Resource key for the submenu label; the icon is looked up with the same key plus an ".Icon"
     * suffix.
     */
    private static final String MENU_COPY = "menu.copy";

    public void init() throws PlugInException
    {
        // Without a main frame there is nowhere to attach the submenu, so init returns before both
        // the menu setup and the provider registrations.
        if(SeeMeContextFactory.getContext().getSeeMeFrame()==null)
            return;

        // The label text comes from the resource bundle, looked up with this class and the menu
        // key.
        JMenu menu = new JMenu(getResourceGrabber().getText(SystemIO.class, MENU_COPY));
        menu.setIcon(getResourceGrabber().getPropertyIcon(SystemIO.class, "menu.copy.Icon"));
        itsPlugInHost.getPlugInMenu().add(menu);
        menu.add(new CopyAction());
        menu.add(new PasteAction());

        // The rankings rise in steps of 10 in this order: vector 10, selection 20, image 30, model
        // name 40.
        getServiceManager().registerService(ITransferableProvider.SERVICE_NAME, new VectorTransferableProvider(), ranking(10));
        getServiceManager().registerService(ITransferableProvider.SERVICE_NAME, new SelectionTransferableProvider(), ranking(20));
        getServiceManager().registerService(ITransferableProvider.SERVICE_NAME, new ImageTransferableProvider(), ranking(30));
        getServiceManager().registerService(ITransferableProvider.SERVICE_NAME, new ModelNameTransferableProvider(), ranking(40));

        LOGGER.info("started.");
    }

    public void shutdown() throws PlugInException
    {
        // Each call passes a new instance of one of the provider classes registered in init, under
        // the same service name.
        getServiceManager().unregisterService(ITransferableProvider.SERVICE_NAME, new VectorTransferableProvider());
        getServiceManager().unregisterService(ITransferableProvider.SERVICE_NAME, new SelectionTransferableProvider());
        getServiceManager().unregisterService(ITransferableProvider.SERVICE_NAME, new ImageTransferableProvider());
        getServiceManager().unregisterService(ITransferableProvider.SERVICE_NAME, new ModelNameTransferableProvider());
    }
}
