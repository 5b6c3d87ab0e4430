/*
 * Keeps one registry of named user-interface actions in two static maps, one holding Swing actions
 * and one holding JavaFX actions. Both are filled from resource properties when init runs. The
 * factory methods then build ribbon buttons, pop-over multi-buttons, toolbar gaps and menu items
 * by reading the values stored on those actions: text, tooltip, mnemonic, icons and a FontAwesome
 * glyph code. Firing an action hands its name to the context's controller, but only while the
 * registered action is enabled. init must run before any lookup or factory call, because it fills
 * both maps and assigns the glyph font that getIcon and the glyph-based buttons depend on. Small
 * helpers map icon types to images, sort action names into tool categories, and convert colours
 * between AWT and JavaFX.
 */
package seeme.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javafx.embed.swing.SwingFXUtils;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Control;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFont;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.javafxcomponents.SeeMeButton;
import seeme.gui.javafxcomponents.SeeMeCheckMenuItem;
import seeme.gui.javafxcomponents.SeeMeMenuItem;
import seeme.gui.javafxcomponents.SeeMeMultiButton;
import seeme.gui.ribbon.RibbonGroup;
import seeme.model.structure.utils.Utils;
import seeme.plugin.PlugIn;
import seeme.swing.JMultiButton;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.NullPlugIn;

/***********************************************************************************************************************
 * Alle relevanten Daten (namentlich: Tooltip, Text, Icon, ...) kommen aus den *.properties-Dateien.
 * Für alle Nutzer ist diese Klasse die zentrale Quelle für aktuelle SeeMe-Actions, sowie Textnachrichten,
 * Tooltips und Icons.
 **********************************************************************************************************************/

public class SeeMeActions {

    /**
     * Used for the debug trace of every create call and for the duplicate-name warning.
     */
    private static final Logger LOGGER = Logger.getLogger( SeeMeActions.class );

    /**
     * Each suffix is appended to an action name to form the property key that createAction and
     * createFXAction read. The same string is also the key under which the loaded value is stored
     * on the action, so the menu and button builders later fetch it with getValue(POSTFIX_...).
     * Example: the tooltip for action.Copy is read from the property action.Copy.Tip and stored
     * under .Tip.
     */
    public static final String POSTFIX_TIP           = ".Tip";
    public static final String POSTFIX_ICON          = ".Icon";
    public static final String POSTFIX_ICONFX        = ".IconFX";
    public static final String POSTFIX_FONTAWESOME   = ".FontAwesome";
    public static final String POSTFIX_ICON_LOCKED   = ".IconLocked";
    public static final String POSTFIX_MENUICON      = ".MenuIcon";
    public static final String POSTFIX_MNEMO         = ".Mnemo";
    /**
     * Unlike the other suffixes, this one is never appended to a property key. The display text is
     * read from the property named by the bare action name, and this bracketed string serves only
     * as the storage key for that text.
     */
    public static final String POSTFIX_NAME          = "[.Name]";
    public static final String POSTFIX_SHORTCUT      = ".Shortcut";
    /**
     * Storage key under which both create methods put the raw action name itself, so any holder of
     * the action can recover the name it was registered under.
     */
    public static final String ACTIONKEY_NAME        = "NAME";

    /**
     * Action names serve three purposes: they are the keys of both registries, the prefixes of
     * every property key, and the string the controller actions pass to currentAction when fired.
     */
    public static final String ACTIONNAME_UNDO                   = "action.UnDo";
    public static final String ACTIONNAME_SELET_RELATION         = "action.SelectRelation";
    public static final String ACTIONNAME_REDO                   = "action.ReDo";
    public static final String ACTIONNAME_COPY                   = "action.Copy";
    public static final String ACTIONNAME_CUT                    = "action.Cut";
    public static final String ACTIONNAME_PASTE                  = "action.Paste";
    public static final String ACTIONNAME_DUPLICATE              = "action.Duplicate";
    public static final String ACTIONNAME_DELETE                 = "action.Delete";
    public static final String ACTIONNAME_NEXTSNAP               = "action.NextSnap";
    public static final String ACTIONNAME_PREVSNAP               = "action.PrevSnap";
    public static final String ACTIONNAME_SNAP                   = "action.Snap";
    public static final String ACTIONNAME_PREFERENCESMENU        = "action.PreferencesMenu";
    public static final String ACTIONNAME_PROPERTIESMENU         = "action.PropertiesMenu";
    public static final String ACTIONNAME_EXPORT                 = "action.Export";
    public static final String ACTIONNAME_PRINT_SETUPPAGE        = "action.PrintSetupPage";
    public static final String ACTIONNAME_NEW                    = "action.New";
    public static final String ACTIONNAME_OPEN                   = "action.Open";
    public static final String ACTIONNAME_OPEN_BACK              = "action.OpenBack";
    public static final String ACTIONNAME_SAVE                   = "action.Save";
    public static final String ACTIONNAME_SAVENOW                = "action.SaveNow";
    public static final String ACTIONNAME_PRINT                  = "action.Print";
    public static final String ACTIONNAME_SAVEALL                = "action.SaveAll";
    public static final String ACTIONNAME_CLOSE                  = "action.Close";
    public static final String ACTIONNAME_CLOSEALL               = "action.CloseAll";
    public static final String ACTIONNAME_EXIT                   = "action.Exit";
    public static final String ACTIONNAME_RESTART                = "action.Restart";
    public static final String ACTIONNAME_RESTORESESSION         = "action.RestoreSession";
    public static final String ACTIONNAME_SELECT_ALL             = "action.Select_all";
    public static final String ACTIONNAME_INVERT_SELECTION       = "action.InvertSelection";
    public static final String ACTIONNAME_SYNCHRON_CONNECTOR     = "action.SyncCon";
    public static final String ACTIONNAME_OPTIONAL_CONNECTOR     = "action.OptCon";
    public static final String ACTIONNAME_EMPTY_CONNECTOR        = "action.OpenCon";
    public static final String ACTIONNAME_XOR_CONNECTOR          = "action.XorCon";
    public static final String ACTIONNAME_OR_CONNECTOR           = "action.OrCon";
    public static final String ACTIONNAME_AND_CONNECTOR          = "action.AndCon";
    public static final String ACTIONNAME_REFRESH                = "action.Refresh";
    public static final String ACTIONNAME_COMMENT                = "action.Comment";
    public static final String ACTIONNAME_SEGMENTATION           = "action.Segmentierung";
    public static final String ACTIONNAME_SELECT                 = "action.Select";
    public static final String ACTIONNAME_MOUSEHOLE              = "action.Mousehole";
    public static final String ACTIONNAME_MODIFIER               = "action.Modifier";
    public static final String ACTIONNAME_SUPERMODIFIER          = "action.Supermodifier";
    public static final String ACTIONNAME_RELATION               = "action.Relation";
    public static final String ACTIONNAME_INHERITANCE_RELATION   = "action.InheritanceRelation";
    public static final String ACTIONNAME_AGGREGATION_RELATION   = "action.AggregationRelation";
    public static final String ACTIONNAME_DOUBLE_RELATION        = "action.DoubleRelation";
    public static final String ACTIONNAME_METARELATION           = "action.MetaRelation";
    public static final String ACTIONNAME_NOARROWRELATION        = "action.NoArrowRelation";
    public static final String ACTIONNAME_ENTITY                 = "action.Entity";
    public static final String ACTIONNAME_ACTIVITY               = "action.Activity";
    public static final String ACTIONNAME_ROLE                   = "action.Role";
    public static final String ACTIONNAME_MBE                    = "action.MBE";
    public static final String ACTIONNAME_SCRIBBLE_BLACK         = "action.Scribble.Black";
    public static final String ACTIONNAME_SCRIBBLE_BLUE          = "action.Scribble.Blue";
    public static final String ACTIONNAME_SCRIBBLE_RED           = "action.Scribble.Red";
    public static final String ACTIONNAME_SCRIBBLE_GREEN         = "action.Scribble.Green";
    public static final String ACTIONNAME_SCRIBBLE_ERASER        = "action.Scribble.Eraser";
    public static final String ACTIONNAME_DIVIDER                = "action.Divider";
    public static final String ACTIONNAME_DIVIDERAREA            = "action.DividerArea";
    public static final String ACTIONNAME_DIVIDERSWIM            = "action.DividerSwim";
    public static final String ACTIONNAME_RIGHT                  = "action.Right";
    public static final String ACTIONNAME_LEFT                   = "action.Left";
    public static final String ACTIONNAME_ABOUTHELP              = "action.AboutHelp";
    public static final String ACTIONNAME_SHOWBUGTRACKER        = "action.ShowBugTracker";
    public static final String ACTIONNAME_INFOHELP               = "action.InfoHelp";
    public static final String ACTIONNAME_MAINHELP               = "action.MainHelp";
    public static final String ACTIONNAME_ENTITYONRELATION       = "action.EntiOnRel";
    public static final String ACTIONNAME_ASSTANDARD             = "action.AsStandard";
    public static final String ACTIONNAME_ASLOWEST               = "action.AsLowest";
    public static final String ACTIONNAME_ASHIGHEST              = "action.AsHighest";
    public static final String ACTIONNAME_FIRSTHEIGHT            = "action.FirstHeight";
    public static final String ACTIONNAME_FIRSTWIDTH             = "action.FirstWidth";
    public static final String ACTIONNAME_ALIGNLEFTCENTER        = "action.alignLeftCenter";
    public static final String ACTIONNAME_ALIGNCENTER            = "action.alignCenter";
    public static final String ACTIONNAME_ALIGNBOTTOMCENTER      = "action.alignBottomCenter";
    public static final String ACTIONNAME_ALIGNBOTTOMRIGHT       = "action.alignBottomRight";
    public static final String ACTIONNAME_ALIGNBOTTOMLEFT        = "action.alignBottomLeft";
    public static final String ACTIONNAME_ALIGNRIGHTCENTER       = "action.alignRightCenter";
    public static final String ACTIONNAME_ALIGNTOPRIGHT          = "action.alignTopRight";
    public static final String ACTIONNAME_ALIGNTOPCENTER         = "action.alignTopCenter";
    public static final String ACTIONNAME_ALIGNTOPLEFT           = "action.alignTopLeft";
    public static final String ACTIONNAME_ZOOMIN                 = "action.zoom.in";
    public static final String ACTIONNAME_ZOOMFOCUSED            = "action.zoom.focused";
    public static final String ACTIONNAME_ZOOMOUT                = "action.zoom.out";
    public static final String ACTIONNAME_ZOOMCHANGED            = "action.zoom.changed";
    public static final String ACTIONNAME_GRIDIN                 = "action.grid.in";
    public static final String ACTIONNAME_GRIDOUT                = "action.grid.out";
    public static final String ACTIONNAME_GRID_COLORUP           = "action.grid.color.up";
    public static final String ACTIONNAME_GRID_COLORDOWN         = "action.grid.color.down";
    public static final String ACTIONNAME_RELCONNECT             = "action.RelConnect";
    public static final String ACTIONNAME_UNSUBSTITUTE           = "action.RelDisConnect";
    public static final String ACTIONNAME_HCENTERED              = "action.HCentered";
    public static final String ACTIONNAME_HIDE                   = "action.Hide";
    public static final String ACTIONNAME_HIDESELECTED           = "action.HideSelected";
    public static final String ACTIONNAME_HIDENEGATION           = "action.HideNegation";
    public static final String ACTIONNAME_SELECT_ATTRIBUTE       = "action.SelAttribute";
    public static final String ACTIONNAME_TEXT                   = "action.Text";
    public static final String ACTIONNAME_VSAMEDIFF              = "action.VSameDiff";
    public static final String ACTIONNAME_HSAMEDIFF              = "action.HSameDiff";
    public static final String ACTIONNAME_VCENTERED              = "action.VCentered";
    public static final String ACTIONNAME_OVERVIEWWINDOW         = "action.OverviewWindow";
    public static final String ACTIONNAME_NAME                   = "action.Name";
    public static final String ACTIONNAME_NEXTMODEL              = "action.NextModel";
    public static final String ACTIONNAME_PREVIOUSMODEL          = "action.PreviousModel";
    public static final String ACTIONNAME_GRIDTOOLBARON          = "action.GridToolBarOn";
    public static final String ACTIONNAME_FILEANDEDITTOOLBARON   = "action.FileAndEditToolBarOn";
    public static final String ACTIONNAME_ZOOMTOOLBARON          = "action.ZoomToolBarOn";
    public static final String ACTIONNAME_ORIENTATIONTOOLBARON   = "action.OrientationToolBarOn";
    public static final String ACTIONNAME_SHRINKTOOLBARON        = "action.ShrinkToolBarOn";
    public static final String ACTIONNAME_EDITTOOLBARON          = "action.EditToolBarOn";
    public static final String ACTIONNAME_PLUGINSTOOLBARON       = "action.PlugInsToolBarOn";
    public static final String ACTIONNAME_EDITVIEW               = "action.EditView";
    public static final String ACTIONNAME_PRESENTATIONVIEW       = "action.PresentationView";
    public static final String ACTIONNAME_TEXTSELECTION	         = "action.TextSelection";
    public static final String ACTIONNAME_COPYFORMAT             = "action.CopyFormat";
    public static final String ACTIONNAME_MODELINFO	           = "action.ModelInfo";
    public static final String ACTIONNAME_SHRINK_INIT            = "action.shrinkinit";
    public static final String ACTIONNAME_RESTORE				         = "action.Restore";
    public static final String ACTIONNAME_AUTOSIZE				       = "action.Autosize";
    public static final String ACTIONNAME_MERGE_SCRIBBLES        = "action.MergeScribbles";
    public static final String ACTIONNAME_UPDATE                 = "action.Update";

