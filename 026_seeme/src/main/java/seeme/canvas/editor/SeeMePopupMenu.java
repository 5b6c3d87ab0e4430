/*
 * Builds and shows the canvas context menu, rebuilding its items on every right click from the
 * type of the clicked element, plus separate layouts for dividers and a compact presentation mode.
 * One shared instance keeps the click, canvas, element and point in fields, and the anonymous
 * UIContext reads those fields when called, so actions created once at construction still act on
 * the latest click. display stores that state first and then calls doDependences, which computes
 * enabled flags, rebuilds the hide and show submenus and adds type-specific items before the menu
 * is shown. Registered IPopupPlugIn and IPopupPlugIn2 services add their own items.
 * CreateSubModelAction copies the selection into a new model and links the two models to each
 * other.
 */
package seeme.canvas.editor;

import java.awt.FileDialog;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.canvas.editor.SeeMeSwingActions.*;
import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CopyElementsMessage;
import seeme.controller.message.CreateLinkMessage;
import seeme.controller.message.HideEmbeddedMessage;
import seeme.controller.message.HideSuperElementMessage;
import seeme.controller.message.MakeShowStepMessage;
import seeme.controller.message.PasteElementsMessage;
import seeme.controller.message.UnhideNextElementMessage;
import seeme.gui.GUIHelper;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeModel;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.CardinalityValue;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.AttributeTypes;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.plugin.proxies.plugins_STWT;
import seeme.system.SeeMeContextFactory;
import seeme.system.service.IServiceManager;

/**
 * Only getInstance creates the menu, so every caller shares one popup, and each display call
 * overwrites the click, element, canvas and point left by the previous call.
 */
public class SeeMePopupMenu extends JPopupMenu {

  static private final Logger LOGGER = Logger.getLogger(SeeMePopupMenu.class);

  private static final long serialVersionUID = -4501382393275759776L;

  /**
   * Resource keys passed to SeeMeResourceGrabber.getText for the labels of the unhide-relations
   * items that include anchor points.
   */
  private static final String WITHAP_ALLLEVELS = "withAP_allLevels";
  private static final String WITHAP_ONELEVEL = "withAP_oneLevel";
  /**
   * Type name used only when doDependences gets a null element; display never passes one, because
   * it substitutes the canvas connector.
   */
  private static final String NOCLASS = "NOCLASS";
  /**
   * Public label keys for the one-level and all-levels variants of the comment and relation items.
   */
  public static final String ONELEVEL = "oneLevel";
  public static final String ALLLEVELS = "allLevels";

  /**
   * Created on the first getInstance call and reused for the rest of the run.
   */
  private static SeeMePopupMenu singleton;

  /**
   * Filled lazily by testProxy; display checks it, together with the radial menu settings, to
   * decide whether to suppress the popup.
   */
  private plugins_STWT stwtProxy;

  /**
   * The first call runs the private constructor, which fills the relation cardinality and relation
   * type submenus once.
   */
  public static SeeMePopupMenu getInstance() {
    if (singleton == null) {
      singleton = new SeeMePopupMenu();
    }
    return singleton;
  }

  /**
   * Each getter reads the enclosing field at call time, not at construction. Field initializers
   * run in textual order, so this field must stay above the Action fields that call getUICtx();
   * otherwise they would receive null.
   */
  private final transient UIContext uiCtx = new UIContext() {

    @Override
    public Element getElement() {
      return SeeMePopupMenu.this.element;
    }

    @Override
    public IDocMouseEvent getInvokingClick() {
      return SeeMePopupMenu.this.invokingClick;
    }

    @Override
    public Point getPoint() {
      return SeeMePopupMenu.this.point;
    }

    @Override
    public Canvas getCanvas() {
      return SeeMePopupMenu.this.canvas;
    }

    // Delegates to the canvas's model, so calling it before display or displayDividerPopUpMenu has
    // set the canvas throws a NullPointerException.
    @Override
    public Model getModel() {
      return SeeMePopupMenu.this.getModel();
    }

  };

  /**
   * Always returns the same context object; actions rely on it reflecting the current fields
   * rather than holding a snapshot.
   */
  private UIContext getUICtx() {
    return uiCtx;
  }

  /****************************************************************************
   * Member
   ****************************************************************************/

  private IDocMouseEvent invokingClick;
  private Canvas canvas;
  /**
   * Starts at the origin and is replaced with the click location by display,
   * displayDividerPopUpMenu or togglePresentPopUpMenu; CreateSubModelAction reads it to place the
   * back link.
   */
  private Point point = new Point();
  private Element element;

  /**
   * Filled once in the constructor with a start section (index 0) and an end section (index 1).
   */
  final private JMenu cardinalityMenuRelation =
      new JMenu(SeeMeResourceGrabber.getText("Cardinality"));
  final private JMenu cardinalityMenu = new JMenu(SeeMeResourceGrabber.getText("Cardinality"));
  final private JMenu showMenu = new JMenu(SeeMeResourceGrabber.getText("show_hideShowMenu"));

  final private JMenu hideMenu = new JMenu(SeeMeResourceGrabber.getText("action.Hide"));
  /**
   * Enabled only when the model has snapshots; fillSnapshotList refills it on each display while
   * it is enabled.
   */
  final private JMenu menuSnapshotList =
      new JMenu(SeeMeResourceGrabber.getText("AddSnapshotToElement"));
  /**
   * Built once in the constructor and added to the popup only for relations.
   */
  final private JMenu relationTypeChangeMenu =
      new JMenu(SeeMeResourceGrabber.getText("changeRelationType"));

  /**
   * These actions are created once; prepareEnabledDisabled resets their enabled state on every
   * full display.
   */
  final private Action hide_this_withRelations = new HideThisWithRelationsAction(getUICtx(),
      SeeMeResourceGrabber.getText("withRelations"));
  final private Action hide_this = new HideThisAction(getUICtx(),
      SeeMeResourceGrabber.getText("hide_text"));
  final private Action hide_this_withoutRelations =
      new HideThisWithoutRelationAction(getUICtx(),
          SeeMeResourceGrabber.getText("hide_this_withoutRelations"));
  final private Action hide_embedded_withRelations = new HideEmbeddedWithRelationsAction(
      getUICtx(), SeeMeResourceGrabber.getText("withRelations"));
  final private Action createSubModel = new CreateSubModelAction(getUICtx(),
      SeeMeResourceGrabber.getText("createSubModel"));
  final private Action hide_embedded_withoutRelations =
      new HideEmbeddedWithoutRelationsAction(getUICtx(),
          SeeMeResourceGrabber.getText("hide_embedded_withoutRelations"));
  final private JMenu hide_comments =
      new JMenu(SeeMeResourceGrabber.getText("hide_comments"));

  /**
   * Sends a MakeShowStepMessage for the clicked element, then records an undo step for the model
   * so the whole change can be undone at once.
   */
  public class ShowMouseholeAction extends AbstractUIAction {

    private static final long serialVersionUID = -9053116572587452436L;

    public ShowMouseholeAction(UIContext aCtx, String aName) {
      super(aCtx, aName);
    }

    @Override
    protected void innerActionPerformed(UIContext aCtx, ActionEvent aEvent) {
      IMessage message = new MakeShowStepMessage(aCtx.getElement());
      getMessageController(aCtx).process(message);
      SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
    }

  }

  /**
   * Unhides the next hidden content of the clicked element; the with-relations checkbox is read
   * when the action runs, not when the menu is built.
   */
  public class ShowAction extends AbstractUIAction {

    private static final long serialVersionUID = -9053116572587452436L;

    public ShowAction(UIContext aCtx, String aName) {
      super(aCtx, aName);
    }

