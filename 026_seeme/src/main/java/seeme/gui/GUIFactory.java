/*
 * Builds the editor's Swing and JavaFX menus, toolbars and ribbon tabs. Each entry is an
 * "action.*" key passed to SeeMeActions, and labels come from SeeMeResourceGrabber. Most menu
 * builders come in pairs, one filling a Swing JMenu and one a JavaFX Menu, and the fill methods
 * receive their container from the caller rather than creating it. The ribbon builders add
 * RibbonGroups to a RibbonTab and mostly append that tab to the Ribbon. fillViewRibbonTab stores
 * its controls in static fields that initRibbonCheckboxes and the comment-toggle handlers read
 * later, so it must run first, and refreshRibbon folds or unfolds groups by priority on the JavaFX
 * thread. Entries shown only in debug mode depend on Starter.debugFlag at the moment each builder
 * runs.
 */
package seeme.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import seeme.Starter;
import seeme.commons.swing.DecoratedIcon;
import seeme.commons.swing.FlippableComponentGroup;
import seeme.commons.swing.SwingTools;
import seeme.commons.swing.ToolBarLayout;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.HideCommentsMessage;
import seeme.controller.message.ShowCommentsMessage;
import seeme.gui.javafxcomponents.SeeMeButton;
import seeme.gui.javafxcomponents.SeeMeMultiButton;
import seeme.gui.javafxcomponents.SeeMePopOver;
import seeme.gui.prefs.TextPrefRibbon;
import seeme.gui.ribbon.Ribbon;
import seeme.gui.ribbon.RibbonGroup;
import seeme.gui.ribbon.RibbonTab;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.geometric.GeometricRelation;
import seeme.model.structure.utils.Utils;
import seeme.swing.JMultiButton;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.impl.PlugInWatchDog;

/**
 * 
 * This is a factory class that creates GUI elements for SeeMeActions.
 *
 */
public class GUIFactory {

  /**
   * Tab listing backup models inside the open section of the file ribbon; reassigned each time
   * fillFileRibbonTab runs, and its label is the literal "Backups", not a resource text.
   */
  static Tab backups;
  /**
   * View-ribbon check boxes, created in fillViewRibbonTab and later synchronised with the settings
   * by initRibbonCheckboxes; they are null until fillViewRibbonTab has run.
   */
  static CheckBox relationBridges, showRadialMenu, rightClickRadialMenu;
  /**
   * Button that toggles comment drawing; its inline style is rebuilt from glyphColor whenever the
   * drawing state or the hover state changes.
   */
  static SeeMeButton showComments;
  /**
   * Current glyph colour for showComments, including the trailing semicolon: "#1550bd;" while
   * comments are drawn, otherwise "black;". It is kept in a field so the hover handlers can
   * re-append it after replacing the whole inline style.
   */
  static String glyphColor;
  /**
   * Dropdown arrow beside showComments and the two buttons in its popover; all three are disabled
   * while comments are not drawn, both in initRibbonCheckboxes and in the showComments handler.
   */
  static Button arrowBtn, showAllCommentsBt, hideAllCommentsBt;
  public static boolean offset = true;

  /**
   * Creates a Connector Menu to be added to onother Menu.
   * 
   * @return A connector JMenu
   */
  static JMenu createConnectorMenu() {
    // createMenu(key) gives the menu its resource text, its name and a mnemonic; the six connector
    // actions follow in the order the user sees them.
    JMenu menu = createMenu("ConnectMenu");
    SeeMeActions.addMenuItem(menu, "action.AndCon");
    SeeMeActions.addMenuItem(menu, "action.OrCon");
    SeeMeActions.addMenuItem(menu, "action.XorCon");
    SeeMeActions.addMenuItem(menu, "action.OpenCon");
    SeeMeActions.addMenuItem(menu, "action.OptCon");
    SeeMeActions.addMenuItem(menu, "action.SyncCon");
    return menu;
  }

  /**
   * Creates a Connector Menu to be added to onother Menu.
   *
   * @return A connector Menu
   */
  static Menu createConnectorMenuFX() {
    // JavaFX twin of createConnectorMenu with the same six entries in the same order;
    // createMenuFX(key) sets only the text, so no name or mnemonic is attached.
    Menu menu = createMenuFX("ConnectMenu");
    SeeMeActions.addMenuItemFX(menu, "action.AndCon");
    SeeMeActions.addMenuItemFX(menu, "action.OrCon");
    SeeMeActions.addMenuItemFX(menu, "action.XorCon");
    SeeMeActions.addMenuItemFX(menu, "action.OpenCon");
    SeeMeActions.addMenuItemFX(menu, "action.OptCon");
    SeeMeActions.addMenuItemFX(menu, "action.SyncCon");
    return menu;
  }

  /**
   * Creates a Scribble Menu to be added to onother Menu.
   * 
   * @return A scribble JMenu
   */
  static JMenu createScribbleMenu() {
    String key = "ScribbleMenu";
    // Uses the no-argument createMenu, so unlike createMenu(key) this menu gets no name and no
    // mnemonic; only the text is set on the next line.
    JMenu menu = createMenu();
    menu.setText(SeeMeResourceGrabber.getText(key));
    SeeMeActions.addMenuItem(menu, "action.Scribble.Black");
    SeeMeActions.addMenuItem(menu, "action.Scribble.Blue");
    SeeMeActions.addMenuItem(menu, "action.Scribble.Red");
    SeeMeActions.addMenuItem(menu, "action.Scribble.Green");
    SeeMeActions.addMenuItem(menu, "action.Scribble.Eraser");
    SeeMeActions.addMenuItem(menu, "action.MergeScribbles");
    return menu;
  }

  /**
   * Creates a Scribble Menu to be added to onother Menu.
   *
   * @return A scribble Menu
   */
  static Menu createScribbleMenuFX() {
    String key = "ScribbleMenu";
    // JavaFX variant with text from the same ScribbleMenu key; its six entries match the Swing
    // menu one for one.
    Menu menu = createMenuFX();
    menu.setText(SeeMeResourceGrabber.getText(key));
    SeeMeActions.addMenuItemFX(menu, "action.Scribble.Black");
    SeeMeActions.addMenuItemFX(menu, "action.Scribble.Blue");
    SeeMeActions.addMenuItemFX(menu, "action.Scribble.Red");
    SeeMeActions.addMenuItemFX(menu, "action.Scribble.Green");
    SeeMeActions.addMenuItemFX(menu, "action.Scribble.Eraser");
    SeeMeActions.addMenuItemFX(menu, "action.MergeScribbles");
    return menu;
  }

  /**
   * Swing relation submenu: six relation kinds, a separator, then EntiOnRel. fillDrawMenu in this
   * class does not add it; only fillDrawMenuFX adds the JavaFX counterpart.
   */
  static JMenu createRelationMenu() {
    JMenu menu = createMenu("RelationMenu");
    SeeMeActions.addMenuItem(menu, "action.Relation");
    SeeMeActions.addMenuItem(menu, "action.MetaRelation");
    SeeMeActions.addMenuItem(menu, "action.NoArrowRelation");
    SeeMeActions.addMenuItem(menu, "action.DoubleRelation");
    SeeMeActions.addMenuItem(menu, "action.AggregationRelation");
    SeeMeActions.addMenuItem(menu, "action.InheritanceRelation");
    // The separator sets EntiOnRel apart from the relation kinds above it.
    menu.addSeparator();
    SeeMeActions.addMenuItem(menu, "action.EntiOnRel");
    return menu;
  }

  static Menu createRelationMenuFX() {
    Menu menu = createMenuFX("RelationMenu");
    SeeMeActions.addMenuItemFX(menu, "action.Relation");
    SeeMeActions.addMenuItemFX(menu, "action.MetaRelation");
    SeeMeActions.addMenuItemFX(menu, "action.NoArrowRelation");
    SeeMeActions.addMenuItemFX(menu, "action.DoubleRelation");
    SeeMeActions.addMenuItemFX(menu, "action.AggregationRelation");
    SeeMeActions.addMenuItemFX(menu, "action.InheritanceRelation");
    // JavaFX menus have no addSeparator method, so a SeparatorMenuItem is appended straight to the
    // item list; every FX builder here does the same.
    menu.getItems().add(new SeparatorMenuItem());
    SeeMeActions.addMenuItemFX(menu, "action.EntiOnRel");
    return menu;
  }

  /**
   * Creates a Divider Menu to be added to onother Menu.
   * 
   * @return A divider JMenu
   */
  static JMenu createDividerMenu() {
    String key = "DividerMenu";
    // The plain createMenu is used again, so the divider menu carries text but no name or
    // mnemonic.
    JMenu menu = createMenu();
    menu.setText(SeeMeResourceGrabber.getText(key));
    SeeMeActions.addMenuItem(menu, "action.Divider");
    SeeMeActions.addMenuItem(menu, "action.DividerArea");
    SeeMeActions.addMenuItem(menu, "action.DividerSwim");

    return menu;
  }

  /**
   * Creates a Divider Menu to be added to onother Menu.
   *
   * @return A divider Menu
   */
  static Menu createDividerMenuFX() {
    String key = "DividerMenu";
    Menu menu = createMenuFX();
    menu.setText(SeeMeResourceGrabber.getText(key));
    SeeMeActions.addMenuItemFX(menu, "action.Divider");
    SeeMeActions.addMenuItemFX(menu, "action.DividerArea");
    SeeMeActions.addMenuItemFX(menu, "action.DividerSwim");

    return menu;
  }