    /**
     * Registered only on the Swing side. It is listed both in TOOLCHOOSEACTIONS and in
     * isChangeToEditTool.
     */
    public static final String ACTIONNAME_PLUGIN_TOOL_DUMMY = "action.PluginToolDummy";

    /**
     * Selector for getIcon. Values that have no case in getIcon's switch, such as TEXT or
     * TEXT_BOLD, produce a wrapper whose glyph, image and Swing image are all null.
     */
    public static enum IconType {
        MOUSEHOLE,
        CURSOR_PRESENT,
        CURSOR_HIDE_PRES,
        MULTISELECT_STOP,
        LOCK,
        LOCK_UNLOCK,
        PRESENT,
        ACTIVITY,
        ROLE,
        ENTITY,
        MODIFIER,
        METABASISELEMENT,
        NEW,
        SAVENOW,
        UNDO,
        REDO,
        CUT,
        COPY,
        PASTE,
        DUPLICATE,
        DELETE,
        COMMENT,
        COMMENT_CURSOR,
        STWT_COMMENT,
        TEXT,
        SELECT,
        HIDE,
        NAME,
        TEXT_BOLD,
        TEXT_ITALIC,
        TEXT_LEFT,
        TEXT_CENTER,
        TEXT_RIGHT,
        TEXT_COLOR,
        TEXT_PLUS,
        TEXT_MINUS,
        CONNECTOR_OR,
        CONNECTOR_EMPTY,
        CONNECTOR_AND,
        CONNECTOR_XOR,
        CONNECTOR_OPTIONAL,
        CONNECTOR_SYNCHRON,
        RELATION_STANDARD,
        RELATION_META,
        RELATION_DOUBLE,
        RELATION_NOARROW,
        RELATION_INHERITANCE,
        RELATION_AGGREGATION,
        STWT_HIDE,
        STWT_HIDE_ON,
        STWT_CLOSE,
        CONTEXT_MENU,
        TEXT_EDIT,
        DRAG_HAND_RADIALMENU,
        DRAG_HAND,
        MULTISELECT,
        COMMENT_ON,

    }

    /**
     * Assigned only at the end of createAllFXActions. getIcon dereferences it for every glyph
     * case, so those cases require init to have run first.
     */
    public static GlyphFont font;
    /**
     * Holds 28, the same base glyph size that the sizing methods below write as a literal and
     * multiply by Utils.getRem().
     */
    public static final double defaultLabelSize=28;

    /**
     * Maps each action name to a SeeMeAction that wraps the Swing Action given at creation. Being
     * static, it is shared by every SeeMeActions instance.
     */
    private static Map<String, SeeMeAction> seeMeActions = new HashMap<String, SeeMeAction>();
    /**
     * Maps each action name to the SeeMeFXAction object passed to createFXAction itself, with no
     * wrapper, unlike the Swing map.
     */
    private static Map<String, SeeMeFXAction> seeMeFXActions = new HashMap<String, SeeMeFXAction>();

    /**
     * Exactly the union of the names accepted by isChangeToEditTool and isChangeToHideTool, plus
     * the five scribble actions and action.Comment, which gives 35 entries.
     */
    private static final Collection<String> TOOLCHOOSEACTIONS;



    static {
        // TreeSet uses natural String ordering, so a later contains(null) throws
        // NullPointerException instead of returning false.
        final Set<String> m = new TreeSet<String>();

        m.add(ACTIONNAME_SYNCHRON_CONNECTOR);
        m.add(ACTIONNAME_OPTIONAL_CONNECTOR);
        m.add(ACTIONNAME_EMPTY_CONNECTOR);
        m.add(ACTIONNAME_AND_CONNECTOR);
        m.add(ACTIONNAME_OR_CONNECTOR);
        m.add(ACTIONNAME_XOR_CONNECTOR);
        m.add(ACTIONNAME_SEGMENTATION);
        m.add(ACTIONNAME_MOUSEHOLE);
        m.add(ACTIONNAME_MODIFIER);
        m.add(ACTIONNAME_RELATION);
        m.add(ACTIONNAME_INHERITANCE_RELATION);
        m.add(ACTIONNAME_AGGREGATION_RELATION);
        m.add(ACTIONNAME_DOUBLE_RELATION);
        m.add(ACTIONNAME_METARELATION);
        m.add(ACTIONNAME_NOARROWRELATION);
        m.add(ACTIONNAME_ENTITY);
        m.add(ACTIONNAME_ACTIVITY);
        m.add(ACTIONNAME_ROLE);
        m.add(ACTIONNAME_MBE);
        m.add(ACTIONNAME_SCRIBBLE_BLACK);
        m.add(ACTIONNAME_SCRIBBLE_BLUE);
        m.add(ACTIONNAME_SCRIBBLE_RED);
        m.add(ACTIONNAME_SCRIBBLE_GREEN);
        m.add(ACTIONNAME_SCRIBBLE_ERASER);
        m.add(ACTIONNAME_DIVIDER);
        m.add(ACTIONNAME_DIVIDERAREA);
        m.add(ACTIONNAME_DIVIDERSWIM);
        m.add(ACTIONNAME_ENTITYONRELATION);
        m.add(ACTIONNAME_HIDE);
        m.add(ACTIONNAME_SELECT);
        m.add(ACTIONNAME_PRESENTATIONVIEW);
        m.add(ACTIONNAME_TEXTSELECTION);
        m.add(ACTIONNAME_COPYFORMAT);
        m.add(ACTIONNAME_PLUGIN_TOOL_DUMMY);
        m.add(ACTIONNAME_COMMENT);
        // Wrapped as unmodifiable, so the set is fixed once the class has loaded.
        TOOLCHOOSEACTIONS = Collections.unmodifiableSet(m);
    }

    /**
     * Swing actions are created first, then JavaFX actions. The FX step also loads and registers
     * the glyph font. Calling init a second time finds every name already present, logs a warning
     * with a stack trace for each one and keeps the first objects, but it still replaces and
     * re-registers the font.
     */
    public void init() {
        createAllActions();
        createAllFXActions();
    }

    /**
     * Pure membership test on the fixed set built in the static block. Any name absent from it,
     * including names never registered, gives false.
     */
    public static boolean isToolChooseAction(final String actionType) {
            return TOOLCHOOSEACTIONS.contains(actionType);
        }