    @Override
    protected void innerActionPerformed(UIContext aCtx, ActionEvent aEvent) {
      HidestepList hsList = getElement().getHidestepList();

      // Without a hidestep list or a last hidestep nothing is hidden, so neither a message nor an
      // empty undo step is produced.
      if (hsList == null || hsList.getLast() == null) {
        return;
      }

      IMessage message =
          new UnhideNextElementMessage(aCtx.getElement(), show_withRelationsOption.isSelected());
      getMessageController(aCtx).process(message);

      SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
    }

  }

  /**
   * Hides the element's parent; the hide-with-relations checkbox, unchecked by default, is passed
   * along.
   */
  private final class HideSuperElementAction extends AbstractUIAction {

    private static final long serialVersionUID = 7894392905310197465L;

    public HideSuperElementAction(UIContext ctx, String name) {
      super(ctx, name);
    }

    @Override
    protected void innerActionPerformed(UIContext aCtx, ActionEvent aEvent) {
      IMessage message = new HideSuperElementMessage(getHideableElement(aCtx),
          hide_withRelationsOption.isSelected());
      getMessageController(aCtx).process(message);

      SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
    }
  }

  /**
   * Differs from HideEmbeddedWithoutRelationsAction only in passing true as the second message
   * argument; both pass the with-attributes checkbox state.
   */
  public class HideEmbeddedWithRelationsAction extends AbstractUIAction {

    private static final long serialVersionUID = 2536150938450472596L;

    public HideEmbeddedWithRelationsAction(UIContext ctx, String name) {
      super(ctx, name);
    }

    @Override
    protected void innerActionPerformed(UIContext aCtx, ActionEvent aEvent) {
      IMessage message = new HideEmbeddedMessage(getHideableElement(aCtx), true,
          hide_withAttributesOption.isSelected());
      getMessageController(aCtx).process(message);

      SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
    }
  }

  public class HideEmbeddedWithoutRelationsAction extends AbstractUIAction {

    private static final long serialVersionUID = -1714877137413590824L;

    public HideEmbeddedWithoutRelationsAction(UIContext ctx, String name) {
      super(ctx, name);
    }

    @Override
    protected void innerActionPerformed(UIContext aCtx, ActionEvent aEvent) {
      IMessage message = new HideEmbeddedMessage(getHideableElement(aCtx), false,
          hide_withAttributesOption.isSelected());
      getMessageController(aCtx).process(message);

      SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
    }
  }

  /**
   * Moves the selected elements into a new model file and links the main model to it; the link
   * steps run only when the user confirms saving.
   */
  private final class CreateSubModelAction extends AbstractUIAction {

    private static final long serialVersionUID = 7894392905310197465L;

    public CreateSubModelAction(UIContext ctx, String name) {
      super(ctx, name);
    }

    @Override
    protected void innerActionPerformed(UIContext aCtx, ActionEvent aEvent) {
      // The first selected element receives the back link; with an empty selection it stays null
      // and no link is created at the end.
      Element first = null;

      Model m = SeeMeContextFactory.getContext().getController().getModel();
      List<Element> selection = m.getAllSelectedElements();
      if (selection.size() > 0) {
        first = selection.get(0);
      }

      // When the user declines, the elements are still copied and pasted into a new model, but
      // every later path and link step is skipped.
      boolean save = SeeMeMessage.getConfirm(SeeMeResourceGrabber.getText("createSubModelLink1"));

      String filepathMain = "";
      SeeMeModel currentModel = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel();

      if (save) {
        // An unsaved main model has no file to be relative to, so the user gets Save As; if the
        // model is still dirty afterwards, the dialog was not completed and the method stops
        // before copying anything.
        if (StringUtils.isBlank(currentModel.getAbsoluteFilename())) {
          SeeMeMessage.displayInfo(SeeMeResourceGrabber.getText("createSubModelLink2"));
          SeeMeContextFactory.getContext().getSeeMeController().showSaveAsDialog();
          if (currentModel.isDirty()) {
            LOGGER.debug("abort: not saved.");
            return;
          }
        }
        filepathMain = currentModel.getAbsoluteFilename();
      }

      // 20000 is a starting value that any smaller coordinate replaces, e.g. elements at x 150 and
      // 90 give min_x 90; elements all beyond 20000 leave it at 20000.
      double min_x = 20000;
      double min_y = 20000;
      ArrayList<Element> toAdd = new ArrayList<>();
      // Children go into a separate list that is merged afterwards, because adding to the
      // selection while iterating over it would throw a ConcurrentModificationException.
      for (Element e : selection) {
        toAdd.addAll(e.getAllChilds());
        if (e.getX() < min_x) {
          min_x = e.getX();
        }
        if (e.getY() < min_y) {
          min_y = e.getY();
        }
      }

      selection.addAll(toAdd);

      // The copy runs on the main model before createNewModel switches the current model, so the
      // clipboard holds the original selection together with its children.
      CopyElementsMessage cem = new CopyElementsMessage(selection);

      double x_diff =
          min_x
              - SeeMeContextFactory.getContext().getMainView().getVisibleRect()
                  .getX();
      double y_diff =
          min_y
              - SeeMeContextFactory.getContext().getMainView().getVisibleRect()
                  .getY();

      SeeMeContextFactory.getContext().getController().getMessageController()
          .process(cem);
      // as action.New, but at once (action.New makes the model later on the Swing thread)
      SeeMeContextFactory.getContext().getSeeMeProjectManager().createNewModel();
      // Pastes 30 units right of and below the top-left of the visible area, e.g. a visible
      // rectangle at (100, 50) gives (130, 80).
      PasteElementsMessage pem =
          new PasteElementsMessage(SeeMeContextFactory.getContext()
              .getMainView().getVisibleRect().getX() + 30,
              SeeMeContextFactory.getContext().getMainView()
                  .getVisibleRect().getY() + 30);
      SeeMeContextFactory.getContext().getController().getMessageController()
          .process(pem);
      String filepathSub = "";
      String modelNameSub = "";

      if (save) {
        // After createNewModel this is the new, empty-before-paste model, distinct from the main
        // model held in currentModel.
        SeeMeModel currentModel2 = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel();
        if (StringUtils.isBlank(currentModel2.getAbsoluteFilename())) {
          // Forcing the dirty flag makes the isDirty check after the dialog depend only on whether
          // Save As actually wrote the file.
          currentModel2.setDirty(true);
          SeeMeMessage.displayInfo(SeeMeResourceGrabber.getText("createSubModelLink3"));
          SeeMeContextFactory.getContext().getSeeMeController().showSaveAsDialog();
          if (currentModel2.isDirty()) {
            LOGGER.debug("abort: not saved.");
            return;
          }

          // The sub-model's file path and name are only known after the save, and both feed the
          // back link built further down.
          filepathSub = currentModel2.getAbsoluteFilename();
          modelNameSub = currentModel2.getName();

          // correcting all relative links

          for (Element e : currentModel2.getModel().getAllElements()) {
            // Every LINK text container in the new model is rewritten so that its destination is
            // relative to the new file.
            if (ElementTypes.isTextContainer(e)) {
              Specifing spec = ((TextContainer) e).getSpecification();
              if (spec.getKey().equals("LINK")) {
                LinkSpecification link = (LinkSpecification) spec;

                // With quotes off, getAbsoluteURL returns application followed by destination;
                // cutting the application's length leaves the path. String.valueOf turns a null
                // application into "null", which has the same length as the "null" that string
                // concatenation puts in front.
                String fullPath =
                    getAbsoluteURL(currentModel, link, false)
                        .substring(String.valueOf(link.getApplication()).length());
                LOGGER.info(fullPath);

                // now correct

                String fcPath = fullPath;
                String backpath = "";
                String modelPath = currentModel2.getAbsoluteFilename();
                // The backslash escapes the separator for the regex, so both a slash and a
                // backslash separator are matched literally.
                String[] fcPathArray = fcPath.split("\\" + File.separator);
                String[] modelPathArray = modelPath.split("\\" + File.separator);
                int equalSegment = 0;

                // Finds the last directory index shared by both paths, stopping before each file
                // name. The search ends at the first mismatch, so a later equal segment after a
                // difference does not count.
                for (int i = 0; i < modelPathArray.length - 1; i++) {
                  // The target path may be shorter than the model path; indexes past its
                  // directories are skipped rather than read out of range.
                  if (fcPathArray.length - 1 > i) {
                    if (modelPathArray[i].equals(fcPathArray[i])) {
                      equalSegment = i;
                    } else {
                      break;
                    }
                  }
                }
                // Adds one "../" for each model directory below the shared one. Example: model
                // /a/b/sub.som and target /a/c/x.txt split to ["","a","b","sub.som"] and
                // ["","a","c","x.txt"]; equalSegment is 1, giving "../", then "c/", then "x.txt",
                // so the result is "rel#../c/x.txt".
                for (int i = equalSegment + 1; i < modelPathArray.length - 1; i++) {
                  backpath =
                      backpath.concat("..".concat(File.separator));
                }
                for (int i = equalSegment + 1; i < fcPathArray.length - 1; i++) {
                  backpath =
                      backpath.concat(fcPathArray[i]).concat(File.separator);
                }
                backpath = backpath.concat(fcPathArray[fcPathArray.length - 1]);
                String rel = "rel#";
                backpath = rel.concat(backpath);
                // equalSegment 0 means nothing past the first segment matched (the empty root
                // before a leading slash, or a drive), so the absolute path is kept instead of a
                // relative one.
                if (equalSegment == 0
                    || currentModel.getAbsoluteFilename().equals("")) {
                  // Kein relativer Pfad möglich, da die Hauptdatei noch nicht
                  // gespeichert ist.
                  backpath = fcPath;
                }

                // Changes the link object in the new model directly; no message or undo step is
                // created for this rewrite.
                link.setDestination(backpath);
              }
            }
          }
        }

        // corrected

        SeeMeContextFactory.getContext().getSeeMeProjectManager()
            .setCurrentSeeMeModel(currentModel);

        // Jetzt am die HauptModell anfügen:

        // Link zurückführen
        String fcPath = filepathSub;

        String backpath = "";

        // Same path arithmetic as above, with the main model file as the base and the sub-model
        // file as the target.
        String modelPath = currentModel.getAbsoluteFilename();

        String[] fcPathArray = fcPath.split("\\" + File.separator);
        String[] modelPathArray =
            modelPath.split("\\" + File.separator);

        int equalSegment = 0;

        for (int i = 0; i < modelPathArray.length - 1; i++) {
          if (fcPathArray.length - 1 > i) {
            if (modelPathArray[i].equals(fcPathArray[i])) {
              equalSegment = i;
            } else {
              break;
            }
          }
        }
        for (int i = equalSegment + 1; i < modelPathArray.length - 1; i++) { // Nur bis zum vorletzten
          backpath = backpath.concat("..".concat(File.separator));
        }
        for (int i = equalSegment + 1; i < fcPathArray.length - 1; i++) { // Nur bis zum vorletzten
          backpath = backpath.concat(fcPathArray[i]).concat(File.separator);
        }
        backpath = backpath.concat(fcPathArray[fcPathArray.length - 1]);
        String rel = "rel#";
        backpath = rel.concat(backpath);

        if (equalSegment == 0
            || currentModel.getAbsoluteFilename().equals("")) {
          backpath = fcPath;
        }

        // replace removes every occurrence, so the label is the file name without its model
        // extension, e.g. "sub.som" becomes "sub".
        if (modelNameSub.contains(".cme")) {
          modelNameSub = modelNameSub.replace(".cme", "");
        }

        if (modelNameSub.contains(".som")) {
          modelNameSub = modelNameSub.replace(".som", "");
        }

        // Builds the specification text, e.g. name "sub" and path "rel#sub.som" give
        // "LINK:(LINK_NAME:sub;LINK_URL:rel#sub.som)".
        if (first != null) {
          Specifing spec = null;
          StringBuilder sb = new StringBuilder();
          sb.append("LINK");
          sb.append(":(");
          sb.append("LINK_NAME");
          sb.append(":");
          sb.append(modelNameSub);
          sb.append(";");
          sb.append("LINK_URL");
          sb.append(":");
          sb.append(backpath);
          sb.append(")");

          // A parse failure is only logged; spec stays null and is still handed to
          // CreateLinkMessage.
          try {
            spec =
                first.getAttributeComponent().createSpecification(
                    sb.toString());
          } catch (AttributeParsingException ex) {
            LOGGER.debug(ex, ex);
          }

          // The stored click point is in view coordinates, so the canvas transformation converts
          // it to document coordinates before the link is placed at it.
          CreateLinkMessage clm = new CreateLinkMessage(
              first,
              spec,
              SeeMeContextFactory.getContext().getMainView()
                  .getTransformation().toDocument(point.getX()),
              SeeMeContextFactory
                  .getContext()
                  .getMainView()
                  .getTransformation()
                  .toDocument(point.getY()),
              modelNameSub, null);

          SeeMeContextFactory.getContext().getController()
              .getMessageController().process(clm);
        }
      }
    }
  }

