/*
 * Plugs the brainstorming GUI into the SeeMe host. init wires the injected inspector, ribbon,
 * preference panel and focus tracer into the host's service manager, its event center and the
 * creativity ribbon tab, and shutdown takes the same pieces down again. The canvas popup gets a
 * submenu whose single item, like the published initBrainstormingOnLocation, asks the
 * brainstorming service to create a topic and shows an error dialog if that fails. The published
 * getBrainBounds reads each topic's stored bounds from the editor session and merges them into one
 * enclosing rectangle. Inspector components are added and removed through two delegating methods.
 */
package plugins;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;

import javax.annotation.Resource;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import seeme.canvas.editor.IPopupPlugIn;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.IEventCenter;
import seeme.gui.prefs.IPrefPanelProvider;
import seeme.model.structure.Element;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.BrainstormingTopicAlreadyExistsException;
import tordalor.brainstorming.InvalidBrainstormingTopicTargetElementException;
import tordalor.brainstorming.SeeMeBrainstormingTopic;
import tordalor.brainstorming.ctx.Brainstorming2GUIContext;
import tordalor.brainstorming.gui.BrainstormingRibbon;
import tordalor.brainstorming.gui.inspector.BrainstormingInspector;
import tordalor.brainstorming.gui.inspector.PublishComponent;
import tordalor.brainstorming.impl.SeeMeBrainstormingGUIService;
import tordalor.brainstorming.util.JSONUtils;
import tordalor.brainstorming.util.ResourceHelper;

@PlugInDetail(plugInId = Brainstorming2GUI.finalPluginId, requiredStartedPlugIns = {"plugins.Brainstorming2Commons", "plugins.QuickFormat" }, icon = "tordalor/brainstorming/brain.gif", imageBase = "/", provider = "PS", description = "Brainstorming 2.0 SeeMe GUI Plugin", resourceBundle = "tordalor.brainstorming.brainstorming", displayName = "Brainstorming 2.0 GUI")
@PlugInContext(beans = "META-INF/spring/plugins.Brainstorming2GUI-context.xml", contextType = Brainstorming2GUIContext.class)
public class Brainstorming2GUI extends SimplePlugInImpl implements IPopupPlugIn{
	private static final Logger LOGGER = Logger.getLogger(Brainstorming2GUI.class);
	// Built once in init and shared by every popup menu built after that; buildCanvasPopupMenu
	// attaches this same instance to each new item.
	private CreateBrainstormingActionListener createBrainstormingActionListener;
    // The @Resource fields below come from the Spring context named in @PlugInContext; init uses
    // all of them without null checks except projectManager.
    @Resource
    private SeeMeBrainstormingGUIService seeMeBrainstormingService;
        @Resource(name = "brainstorming-inspector")
    private BrainstormingInspector brainstormingInspector;
    @Resource(name = "brainstorming-ribbon")
    private BrainstormingRibbon brainstormingRibbon;
    @Resource(name = "brainstormingPrefPanelProvider")
    private IPrefPanelProvider prefPanelProvider;
    @Resource(name = "request-comment-action-activator")
    private FocusTracer.TracingModelChangeListener requestCommentActionActivator;
    @Resource
    private IEventCenter eventCenter;
    @Resource
    private SeeMeProjectManager projectManager;
    // The tracer is created in init around the comment-action activator and removed from the event
    // center in shutdown; finalPluginId is the id given to @PlugInDetail above.
    private FocusTracer focusTracer;	public static final String finalPluginId = "plugins.Brainstorming2GUI";

	public void init() throws PlugInException {
		getServiceManager().registerService(IPopupPlugIn.SERVICE_NAME, this,null);
		brainstormingInspector.setService(seeMeBrainstormingService);
		brainstormingInspector.initInspector();
		brainstormingRibbon.init();
		this.createBrainstormingActionListener = new CreateBrainstormingActionListener();
		// The ribbon group is added through Platform.runLater because JavaFX scene content may
		// only be changed on the JavaFX application thread, so the add happens after init has
		// returned.
		Platform.runLater(() -> SeeMeFrame.getRibbonTab("ribbon.creativity").getRibbonGroups().add(brainstormingRibbon.getRibonGroup()));
		getServiceManager().registerService(IPrefPanelProvider.SERVICE_NAME, prefPanelProvider, null);
		focusTracer = new FocusTracer(requestCommentActionActivator);
        eventCenter.addModelFocusListener(focusTracer);
        // The tracer only hears of later focus changes through the event center, so a model that
        // is already current is passed to it directly.
        if (projectManager != null) {
            if (projectManager.getCurrentModel() != null) {
                focusTracer.modelFocused(projectManager.getCurrentModel());
            }
        }
		LOGGER.info("Brainstorming Plugin started!");
	}

	public void addToInspector(JComponent c) {
		this.brainstormingInspector.addComponent(c);

	}

