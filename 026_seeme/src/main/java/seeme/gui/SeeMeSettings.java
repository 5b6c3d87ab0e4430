/*
 * Stores editor preferences as typed get/put pairs over an injected hierarchical settings store,
 * and each getter supplies a compile-time default when its key is absent. Keys sit either on the
 * root node or on named child nodes (Export, Canvas, Divider, Print, Frame, Profiles, and a
 * plug-in list node), so a key name such as WatermarkWML can exist separately under two nodes.
 * init must run after the store is injected. On an empty, never-imported store it replays a legacy
 * binary settings file through the same setters, marks the import done, then applies the stored
 * locale. Some setters silently reject out-of-range values, and the autosave setters also start,
 * stop or restart the project manager's timer.
 */
package seeme.gui;

import java.awt.Color;
import java.awt.Frame;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Resource;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.gui.prefs.SeeMeLocaleApplier;
import seeme.model.ctx.IModelSettings;
import seeme.system.SeeMeContextFactory;
import seeme.system.settings.SettingsStore;

/**
 * The class is used to save preferences in a settings store.
 */
public class SeeMeSettings implements IModelSettings {

    /**
     * Used for import warnings and, when debug logging is enabled, for a full dump of the store at
     * the end of init.
     */
    private static final Logger LOGGER = Logger.getLogger(SeeMeSettings.class);

    /**
     * Filled in the static block with German first and English second; the list itself stays
     * modifiable.
     */
    public static final List<Locale> AVAILABLE_LANGUAGES = new ArrayList<>();

    public final static boolean DEFAULT_relationBridgeActive = true;

    public final static boolean DEFAULT_radialMenuOn = true;

    public final static boolean DEFAULT_radialMenuRightClick = false;

    /**
     * Assigned in the static block from the file system view's default directory, so its value
     * depends on the platform and the user running the JVM.
     */
    public final static String DEFAULT_workingDir;

    /**
     * Held as a fully qualified class name in text form; this class only stores and returns the
     * string.
     */
    public final static String DEFAULT_workingRepository = "seeme.io.file.FileSystemRepository";

    /**
     * Child node whose PlugIn array lists the activated plug-ins; whether this node exists decides
     * if getActivatedPlugIns reads stored names or seeds the defaults.
     */
    public static final String NODE_LOADABLE_PLUGINS = "LoadablePlugins";

    //  the following nodes are only used to import settings from the old
    //  settings file

    public static final String NODE_OVERVIEW_PROFILES = "OverviewProfiles";
    /**
     * Besides the legacy import, this node also holds the currentProfile key used by
     * getCurrentProfile and setCurrentProfile.
     */
    public static final String NODE_PRINT_PROFILES = "PrintProfiles";
    public static final String NODE_EXPORT_PROFILES = "ExportProfiles";
    public static final String NODE_VIEW_PROFILES = "ViewProfiles";

    public final static boolean DEFAULT_optionErrorCheck = false;

    public final static boolean DEFAULT_optionResizeCheck = false;

    public final static String DEFAULT_BS_EXTERNAL_SERVER_URL = "http://brainstorming.example/brainstorming-ws";

    public static final String DEFAULT_BS_EXTERNAL_SERVER_BROWSER_URL = "http://brainstorming.example/brainstorming";

    public final static int DEFAULT_startX = 10;

    public final static int DEFAULT_startY = 10;

    public final static boolean DEFAULT_antialiasing = true;

    public final static int DEFAULT_shrinkLevel = 2;

    public final static int DEFAULT_editMode = 0;

    /**
     * Set to German in the static block; getLocale uses it both when no locale key is stored and
     * as the fallback passed to the parser.
     */
    public final static Locale DEFAULT_locale;

    public final static Color DEFAULT_dividerColor;

    public final static Color DEFAULT_dividerAreaColor;

    public final static Color DEFAULT_dividerSwimColor;

    public final static Color DEFAULT_dividerTextColor;

    public final static Color DEFAULT_dividerAreaTextColor;

    public final static Color DEFAULT_dividerSwimTextColor;

    public final static boolean DEFAULT_gridOn = false;

    public final static int DEFAULT_gridSize = 10;

    public final static Color DEFAULT_edgeColor = Color.red;

    public final static Color DEFAULT_selectionOutlineColor = Color.black;

    public final static float DEFAULT_selectionOutlineThickness = 5.0f;

    public final static int DEFAULT_dividerThickness = 4;

    public final static int DEFAULT_dividerAreaThickness = 4;

    public final static int DEFAULT_dividerSwimThickness = 4;

    public final static int DEFAULT_dividerType = 0;

    public final static int DEFAULT_dividerAreaType = 0;

    public final static int DEFAULT_dividerSwimType = 0;

    /**
     * The same default of 192 applies to all three divider kinds, and the divider setters store
     * whatever int they receive without a range check.
     */
    public final static int DEFAULT_dividerTransparency = 192;

    public final static int DEFAULT_dividerAreaTransparency = 192;

    public final static int DEFAULT_dividerSwimTransparency = 192;

    public final static int DEFAULT_dividerTextSize = 14;

    public final static int DEFAULT_dividerAreaTextSize = 14;

    public final static int DEFAULT_dividerSwimTextSize = 14;

    public final static Color DEFAULT_dividerAreaFillColor;

    public final static boolean DEFAULT_dividerTextPosHLeft = true;

    public final static boolean DEFAULT_dividerTextPosVTop = true;

    public final static boolean DEFAULT_overviewVisible = false;

    public final static boolean DEFAULT_fileAndEditToolBarItem = true;

    public final static boolean DEFAULT_orientationToolBarItem = true;

    public final static boolean DEFAULT_gridToolBarItem = true;

    public final static boolean DEFAULT_zoomToolBarItem = true;

    public final static boolean DEFAULT_plugInsToolBarItem = true;

    public final static boolean DEFAULT_drawingComments = true;

    /**
     * An empty string means no print profile has been chosen.
     */
    public final static String DEFAULT_currentProfile = "";

    /**
     * Returned as written by getUserName when no name is stored; nothing in this class substitutes
     * the placeholder.
     */
    public final static String DEFAULT_userName = "${user.name}";

    public final static int DEFAULT_transparencygrade = 100;

    // Default tolerance for matching of patterns

    public final static int DEFAULT_PRThreshold = 70;

    /**
     * setGestureTrackerHitRadius accepts only 0 to 100 inclusive, so this default of 20 lies well
     * inside that range.
     */
    public final static int DEFAULT_hitRadius = 20;

    // Default values of print dialog

    public final static boolean DEFAULT_print_center = true;

    public final static boolean DEFAULT_print_cutlines = false;

    public final static boolean DEFAULT_print_date = false;

    public final static boolean DEFAULT_print_filename = false;

    public final static boolean DEFAULT_print_modelborder = false;

    public final static boolean DEFAULT_print_numbers = false;

    public final static String DEFAULT_browserLocation = "";

    /**
     * getCurrentLAFID returns this text when nothing is stored; only an explicitly stored empty
     * string becomes null.
     */
    public final static String DEFAULT_currentLAFID = "default";

    public final static String DEFAULT_lastDestinationDialogLocation = "";

    public final static String DEFAULT_lastApplicationDialogLocation = "";

    public static final String DEFAULT_gestureNetworkFileLocation = "";

    public static final boolean DEFAULT_printWatermarkEnabled = true;

    public static final String DEFAULT_printWatermarkWML = "mapped:print";