  /**
   * Marker that flags a link destination as relative to the directory of the model file;
   * getAbsoluteURL cuts a marker's length from the front before resolving.
   */
  String RELATED_PATH_PREFIX = "rel#";

  /**
   * Returns the link's application followed by its destination, resolving a relative destination
   * first. Example: model /m/main.som and destination "rel#../x/y.txt" resolve against /m to the
   * canonical /x/y.txt. With withQuotes true the whole result is wrapped in double quotes.
   */
  private String getAbsoluteURL(SeeMeModel urlContext,
      LinkSpecification link, boolean withQuotes) {
    String dest = link.getDestination();
    String command = link.getApplication();
    if (dest.contains(RELATED_PATH_PREFIX)) {
      File modelFile = new File(urlContext.getAbsoluteFilename());
      String modelPath = null;
      // A model path that names a directory is used as the base itself; a file path uses its
      // parent directory.
      if (!modelFile.isDirectory()) {
        modelPath = modelFile.getParentFile().getAbsolutePath();
      } else {
        modelPath = modelFile.getAbsolutePath();
      }
      dest = dest.substring(RELATED_PATH_PREFIX.length()); // ignore "rel#"
      File absoluteFile = new File(modelPath, dest);
      // Canonicalizing removes "." and ".." segments; if it fails with an IOException, the
      // absolute path is used, which can still contain them.
      try {
        dest = absoluteFile.getCanonicalPath();
      } catch (IOException e) {
        dest = absoluteFile.getAbsolutePath(); // better than nothing
        LOGGER.warn(e, e);
      }
    }
    if (withQuotes) {
      return "\"" + command + dest + "\"";
    } else {
      return command + dest;
    }
  }

  /**
   * Opens in the last remembered directory when one is stored, remembers the directory of an
   * approved choice and returns the absolute path of the chosen file, or null when the dialog is
   * cancelled.
   */
  private String useJFileChooser() {
    JFileChooser filechooser;

    if ("".equals(SeeMeContextFactory.getContext().getSeeMeSettings().getLastDestinationDialogLocation())) {
      filechooser = GUIHelper.createFileChooser();
    } else {
      filechooser =
          GUIHelper.createFileChooser(SeeMeContextFactory.getContext().getSeeMeSettings()
            .getLastDestinationDialogLocation());
    }
    filechooser.setDialogTitle(SeeMeResourceGrabber.getText("selectURL"));

    int v =
        filechooser.showDialog(this, SeeMeResourceGrabber.getText("select_it"));

    if (v == JFileChooser.APPROVE_OPTION) {
      SeeMeContextFactory.getContext().getSeeMeSettings().setLastDestinationDialogLocation(
          filechooser.getCurrentDirectory().getAbsolutePath());
      return filechooser.getSelectedFile().getAbsolutePath();
    } else {
      return null; // nothing to do
    }
  }