    /**
     * Each call registers one name under NullPlugIn's properties, with a SeeMeControllerAction as
     * the listener. The order affects nothing, but a name listed twice would only produce a
     * warning and keep the first action.
     */
    private void createAllActions() {
        createAction(ACTIONNAME_NEW);
        createAction(ACTIONNAME_OPEN);
        createAction(ACTIONNAME_RESTORE);
        createAction(ACTIONNAME_SAVE);
        createAction(ACTIONNAME_SAVENOW);
        createAction(ACTIONNAME_CLOSE);
        createAction(ACTIONNAME_CLOSEALL);
        createAction(ACTIONNAME_SAVEALL);
        createAction(ACTIONNAME_PRINT);
        createAction(ACTIONNAME_PRINT_SETUPPAGE);
        createAction(ACTIONNAME_EXPORT);
        createAction(ACTIONNAME_OPEN_BACK);
        createAction(ACTIONNAME_EXIT);
        createAction(ACTIONNAME_RESTART);

        // These five start disabled, because createAction returns the stored SeeMeAction and
        // setEnabled is applied to it directly. Something elsewhere has to enable them before
        // their controller actions will forward anything.
        createAction(ACTIONNAME_UNDO).setEnabled(false);
        createAction(ACTIONNAME_REDO).setEnabled(false);
        createAction(ACTIONNAME_CUT).setEnabled(false);
        createAction(ACTIONNAME_COPY).setEnabled(false);
        createAction(ACTIONNAME_PASTE).setEnabled(false);
        // Set enabled explicitly. The remaining actions keep whatever state a new SeeMeAction
        // starts with.
        createAction(ACTIONNAME_DUPLICATE).setEnabled(true);
        createAction(ACTIONNAME_DELETE);
        createAction(ACTIONNAME_SELECT_ALL);
        createAction(ACTIONNAME_INVERT_SELECTION);

        createAction(ACTIONNAME_SELECT_ATTRIBUTE);
        createAction(ACTIONNAME_DIVIDER);
        createAction(ACTIONNAME_DIVIDERAREA);
        createAction(ACTIONNAME_DIVIDERSWIM);

        // The dummy tool and the following view and toolbar toggles, plus the overview window and
        // shrink-init actions, are created on the Swing side only. addMenuItemFX and the FX button
        // builders therefore cannot be used with them.
        createAction(ACTIONNAME_PLUGIN_TOOL_DUMMY);
        createAction(ACTIONNAME_PRESENTATIONVIEW);
        createAction(ACTIONNAME_TEXTSELECTION);
        createAction(ACTIONNAME_EDITVIEW);

        createAction(ACTIONNAME_ORIENTATIONTOOLBARON);
        createAction(ACTIONNAME_SHRINKTOOLBARON);
        createAction(ACTIONNAME_EDITTOOLBARON);
        createAction(ACTIONNAME_FILEANDEDITTOOLBARON);
        createAction(ACTIONNAME_ZOOMTOOLBARON);
        createAction(ACTIONNAME_GRIDTOOLBARON);
        createAction(ACTIONNAME_PLUGINSTOOLBARON);

        createAction(ACTIONNAME_OVERVIEWWINDOW);
        createAction(ACTIONNAME_NEXTMODEL);
        createAction(ACTIONNAME_PREVIOUSMODEL);



        // The modelling tools grouped here are also the names isChangeToEditTool accepts, apart
        // from the super-modifier, which is neither an edit tool nor in TOOLCHOOSEACTIONS.
        createAction(ACTIONNAME_MBE);
        createAction(ACTIONNAME_ROLE);
        createAction(ACTIONNAME_ACTIVITY);
        createAction(ACTIONNAME_ENTITY);
        createAction(ACTIONNAME_RELATION);
        createAction(ACTIONNAME_METARELATION);
        createAction(ACTIONNAME_MODIFIER);
        createAction(ACTIONNAME_SUPERMODIFIER);
        createAction(ACTIONNAME_AND_CONNECTOR);
        createAction(ACTIONNAME_OR_CONNECTOR);
        createAction(ACTIONNAME_XOR_CONNECTOR);

        createAction(ACTIONNAME_MOUSEHOLE);
        createAction(ACTIONNAME_COMMENT);
        createAction(ACTIONNAME_TEXT);
        createAction(ACTIONNAME_SELECT);
        createAction(ACTIONNAME_COPYFORMAT);

        createAction(ACTIONNAME_SCRIBBLE_BLACK);
        createAction(ACTIONNAME_SCRIBBLE_BLUE);
        createAction(ACTIONNAME_SCRIBBLE_RED);
        createAction(ACTIONNAME_SCRIBBLE_GREEN);
        createAction(ACTIONNAME_SCRIBBLE_ERASER);
        createAction(ACTIONNAME_MERGE_SCRIBBLES);

        createAction(ACTIONNAME_HIDE);
        createAction(ACTIONNAME_HIDENEGATION);
        createAction(ACTIONNAME_RELCONNECT);
        createAction(ACTIONNAME_UNSUBSTITUTE);
        createAction(ACTIONNAME_SEGMENTATION);
        createAction(ACTIONNAME_REFRESH);

        createAction(ACTIONNAME_MODELINFO);
        createAction(ACTIONNAME_SHRINK_INIT);

        createAction(ACTIONNAME_NOARROWRELATION);
        createAction(ACTIONNAME_DOUBLE_RELATION);
        createAction(ACTIONNAME_ENTITYONRELATION);
        createAction(ACTIONNAME_AGGREGATION_RELATION);
        createAction(ACTIONNAME_INHERITANCE_RELATION);

        createAction(ACTIONNAME_EMPTY_CONNECTOR);
        createAction(ACTIONNAME_OPTIONAL_CONNECTOR);
        createAction(ACTIONNAME_SYNCHRON_CONNECTOR);

        createAction(ACTIONNAME_HIDESELECTED);

        createAction(ACTIONNAME_PREFERENCESMENU);
        createAction(ACTIONNAME_PROPERTIESMENU);

        createAction(ACTIONNAME_SNAP);
        createAction(ACTIONNAME_ALIGNTOPLEFT);
        createAction(ACTIONNAME_ALIGNTOPCENTER);
        createAction(ACTIONNAME_ALIGNTOPRIGHT);
        createAction(ACTIONNAME_ALIGNRIGHTCENTER);
        createAction(ACTIONNAME_ALIGNBOTTOMRIGHT);
        createAction(ACTIONNAME_ALIGNBOTTOMCENTER);
        createAction(ACTIONNAME_ALIGNBOTTOMLEFT);
        createAction(ACTIONNAME_ALIGNLEFTCENTER);
        createAction(ACTIONNAME_ALIGNCENTER);

        createAction(ACTIONNAME_MAINHELP);
        createAction(ACTIONNAME_INFOHELP);
        createAction(ACTIONNAME_SHOWBUGTRACKER);
        createAction(ACTIONNAME_ABOUTHELP);
        createAction(ACTIONNAME_LEFT);
        createAction(ACTIONNAME_RIGHT);
        createAction(ACTIONNAME_ASHIGHEST);
        createAction(ACTIONNAME_ASLOWEST);
        createAction(ACTIONNAME_HCENTERED);
        createAction(ACTIONNAME_VCENTERED);
        createAction(ACTIONNAME_HSAMEDIFF);
        createAction(ACTIONNAME_VSAMEDIFF);
        createAction(ACTIONNAME_FIRSTHEIGHT);
        createAction(ACTIONNAME_FIRSTWIDTH);
        createAction(ACTIONNAME_ASSTANDARD);
        createAction(ACTIONNAME_NEXTSNAP);
        createAction(ACTIONNAME_PREVSNAP);
        createAction(ACTIONNAME_UPDATE);

        createAction(ACTIONNAME_SELET_RELATION);
        createAction(ACTIONNAME_AUTOSIZE);
    }

