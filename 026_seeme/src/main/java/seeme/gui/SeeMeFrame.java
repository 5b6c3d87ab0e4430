/*
 * Builds and runs the main application window: a Swing frame whose north area holds a JavaFX
 * ribbon inside a JFXPanel, whose center holds a JTabbedPane with one tab per open model, and
 * whose glass pane carries a second JFXPanel at the bottom right. init wires model-focus
 * listeners, builds the Swing menus and ribbon tabs, styles and fills the tabbed pane, restores
 * window bounds from settings and then runs init2, in that order. When a model gains focus, its
 * model, zoom, view center and grid reach the controller and view; when the user switches tabs,
 * the chosen model goes back to the project manager as the current one. The ribbon, ribbon tabs,
 * model-menu boxes and JavaFX panels are static, so static helpers and other classes reach them
 * without a frame reference. Swing work is queued with SwingUtilities.invokeLater and JavaFX node
 * changes with Platform.runLater.
 */
package seeme.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Side;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.MenuBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import javax.annotation.Resource;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.canvas.Canvas;
import seeme.canvas.MainView;
import seeme.canvas.event.Controller;
import seeme.commons.io.SeeMeURL;
import seeme.commons.model.IModel;
import seeme.commons.model.event.ModelEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.inspector.InspectorPanel;
import seeme.gui.prefs.TextPrefRibbon;
import seeme.gui.ribbon.Ribbon;
import seeme.gui.ribbon.RibbonTab;
import seeme.gui.shrink.ShrinkGUIManager;
import seeme.model.ctx.ISeeMeFrame_for_Model;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.model.structure.geometric.GeometricRelation;
import seeme.model.structure.utils.Utils;
import seeme.plugin.proxies.plugins_Brainstorming;
import seeme.system.ISystemLifecycleAware;
import seeme.system.SeeMeContextFactory;
import seeme.system.settings.SettingsStore;

public class SeeMeFrame extends JFrame implements ISystemLifecycleAware, ISeeMeFrame_for_Model {
    private static final long serialVersionUID = 7217736183021897582L;
    public static final String BEAN_NAME = "seeMeFrame";
    private static final Logger LOGGER = Logger.getLogger(SeeMeFrame.class);
    /**
     * Static, so isReplayModeActive can be read without a frame. Only setMessageRecorderReplayMode
     * sets it.
     */
    private static boolean replayModeActive = false;
    /**
     * Alias of this, so the anonymous and inner classes below can name the frame without a
     * qualified this.
     */
    private final SeeMeFrame itsFrame = this;
    /**
     * Transparent glass pane whose hit test covers only its children. At any other point contains
     * returns false, so mouse events reach the content below instead of being caught by the glass
     * pane.
     */
    private final JPanel glassPane = new JPanel() {
		private static final long serialVersionUID = 1L;

        @Override
        public boolean contains(int x, int y) {
            Component[] components = getComponents();
            for (int i = 0; i < components.length; i++) {
                Component component = components[i];
                // contains expects coordinates local to the child, so the point is translated from
                // glass-pane space first.
                Point containerPoint = SwingUtilities.
                    convertPoint(this, x, y, component);
                if (component.contains(containerPoint))
                    return true;
            }
            return false;
        }
    };

    /**
     * Injected collaborators. Each one also has a setter, which replaces the injected value.
     */
    @Resource private SeeMeController seeMeController;
    @Resource private SeeMeProjectManager seeMeProjectManager;
    @Resource private Controller controller;
    @Resource private SeeMeSettings seeMeSettings;
    @Resource private IEventCenter itsEventCenter;
    
    private InspectorPanel inspectorPanel;
    /**
     * Kept between 0.1 and 6.0 by setZoom. Every zoom path in this class ends in setZoom.
     */
    private double itsZoomFactor = 1.0;
    private Model itsModel;
    private String lastAction;
    private JMenuBar theMenuBar;
    private MenuBar theMenuBarFX;
    /**
     * Static JavaFX state created once in initBasicGuiComponents and shared with the static
     * accessors and with repaintRibbon.
     */
    private static JFXPanel fxPanel;
    private static JFXPanel fxSouthPanel;
    private static JFXPanel fxNorthPanel;
    private static Scene scene;
    private static BorderPane root;
    private static BorderPane southFXPane;
    private static Ribbon ribbon;
    private static TabPane modelMenu;
    
    private JPanel northPanel;
    private JPanel toolBarPanel;
    private JPanel southPanel;
    /**
     * Extended state and bounds captured by startSimulatePresentationMode and written back by
     * stopSimulatePresentationMode.
     */
    private int windowState;
    private Rectangle windowBounds;
    private JTabbedPane tabbedPane;
    /**
     * Plug-in button that currently shows the focus color. setFocus and setFocusForPluginButton
     * reset its background before highlighting anything else.
     */
    private JButton focussedPluginButton = null;
    /**
     * Maps a ribbon section number to whether the frame is currently in the narrow state for that
     * section. init fills keys 1 to 5 with false, and the resize listener flips only keys 2 and 3.
     */
    private Map<Integer, Boolean> largeRibbonState = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> smallRibbonState = new HashMap<Integer, Boolean>();
    /**
     * VBoxes of the model menu, keyed by the name given to addMenuBox. The file-list setters fill
     * the "usedModels", "recoverModels" and "backupsModels" boxes.
     */
    private static HashMap<String, VBox> modelMenuVBoxes = new HashMap<String, VBox>();

    /**
     * Switched off while setTabbedPane rebuilds the tabs, so removing and adding tabs does not
     * change the current model.
     */
    private TabbedPaneListener tabbedPaneListener = new TabbedPaneListener();

    public ZoomToolBarManager zoomToolBarManager;
    private ShrinkGUIManager shrinkGUIManager;
    private GridToolBarManager gridToolBarManager;

    /**
     * Registries keyed by string ids such as "menu.file" or "ribbon.start". Lookups of ids that
     * were never registered return null.
     */
    private Map<String, JToolBar> itsToolbars = new TreeMap<>();
    private Map<String, JMenu> itsMenus = new TreeMap<>();
    private Map<String, javafx.scene.control.Menu> itsMenusFX = new TreeMap<>();
    private static Map<String, RibbonTab> itsRibbonTabs = new TreeMap<>();
    

    private JCheckBoxMenuItem fileAndEditToolBarItem;
    private CheckMenuItem fileAndEditToolBarItemFX;
    private JCheckBoxMenuItem orientationToolBarItem;
    private CheckMenuItem orientationToolBarItemFX;
    private JCheckBoxMenuItem shrinkToolBarItem;
    private CheckMenuItem shrinkToolBarItemFX;
    private JCheckBoxMenuItem editToolBarItem;
    private CheckMenuItem editToolBarItemFX;
    private JCheckBoxMenuItem gridToolBarItem;
    private CheckMenuItem gridToolBarItemFX;
    private JCheckBoxMenuItem zoomToolBarItem;
    private CheckMenuItem zoomToolBarItemFX;
    private JCheckBoxMenuItem pluginsToolBarItem;
    private CheckMenuItem pluginsToolBarItemFX;
    private MainView view;
    private Rectangle itsStoredBounds;
    /**
     * Tab count recorded at the end of the last setTabbedPane run. A differing count forces the
     * next run to rebuild.
     */
    public static int count_tabs = 0;
    /**
     * Set when a rebuild ran while the current model's tab was already selected. The next
     * setTabbedPane run then rebuilds once unconditionally and clears the flag.
     */
    public static boolean performedBefore = false;
    
    boolean presentationModeOn = false;
    private plugins_Brainstorming bsGuiPlugInProxy;
    
    boolean inspectorPanelWasVisible = false;
    TabbedPaneUI tabbedPaneUI;

    /**
     * Perspective instance tied to this frame, because it is an inner class.
     */
    public final ReplayPerspective itsReplayPerspective = new ReplayPerspective();

    public static boolean isReplayModeActive() {
        return replayModeActive;
    }

    public JFrame getFrame() { return itsFrame; }
    