  /**
   * AWT counterpart of useJFileChooser: the FileDialog is modal, so setVisible blocks until it
   * closes, and getFile is null when the user cancels.
   */
  private String useFileDialog() {
    FileDialog fileDialog =
        new FileDialog(SeeMeContextFactory.getContext().getSeeMeFrame()
          .getFrame(), SeeMeResourceGrabber.getText("selectURL"),
            FileDialog.LOAD);
    if (!SeeMeContextFactory.getContext().getSeeMeSettings()
      .getLastDestinationDialogLocation().equals("")) { // previousLocation
      fileDialog.setDirectory(SeeMeContextFactory.getContext()
        .getSeeMeSettings().getLastDestinationDialogLocation());
    }
    fileDialog.setVisible(true); // switch on
    String result = fileDialog.getFile();
    if (result != null) {
      SeeMeContextFactory.getContext().getSeeMeSettings().setLastDestinationDialogLocation(
          fileDialog.getDirectory());
      // The result is the dialog's directory and file name joined as plain strings, with no
      // separator added between them.
      result = fileDialog.getDirectory() + fileDialog.getFile();
    }
    return result;
  }

  private final JMenu show_comments =
      new JMenu(SeeMeResourceGrabber.getText("show_comments"));
  /**
   * The one-level and all-levels items differ only in their label and in the boolean passed to
   * ShowCommentsAction.
   */
  private final Action show_comments_oneLevel = new ShowCommentsAction(
      getUICtx(), SeeMeResourceGrabber.getText("oneLevel"), false);
  private final Action show_comments_allLevels = new ShowCommentsAction(
      getUICtx(), SeeMeResourceGrabber.getText("allLevels"), true);

  private final Action hide_superElement = new HideSuperElementAction(
      getUICtx(), SeeMeResourceGrabber.getText("hide_superElement"));
  private final JMenu hide_Attributes =
      new JMenu(SeeMeResourceGrabber.getText("hide_Attributes"));
  private final Action hide_Attributes_oneLevel = new HideAttribuesAction(
      getUICtx(), SeeMeResourceGrabber.getText("oneLevel"), false);
  private final Action hide_Attributes_allLevels = new HideAttribuesAction(
      getUICtx(), SeeMeResourceGrabber.getText("allLevels"), true);

  private final JMenu show_Attributes =
      new JMenu(SeeMeResourceGrabber.getText("show_Attributes"));
  private final Action show_Attributes_oneLevel = new ShowAttributesAction(
      getUICtx(), SeeMeResourceGrabber.getText("oneLevel"), false);
  private final Action show_Attributes_allLevels = new ShowAttributesAction(
      getUICtx(), SeeMeResourceGrabber.getText("allLevels"), true);

  /**
   * Checkbox states live as long as the shared popup, so the user's choice carries over between
   * menus; actions read them when they run.
   */
  final private JCheckBoxMenuItem hide_withRelationsOption =
      new JCheckBoxMenuItem(
          SeeMeResourceGrabber.getText("hide_withRelationsOption"), false);
  /**
   * Starts checked and is placed under the Options submenu of the hide menu; both embedded-hide
   * actions pass its state.
   */
  final private JCheckBoxMenuItem hide_withAttributesOption =
      new JCheckBoxMenuItem(
          SeeMeResourceGrabber.getText("hide_withAttributesOption"), true);
  final private JCheckBoxMenuItem show_withRelationsOption =
      new JCheckBoxMenuItem(
          SeeMeResourceGrabber.getText("show_withRelationsOption"), false);
  final private JMenu hide_Relations =
      new JMenu(SeeMeResourceGrabber.getText("hide_Relations"));
  /**
   * The four relation-hiding actions cover the flag pairs (false,true), (true,true), (false,false)
   * and (true,false), matching their one-level/all-levels and with-anchor-point labels.
   */
  private final Action hide_Relations_withAP_oneLevel =
      new HideRelationsXYAction(getUICtx(), SeeMeResourceGrabber
          .getText("withAP_oneLevel"), false, true);
  private final Action hide_Relations_withAP_allLevels =
      new HideRelationsXYAction(getUICtx(), SeeMeResourceGrabber
          .getText("withAP_allLevels"), true, true);
  private final Action hide_Relations_withoutAP_oneLevel =
      new HideRelationsXYAction(getUICtx(), SeeMeResourceGrabber
          .getText("oneLevel"), false, false);
  private final Action hide_Relations_withoutAP_allLevels =
      new HideRelationsXYAction(getUICtx(), SeeMeResourceGrabber
          .getText("allLevels"), true, false);

  final private Action hide_selected = new HideSelectedAction(getUICtx(),
      SeeMeResourceGrabber.getText("hide_selected"));

  final private Action hide_not_selected = new HideNotSelectedAction(
      getUICtx(), SeeMeResourceGrabber.getText("hide_not_selected"));

  /**
   * Section heading in the presentation menu; a NullAction with a bold HTML label.
   */
  final private Action show_text = new NullAction(getUICtx(),
      "<html><body><b><font size=\"4\">"
          + SeeMeResourceGrabber.getText("show_text") + "</font></b>"
          + "</body></html>");

  final private Action show = new ShowAction(getUICtx(), "Einblenden");
  final private JMenu showElement =
      new JMenu(SeeMeResourceGrabber.getText("ShowElement"));
  final private Action unhideNext = new UnhideNextAction(getUICtx());
  final private Action unhideAll = new UnhideAllAction(getUICtx());
  final private JMenu unhide_Relations =
      new JMenu(SeeMeResourceGrabber.getText("unhide_Relations"));
  final private Action deleteWithoutChilds = new DeleteWithoutChildsAction(
      getUICtx());

  final private Action shrinkManualYes = new Shrink_AddToManualAction(
      getUICtx());
  final private Action shrinkManualNo =
      new Shrink_RemoveFromManualAction(getUICtx());
  final private Action shrink_keepCenterYes = new Shrink_KeepCenterAction(
      getUICtx(), SeeMeResourceGrabber.getText("shrinkerContextKeepCenter"),
      true);
  final private Action shrink_keepCenterNo = new Shrink_KeepCenterAction(
      getUICtx(), SeeMeResourceGrabber.getText("shrinkerContextRightToLeft"),
      false);

  /**
   * Backs up the element's hidesteps together with the current view center, centers the view on
   * the element and switches the frame to manual element editing. Example: x 100, width 40, y 200,
   * height 20 give the center (120, 210).
   */
  final private Action editShrinkedElement = new AbstractUIAction(
      getUICtx(),
      SeeMeResourceGrabber
          .getText("shrinkerContextEditElement")) {

    private static final long serialVersionUID = -8891643535078290231L;

    @Override
    protected void innerActionPerformed(UIContext aCtx, ActionEvent aEvent) {
      Model model = aCtx.getModel();
      model.getShrinkManager().backupElementHideSteps(false, getElement(),
          getView().getViewCenter());
      getView().setViewCenter(
          new Point2D.Double(getElement().getX()
              + (getElement().getWidth() / 2.0), getElement().getY()
              + (getElement().getHeight() / 2.0)));
      SeeMeContextFactory.getContext().getSeeMeFrame().setManualElementEdit();
    }

  };

  final private Action addNewDividerSegment = new AddNewDividerSegmentAction(
      getUICtx());

  final private Action div_connectSelectedDividerAndElements =
      new DividerConnectSelectionAction(getUICtx());
  final private Action div_selectConnectedElements =
      new DividerSelectConnectedAction(getUICtx());
  final private Action div_clearConnectedElements = new DividerClearConnectedAction(
      getUICtx());

  final private Action div_drawOnTop = new DividerDrawOnTopAction(getUICtx(),
      SeeMeResourceGrabber
          .getText("dividerContextToFront"), true);