  /**
   * Creates the alignment submenu.
   * 
   * @return The alignment JMenu
   */
  static JMenu createAlignmentMenu() {
    // Nine alignment entries: the eight edge and corner positions in clockwise order starting at
    // top left, then the centre.
    JMenu menu = createMenu("alignmentMenu");
    SeeMeActions.addMenuItem(menu, "action.alignTopLeft");
    SeeMeActions.addMenuItem(menu, "action.alignTopCenter");
    SeeMeActions.addMenuItem(menu, "action.alignTopRight");
    SeeMeActions.addMenuItem(menu, "action.alignRightCenter");
    SeeMeActions.addMenuItem(menu, "action.alignBottomRight");
    SeeMeActions.addMenuItem(menu, "action.alignBottomCenter");
    SeeMeActions.addMenuItem(menu, "action.alignBottomLeft");
    SeeMeActions.addMenuItem(menu, "action.alignLeftCenter");
    SeeMeActions.addMenuItem(menu, "action.alignCenter");
    return menu;
  }

  /**
   * Creates the alignment submenu.
   *
   * @return The alignment Menu
   */
  static Menu createAlignmentMenuFX() {
    Menu menu = createMenuFX("alignmentMenu");
    SeeMeActions.addMenuItemFX(menu, "action.alignTopLeft");
    SeeMeActions.addMenuItemFX(menu, "action.alignTopCenter");
    SeeMeActions.addMenuItemFX(menu, "action.alignTopRight");
    SeeMeActions.addMenuItemFX(menu, "action.alignRightCenter");
    SeeMeActions.addMenuItemFX(menu, "action.alignBottomRight");
    SeeMeActions.addMenuItemFX(menu, "action.alignBottomCenter");
    SeeMeActions.addMenuItemFX(menu, "action.alignBottomLeft");
    SeeMeActions.addMenuItemFX(menu, "action.alignLeftCenter");
    SeeMeActions.addMenuItemFX(menu, "action.alignCenter");
    return menu;
  }

  /**
   * Creates the size menu.
   * 
   * @return The size JMenu
   */
  static JMenu createSizeMenu() {
    // Three size entries. fillDrawMenuFX adds the JavaFX version of this menu, but fillDrawMenu
    // adds no size menu.
    JMenu menu = createMenu("SizeMenu");
    SeeMeActions.addMenuItem(menu, "action.FirstHeight");
    SeeMeActions.addMenuItem(menu, "action.FirstWidth");
    SeeMeActions.addMenuItem(menu, "action.AsStandard");
    return menu;
  }

  /**
   * Creates the size menu.
   *
   * @return The size Menu
   */
  static Menu createSizeMenuFX() {
    Menu menu = createMenuFX("SizeMenu");
    SeeMeActions.addMenuItemFX(menu, "action.FirstHeight");
    SeeMeActions.addMenuItemFX(menu, "action.FirstWidth");
    SeeMeActions.addMenuItemFX(menu, "action.AsStandard");
    return menu;
  }

  /**
   * Creates the orientation menu.
   * 
   * @return The orientation JMenu
   */
  static JMenu createOrientationMenu() {
    // Three blocks divided by separators: Left/HCentered/Right, then AsHighest/VCentered/AsLowest,
    // then the HSameDiff/VSameDiff pair.
    JMenu orientation = createMenu("OrientationMenu");
    SeeMeActions.addMenuItem(orientation, "action.Left");
    SeeMeActions.addMenuItem(orientation, "action.HCentered");
    SeeMeActions.addMenuItem(orientation, "action.Right");
    orientation.addSeparator();
    SeeMeActions.addMenuItem(orientation, "action.AsHighest");
    SeeMeActions.addMenuItem(orientation, "action.VCentered");
    SeeMeActions.addMenuItem(orientation, "action.AsLowest");
    orientation.addSeparator();
    SeeMeActions.addMenuItem(orientation, "action.HSameDiff");
    SeeMeActions.addMenuItem(orientation, "action.VSameDiff");
    return orientation;
  }

  /**
   * Creates the orientation menu.
   *
   * @return The orientation Menu
   */
  static Menu createOrientationMenuFX() {
    // Same three blocks as the Swing menu, with SeparatorMenuItems in place of addSeparator.
    Menu orientation = createMenuFX("OrientationMenu");
    SeeMeActions.addMenuItemFX(orientation, "action.Left");
    SeeMeActions.addMenuItemFX(orientation, "action.HCentered");
    SeeMeActions.addMenuItemFX(orientation, "action.Right");
    orientation.getItems().add(new SeparatorMenuItem());
    SeeMeActions.addMenuItemFX(orientation, "action.AsHighest");
    SeeMeActions.addMenuItemFX(orientation, "action.VCentered");
    SeeMeActions.addMenuItemFX(orientation, "action.AsLowest");
    orientation.getItems().add(new SeparatorMenuItem());
    SeeMeActions.addMenuItemFX(orientation, "action.HSameDiff");
    SeeMeActions.addMenuItemFX(orientation, "action.VSameDiff");
    return orientation;
  }

  /**
   * Creates a draw Menu to be added to onother Menu.
   * 
   * @param menu
   *          The menu which should be the container for the draw Menu.
   * 
   * @param scribble
   *          Whether the draw menu should contain a scribble sub menu.
   */
  public static void fillDrawMenu(JComponent menu,boolean scribble) {
    // Accepts any JComponent container, not only a JMenu. Submenus and items are appended in call
    // order, so the separator positions below fix the visual grouping.
    menu.add(createOrientationMenu());
    menu.add(createAlignmentMenu());
    menu.add(new JSeparator());
    SeeMeActions.addMenuItem(menu, "action.MBE");
    SeeMeActions.addMenuItem(menu, "action.Role");
    SeeMeActions.addMenuItem(menu, "action.Activity");
    SeeMeActions.addMenuItem(menu, "action.Entity");
    // The scribble submenu and its leading separator are added only when scribble is true;
    // otherwise the Modifier block follows Entity after a single separator.
    if (scribble) {
      menu.add(new JSeparator());
      JMenu scribbleMenu = createScribbleMenu();
      menu.add(scribbleMenu);
    }
    menu.add(new JSeparator());
    SeeMeActions.addMenuItem(menu, "action.Modifier");
    SeeMeActions.addMenuItem(menu, "action.Supermodifier");
    menu.add(new JSeparator());
    menu.add(createConnectorMenu());
    JMenu dividerMenu = createDividerMenu();
    menu.add(dividerMenu);
    // Refresh appears only if the debug flag is set when this menu is built; the check is not
    // repeated afterwards, so a menu that is already built keeps its entries.
    if (isDebug()) {
      SeeMeActions.addMenuItem(menu, "action.Refresh");
    }
    menu.add(new JSeparator());
    SeeMeActions.addMenuItem(menu, "action.Mousehole");
    SeeMeActions.addMenuItem(menu, "action.Comment");
    SeeMeActions.addMenuItem(menu, "action.Text");
    SeeMeActions.addMenuItem(menu, "action.Segmentierung");
  }


  /**
   * Creates a draw Menu to be added to onother Menu.
   *
   * @param menu
   *          The menu which should be the container for the draw Menu.
   *
   * @param scribble
   *          Whether the draw menu should contain a scribble sub menu.
   */
  public static void fillDrawMenuFX(Menu menu,boolean scribble) {
    // Same layout as fillDrawMenu, plus two submenus the Swing version does not add: the size
    // submenu after orientation and the relation submenu before the connectors.
    menu.getItems().add(createOrientationMenuFX());
    menu.getItems().add(createSizeMenuFX());
    menu.getItems().add(createAlignmentMenuFX());
    menu.getItems().add(new SeparatorMenuItem());
    SeeMeActions.addMenuItemFX(menu, "action.MBE");
    SeeMeActions.addMenuItemFX(menu, "action.Role");
    SeeMeActions.addMenuItemFX(menu, "action.Activity");
    SeeMeActions.addMenuItemFX(menu, "action.Entity");
    if (scribble) {
      menu.getItems().add(new SeparatorMenuItem());
      Menu scribbleMenu = createScribbleMenuFX();
      menu.getItems().add(scribbleMenu);
    }
    menu.getItems().add(new SeparatorMenuItem());
    SeeMeActions.addMenuItemFX(menu, "action.Modifier");
    SeeMeActions.addMenuItemFX(menu, "action.Supermodifier");
    menu.getItems().add(new SeparatorMenuItem());
    menu.getItems().add(createRelationMenuFX());
    menu.getItems().add(createConnectorMenuFX());
    Menu dividerMenu = createDividerMenuFX();
    menu.getItems().add(dividerMenu);
    // As in the Swing menu, Refresh is added only when the debug flag is set at build time.
    if (isDebug()) {
      SeeMeActions.addMenuItemFX(menu, "action.Refresh");
    }
    menu.getItems().add(new SeparatorMenuItem());
    SeeMeActions.addMenuItemFX(menu, "action.Mousehole");
    SeeMeActions.addMenuItemFX(menu, "action.Comment");
    SeeMeActions.addMenuItemFX(menu, "action.Text");
    SeeMeActions.addMenuItemFX(menu, "action.Segmentierung");
  }

  /**
   * @return Whether SeeMe has been started in debug mode or not as a boolean.
   */
  static boolean isDebug() {
    // Reads the flag on every call, so each fill method sees the value current at the moment it
    // runs.
    return Starter.debugFlag;
  }