    public static final float DEFAULT_printWatermarkTransparency = 0.7f;

    public static final String DEFAULT_exportWatermarkWML = "mapped:export";

    public static final float DEFAULT_exportWatermarkTransparency = 0.7f;

    public static final boolean DEFAULT_exportWatermarkEnabled = true;

    public static final boolean DEFAULT_optionShrinkerActive = false;

    public static final boolean DEFAULT_optionNoUndoStepsDuringPresentationMode = false;

    public static final boolean DEFAULT_optionGesturesInPresentationMode = false;

    public static final boolean DEFAULT_optionUseModLabRelationTracker = false;

    public static final boolean DEFAULT_optionActivateScribbleTools = true;

    public static final boolean DEFAULT_optionActivateSmartButtons = false;

    public static final boolean DEFAULT_optionActivateMouseFilter = false;

    public static final int DEFAULT_smartButtonDeactivationDelay = 4;

    public static final boolean DEFAULT_optionUseBounceFreeKlicking = false;

    public static final boolean DEFAULT_optionBounceFreeKlickingMPressedLocksMReleased = false;

    public static final int DEFAULT_optionBounceFreeLockTimeMillis = 200;

    public static final int DEFAULT_optionMoveTreshold = 0;

    /**
     * Frame extended-state bit mask; MAXIMIZED_BOTH starts the window maximized both horizontally
     * and vertically.
     */
    public static final int DEFAULT_frameExtendedState = Frame.MAXIMIZED_BOTH;

    public static final int DEFAULT_ResizeKnobSize = 10;

    public final static boolean DEFAULT_Semantic_Tracker = false;

    public final static boolean DEFAULT_autoSizeOnCreate = false;

    public final static boolean DEFAULT_ApplyToNewModels = false;

    /**
     * setAnimationDuration keeps only values above 500 and up to 5000, so this default of 1000 is
     * within the accepted range.
     */
    public final static int DEFAULT_AnimationDuration = 1000;

    public final static boolean DEFAULT_USE_DECASTLEJAU = false;

    public final static int DEFAULT_UNDO_STEPS = 15;

    public final static int DEFAULT_AUTOSAVES = 5;

    public final static boolean DEFAULT_AUTOSAVESTATE = true;

    /**
     * Evaluated once at class load from the file system view, like the working directory default.
     */
    public final static String DEFAULT_AUTOSAVE_DESTINATION = FileSystemView.getFileSystemView().getDefaultDirectory().getPath();

    /**
     * Built by appending a fixed folder name to the parent of the home directory, as reported when
     * the class loads.
     */
    public final static String DEFAULT_ERROR_DESTINATION = (FileSystemView.getFileSystemView().getHomeDirectory().getParent() + "/.seeme");

    public final static boolean DEFAULT_SHUTDOWN_DONE = true;

    /**
     * Wrapped as unmodifiable in the static block; getActivatedPlugIns copies it into a fresh
     * HashSet before storing or returning it, so callers never get this instance.
     */
    public final static Set<String> DEFAULT_activatedPlugIns;