  final private Action div_notDrawOnTop = new DividerDrawOnTopAction(
      getUICtx(), SeeMeResourceGrabber
          .getText("dividerContextToBack"), false);

  /**
   * Set by display and handed to the relation cardinality action so it can use the click that
   * opened the menu.
   */
  IDocMouseEvent mouseEvent;

  private SeeMePopupMenu() {
    // add on the popup is used here only to obtain a JMenuItem for the heading; adding that item
    // to the submenu moves it there, since a Swing component has one parent. A darker background
    // and disabled state make it a heading that cannot be clicked.
    JMenuItem startHead = add(new NullAction(getUICtx(),
        "<html><body><b><font size=\"+0\">"
            + SeeMeResourceGrabber.getText("start_text")
            + "</font></b></body></html>"));
    startHead.setBackground(startHead.getBackground().darker());
    startHead.setEnabled(false);
    cardinalityMenuRelation.add(startHead);
    cardinalityMenuRelation.addSeparator();
    // The start section gets two cardinality values plus popup and delete items for index 0; the
    // end section below mirrors it with index 1.
    cardinalityMenuRelation.add(new CardinalityChangedStartAction(getUICtx(),
        CardinalityValue.CARD_VAL_ONE));
    cardinalityMenuRelation.add(new CardinalityChangedStartAction(getUICtx(),
        CardinalityValue.CARD_VAL_ONE_TO_N));
    cardinalityMenuRelation.add(new RelationCardinalityPopupAction(getUICtx(),
        0));
    cardinalityMenuRelation.add(new RelationCardinalityDeleteAction(getUICtx(),
        0));

    JMenuItem endHead = add(new NullAction(getUICtx(),
        "<html><body><b><font size=\"+0\">"
            + SeeMeResourceGrabber.getText("end_text")
            + "</font></b></body></html>"));
    endHead.setBackground(endHead.getBackground().darker());
    endHead.setEnabled(false);
    cardinalityMenuRelation.add(endHead);
    cardinalityMenuRelation.addSeparator();
    cardinalityMenuRelation.add(new CardinalityChangedEndAction(getUICtx(),
        CardinalityValue.CARD_VAL_ONE));
    cardinalityMenuRelation.add(new CardinalityChangedEndAction(getUICtx(),
        CardinalityValue.CARD_VAL_ONE_TO_N));
    cardinalityMenuRelation.add(new RelationCardinalityPopupAction(getUICtx(),
        1));
    cardinalityMenuRelation.add(new RelationCardinalityDeleteAction(getUICtx(),
        1));

    cardinalityMenu.add(new CardinalityPopupAction(getUICtx()));
    cardinalityMenu.add(new CardinalityDeleteAction(getUICtx()));

    // The relation-type items are created once, and this submenu is reused for every relation
    // popup.
    relationTypeChangeMenu.add(//
        new ChangeRelationTypeToStandardAction(getUICtx()));
    relationTypeChangeMenu.add(new ChangeRelationTypeToDoubleAction(getUICtx()));
    relationTypeChangeMenu.add(//
        new ChangeRelationTypeToUnspecifiedAction(getUICtx()));
    relationTypeChangeMenu.add(//
        new ChangeRelationTypeToMetaAction(getUICtx()));
    relationTypeChangeMenu.add(//
        new ChangeRelationTypeToAggregationAction(getUICtx()));
    relationTypeChangeMenu.add(//
        new ChangeRelationTypeToInheritanceAction(getUICtx()));
    relationTypeChangeMenu.addSeparator();
  }

  private Model getModel() {
    return getView().getModel();
  }

  /**
   * Shows the menu for one click. tool 10 is the full element menu, 32 the compact presentation
   * menu, and any other value gives only what doDependences adds before its switch.
   */
  public void display(IDocMouseEvent me, Element el, short tool) {

    // The proxy is refreshed first so the radial menu check below sees a started plug-in or null.
    testProxy();
    // With the radial menu active and on right click, the popup is suppressed unless the plug-in
    // reports STWT; if no proxy could be found, the popup is shown.
    if (SeeMeContextFactory.getContext().getSeeMeSettings()
      .isRadialMenuActive()
        && SeeMeContextFactory.getContext().getSeeMeSettings()
          .isRadialMenuRightClick() && stwtProxy != null
        && !stwtProxy.isSTWT()) {
      return;
    }

    // The state must be stored before doDependences, because prepareEnabledDisabled and every
    // context-based action read it through the fields.
    setInvokingClick(me);
    setElement(el);
    mouseEvent = me;
    setView(me.getCanvas());

    // A click on empty canvas gives no element; the canvas connector stands in so the canvas
    // branch of doDependences applies and prepareEnabledDisabled has an element to inspect.
    if (getElement() == null) {
      setElement(getModel().getCanvasConnector());
    }

    // showElement is cleared separately because fillShowElement only appends to it.
    removeAll();
    showElement.removeAll();

    doDependences(getElement(), tool);
    // the items of the popup plug-ins, as in the divider menu
    JMenu plugIns = new JMenu("Plug-Ins");
    // Only the full element menu asks IPopupPlugIn services for items; the submenu is added only
    // if some plug-in filled it.
    if (tool == 10) {
      buildCanvasPopupMenu(getElement(), tool, plugIns);
    }
    if (plugIns.getMenuComponentCount() > 0) {
      addSeparator();
      add(plugIns);
    }

    // The raw mouse event point is in the canvas component's coordinates, which is what show
    // needs.
    point = me.getMouseEvent().getPoint();

    show(getView(), (int) point.getX(), (int) point.getY());
    setVisible(true);
  }

  public void display(IDocMouseEvent me, Element el) {

    display(me, el, (short) 10);
  }

  /**
   * Builds the divider menu from scratch. In radial right-click mode it returns at once, whether
   * or not the radial menu itself is active.
   */
  public void displayDividerPopUpMenu(IDocMouseEvent me, Point p,
      Divider div, Collection<Element> selectedElements) {
    if (SeeMeContextFactory.getContext().getSeeMeSettings()
      .isRadialMenuRightClick()) {
      return;
    }
    boolean connectEnabled = false;
    boolean clearEnabled = false;
    boolean addSegmentEnabled = false;

    // Connecting needs a non-empty selection; clearing and selecting connected elements need at
    // least one connected element; adding a segment is allowed only for dividers that are neither
    // rectangles nor swimlanes.
    if ((selectedElements != null) && !selectedElements.isEmpty()) {
      connectEnabled = true;
    }

    if ((div.getConnectedElements() != null)
        && !div.getConnectedElements().isEmpty()) {
      clearEnabled = true;
    }

    if (!div.isRect() && !div.isSwimlane()) {
      addSegmentEnabled = true;
    }

    removeAll();
    setInvokingClick(me);
    // The element is cleared, so the divider actions and the plug-ins below see a null element
    // through the context.
    setElement(null);
    setView(me.getCanvas());
    point = p;

    // Prepare enabled / disabled
    div_connectSelectedDividerAndElements.setEnabled(connectEnabled);
    div_clearConnectedElements.setEnabled(clearEnabled);
    div_selectConnectedElements.setEnabled(clearEnabled);
    addNewDividerSegment.setEnabled(addSegmentEnabled);

    // Properties
    add(new DividerPropertiesAction(getUICtx()));
    addSeparator();

    // connect divider
    add(div_connectSelectedDividerAndElements);

    add(div_selectConnectedElements);
    add(div_clearConnectedElements);
    addSeparator();

    if (div.isDrawOnTop()) {
      add(div_notDrawOnTop);
    } else {
      add(div_drawOnTop);
    }

    add(addNewDividerSegment);
    addSeparator();

    // Delete
    add(new DeleteAction(getUICtx()));
    addSeparator();
    // Comments
    add(new DividerCommentAction(getUICtx()));

    JMenu plugIns = new JMenu("Plug-Ins");
    // Plug-ins are called with tool 0 and a null element for dividers.
    buildCanvasPopupMenu(getElement(), (short) 0, plugIns);
    if (plugIns.getMenuComponentCount() > 0) {
      addSeparator();
      add(plugIns);
    }

    show(getView(), (int) p.getX(), (int) p.getY());
    setVisible(true);
  }