	// Undoes init: hides the inspector dialog if shown, stops the service, detaches the focus
	// tracer, removes the ribbon group on the JavaFX thread and unregisters both services
	// registered in init.
	public void shutdown() throws PlugInException {
		 if(brainstormingInspector.getDialog().isVisible()){
	            brainstormingInspector.getDialog().setVisible(false);
	        }
		seeMeBrainstormingService.shutdown();
		eventCenter.removeModelFocusListener(focusTracer);
		Platform.runLater(() -> SeeMeFrame.getRibbonTab("ribbon.creativity").getRibbonGroups().remove(brainstormingRibbon.getRibonGroup()));
		getServiceManager().unregisterService(IPopupPlugIn.SERVICE_NAME, this);
		getServiceManager().unregisterService(IPrefPanelProvider.SERVICE_NAME, this.prefPanelProvider);
	}
    @PlugInPublishedMethod
    public void initBrainstormingOnLocation() {
        // Only a topic that already exists or an invalid target element is caught; it is logged at
        // debug level and reported with a modal error dialog, and any other exception reaches the
        // caller.
        try {
            seeMeBrainstormingService.createTopic();
        } catch (BrainstormingTopicAlreadyExistsException | InvalidBrainstormingTopicTargetElementException e) {
        	LOGGER.debug("Error while creating topic", e);
			JOptionPane.showMessageDialog(null, "","", JOptionPane.ERROR_MESSAGE);
		}
    }

	// Each call adds a fresh submenu with one create-topic item to the given popup; element and
	// tool are not consulted, so the entry appears on every canvas popup.
	public void buildCanvasPopupMenu(Element element, short tool, JComponent popupMenu) {

		final JMenu menu = new JMenu(
				ResourceHelper.getMessage("context.menu.label"));
		final JMenuItem createMenuItem = new JMenuItem(
				ResourceHelper.getMessage("create.topic.action.label"));
		createMenuItem.addActionListener(this.createBrainstormingActionListener);
		menu.add(createMenuItem);
		popupMenu.add(menu);

	}

	public void removeFromInspector(JComponent c) {
		brainstormingInspector.removeComponent(c);

	}

	// Routes a menu click to initBrainstormingOnLocation so the menu and the published method
	// share one code path.
	private class CreateBrainstormingActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			initBrainstormingOnLocation();
		}

	}

	@PlugInPublishedMethod
    public void setExternalServerEnabeled(boolean enabeled) {
        // Resets the publish button text from the resource bundle and clears the key label.
        PublishComponent.getInstance().publishButton.setText(ResourceHelper.getMessage("publish.action.label"));
        PublishComponent.getInstance().keyLabel.setText("");
    }

    @PlugInPublishedMethod
    public Rectangle2D.Double getBrainBounds() {
        Brainstorming2GUIContext rootContext = (Brainstorming2GUIContext)GenericContextFactory.getContext(Brainstorming2GUIContext.class);
        List<? extends SeeMeBrainstormingTopic> c = rootContext.getBrainstormingService().getEditorBrainstormingSession().getTopics();
        Iterator<? extends SeeMeBrainstormingTopic> elements = c.iterator();
        final double MAX_BOUNDS = 100000d;
        // Stays true until a topic passes the range check; it decides between seeding the box and
        // widening it, and whether null is returned.
        boolean firstElement = true;
        // The *old variables hold the last in-range value of each edge, so the checks at the end
        // of every pass can fall back to it.
        double xLinksold = 0.0d;
        double yObenold = 0.0d;
        double xRechtsold = 0.0d;
        double yUntenold = 0.0d;
        double xLinks = 0.0d;
        double yOben = 0.0d;
        double xRechts = 0.0d;
        double yUnten = 0.0d;


        while (elements.hasNext()) {
            SeeMeBrainstormingTopic e  = elements.next();

            Rectangle2D.Double eBounds = (Rectangle2D.Double)JSONUtils.deserializeBounds(e.getProperties().get("seeme.brainstorming.BrainTable.bounds"));
            if (eBounds.getX() > 0 && eBounds.getX() < MAX_BOUNDS && eBounds.getY() > 0 && eBounds.getY() < MAX_BOUNDS) {
                if (firstElement) {
                    xLinks = eBounds.getX();
                    yOben = eBounds.getY();
                    xRechts = xLinks + eBounds.getWidth();
                    yUnten = yOben + eBounds.getHeight();
                    firstElement = false;
                } else {
                    xLinks = Math.min(eBounds.getX(), xLinks);
                    yOben = Math.min(eBounds.getY(), yOben);
                    xRechts = Math.max(eBounds.getWidth() + eBounds.getX(), xRechts);
                    yUnten = Math.max(eBounds.getHeight() + eBounds.getY(), yUnten);
                }
            }

            // After each topic, an edge outside 0 to MAX_BOUNDS, such as a right edge pushed past
            // it by a wide table, is reset to its last accepted value, which is 0 until one was
            // accepted.
            if (xLinks < 0.0d || xLinks > MAX_BOUNDS) xLinks = xLinksold;
            else xLinksold = xLinks;

            if (xRechts < 0.0d || xRechts > MAX_BOUNDS) xRechts = xRechtsold;
            else xRechtsold = xRechts;

            if (yOben < 0.0d || yOben > MAX_BOUNDS) yOben = yObenold;
            else yObenold = yOben;

            if (yUnten < 0.0d || yUnten > MAX_BOUNDS) yUnten = yUntenold;
            else yUntenold = yUnten;
        }
        if(!firstElement){
            return new Rectangle2D.Double(xLinks, yOben, xRechts - xLinks, yUnten - yOben);
        }
        return null;
    }
}