    public void refreshCotextualButtons() {
    	//Contextual Tab *** start ***
		List<Element> selected = SeeMeContextFactory.getContext().getController().getModel().getAllSelectedElements();
		// When nothing is selected, Segmentierung, Name and EntiOnRel keep whatever state they had
		// last; only CopyFormat and Mousehole are disabled. The buttons are JavaFX nodes, so they
		// are set on the FX thread (the selection list is a copy).
		Platform.runLater(() -> {
		// Only the first selected element decides. If it is neither a basic element nor a
		// relation, no button changes.
		if (!selected.isEmpty()) {
			if(ElementTypes.isBasicElement(selected.get(0))) {
				// Walks the entries of the CopyFormat buttons using indices 1 through size().
				// Mousehole below is walked the same way.
				for(int i = 1; i <= SeeMeFXAction.getTheSeeMeButton("action.CopyFormat").size();i++)
					SeeMeFXAction.getTheSeeMeButton("action.CopyFormat").get(i).setDisable(false);
				for(int i = 1; i <= SeeMeFXAction.getTheSeeMeButton("action.Mousehole").size();i++)
					SeeMeFXAction.getTheSeeMeButton("action.Mousehole").get(i).setDisable(false);
				// Segmentierung, Name and EntiOnRel are toggled only through their entry 1. A
				// basic element disables EntiOnRel, and a relation enables it.
				SeeMeFXAction.getTheSeeMeButton("action.Segmentierung").get(1).setDisable(false);
				SeeMeFXAction.getTheSeeMeButton("action.Name").get(1).setDisable(false);
				SeeMeFXAction.getTheSeeMeButton("action.EntiOnRel").get(1).setDisable(true);
			} else if (ElementTypes.isRelation(selected.get(0))) {
				for(int i = 1; i <= SeeMeFXAction.getTheSeeMeButton("action.CopyFormat").size();i++)
					SeeMeFXAction.getTheSeeMeButton("action.CopyFormat").get(i).setDisable(true);
				for(int i = 1; i <= SeeMeFXAction.getTheSeeMeButton("action.Mousehole").size();i++)
					SeeMeFXAction.getTheSeeMeButton("action.Mousehole").get(i).setDisable(true);
				SeeMeFXAction.getTheSeeMeButton("action.Segmentierung").get(1).setDisable(true);
				SeeMeFXAction.getTheSeeMeButton("action.Name").get(1).setDisable(true);
				SeeMeFXAction.getTheSeeMeButton("action.EntiOnRel").get(1).setDisable(false);
			}
		} else {
			for(int i = 1; i <= SeeMeFXAction.getTheSeeMeButton("action.CopyFormat").size();i++)
				SeeMeFXAction.getTheSeeMeButton("action.CopyFormat").get(i).setDisable(true);
			for(int i = 1; i <= SeeMeFXAction.getTheSeeMeButton("action.Mousehole").size();i++)
				SeeMeFXAction.getTheSeeMeButton("action.Mousehole").get(i).setDisable(true);
		}
		});
		//Contextual Tab *** end ***
    }
    
	/**
	 * Adds the contextual ribbon tab when the first selected element is a basic element, a text
	 * container or a relation, and removes it when nothing is selected. A selection of any other
	 * type leaves the tab as it is.
	 */
	public void toggleContextualRibbonTab() { 
		List<Element> selected = SeeMeContextFactory.getContext().getController().getModel().getAllSelectedElements();
		// the tabs are checked on the FX thread, where an earlier add or remove may still be queued
		if (selected.isEmpty()){ 
			Platform.runLater(() ->{
				if (ribbon.getTabs().contains(SeeMeFrame.getRibbonTab("ribbon.context"))) {
					// If the contextual tab is showing, the ribbon first switches back to the
					// previously selected tab, so the ribbon does not stay on a tab that is about
					// to be removed.
					if (ribbon.getSelectedRibbonTab() == getRibbonTab("ribbon.context")) { 
						ribbon.setSelectedRibbonTab(ribbon.getLastSelectedRibbonTab());
					}
					ribbon.getTabs().remove(SeeMeFrame.getRibbonTab("ribbon.context"));
				}
			});
		} else {
			if (ElementTypes.isBasicElement(selected.get(0)) || ElementTypes.isTextContainer(selected.get(0)) || ElementTypes.isRelation(selected.get(0))) {
				// The contains check keeps repeated selection events from adding the same tab
				// twice.
				Platform.runLater(() ->{ if(!ribbon.getTabs().contains(SeeMeFrame.getRibbonTab("ribbon.context")))
					ribbon.getTabs().add(getRibbonTab("ribbon.context")); });
			}
		}
	}

    /**
     * Normal-size bounds recorded elsewhere in the package. They are used by getStoredBounds only
     * while the frame is maximized.
     */
    void setStoredBounds(Rectangle aStoredBounds) {
        itsStoredBounds = aStoredBounds;
    }

    public JToolBar getToolBar(String aString) {
        return itsToolbars.get(aString);
    }

    private void setToolBar(String aString, JToolBar aToolBar) {
        itsToolbars.put(aString, aToolBar);
    }

    public JMenu getMenu(String aString) {
        return itsMenus.get(aString);
    }

    private void setMenu(String aString, JMenu aMenu) {
        itsMenus.put(aString, aMenu);
    }
    
    public javafx.scene.control.Menu getMenuFX(String aString) {
        return itsMenusFX.get(aString);
    }

    private void setMenuFX(String aString, javafx.scene.control.Menu aMenu) {
        itsMenusFX.put(aString, aMenu);
    }
    
    public static RibbonTab getRibbonTab(String aString) {
        return itsRibbonTabs.get(aString);
    }
    
    public static Ribbon getRibbon() {
    	return ribbon;
    }

    private void setRibbonTab(String aString, RibbonTab aRibbonTab) {
        itsRibbonTabs.put(aString, aRibbonTab);
    }    
    
    /**
     * Returns the recorded bounds only if maximizing is supported, the frame is currently
     * maximized and bounds were recorded. In every other case it returns the live frame bounds, so
     * beforeExit never saves a null rectangle.
     */
    private Rectangle getStoredBounds() {
        if (
          Toolkit.getDefaultToolkit().isFrameStateSupported(JFrame.MAXIMIZED_BOTH)
          &&
          itsFrame.getExtendedState() == JFrame.MAXIMIZED_BOTH
          &&
          itsStoredBounds != null
         ) {
            return itsStoredBounds;
        } else {
            return itsFrame.getBounds();
        }
    }

    /**
     * Selects the next model tab, wrapping from the last tab to the first. With 3 tabs and index 2
     * selected, index 0 becomes selected. With 0 or 1 tab nothing happens.
     */
    void performNextModel() {
        if (tabbedPane.getTabCount() > 1) {
            int i = tabbedPane.getSelectedIndex();
            if (i < tabbedPane.getTabCount() - 1) {
                tabbedPane.setSelectedIndex(i + 1);
            } else {
                tabbedPane.setSelectedIndex(0);
            }
        }
    }

    /**
     * Selects the previous model tab, wrapping from the first tab to the last. With 3 tabs and
     * index 0 selected, index 2 becomes selected.
     */
    void performPreviousModel() {
        if (tabbedPane.getTabCount() > 1) {
            int i = tabbedPane.getSelectedIndex();
            if (i != 0) {
                tabbedPane.setSelectedIndex(i - 1);
            } else {
                tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
            }
        }
    }

    public void setEventCenter(IEventCenter aEventCenter) {
        itsEventCenter = aEventCenter;
    }