  boolean presentPopupOn = false;

  /**
   * Builds the presentation menu (tool 32) through display, then shows it again 40 right and 80
   * above the click, e.g. a click at (200, 300) puts it at (240, 220).
   */
  public void togglePresentPopUpMenu(IDocMouseEvent mouseEvent,
      Element selectedElement) {

    presentPopupOn = true;
    this.display(mouseEvent, selectedElement, (short) 32);

    point = mouseEvent.getMouseEvent().getPoint();
    show(getView(), (int) point.getX() + 40, (int) point.getY() - 80);
    setVisible(true);
  }

  /**
   * Every submenu is emptied before refilling, so repeated displays do not pile up items; the add
   * order sets the on-screen order. New hide-comments actions are created on each call.
   */
  private void createHideMenu() {
    hideMenu.removeAll();
    hide_Relations.removeAll();
    hide_Attributes.removeAll();
    hide_comments.removeAll();

    hide_Relations.add(hide_Relations_withoutAP_oneLevel);
    hide_Relations.add(hide_Relations_withoutAP_allLevels);
    hide_Relations.add(hide_Relations_withAP_oneLevel);
    hide_Relations.add(hide_Relations_withAP_allLevels);

    hide_Attributes.add(hide_Attributes_oneLevel);
    hide_Attributes.add(hide_Attributes_allLevels);

    hide_comments.add(new HideCommentsAction(getUICtx(), SeeMeResourceGrabber
        .getText(ONELEVEL), false));
    hide_comments.add(new HideCommentsAction(getUICtx(), SeeMeResourceGrabber
        .getText(ALLLEVELS), true));

    hideMenu.add(hide_this_withoutRelations);
    hideMenu.add(hide_this_withRelations);
    hideMenu.add(hide_superElement);
    hideMenu.add(hide_selected);
    hideMenu.add(hide_not_selected);
    hideMenu.add(hide_embedded_withoutRelations);
    hideMenu.add(hide_embedded_withRelations);
    hideMenu.add(hide_Relations);
    hideMenu.add(hide_comments);
    hideMenu.add(hide_Attributes);
    hideMenu.addSeparator();

    JMenu hideOptions = new JMenu(SeeMeResourceGrabber.getText("Options"));
    hideMenu.add(hideOptions);
    hideOptions.add(hide_withAttributesOption);
  }

  /**
   * Same clear-then-fill pattern as createHideMenu; the unhide-relations actions are recreated on
   * each call with (allLevels, withAP) flags matching their labels.
   */
  private void createShowMenu() {
    showMenu.removeAll();
    unhide_Relations.removeAll();
    show_comments.removeAll();
    show_Attributes.removeAll();

    unhide_Relations.add(new UnhideRelationsAction(getUICtx(),
        SeeMeResourceGrabber.getText(ONELEVEL), false, false));
    unhide_Relations.add(new UnhideRelationsAction(getUICtx(),
        SeeMeResourceGrabber.getText(ALLLEVELS), true, false));
    unhide_Relations.add(new UnhideRelationsAction(getUICtx(),
        SeeMeResourceGrabber.getText(WITHAP_ONELEVEL), false, true));
    unhide_Relations.add(new UnhideRelationsAction(getUICtx(),
        SeeMeResourceGrabber.getText(WITHAP_ALLLEVELS), true, true));

    show_comments.add(show_comments_oneLevel);
    show_comments.add(show_comments_allLevels);

    show_Attributes.add(show_Attributes_oneLevel);
    show_Attributes.add(show_Attributes_allLevels);

    showMenu.add(show);
    showMenu.add(unhideNext);
    showMenu.add(unhideAll);
    showMenu.add(showElement);
    showMenu.addSeparator();
    showMenu.add(unhide_Relations);
    showMenu.add(show_comments);
    showMenu.add(show_Attributes);
  }

  /**
   * Derives every enabled flag from the current element and model; it needs the element and canvas
   * to be set, which display does first.
   */
  public void prepareEnabledDisabled() {

    // Disabled und Enabled
    boolean isCanvasConnector = ElementTypes
        .isCanvasConnector(getElement());
    boolean hasSuperElement = false;
    boolean hasRelations = false;
    boolean hasEmbeddedElements = false;
    boolean hasEmbeddedElementsWithRelations = false;
    boolean hasComments = false;
    boolean hasAttribute = false;

    boolean hasHidestep = false;
    boolean modelHasHidestep = false;
    boolean hasHiddenRelation = false;
    boolean hasHiddenComment = false;
    boolean hasHiddenAttribute = false;
    boolean hasSnapshot = false;

    boolean notSelected = false;

    // A parent that is the canvas connector does not count, so top-level elements cannot hide a
    // super element.
    if (getElement().hasParent()) {
      Element parent = getElement().getParent();
      hasSuperElement = !ElementTypes.isCanvasConnector(parent);
    }

    Vector<Element> childs = new Vector<>();
    childs.addAll(getElement().getAllVisibleChilds());
    // Looks at visible children only; an anchor point child means the element has relations.
    for (int i = 0; i <= childs.size() - 1; i++) {
      Element e = childs.get(i);
      if (ElementTypes.isAnchorPoint(e)) {
        hasRelations = true;
      }

      // Elemente im Modell-Element zwei Ebenen tief
      if ((ElementTypes.isBasicElement(e))
          || (ElementTypes.isConnector(e))
          || (ElementTypes.isBasicModifier(e))) {
        hasEmbeddedElements = true;
        Vector<Element> e_childs = new Vector<>();
        e_childs.addAll(e.getAllVisibleChilds());
        for (int j = 0; j <= e_childs.size() - 1; j++) {
          Element e1 = e_childs.get(j);
          if (ElementTypes.isAnchorPoint(e1)) {
            hasEmbeddedElementsWithRelations = true;
          }
        }

      }

      // Comments count only while comment drawing is switched on in the settings, so the comment
      // submenus stay disabled when comments are not drawn.
      if (ElementTypes.isComment(e)
          && SeeMeContextFactory.getContext().getSeeMeSettings()
            .isDrawingComments()) {
        hasComments = true;
      }

      if (ElementTypes.isTextContainer(e)) {
        if (AttributeTypes.isSeemeAttribute(((TextContainer) e)
          .getSpecification().getType())) {
          hasAttribute = true;
        }
      }
    }

    // The model counts as having hidesteps if the canvas connector has any, or else if any element
    // from its getAllChilds list has a non-empty hidestep list.
    CanvasConnector cc = getModel().getCanvasConnector();
    List<Element> visibleChilds = cc.getAllChilds();
    if (cc.getHidestepList().isEmpty()) {
      for (int i = 0; i <= (visibleChilds.size() - 1); i++) {
        Element e = visibleChilds.get(i);
        if (e.getHidestepList() != null
            && e.getHidestepList().getHidesteps().size() > 0) {
          modelHasHidestep = true;
        }
      }
    } else {
      modelHasHidestep = true;
    }

    // The hidden-content flags come only from the clicked element's own hidesteps, by scanning
    // what each hidestep holds.
    if ((getElement().getHidestepList() != null)
        && (getElement().getHidestepList().getHidesteps().size() > 0)) {
      hasHidestep = true;
      List<Hidestep> hs_list =
          getElement().getHidestepList().getHidesteps();

      for (int i = 0; i <= (hs_list.size() - 1); i++) {
        Hidestep hs = hs_list.get(i);
        List<Element> e_list = hs.getCompositionsOfPresentations();
        for (int j = 0; j <= (e_list.size() - 1); j++) {
          Element e = e_list.get(j);
          if (ElementTypes.isRelation(e)) {
            hasHiddenRelation = true;
          }
          if (ElementTypes.isComment(e)
              && SeeMeContextFactory.getContext().getSeeMeSettings()
                .isDrawingComments()) {
            hasHiddenComment = true;
          }
          if (ElementTypes.isTextContainer(e)) {
            if (AttributeTypes.isSeemeAttribute(((TextContainer) e)
              .getSpecification().getType())) {
              hasHiddenAttribute = true;
            }
          }
        }
      }
    }

    Iterator<String> allSnapshotNames = getElement().getModel()
        .getAllSnapshotsSorted().iterator();
    if (allSnapshotNames.hasNext()) {
      hasSnapshot = true;
    }

    // The collection holds every element except the selected ones; notSelected becomes true if any
    // of them is hideable and visible, with NAME text containers ignored.
    Collection<Element> selected =
        getElement()
            .getModel()
            .createWITHOUTSelection(
                getElement().getModel().createSelectionOfAllElements(),
                getModel().getAllSelectedElements());
    ElementSet filter = ElementSet.getElementSet_hideableElements();
    Iterator<Element> selEnum = selected.iterator();
    while (selEnum.hasNext()) {
      Element e = selEnum.next();
      if (filter.contains(e.getType())) {
        if (ElementTypes.isTextContainer(e)) {
          TextContainer t = (TextContainer) e;
          if (!t.getSpecification().getType().equals("NAME")) {
            if (e.isVisible()) {
              notSelected = true;
            }
          }
        } else {
          if (e.isVisible()) {
            notSelected = true;
          }
        }
      }
    }

    // Delete-without-children makes sense only when there is something embedded or related to
    // keep.
    deleteWithoutChilds.setEnabled(hasEmbeddedElements
        || hasRelations);
    hideMenu.setEnabled(!isCanvasConnector);
    hide_this_withoutRelations.setEnabled(!isCanvasConnector);
    hide_this_withRelations.setEnabled(hasRelations);
    hide_superElement.setEnabled(hasSuperElement);
    hide_not_selected.setEnabled(notSelected);
    hide_embedded_withoutRelations.setEnabled(hasEmbeddedElements);
    hide_embedded_withRelations.setEnabled(hasEmbeddedElementsWithRelations);
    hide_Relations.setEnabled(hasRelations);
    hide_comments.setEnabled(hasComments);
    hide_Attributes.setEnabled(hasAttribute);
    // The show submenu opens when either the element or the model has hidesteps, while its items
    // check the narrower element-level flags.
    showMenu.setEnabled(hasHidestep || modelHasHidestep);
    show.setEnabled(hasHidestep);
    unhideNext.setEnabled(hasHidestep);
    unhideAll.setEnabled(modelHasHidestep);
    showElement.setEnabled(hasHidestep);
    unhide_Relations.setEnabled(hasHiddenRelation);
    show_comments.setEnabled(hasHiddenComment);
    show_Attributes.setEnabled(hasHiddenAttribute);

    menuSnapshotList.setEnabled(hasSnapshot);
  }