    /**
     * Mirrors createAllActions for the JavaFX registry, but each name gets a
     * SeeMeControllerFXAction and FX images. The two name lists differ, so a name present in one
     * map may be missing from the other.
     */
    private void createAllFXActions() {
        createFXAction(ACTIONNAME_NEW);
        createFXAction(ACTIONNAME_OPEN);
        createFXAction(ACTIONNAME_RESTORE);
        createFXAction(ACTIONNAME_SAVE);
        createFXAction(ACTIONNAME_SAVENOW);
        createFXAction(ACTIONNAME_CLOSE);
        createFXAction(ACTIONNAME_CLOSEALL);
        createFXAction(ACTIONNAME_SAVEALL);
        createFXAction(ACTIONNAME_PRINT);
        createFXAction(ACTIONNAME_PRINT_SETUPPAGE);
        createFXAction(ACTIONNAME_EXPORT);
        createFXAction(ACTIONNAME_OPEN_BACK);
        createFXAction(ACTIONNAME_EXIT);
        createFXAction(ACTIONNAME_RESTART);
        // Restore-session has an FX action only, so the Swing-based menu builders cannot resolve
        // it.
        createFXAction(ACTIONNAME_RESTORESESSION);

        createFXAction(ACTIONNAME_UNDO);
        createFXAction(ACTIONNAME_REDO);
        createFXAction(ACTIONNAME_CUT);
        createFXAction(ACTIONNAME_COPY);
        createFXAction(ACTIONNAME_PASTE);
        createFXAction(ACTIONNAME_DUPLICATE);
        createFXAction(ACTIONNAME_DELETE);
        createFXAction(ACTIONNAME_SELECT_ALL);
        createFXAction(ACTIONNAME_INVERT_SELECTION);

        createFXAction(ACTIONNAME_SELECT_ATTRIBUTE);
        createFXAction(ACTIONNAME_DIVIDER);
        createFXAction(ACTIONNAME_DIVIDERAREA);
        createFXAction(ACTIONNAME_DIVIDERSWIM);

        createFXAction(ACTIONNAME_TEXTSELECTION);


        createFXAction(ACTIONNAME_NEXTMODEL);
        createFXAction(ACTIONNAME_PREVIOUSMODEL);



        createFXAction(ACTIONNAME_MBE);
        createFXAction(ACTIONNAME_ROLE);
        createFXAction(ACTIONNAME_ACTIVITY);
        createFXAction(ACTIONNAME_ENTITY);
        createFXAction(ACTIONNAME_RELATION);
        createFXAction(ACTIONNAME_METARELATION);
        createFXAction(ACTIONNAME_MODIFIER);
        createFXAction(ACTIONNAME_SUPERMODIFIER);
        createFXAction(ACTIONNAME_AND_CONNECTOR);
        createFXAction(ACTIONNAME_OR_CONNECTOR);
        createFXAction(ACTIONNAME_XOR_CONNECTOR);

        createFXAction(ACTIONNAME_MOUSEHOLE);
        createFXAction(ACTIONNAME_COMMENT);
        createFXAction(ACTIONNAME_TEXT);
        createFXAction(ACTIONNAME_SELECT);
        createFXAction(ACTIONNAME_COPYFORMAT);

        createFXAction(ACTIONNAME_SCRIBBLE_BLACK);
        createFXAction(ACTIONNAME_SCRIBBLE_BLUE);
        createFXAction(ACTIONNAME_SCRIBBLE_RED);
        createFXAction(ACTIONNAME_SCRIBBLE_GREEN);
        createFXAction(ACTIONNAME_SCRIBBLE_ERASER);
        createFXAction(ACTIONNAME_MERGE_SCRIBBLES);

        createFXAction(ACTIONNAME_HIDE);
        createFXAction(ACTIONNAME_HIDENEGATION);
        createFXAction(ACTIONNAME_RELCONNECT);
        createFXAction(ACTIONNAME_UNSUBSTITUTE);
        createFXAction(ACTIONNAME_SEGMENTATION);
        createFXAction(ACTIONNAME_REFRESH);

        createFXAction(ACTIONNAME_MODELINFO);

        createFXAction(ACTIONNAME_NOARROWRELATION);
        createFXAction(ACTIONNAME_DOUBLE_RELATION);
        createFXAction(ACTIONNAME_ENTITYONRELATION);
        createFXAction(ACTIONNAME_AGGREGATION_RELATION);
        createFXAction(ACTIONNAME_INHERITANCE_RELATION);

        createFXAction(ACTIONNAME_EMPTY_CONNECTOR);
        createFXAction(ACTIONNAME_OPTIONAL_CONNECTOR);
        createFXAction(ACTIONNAME_SYNCHRON_CONNECTOR);

        createFXAction(ACTIONNAME_HIDESELECTED);

        createFXAction(ACTIONNAME_PREFERENCESMENU);
        createFXAction(ACTIONNAME_PROPERTIESMENU);

        createFXAction(ACTIONNAME_SNAP);
        createFXAction(ACTIONNAME_ALIGNTOPLEFT);
        createFXAction(ACTIONNAME_ALIGNTOPCENTER);
        createFXAction(ACTIONNAME_ALIGNTOPRIGHT);
        createFXAction(ACTIONNAME_ALIGNRIGHTCENTER);
        createFXAction(ACTIONNAME_ALIGNBOTTOMRIGHT);
        createFXAction(ACTIONNAME_ALIGNBOTTOMCENTER);
        createFXAction(ACTIONNAME_ALIGNBOTTOMLEFT);
        createFXAction(ACTIONNAME_ALIGNLEFTCENTER);
        createFXAction(ACTIONNAME_ALIGNCENTER);

        createFXAction(ACTIONNAME_MAINHELP);
        createFXAction(ACTIONNAME_INFOHELP);
        createFXAction(ACTIONNAME_SHOWBUGTRACKER);
        createFXAction(ACTIONNAME_ABOUTHELP);
        createFXAction(ACTIONNAME_LEFT);
        createFXAction(ACTIONNAME_RIGHT);
        createFXAction(ACTIONNAME_ASHIGHEST);
        createFXAction(ACTIONNAME_ASLOWEST);
        createFXAction(ACTIONNAME_HCENTERED);
        createFXAction(ACTIONNAME_VCENTERED);
        createFXAction(ACTIONNAME_HSAMEDIFF);
        createFXAction(ACTIONNAME_VSAMEDIFF);
        createFXAction(ACTIONNAME_FIRSTHEIGHT);
        createFXAction(ACTIONNAME_FIRSTWIDTH);
        createFXAction(ACTIONNAME_ASSTANDARD);
        createFXAction(ACTIONNAME_NEXTSNAP);
        createFXAction(ACTIONNAME_PREVSNAP);
        createFXAction(ACTIONNAME_UPDATE);

        createFXAction(ACTIONNAME_SELET_RELATION);
        
        // action.Name exists only in the FX registry. Its FontAwesome property also supplies the
        // NAME glyph in getIcon.
        createFXAction(ACTIONNAME_NAME);
        createFXAction(ACTIONNAME_AUTOSIZE);

        // Loads the bundled FontAwesome font and registers it with GlyphFontRegistry, so the
        // Glyph("FontAwesome", ...) calls in this class can resolve the family by name. Because
        // this runs after all FX actions are created, creating those actions does not depend on
        // the font.
        font = new FontAwesome(this.getClass().getResourceAsStream("/seeme/gui/gifs/fontawesome-webfont.ttf"));
        GlyphFontRegistry.register(font);
    }

    /**
     * Erzeugt (sofern noch nicht vorhanden) Action mit passendem ActionListener.
     *
     * @param itsName Name der Action, siehe die Konstanten ACTIONNAME_*.
     * @return Erzeugte oder bereits vorhandene Action.
     */
    public static SeeMeAction createAction(final String itsName) {
        // Convenience form: properties come from NullPlugIn's resources, and the listener forwards
        // the name to the controller when fired.
        return createAction(itsName, NullPlugIn.class, new SeeMeControllerAction(itsName));
    }

    /**
     * FX counterpart of the one-argument createAction: NullPlugIn supplies the resources and a
     * SeeMeControllerFXAction is the action that gets registered.
     */
    public static SeeMeFXAction createFXAction(final String itsName) {

        return createFXAction(itsName, NullPlugIn.class,
                new SeeMeControllerFXAction(itsName));
    }