    public void init() {
        // The UI-adjusting listener is registered before the tracing one. Both are registered
        // before any tab exists, so focus changes caused by building the tabs are already handled.
        itsEventCenter.addModelFocusListener(
            new FrameUIAdjustments_on_FocusChanges());

        itsEventCenter.addModelFocusListener(
            new FocusTracer(
                new OnFocusChanges()
            )
        );

        itsFrame.addWindowListener(new ExitWindowAdapter());

        // Closing the window is left to ExitWindowAdapter; the frame itself ignores the close
        // button.
        itsFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // Creates the menus and ribbon tabs. It must run before fillComponentsWithActions, which
        // looks the menus up by id.
        initBasicGuiComponents();

        itsFrame.setTitle(SeeMeResourceGrabber.getText("Title"));
        itsFrame.setIconImage(SeeMeResourceGrabber
            .getAnyIcon("IconImage16.gif").getImage());
        itsFrame.addComponentListener(new BoundsCapturer());

        //Resize for Ribbon
		largeRibbonState.put(1, false);
		largeRibbonState.put(2, false);
		largeRibbonState.put(3, false);
		largeRibbonState.put(4, false);
		largeRibbonState.put(5, false);
		
        itsFrame.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// The thresholds are 1200 px for section 3 and 1030 px for section 2, and
				// refreshRibbon receives the state held before the flip. For example, at width
				// 1100 with section 3 false, refreshRibbon(false, 3) runs and section 3 becomes
				// true, while section 2 stays unchanged because 1100 is not below 1030. At exactly
				// 1200 neither branch of section 3 fires.
				if(itsFrame.getWidth() < 1200 && !largeRibbonState.get(3)) {
					GUIFactory.refreshRibbon(largeRibbonState.get(3), 3);
					// computeIfPresent stores the lambda's result, !v. The assignment to v inside
					// the lambda has no further effect.
					largeRibbonState.computeIfPresent(3, (k, v) -> v = !v);
				}
				if(itsFrame.getWidth() > 1200 && largeRibbonState.get(3)) {
					GUIFactory.refreshRibbon(largeRibbonState.get(3), 3);
					largeRibbonState.computeIfPresent(3, (k, v) -> v = !v);
				}
				if(itsFrame.getWidth() < 1030 && !largeRibbonState.get(2)) {
					GUIFactory.refreshRibbon(largeRibbonState.get(2), 2);
					largeRibbonState.computeIfPresent(2, (k, v) -> v = !v);
				}
				if(itsFrame.getWidth() > 1030 && largeRibbonState.get(2)) {
					GUIFactory.refreshRibbon(largeRibbonState.get(2), 2);
					largeRibbonState.computeIfPresent(2, (k, v) -> v = !v);
				}
				
				// While the file ribbon tab is selected, the model menu is pinned to the root pane
				// height minus 30 px; for example, a height of 800 gives 770. The > 30 test keeps
				// that height positive.
				if(getRibbonTab("ribbon.file").isSelected() && itsFrame.getRootPane().getHeight() > 30) {
					double height = itsFrame.getRootPane().getHeight()-30;
					modelMenu.setMinHeight(height);
					modelMenu.setMaxHeight(height);
					modelMenu.setPrefHeight(height);
				}
			}
		});

        // Comment starts disabled. The shrinker's init action follows the shrinker check stored in
        // the settings.
        SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);
        SeeMeActions.getSeeMeAction("action.shrinkinit").setEnabled(
            seeMeSettings.getShrinkerActiveCheck());

        fillComponentsWithActions();

        // The plug-in menu is always created, but it joins the menu bar only when at least one
        // plug-in is activated.
        if (!seeMeSettings.getActivatedPlugIns().isEmpty()) {
            theMenuBar.add(getMenu("menu.plugIn"));
        }

        // A failure to set the look and feel is only printed, and startup continues with the
        // current look and feel.
        try {
            UIManager.setLookAndFeel(UIManager.
                getCrossPlatformLookAndFeelClassName());
        } catch (Exception e) { e.printStackTrace(); }

		// These UIManager defaults are set before the JTabbedPane is constructed, so the new
		// pane's UI picks them up when it is created.
		UIManager.put("TabbedPane.selected", Color.white);
		UIManager.put("TabbedPane.background", Color.LIGHT_GRAY);
		UIManager.put("TabbedPane.focus", Color.WHITE);
		UIManager.put("TabbedPane.contentBorderInsets", new Insets(0,0,0,0));
		UIManager.put("TabbedPane.tabAreaInsets", new Insets(10, 10, 0, 350));
        tabbedPane = new JTabbedPane();
        tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
        tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        itsFrame.getContentPane().add(tabbedPane);
        tabbedPane.addChangeListener(tabbedPaneListener);
        // Queues the first build of the model tabs from the models that are already open.
        setTabbedPane(seeMeProjectManager.getOpenModels());

        initGlassPane();
        applySettings();
        // Copies the relation-bridge setting into the static flag that GeometricRelation reads.
        GeometricRelation.relationBridge = seeMeSettings.isRelationBridgesActive();

        init2();
    }

    /**
     * Creates the six standard Swing menus in menu-bar order, registers the plug-in menu without
     * adding it, and adds the debug menu only when Starter.debugFlag is set. It then builds the
     * JavaFX ribbon and places it north.
     */
    private void initBasicGuiComponents() {
        itsFrame.getContentPane().setLayout(new BorderLayout());
        // Keeps the JavaFX runtime alive when its last window closes, because the frame itself is
        // a Swing window.
        Platform.setImplicitExit(false);

        theMenuBar = new JMenuBar();

        setMenu("menu.file", GUIFactory.createMenu("menu.File"));
        theMenuBar.add(getMenu("menu.file"));

        setMenu("menu.edit", GUIFactory.createMenu("menu.Edit"));
        theMenuBar.add(getMenu("menu.edit"));

        setMenu("menu.draw", GUIFactory.createMenu("menu.Draw"));
        theMenuBar.add(getMenu("menu.draw"));

        setMenu("menu.present", GUIFactory.createMenu("menu.Present"));
        theMenuBar.add(getMenu("menu.present"));

        setMenu("menu.view", GUIFactory.createMenu("menu.View"));
        theMenuBar.add(getMenu("menu.view"));

        setMenu("menu.help", GUIFactory.createMenu("menu.Help"));
        theMenuBar.add(getMenu("menu.help"));
        itsFrame.setJMenuBar(theMenuBar);
		
		setMenu("menu.plugIn", GUIFactory.createMenu("menu.PlugIn"));

		if (Starter.debugFlag) {
            setMenu("debugMenu", GUIFactory.createMenu());
            getMenu("debugMenu").setText("debug");
            getMenu("debugMenu").setMnemonic("Debug".charAt(0));

            theMenuBar.add(getMenu("debugMenu"));
        }

		Platform.setImplicitExit(false);
		// Constructing a JFXPanel also starts the JavaFX toolkit, so later Platform.runLater calls
		// have a thread to run on.
		fxPanel = new JFXPanel();
		fxPanel.setBackground(Color.WHITE);
		root = new BorderPane();
		ribbon = new Ribbon();
		// Every size in the style string is scaled by Utils.getRem(). With a rem of 1.0, WIDTH
		// becomes 55px and TP_H becomes 140px.
		ribbon.setStyle("WIDTH: " + 55d*Utils.getRem() + "px; HEIGHT: " + 45d*Utils.getRem() + "px; TP_H: " + 140d*Utils.getRem() + "px; TP_W: " + 40d*Utils.getRem() + "px; CB_W: " + 70d*Utils.getRem() + "px; TPL_W: " + 170d*Utils.getRem() + "px; MMT_W: " + 120d*Utils.getRem() + "px; AB_W: " + 15d*Utils.getRem() + "px; ");
		modelMenu = new TabPane();
		modelMenu.setSide(Side.LEFT);
		// The model menu reuses the ribbon's user-agent stylesheet, so the custom properties set
		// on it below resolve the same way.
		modelMenu.getStylesheets().add(ribbon.getUserAgentStylesheet());
		modelMenu.setStyle("MENU_H: " + 180d*Utils.getRem() + "px; MENU_W: " + 40d*Utils.getRem() + "px;");
		
		// Each ribbon tab is created, registered under its id and then handed to GUIFactory to
		// fill. The id "ribbon.file" takes its title from the "ribbon.model" text.
		setRibbonTab("ribbon.file", GUIFactory.createRibbonTab(SeeMeResourceGrabber.getText("ribbon.model")));
		GUIFactory.fillFileRibbonTab(ribbon, getRibbonTab("ribbon.file"));
		
		setRibbonTab("ribbon.start", GUIFactory.createRibbonTab(SeeMeResourceGrabber.getText("ribbon.start")));
		GUIFactory.fillStartRibbonTab(ribbon, getRibbonTab("ribbon.start"));

		setRibbonTab("ribbon.draw", GUIFactory.createRibbonTab(SeeMeResourceGrabber.getText("ribbon.draw")));
		GUIFactory.fillDrawRibbonTab(ribbon, getRibbonTab("ribbon.draw"), seeMeSettings.getActivateScribbleTools());

		setRibbonTab("ribbon.format", GUIFactory.createRibbonTab(SeeMeResourceGrabber.getText("ribbon.format")));
		GUIFactory.fillFormatRibbonTab(ribbon, getRibbonTab("ribbon.format"));

		setRibbonTab("ribbon.view", GUIFactory.createRibbonTab(SeeMeResourceGrabber.getText("ribbon.view")));
		GUIFactory.fillViewRibbonTab(ribbon, getRibbonTab("ribbon.view"));

		setRibbonTab("ribbon.creativity", GUIFactory.createRibbonTab(SeeMeResourceGrabber.getText("ribbon.creativity")));
		GUIFactory.fillCreativityRibbonTab(ribbon, getRibbonTab("ribbon.creativity"));
		
		// The contextual tab is created and registered here; toggleContextualRibbonTab later adds
		// it to or removes it from the ribbon as the selection changes.
		setRibbonTab("ribbon.context", GUIFactory.createRibbonTab(SeeMeResourceGrabber.getText("ribbon.context")));
		GUIFactory.fillContextualTab(ribbon, getRibbonTab("ribbon.context"));

		root.setCenter(ribbon);
		scene = new Scene(root);
		fxPanel.setScene(scene);

		northPanel = new JPanel(new BorderLayout());
		northPanel.add(fxPanel, BorderLayout.CENTER);
		itsFrame.add(northPanel, BorderLayout.NORTH);
        // The start tab is the tab selected when the window first appears.
        ribbon.setSelectedRibbonTab(getRibbonTab("ribbon.start"));
    }

    /**
     * Fills the menus created in initBasicGuiComponents. The edit menu receives both the edit
     * items and the extras items.
     */
    private void fillComponentsWithActions() {
		boolean scribble = seeMeSettings.getActivateScribbleTools();
		GUIFactory.fillDrawMenu(getMenu("menu.draw"), scribble);
		GUIFactory.fillFileMenu(getMenu("menu.file"));
		GUIFactory.fillEditMenu(getMenu("menu.edit"));
		GUIFactory.fillExtrasMenu(getMenu("menu.edit"));
		fillViewMenu(
				getMenu("menu.view")
				);
		GUIFactory.fillHelpMenu(getMenu("menu.help"));
		GUIFactory.fillPresentMenu(getMenu("menu.present"));
		// getMenu("debugMenu") yields null unless Starter.debugFlag was set when the menus were
		// built.
		GUIFactory.fillDebugMenu(getMenu("debugMenu"));
    }

    /**
     * Gives the glass pane one visible strip: a right-aligned, transparent panel at the bottom
     * that holds fxSouthPanel. Because of the override of contains, only that strip receives mouse
     * events.
     */
    private void initGlassPane() {
        glassPane.setLayout(new BorderLayout());
        glassPane.setOpaque(false);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setOpaque(false);
		
		fxSouthPanel = new JFXPanel();
		buttonPanel.add(fxSouthPanel);
		glassPane.add(buttonPanel, BorderLayout.SOUTH);

        JPanel dragPanel = new JPanel();
        dragPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        dragPanel.setOpaque(false);
        SeeMeFrameMover itsSeeMeFrameMover = new SeeMeFrameMover();
        dragPanel.addMouseMotionListener(itsSeeMeFrameMover);
        dragPanel.addMouseListener(itsSeeMeFrameMover);

        setGlassPane(glassPane);
        // A glass pane is hidden by default, so it must be made visible for the south panel to
        // show.
        glassPane.setVisible(true);
    }

    private void fillViewMenu(JMenu viewMenu) {
        
        ButtonGroup viewButtons = new ButtonGroup();

        SeeMeActions.addMenuItem(viewMenu, "action.OverviewWindow");
        viewMenu.addSeparator();
        SeeMeActions.addMenuItem(viewMenu, "action.NextModel");
        SeeMeActions.addMenuItem(viewMenu, "action.PreviousModel");
        viewMenu.addSeparator();

        // Each toolbar check item starts selected, so toggleToolBars shows the toolbars until the
        // user unchecks one.
        fileAndEditToolBarItem = SeeMeActions.
            addCheckBoxMenuItem(viewMenu, "action.FileAndEditToolBarOn");
        fileAndEditToolBarItem.setSelected(true);
        orientationToolBarItem =
            SeeMeActions.addCheckBoxMenuItem(viewMenu, "action.OrientationToolBarOn");
        orientationToolBarItem.setSelected(true);
        zoomToolBarItem =
            SeeMeActions.addCheckBoxMenuItem(viewMenu, "action.ZoomToolBarOn");
        zoomToolBarItem.setSelected(true);
        gridToolBarItem =
            SeeMeActions.addCheckBoxMenuItem(viewMenu, "action.GridToolBarOn");
        gridToolBarItem.setSelected(true);
        shrinkToolBarItem =
            SeeMeActions.addCheckBoxMenuItem(viewMenu, "action.ShrinkToolBarOn");
        shrinkToolBarItem.setSelected(true);
        editToolBarItem =
            SeeMeActions.addCheckBoxMenuItem(viewMenu, "action.EditToolBarOn");
        editToolBarItem.setSelected(true);
        pluginsToolBarItem =
            SeeMeActions.addCheckBoxMenuItem(viewMenu, "action.PlugInsToolBarOn");
        pluginsToolBarItem.setSelected(true);
        viewMenu.addSeparator();
    }

    /**
     * JavaFX counterpart of fillViewMenu. It builds the same check items but starts with Open
     * instead of the overview window.
     */
    private void fillViewMenuFX(javafx.scene.control.Menu viewMenu) {
		SeeMeActions.addMenuItemFX(viewMenu, "action.Open");
		viewMenu.getItems().add(new javafx.scene.control.SeparatorMenuItem());
		SeeMeActions.addMenuItemFX(viewMenu, "action.NextModel");
		SeeMeActions.addMenuItemFX(viewMenu, "action.PreviousModel");
		viewMenu.getItems().add(new javafx.scene.control.SeparatorMenuItem());
		
        fileAndEditToolBarItemFX = SeeMeActions.addCheckBoxMenuItemFX(viewMenu, "action.FileAndEditToolBarOn");
        fileAndEditToolBarItemFX.setSelected(true);
        orientationToolBarItemFX = SeeMeActions.addCheckBoxMenuItemFX(viewMenu, "action.OrientationToolBarOn");
        orientationToolBarItemFX.setSelected(true);
        zoomToolBarItemFX = SeeMeActions.addCheckBoxMenuItemFX(viewMenu, "action.ZoomToolBarOn");
        zoomToolBarItemFX.setSelected(true);
		gridToolBarItemFX = SeeMeActions.addCheckBoxMenuItemFX(viewMenu, "action.GridToolBarOn");
        gridToolBarItemFX.setSelected(true);
        shrinkToolBarItemFX = SeeMeActions.addCheckBoxMenuItemFX(viewMenu, "action.ShrinkToolBarOn");
        shrinkToolBarItemFX.setSelected(true);
        editToolBarItemFX = SeeMeActions.addCheckBoxMenuItemFX(viewMenu, "action.EditToolBarOn");
        editToolBarItemFX.setSelected(true);
        pluginsToolBarItemFX = SeeMeActions.addCheckBoxMenuItemFX(viewMenu, "action.PlugInsToolBarOn");
        pluginsToolBarItemFX.setSelected(true);
		viewMenu.getItems().add(new javafx.scene.control.SeparatorMenuItem());
    }

    void setOpenedModelList(List<SeeMeModel> aModelList, SeeMeModel aCurrentModel) {
        // Walks from the last item to the first, so removing an item does not shift the indices
        // still to be visited. getItem returns null for entries that are not menu items, such as
        // separators, hence the null check.
        for (int i = getMenu("menu.view").getItemCount() - 1; i >= 0; i--) {
            JMenuItem item = getMenu("menu.view").getItem(i);
            if (item != null) {
                if (item.getAction() instanceof OpenUsedModelAction) {
                    getMenu("menu.view").remove(i);
                }
            }
        }

        // Adds one radio item per model, numbered from 1. The item is selected when its model is
        // the very same object as the current one.
        for (int i = 0; i < aModelList.size(); i++) {
            SeeMeModel cmeModel = aModelList.get(i);
            OpenUsedModelAction action =
                new OpenUsedModelAction(i + 1, cmeModel);
            JMenuItem rb = 
                getMenu("menu.view").add(new JRadioButtonMenuItem(action));
            rb.setSelected(aCurrentModel == cmeModel);
        }

        // The tabs are rebuilt from the same list.
        setTabbedPane(aModelList);
    }

    /**
     * Rebuilds the model tabs of the JTabbedPane.
     */
    public void setTabbedPane(final List<SeeMeModel> modellist) {
		// don't do anything in presentationmode
		if (presentationModeOn) return;

		// The rebuild runs later on the event thread. The presentation-mode check above is made at
		// call time, not when the runnable runs.
		SwingUtilities.invokeLater(new Runnable() {
		    @Override
		    public void run() {
			JScrollPane viewsScrollPane;
			
			boolean viewAdded =false;
			// init creates the tabbed pane, so calls made before init only queue a runnable that
			// does nothing.
			if (tabbedPane == null) {
			    return;
			}
			
			// The current model's tab holds the view's scroll pane. Every other model gets an
			// empty placeholder JPanel.
			viewsScrollPane = getView()
			    .getScrollPane();
			
			// Tab removal and insertion would otherwise fire stateChanged and switch the current
			// model.
			tabbedPaneListener.setActive(false);
			// A selected tab of the current model holding the scroll pane means the current model is
			// already shown, so modelChanged is false; otherwise the tabs are always rebuilt (also
			// when the model was made current without its tab, e.g. by a link).
			boolean modelChanged = true;
			// Assumes every tab has a TabComponent, which both rebuild loops below set for each
			// tab they add.
			if(tabbedPane.getSelectedComponent() instanceof JScrollPane && ((TabComponent) tabbedPane
					.getTabComponentAt(tabbedPane.getSelectedIndex())).getSeeMeModel() == seeMeProjectManager.getCurrentModel())
				modelChanged = false;
			// A pending performedBefore forces a rebuild here, before the conditional rebuild
			// below. That rebuild may then run a second time if modelChanged is still true.
			if(performedBefore) {
				if (tabbedPane != null) {
				    tabbedPane.removeAll();
				}
				
				final Iterator<SeeMeModel> iteratormodel = modellist
					.iterator();
				
				while (iteratormodel.hasNext()) {
				    final SeeMeModel model = iteratormodel.next();
				    JComponent component;
				    if (seeMeProjectManager.getCurrentModel() == model)
					{
					    component = viewsScrollPane;
					    viewAdded = true;
					}
				    else
					{
					    component = new JPanel();
					}
				    String tabTitle = 
					model.getName();
				    
				    tabbedPane.add(tabTitle, component);
				    tabbedPane
					.setTabComponentAt(
							   tabbedPane
							   .indexOfComponent(component),
							   new TabComponent(tabbedPane, model));
				}
				if(viewsScrollPane != null && tabbedPane.indexOfTabComponent(viewsScrollPane) != -1)
				    tabbedPane.setSelectedComponent(viewsScrollPane);
				performedBefore= false;
			}
			// Rebuilds when the tab count differs from the model list or from the last recorded
			// count, or when the current model is not the one shown. For example, 2 tabs with a
			// list of 3 models gives a rebuild.
			if (tabbedPane.getTabCount() != modellist.size() || tabbedPane.getTabCount() != count_tabs || modelChanged == true) {
				if (tabbedPane != null) {
				    tabbedPane.removeAll();
				}
				
				final Iterator<SeeMeModel> iteratormodel = modellist
					.iterator();
				
				while (iteratormodel.hasNext()) {
				    final SeeMeModel model = iteratormodel.next();
				    JComponent component;
				    if (seeMeProjectManager.getCurrentModel() == model)
					{
					    component = viewsScrollPane;
					    viewAdded = true;
					}
				    else
					{
					    component = new JPanel();
					}
				    
				    String tabTitle = 
					model.getName();
				    
				    tabbedPane.add(tabTitle, component);
				    tabbedPane
					.setTabComponentAt(
							   tabbedPane
							   .indexOfComponent(component),
							   new TabComponent(tabbedPane, model));
				}
				// Shows the current model's view whenever it took part in the rebuild.
				if (viewAdded)
				    tabbedPane.setSelectedComponent(viewsScrollPane);
				// A rebuild that ran without a model change arms the forced rebuild for the next
				// call.
				if(!modelChanged)
					performedBefore = true;
			}
			
			// If the tabbed pane has left the content pane, the bare scroll pane is taken out and
			// the tabbed pane is put back in the center.
			if (!itsFrame.getContentPane().isAncestorOf(tabbedPane)) {
			    itsFrame.getContentPane().remove(viewsScrollPane);
			    itsFrame.getContentPane().add(tabbedPane,
							  BorderLayout.CENTER);
			}
			
			// Remember the current count of tabs
			count_tabs = tabbedPane.getTabCount();
			
			if (tabbedPane.isAncestorOf(viewsScrollPane)) {
			    tabbedPane.setSelectedComponent(viewsScrollPane);
			}
					// Switched back on only after all changes are done, so from now on only user
					// tab switches reach the project manager.
					tabbedPaneListener.setActive(true);
			
					itsFrame.getContentPane().validate();
					itsFrame.repaint();
		    }
		});
    }

	public void setUsedFileList(List<SeeMeURL> seeMeUrls) {
		// Removes the previous recent-file entries from the back, then adds one entry per URL
		// numbered from 1.
		for (int i = getMenu("menu.file").getItemCount() - 1; i >= 0; i--) {
			if ((getMenu("menu.file").getItem(i) != null)
					&& (getMenu("menu.file").getItem(i).getAction() instanceof OpenUsedModelAction)
					)
				getMenu("menu.file").remove(i);
		}

		// Platform.runLater runs its tasks in the order they were queued, so the clear happens
		// before the buttons added in the loop.
		Platform.runLater(() -> getMenuBox("usedModels").getChildren().clear());
		int i = 1;
		for (SeeMeURL seeMeUrl : seeMeUrls) {
			getMenu("menu.file").add(new OpenUsedModelAction(i++, seeMeUrl));
			Button btn = new Button();
			// setAll replaces the button's default style classes with the single "label-button"
			// class.
			btn.getStyleClass().setAll(Arrays.asList("label-button"));
			// Each button opens its own URL through the application controller when pressed.
			btn.setOnAction(event -> SeeMeContextFactory.getContext().getSeeMeController().openModel(seeMeUrl));
			btn.setText(seeMeUrl.getAbsolutePath());
			Platform.runLater(() -> getMenuBox("usedModels").getChildren().add(btn));
		}
	}

	/**
	 * An empty list leaves the box untouched. Otherwise, one button per URL is added, followed by
	 * a final button that restores the last session; the box keeps whatever it already held.
	 */
	public void setRecoverFileList(List<SeeMeURL> seeMeUrls) {
		if (seeMeUrls.isEmpty()) {
			return;
		} else {
			for (SeeMeURL seeMeUrl : seeMeUrls) {
				Button btn = new Button();
				btn.getStyleClass().setAll(Arrays.asList("label-button"));
				btn.setOnAction(event -> SeeMeContextFactory.getContext().getSeeMeController().openModel(seeMeUrl));
				btn.setText(seeMeUrl.getAbsolutePath());
				Platform.runLater(() -> getMenuBox("recoverModels").getChildren().add(btn));
			}
			Button btn = new Button();
			btn.getStyleClass().setAll(Arrays.asList("label-button"));
			btn.setOnAction(event -> SeeMeContextFactory.getContext().getIOController().restoreLastSession());
			btn.setText(SeeMeResourceGrabber.getText("action.RestoreSession.btn"));
			Platform.runLater(() -> getMenuBox("recoverModels").getChildren().add(btn));
		}
	}
	
    public void setBackupFileList() {
		// Backups are looked up in the seeme_backups folder under the autosave destination.
		File dir = new File(seeMeSettings.getAutosaveDestination()+"/seeme_backups");

		// Only regular files are listed. listFiles returns null when the folder is missing or
		// unreadable, and then the method does nothing.
		File[] directoryListing = dir.listFiles((java.io.FileFilter) FileFileFilter.FILE);
		if (directoryListing != null) {
			Platform.runLater(() -> getMenuBox("backupsModels").getChildren().clear());
			// Newest first, so the most recent backup heads the list.
			Arrays.sort(directoryListing, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
			for (File child : directoryListing) {
				// Only files ending in .som become buttons.
				if (child.getAbsolutePath().endsWith(".som")) {
					final SeeMeURL seeMeUrl = SeeMeURL.newInstance(child.getAbsolutePath(), "seeme.io.file.FileSystemRepository", child);
					Button btn = new Button();
					btn.getStyleClass().setAll(Arrays.asList("label-button"));
					btn.setOnAction(event -> SeeMeContextFactory.getContext().getSeeMeController().openModel(seeMeUrl));
					// Turning off mnemonic parsing shows underscores in file names as typed,
					// instead of treating them as mnemonic markers.
					btn.setMnemonicParsing(false);
					btn.setText(child.getName());
					Platform.runLater(() -> getMenuBox("backupsModels").getChildren().add(btn));
				}
			}
			// The filled box is wrapped in a scroll pane and shown as the content of
			// GUIFactory.backups.
			ScrollPane sp = new ScrollPane();
			sp.setContent(getMenuBox("backupsModels"));
			Platform.runLater(() -> GUIFactory.backups.setContent(sp));
		}
		
	}

    /**
     * Makes each toolbar's visibility follow its View-menu check item, then revalidates so the
     * layout closes or opens the space.
     */
    void toggleToolBars() {
				
		setToolBarVisible(getToolBar("toolbar.fileAndEdit"), 
				  fileAndEditToolBarItem);
		setToolBarVisible(getToolBar("toolbar.orientation"), 
				  orientationToolBarItem);
		setToolBarVisible(shrinkGUIManager.getShrinkToolbar(), 
				  shrinkToolBarItem);
		setToolBarVisible(shrinkGUIManager.getEditToolbar(), 
				  editToolBarItem);
		setToolBarVisible(getToolBar("toolbar.plugIn"), 
				  pluginsToolBarItem);
			
		itsFrame.getContentPane().revalidate();
    }

    private void setToolBarVisible(JToolBar toolbar, 
				   AbstractButton visible) {
        // A missing toolbar is logged with a stack trace and then skipped.
        if (toolbar == null) {
			LOGGER.warn("setToolBarVisible: toolbar = null", new Exception());
        } else {
            Window w = SwingUtilities.getWindowAncestor(toolbar);

            // A toolbar that has been dragged into its own window has an ancestor other than the
            // frame; that window is shown or hidden as well.
            if (w != null && w != itsFrame) {
                w.setVisible(visible.isSelected());
            }
            toolbar.setVisible(visible.isSelected());
        }
    }

    /**
     * Sets the GUI for replay: true hides the editing menus and tool bars,
     * false shows them again and selects the select tool.
     * @param status
     */
    public void setMessageRecorderReplayMode(boolean status) {
		// Tool codes are passed as raw shorts. The tool is set to 10 first, and then to 40 or back
		// to 10 depending on status.
		getController().setCurrentTool((short)10);
		JComponent[] c = { toolBarPanel, getMenu("menu.edit"),
		                   getMenu("menu.draw"), southPanel };
		for (JComponent component : c) {
		    // Entries that were never assigned are skipped.
		    if (component == null) continue;
		    component.setVisible(!status);
		    component.invalidate();
		}
		
		if (status) {
		    itsFrame.repaint();
		    replayModeActive = true;
		    getController().setCurrentTool((short)40);
		} else {
		    replayModeActive = false;
		    getController().setCurrentTool((short)10);
		    setFocus("action.Select");
		}
		itsFrame.getContentPane().validate();
		itsFrame.doLayout();
    }

    public void setFocus(String itsname) {
        // Resets the plug-in button to the look-and-feel background and clears the focus on the
        // previous action. It then remembers itsname as the new focused action and focuses it.
        Color unfocbutton_color = UIManager.getColor("Button.background");

		if (focussedPluginButton != null) {
		    focussedPluginButton.setBackground(unfocbutton_color);
		}
		
		if (lastAction != null) {
		    SeeMeActions.getSeeMeAction(lastAction).setFocus(false);
		}
		
		lastAction = itsname;
		SeeMeActions.getSeeMeAction(itsname).setFocus(true);
    }

    public void setFocusForPluginButton(JButton pluginButton) {
		// focus each button by setting the background color
        Color focc_b = SeeMeAction.FOCUS_COLOR;
        Color unfocbutton_color = UIManager.getColor("Button.background");
		
		if (focussedPluginButton != null) {
        	focussedPluginButton.setBackground(unfocbutton_color);
        }
		
		if (lastAction != null) {
		    SeeMeActions.getSeeMeAction(lastAction).setFocus(false);
		}
		
        focussedPluginButton = pluginButton;
        focussedPluginButton.setBackground(focc_b);
    }

    /**
     * Like setFocus, but it passes the multibutton lock through to the actions and leaves the
     * plug-in button untouched.
     */
    public void setFocusForMultibuttons(String itsname, boolean multibuttonlocked) {
		if (lastAction != null) {
		    SeeMeActions.getSeeMeAction(lastAction).
			setFocusWithMultibuttonLock(false, multibuttonlocked);
		}
		
		lastAction = itsname;
		SeeMeActions.getSeeMeAction(itsname).
		    setFocusWithMultibuttonLock(true, multibuttonlocked);
    }

    public Model getModel() {
        return itsModel;
    }

    public void setModel(Model model) {
        innerSetModel(model);
    }

    /**
     * Keeps the model and updates the window title to the resource "Title", a dash and the model
     * name.
     */
    private void innerSetModel(Model model) {
        itsModel = model;
        setWindowTitle(model.getName());
    }

    private void setWindowTitle(String name) {
        itsFrame.setTitle(SeeMeResourceGrabber.getText("Title")+" - "+name);
    }

    public void setZoom(double z) {
		// Clamps the zoom first: 8.0 becomes 6.0 and 0.05 becomes 0.1. The view and its
		// transformation then receive the clamped value.
		itsZoomFactor = Math.max(0.1, Math.min(6.0, z));
		
		getView().setZoom(getZoom());
		getView().getTransformation().setZoom(itsZoomFactor);
		
		// The zoom toolbar is a JavaFX control, so its display is updated on the JavaFX thread.
		Platform.runLater(() -> zoomToolBarManager.setDisplayedZoomFactor(itsZoomFactor));
    }

    public double getZoom() {
		return itsZoomFactor;
    }

    /**
     * Fits the whole model, or only the selection, into the viewport and centers the view on it.
     */
    public void setZoomToSelection(boolean wholeModel) {
    	
		Rectangle2D.Double docBounds;
	
		if (wholeModel)
	    	docBounds = getModel().getBounds();
		else
		    docBounds = getModel().getBoundsSelected();
		
		// When the bounds are empty, the Brainstorming plug-in proxy, if it can be obtained,
		// supplies the bounds instead.
		if (docBounds.isEmpty()) {
			testProxy();
			if (bsGuiPlugInProxy != null)
				docBounds = bsGuiPlugInProxy.getBrainBounds();
	    }
	    
	    // Pan View
	    double newZoom = getZoom();
	    boolean zoomDone = false;
		
	    if (getView() != null) {
	    	Dimension viewportSize = getView()
				.getScrollPane()
				.getViewport()
				.getExtentSize();
	    	
	    	// A negative viewport height means the view has not been laid out yet. The size is
	    	// then taken from the horizontal scroll bar's width and its y position minus 1.
	    	if (viewportSize.getHeight() < 0d) {
		    	// the view is not yet drawn
				viewportSize.setSize(
					getView().getScrollPane().getHorizontalScrollBar().getWidth(),
					getView().getScrollPane().getHorizontalScrollBar().getY() - 1
		    	);
	    	}
			
			// Zoom is the smaller of the width and height ratios, minus a 0.05 margin. A viewport
			// of 800x600 and bounds of 400x200 give min(2.0, 3.0) = 2.0, then 1.95. A bounds
			// height of 0 gives an infinite height ratio, so the width ratio wins.
			if ( (docBounds!=null) && (docBounds.getWidth() != 0d) ) {
	    		newZoom = Math.min(viewportSize.getWidth() / docBounds.width, 
			    	viewportSize.getHeight() / docBounds.height);
	    		newZoom -= 0.05;
	    		if (newZoom > 6.0) {
					newZoom = 6.0;
	    		}
	    		setZoom(newZoom);
	    		zoomDone = true;
				getView().setViewCenter(
			    	new Point2D.Double(
				    	docBounds.getX() + docBounds.getWidth() / 2d, 
				    	docBounds.getY() + docBounds.getHeight() / 2d)
					);
			}
	    }
	    // Without a view or usable bounds, the current zoom is applied again.
	    if (!zoomDone) {
	    	setZoom(newZoom);
	    }
	    getModel().repaint();
	}

    /**
     * Same fitting as the overload above, but for given bounds and without the 0.05 margin. Only
     * setZoom's clamp limits the result.
     */
    public void setZoomToSelection(Rectangle2D.Double docBounds) {
	    double newZoom = getZoom();
	    boolean zoomDone = false;
		
	    if (getView() != null) {
	    	Dimension viewportSize = getView()
				.getScrollPane()
				.getViewport()
				.getExtentSize();
			
			if ( (docBounds!=null) && (docBounds.getWidth() != 0d) ) {
	    		newZoom = Math.min(viewportSize.getWidth() / docBounds.width,
	    		viewportSize.getHeight() / docBounds.height);
	    		
				setZoom(newZoom);
				zoomDone = true;
				
				getView().setViewCenter(
					new Point2D.Double(
					docBounds.getX() + docBounds.getWidth() / 2d, 
					docBounds.getY() + docBounds.getHeight() / 2d)
				);
	    	}
	    }
	    
	    if (!zoomDone) {
	    	setZoom(newZoom);
	    }
	    
	    setZoom(newZoom);
	    getModel().repaint();
	}

    /**
     * Computes the fitting zoom without applying it. It caps the zoom at 6.0 but has no lower
     * bound, so a 100 px viewport and 2000 px bounds give 0.05, which setZoom would raise to 0.1.
     */
    public double calcZoomToSelection(Rectangle2D.Double docBounds) {
	    double newZoom = getZoom();
		
	    if (getView() != null) {
	    	Dimension viewportSize = getView()
			.getScrollPane()
			.getViewport()
			.getExtentSize();
			
			if ((docBounds != null) && (docBounds.getWidth() != 0d)) {
				newZoom = Math.min(viewportSize.getWidth() / docBounds.width, 
				viewportSize.getHeight() / docBounds.height);
	    		if (newZoom > 6.0) {
					newZoom = 6.0;
				}
			}
	    }
	    return newZoom;
	}

    /**
     * Returns the center of docBounds; for x 10, y 20, width 100 and height 50 this is (60, 45).
     * docBounds must not be null, because it is read for that result.
     */
    public Point2D.Double calcZoomToSelection2(Rectangle2D.Double docBounds) {
	    double newZoom = getZoom();
		
		if (getView() != null) {
			Dimension viewportSize = getView()
			.getScrollPane()
			.getViewport()
			.getExtentSize();
			
			if ( (docBounds!=null) && (docBounds.getWidth() != 0d) ) {
			    newZoom = Math.min(viewportSize.getWidth() / docBounds.width,
			    viewportSize.getHeight() / docBounds.height);
			    if (newZoom > 6.0) {
						newZoom = 6.0;
			    }
			}
	    }
		return new Point2D.Double(
			docBounds.getX() + docBounds.getWidth() / 2d, 
			docBounds.getY() + docBounds.getHeight() / 2d);
    }

    /**
     * Places the given toolbar directly under the ribbon, in the south slot of the north panel.
     */
    public void setSmallRecorderToolbar(JToolBar smrtb) {
		northPanel.add(smrtb, BorderLayout.SOUTH);
    }

    /**
     * presentationModeOn makes setTabbedPane ignore updates until stopSimulatePresentationMode
     * runs. The ribbon, inspector and scroll bars are hidden, and the tab strip is replaced by a
     * UI with zero tab-area height, keeping the old UI for restoring.
     */
    public void startSimulatePresentationMode(boolean moveModel) {
		presentationModeOn = true;
		inspectorPanel.setVisible(false);
		fxPanel.setVisible(false);
		getView().getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		getView().getScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		tabbedPaneUI = tabbedPane.getUI();
		tabbedPane.setUI(new BasicTabbedPaneUI() {
		@Override
			protected int calculateTabAreaHeight(int tab_placement,
					int run_count,
					int max_tab_height) {
				return 0;
			}
		});
		// A frame's decoration can only be changed while it is not displayable, so it is disposed
		// before setUndecorated and shown again afterwards.
		getFrame().dispose();
		getFrame().setUndecorated(true);
		windowState = getExtendedState();
		windowBounds = getBounds();
		getFrame().setVisible(true);
    }

    public void stopSimulatePresentationMode(boolean moveModel) {
		// Puts back the saved tab UI before re-enabling tab updates. Both scroll bars are set to
		// always show.
		tabbedPane.setUI(tabbedPaneUI);
		presentationModeOn = false;
		fxPanel.setVisible(true);
		getView().getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		getView().getScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		getFrame().dispose();
		getFrame().setUndecorated(false);
		getFrame().setVisible(true);
		inspectorPanel.setVisible(true);
		// The saved extended state is restored before the saved bounds.
		setExtendedState(windowState);
		setBounds(windowBounds);
    }

    /**
     * Switches to the select tool, hides the shrinker toggle and every component of the edit
     * toolbar, disables Hide, and then lets the shrink manager refresh its edit checkbox.
     */
    public void setManualElementEdit() {
    	getController().setCurrentTool((short)10);
    	setFocus("action.Select");
	    shrinkGUIManager.getJtbShrinkerActive().setVisible(false);
	    for (int i=0;i<=shrinkGUIManager.getEditToolbar().getComponentCount()-1;i++) {
		shrinkGUIManager.getEditToolbar().getComponentAtIndex(i).setVisible(false);
	    }
	    SeeMeActions.getSeeMeAction("action.Hide").setEnabled(false);
	    shrinkGUIManager.updateEditCheckbox();
   }
    public void updateShrinkerButtons () {
	shrinkGUIManager.updateShrinkerButtons();
    }
    
	public void setSeeMeController(SeeMeController seeMeController) {
		this.seeMeController = seeMeController;
	}
	
	public void setView(MainView view) {
		this.view = view;
	}

	public void setSeeMeProjectManager(SeeMeProjectManager seeMeProjectManager) {
		this.seeMeProjectManager = seeMeProjectManager;
	}

	public void setSeeMeSettings(SeeMeSettings seeMeSettings) {
		this.seeMeSettings = seeMeSettings;
	}
	
	public void setController(Controller controller) {
		this.controller = controller;
	}

	public void setZoomToolBarManager(ZoomToolBarManager zoomToolBarManager) {
		this.zoomToolBarManager = zoomToolBarManager;
	}

	public void setShrinkGUIManager(ShrinkGUIManager shrinkGUIManager) {
		this.shrinkGUIManager = shrinkGUIManager;
	}

	public void setGridToolBarManager(GridToolBarManager gridToolBarManager) {
		this.gridToolBarManager = gridToolBarManager;
	}
	
	/**
	 * Runs once the system has started. It applies the settings that need finished GUI parts, such
	 * as the ribbon check boxes, the grid, the resize knob size and the auto-size check box, and
	 * then syncs the contextual buttons with the current selection.
	 */
	public void afterStarted() {
		GUIFactory.initRibbonCheckboxes();
		GridToolBarManager.initGridFromSettings();
		GeometricRectangle.RESIZE_KNOB_SIZE = SeeMeContextFactory.getContext().getSeeMeSettings().getResizeKnobSize();
		TextPrefRibbon.autoSize.setSelected(SeeMeContextFactory.getContext().getSeeMeSettings().getAutoSizeOnCreate());
		refreshCotextualButtons();
	}
	
	public void beforeExit() {
		// Stores the window's position, size and extended state under the "Frame" node of the base
		// preferences. When the frame is maximized, getStoredBounds supplies the recorded bounds.
		SettingsStore framePrefs = seeMeSettings.getBasePrefs().node(
                "Frame");

            Rectangle bounds = getStoredBounds();

            framePrefs.putInt("StartX", bounds.x);
            framePrefs.putInt("StartY", bounds.y);
            framePrefs.putInt("DimHeight", bounds.height);
            framePrefs.putInt("DimWidth", bounds.width);

            framePrefs.putInt("extendedState", itsFrame.getExtendedState());
	}
	
	private void applySettings() {
		// The default screen size is passed to the width and height getters of the settings.
		Dimension dim = GUIHelper.getDefaultScreenDimension();
		itsFrame.setBounds(
			seeMeSettings.getStartX(),
			seeMeSettings.getStartY(),
			seeMeSettings.getDimWidth(dim.width),
			seeMeSettings.getDimHeight(dim.height));
		// The saved extended state is applied only if the toolkit supports it.
		if (Toolkit.getDefaultToolkit()
			.isFrameStateSupported(
				seeMeSettings.getExtendedState()))
			{
				itsFrame.setExtendedState(
					seeMeSettings.getExtendedState());
			}
	}
    
	private Canvas getView() {
		return view;
	}
            
	private Controller getController() {
		return controller;
	}

	public void setInspectorPanel(InspectorPanel inspectorPanel) {
		this.inspectorPanel = inspectorPanel;
    }

    /**
     * Logs every key code pressed while the frame has focus. Key code 2 disposes the frame.
     */
    public void init2() {
        addKeyListener(new KeyAdapter() {    
            public void keyPressed(KeyEvent e) {
                LOGGER.info("KEY: " + e.getKeyCode());
                if (e.getKeyCode() == 2) {
                    dispose();
                }
            }
        });
    }
    
	public static TabPane getModelMenu() {
		return modelMenu;
	}
	
    /**
     * Creates a VBox with 5 px spacing, the "sub-pane" style class and 10 px padding at left and
     * right, and registers it by name. A second call with the same name replaces the earlier
     * mapping.
     */
    public static VBox addMenuBox(String name) {
    	VBox vBox = new VBox(5.0);
    	vBox.getStyleClass().setAll("sub-pane");
    	vBox.setPadding(new javafx.geometry.Insets(0.0, 10d, 0.0, 10d));
    	modelMenuVBoxes.put(name, vBox);
		return vBox;
	}
    
    /**
     * Returns null for names that addMenuBox never registered. The file-list setters call
     * getChildren on the result, so their boxes must be registered before those setters run.
     */
    public static VBox getMenuBox (String name) {
    	return modelMenuVBoxes.get(name);
    }
    
    /**
     * Builds a fresh root and scene around the existing ribbon on the JavaFX thread. Adding the
     * ribbon to the new root takes it out of the old one, because a node has only one parent.
     */
    public static void repaintRibbon () {
        Platform.runLater(() -> {
			root = new BorderPane();
			root.setCenter(ribbon);
			scene = new Scene(root);
			fxPanel.setScene(scene);
        });
    }
    
	public static JFXPanel getFXPanel() {
		return fxPanel;
	}
	
	public static JFXPanel getSouthFXPanel() {
		return fxSouthPanel;
	}
	
	public JTabbedPane getTabbedPane() { return tabbedPane; }
	
    /**
     * Looks up the Brainstorming plug-in proxy lazily. A failed lookup leaves the field null and
     * is retried on the next call.
     */
    private void testProxy() {
        if(bsGuiPlugInProxy == null) {
            try {
                bsGuiPlugInProxy = (plugins_Brainstorming) SeeMeContextFactory.
                    getContext().getPlugInManager().getPlugInProxy(
                        plugins_Brainstorming.class);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Base for GUI perspectives; enables or disables the editing actions.
     */
    public abstract class Perspective {
		public void init() {}
	
		public void activate() {}
	
		public void deactivate() {}
	
		public final void setActive(boolean active) {
			if (active) {
				activate();
			} else {
				deactivate();
			}
		}
	
		/**
		 * Enables or disables, as one group, the drawing tools, the clipboard, undo and redo, and
		 * New and Open.
		 */
		protected void setActionEnabledForPresAndReplay(boolean enabled) {
			SeeMeActions.getSeeMeAction("action.Divider").setEnabled(
				enabled);
			SeeMeActions.getSeeMeAction("action.DividerArea").setEnabled(
				enabled);
			SeeMeActions.getSeeMeAction("action.DividerSwim").setEnabled(
				enabled);
			SeeMeActions.getSeeMeAction("action.Select").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Role").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Entity").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Activity").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Relation").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Mousehole").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Modifier").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.EntiOnRel").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Cut").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Copy").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Paste").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Duplicate").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.UnDo").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.ReDo").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.New").setEnabled(enabled);
			SeeMeActions.getSeeMeAction("action.Open").setEnabled(enabled);
	    }
	}

	/**
	 * Adds no behavior of its own to Perspective.
	 */
	public class EditPerspective extends Perspective {
		public EditPerspective() {
			super();
	    }
	}
	
	public class ReplayPerspective extends Perspective {
		public ReplayPerspective() {
			super();
	    }
	}
	
	
    /**
     * Makes the model of the selected tab the project's current model. Each selection change does
     * this while the listener is active.
     */
    class TabbedPaneListener implements ChangeListener {
		boolean active = true;
		public void setActive(boolean a) {
			active = a;
		}
		
		public void stateChanged(ChangeEvent e) {
			if (!active) {
			    return;
			}
			// An index of -1 means no tab is selected, for example after removeAll.
			if (tabbedPane.getSelectedIndex() != -1) {
	    		// The model is read from the tab's TabComponent rather than from the tab's
	    		// content, which for models other than the current one is only a placeholder.
	    		TabComponent x = (TabComponent) tabbedPane.getTabComponentAt(
	    			tabbedPane.getSelectedIndex());
	    		
	    		SeeMeModel model = x.getSeeMeModel();
	    		
	    		seeMeProjectManager.
					setCurrentSeeMeModel(model);
			}
	    }
	}
	
	/**
	 * Called through the FocusTracer wrapper. It keeps the contextual buttons and the contextual
	 * tab in step with the selection.
	 */
	private class OnFocusChanges implements FocusTracer.TracingModelChangeListener {
		public void modelChanged(ModelEvent event) {
			refreshCotextualButtons();
			toggleContextualRibbonTab();
		}
	}
	
    private class FrameUIAdjustments_on_FocusChanges
	    implements ModelFocusListener
	{
		/**
		 * Takes over the newly focused model: the frame, title and controller receive it, and the
		 * controller's action is set to 3. The view is then restored from the stored view center
		 * and zoom, and the grid from the stored grid settings.
		 */
		public void modelFocused(SeeMeModel next) {
			innerSetModel(next.getModel());
			getController().setModel(next.getModel());
			getController().setCurrentAction((short) 3);
			
			if (next.getViewCenter()!=null) {
			    getView().setViewCenter(
			    	next.getViewCenter());
			}
			// A stored zoom of -1 is skipped, leaving the current zoom in place.
			if (next.getZoom()!=-1) {
			    getView().setZoom(
			    	next.getZoom());
			    setZoom(next.getZoom());
			}

			getController().getGridController().setGridActive(
				next.isGridActive());
			getController().getGridController().setGrid(next.getGrid());
			
		    GridToolBarManager.setEnabled(next.isGridActive());
	    }
		
		public void modelReplaced(
			SeeMeModel cme, IModel prev, boolean focussed)
	    {
			// A replaced model is taken over only if it is the focused one.
			if (focussed) {
			    innerSetModel(cme.getModel());
			    getController().setModel(itsModel);
			    getController().setCurrentAction((short) 3);
			}
	    }
	}
    
    /**
     * Moves the frame while the mouse is dragged and forwards clicks, presses and releases to the
     * component under the pointer.
     */
    private class SeeMeFrameMover implements MouseListener, MouseMotionListener {
        Point initialClick;

        public void mouseDragged(MouseEvent e) {
        	int thisX = itsFrame.getLocation().x;
        	int thisY = itsFrame.getLocation().y;

        	// The thisX and thisY terms cancel, so the offset is the pointer's travel since the
        	// press. Pressed at (50, 10) and dragged to (70, 15), the frame moves by (20, 5).
        	int xMoved = (thisX + e.getX()) - (thisX + initialClick.x);
        	int yMoved = (thisY + e.getY()) - (thisY + initialClick.y);

        	int X = thisX + xMoved;
        	int Y = thisY + yMoved;
        	itsFrame.setLocation(X, Y);
        }
        public void mouseMoved(MouseEvent e) {}

        public void mouseClicked(MouseEvent e) { dispatchEvent(e);}
        public void mousePressed(MouseEvent e) {
            // The press point is recorded before forwarding, because mouseDragged measures from
            // it.
            initialClick = e.getPoint();
            dispatchEvent(e);
        }
        public void mouseReleased(MouseEvent e) { dispatchEvent(e);}
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}

        // forwards a glass pane mouse event to the component below it
        private void dispatchEvent(MouseEvent e) {
            Point glassPanePoint = e.getPoint();
            Container container = itsFrame.getContentPane();
            // The point is converted to content-pane coordinates to find the deepest component
            // there, and then to that component's own coordinates for the new event. If no
            // component lies there, the event is dropped.
            Point containerPoint = SwingUtilities.convertPoint(
                glassPane, glassPanePoint, container);
            Component component = SwingUtilities.getDeepestComponentAt(
                container, (int) containerPoint.x, (int) containerPoint.y);
            if (component != null) {
                Point componentPoint = SwingUtilities.convertPoint(
                    glassPane, glassPanePoint, component);
                component.dispatchEvent(new MouseEvent(component,
                    e.getID(),
                    e.getWhen(),
                    e.getModifiers(),
                    (int) componentPoint.x,
                    (int) componentPoint.y,
                    e.getClickCount(),
                    e.isPopupTrigger()));
            }
        }
    }




}
