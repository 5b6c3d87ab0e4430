package plugins;

import java.awt.Color;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.canvas.event.IDocMouseEvent;
import seeme.gui.event.IEventCenter;
import seeme.model.structure.Element;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;

import tordalor.Indication.IndicationColor;
import tordalor.Indication.IndicationComponent;
import tordalor.Indication.ctx.IndicationContext;
import tordalor.Indication.layers.IndicationLayer;
import tordalor.Indication.layers.IndicationLayerManager;

@PlugInDetail(plugInId = "plugins.Indication", provider = "Alex Example", description = "Gibt ein optisches Feedback darüber, welches Element bei einem Klick ausgewählt werden würde.", resourceBundle = "tordalor.Indication.Indication", imageBase = "/tordalor/Indication/images", displayName = "Indication", daemon = true)
@PlugInContext(beans = "META-INF/spring/plugins.Indication-context.xml", contextType = IndicationContext.class)
public class Indication extends SimplePlugInImpl {

	@Resource
	private IEventCenter eventCenter;

	private final static Logger LOGGER = Logger.getLogger(Indication.class);
	private static IndicationLayerManager indicationLayerManager;
	private static IndicationMenu indicationMenu;

	/**
	 * The method is called before the plug-in is started. This is the place to connect the plug-in with the GUI and the app. For example, register a new toolbar...
	 */
	public void init() throws PlugInException {
		LOGGER.info("Starting Plugin: Indication");
		indicationLayerManager = new IndicationLayerManager();
		indicationMenu = new IndicationMenu();
		indicationMenu.indicationSettings = itsPlugInHost.getPlugInSettings();

		// The delete listener is registered here and removed again in shutdown, so both must use
		// the same manager instance.
		eventCenter.addModelFocusListener(indicationLayerManager.getDeleteListener());

		// Turn off XOR Feedback
		GeometricRectangle.setXORFeedbackOn(false);
		// The menu added here is removed in shutdown; the menu object is kept in a static field so
		// that the same instance can be found again.
		itsPlugInHost.getPlugInMenu().add(indicationMenu);

		// load settings
		Color indicationColor = itsPlugInHost.getPlugInSettings().getColor(IndicationMenu.INDICATION_COLOR, IndicationColor.getDefaultInsideElementIndicationColor());
		// Stored settings win over the defaults; the default only applies when no value was saved
		// under the key.
		Color overEdgeColor = itsPlugInHost.getPlugInSettings().getColor(IndicationMenu.OVER_EDGE_COLOR, IndicationColor.getDefaultOverEdgeIndicationColor());
		Float thickness = itsPlugInHost.getPlugInSettings().getFloat(IndicationMenu.INDICATION_THICKNESS, IndicationColor.getDefaultThickness());

		// colors and thickness settings for elements
		IndicationColor.setGlobalInsideElementIndicationColor(indicationColor);
		IndicationColor.setGlobalOverEdgeIndicationColor(overEdgeColor);
		IndicationColor.setGlobalThickness(thickness);

		// Runs last so the global colors and thickness are already set when indication is switched
		// on.
		enableIndication();
	}
	
	/**
	 * This method is called before the plug-in is shut down. The plug-in should clean-up. For example, remove the plug-in menu.
	 */
	public void shutdown() throws PlugInException {
		LOGGER.info("Shutting down: Indication....");
		// Removal must happen before the manager is nulled, otherwise getDeleteListener would
		// fail.
		eventCenter.removeModelFocusListener(indicationLayerManager.getDeleteListener());
		indicationLayerManager.clear();
		// After shutdown every static method that uses the manager, such as getIndicationLayer or
		// the enable/disable methods, fails until init runs again.
		indicationLayerManager = null;		
		// Restores XOR feedback, which init turned off, so the canvas falls back to its own
		// feedback.
		GeometricRectangle.setXORFeedbackOn(true);
		itsPlugInHost.getPlugInMenu().remove(indicationMenu);
	}

	/**
	 * returns the UNIQUE <code>IndicationLayer</code> of the <code>Indication</code> Plug-In which every <code>IndicationComponent</code> of the <code>Indication</code> is added to
	 * to draw Feedback on <code>Screen</code>.
	 * 
	 * @return the UNIQUE <code>IndicationLayer</code> of the <code>Indication</code> Plug-In
	 * @see tordalor.Indication.IndicationComponent IndicationComponent
	 */
	public static IndicationLayer getIndicationLayer() {
		// Static access; only valid between init and shutdown.
		return indicationLayerManager.getCurrentLayer();
	}