    /**
     * Erzeugt (sofern noch nicht vorhanden) ein SeeMeFXAction-Objekt mit den passenden Infos aus den GUI-Properties
     * und nutzt die Action action als Action-Listener und setzt die Infotexte.
     *
     * @param itsName Name der Action, siehe die Konstanten ACTIONNAME_*.
     * @param action Eine echte Action.
     * @return Erzeugte oder bereits vorhandene Action.
     */
    public static SeeMeFXAction createFXAction(final String itsName, final Class<? extends PlugIn> id,
            final SeeMeFXAction action) {
        // All three arguments are mandatory. Validate throws IllegalArgumentException on null
        // before anything is logged or registered.
        Validate.notNull(itsName, "Parameter 'itsName' must not be null.");
        Validate.notNull(id, "Parameter 'id' must not be null.");
        Validate.notNull(action, "Parameter 'action' must not be null.");
        LOGGER.debug("#createAction(" + action + ")");
        // The duplicate check comes before any mutation, so an existing entry is left untouched.
        // The caller gets the existing object back and the action just passed in is discarded, not
        // registered. The warning carries a fresh Exception so the log shows where the duplicate
        // came from.
        if (getSeeMeFXAction(itsName) != null) {
            LOGGER.warn("action '" + itsName + "' already defined.", new Exception());
            return getSeeMeFXAction(itsName);
        }

        // The name is stored twice, once through setName and once under ACTIONKEY_NAME, so it can
        // be read both ways.
        action.setName(itsName);
        action.putValue(ACTIONKEY_NAME, itsName);
        // Every property is optional. hasValue guards each read, so a missing key leaves that
        // value null rather than failing, and the button and menu builders skip null values.
        if (SeeMeResourceGrabber.hasValue(id, itsName)) {
            action.putValue(POSTFIX_NAME, SeeMeResourceGrabber.getText(id, itsName));
        }
        // Menu icon, icon, FX icon and locked icon are all loaded as JavaFX images via
        // getPropertyIconFX. That is why addFXButton can cast POSTFIX_ICON to Image on this side.
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_MENUICON)) {
            action.putValue(POSTFIX_MENUICON, SeeMeResourceGrabber.getPropertyIconFX(id, itsName + POSTFIX_MENUICON));
        }
        // Only the first character of the mnemonic property is kept. A property value "Save"
        // yields 'S'.
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_MNEMO)) {
            action.putValue(POSTFIX_MNEMO, SeeMeResourceGrabber.getFirstCharacter(id, itsName + POSTFIX_MNEMO));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_ICON)) {
            action.putValue(POSTFIX_ICON, SeeMeResourceGrabber.getPropertyIconFX(id, itsName + POSTFIX_ICON));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_ICONFX)) {
            action.putValue(POSTFIX_ICONFX, SeeMeResourceGrabber.getPropertyIconFX(id, itsName + POSTFIX_ICONFX));
        }
        // Stored as plain text, a glyph name or code string. addFXButton and setSeeMeButton pass
        // it to new Glyph("FontAwesome", ...), and in both it takes priority over any image.
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_FONTAWESOME)) {
            action.putValue(POSTFIX_FONTAWESOME, SeeMeResourceGrabber.getText(id, itsName + POSTFIX_FONTAWESOME));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_ICON_LOCKED)) {
            action.putValue(POSTFIX_ICON_LOCKED, SeeMeResourceGrabber.getPropertyIconFX(id, itsName + POSTFIX_ICON_LOCKED));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_TIP)) {
            action.putValue(POSTFIX_TIP, SeeMeResourceGrabber.getText(id, itsName + POSTFIX_TIP));
        }
        // The text is kept under POSTFIX_SHORTCUT and also parsed with
        // KeyStroke.getKeyStroke(String), which takes Swing's keystroke syntax such as "ctrl Z".
        // Text it cannot parse gives a null shortcut.
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_SHORTCUT)) {
            action.putValue(POSTFIX_SHORTCUT, SeeMeResourceGrabber.getText(id, itsName + POSTFIX_SHORTCUT));
            action.setShortcut(KeyStroke.getKeyStroke(SeeMeResourceGrabber.getText(id, itsName + POSTFIX_SHORTCUT)));
        }
        // Registered only after every property has been applied, so a lookup never sees a
        // half-filled action.
        seeMeFXActions.put(itsName, action);
        return action;

    }

    /**
     * Swing variant. It reads the same keys but loads icons as Swing Icons via getPropertyIcon,
     * has no FX-icon, FontAwesome or shortcut step, and stores a new SeeMeAction wrapping the
     * given action rather than the action itself.
     */
    public static SeeMeAction createAction(final String itsName, final Class<? extends PlugIn> id, final Action action) {
        Validate.notNull(itsName, "Parameter 'itsName' must not be null.");
        Validate.notNull(id, "Parameter 'id' must not be null.");
        Validate.notNull(action, "Parameter 'action' must not be null.");
        LOGGER.debug("#createAction(" + action + ")");
        if (getSeeMeAction(itsName) != null) {
            LOGGER.warn("action '" + itsName + "' already defined.", new Exception());
            return getSeeMeAction(itsName);
        }


        // Values are put on the raw Action, not on the wrapper. addMenuItem and the other Swing
        // builders therefore read them through sme.getAction().
        action.putValue(ACTIONKEY_NAME, itsName);
        if (SeeMeResourceGrabber.hasValue(id, itsName)) {
            action.putValue(POSTFIX_NAME, SeeMeResourceGrabber.getText(id, itsName));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_MENUICON)) {
            // Swing icons are stored as Icon objects, which matches the (Icon) casts in
            // addMenuItem, addCheckBoxMenuItem and addRadioMenuItem.
            action.putValue(POSTFIX_MENUICON, SeeMeResourceGrabber.getPropertyIcon(id, itsName + POSTFIX_MENUICON));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_MNEMO)) {
            action.putValue(POSTFIX_MNEMO, SeeMeResourceGrabber.getFirstCharacter(id, itsName + POSTFIX_MNEMO));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_ICON)) {
            action.putValue(POSTFIX_ICON, SeeMeResourceGrabber.getPropertyIcon(id, itsName + POSTFIX_ICON));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_ICON_LOCKED)) {
            action.putValue(POSTFIX_ICON_LOCKED, SeeMeResourceGrabber.getPropertyIcon(id, itsName + POSTFIX_ICON_LOCKED));
        }
        if (SeeMeResourceGrabber.hasValue(id, itsName + POSTFIX_TIP)) {
            action.putValue(POSTFIX_TIP, SeeMeResourceGrabber.getText(id, itsName + POSTFIX_TIP));
        }
        // The wrapper is what callers get back and what the map holds. Enabling and disabling, as
        // in createAllActions, act on it.
        final SeeMeAction smeAction = new SeeMeAction(action);
        seeMeActions.put(itsName, smeAction);
        return smeAction;
    }

    /**
     * Removing an unknown name is a no-op. After removal, getSeeMeAction returns null, and a later
     * createAction with that name registers afresh without a warning.
     */
    public static void removeAction(final String itsName) {
        if(getSeeMeAction(itsName) != null) {
            seeMeActions.remove(itsName);
        }
    }

    /**
     * FX counterpart of removeAction, with the same no-op for unknown names.
     */
    public static void removeFXAction(final String itsName) {
        if(getSeeMeFXAction(itsName) != null) {
            seeMeFXActions.remove(itsName);
        }
    }

    /**
     * RUDIMENT!
     */
    public static JButton addToolbarButton(final JToolBar toolBar, final String actionName) {
        return null;
    }





    /**
     * Builds a FontAwesome glyph whose size is 28 scaled by Utils.getRem(). Example: a rem of 1.5
     * gives the inline style "-fx-font-size: 42.0;".
     */
    public static Glyph getAnyGlyph(final String iconName){
        Glyph gl =new Glyph("FontAwesome", iconName);

        gl.setStyle("-fx-font-size: "+28*Utils.getRem()+";");
        return gl;
    }
    /**
     * setStyle replaces the whole inline style, so the scaled size from the one-argument form is
     * overwritten by the integer size. Example: 18 gives "-fx-font-size: 18;".
     */
    public static Glyph getAnyGlyph(final String iconName, int size){
        Glyph gl =getAnyGlyph (iconName);

        gl.setStyle("-fx-font-size: "+size+";");
        return gl;
    }

    /**
     * Creates a glyph-only button that is not tied to any registered action. The ribbon's
     * user-agent stylesheet is read here, so SeeMeFrame's ribbon must already exist.
     */
    public static Button addButton(final String glyphCode, final double labelSize, final EventHandler<MouseEvent> handler){
        final Button button = new Button();
        button.getStylesheets().add(SeeMeFrame.getRibbon().getUserAgentStylesheet());
        Glyph gl=new Glyph("FontAwesome",glyphCode);
        gl.setStyle("-fx-font-size: " + labelSize + ";");

        button.setGraphic(gl);
        class Wrapper<T> { T content; }
        final Wrapper<MouseEvent> eventWrapper = new Wrapper<>();

        // Pressing the button calls handler with the wrapper's content field. The ActionEvent is
        // not forwarded.
        button.setOnAction(event -> handler.handle(eventWrapper.content));

        return button;
    }

    /**
     * Same as the three-argument form, with the default size 28 times Utils.getRem().
     */
    public static Button addButton(final String glyphCode, final EventHandler<MouseEvent> handler){
        return addButton(glyphCode, 28* Utils.getRem(), handler);
    }

    /**
     * Resolves the FX action first. An unknown name does not fail: the button shows the raw name
     * as centred text and as its tooltip. A button built here is not passed to addButtonFX, unlike
     * those from setSeeMeButton.
     */
    public static SeeMeButton addFXButton(final String actionName, final double labelSize) {
        final SeeMeFXAction smfxa = getSeeMeFXAction(actionName);

        final SeeMeButton button = new SeeMeButton(smfxa);
        button.getStylesheets().add(SeeMeFrame.getRibbon().getUserAgentStylesheet());


        if (smfxa == null) {
            button.setText(actionName);
            button.setAlignment(Pos.CENTER);
            button.setTooltip(new Tooltip(actionName));
        } else {

            // Graphic priority is FontAwesome glyph, then the FX icon, then the plain icon. Only
            // the first one present is used.
            if (smfxa.getValue(POSTFIX_FONTAWESOME) != null) {
               Glyph gl=new Glyph("FontAwesome",(String) smfxa.getValue(POSTFIX_FONTAWESOME));
                gl.setStyle("-fx-font-size: " + labelSize + ";");
                button.setGraphic(gl);
            } else if (smfxa.getValue(POSTFIX_ICONFX) != null) {
                final ImageView iv = new ImageView((Image) smfxa.getValue(POSTFIX_ICONFX));
                // The FX icon is scaled to a width of 50 times rem, keeping its aspect ratio. For
                // a rem of 1.2 that is 60 pixels wide.
                iv.setFitWidth(50*Utils.getRem());
                iv.setPreserveRatio(true);

                button.setGraphic(iv);
            } else if (smfxa.getValue(POSTFIX_ICON) != null) {
                // The plain icon is shown at its natural size, with no fitting.
                button.setGraphic(new ImageView((Image) smfxa.getValue(POSTFIX_ICON)));
            }

            // The tooltip is set only when the property exists, so a known action without a .Tip
            // key gets no tooltip.
            if (smfxa.getValue(POSTFIX_TIP) != null) button.setTooltip(new Tooltip((String) smfxa.getValue(POSTFIX_TIP)));

        }

        return button;
    }

    /**
     * labelSize is an int here and is widened to double by the call.
     */
    public static SeeMeButton addFXButton(final String actionName, final ToggleGroup tg, final int labelSize) {
        final SeeMeButton button = addFXButton(actionName, labelSize);

        button.setToggleGroup(tg);

        return button;
    }

    /**
     * Uses the default glyph size, then joins the toggle group so the button becomes mutually
     * exclusive with the group's other toggles.
     */
    public static SeeMeButton addFXButton(final String actionName, final ToggleGroup tg) {

       final SeeMeButton button = addFXButton(actionName, 28*Utils.getRem());

        button.setToggleGroup(tg);

        return button;
    }
    /**
     * Plain default-size button, with no toggle group.
     */
    public static SeeMeButton addFXButton(final String actionName) {

        final SeeMeButton button = addFXButton(actionName, 28*Utils.getRem());

        return button;
    }
    /**
     * Turns the action button into a text-only button. The given text replaces the localized look,
     * the graphic is removed, and setAll discards the default style classes so that only
     * "label-button" applies.
     */
    public static SeeMeButton addFXButton(final String actionName, final String name) {

        final SeeMeButton button = addFXButton(actionName, 28*Utils.getRem());
        button.setText(name);
        button.setGraphic(null);
        button.getStyleClass().setAll("label-button");


        return button;
    }

    /**
     * Unlike addFXButton there is no null branch, so the name must be registered in the FX map, or
     * the first getValue throws NullPointerException. The FX icon is fitted to 35 times rem
     * instead of 50.
     */
    public static SeeMeButton setSeeMeButton(final String actionName, final ToggleGroup toggleGroup, final double labelSize) {
        final SeeMeFXAction smfxa = getSeeMeFXAction(actionName);
        final SeeMeButton button = new SeeMeButton(smfxa);

        if (smfxa.getValue(POSTFIX_FONTAWESOME) != null) {
            Glyph gl=new Glyph("FontAwesome",(String) smfxa.getValue(POSTFIX_FONTAWESOME));
            gl.setStyle("-fx-font-size: " + labelSize + ";");
            button.setGraphic(gl);
        } else if (smfxa.getValue(POSTFIX_ICONFX) != null) {
            final ImageView iv = new ImageView((Image) smfxa.getValue(POSTFIX_ICONFX));
            iv.setFitWidth(35*Utils.getRem());
            iv.setPreserveRatio(true);
            button.setGraphic(iv);
        } else if (smfxa.getValue(POSTFIX_ICON) != null) {

            button.setGraphic(new ImageView((Image) smfxa.getValue(POSTFIX_ICON)));
        }

        if (smfxa.getValue(POSTFIX_TIP) != null) button.setTooltip(new Tooltip((String) smfxa.getValue(POSTFIX_TIP)));
        // The button is handed to the action under its name, which addFXButton does not do.
        smfxa.addButtonFX(actionName, button);

        button.setToggleGroup(toggleGroup);

        return button;
    }
    /**
     * Default size 28 times Utils.getRem().
     */
    public static SeeMeButton addRibbonButton(final RibbonGroup ribbonGroup, final String actionName, final ToggleGroup toggleGroup) {
        final SeeMeButton button =addRibbonButton(ribbonGroup, actionName, toggleGroup, 28*Utils.getRem());


        return button;
    }

    /**
     * Builds the button through setSeeMeButton and appends it to the ribbon group's nodes. The
     * action must therefore be registered.
     */
    public static SeeMeButton addRibbonButton(final RibbonGroup ribbonGroup, final String actionName, final ToggleGroup toggleGroup, final double labelSize) {

        final SeeMeButton button =setSeeMeButton(actionName, toggleGroup, labelSize);
        ribbonGroup.getNodes().add(button);


        return button;
    }

    /**
     * actionName must contain at least one name, and each must be registered, or indexing or
     * addButtonFX fails. The first name chooses the button's own action and then appears again as
     * the first pop-over item, because the loop starts at 0.
     */
    public static SeeMeMultiButton addMultiButton(final RibbonGroup ribbonGroup, final ToggleGroup toggleGroup, final String titel, final int priority, final String... actionName) {
        SeeMeFXAction smfxa = new SeeMeFXAction();

        final SeeMeMultiButton button = new SeeMeMultiButton(getSeeMeFXAction(actionName[0]));
        button.setPopOverTitel(titel);
        smfxa.addButtonFX(actionName[0], button);
        button.setToggleGroup(toggleGroup);
        // Every listed action becomes a pop-over item in the same toggle group and gets the
        // multi-button, not the item, passed to addButtonFX.
        for(int i=0;i<actionName.length;i++) {
            smfxa = getSeeMeFXAction(actionName[i]);
            button.addItem(smfxa).setToggleGroup(toggleGroup);
            smfxa.addButtonFX(actionName[i], button);

        }
        // The arrow opens the pop-over anchored to the multi-button. Both nodes are added to the
        // ribbon side by side, and the priority and arrow are then handed to the button.
        final Button arrowBtn = addArrowBtn(button, event -> button.showPopOver(button));
        ribbonGroup.getNodes().addAll(
                button,
                arrowBtn
        );
        button.setToList(priority, arrowBtn);
        return button;
    }


    /**
     * Small dropdown-arrow button: its style classes are replaced by "arrowBtn", its glyph is a
     * fixed-size 18, and its look comes from the ribbon stylesheet.
     */
    public static Button createArrowBtn(){
        final Button arrowBtn = new Button();
        arrowBtn.getStyleClass().setAll("arrowBtn");
        arrowBtn.getStylesheets().add(SeeMeFrame.getRibbon().getUserAgentStylesheet());

        arrowBtn.setGraphic(getAnyGlyph("\uf0d7",18));
        return arrowBtn;
    }

    /**
     * Links hover feedback between a control and its arrow: hovering either highlights the arrow,
     * and hovering the arrow also tints the control. smb must be a ToggleButton at runtime, or
     * leaving the arrow throws ClassCastException.
     */
    public static Button addArrowBtn( final Control smb, final EventHandler<MouseEvent> handler ){

        final Button arrowBtn =createArrowBtn();

        smb.setOnMouseEntered( event -> {
            arrowBtn.setStyle("BUTTON_BACKGROUND_COLOR: #B3BECE;");
        });

        smb.setOnMouseExited( event -> {
            arrowBtn.setStyle("BUTTON_BACKGROUND_COLOR: transparent;");
        });

        arrowBtn.setOnMouseEntered( event -> {
            arrowBtn.setStyle("BUTTON_BACKGROUND_COLOR: #B3BECE;");
            smb.setStyle("SEEMEBUTTON_UNSELECTED: #d5e1f2;");
        });

        arrowBtn.setOnMouseExited( event -> {
            arrowBtn.setStyle("BUTTON_BACKGROUND_COLOR: transparent;");
            // The control's tint is cleared only when it is not selected, so a selected button
            // keeps its selected look after the pointer leaves the arrow.
            if(!((ToggleButton) smb).isSelected())   smb.setStyle("SEEMEBUTTON_UNSELECTED: transparent;");
        });

        class Wrapper<T> { T content; }
        final Wrapper<MouseEvent> eventWrapper = new Wrapper<>();

        // Clicking the arrow calls handler with the wrapper's content field, not the ActionEvent,
        // then clears the control's inline tint.
        arrowBtn.setOnAction( event -> {
            handler.handle(eventWrapper.content);
            smb.setStyle("SEEMEBUTTON_UNSELECTED: transparent;");

        });

        return arrowBtn;
    }

    /**
     * Adds further registered actions to an existing multi-button without creating an arrow or
     * changing toggle groups. An unknown name throws at addButtonFX.
     */
    public static SeeMeMultiButton addMultiButtonItems(final SeeMeMultiButton smb, final String... actionName) {
        SeeMeFXAction smfxa;
        for(int i=0;i<actionName.length;i++) {
            smfxa = getSeeMeFXAction(actionName[i]);
            smb.addItem(smfxa);
            smfxa.addButtonFX(actionName[i], smb);
        }
        return smb;
    }

    /**
     * The first name creates the sub pop-over entry and then, because the loop starts at 0, is
     * also added as its first item. Every created node shares the parent's toggle group.
     */
    public static SeeMeMultiButton addSubmenu(final SeeMeMultiButton parent, final String... actionName) {
        SeeMeFXAction smfxa;

        smfxa = getSeeMeFXAction(actionName[0]);
        final SeeMeButton subParent=parent.addSubPopOver(smfxa);
        subParent.setToggleGroup(parent.getToggleGroup());

        // Each sub-item, not the parent, is the node handed to addButtonFX.
        for (int i=0;i<actionName.length;i++) {
            smfxa = getSeeMeFXAction(actionName[i]);
            SeeMeButton subItem=parent.addSubItem(smfxa,subParent);
            subItem.setToggleGroup(parent.getToggleGroup());
            smfxa.addButtonFX(actionName[i], subItem);
        }

        return parent;
    }

    /**
     * Draws the icon onto a canvas 5 pixels taller than the icon, then draws the arrow_down.png
     * image into the bottom-right corner. Example: a 32x32 icon and a 10x10 arrow give a 32x37
     * canvas with the arrow at (22, 27).
     */
    public static Image decorateIcon(final Image icon, Image deco) {

        final Canvas canvas = new Canvas(icon.getWidth(), icon.getHeight() + 5);
        final GraphicsContext gc = canvas.getGraphicsContext2D();

        gc.drawImage(icon, 0, 0);


        deco = SeeMeResourceGrabber.getAnyIconFX("arrow_down.png");
        gc.drawImage(deco, canvas.getWidth() - deco.getWidth(), canvas.getHeight() - deco.getHeight());

        // A transparent fill keeps the uncovered canvas pixels clear in the snapshot instead of
        // the default white.
        final SnapshotParameters parameters = new SnapshotParameters();
        parameters.setFill(Color.TRANSPARENT);

        final WritableImage decorated = canvas.snapshot(parameters, null);

        return decorated;
    }

    /**
     * Converts through AWT, because Utils.colorImage works on BufferedImage, then converts the
     * recoloured result back into a JavaFX image.
     */
    private static Image changeImageColor(final Image image, final java.awt.Color color){
        BufferedImage bimg = SwingFXUtils.fromFXImage(image, null);
        bimg= Utils.colorImage(color, bimg);
        return SwingFXUtils.toFXImage(bimg, null);

    }

    /**
     * Each case fills only the fields it needs: a glyph from the registered font, a JavaFX image,
     * a Swing ImageIcon, or a mix. Callers must check each field of the returned wrapper for null.
     * Every glyph case dereferences font, so init must have run.
     */
    public static Icon_Wrapper getIcon(final IconType type) {
        Glyph glyph = null;
        Image image = null;
        ImageIcon image_swing = null;
        switch (type) {
            case UNDO:
                // UNDO takes its glyph code from the same .FontAwesome property the undo action
                // uses, and also supplies a Swing image. REDO supplies only the glyph.
                glyph = font.create(SeeMeResourceGrabber.getText(NullPlugIn.class, ACTIONNAME_UNDO + POSTFIX_FONTAWESOME));
                image_swing = SeeMeResourceGrabber.getAnyIcon("fa-undo.png");
                break;
            case REDO:
                glyph=font.create(SeeMeResourceGrabber.getText(NullPlugIn.class, ACTIONNAME_REDO + POSTFIX_FONTAWESOME));
                break;

            case TEXT_EDIT:
                glyph=font.create(FontAwesome.Glyph.TEXT_HEIGHT);
                break;

            case DRAG_HAND_RADIALMENU:
                // This case creates its glyph from a literal character code instead of a named
                // FontAwesome constant.
                glyph=font.create("\uF256");
                break;

            case DRAG_HAND:
                image_swing = SeeMeResourceGrabber.getAnyIcon("fa-hand-paper-o.png");
                break;


            case CONTEXT_MENU:
                glyph=font.create(FontAwesome.Glyph.BARS);
                image_swing = SeeMeResourceGrabber.getAnyIcon("fa-bar.png");
                break;
            case COMMENT:
                glyph=font.create(FontAwesome.Glyph.COMMENT);
                // COMMENT and COMMENT_ON share the same brightened green glyph and differ only in
                // their Swing image file.
                glyph.setColor(Color.GREEN.brighter());
                image_swing = SeeMeResourceGrabber.getAnyIcon("fa-comment.png");
                break;


            case STWT_COMMENT:

                image_swing = SeeMeResourceGrabber.getAnyIcon("fa-comment.png");

                break;
            case COMMENT_CURSOR:

                image_swing = SeeMeResourceGrabber.getAnyIcon("fa-comment-cursor.png");

                break;
            case COMMENT_ON:
                glyph=font.create(FontAwesome.Glyph.COMMENT);
                glyph.setColor(Color.GREEN.brighter());

                image_swing = SeeMeResourceGrabber.getAnyIcon("fa-comment-on.png");
                break;


            case COPY:
                glyph=font.create(SeeMeResourceGrabber.getText(NullPlugIn.class, ACTIONNAME_COPY + POSTFIX_FONTAWESOME));
                break;
            case CUT:
                glyph=font.create(SeeMeResourceGrabber.getText(NullPlugIn.class, ACTIONNAME_CUT + POSTFIX_FONTAWESOME));
                break;
            case DELETE:
                glyph=font.create(SeeMeResourceGrabber.getText(NullPlugIn.class, ACTIONNAME_DELETE + POSTFIX_FONTAWESOME));
                break;
            case DUPLICATE:
                glyph=font.create(SeeMeResourceGrabber.getText(NullPlugIn.class, ACTIONNAME_DUPLICATE + POSTFIX_FONTAWESOME));
                break;
            case HIDE:
                glyph=font.create(SeeMeResourceGrabber.getText(NullPlugIn.class, ACTIONNAME_HIDE + POSTFIX_FONTAWESOME));
                break;
            case NAME:
                glyph=font.create(SeeMeResourceGrabber.getText(NullPlugIn.class, ACTIONNAME_NAME + POSTFIX_FONTAWESOME));
                break;
            case NEW:
                glyph=font.create(SeeMeResourceGrabber.getText(NullPlugIn.class, ACTIONNAME_NEW + POSTFIX_FONTAWESOME));
                break;
            case PASTE:
                glyph=font.create(SeeMeResourceGrabber.getText(NullPlugIn.class, ACTIONNAME_PASTE + POSTFIX_FONTAWESOME));
                break;
            case SAVENOW:
                glyph=font.create(SeeMeResourceGrabber.getText(NullPlugIn.class, ACTIONNAME_SAVENOW + POSTFIX_FONTAWESOME));
                break;

            case SELECT:
                glyph=font.create(SeeMeResourceGrabber.getText(NullPlugIn.class, ACTIONNAME_SELECT + POSTFIX_FONTAWESOME));
                break;

            case PRESENT:
                glyph=font.create(FontAwesome.Glyph.DESKTOP);
                break;
            case LOCK:
                glyph=font.create(FontAwesome.Glyph.LOCK);
                break;
            case LOCK_UNLOCK:
                // LOCK_UNLOCK reuses the LOCK glyph, coloured red.
                glyph=font.create(FontAwesome.Glyph.LOCK);
                glyph.setColor(Color.RED);
                break;
            case CURSOR_PRESENT:
                image_swing = SeeMeResourceGrabber.getAnyIcon("fa-hand-pointer-o_64.png");
                break;
            case CURSOR_HIDE_PRES:
                image_swing = SeeMeResourceGrabber.getAnyIcon("hide.png");
                // The Swing icon's image is recoloured red in place with setImage.
                image_swing.setImage(Utils.colorImage(java.awt.Color.RED, image_swing.getImage()));
                break;
            case ACTIVITY:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_ACTIVITY + POSTFIX_ICONFX);
                break;
            case MOUSEHOLE:
                image = SeeMeResourceGrabber.getAnyIconFX("mousehole35x35px.png");
                // The FX image is converted into a Swing ImageIcon so both toolkits get the same
                // picture.
                image_swing = new ImageIcon(SwingFXUtils.fromFXImage(image, null));
                break;
            case ENTITY:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_ENTITY + POSTFIX_ICONFX);
                break;
            case ROLE:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_ROLE + POSTFIX_ICONFX);
                break;
            case METABASISELEMENT:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_MBE + POSTFIX_ICONFX);
                break;
            case MODIFIER:
                // The modifier's FX icon is recoloured with green darkened twice before being
                // returned.
                image = changeImageColor(SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_MODIFIER + POSTFIX_ICONFX),java.awt.Color.GREEN.darker().darker() );

                break;
            case CONNECTOR_AND:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_AND_CONNECTOR + POSTFIX_ICONFX);
                break;
            case CONNECTOR_EMPTY:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_EMPTY_CONNECTOR + POSTFIX_ICONFX);
                break;
            case CONNECTOR_OPTIONAL:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_OPTIONAL_CONNECTOR + POSTFIX_ICONFX);
                break;
            case CONNECTOR_OR:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_OR_CONNECTOR + POSTFIX_ICONFX);
                break;
            case CONNECTOR_SYNCHRON:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_SYNCHRON_CONNECTOR + POSTFIX_ICONFX);
                break;
            case CONNECTOR_XOR:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_XOR_CONNECTOR + POSTFIX_ICONFX);
                break;
            case RELATION_AGGREGATION:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_AGGREGATION_RELATION + POSTFIX_ICONFX);
                break;
            case RELATION_DOUBLE:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_DOUBLE_RELATION + POSTFIX_ICONFX);
                break;
            case RELATION_INHERITANCE:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_INHERITANCE_RELATION + POSTFIX_ICONFX);
                break;
            case RELATION_META:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_METARELATION + POSTFIX_ICONFX);
                break;
            case RELATION_NOARROW:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_NOARROWRELATION + POSTFIX_ICONFX);
                break;
            case RELATION_STANDARD:
                image = SeeMeResourceGrabber.getPropertyIconFX(NullPlugIn.class, ACTIONNAME_RELATION + POSTFIX_ICONFX);
                break;
            case STWT_CLOSE:
                image_swing = SeeMeResourceGrabber.getAnyIcon("close.png");
                break;
            case STWT_HIDE:
                image_swing = SeeMeResourceGrabber.getAnyIcon("hide.png");
                break;
            case STWT_HIDE_ON:
                image_swing = SeeMeResourceGrabber.getAnyIcon("hide-on.png");
                image_swing.setImage(Utils.colorImage(java.awt.Color.RED, image_swing.getImage()));
                break;
            case MULTISELECT:
                // MULTISELECT and MULTISELECT_STOP use the same lasso image, recoloured black or
                // red.
                image = changeImageColor(SeeMeResourceGrabber.getAnyIconFX("lasso7.png"), java.awt.Color.BLACK);
                break;
            case MULTISELECT_STOP:
                image= changeImageColor(SeeMeResourceGrabber.getAnyIconFX("lasso7.png"), java.awt.Color.RED);

        }
        // Every call returns a new wrapper, even for types that have no case.
        final Icon_Wrapper icon_wrapper = new Icon_Wrapper();
        icon_wrapper.glyph = glyph;
        icon_wrapper.image = image;
        icon_wrapper.image_swing = image_swing;

        return icon_wrapper;
    }

    /**
     * RUDIMENT!
     */
    public static JButton addToolbarMultiButton(final JToolBar toolBar, final JMultiButton mb) {
        return null;
    }

    /**
     * An empty panel with a preferred width and zero preferred height, added to the toolbar as a
     * horizontal spacer.
     */
    public static JPanel addGap(final JToolBar toolBar, final int width) {
        final JPanel gap = new JPanel();
        gap.setPreferredSize(new Dimension(width, 0));
        toolBar.add(gap);
        return gap;
    }

    /**
     * The default gap is 5 pixels.
     */
    public static void addGap(final JToolBar toolBar) {
        addGap(toolBar, 5);
    }

    /**
     * The name must be registered in the Swing map, or getAction throws NullPointerException. The
     * item is built on the raw Action, named after the action, takes its enabled state from the
     * wrapper and is passed to sme.addButton before being added to the menu.
     */
    public static JMenuItem addMenuItem(final JComponent toMenu, final String actionName) {
        final SeeMeAction sme = getSeeMeAction(actionName);
        final Action action = sme.getAction();
        final JMenuItem menuItem = new JMenuItem(action);
        menuItem.setName(actionName);
        menuItem.setEnabled(sme.isEnabled());
        sme.addButton(menuItem);
        toMenu.add(menuItem);
        // The stored properties then override what the Action provides: localized text, mnemonic
        // character, menu icon, tooltip and any KeyStroke stored under the shortcut key.
        if (action.getValue(POSTFIX_NAME) != null) menuItem.setText((String) action.getValue(POSTFIX_NAME));
        if (action.getValue(POSTFIX_MNEMO) != null) menuItem.setMnemonic((Character) action.getValue(POSTFIX_MNEMO));
        if (action.getValue(POSTFIX_MENUICON) != null) menuItem.setIcon((Icon) action.getValue(POSTFIX_MENUICON));
        if (action.getValue(POSTFIX_TIP) != null) menuItem.setToolTipText((String) action.getValue(POSTFIX_TIP));
        if (action.getValue(POSTFIX_SHORTCUT) != null) menuItem.setAccelerator((KeyStroke) action.getValue(POSTFIX_SHORTCUT));
        return menuItem;
    }
    /**
     * Needs the name in both registries: the item is bound to the FX action, but its text comes
     * from the Swing action's localized name. Without that name the item keeps whatever
     * SeeMeMenuItem sets.
     */
    public static MenuItem addMenuItemFX(final Menu toMenu, final String actionName) {

        SeeMeFXAction smfxa = getSeeMeFXAction(actionName);
        SeeMeAction sme = getSeeMeAction(actionName);
        Action action = sme.getAction();

        final SeeMeMenuItem menuItem = new SeeMeMenuItem(smfxa);
        menuItem.setStyle("text=" + actionName);
        // JavaFX uses a disable flag, so the FX action's enabled state is inverted.
        menuItem.setDisable(!smfxa.isEnabled());

        toMenu.getItems().add(menuItem);

        if (action.getValue(POSTFIX_NAME) != null) menuItem.setText((String) action.getValue(POSTFIX_NAME));


        return menuItem;
    }

    /**
     * Same pattern as addMenuItem with a check box, whose text sits right of the box and is
     * vertically centred.
     */
    public static JCheckBoxMenuItem addCheckBoxMenuItem(final JMenu toMenu, final String actionName) {
        final SeeMeAction sme = getSeeMeAction(actionName);
        final Action action = sme.getAction();
        final JCheckBoxMenuItem menuItem_cb = new JCheckBoxMenuItem(action);
        menuItem_cb.setName(actionName);
        menuItem_cb.setHorizontalTextPosition(SwingConstants.RIGHT);
        menuItem_cb.setVerticalTextPosition(SwingConstants.CENTER);
        menuItem_cb.setEnabled(action.isEnabled());
        toMenu.add(menuItem_cb);
        // The wrapper's enabled state is applied after the raw action's, so the wrapper's state is
        // what remains.
        menuItem_cb.setEnabled(sme.isEnabled());
        sme.addButton(menuItem_cb);
        if (action.getValue(POSTFIX_NAME) != null) menuItem_cb.setText((String) action.getValue(POSTFIX_NAME));
        if (action.getValue(POSTFIX_MNEMO) != null) menuItem_cb.setMnemonic((Character) action.getValue(POSTFIX_MNEMO));
        if (action.getValue(POSTFIX_MENUICON) != null) menuItem_cb.setIcon((Icon) action.getValue(POSTFIX_MENUICON));
        if (action.getValue(POSTFIX_TIP) != null) menuItem_cb.setToolTipText((String) action.getValue(POSTFIX_TIP));
        if (action.getValue(POSTFIX_SHORTCUT) != null) menuItem_cb.setAccelerator((KeyStroke) action.getValue(POSTFIX_SHORTCUT));
        return menuItem_cb;
    }
    /**
     * The item shows the raw action name, not a localized text, and no properties are read from
     * the action.
     */
    public static CheckMenuItem addCheckBoxMenuItemFX(final Menu toMenu, final String actionName) {
        final SeeMeFXAction smfxa = getSeeMeFXAction(actionName);

        final SeeMeCheckMenuItem menuItem_cb = new SeeMeCheckMenuItem(smfxa);
        menuItem_cb.setText(actionName);

        toMenu.getItems().add(menuItem_cb);

        return menuItem_cb;
    }


    /**
     * Radio-button version of addCheckBoxMenuItem. Unlike the other Swing builders, it does not
     * set a component name.
     */
    public static JRadioButtonMenuItem addRadioMenuItem(final JMenu toMenu, final String actionName) {
        final SeeMeAction sme = getSeeMeAction(actionName);
        final Action action = sme.getAction();
        final JRadioButtonMenuItem menuItem_radio = new JRadioButtonMenuItem(action);
        menuItem_radio.setHorizontalTextPosition(SwingConstants.RIGHT);
        menuItem_radio.setVerticalTextPosition(SwingConstants.CENTER);
        menuItem_radio.setEnabled(action.isEnabled());
        toMenu.add(menuItem_radio);
        menuItem_radio.setEnabled(sme.isEnabled());
        sme.addButton(menuItem_radio);
        if (action.getValue(POSTFIX_NAME) != null) menuItem_radio.setText((String) action.getValue(POSTFIX_NAME));
        if (action.getValue(POSTFIX_MNEMO) != null) menuItem_radio.setMnemonic((Character) action.getValue(POSTFIX_MNEMO));
        if (action.getValue(POSTFIX_MENUICON) != null) menuItem_radio.setIcon((Icon) action.getValue(POSTFIX_MENUICON));
        if (action.getValue(POSTFIX_TIP) != null) menuItem_radio.setToolTipText((String) action.getValue(POSTFIX_TIP));
        if (action.getValue(POSTFIX_SHORTCUT) != null) menuItem_radio.setAccelerator((KeyStroke) action.getValue(POSTFIX_SHORTCUT));
        return menuItem_radio;
    }


    /**
     * Returns null for names never created or since removed.
     */
    public static SeeMeAction getSeeMeAction(final String itsName) {
        return seeMeActions.get(itsName);
    }

    /**
     * Returns null for unregistered names. Most FX builders do not guard against that.
     */
    public static SeeMeFXAction getSeeMeFXAction(final String itsName) {
        return seeMeFXActions.get(itsName);
    }

    private static KeyStroke decodeKeyStroke(final String sc) {
        KeyStroke ks = null;
        LOGGER.debug(sc + " --> " + KeyStroke.getKeyStroke(sc));
        if ("Escape".equalsIgnoreCase(sc))
            ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        else
            ks = KeyStroke.getKeyStroke(sc);
        LOGGER.debug(sc + " ----> " + ks.toString());
        return ks;
    }

    /**
     * True only for the 27 listed modelling, selection and divider tools. Any other name,
     * including null, gives false, because each test calls equals on the constant.
     */
    public static boolean isChangeToEditTool(String actionName){

        return ACTIONNAME_MBE.equals(actionName) || ACTIONNAME_ROLE.equals(actionName)
                || ACTIONNAME_ACTIVITY.equals(actionName) || ACTIONNAME_ENTITY.equals(actionName)
                || ACTIONNAME_RELATION.equals(actionName) || ACTIONNAME_NOARROWRELATION.equals(actionName)
                || ACTIONNAME_DOUBLE_RELATION.equals(actionName) || ACTIONNAME_METARELATION.equals(actionName)
                || ACTIONNAME_AGGREGATION_RELATION.equals(actionName) || ACTIONNAME_INHERITANCE_RELATION.equals(actionName)
                || ACTIONNAME_MODIFIER.equals(actionName) || ACTIONNAME_AND_CONNECTOR.equals(actionName)
                || ACTIONNAME_OR_CONNECTOR.equals(actionName)
                || ACTIONNAME_XOR_CONNECTOR.equals(actionName) || ACTIONNAME_EMPTY_CONNECTOR.equals(actionName)
                || ACTIONNAME_OPTIONAL_CONNECTOR.equals(actionName) || ACTIONNAME_SYNCHRON_CONNECTOR.equals(actionName)
                || ACTIONNAME_MOUSEHOLE.equals(actionName) || ACTIONNAME_SEGMENTATION.equals(actionName) || ACTIONNAME_ENTITYONRELATION.equals(actionName)
                || ACTIONNAME_TEXTSELECTION.equals(actionName) || ACTIONNAME_COPYFORMAT.equals(actionName)
                || ACTIONNAME_DIVIDER.equals(actionName) || ACTIONNAME_DIVIDERAREA.equals(actionName) || ACTIONNAME_DIVIDERSWIM.equals(actionName)

                || ACTIONNAME_SELECT.equals(actionName)

                || ACTIONNAME_PLUGIN_TOOL_DUMMY.equals(actionName);

    }


    /**
     * Only the hide and presentation-view actions count here, and both are also in
     * TOOLCHOOSEACTIONS.
     */
    public static boolean isChangeToHideTool(String actionName){
        return ACTIONNAME_HIDE.equals(actionName) || ACTIONNAME_PRESENTATIONVIEW.equals(actionName);
    }

    /**
     * JavaFX channels are doubles in 0 to 1. They are cast to float to select AWT's float
     * constructor, which expects the same range. Example: a red of 0.5 becomes AWT red 128.
     */
    public static java.awt.Color toAWTColor(final Color fxColor) {
        return new java.awt.Color((float) fxColor.getRed(), (float) fxColor.getGreen(), (float) fxColor.getBlue(), (float) fxColor.getOpacity());
    }
    /**
     * AWT channels are ints in 0 to 255 and are divided by 255.0 into JavaFX's 0 to 1 range, with
     * alpha becoming opacity. Example: 255 becomes 1.0 and 128 becomes about 0.502.
     */
    public static Color toFXColor(final java.awt.Color awtColor){
        return new Color(awtColor.getRed() / 255.0, awtColor.getGreen() / 255.0, awtColor.getBlue() / 255.0, awtColor.getAlpha() / 255.0);
    }

    /**
     * Listener registered by the one-argument createFXAction. When performed, it checks the
     * enabled state of the action registered under its name, not its own, so the name must be in
     * the FX map. The controller call is posted with SwingUtilities.invokeLater, so it runs on the
     * Swing event dispatch thread and not on the calling thread.
     */
    public static class SeeMeControllerFXAction extends SeeMeFXAction {

        /** Vorgewählte Action. */
        private final String itsActionName;

        /**
         * Konstruktor.
         *
         * @param anActionName Vorgewählte Action.
         */
        public SeeMeControllerFXAction(final String anActionName) {

            itsActionName = anActionName;
        }

        /** Führt die Action aus. */
        @Override
        public void performAction() {
            // Action aktiv?
            if (SeeMeActions.getSeeMeFXAction(itsActionName)
                    .isEnabled()) {
                // Action ausführen
                SwingUtilities.invokeLater(() -> SeeMeContextFactory.getContext()
                        .getSeeMeController()
                        .currentAction(itsActionName, false));
            }
        }
    }

    /**
     * Swing listener registered by the one-argument createAction. When fired, it asks the registry
     * for the wrapper under its name, which must exist, and forwards the name to the controller
     * synchronously, but only while that wrapper is enabled.
     */
    public static class SeeMeControllerAction extends AbstractAction {

        /**
         * Fixed serial version for AbstractAction, which is Serializable.
         */
        private static final long serialVersionUID = 5994179234771586907L;
        /** Vorgewählte Action. */
        private final String itsActionName;

        /**
         * Konstruktor.
         *
         * @param anActionName Vorgewählte Action.
         */
        public SeeMeControllerAction(final String anActionName) {

            // The name is fixed at construction and is the only state. Enabling is looked up in
            // the registry each time the action fires.
            itsActionName = anActionName;
        }

        /** {@inheritDoc} */
        @Override
        public void actionPerformed(final ActionEvent e) {
            // Action aktiv?
            if (SeeMeActions.getSeeMeAction(itsActionName)
                    .isEnabled()) {
                // Action ausführen
                SeeMeContextFactory.getContext()
                        .getSeeMeController()
                        .currentAction(itsActionName, false);
            }
        }
    }

    /**
     * Converts a screen x coordinate into one relative to the left edge of the screen the main
     * frame is on. Example: on a screen whose bounds start at 1920, x = 2000 gives 80.
     */
    public static double getRelativeX(double x){
        double screenMinX=SeeMeContextFactory.getContext().getSeeMeFrame().getGraphicsConfiguration().getBounds().getMinX();
        return x-screenMinX;
    }

}