    static {
        // Runs once when the class is first loaded, filling the language list and the defaults
        // that need a constructor call or a platform lookup.
        AVAILABLE_LANGUAGES.add(Locale.GERMAN);
        AVAILABLE_LANGUAGES.add(Locale.ENGLISH);
        DEFAULT_workingDir = FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath();
        DEFAULT_locale = Locale.GERMAN;
        DEFAULT_dividerColor = new Color(192, 192, 192);
        DEFAULT_dividerAreaColor = new Color(192, 192, 192);
        DEFAULT_dividerSwimColor = new Color(192, 192, 192);
        DEFAULT_dividerTextColor = new Color(64, 64, 64);
        DEFAULT_dividerAreaTextColor = new Color(64, 64, 64);
        DEFAULT_dividerSwimTextColor = new Color(64, 64, 64);
        DEFAULT_dividerAreaFillColor = new Color(208, 208, 208);

        // The names pass through a HashSet, so a repeated name would collapse into one entry and
        // the listed order is not kept.
        DEFAULT_activatedPlugIns = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(new String[]{"plugins.Broom",
                "plugins.SmartButtons", "plugins.CommentExtension", "plugins.GeneralHelp", "plugins.ImageProfileSupport",
                "plugins.Indication", "plugins.QuickFormat", "plugins.QuickSearch", "plugins.ThrowableSink",
                "plugins.VectorIO", "plugins.CMEAttic", "plugins.StandardProfiles", "plugins.SystemIO",
                "plugins.Animation", "plugins.PrintProfiles", "plugins.SnapToGrid", "plugins.TypeConverter",
                "plugins.SOM", "plugins.library.EpsGraphics_1_0_0", "plugins.Brainstorming2ExternalServer",
                "plugins.Brainstorming2GUI", "plugins.Brainstorming2Commons", "plugins.Rating", "plugins.STWTSupport", "plugins.PublishToWeb"})));

    }

    /**
     * Injected through the resource annotation. Every accessor goes through getBasePrefs, so any
     * call made before injection, including init, finds a null store.
     */
    @Resource
    private SettingsStore itsSettingsStore;

    /**
     * Root node of the preferences. The private helpers below ask the store for their child node
     * on every call rather than caching it.
     */
    public SettingsStore getBasePrefs() {
        return itsSettingsStore;
    }

    /**
     * Each key belongs to one fixed child node; moving a key to another node would hide values
     * stored earlier from its getter.
     */
    private SettingsStore _getExportPrefs() {
        return getBasePrefs().node("Export");
    }

    private SettingsStore _getCanvasPrefs() {
        return getBasePrefs().node("Canvas");
    }

    private SettingsStore _getDividerPrefs() {
        return getBasePrefs().node("Divider");
    }

    private SettingsStore _getPrintPrefs() {
        return getBasePrefs().node("Print");
    }

    private SettingsStore _getFramePrefs() {
        return getBasePrefs().node("Frame");
    }

    private SettingsStore _getProfilesPrefs() {
        return getBasePrefs().node("Profiles");
    }


    public void setSemanticTrackerOn(boolean semantic) {
        getBasePrefs().putBoolean("isSemanticTracker", semantic);
    }

    /**
     * Kept on the root node, not under Canvas, and off by default.
     */
    public boolean isSemanticTrackerOn() {
        return getBasePrefs().getBoolean("isSemanticTracker", DEFAULT_Semantic_Tracker);
    }

    /**
     * Print dialog flags live under the Print child node; the legacy import writes all six through
     * these setters in a fixed order.
     */
    public boolean isPrintCenter() {
        return _getPrintPrefs().getBoolean("isPrintCenter", DEFAULT_print_center);
    }

    public void setPrintCenter(boolean print_center) {
        _getPrintPrefs().putBoolean("isPrintCenter", print_center);
    }

    public boolean isPrintCutlines() {
        return _getPrintPrefs().getBoolean("isPrintCutlines", DEFAULT_print_cutlines);
    }

    public void setPrintCutlines(boolean print_cutlines) {
        _getPrintPrefs().putBoolean("isPrintCutlines", print_cutlines);
    }

    public boolean isPrintDate() {
        return _getPrintPrefs().getBoolean("isPrintDate", DEFAULT_print_date);
    }

    public void setPrintDate(boolean print_date) {
        _getPrintPrefs().putBoolean("isPrintDate", print_date);
    }

    public boolean isPrintFilename() {
        return _getPrintPrefs().getBoolean("isPrintFilename", DEFAULT_print_filename);
    }

    public void setPrintFilename(boolean print_filename) {
        _getPrintPrefs().putBoolean("isPrintFilename", print_filename);
    }

    /**
     * @return the name of the print profile chosen, empty if none
     */
    public String getCurrentProfile() {
        // Kept in the PrintProfiles node below Profiles, the same node where the legacy import
        // stores Profile0, Profile1 and so on.
        return _getProfilesPrefs().node(NODE_PRINT_PROFILES).get("currentProfile", DEFAULT_currentProfile);
    }

    public void setCurrentProfile(String aName) {
        _getProfilesPrefs().node(NODE_PRINT_PROFILES).put("currentProfile", aName);
    }

    public boolean isPrintModelborder() {
        return _getPrintPrefs().getBoolean("isPrintModelborder", DEFAULT_print_modelborder);
    }

    public void setPrintModelborder(boolean print_modelborder) {
        _getPrintPrefs().putBoolean("isPrintModelborder", print_modelborder);
    }

    public boolean isPrintNumbers() {
        return _getPrintPrefs().getBoolean("isPrintNumbers", DEFAULT_print_numbers);
    }

    public void setPrintNumbers(boolean print_numbers) {
        _getPrintPrefs().putBoolean("isPrintNumbers", print_numbers);
    }

    /**
     * Liefert die letzte Hoehe des Appplikations Fensters.
     *
     * @param def default wert.
     * @return erg wert.
     */
    public int getDimHeight(int def) {
        // The caller supplies the fallback instead of a class constant, so on a first start the
        // frame code's own value is used.
        return _getFramePrefs().getInt("DimHeight", def);
    }

    /**
     * Private: in this class only the legacy import writes the window size and position.
     */
    private void setDimHeight(int dimHeight) {
        _getFramePrefs().putInt("DimHeight", dimHeight);
    }

    /**
     * Liefert die letzte Breite des Anwendungs Fensters.
     *
     * @param def default wert.
     * @return erg wert.
     */
    public int getDimWidth(int def) {
        return _getFramePrefs().getInt("DimWidth", def);
    }

    private void setDimWidth(int dimWidth) {
        _getFramePrefs().putInt("DimWidth", dimWidth);
    }

    /**
     * Liefert die x-Position des Anwendungs Fensters.
     *
     * @return erg wert.
     */
    public int getStartX() {
        // Falls back to 10 when no position is stored under the Frame node.
        return _getFramePrefs().getInt("StartX", DEFAULT_startX);
    }

    private void setStartX(int startX) {
        _getFramePrefs().putInt("StartX", startX);
    }

    /**
     * Liefert die y-Position des Anwendungs Fensters.
     *
     * @return erg wert.
     */
    public int getStartY() {
        return _getFramePrefs().getInt("StartY", DEFAULT_startY);
    }

    private void setStartY(int startY) {
        _getFramePrefs().putInt("StartY", startY);
    }

    public boolean isOverviewVisible() {
        return _getFramePrefs().getBoolean("isOverviewVisible", DEFAULT_overviewVisible);
    }

    public void setOverviewVisible(boolean overviewVisible) {
        _getFramePrefs().putBoolean("isOverviewVisible", overviewVisible);
    }

    /**
     * The toolbar flags have getters only; in this class the legacy import writes four of them,
     * directly on the Frame node.
     */
    public boolean isOrientationToolBarVisible() {
        return _getFramePrefs().getBoolean("isOrientationToolBarVisible", DEFAULT_orientationToolBarItem);
    }

    public boolean isZoomToolBarVisible() {
        return _getFramePrefs().getBoolean("isZoomToolBarVisible", DEFAULT_zoomToolBarItem);
    }

    public boolean isFileAndEditToolBarVisible() {
        return _getFramePrefs().getBoolean("isFileAndEditToolBarVisible", DEFAULT_fileAndEditToolBarItem);
    }

    public boolean isGridToolBarVisible() {
        return _getFramePrefs().getBoolean("isGridToolBarVisible", DEFAULT_gridToolBarItem);
    }

    /**
     * The legacy import does not write this key, so after an import this still returns the default
     * true.
     */
    public boolean isPlugInsToolBarVisible() {
        return _getFramePrefs().getBoolean("isPlugInsToolBarVisible", DEFAULT_plugInsToolBarItem);
    }

    /**
     * Returns true, if the user decided to make an error check.
     *
     * @return erg wert.
     */
    public boolean isOptionErrorCheck() {
        // Root-level key ErrorCheck; the legacy import sets it from the first boolean in the file.
        return getBasePrefs().getBoolean("ErrorCheck", DEFAULT_optionErrorCheck);
    }

    public void setOptionErrorCheck(boolean optionErrorCheck) {
        getBasePrefs().putBoolean("ErrorCheck", optionErrorCheck);
    }


    public boolean isRelationBridgesActive() {
        return getBasePrefs().getBoolean("relationBridgesActive", DEFAULT_relationBridgeActive);
    }

    public void setRelationBridgesActive(boolean active) {
        getBasePrefs().putBoolean("relationBridgesActive", active);
    }

    public boolean isRadialMenuActive() {
        return getBasePrefs().getBoolean("radialMenuOn", DEFAULT_radialMenuOn);
    }

    public void setRadialMenuActive(boolean active) {
        getBasePrefs().putBoolean("radialMenuOn", active);
    }

    public void setGridActive(boolean active) {
        getBasePrefs().putBoolean("gridOn", active);
    }

    public boolean isGridActive() {
        return getBasePrefs().getBoolean("gridOn", DEFAULT_gridOn);
    }

    /**
     * Stored without validation, so a zero or negative size is kept as given.
     */
    public void setGridSize(int size) {
        getBasePrefs().putInt("gridSize", size);
    }

    public int getGridSize() {
        return getBasePrefs().getInt("gridSize", DEFAULT_gridSize);
    }

    public boolean isRadialMenuRightClick() {
        return getBasePrefs().getBoolean("radialMenuRightClick", DEFAULT_radialMenuRightClick);
    }

    public void setRadialMenuRightClick(boolean rightClick) {
        getBasePrefs().putBoolean("radialMenuRightClick", rightClick);
    }

    /**
     * Indicates either the resize check is activated or not.
     *
     * @return true if the check is activated, otherwise false.
     */
    public boolean isOptionResizeCheck() {
        return getBasePrefs().getBoolean("ResizeCheck", DEFAULT_optionResizeCheck);
    }

    public void setOptionResizeCheck(boolean optionResizeCheck) {
        getBasePrefs().putBoolean("ResizeCheck", optionResizeCheck);
    }

    /**
     * Indication if users setting for locale is available
     *
     * @return true if a locale has been stored
     */
    public boolean isLocaleSet() {
        // Tests whether a value is stored rather than comparing it with the default, so an
        // explicitly stored German locale still counts as set.
        return getBasePrefs().hasValue("locale");
    }

    /**
     * Default locale of the editor
     *
     * @return the default locale
     */
    public Locale getDefaultLocale() {
        return DEFAULT_locale;
    }

    /**
     * User locale will be returned if available. Otherwise default locale
     * will be returned.
     *
     * @return see above
     */
    public Locale getLocale() {
        // With no stored key, the default locale's own string form is parsed, so both paths end in
        // Toolbox.parseLocale with the default passed as fallback.
        final String localeString = getBasePrefs().get("locale", DEFAULT_locale.toString());
        return Toolbox.parseLocale(localeString, DEFAULT_locale);
    }

    /**
     * Stores the user locale in the settings store.
     *
     * @param locale the user locale
     */
    public void setLocale(final Locale locale) {
        // Stores Locale.toString, for example de or en_US; a null locale fails on toString before
        // anything is stored.
        getBasePrefs().put("locale", locale.toString());
    }

    /**
     * Defaults to the platform directory resolved when the class loaded.
     */
    public String getWorkingDir() {
        return getBasePrefs().get("workingDir", DEFAULT_workingDir);
    }

    public void setWorkingDir(String workingDir) {
        getBasePrefs().put("workingDir", workingDir);
    }

    public String getWorkingRepository() {
        return getBasePrefs().get("workingRepository", DEFAULT_workingRepository);
    }

    /**
     * Both server addresses are root-level strings stored exactly as given; the getters return the
     * built-in defaults until a value is set.
     */
    public void setBrainstormingUrl(String url) {
        getBasePrefs().put("brainstormingUrl", url);
    }
    public String getBrainstormingUrl() {
        return getBasePrefs().get("brainstormingUrl", DEFAULT_BS_EXTERNAL_SERVER_URL);
    }

    public void setBrainstormingUrlForBrowser(String url) {
        getBasePrefs().put("brainstormingUrlForBrowser", url);
    }

    public String getBrainstormingUrlForBrowser() {
        return getBasePrefs().get("brainstormingUrlForBrowser", DEFAULT_BS_EXTERNAL_SERVER_BROWSER_URL);
    }

    public void setWorkingRepository(String workingRepository) {
        getBasePrefs().put("workingRepository", workingRepository);
    }

    public boolean isDrawingComments() {
        return _getCanvasPrefs().getBoolean("isDrawingComments", DEFAULT_drawingComments);
    }

    public void setDrawingComments(boolean drawingComments) {
        _getCanvasPrefs().putBoolean("isDrawingComments", drawingComments);
    }

    /**
     * Liefert den last used LAF id.
     *
     * @return erg wert.
     */
    public String getCurrentLAFID() {
        // An absent key yields the text default, while an explicitly stored empty id becomes null.
        // For example, if the legacy import stored an empty string from the file, this returns
        // null.
        String LAFID = getBasePrefs().get("CurrentLAFID", DEFAULT_currentLAFID);
        if (LAFID.equals("")) {
            return null;
        }
        return LAFID;
    }

    /**
     * Setzt den last used LAF id.
     *
     * @param id wert.
     */
    public void setCurrentLAFID(String id) {
        getBasePrefs().put("CurrentLAFID", id);
    }

    /**
     * Liefert den Benutzernamen.
     *
     * @return erg wert.
     */
    public String getUserName() {
        return getBasePrefs().get("Username", DEFAULT_userName);
    }

    public void setUserName(String name) {
        getBasePrefs().put("Username", name);
    }

    /**
     * Get the plug-ins that are activated. Even though {@link
     * Set<java.lang.String>} is an interface type, {@link java.util.HashSet} is
     * returned.
     *
     * @return the plug-ins that are activated.
     */
    public Set<String> getActivatedPlugIns() {
        // The branch depends on whether the node exists, not on its contents: an existing node
        // with an empty or missing PlugIn array yields an empty set, not the defaults.
        boolean alreadyDefined = getBasePrefs().nodeExists(NODE_LOADABLE_PLUGINS);
        if (alreadyDefined) {
            SettingsStore plugNode = getBasePrefs().node(NODE_LOADABLE_PLUGINS);
            String[] keys = plugNode.getArray("PlugIn", new String[0]);
            // Duplicate names in the stored array collapse into one entry.
            return new HashSet<String>(Arrays.asList(keys));
        }
        final Set<String> plugs = new HashSet<String>();
        // Copying into a new HashSet leaves the unmodifiable default set untouched and gives the
        // caller a set it can modify.
        plugs.addAll(DEFAULT_activatedPlugIns);

        //  this getter also stores the default plug-ins

        setActivatedPlugIns(plugs);

        // Returns the set that was just written. toArray made a separate array for storage, so
        // later changes to this set are saved only if setActivatedPlugIns is called again.
        return plugs;
    }

    /**
     * Sets the set of activated plug-ins.
     *
     * @param c the plug-ins
     */
    public void setActivatedPlugIns(Set<String> c) {
        // Creates the plug-in node if it is missing, which sends later getActivatedPlugIns calls
        // to the stored branch; the stored order is the set's iteration order.
        SettingsStore plugNode = getBasePrefs().node(NODE_LOADABLE_PLUGINS);
        String[] array = c.toArray(new String[0]);
        plugNode.putArray("PlugIn", array);
    }

    public int getExtendedState() {
        // Read from the Frame node; the legacy import writes this key directly, not through a
        // setter.
        return _getFramePrefs().getInt("extendedState", DEFAULT_frameExtendedState);
    }

    public int getTransparencyGrade() {
        return _getCanvasPrefs().getInt("TransparencyGrade", DEFAULT_transparencygrade);
    }

    public void setTransparencyGrade(int grade) {
        // Values outside 0 to 255 are dropped silently and the old stored value stays; for
        // example, 300 leaves the grade unchanged. The legacy import writes this key directly and
        // skips the check.
        if (grade >= 0 && grade <= 255) {
            _getCanvasPrefs().putInt("TransparencyGrade", grade);
        }
    }

    public int getResizeKnobSize() {
        return _getCanvasPrefs().getInt("ResizeKnobSize", DEFAULT_ResizeKnobSize);
    }

    public void setResizeKnobSize(int size) {
        // Only 1 to 20 is stored; 0 or 25 is ignored without notice.
        if (size >= 1 && size <= 20) {
            _getCanvasPrefs().putInt("ResizeKnobSize", size);
        }
    }

    public int getAnimationDuration() {
        return _getCanvasPrefs().getInt("AnimationDuration", DEFAULT_AnimationDuration);
    }

    public int getUndoSteps() {
        return _getCanvasPrefs().getInt("UndoSteps", DEFAULT_UNDO_STEPS);
    }

    /**
     * Kept under the Canvas node with key Shutdown and defaulting to true, so a fresh store
     * reports a completed shutdown.
     */
    public boolean getShutownDone() {
        return _getCanvasPrefs().getBoolean("Shutdown", DEFAULT_SHUTDOWN_DONE);

    }

    /**
     * The three autosave settings are root-level keys, unlike the Canvas-node undo and shutdown
     * values next to them.
     */
    public boolean getAutosavestate() {
        return getBasePrefs().getBoolean("Autosavestate", DEFAULT_AUTOSAVESTATE);

    }

    public int getAutosaves() {
        return getBasePrefs().getInt("Autosaves", DEFAULT_AUTOSAVES);

    }

    public String getAutosaveDestination() {
        return getBasePrefs().get("AutosaveDestination", DEFAULT_AUTOSAVE_DESTINATION);
    }

    public String getErrorDestination() {
        return getBasePrefs().get("ErrorDestination", DEFAULT_ERROR_DESTINATION);
    }

    /**
     * No range check here, unlike several neighbouring canvas setters; zero or negative counts are
     * stored as given.
     */
    public void setUndoSteps(int undosteps) {
        _getCanvasPrefs().putInt("UndoSteps", undosteps);
    }

    public void setShutdownDone(boolean done) {
        _getCanvasPrefs().putBoolean("Shutdown", done);
    }

    /**
     * The flag is written before the timer is started or stopped, so the store already holds the
     * new state when the project manager reacts. The timer call happens even if the flag did not
     * change.
     */
    public void setAutosavestate(boolean autosave) {
        getBasePrefs().putBoolean("Autosavestate", autosave);
        if (autosave) {
            SeeMeContextFactory.getContext().getSeeMeProjectManager().startAutosaveTimer();
        } else {
            SeeMeContextFactory.getContext().getSeeMeProjectManager().stopAutosaveTimer();
        }

    }

    /**
     * The timer restarts only when autosave is on and a timer exists, so a new count takes effect
     * at once in a running session; with autosave off, only the value is stored.
     */
    public void setAutosaves(int autosaves) {
        getBasePrefs().putInt("Autosaves", autosaves);
        if (getAutosavestate() && SeeMeContextFactory.getContext().getSeeMeProjectManager().getAutosaveTimer() != null) {
            SeeMeContextFactory.getContext().getSeeMeProjectManager().stopAutosaveTimer();
            SeeMeContextFactory.getContext().getSeeMeProjectManager().startAutosaveTimer();
        }
    }

    public void setAutosaveDestination(String dest) {
        getBasePrefs().put("AutosaveDestination", dest);
    }

    public void setErrorDestination(String dest) {
        getBasePrefs().put("ErrorDestination", dest);
    }

    public boolean getUseDecastlejau() {
        return _getCanvasPrefs().getBoolean("UseDecastlejau", DEFAULT_USE_DECASTLEJAU);

    }

    public void setAnimationDuration(int duration) {
        // The lower bound is exclusive: 500 is rejected, while 501 and 5000 are stored. A rejected
        // value leaves the old one in place.
        if (duration > 500 && duration <= 5000) {
            _getCanvasPrefs().putInt("AnimationDuration", duration);
        }
    }

    public void setUseDecastlejau(boolean useDecastlejau) {
        _getCanvasPrefs().putBoolean("UseDecastlejau", useDecastlejau);
    }

    /**
     * Gets the matching threshold for the pattern recognition engine.
     */

    public int getPRThreshold() {
        return _getCanvasPrefs().getInt("PRThreshold", DEFAULT_PRThreshold);
    }

    /**
     * Sets the new matching threshold for pattern recognition.
     *
     * @param percent the new recognition treshold.
     */
    public void setPRThreshold(int percent) {
        // Range 0 to 100 inclusive; any other value is ignored and the previous threshold stays.
        if ((percent >= 0) && (percent <= 100)) {
            _getCanvasPrefs().putInt("PRThreshold", percent);
        }
    }

    public int getGestureTrackerHitRadius() {
        return _getCanvasPrefs().getInt("GestureTrackerHitRadius", DEFAULT_hitRadius);
    }

    public void setGestureTrackerHitRadius(int pixel) {
        // Range 0 to 100 inclusive; values outside it are dropped without notice.
        if ((pixel >= 0) && (pixel <= 100)) {
            _getCanvasPrefs().putInt("GestureTrackerHitRadius", pixel);
        }
    }

    public boolean getShrinkerActiveCheck() {
        return _getCanvasPrefs().getBoolean("ShrinkerActiveCheck", DEFAULT_optionShrinkerActive);
    }

    public void setShrinkerActiveCheck(boolean activeCheck) {
        _getCanvasPrefs().putBoolean("ShrinkerActiveCheck", activeCheck);
    }

    public boolean isAntialiasing() {
        return _getCanvasPrefs().getBoolean("Antialiasing", DEFAULT_antialiasing);
    }

    public void setAntialiasing(boolean antialiasing) {
        _getCanvasPrefs().putBoolean("Antialiasing", antialiasing);
    }

    /**
     * Liefert den last used Directory dialog location.
     *
     * @return erg wert.
     */
    public String getLastApplicationDialogLocation() {
        return getBasePrefs().get("LastApplicationDialogLocation", DEFAULT_lastApplicationDialogLocation);
    }

    public void setLastApplicationDialogLocation(String lastApplicationDialogLocation) {
        getBasePrefs().put("LastApplicationDialogLocation", lastApplicationDialogLocation);
    }

    /**
     * Liefert den last used Directory dialog location.
     *
     * @return erg wert.
     */
    public String getLastDestinationDialogLocation() {
        return getBasePrefs().get("LastDestinationDialogLocation", DEFAULT_lastDestinationDialogLocation);
    }

    public void setLastDestinationDialogLocation(String lastDestinationDialogLocation) {
        getBasePrefs().put("LastDestinationDialogLocation", lastDestinationDialogLocation);
    }

    public String getExportWatermarkWML() {
        // The export and print watermark settings share key names but live in different child
        // nodes, so each getter reads only its own node's value.
        return _getExportPrefs().get("WatermarkWML", DEFAULT_exportWatermarkWML);
    }

    public void setExportWatermarkWML(String exportWatermarkWML) {
        _getExportPrefs().put("WatermarkWML", exportWatermarkWML);
    }

    public float getExportWatermarkTransparency() {
        // Stored as given with no range check, unlike the transparency grade on the Canvas node.
        return _getExportPrefs().getFloat("WatermarkTransparency", DEFAULT_exportWatermarkTransparency);
    }

    public void setExportWatermarkTransparency(float exportWatermarkTransparency) {
        _getExportPrefs().putFloat("WatermarkTransparency", exportWatermarkTransparency);
    }

    public boolean isExportWatermarkEnabled() {
        return _getExportPrefs().getBoolean("WatermarkEnabled", DEFAULT_exportWatermarkEnabled);
    }

    public void setExportWatermarkEnabled(boolean enabled) {
        _getExportPrefs().putBoolean("WatermarkEnabled", enabled);
    }

    public String getPrintWatermarkWML() {
        return _getPrintPrefs().get("WatermarkWML", DEFAULT_printWatermarkWML);
    }

    public void setPrintWatermarkWML(final String wml) {
        _getPrintPrefs().put("WatermarkWML", wml);
    }

    public boolean isPrintWatermarkEnabled() {
        return _getPrintPrefs().getBoolean("WatermarkEnabled", DEFAULT_printWatermarkEnabled);
    }

    public void setPrintWatermarkEnabled(boolean enabled) {
        _getPrintPrefs().putBoolean("WatermarkEnabled", enabled);
    }

    public float getPrintWatermarkTransparency() {
        return _getPrintPrefs().getFloat("WatermarkTransparency", DEFAULT_printWatermarkTransparency);
    }

    public void setPrintWatermarkTransparency(float printWatermarkTransparency) {
        _getPrintPrefs().putFloat("WatermarkTransparency", printWatermarkTransparency);
    }

    public Color getDividerAreaColor() {
        // Colours go through the store's getColor and setColor rather than the typed put/get pairs
        // used for other values.
        return _getDividerPrefs().getColor("AreaColor", DEFAULT_dividerAreaColor);
    }

    public void setDividerAreaColor(Color dividerAreaColor) {
        _getDividerPrefs().setColor("AreaColor", dividerAreaColor);
    }

    public Color getDividerAreaFillColor() {
        return _getDividerPrefs().getColor("AreaFillColor", DEFAULT_dividerAreaFillColor);
    }

    public void setDividerAreaFillColor(Color dividerAreaFillColor) {
        _getDividerPrefs().setColor("AreaFillColor", dividerAreaFillColor);
    }

    public int getDividerAreaThickness() {
        return _getDividerPrefs().getInt("AreaThickness", DEFAULT_dividerAreaThickness);
    }

    public void setDividerAreaThickness(int dividerAreaThickness) {
        _getDividerPrefs().putInt("AreaThickness", dividerAreaThickness);
    }

    public int getDividerAreaTransparency() {
        return _getDividerPrefs().getInt("AreaTransparency", DEFAULT_dividerAreaTransparency);
    }

    public void setDividerAreaTransparency(int dividerAreaTransparency) {
        _getDividerPrefs().putInt("AreaTransparency", dividerAreaTransparency);
    }

    public int getDividerAreaType() {
        return _getDividerPrefs().getInt("AreaType", DEFAULT_dividerAreaType);
    }

    public void setDividerAreaType(int dividerAreaType) {
        _getDividerPrefs().putInt("AreaType", dividerAreaType);
    }

    public Color getDividerColor() {
        return _getDividerPrefs().getColor("Color", DEFAULT_dividerColor);
    }

    public void setDividerColor(Color dividerColor) {
        _getDividerPrefs().setColor("Color", dividerColor);
    }

    public int getDividerSwimThickness() {
        return _getDividerPrefs().getInt("SwimThickness", DEFAULT_dividerSwimThickness);
    }

    public void setDividerSwimThickness(int dividerLineThickness) {
        _getDividerPrefs().putInt("SwimThickness", dividerLineThickness);
    }

    public int getDividerSwimTransparency() {
        return _getDividerPrefs().getInt("SwimTransparency", DEFAULT_dividerSwimTransparency);
    }

    public void setDividerSwimTransparency(int dividerLineTransparency) {
        _getDividerPrefs().putInt("SwimTransparency", dividerLineTransparency);
    }

    public int getDividerSwimType() {
        return _getDividerPrefs().getInt("SwimType", DEFAULT_dividerSwimType);
    }

    public void setDividerSwimType(int dividerLineType) {
        _getDividerPrefs().putInt("SwimType", dividerLineType);
    }

    public Color getDividerSwimColor() {
        return _getDividerPrefs().getColor("SwimColor", DEFAULT_dividerSwimColor);
    }

    public void setDividerSwimColor(Color dividerSwimColor) {
        _getDividerPrefs().setColor("SwimColor", dividerSwimColor);
    }

    public Color getDividerTextColor() {
        return _getDividerPrefs().getColor("TextColor", DEFAULT_dividerTextColor);
    }

    public void setDividerTextColor(Color dividerTextColor) {
        _getDividerPrefs().setColor("TextColor", dividerTextColor);
    }

    public Color getDividerSwimTextColor() {
        return _getDividerPrefs().getColor("SwimTextColor", DEFAULT_dividerSwimTextColor);
    }

    public void setDividerSwimTextColor(Color dividerSwimTextColor) {
        _getDividerPrefs().setColor("SwimTextColor", dividerSwimTextColor);
    }

    public Color getEdgeColor() {
        return _getCanvasPrefs().getColor("edgeColor", DEFAULT_edgeColor);
    }

    public Color getSelectionOutlineColor() {
        return _getCanvasPrefs().getColor("SelectionOutlineColor", DEFAULT_selectionOutlineColor);
    }

    public void setEdgeColor(Color newColor) {
        _getCanvasPrefs().setColor("edgeColor", newColor);
    }

    public void setSelectionOutlineColor(Color newColor) {
        _getCanvasPrefs().setColor("SelectionOutlineColor", newColor);
    }


    public void setSelectionOutlineThickness(float newThickness) {
        // Canvas-node float; no bounds are enforced, so zero or negative thickness is stored as
        // given.
        _getCanvasPrefs().putFloat("SelectionOutlineThickness", newThickness);
    }

    public float getSelectionOutlineThickness() {
        return _getCanvasPrefs().getFloat("SelectionOutlineThickness", DEFAULT_selectionOutlineThickness);
    }

    public Color getDividerAreaTextColor() {
        return _getDividerPrefs().getColor("AreaTextColor", DEFAULT_dividerAreaTextColor);
    }

    public void setDividerAreaTextColor(Color dividerAreaTextColor) {
        _getDividerPrefs().setColor("AreaTextColor", dividerAreaTextColor);
    }

    public int getDividerThickness() {
        return _getDividerPrefs().getInt("Thickness", DEFAULT_dividerThickness);
    }

    public void setDividerThickness(int dividerThickness) {
        _getDividerPrefs().putInt("Thickness", dividerThickness);
    }

    public int getDividerTransparency() {
        return _getDividerPrefs().getInt("Transparency", DEFAULT_dividerTransparency);
    }

    public void setDividerTransparency(int dividerTransparency) {
        _getDividerPrefs().putInt("Transparency", dividerTransparency);
    }

    public int getDividerType() {
        return _getDividerPrefs().getInt("Type", DEFAULT_dividerType);
    }

    public void setDividerType(int dividerType) {
        _getDividerPrefs().putInt("Type", dividerType);
    }

    public boolean isDividerTextPosHLeft() {
        return _getDividerPrefs().getBoolean("TextPosHLeft", DEFAULT_dividerTextPosHLeft);
    }

    public void setDividerTextPosHLeft(boolean dividerTextPosHLeft) {
        _getDividerPrefs().putBoolean("TextPosHLeft", dividerTextPosHLeft);
    }

    public boolean isDividerTextPosVTop() {
        return _getDividerPrefs().getBoolean("TextPosVTop", DEFAULT_dividerTextPosVTop);
    }

    public void setDividerTextPosVTop(boolean dividerTextPosVTop) {
        _getDividerPrefs().putBoolean("TextPosVTop", dividerTextPosVTop);
    }

    public int getDividerAreaTextSize() {
        return _getDividerPrefs().getInt("AreaTextSize", DEFAULT_dividerAreaTextSize);
    }

    public void setDividerAreaTextSize(int dividerAreaTextSize) {
        _getDividerPrefs().putInt("AreaTextSize", dividerAreaTextSize);
    }

    public int getDividerSwimTextSize() {
        return _getDividerPrefs().getInt("SwimTextSize", DEFAULT_dividerSwimTextSize);
    }

    public void setDividerSwimTextSize(int dividerSwimTextSize) {
        _getDividerPrefs().putInt("SwimTextSize", dividerSwimTextSize);
    }

    public int getDividerTextSize() {
        return _getDividerPrefs().getInt("TextSize", DEFAULT_dividerTextSize);
    }

    public void setDividerTextSize(int dividerTextSize) {
        _getDividerPrefs().putInt("TextSize", dividerTextSize);
    }

    public int getEditMode() {
        return getBasePrefs().getInt("EditMode", DEFAULT_editMode);
    }

    public void setEditMode(int editMode) {
        getBasePrefs().putInt("EditMode", editMode);
    }


    /**
     * @return true, if undo-steps shall not be done when in presentation mode
     */
    public boolean getUndoStepsDeactivatedDuringPresentationMode() {
        // The key name differs from the method name; it must stay unchanged, or values already
        // stored under it are no longer found.
        return getBasePrefs().getBoolean("ShrinkDeaktivateUnDoDuringPresentation",
                                    DEFAULT_optionNoUndoStepsDuringPresentationMode);
    }

    public void setUndoStepsDeactivatedDuringPresentationMode(boolean val) {
        getBasePrefs().putBoolean("ShrinkDeaktivateUnDoDuringPresentation", val);
    }

    public int getShrinkLevel() {
        return getBasePrefs().getInt("ShrinkLevel", DEFAULT_shrinkLevel);
    }

    /**
     * Along with the edit mode, this is among the last values the legacy import writes.
     */
    public void setShrinkLevel(int shrinkLevel) {
        getBasePrefs().putInt("ShrinkLevel", shrinkLevel);
    }


    public String getGestureNetworkFileLocation() {
        return getBasePrefs().get("GestureNetworkFileLocation", DEFAULT_gestureNetworkFileLocation);
    }

    public void setGestureNetworkFileLocation(final String text) {
        // Null is stored as an empty string, the same value as the default, so this setter never
        // passes null to the store.
        if (text == null) {
            getBasePrefs().put("GestureNetworkFileLocation", "");
            return;
        }
        getBasePrefs().put("GestureNetworkFileLocation", text);
    }


    public boolean getGesturesInPresentationMode() {
        return getBasePrefs().getBoolean("GesturesInPresentationMode",
                                    DEFAULT_optionGesturesInPresentationMode);
    }

    public void setGesturesInPresentationMode(boolean val) {
        getBasePrefs().putBoolean("GesturesInPresentationMode", val);
    }

    public boolean getUseModLabRelationTracker() {
        return getBasePrefs().getBoolean("UseModLabRelationTracker",
                                    DEFAULT_optionUseModLabRelationTracker);
    }

    public void setUseModLabRelationTracker(boolean val) {
        getBasePrefs().putBoolean("UseModLabRelationTracker", val);
    }

    public boolean getActivateScribbleTools() {
        return getBasePrefs().getBoolean("ActivateScribbleTools",
                                    DEFAULT_optionActivateScribbleTools);
    }

    public void setActivateScribbleTools(boolean val) {
        getBasePrefs().putBoolean("ActivateScribbleTools", val);
    }

    public boolean getActivateMouseFilter() {
        return getBasePrefs().getBoolean("ActivateMouseFilter",
                                    DEFAULT_optionActivateMouseFilter);
    }

    public void setActivateMouseFilter(boolean val) {
        getBasePrefs().putBoolean("ActivateMouseFilter", val);
    }

    /**
     * Stored without a range check; the default of 0 is returned until a value is set.
     */
    public int getMoveTreshold() {
        return getBasePrefs().getInt("MoveTreshold", DEFAULT_optionMoveTreshold);
    }

    public void setMoveTreshold(int val) {
        getBasePrefs().putInt("MoveTreshold", val);
    }

    public boolean getBounceFreeOptionActive() {
        return getBasePrefs().getBoolean("UseBounceFreeOption", DEFAULT_optionUseBounceFreeKlicking);
    }

    public void setBounceFreeOptionActive(boolean val) {
        getBasePrefs().putBoolean("UseBounceFreeOption", val);
    }

    public boolean getBounceFreeOptionMousePressedLocksMouseReleased() {
        return getBasePrefs().getBoolean("BounceFreeOptionMPressedLocksMReleased",
                                    DEFAULT_optionBounceFreeKlickingMPressedLocksMReleased);
    }

    public void setBounceFreeOptionMousePressedLocksMouseReleased(boolean val) {
        getBasePrefs().putBoolean("BounceFreeOptionMPressedLocksMReleased", val);
    }

    public int getBounceFreeLockTimeMillis() {
        return getBasePrefs().getInt("BounceFreeLockTimeMillis", DEFAULT_optionBounceFreeLockTimeMillis);
    }

    public void setBounceFreeLockTimeMillis(int val) {
        getBasePrefs().putInt("BounceFreeLockTimeMillis", val);
    }

    /**
     * Returned by getLockOwner until a lock owner has been stored.
     */
    public static final String DEFAULT_lockOwner = "SeeMe Editor: Lock owner not set";

    public String getLockOwner() {
        return getBasePrefs().get("LockOwner", DEFAULT_lockOwner);
    }

    public void setLockOwner(final String aLockOwner) {
        getBasePrefs().put("LockOwner", aLockOwner);
    }


    public boolean getAutoSizeOnCreate() {
        return getBasePrefs().getBoolean("AutoSizeOnCreate", DEFAULT_autoSizeOnCreate);
    }

    public boolean getApplyToNewModels() {
        return getBasePrefs().getBoolean("ApplyToNewModels", DEFAULT_ApplyToNewModels);
    }

    public void setApplyToNewModels(boolean apply) {
        getBasePrefs().putBoolean("ApplyToNewModels", apply);
    }

    public void setAutoSizeOnCreate(boolean autosize) {
        getBasePrefs().putBoolean("AutoSizeOnCreate", autosize);
    }

    public static final int NOSETIP_SELECT_THRESHOLD = 55;


    //  Settings from the old settings file are copied only once, when the
    //  store is still empty; afterwards the "imported" flag is set.

    public void init() {

        // Import runs only when the imported flag is false and the root has neither keys nor child
        // nodes; a store holding any setting, even one written earlier in this session, skips it.
        if (     !getBasePrefs().getBoolean("imported",  false) &&
                getBasePrefs().keys().length == 0            &&
                getBasePrefs().childrenNames().length == 0) {

            // The flag below is set afterwards whether the file was missing, partly read or fully
            // read, so a failed or partial import is never retried.
            copySettingsFromFileToPreferences();

            getBasePrefs().putBoolean("imported", true);
        }

        // Runs after the import, so a locale taken from the legacy file is the one applied.
        SeeMeLocaleApplier.applySeeMeLocale(this);

        // The dump walks the whole store, so it is guarded to avoid that cost when debug output is
        // off.
        if (LOGGER.isDebugEnabled()) {
            dump();
        }
    }


    /**
     * Writes the store into an in-memory writer first, so the whole tree goes to the log as one
     * debug message between two markers.
     */
    private void dump() {
        LOGGER.debug("dumping:");
        final StringWriter sw = new StringWriter();
        getBasePrefs().dump(new PrintWriter(sw));
        LOGGER.debug(sw.toString());
        LOGGER.debug("dump done.");
    }


    /**
     * Reads the legacy file as one fixed sequence of DataInputStream fields, and every read must
     * match the file's layout, since a skipped or extra read shifts all later values. Fields no
     * longer kept are still read and discarded to advance the stream.
     */
    private void copySettingsFromFileToPreferences() {
        DataInputStream dis = null;

        LOGGER.debug("loading...");

        String SETTINGS_FILENAME = "settings.set";
        // A missing file ends the import quietly; init still marks it as done.
        final File file = Toolbox.getReadFile(SETTINGS_FILENAME);
        if (!file.exists()) {
            return;
        }

        try {
            final FileInputStream fis = new FileInputStream(file);
            dis = new DataInputStream(fis);
            // The first six fields are two flags, then the frame's X, Y, width and height, each
            // written through its setter.
            setOptionErrorCheck(dis.readBoolean());
            setOptionResizeCheck(dis.readBoolean());
            setStartX(dis.readInt());
            setStartY(dis.readInt());
            setDimWidth(dis.readInt());
            setDimHeight(dis.readInt());

            // Each open-model entry has three fields, and only the file name is kept, as File0,
            // File1 and so on under UsedFiles. Example: a count of 2 reads six fields and stores
            // two keys.
            final int openModelsLength = dis.readInt();
            SettingsStore usedFileNode = getBasePrefs().node("UsedFiles");
            for (int i = 0; i < openModelsLength; i++) {
                usedFileNode.put("File" + i, dis.readUTF());
                dis.readUTF(); // last used folder
                dis.readBoolean(); // autoload
            }
            // The overview flag goes through its setter; the graph-panel flag after it is read
            // only to advance the stream.
            setOverviewVisible(dis.readBoolean());
            dis.readBoolean(); // graph panel visible

            SettingsStore framePrefs = _getFramePrefs();
            // The four toolbar flags come in file-and-edit, orientation, grid, zoom order and are
            // written directly on the Frame node.
            framePrefs.putBoolean("isFileAndEditToolBarVisible", dis.readBoolean());
            framePrefs.putBoolean("isOrientationToolBarVisible", dis.readBoolean());
            framePrefs.putBoolean("isGridToolBarVisible", dis.readBoolean());
            framePrefs.putBoolean("isZoomToolBarVisible", dis.readBoolean());

            // The language may be stored as a full English name: german and english, in any letter
            // case, become codes before parsing. Example: German becomes de, while a value already
            // like en passes through unchanged.
            String k = dis.readUTF();
            if (k.toLowerCase().equals("german")) {
                k = "de";
            }
            if (k.toLowerCase().equals("english")) {
                k = "en";
            }

            // German is passed as the parser's fallback for any text it cannot turn into a locale.
            setLocale(Toolbox.parseLocale(k, DEFAULT_locale));
            dis.readUTF(); // working repository
            setDrawingComments(dis.readBoolean());
            setWorkingDir(dis.readUTF());

            // The profile name, a colour flag and an int are read only to reach the URL count.
            dis.readUTF(); // current profile
            dis.readBoolean(); // colorful images
            dis.readInt();

            // This URL list must be read through to reach the plug-in list that follows it in the
            // file.
            final int webdavUrlsLength = dis.readInt();

            String[] webdavUrls = null;
            webdavUrls = new String[webdavUrlsLength];
            for (int i = 0; i < webdavUrlsLength; i++) {
                webdavUrls[i] = dis.readUTF();
            }

            //  after the webdav URLs there is the list of loadable plug-ins

            int n = dis.readInt();
            // A set drops repeated plug-in names. Its contents replace the activated list entirely
            // and create the plug-in node, so the defaults are not used afterwards.
            Set<String> loadablePlugIns = new HashSet<String>();
            for (int i = 0; i < n; ++i) {
                loadablePlugIns.add(dis.readUTF());
            }
            //  transform all entries in loadable Plugins to activated ones
            setActivatedPlugIns(loadablePlugIns);

            // Three strings are skipped before the frame state and transparency grade.
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();

            // Both keys are written directly, skipping setTransparencyGrade, so a grade outside 0
            // to 255 is stored as read.
            _getFramePrefs().putInt("extendedState", dis.readInt());
            _getCanvasPrefs().putInt("TransparencyGrade", dis.readInt());

            setPrintCenter(dis.readBoolean());
            setPrintCutlines(dis.readBoolean());
            setPrintDate(dis.readBoolean());
            setPrintFilename(dis.readBoolean());
            setPrintModelborder(dis.readBoolean());
            setPrintNumbers(dis.readBoolean());
            setShrinkerActiveCheck(dis.readBoolean());
            setAntialiasing(dis.readBoolean());
            // If the file holds an empty id, getCurrentLAFID later returns null.
            setCurrentLAFID(dis.readUTF());

            // Each colour is three ints. Java evaluates arguments left to right, so the reads line
            // up as red, green and blue; the seven colours use 21 ints.
            Color drawColor = new Color(dis.readInt(), dis.readInt(), dis.readInt());
            setDividerColor(drawColor);
            drawColor = new Color(dis.readInt(), dis.readInt(), dis.readInt());
            setDividerSwimColor(drawColor);
            drawColor = new Color(dis.readInt(), dis.readInt(), dis.readInt());
            setDividerTextColor(drawColor);
            drawColor = new Color(dis.readInt(), dis.readInt(), dis.readInt());
            setDividerSwimTextColor(drawColor);
            drawColor = new Color(dis.readInt(), dis.readInt(), dis.readInt());
            setDividerAreaTextColor(drawColor);
            drawColor = new Color(dis.readInt(), dis.readInt(), dis.readInt());
            setDividerAreaColor(drawColor);
            drawColor = new Color(dis.readInt(), dis.readInt(), dis.readInt());
            setDividerAreaFillColor(drawColor);

            // Thickness, transparency and type each come as a group of three in plain, swim, area
            // order; these setters store them without range checks.
            setDividerThickness(dis.readInt());
            setDividerSwimThickness(dis.readInt());
            setDividerAreaThickness(dis.readInt());
            setDividerTransparency(dis.readInt());
            setDividerSwimTransparency(dis.readInt());
            setDividerAreaTransparency(dis.readInt());
            setDividerType(dis.readInt());
            setDividerSwimType(dis.readInt());
            setDividerAreaType(dis.readInt());
            setDividerTextPosHLeft(dis.readBoolean());
            setDividerTextPosVTop(dis.readBoolean());
            setDividerTextSize(dis.readInt());
            setDividerSwimTextSize(dis.readInt());
            setDividerAreaTextSize(dis.readInt());

            String pr;
            // Four profile lists follow in view, print, export, overview order, each a count and
            // then that many strings. The loop counts from 1 but stores from Profile0, so a count
            // of 3 writes Profile0 to Profile2.
            int profCount = dis.readInt();
            for (int i = 1; i <= profCount; i++) {
                pr = dis.readUTF();
                _getProfilesPrefs().node(NODE_VIEW_PROFILES).put("Profile" + (i - 1), pr);
            }
            profCount = dis.readInt();
            for (int i = 1; i <= profCount; i++) {
                pr = dis.readUTF();
                _getProfilesPrefs().node(NODE_PRINT_PROFILES).put("Profile" + (i - 1), pr);
            }
            profCount = dis.readInt();
            for (int i = 1; i <= profCount; i++) {
                pr = dis.readUTF();
                _getProfilesPrefs().node(NODE_EXPORT_PROFILES).put("Profile" + (i - 1), pr);
            }
            profCount = dis.readInt();
            for (int i = 1; i <= profCount; i++) {
                pr = dis.readUTF();
                _getProfilesPrefs().node(NODE_OVERVIEW_PROFILES).put("Profile"
                                                                            + (i - 1), pr);
            }
            // These are the last fields, so reaching them means the whole file was read.
            setShrinkLevel(dis.readInt());
            setEditMode(dis.readInt());
        } catch (final IOException io) {
            // An IOException, including end of file on a truncated file, stops reading at that
            // point; every value stored before it stays in the store.
            LOGGER.warn("Load settings error: " + io.getMessage()
                                + ". May be deleted or updated by new Editor-Version. Don't Panic, use automatic Defaults", io);
        } catch (final SecurityException se) {
            LOGGER.warn("Load settings error: " + se.getMessage()
                                + ". May be deleted or updated by new Editor-Version. Don't Panic, use automatic Defaults", se);
        } finally {
            // Closing the data stream also closes the file stream beneath it, and closeQuietly
            // accepts the null left when the file could not be opened.
            IOUtils.closeQuietly(dis);
        }
        LOGGER.debug("load(): done");
    }
}