  /**
   * Fills the default draw toolbar with content.
   */
  static void fillDrawElementsToolBar(JToolBar toolBar, boolean scribble) {

    // A gap before the first button; SeeMeActions.addGap also spaces the single buttons that
    // follow.
    SeeMeActions.addGap(toolBar);

    SeeMeActions.addToolbarButton(toolBar, "action.Role");
    SeeMeActions.addGap(toolBar);
    SeeMeActions.addToolbarButton(toolBar, "action.Activity");
    SeeMeActions.addGap(toolBar);
    SeeMeActions.addToolbarButton(toolBar, "action.Entity");
    SeeMeActions.addGap(toolBar);

    // The scribble pens form one multi-button whose dropdown grid has five rows and one column,
    // one row per entry added; setSelected is called with Black and false.
    if (scribble) {
    toolBar.add(new JToolBar.Separator());
    JMultiButton mb = new JMultiButton();
    mb.menu.setLayout(new GridLayout(5, 1));
    mb.addMenu("action.Scribble.Black");
    mb.addMenu("action.Scribble.Blue");
    mb.addMenu("action.Scribble.Red");
    mb.addMenu("action.Scribble.Green");
    mb.addMenu("action.Scribble.Eraser");
    mb.setSelected("action.Scribble.Black", false);
    SeeMeActions.addToolbarMultiButton(toolBar, mb);

    }

    // Relation is added without a leading gap: if scribble is true it follows the scribble
    // multi-button, otherwise the gap after Entity.
    SeeMeActions.addToolbarButton(toolBar, "action.Relation");
    SeeMeActions.addGap(toolBar);
    SeeMeActions.addToolbarButton(toolBar, "action.Modifier");
    SeeMeActions.addToolbarButton(toolBar, "action.Mousehole");
    SeeMeActions.addGap(toolBar);

    // Connector multi-button: GridLayout(3, 2) places its six entries in three rows of two
    // columns; OrCon is the entry passed to setSelected.
    JMultiButton mb = new JMultiButton();
    mb.menu.setLayout(new GridLayout(3, 2));
    mb.addMenu("action.OrCon");
    mb.addMenu("action.AndCon");
    mb.addMenu("action.XorCon");
    mb.addMenu("action.OptCon");
    mb.addMenu("action.OpenCon");
    mb.addMenu("action.SyncCon");
    mb.setSelected("action.OrCon", false);
    SeeMeActions.addToolbarMultiButton(toolBar, mb);

    SeeMeActions.addGap(toolBar);

    // Divider multi-button with a three-row, one-column grid for its three entries; Divider is
    // passed to setSelected even though it was added last.
    JMultiButton mb1 = new JMultiButton();
    mb1.menu.setLayout(new GridLayout(3, 1));
    mb1.addMenu("action.DividerSwim");
    mb1.addMenu("action.DividerArea");
    mb1.addMenu("action.Divider");
    mb1.setSelected("action.Divider", false);
    SeeMeActions.addToolbarMultiButton(toolBar, mb1);

  }

  /**
   * Fills selection toolbar with content.
   * 
   * @param toolBar
   *          The selection toolbar.
   */
  static void fillSelectionToolBar(JToolBar toolBar,SeeMeSettings seemeSettings) {
    // A separator 50 pixels wide, then a gap of 20, sit in front of the Select button and push it
    // away from the left edge.
    toolBar.add(new JToolBar.Separator(new Dimension(50,0)));
    SeeMeActions.addGap(toolBar, 20);
    SeeMeActions.addToolbarButton(toolBar, "action.Select");

    SeeMeActions.addGap(toolBar);

    SeeMeActions.addToolbarButton(toolBar, "action.TextSelection");

    SeeMeActions.addGap(toolBar);

    // debug mode Elements
    if (isDebug()) {
      SeeMeActions.addToolbarButton(toolBar, "action.Refresh");

      SeeMeActions.addToolbarButton(toolBar, "action.ModelInfo");
    }
  }

  /**
   * Fills the debug menu.
   * 
   * @param menu
   *          The debug menu.
   */
  static void fillDebugMenu(JMenu menu) {
    // Outside debug mode nothing is added, so the caller's menu stays as it was.
    if (isDebug()) {
      SeeMeActions.addMenuItem(menu, "action.ModelInfo");
      SeeMeActions.addMenuItem(menu, "action.Refresh");
    }
  }

  /**
   * Fills the debug menu.
   *
   * @param menu
   *          The debug menu.
   */
  static void fillDebugMenuFX(Menu menu) {
    if (isDebug()) {
      SeeMeActions.addMenuItemFX(menu, "action.ModelInfo");
      SeeMeActions.addMenuItemFX(menu, "action.Refresh");
    }
  }

  /**
   * Fills the file and edit toolbar.
   * 
   * @param toolBar
   *          The file and edit toolbar.
   */
  static void fillFileAndEditToolBar(JToolBar toolBar) {
    // Three blocks, each followed by a separator: New/Open/SaveNow, then Print, then UnDo/ReDo.
    // The last separator ends the toolbar.
    SeeMeActions.addToolbarButton(toolBar, "action.New");
    SeeMeActions.addToolbarButton(toolBar, "action.Open");
    SeeMeActions.addToolbarButton(toolBar, "action.SaveNow");
    toolBar.add(new JToolBar.Separator());
    SeeMeActions.addToolbarButton(toolBar, "action.Print");
    toolBar.add(new JToolBar.Separator());
    SeeMeActions.addToolbarButton(toolBar, "action.UnDo");
    SeeMeActions.addToolbarButton(toolBar, "action.ReDo");
    toolBar.add(new JToolBar.Separator());
  }

  /**
   * Fills the present menu.
   * 
   * @param menu
   *          The present menu.
   */
  static void fillPresentMenu(JMenu menu) {
    // Top-level entries first, then a submenu for the selected-element actions, then the Snap,
    // NextSnap and PrevSnap block after a separator.
    SeeMeActions.addMenuItem(menu, "action.Hide");
    SeeMeActions.addMenuItem(menu, "action.Select");
    SeeMeActions.addMenuItem(menu, "action.TextSelection");

    // The submenu is attached before its items are added; the items still show up because the same
    // JMenu object is filled afterwards.
    JMenu selectedElements = createMenu();
    selectedElements.setText(SeeMeResourceGrabber.getText("SelectedElements"));
    menu.add(selectedElements);

    SeeMeActions.addMenuItem(selectedElements, "action.HideSelected");
    SeeMeActions.addMenuItem(selectedElements, "action.HideNegation");

    menu.addSeparator();
    SeeMeActions.addMenuItem(menu, "action.Snap");
    SeeMeActions.addMenuItem(menu, "action.NextSnap");
    SeeMeActions.addMenuItem(menu, "action.PrevSnap");
  }

  /**
   * Fills the present menu.
   *
   * @param menu
   *          The present menu.
   */
  static void fillPresentMenuFX(Menu menu) {
    SeeMeActions.addMenuItemFX(menu, "action.Hide");
    SeeMeActions.addMenuItemFX(menu, "action.Select");
    SeeMeActions.addMenuItemFX(menu, "action.TextSelection");

    // JavaFX counterpart with the same structure: the selected-elements submenu is built with
    // createMenuFX() and its text is set explicitly.
    Menu selectedElements = createMenuFX();
    selectedElements.setText(SeeMeResourceGrabber.getText("SelectedElements"));
    menu.getItems().add(selectedElements);

    SeeMeActions.addMenuItemFX(selectedElements, "action.HideSelected");
    SeeMeActions.addMenuItemFX(selectedElements, "action.HideNegation");

    menu.getItems().add(new SeparatorMenuItem());
    SeeMeActions.addMenuItemFX(menu, "action.Snap");
    SeeMeActions.addMenuItemFX(menu, "action.NextSnap");
    SeeMeActions.addMenuItemFX(menu, "action.PrevSnap");
  }

  /**
   * Fills the help menu.
   * 
   * @param menu
   *          The help menu.
   */
  static void fillHelpMenu(JMenu menu) {
    // Five help entries in fixed order; the JavaFX twin below lists the same keys.
    SeeMeActions.addMenuItem(menu, "action.MainHelp");
    SeeMeActions.addMenuItem(menu, "action.InfoHelp");
    SeeMeActions.addMenuItem(menu, "action.ShowBugTracker");
    SeeMeActions.addMenuItem(menu, "action.Update");
    SeeMeActions.addMenuItem(menu, "action.AboutHelp");
  }

  /**
   * Fills the help menu.
   *
   * @param menu
   *          The help menu.
   */
  static void fillHelpMenuFX(Menu menu) {
    SeeMeActions.addMenuItemFX(menu, "action.MainHelp");
    SeeMeActions.addMenuItemFX(menu, "action.InfoHelp");
    SeeMeActions.addMenuItemFX(menu, "action.ShowBugTracker");
    SeeMeActions.addMenuItemFX(menu, "action.Update");
    SeeMeActions.addMenuItemFX(menu, "action.AboutHelp");
  }

  /**
   * Fills the extras menu.
   * 
   * @param menu
   *          The extras menu.
   */
  static void fillExtrasMenu(JMenu menu) {
    // A separator is added first only when the menu already holds components, so an empty menu
    // gets just the Preferences item. With two items already present, the result is item, item,
    // separator, Preferences.
    if (menu.getMenuComponentCount() > 0) {
      menu.addSeparator();
    }
    SeeMeActions.addMenuItem(menu, "action.PreferencesMenu");
  }

  /**
   * Fills the extras menu.
   *
   * @param menu
   *          The extras menu.
   */
  static void fillExtrasMenuFX(Menu menu) {
    // Same rule as the Swing version, with the item count taken from getItems().size().
    if (menu.getItems().size() > 0) {
      menu.getItems().add(new SeparatorMenuItem());
    }
    SeeMeActions.addMenuItemFX(menu, "action.PreferencesMenu");
  }

  /**
   * Fills the edit menu.
   * 
   * @param menu
   *          The edit menu.
   */
  static void fillEditMenu(JMenu menu) {
    // Three blocks: undo/redo, clipboard and element operations, then the selection operations.
    SeeMeActions.addMenuItem(menu, "action.UnDo");
    SeeMeActions.addMenuItem(menu, "action.ReDo");
    menu.addSeparator();
    SeeMeActions.addMenuItem(menu, "action.Cut");
    SeeMeActions.addMenuItem(menu, "action.Copy");
    SeeMeActions.addMenuItem(menu, "action.Paste");
    SeeMeActions.addMenuItem(menu, "action.Duplicate");
    SeeMeActions.addMenuItem(menu, "action.Delete");
    menu.addSeparator();
    SeeMeActions.addMenuItem(menu, "action.Select_all");
    SeeMeActions.addMenuItem(menu, "action.InvertSelection");
    SeeMeActions.addMenuItem(menu, "action.SelAttribute");
  }