  /**
   * Fills the popup for the element type. Order matters: the show-element list is filled, enabled
   * flags are computed, then the snapshot list is filled only if those flags enabled it.
   */
  private void doDependences(Element el, short tool) {
    String type;

    if (el != null) {
      type = el.getType();
      fillShowElement(el, showElement);
    } else {
      type = NOCLASS;
      LOGGER.warn("SeeMePopupMenu.doDependences(): type == "
          + NOCLASS + " darf nicht vorkommen.");
    }

    prepareEnabledDisabled();

    if (menuSnapshotList.isEnabled()) {
      fillSnapshotList(menuSnapshotList);
    }
    createHideMenu();
    createShowMenu();

    // The type checks in case 10 are independent ifs, so an element matching several predicates
    // collects the items of each, in the order written.
    switch (tool) {
      case 32:
        // The presentation menu drops the items added so far and builds a fixed list of headings,
        // hide and unhide items, and comment switches.
        removeAll();
        hide_Relations.removeAll();
        hide_Attributes.removeAll();
        hide_comments.removeAll();

        JMenuItem hideHead = add(new NullAction(getUICtx(),
            "<html><body><b><font size=\"4\">"
                + SeeMeResourceGrabber.getText("hide_text") + "</font></b>"
                + "</body></html>"));
        hideHead.setBackground(hideHead.getBackground().darker());

        add(hide_superElement);
        add(hide_embedded_withoutRelations);
        addSeparator();

        JMenuItem showHead = add(show_text);
        showHead.setBackground(showHead.getBackground().darker());

        unhide_Relations.removeAll();
        show_comments.removeAll();
        show_Attributes.removeAll();

        add(unhideAll);

        addSeparator();

        JMenuItem commentsHead = add(new NullAction(getUICtx(),
            "<html><body><b><font size=\"4\">"
                + SeeMeResourceGrabber.getText("hide_comments")
                + "</font></b>" + "</body></html>"));
        commentsHead.setBackground(showHead.getBackground().darker());

        add(new HideAllCommentsAction(getUICtx(), SeeMeResourceGrabber
            .getText("hideAllComments")));
        add(new ShowAllCommentsAction(getUICtx(), SeeMeResourceGrabber
            .getText("showAllComments")));
        add(new EnableCommentsAction(getUICtx(), SeeMeResourceGrabber
            .getText("commentsActive")));
        add(new DisableCommentsAction(getUICtx(), SeeMeResourceGrabber
            .getText("commentsInactive")));
        break;
      case 10:
        // Basic elements that are not basic modifiers also get the create-sub-model item and the
        // copy, paste and delete items.
        if (ElementTypes.isBasicElement(type)) {
          add(new NamePopupAction(getUICtx()));
          add(new NewLinkPopupAction(getUICtx(), SeeMeResourceGrabber
              .getText("newLink")));
          add(new AttributePopupAction(getUICtx()));
          if (!ElementTypes.isBasicModifier(type)) {
            add(createSubModel);
          }
          addSeparator();
        }

        if (ElementTypes.isBasicElement(type)) {
          add(new MouseholeAction(getUICtx()));
          add(new ModifierAction(getUICtx()));
          add(new CardinalityChangeAction(getUICtx(), SeeMeResourceGrabber
              .getText("Cardinality")));
          addSeparator();

          // IPopupPlugIn2 services insert items here with false for element menus, and in the
          // canvas branch with true.
          for (IPopupPlugIn2 extra : SeeMeContextFactory.getContext().getServiceManager()
            .getServices(IPopupPlugIn2.class.getName(),
              IPopupPlugIn2.class)) {
            extra.insert(this, false, getUICtx());
          }

          if (!ElementTypes.isBasicModifier(type)) {
            addCopyPasteBlock();
          }
          if (!ElementTypes.isBasicModifier(type)) {
            add(new DeleteAction(getUICtx()));
            add(deleteWithoutChilds);
          }
        }

        if (ElementTypes.isEntityOnRelation(type)) {
          add(new NamePopupAction(getUICtx()));

          add(new AttributePopupAction(getUICtx()));
          add(new NewLinkPopupAction(getUICtx(),
              SeeMeResourceGrabber.getText("newLink")));

          addSeparator();

          add(new DeleteAction(getUICtx()));
        }

        if (ElementTypes.isConnector(type)) {
          addCopyPasteBlock();
          add(new DeleteAction(getUICtx()));
        }

        if (ElementTypes.isModifier(type)) {
          add(new ConditionPopupAction(getUICtx(),
              SeeMeResourceGrabber.getText("Condition")));
          add(new UncertaintyAction(getUICtx(),
              SeeMeResourceGrabber.getText("Uncertainty")));

          if (!ElementTypes.isBasicModifier(type)) {
            add(new NewLinkPopupAction(getUICtx(),
                SeeMeResourceGrabber.getText("newLink")));
          }

          addSeparator();

          add(new DeleteAction(getUICtx()));
        }

        if (ElementTypes.isRelation(type)) {
          add(new ModifierAction(getUICtx()));
          add(new EntityOnRelationAction(getUICtx()));
          add(new CardinalityChangedStartAction(getUICtx(),
              SeeMeContextFactory.getContext()
                .getResourceGrabber().getText("Cardinality"),
              mouseEvent));

          addSeparator();

          add(new ChangeRelationDirectionAction(getUICtx()));
          add(relationTypeChangeMenu);
          add(new AddWayPointAction(getUICtx()));

          addSeparator();

          addCopyPasteBlock();
          add(new DeleteAction(getUICtx()));
        }

        if (ElementTypes.isVaguenessMousehole(type)) {
          add(new EditTextAction(getUICtx()));
          add(new DeleteAction(getUICtx()));
        }

        if (ElementTypes.isCanvasConnector(type)) {
          add(new PasteAction(getUICtx()));

          for (IPopupPlugIn2 extra : SeeMeContextFactory.getContext().getServiceManager()
            .getServices(IPopupPlugIn2.class.getName(),
              IPopupPlugIn2.class)) {
            extra.insert(this, true, getUICtx());
          }

          add(show);
          add(new FreeTextAction(getUICtx()));
        }

        if (ElementTypes.isSegmentLine(type)) {
          add(new DeleteAction(getUICtx()));
        }

        if (ElementTypes.isVerticalSegmentLine(type)) {
          add(new DeleteAction(getUICtx()));
        }

        // The cast covers cardinality containers as well, so those types are relied on to be
        // TextContainer instances.
        if (ElementTypes.isTextContainer(type)
            || ElementTypes.isCardinalityContainerOfElement(type)
            || ElementTypes
                .isCardinalityContainerOfRelation(type)) {

          Specifing spec = ((TextContainer) el).getSpecification();
          // Link text gets a show-link item ahead of its editing items.
          if (spec.getKey().equals("LINK")) {
            add(new ShowLinkAction(getUICtx(),
                SeeMeResourceGrabber.getText("showLink")));
            addSeparator();
          }
          // VAGUENESS text can only be edited; other text also gets a delete item, a
          // relation-specific one for cardinality containers of relations.
          if (!spec.getKey().equals("VAGUENESS")) {

            add(new EditTextAction(getUICtx()));
            if (ElementTypes
                .isCardinalityContainerOfRelation(type)) {
              add(new CardinalityDeleteFromRelationAction(getUICtx()));
            } else {
              add(new DeleteAction(getUICtx()));
            }

            if (ElementTypes.isComment(el)) {
              add(hide_this);
            }
          } else {
            add(new EditTextAction(getUICtx()));
          }
        }

        if (ElementTypes.isWayPoint(type)) {
          add(new SelectRelationAction(getUICtx()));
          addSeparator();
          add(new DeleteAction(getUICtx()));
          addSeparator();
        }

        if (ElementTypes.isAnchorPoint(type)) {
          add(new SelectRelationAction(getUICtx()));
          addSeparator();
        }

        if (ElementTypes.isInnerMousehole(type)) {
          add(new ShowMouseholeAction(getUICtx(), "Einblenden"));
        }

        if (ElementTypes.isSubstitutionRelation(el)) {
          add(new UnsubstituteRelationAction(getUICtx()));
          addSeparator();
        }

        if (getModel().getShrinkManager().isShrinkerActive()) {
        }

        if (ElementTypes.isBasicElement(type)) {

          // The global action's Name is set to the localized text each time, so the label shown
          // here matches the current resource text.
          Action a =
              SeeMeActions
                  .getSeeMeAction("action.InvertSelection")
                  .getAction();
          a.putValue(
              "Name",
              SeeMeContextFactory.getContext()
                  .getResourceGrabber()
                  .getText("action.InvertSelection"));
          add(a);
        }

        break;

      default:
        break;
    }
  }