	/**
	 * Returns the <code>IndicationComponent</code> that is assigned to the passed <code>Element</code> constructed to highlight the passed Element with Indication-Feedback.
	 * 
	 * @param element <code>Element</code> to which the <code>IndicationComponent</code> is constructed to
	 * @param e the mouseEvent which caused this whole thing.
	 * @return the <code>IndicationComponent</code> that highlights the <code>Element</code> with Feedback.
	 * @see tordalor.Indication.IndicationComponent IndicationComponent
	 */
	public static IndicationComponent getComponent(Element element, IDocMouseEvent e) {

		return IndicationLayer.getComponentToElement(element, e);
	}

	/**
	 * Returns the <code>IndicationComponent</code> that is assigned to the passed <code>Element</code> constructed to highlight the passed Element with Indication-Feedback.
	 * 
	 * @param element <code>Element</code> to which the <code>IndicationComponent</code> is constructed to
	 * @return the <code>IndicationComponent</code> that highlights the <code>Element</code> with Feedback.
	 * @see tordalor.Indication.IndicationComponent IndicationComponent
	 */
	public static IndicationComponent getComponent(Element element) {

		return IndicationLayer.getComponentToElement(element);
	}

	protected static void disableIndication() {
		// Passes false for internal toggling, while disableIndicationExtern passes true; the flag
		// tells the manager who asked.
		indicationLayerManager.disableIndication(false);
		// XOR feedback is always the opposite of indication: on while indication is off, off while
		// it is on.
		GeometricRectangle.setXORFeedbackOn(true);
	}

	@PlugInPublishedMethod
	public Color getIndicationColor() {
		return IndicationColor.getGlobalInsideElementIndicationColor();
	}

	@PlugInPublishedMethod
	public Color getEdgeColor() {
		return IndicationColor.getGlobalOverEdgeIndicationColor();
	}

	@PlugInPublishedMethod
	public float getThickness() {
		return IndicationColor.getGlobalThickness();
	}

	@PlugInPublishedMethod
	public void setIndicationColor(Color newColor) {
		IndicationColor.setGlobalInsideElementIndicationColor(newColor);
		// Each setter updates the in-memory global value and persists it under the same key that
		// init reads.
		itsPlugInHost.getPlugInSettings().setColor(IndicationMenu.INDICATION_COLOR, newColor);
	}

	@PlugInPublishedMethod
	public void setEdgeColor(Color newColor) {
		IndicationColor.setGlobalOverEdgeIndicationColor(newColor);
		itsPlugInHost.getPlugInSettings().setColor(IndicationMenu.OVER_EDGE_COLOR, newColor);
	}

	@PlugInPublishedMethod
	public void setThickness(float value) {
		IndicationColor.setGlobalThickness(value);
		itsPlugInHost.getPlugInSettings().putFloat(IndicationMenu.INDICATION_THICKNESS, value);
	}

	/**
	 * Resets the colors and thickness to the default settings.
	 */
	@PlugInPublishedMethod
	public void resetColors() {
		// Goes through the setters so the defaults are also written to the settings store.
		setThickness(IndicationColor.getDefaultThickness());
		setIndicationColor(IndicationColor.getDefaultInsideElementIndicationColor());
		setEdgeColor(IndicationColor.getDefaultOverEdgeIndicationColor());
	}

	protected static void enableIndication() {
		indicationLayerManager.enableIndication(false);
		GeometricRectangle.setXORFeedbackOn(false);
	}

	/**
	 * Called by external plugin to disable the Indication plugin.
	 */
	public static void disableIndicationExtern() {
		indicationLayerManager.disableIndication(true);
		GeometricRectangle.setXORFeedbackOn(true);
	}

	/**
	 * Called by external plugin to enable the Indication plugin.
	 */
	public static void enableIndicationExtern() {
		indicationLayerManager.enableIndication(true);
		GeometricRectangle.setXORFeedbackOn(false);
	}

	/**
	 * Enables or disables the Indication menu button.
	 */
	public static void enableMenu(boolean b) {
		indicationMenu.getIndicationButton().setDisable(!b);
	}
}