  /**
   * Fills the edit menu.
   *
   * @param menu
   *          The edit menu.
   */
  static void fillEditMenuFX(Menu menu) {
    SeeMeActions.addMenuItemFX(menu, "action.UnDo");
    SeeMeActions.addMenuItemFX(menu, "action.ReDo");
    menu.getItems().add(new SeparatorMenuItem());
    SeeMeActions.addMenuItemFX(menu, "action.Cut");
    SeeMeActions.addMenuItemFX(menu, "action.Copy");
    SeeMeActions.addMenuItemFX(menu, "action.Paste");
    SeeMeActions.addMenuItemFX(menu, "action.Duplicate");
    SeeMeActions.addMenuItemFX(menu, "action.Delete");
    menu.getItems().add(new SeparatorMenuItem());
    SeeMeActions.addMenuItemFX(menu, "action.Select_all");
    SeeMeActions.addMenuItemFX(menu, "action.InvertSelection");
    SeeMeActions.addMenuItemFX(menu, "action.SelAttribute");
  }

  /**
   * Fills the file menu.
   * 
   * @param menu
   *          The file menu.
   */
  static void fillFileMenu(JMenu menu) {
    // Both Save and SaveNow are listed. The menu ends with PropertiesMenu between two separators,
    // so it closes with a trailing separator.
    SeeMeActions.addMenuItem(menu, "action.New");
    SeeMeActions.addMenuItem(menu, "action.Open");
    SeeMeActions.addMenuItem(menu, "action.Save");
    SeeMeActions.addMenuItem(menu, "action.SaveNow"); 
    SeeMeActions.addMenuItem(menu, "action.Close");
    menu.addSeparator();
    SeeMeActions.addMenuItem(menu, "action.Print");
    SeeMeActions.addMenuItem(menu, "action.PrintSetupPage");
    SeeMeActions.addMenuItem(menu, "action.Export");
    menu.addSeparator();
    SeeMeActions.addMenuItem(menu, "action.SaveAll");
    SeeMeActions.addMenuItem(menu, "action.Exit");

    menu.addSeparator();
    SeeMeActions.addMenuItem(menu, "action.PropertiesMenu");
    menu.addSeparator();
  }

  /**
   * Fills the file menu.
   *
   * @param menu
   *          The file menu.
   */
  static void fillFileMenuFX(Menu menu) {
    // JavaFX twin of fillFileMenu, including the trailing SeparatorMenuItem.
    SeeMeActions.addMenuItemFX(menu, "action.New");
    SeeMeActions.addMenuItemFX(menu, "action.Open");
    SeeMeActions.addMenuItemFX(menu, "action.Save");
    SeeMeActions.addMenuItemFX(menu, "action.SaveNow");
    SeeMeActions.addMenuItemFX(menu, "action.Close");
    menu.getItems().add(new SeparatorMenuItem());
    SeeMeActions.addMenuItemFX(menu, "action.Print");
    SeeMeActions.addMenuItemFX(menu, "action.PrintSetupPage");
    SeeMeActions.addMenuItemFX(menu, "action.Export");
    menu.getItems().add(new SeparatorMenuItem());
    SeeMeActions.addMenuItemFX(menu, "action.SaveAll");
    SeeMeActions.addMenuItemFX(menu, "action.Exit");

    menu.getItems().add(new SeparatorMenuItem());
    SeeMeActions.addMenuItemFX(menu, "action.PropertiesMenu");
    menu.getItems().add(new SeparatorMenuItem());
  }