  private void addHideShowBlock() {
    addSeparator();
    add(showMenu);
    addSeparator();
  }

  /**
   * Creates new cut, copy and paste actions on every call, bound to the shared context.
   */
  private void addCopyPasteBlock() {
    add(new CutAction(getUICtx()));
    add(new CopyAction(getUICtx()));
    add(new PasteAction(getUICtx()));
  }



  /**
   * Adds one show item per hidden direct child of el, collected from all its hidesteps in
   * first-seen order. Duplicates, types outside the show filter and relations are skipped.
   */
  protected void fillShowElement(Element el, JMenu menu) {

    if (el != null && el.getHidestepList() != null) {

      Vector<Element> hiddenElements =
          new Vector<>(10);
      ElementSet filter =
        ElementSet.getElementSet_showElementsOfHidestepsFilter();

      Iterator<Hidestep> hideSteps = el.getHidestepList().getHidesteps().iterator();
      while (hideSteps.hasNext()) {

        Hidestep hs = hideSteps.next();

        Iterator<Element> elements = hs.getCompositionsOfPresentations().iterator();
        while (elements.hasNext()) {
          Element e = elements.next();

          // The contains check on the Vector keeps an element that appears in several hidesteps
          // from getting more than one item.
          if (!hiddenElements.contains(e)) {
            if (filter.contains(e.getType())) {
              if (e.getParent().equals(el)) {
                if (!ElementTypes.isRelation(e)) {
                  hiddenElements.add(e);
                }
              }
            }
          }
        }
      }
      Enumeration<Element> hiddenElementsEnum = hiddenElements.elements();
      while (hiddenElementsEnum.hasMoreElements()) {
        Element e = hiddenElementsEnum.nextElement();

        menu.add(new ShowElementAction(getUICtx(), e));
      }
    }
  }

  /**
   * Clears the menu, then adds one snapshot action per name in the order given by
   * getAllSnapshotsSorted.
   */
  protected void fillSnapshotList(JMenu menu) {
    menu.removeAll();
    Iterator<String> allSnapshotNames = getElement().getModel().getAllSnapshotsSorted().iterator();
    while (allSnapshotNames.hasNext()) {
      menu.add(new AddSnapshotAction(getUICtx(), allSnapshotNames.next()));
    }
  }

  /**
   * The canvas is both where show places the menu and where getModel gets the model.
   */
  private void setView(Canvas aCanvas) {
    canvas = aCanvas;
  }

  private Canvas getView() {
    return canvas;
  }

  private void setElement(Element element) {
    this.element = element;
  }

  private Element getElement() {
    return element;
  }

  private void setInvokingClick(IDocMouseEvent invokingClick) {
    this.invokingClick = invokingClick;
  }

  /**
   * Each plug-in runs inside its own catch of Throwable, so a failing plug-in is only logged and
   * the remaining plug-ins still add their items.
   */
  public void buildCanvasPopupMenu(Element element, short tool,
      JComponent popupMenu) {
    IServiceManager serviceManager =
        SeeMeContextFactory.getContext().getServiceManager();

    List<IPopupPlugIn> popupPlugIns =
        serviceManager.getServices(IPopupPlugIn.class.getName(),
            IPopupPlugIn.class);
    for (IPopupPlugIn plugIn : popupPlugIns) {
      try {
        plugIn.buildCanvasPopupMenu(element, tool, popupMenu);
      } catch (Throwable t) {
        LOGGER.warn(t, t);
      }
    }
  }

  private void testProxy() {
    // looked up again once the plug-in was stopped (its old proxy then fails every call)
    if (stwtProxy == null || !stwtProxy.isStarted()) {
      // A failed lookup is ignored and leaves the previous value, either null or the stopped
      // proxy, in stwtProxy.
      try {
        stwtProxy =
            (plugins_STWT) SeeMeContextFactory.getContext().getPlugInManager()
                .getPlugInProxy(plugins_STWT.class);
      } catch (Exception e) {
        // ignore
      }
    }
  }

}