  /**
   * Creates the toolbar containing the orientation buttons and other orientation
   * related tools.
   * 
   * @param toolBar
   *          The orientation toolbar as prepared, but not filled out by
   *          createToolBar_Orientation().
   */
  static void fillOrientationToolBar(JToolBar toolBar) {

    // First flip button: its text is the orientation label plus "...", its etched border is
    // created but not painted, and two SwingTools mouse listeners are attached.
    JButton align_ON = new JButton();
    align_ON.setRolloverEnabled(true);
    align_ON.setBorder(BorderFactory.createEtchedBorder());
    align_ON.setBorderPainted(false);
    align_ON.addMouseListener(new SwingTools.MouseOverBorder());
    align_ON.addMouseListener(new SwingTools.MouseClickOnLeave());
    align_ON.setToolTipText(SeeMeResourceGrabber.getText("OrientationMenu"));

    DecoratedIcon decoratedIcon = new DecoratedIcon(
        SeeMeResourceGrabber.getAnyIcon("HCentered.gif"));
    decoratedIcon.setDecoration(SeeMeResourceGrabber.getAnyIcon("tri_right.gif"));
    align_ON.setIcon(decoratedIcon);
    align_ON.setText(SeeMeResourceGrabber.getText("OrientationMenu") + "...");

    // Second flip button: same tooltip and base icon, but a painted border, no text and no mouse
    // listeners; only its decoration icon differs.
    JButton align_OFF = new JButton();
    align_OFF.setRolloverEnabled(true);
    align_OFF.setBorder(BorderFactory.createEtchedBorder());
    align_OFF.setBorderPainted(true);
    align_OFF.setToolTipText(SeeMeResourceGrabber.getText("OrientationMenu"));

    decoratedIcon = new DecoratedIcon(SeeMeResourceGrabber.getAnyIcon("HCentered.gif"));
    decoratedIcon.setDecoration(SeeMeResourceGrabber.getAnyIcon("tri_left.gif"));
    align_OFF.setIcon(decoratedIcon);

    // components in this list are shown or hidden by the FlippableComponentGroup
    List<Component> h = new ArrayList<Component>();
    // Both flip buttons go straight onto the toolbar and are not put in h, so they are not among
    // the components the group shows and hides.
    toolBar.add(align_ON);
    toolBar.add(align_OFF);

    // JToolBar.add returns the component it was given, so each separator and each button returned
    // by addToolbarButton lands in h in toolbar order.
    h.add(toolBar.add(new JToolBar.Separator()));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.Left"));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.HCentered"));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.Right"));
    
    h.add(toolBar.add(new JToolBar.Separator()));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.AsHighest"));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.VCentered"));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.AsLowest"));


    h.add(toolBar.add(new JToolBar.Separator()));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.HSameDiff"));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.VSameDiff"));
    h.add(toolBar.add(new JToolBar.Separator()));

    // The size buttons close the list with no separator after them.
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.FirstHeight"));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.FirstWidth"));
    h.add(SeeMeActions.addToolbarButton(toolBar, "action.AsStandard"));

    // The group gets the two flip buttons and an array of everything in h. toArray(new
    // Component[0]) copies the list, so anything added to h afterwards would not be included.
    FlippableComponentGroup alignFlip = new FlippableComponentGroup();
    alignFlip.setOn(align_ON);
    alignFlip.setOff(align_OFF);
    alignFlip.setComponents(h.toArray(new Component[0]));

    // The group starts collapsed; which components this makes visible is decided inside
    // FlippableComponentGroup.
    alignFlip.setExpanded(false);

  }

  public static void fillFileRibbonTab(Ribbon ribbon,RibbonTab ribbonTab){

    // Ten non-closable tabs make up the file section. Each uses a Label from the resources as its
    // graphic instead of tab text, and their order in the addAll call below is their display
    // order.
    Tab newTab = new Tab();
    newTab.setClosable(false);
    newTab.setGraphic(new Label(SeeMeResourceGrabber.getText("modelMenu.new")));
    Tab openTab = new Tab();
    openTab.setClosable(false);
    openTab.setGraphic(new Label(SeeMeResourceGrabber.getText("modelMenu.open")));
    Tab saveTab = new Tab();
    saveTab.setClosable(false);
    saveTab.setGraphic(new Label(SeeMeResourceGrabber.getText("modelMenu.save")));
    Tab exportTab = new Tab();
    exportTab.setClosable(false);
    exportTab.setGraphic(new Label(SeeMeResourceGrabber.getText("modelMenu.export")));
    Tab propsTab = new Tab();
    propsTab.setClosable(false);
    propsTab.setGraphic(new Label(SeeMeResourceGrabber.getText("modelMenu.props")));
    Tab printTab = new Tab();
    printTab.setClosable(false);
    printTab.setGraphic(new Label(SeeMeResourceGrabber.getText("modelMenu.print")));
    Tab optionsTab = new Tab();
    optionsTab.setClosable(false);
    optionsTab.setGraphic(new Label(SeeMeResourceGrabber.getText("modelMenu.options")));
    Tab helpTab = new Tab();
    helpTab.setClosable(false);
    helpTab.setGraphic(new Label(SeeMeResourceGrabber.getText("help")));
    Tab infoTab = new Tab();
    infoTab.setClosable(false);
    infoTab.setGraphic(new Label(SeeMeResourceGrabber.getText("action.InfoHelp")));
    Tab closeTab = new Tab();
    closeTab.setClosable(false);
    closeTab.setGraphic(new Label(SeeMeResourceGrabber.getText("modelMenu.close")));

    // All ten tabs go in one call into the model menu held by SeeMeFrame, which later becomes the
    // only node of this ribbon tab's group.
    SeeMeFrame.getModelMenu().getTabs().addAll(newTab, openTab, saveTab, exportTab, propsTab, printTab, optionsTab,
        helpTab, infoTab, closeTab);

    // NEW MODEL

    VBox newCtn = SeeMeFrame.addMenuBox(SeeMeResourceGrabber.getText("action.New"));
    // addMenuBox returns the new box, which is used directly here; setAll replaces any style
    // classes it had with "sub-pane".
    newCtn.getStyleClass().setAll("sub-pane");
    newCtn.getChildren().add(SeeMeActions.addFXButton("action.New", SeeMeResourceGrabber.getText("action.New")));

    newTab.setContent(newCtn);

    // OPEN
    GridPane openCtn = new GridPane();
    // The open section is a grid with one child: a TabPane with its tabs on the left side, placed
    // at column 0, row 1.
    openCtn.getStyleClass().setAll("sub-pane");
    openCtn.setHgap(10);
    openCtn.setVgap(10);
    openCtn.setPadding(new Insets(0, 10, 0, 10));

    TabPane openMenu = new TabPane();
    openMenu.setSide(Side.LEFT);

    Tab openUsed = new Tab();
    openUsed.setClosable(false);
    openUsed.setGraphic(new Label(SeeMeResourceGrabber.getText("modelMenu.used")));
    // Registers a box under "usedModels" and fetches it back by the same key as the tab content;
    // recover and backups follow the same register-then-get pattern.
    SeeMeFrame.addMenuBox("usedModels");
    openUsed.setContent(SeeMeFrame.getMenuBox("usedModels"));

    Tab recover = new Tab();
    recover.setClosable(false);
    recover.setGraphic(new Label(SeeMeResourceGrabber.getText("action.RestoreSession")));
    SeeMeFrame.addMenuBox("recoverModels");
    recover.setContent(SeeMeFrame.getMenuBox("recoverModels"));

    backups = new Tab();
    backups.setClosable(false);
    backups.setGraphic(new Label("Backups"));
    SeeMeFrame.addMenuBox("backupsModels");//backups are added as soon, as RibbonTab 'File' is selected (see below).
    backups.setContent(SeeMeFrame.getMenuBox("backupsModels"));

    Tab openComputer = new Tab();
    openComputer.setClosable(false);
    // The Computer tab label is a literal, not a resource text.
    openComputer.setGraphic(new Label("Computer"));

    VBox openComputerCtn = new VBox();
    openComputerCtn.setPadding(new Insets(0, 10, 0, 10));
    openComputerCtn.getChildren().add(SeeMeActions.addFXButton("action.Open", SeeMeResourceGrabber.getText("action.Open")));
    openComputer.setContent(openComputerCtn);

    // Selecting the Computer tab runs action.Open through the controller and then moves the
    // selection back to openUsed, so the tab acts like a button. Because the selection leaves it
    // at once, the next click selects it again and fires again.
    openComputer.selectedProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue) { // new tab was opened
        SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Open", false);
        openMenu.getSelectionModel().select(openUsed);
      }
    });

    // The order here is the top-to-bottom order of the left-side tabs.
    openMenu.getTabs().addAll(openUsed, recover, backups, openComputer);

    openCtn.add(openMenu, 0, 1);

    openTab.setContent(openCtn);

    // SAVE
    if (SeeMeFrame.getMenuBox("save") == null)
      SeeMeFrame.addMenuBox("save");
    // The null check reuses an existing save box instead of registering a new one; the four
    // buttons are then appended after any children it already holds.
    SeeMeFrame.getMenuBox("save").getChildren()
        .add(SeeMeActions.addFXButton("action.SaveNow", SeeMeResourceGrabber.getText("action.SaveNow")));
    SeeMeFrame.getMenuBox("save").getChildren()
        .add(SeeMeActions.addFXButton("action.Save", SeeMeResourceGrabber.getText("action.Save")));
    SeeMeFrame.getMenuBox("save").getChildren()
        .add(SeeMeActions.addFXButton("action.SaveAll", SeeMeResourceGrabber.getText("action.SaveAll")));
    SeeMeFrame.getMenuBox("save").getChildren()
        .add(SeeMeActions.addFXButton("action.Export", SeeMeResourceGrabber.getText("action.Export")));
    // The save box is wrapped in a ScrollPane whose preferred height is bound to the model menu's
    // height, so it scrolls when its content is taller.
    ScrollPane saveScroller = new ScrollPane(SeeMeFrame.getMenuBox("save"));

    saveScroller.prefHeightProperty().bind(SeeMeFrame.getModelMenu().heightProperty());

    saveTab.setContent(saveScroller);

    // EXPORT
    if (SeeMeFrame.getMenuBox("export") == null)
      SeeMeFrame.addMenuBox("export");
    // Export follows the same guard-then-append pattern as save and gets its own height-bound
    // ScrollPane.
    SeeMeFrame.getMenuBox("export").getChildren()
        .add(SeeMeActions.addFXButton("action.Export", SeeMeResourceGrabber.getText("action.Export")));
    ScrollPane exportScroller = new ScrollPane(SeeMeFrame.getMenuBox("export"));
    exportScroller.prefHeightProperty().bind(SeeMeFrame.getModelMenu().heightProperty());
    exportTab.setContent(exportScroller);

    // PROPS
    VBox propsCtn = new VBox();
    // The Properties section holds a single button on a sub-pane styled VBox.
    propsCtn.getStyleClass().setAll("sub-pane");
    propsCtn.getChildren()
        .add(SeeMeActions.addFXButton("action.PropertiesMenu", SeeMeResourceGrabber.getText("action.PropertiesMenu")));
    propsTab.setContent(propsCtn);

    // Works like the Computer tab: selecting Properties runs action.PropertiesMenu and immediately
    // reselects newTab, so the New section is what remains visible.
    propsTab.selectedProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue) { // new tab was opened
        SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.PropertiesMenu", false);
        SeeMeFrame.getModelMenu().getSelectionModel().select(newTab);
      }
    });

    // PRINT
    VBox printCtn = SeeMeFrame.addMenuBox(SeeMeResourceGrabber.getText("action.Print"));
    printCtn.getStyleClass().setAll("sub-pane");

    // Print and PrintSetupPage share one sub-pane box registered under the Print resource text.
    printCtn.getChildren().add(SeeMeActions.addFXButton("action.Print", SeeMeResourceGrabber.getText("action.Print")));
    printCtn.getChildren().add(
        SeeMeActions.addFXButton("action.PrintSetupPage", SeeMeResourceGrabber.getText("action.PrintSetupPage")));
    printTab.setContent(printCtn);

    // OPTIONS
    SeeMeFrame.addMenuBox("options");
    // Unlike save and export, options, help and info are registered without a null check.
    SeeMeFrame.getMenuBox("options").getChildren()
        .add(SeeMeActions.addFXButton("action.PreferencesMenu", SeeMeResourceGrabber.getText("action.PreferencesMenu")));

    optionsTab.setContent(SeeMeFrame.getMenuBox("options"));

    // Same select-run-return pattern, with action.PreferencesMenu.
    optionsTab.selectedProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue) { // new tab was opened
        SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.PreferencesMenu", false);
        SeeMeFrame.getModelMenu().getSelectionModel().select(newTab);
      }
    });

    // HELP
    SeeMeFrame.addMenuBox("help");
    SeeMeFrame.getMenuBox("help").getChildren()
        .add(SeeMeActions.addFXButton("action.MainHelp", SeeMeResourceGrabber.getText("action.MainHelp")));

    helpTab.setContent(SeeMeFrame.getMenuBox("help"));

    // Same pattern, with action.MainHelp.
    helpTab.selectedProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue) { // new tab was opened
        SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.MainHelp", false);
        SeeMeFrame.getModelMenu().getSelectionModel().select(newTab);
      }
    });

    // INFO
    SeeMeFrame.addMenuBox("info");
    SeeMeFrame.getMenuBox("info").getChildren()
        .add(SeeMeActions.addFXButton("action.InfoHelp", SeeMeResourceGrabber.getText("action.InfoHelp")));

    infoTab.setContent(SeeMeFrame.getMenuBox("info"));

    // Same pattern, with action.InfoHelp.
    infoTab.selectedProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue) { // new tab was opened
        SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.InfoHelp", false);
        SeeMeFrame.getModelMenu().getSelectionModel().select(newTab);
      }
    });



    // CLOSE

    VBox closeCtn = SeeMeFrame.addMenuBox(SeeMeResourceGrabber.getText("action.Close"));
    closeCtn.getStyleClass().setAll("sub-pane");

    // Four buttons in fixed order: Close, CloseAll, Restart, Exit.
    closeCtn.getChildren().add(SeeMeActions.addFXButton("action.Close", SeeMeResourceGrabber.getText("action.Close")));
    closeCtn.getChildren()
        .add(SeeMeActions.addFXButton("action.CloseAll", SeeMeResourceGrabber.getText("action.CloseAll")));
    closeCtn.getChildren().add(SeeMeActions.addFXButton("action.Restart", SeeMeResourceGrabber.getText("action.Restart")));
    closeCtn.getChildren().add(SeeMeActions.addFXButton("action.Exit", SeeMeResourceGrabber.getText("action.Exit")));

    closeTab.setContent(closeCtn);


    // The whole model menu becomes the only node of a RibbonGroup built with the no-argument
    // constructor.
    final RibbonGroup ribbonGroup = new RibbonGroup();
    ribbonGroup.getNodes().add(SeeMeFrame.getModelMenu());
    ribbonTab.getRibbonGroups().add(ribbonGroup);

    // A fade from fully transparent to opaque over 2000 ms, played whenever the File tab is
    // selected or deselected.
    FadeTransition showFileRootTransition = new FadeTransition(Duration.millis(2000), SeeMeFrame.getModelMenu());
    showFileRootTransition.setFromValue(0);
    showFileRootTransition.setToValue(1.0);
    showFileRootTransition.setAutoReverse(true);

    // The File tab's selection drives the expanded and collapsed states. The layout work is posted
    // with Platform.runLater, so it runs on the JavaFX application thread after the selection
    // event has been handled.
    SeeMeFrame.getRibbonTab("ribbon.file").selectedProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue) {
        // Without a context, the backup refresh is skipped but the visual changes below still run.
        if (SeeMeContextFactory.getContext() != null) {
          SeeMeFrame seeMeFrame = SeeMeContextFactory.getContext().getSeeMeFrame();

          // refresh the list of backups shown in the open tab
          seeMeFrame.setBackupFileList();
        }

        Platform.runLater(() -> {
          // Sets the tab pane's preferred height to the full screen height in pixels, e.g. 1080px
          // on a 1920×1080 display, then selects New, repaints, fades the menu in and hides the
          // south panel if it exists.
          ribbonTab.getTabPane().setStyle(
              "-fx-pref-height: " + Toolkit.getDefaultToolkit().getScreenSize().getHeight() + "px;");
          SeeMeFrame.getModelMenu().getSelectionModel().select(newTab);
          SeeMeFrame.repaintRibbon();
          showFileRootTransition.play();
          if (SeeMeFrame.getSouthFXPanel() != null)
            SeeMeFrame.getSouthFXPanel().setVisible(false);
        });

      } else if (!newValue) {
        // Collapsing shows the south panel again, sets the model menu's opacity to zero and resets
        // the tab pane to 75 rem; if Utils.getRem() returned 16, that would be 1200px.
        Platform.runLater(() -> {
          if (SeeMeFrame.getSouthFXPanel() != null)
            SeeMeFrame.getSouthFXPanel().setVisible(true);
          SeeMeFrame.getModelMenu().setOpacity(0.0);
          showFileRootTransition.play();
          ribbonTab.getTabPane().setStyle("-fx-pref-height: " + 75.0 * Utils.getRem() + "px;");
          SeeMeFrame.repaintRibbon();
        });
      }
    });



    // The tab gets the contextual colour "modell" and is appended to the ribbon only after all of
    // its content is in place.
    ribbonTab.setContextualColor("modell");
    ribbon.getTabs().add(ribbonTab);
  }

  static void fillStartRibbonTab(Ribbon ribbon,RibbonTab ribbonTab){
    // Large buttons share startLarge and the compact multi-buttons share startSmall; a ToggleGroup
    // keeps at most one of its toggles selected at a time.
    ToggleGroup startLarge = ribbonTab.getLargeToggleGroup();
    ToggleGroup startSmall = ribbonTab.getSmallToggleGroup();

    // Groups are numbered 1 to 3, and refreshRibbon matches that number as the priority when it
    // folds or unfolds.
    RibbonGroup ribbonGroup = new RibbonGroup(1);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.SaveNow", startLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Cut", startLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Copy", startLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Paste", startLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Duplicate", startLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Delete", startLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.UnDo", startLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.ReDo", startLarge);
    ribbonTab.getRibbonGroups().add(ribbonGroup);

    ribbonGroup = new RibbonGroup(2);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Role", startLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Activity", startLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Entity", startLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Modifier", startLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Mousehole", startLarge);
    // The large multi-buttons get priority 0, so the refreshRibbon calls for priorities 1 to 3 at
    // the end never touch them.
    SeeMeActions.addMultiButton(ribbonGroup, startLarge, "", 0,
        "action.Relation",
        "action.InheritanceRelation",
        "action.AggregationRelation",
        "action.DoubleRelation",
        "action.NoArrowRelation",
        "action.MetaRelation");
    SeeMeActions.addMultiButton(ribbonGroup, startLarge, "", 0,
        "action.OrCon",
        "action.AndCon",
        "action.XorCon",
        "action.OptCon",
        "action.OpenCon",
        "action.SyncCon");
    SeeMeActions.addMultiButton(ribbonGroup, startLarge, "", 0,
        "action.Divider",
        "action.DividerSwim",
        "action.DividerArea");

    // Compact priority-2 multi-button holding the five single tools, with the relation, connector
    // and divider lists attached as submenus. refreshRibbon shows it exactly when it hides the
    // single buttons of priority-2 groups.
    SeeMeMultiButton smb = SeeMeActions.addMultiButton(ribbonGroup, startSmall, "", 2,
        "action.Role",
        "action.Activity",
        "action.Entity",
        "action.Modifier",
        "action.Mousehole");
    SeeMeActions.addSubmenu(smb,
        "action.Relation",
        "action.InheritanceRelation",
        "action.AggregationRelation",
        "action.DoubleRelation",
        "action.NoArrowRelation",
        "action.MetaRelation");
    SeeMeActions.addSubmenu(smb,
        "action.OrCon",
        "action.AndCon",
        "action.XorCon",
        "action.OptCon",
        "action.OpenCon",
        "action.SyncCon");
    SeeMeActions.addSubmenu(smb,
        "action.Divider",
        "action.DividerSwim",
        "action.DividerArea");

    ribbonTab.getRibbonGroups().add(ribbonGroup);

    // Third group: large Text and Select buttons plus a compact priority-3 multi-button with the
    // same two actions.
    ribbonGroup = new RibbonGroup(3);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Text", startLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Select", startLarge);
    SeeMeActions.addMultiButton(ribbonGroup, startSmall, "", 3,
        "action.Select",
        "action.Text");
    ribbonTab.getRibbonGroups().add(ribbonGroup);


    // Debug-only group built without a priority number, holding Refresh and ModelInfo.
    if (isDebug()) {

      ribbonGroup = new RibbonGroup();
      SeeMeActions.addRibbonButton(ribbonGroup, "action.Refresh", startLarge);
      SeeMeActions.addRibbonButton(ribbonGroup, "action.ModelInfo", startLarge);
      ribbonTab.getRibbonGroups().add(ribbonGroup);
    }
    // The tab is appended before the fold pass below. That pass acts on every group
    // RibbonGroup.getRibbonGroups() returns with priority 1, 2 or 3, not only this tab's groups,
    // and it also hides the multi-buttons with those priorities.
    ribbon.getTabs().add(ribbonTab);

    // show the single buttons of the groups with priority 1 to 3
    IntStream.range(1, 4).forEach(i -> refreshRibbon(true, i));
  }

  /**
   * Adds the contextual tab to the ribbon
   */
  static void fillContextualTab(Ribbon ribbon, RibbonTab ribbonTab){
    // Only the large toggle group is used. Unlike the other ribbon fill methods, this one does not
    // append ribbonTab to ribbon.
    ToggleGroup contextLarge = ribbonTab.getLargeToggleGroup();

    RibbonGroup ribbonGroup = new RibbonGroup(1);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Select", contextLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Duplicate", contextLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.EntiOnRel", contextLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Mousehole", contextLarge);
    // The reference to the Comment button is kept so its glyph colour can be styled and its
    // tooltip replaced with the attach_comment text.
    SeeMeButton comment = SeeMeActions.addRibbonButton(ribbonGroup, "action.Comment", contextLarge);
    comment.setStyle("GLYPH_COLOR: rgb(51, 179, 112);");

    comment.setTooltip(new Tooltip(SeeMeResourceGrabber.getText("attach_comment")));

    SeeMeActions.addRibbonButton(ribbonGroup, "action.Segmentierung", contextLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.CopyFormat", contextLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Name", contextLarge);

    // The colour is set before the group is added; the tab itself is left to the caller.
    ribbonTab.setContextualColor("blue");
    ribbonTab.getRibbonGroups().add(ribbonGroup);
  }

  static void fillDrawRibbonTab(Ribbon ribbon, RibbonTab ribbonTab, boolean scribble){
    // The draw tab has a single priority-1 group holding every drawing tool.
    RibbonGroup ribbonGroup = new RibbonGroup(1);

    final ToggleGroup drawLarge = ribbonTab.getLargeToggleGroup();

    SeeMeActions.addRibbonButton(ribbonGroup, "action.Select", drawLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Role", drawLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Activity", drawLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Entity", drawLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Modifier", drawLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.MBE", drawLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.Mousehole", drawLarge);

    // The relation, connector and divider multi-buttons get priority 0 here too, so refreshRibbon
    // does not change them.
    SeeMeActions.addMultiButton(ribbonGroup, drawLarge, "", 0,
        "action.Relation",
        "action.InheritanceRelation",
        "action.AggregationRelation",
        "action.DoubleRelation",
        "action.NoArrowRelation",
        "action.MetaRelation");

    SeeMeActions.addMultiButton(ribbonGroup, drawLarge, "", 0,
        "action.OrCon",
        "action.AndCon",
        "action.XorCon",
        "action.OptCon",
        "action.OpenCon",
        "action.SyncCon");

    SeeMeActions.addMultiButton(ribbonGroup, drawLarge, "", 0,
        "action.Divider",
        "action.DividerSwim",
        "action.DividerArea");

    SeeMeActions.addRibbonButton(ribbonGroup, "action.Text", drawLarge);
    SeeMeButton comment = SeeMeActions.addRibbonButton(ribbonGroup, "action.Comment", drawLarge);
    comment.setStyle("GLYPH_COLOR: rgb(51, 179, 112);");//#33B370

    comment.setTooltip(new Tooltip(SeeMeResourceGrabber.getText("attach_comment")));

    // Scribble pens appear as one more multi-button only when scribble is true.
    if (scribble)
      SeeMeActions.addMultiButton(ribbonGroup, drawLarge, "", 0,
          "action.Scribble.Black",
          "action.Scribble.Blue",
          "action.Scribble.Red",
          "action.Scribble.Green",
          "action.Scribble.Eraser");


    ribbonTab.getRibbonGroups().add(ribbonGroup);

    ribbon.getTabs().add(ribbonTab);

  }

  static void fillCreativityRibbonTab(Ribbon ribbon, RibbonTab ribbonTab){
    // The creativity tab has one group built with the no-argument constructor, holding Select and
    // the scribble pens.
    RibbonGroup ribbonGroup = new RibbonGroup();

    final ToggleGroup creativityLarge = ribbonTab.getLargeToggleGroup();

    SeeMeActions.addRibbonButton(ribbonGroup, "action.Select", creativityLarge);
    SeeMeActions.addMultiButton(ribbonGroup, creativityLarge, "", 0,
        "action.Scribble.Black",
        "action.Scribble.Blue",
        "action.Scribble.Red",
        "action.Scribble.Green",
        "action.Scribble.Eraser");

    ribbonTab.getRibbonGroups().add(ribbonGroup);

    ribbon.getTabs().add(ribbonTab);
  }

  static void initRibbonCheckboxes(){
    // Copies the current settings into the view-ribbon controls. Every field it touches is
    // assigned in fillViewRibbonTab, so calling it earlier throws a NullPointerException. The
    // right-click box is disabled whenever the radial menu is off, matching the showRadialMenu
    // handler.
    relationBridges.setSelected(SeeMeContextFactory.getContext().getSeeMeSettings().isRelationBridgesActive());
    showRadialMenu.setSelected(SeeMeContextFactory.getContext().getSeeMeSettings().isRadialMenuActive());
    rightClickRadialMenu.setSelected(SeeMeContextFactory.getContext().getSeeMeSettings().isRadialMenuRightClick());
    rightClickRadialMenu.setDisable(!SeeMeContextFactory.getContext().getSeeMeSettings().isRadialMenuActive());

    // Same colour rule as the showComments handler: "#1550bd;" while comments are drawn, otherwise
    // "black;".
    glyphColor = SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments() ? "#1550bd;" : "black;";

    showComments.setStyle("GLYPH_COLOR: " + glyphColor);

    // The arrow and the two popover buttons are enabled only while comments are drawn.
    arrowBtn.setDisable(!SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());
    showAllCommentsBt.setDisable(!SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());
    hideAllCommentsBt.setDisable(!SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());
  }

  static void fillFormatRibbonTab(Ribbon ribbon, RibbonTab ribbonTab) {
    RibbonGroup ribbonGroup = new RibbonGroup();

    final ToggleGroup formatLarge = ribbonTab.getLargeToggleGroup();

    SeeMeActions.addRibbonButton(ribbonGroup, "action.Select", formatLarge);
    SeeMeActions.addRibbonButton(ribbonGroup, "action.CopyFormat", formatLarge);

    // One popover collects eleven orientation and size buttons, all joined to formatLarge.
    final SeeMePopOver popOver = new SeeMePopOver();
    popOver.setDetachedTitle(SeeMeResourceGrabber.getText("OrientationMenu"));

    popOver.addAll(
        SeeMeActions.addFXButton("action.Left", formatLarge),
        SeeMeActions.addFXButton("action.HCentered", formatLarge),
        SeeMeActions.addFXButton("action.Right", formatLarge),
        SeeMeActions.addFXButton("action.AsHighest", formatLarge),
        SeeMeActions.addFXButton("action.VCentered", formatLarge),
        SeeMeActions.addFXButton("action.AsLowest", formatLarge),
        SeeMeActions.addFXButton("action.HSameDiff", formatLarge),
        SeeMeActions.addFXButton("action.VSameDiff", formatLarge),
        SeeMeActions.addFXButton("action.FirstHeight", formatLarge),
        SeeMeActions.addFXButton("action.FirstWidth", formatLarge),
        SeeMeActions.addFXButton("action.AsStandard", formatLarge));

    // Each time the popover closes, the select tool is reactivated; opening it triggers nothing
    // here.
    popOver.showingProperty().addListener(new ChangeListener<Boolean>() {

      @Override
      public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
        if (!newValue) { // popover hides
          SeeMeController.setSelectTool();
        }
      }
    });

    // The orientation button only opens the popover anchored at itself; it is joined to
    // formatLarge so it acts as one of the tab's exclusive tools.
    final SeeMeButton orientation = new SeeMeButton();
    orientation.setOnAction(action -> {
      popOver.show(orientation);
    });
    orientation.setGraphic(SeeMeActions.getAnyGlyph("\uf247"));
    orientation.setTooltip(new Tooltip(SeeMeResourceGrabber.getText("OrientationMenu")));
    orientation.setToggleGroup(formatLarge);
    ribbonGroup.getNodes().add(orientation);

    // The text-format button is a plain Button outside any toggle group.
    Button tpBtn = new Button();
    tpBtn.setGraphic(SeeMeActions.getAnyGlyph("\uf1dd"));
    tpBtn.setTooltip(new Tooltip(SeeMeResourceGrabber.getText("Textformate")));

    // The TextPrefRibbon and its popover are created once per call of this method and reused for
    // every click.
    TextPrefRibbon tpr = new TextPrefRibbon();
    final SeeMePopOver tpPop = new SeeMePopOver(tpr.getTextPrefPane());
    tpPop.setDetachedTitle(SeeMeResourceGrabber.getText("Textformate"));

    // Defaults are initialised on demand before showing, whenever hasDefaults reports none, so the
    // first click fills them.
    tpBtn.setOnAction(event -> {
      if (!tpr.hasDefaults())
        tpr.initDefaults();
      tpPop.show(tpBtn);
    });

    ribbonGroup.getNodes().add(tpBtn);

    ribbonTab.getRibbonGroups().add(ribbonGroup);

    ribbon.getTabs().add(ribbonTab);
  }

  static void fillViewRibbonTab(Ribbon ribbon, RibbonTab ribbonTab){
    RibbonGroup ribbonGroup = new RibbonGroup();
    final ToggleGroup viewLarge = ribbonTab.getLargeToggleGroup();

    SeeMeActions.addRibbonButton(ribbonGroup, "action.Select", viewLarge);

    //CHECKBOX: BRIDGES*******************************
    relationBridges = new CheckBox(SeeMeResourceGrabber.getText("checkbox.relationBridges"));
    // Updates both GeometricRelation.relationBridge and the stored setting from the box, then
    // repaints the current model so the change shows at once.
    relationBridges.setOnAction(event -> {
      GeometricRelation.relationBridge = relationBridges.isSelected();
      SeeMeContextFactory.getContext().getSeeMeSettings().setRelationBridgesActive(relationBridges.isSelected());
      SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().repaint();
    });

    // The bridges box sits in a centred VBox with a preferred height of 20 and small padding.
    VBox cbrb = new VBox();
    cbrb.setPrefHeight(20);
    cbrb.setPadding(new Insets(2.0, 5.0, 0.0, 5.0));
    cbrb.setAlignment(Pos.CENTER);
    cbrb.getChildren().addAll(relationBridges);
    ribbonGroup.getNodes().add(cbrb);

    //COMMENT_SHOW/_HIDE*******************************
    showComments = new SeeMeButton();
    // showComments joins viewLarge like the other large view buttons.
    showComments.setToggleGroup(viewLarge);
    showComments.setGraphic(SeeMeActions.getAnyGlyph("\uf086"));
    showComments.setTooltip(new Tooltip(SeeMeResourceGrabber.getText("optionsPanel.ShowComment")));

    // isDrawingComments is read before it is flipped. For example, with comments shown (true), the
    // Comment actions are disabled, the setting becomes false, the arrow and show/hide-all buttons
    // are disabled and the glyph turns black. Calling setDrawingComments before the enable lines
    // would invert the enable state.
    showComments.setOnAction(event -> {

      // the comment action is enabled exactly when comments become visible
      SeeMeActions.getSeeMeAction("action.Comment").setEnabled(
          !SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());
      // The JavaFX action is kept in step with the Swing action of the same key.
      SeeMeActions.getSeeMeFXAction("action.Comment").setEnabled(
          !SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());

      SeeMeContextFactory.getContext().getSeeMeSettings().setDrawingComments(
          !SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());
      showAllCommentsBt.setDisable(!SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());
      hideAllCommentsBt.setDisable(!SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());

      glyphColor = SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments() ? "#1550bd;" : "black;";

      showComments.setStyle("GLYPH_COLOR: " + glyphColor);

      arrowBtn.setDisable(!SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());
      // Switches back to the select tool and repaints the main view so the new comment state shows
      // at once.
      SeeMeController.setSelectTool();
      SeeMeContextFactory.getContext().getMainView().repaint();
    });


    //SHOW ALL COMMENTS button in dropdown menu
    //============================================================
    showAllCommentsBt = new Button(SeeMeResourceGrabber.getText("showAllCommentsN"));
    // The button width is 80 rem, so it scales with Utils.getRem(); the hide button uses the same
    // inline style.
    showAllCommentsBt.setStyle("WIDTH: " + 80.0 * Utils.getRem() + "px;");
    // One ShowCommentsMessage is sent per comment element, addressed to the comment's parent and
    // processed by that element's model message controller, so a parent with several comments
    // receives several messages.
    showAllCommentsBt.setOnAction(event -> {//ShowComments on all elements of the model
      for (Element el : SeeMeContextFactory.getContext().getController().getModel().getAllElements()) {
        if (ElementTypes.isComment(el)) {
          el.getModel().getMessageController()
              .process(new ShowCommentsMessage(el.getParent(), true));
        }
      }
    });

    //HIDE ALL COMMENTS button in dropdown menu
    //============================================================
    hideAllCommentsBt = new Button(SeeMeResourceGrabber.getText("hideAllCommentsN") );
    hideAllCommentsBt.setStyle("WIDTH: " + 80.0 * Utils.getRem() + "px;");
    // Mirror of the show-all handler, sending one HideCommentsMessage per comment element to its
    // parent.
    hideAllCommentsBt.setOnAction(event -> {//HideComments on all elements of the model
      for (Element el : SeeMeContextFactory.getContext().getController().getModel().getAllElements()) {
        if (ElementTypes.isComment(el)) {
          el.getModel().getMessageController().process(new HideCommentsMessage(el.getParent(), true));
        }
      }
    });

    // One popover holds both buttons and is reused for every opening.
    final SeeMePopOver commentPopover =
        new SeeMePopOver(showAllCommentsBt, hideAllCommentsBt);


    //add arrow button: show allComments/hideAllComments
    //============================================================
    arrowBtn = SeeMeActions.addArrowBtn(showComments, event -> {
      // The popover is anchored at showComments, not at the arrow button that opens it.
      commentPopover.show(showComments);
    });

    // Hovering over the arrow also highlights showComments. setStyle replaces the whole inline
    // style, so glyphColor is appended each time to keep the glyph colour.
    arrowBtn.setOnMouseEntered(event -> {
      arrowBtn.setStyle("BUTTON_BACKGROUND_COLOR: #B3BECE;");
      showComments.setStyle("SEEMEBUTTON_UNSELECTED: #d5e1f2; GLYPH_COLOR: " + glyphColor);
    });

    // Leaving resets both backgrounds to transparent, again keeping the current glyphColor.
    arrowBtn.setOnMouseExited(event -> {
      arrowBtn.setStyle("BUTTON_BACKGROUND_COLOR: transparent;");
      showComments.setStyle("SEEMEBUTTON_UNSELECTED: transparent; GLYPH_COLOR: " + glyphColor);

    });

    // showComments and its arrow are added as two adjacent nodes of the group.
    ribbonGroup.getNodes().addAll(showComments, arrowBtn);

    //CHECKBOX: RADIAL MENU *****************************
    showRadialMenu = new CheckBox(SeeMeResourceGrabber.getText("optionsPanel.ShowRadialMenu"));
    // Stores the setting, disables the right-click box while the radial menu is off, and repaints
    // the main view.
    showRadialMenu.setOnAction(event -> {
      SeeMeContextFactory.getContext().getSeeMeSettings().setRadialMenuActive(showRadialMenu.isSelected());
      rightClickRadialMenu.setDisable(!showRadialMenu.isSelected());
      SeeMeContextFactory.getContext().getMainView().repaint();
    });

    //CHECKBOX: RADIAL MENU ACTIVATION*****************************
    rightClickRadialMenu = new CheckBox(SeeMeResourceGrabber.getText("optionsPanel.RadialMenuRightClick"));
    // Stores the right-click preference and repaints; this box is disabled whenever showRadialMenu
    // is unchecked.
    rightClickRadialMenu.setOnAction(event -> {
      SeeMeContextFactory.getContext().getSeeMeSettings().setRadialMenuRightClick(rightClickRadialMenu.isSelected());
      SeeMeContextFactory.getContext().getMainView().repaint();
    });

    // Add components
    VBox cbvb2 = new VBox(5);
    // The two radial-menu boxes are stacked with 5 spacing, aligned top left.
    cbvb2.setPadding(new Insets(4.0, 5.0, 0.0, 5.0));
    cbvb2.setAlignment(Pos.TOP_LEFT);

    cbvb2.getChildren().addAll(showRadialMenu);
    cbvb2.getChildren().addAll(rightClickRadialMenu);

    ribbonGroup.getNodes().add(cbvb2);

    // The whole view tab has one group: bridges, comments with their arrow, and the radial-menu
    // boxes.
    ribbonTab.getRibbonGroups().add(ribbonGroup);
    ribbon.getTabs().add(ribbonTab);
  }

  /**
   * Folds or unfolds every registered group with the given priority. With foldRibbon true, the
   * group's nodes become visible and managed and the matching multi-buttons and their arrow
   * buttons are hidden and unmanaged; false does the reverse. Changing managed together with
   * visible takes hidden nodes out of layout so they leave no gap.
   */
  static void refreshRibbon(boolean foldRibbon, int priority) {
    // An empty registry means there is nothing to fold.
    if (!RibbonGroup.getRibbonGroups().isEmpty()) {
      for (RibbonGroup rg : RibbonGroup.getRibbonGroups()) {

        if (rg.getPriotity() == priority) {
          // The node list is captured before posting. The change itself runs on the JavaFX
          // application thread via Platform.runLater, which may be called from any thread.
          List<Node> nodes = rg.getNodes();
          Platform.runLater(() -> {
            for (Node btn : nodes) {
              btn.setVisible(foldRibbon);
              btn.setManaged(foldRibbon);
            }
            // Inside one runnable the multi-button loop runs after the node loop, so a
            // multi-button that is also among the group's nodes ends up in the opposite state.
            // This loop repeats once for each group with the matching priority.
            for (Map.Entry<SeeMeMultiButton, Button> smb : SeeMeMultiButton.getMultiButtons().entrySet()) {
              if (smb.getKey().getPriority() == priority) {// they automatically have an arrow button, as they are a MultiButton
                smb.getKey().setVisible(!foldRibbon);
                smb.getKey().setManaged(!foldRibbon);
                smb.getValue().setVisible(!foldRibbon);
                smb.getValue().setManaged(!foldRibbon);
              }
            }

          });
        }
      }
    }
  }

  /**
   * Horizontal BoxLayout, floatable, with name and tooltip from the OrientationToolBar resource
   * text; fillOrientationToolBar fills it.
   */
  static JToolBar createToolBar_Orientation() {
    String key = "OrientationToolBar";
    JToolBar toolBar = createToolBar();
    toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
    toolBar.setName(SeeMeResourceGrabber.getText(key));
    toolBar.setToolTipText(SeeMeResourceGrabber.getText(key));
    toolBar.setAutoscrolls(true);
    toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
    toolBar.setFloatable(true);
    toolBar.setVisible(true);
    return toolBar;
  }

  /**
   * Literal name rather than a resource text. resetKeyboardActions clears the toolbar's key
   * bindings after it is set up.
   */
  static JToolBar createToolBar_PlugIns() {
    JToolBar toolBar = createToolBar();
    toolBar.setName("Plug-Ins");
    toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
    toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
    toolBar.setFloatable(true);
    toolBar.setVisible(true);
    toolBar.setRollover(true);
    toolBar.resetKeyboardActions();
    return toolBar;
  }

  /**
   * Identical to createToolBar_PlugIns apart from its literal name.
   */
  static JToolBar createToolBar_PlugInsBottom() {
    JToolBar toolBar = createToolBar();
    toolBar.setName("Plug-Ins Bottom");
    toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
    toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
    toolBar.setFloatable(true);
    toolBar.setVisible(true);
    toolBar.setRollover(true);
    toolBar.resetKeyboardActions();
    return toolBar;
  }

  /**
   * Uses the ToolBarLayout class instead of BoxLayout, is not floatable and does not take focus.
   */
  static JToolBar createToolBar_DrawElements() {
    JToolBar toolBar = createToolBar();
    toolBar.setLayout(new ToolBarLayout(toolBar, javax.swing.BoxLayout.LINE_AXIS));
    toolBar.setFloatable(false);
    toolBar.setBorderPainted(true);
    toolBar.setVisible(true);
    toolBar.setFocusable(false);
    return toolBar;
  }

  /**
   * Base for every toolbar factory in this class, so each toolbar they return carries the watchdog
   * listener.
   */
  public static JToolBar createToolBar() {
    JToolBar toolBar = new JToolBar();
    // lets the plug-in watchdog track components added to the toolbar
    toolBar.addContainerListener(PlugInWatchDog.getWatchDog().getContainerListener());
    return toolBar;
  }

  /**
   * The watchdog listener is added both to the popup menu, which holds a JMenu's items, and to the
   * menu itself.
   */
  public static JMenu createMenu() {
    JMenu menu = new JMenu();
    menu.getPopupMenu().addContainerListener(PlugInWatchDog.getWatchDog().getContainerListener());
    menu.addContainerListener(PlugInWatchDog.getWatchDog().getContainerListener());
    return menu;
  }

  /**
   * Plain JavaFX Menu without any watchdog listener; every FX menu builder here starts from it.
   */
  public static Menu createMenuFX() {
    Menu menu = new Menu();
    return menu;
  }

  /**
   * Ribbon tabs are created bare; the callers set their text and content.
   */
  public static RibbonTab createRibbonTab() {
    RibbonTab ribbonTab = new RibbonTab();
    return ribbonTab;
  }

  /**
   * @return The selection toolbar as prepared by this class.
   */
  static JToolBar createToolBar_Selection() {
    JToolBar toolBar = createToolBar();
    toolBar.setLayout(new ToolBarLayout(toolBar, javax.swing.BoxLayout.LINE_AXIS));
    toolBar.setFloatable(false);
    toolBar.setVisible(true);
    toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
    return toolBar;
  }

  static JToolBar createToolBar_FileAndEdit() {
    JToolBar toolBar = createToolBar();
    toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
    toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
    toolBar.setFloatable(true);
    toolBar.setVisible(true);
    toolBar.setFocusable(false);
    return toolBar;
  }

  /**
   * @param key
   *          A resource text key.
   * @return An empty JMenu whose name is the key and whose text and mnemonic
   *         are taken from the resources.
   */
  static JMenu createMenu(String key) {
    // The name is the raw key and the mnemonic comes from key plus ".Mnemo", e.g. "SizeMenu.Mnemo"
    // for the size menu.
    JMenu menu = createMenu();
    menu.setText(SeeMeResourceGrabber.getText(key));
    menu.setName(key);
    menu.setMnemonic(SeeMeResourceGrabber.getFirstCharacter(key + ".Mnemo"));
    return menu;
  }

  /**
   * Sets only the resource text: no name and no mnemonic, unlike the Swing createMenu(key).
   */
  static Menu createMenuFX(String key) {
    Menu menu = createMenuFX();
    menu.setText(SeeMeResourceGrabber.getText(key));
    return menu;
  }

  /**
   * Unlike the menu variants, the key is used directly as the tab text, with no resource lookup.
   */
  static RibbonTab createRibbonTab(String key) {
    RibbonTab ribbonTab = createRibbonTab();
    ribbonTab.setText(key);
    return ribbonTab;
  }

  /**
   * @param key
   *          A resource text key.
   * @param active
   *          The initial flag state.
   * @return A JCheckBox whose label is taken from the resources.
   */
  public static JCheckBox createCheckbox(String key, boolean active) {
    // The label is looked up from the key, and the initial selection is taken as given.
    JCheckBox checkBox = new JCheckBox(SeeMeResourceGrabber.getText(key));
    checkBox.setSelected(active);
    return checkBox;
  }
}
