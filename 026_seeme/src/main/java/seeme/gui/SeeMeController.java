/*
 * Routes named UI actions to the canvas Controller, the main frame, dialogs and the IO layer, and
 * tracks which tool button is locked. currentAction is the central entry point. It tells
 * SeeMeActionListeners before and after each action and decides whether the click should lock the
 * tool. It then runs a registered ITask for the name, or falls through a chain of string
 * comparisons to a perform method. Lock state is shared through the injected ActionLockHolder as a
 * last action and a locked action, which several helpers update. Startup runs setupInitialModel,
 * then processStartArguments, which opens a model from the arguments and can restore a named
 * snapshot. Much of the work is posted with SwingUtilities.invokeLater, or with Platform.runLater
 * for the ribbon, so its effects land after the calling method returns.
 */
package seeme.gui;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

import javafx.application.Platform;

import javax.annotation.Resource;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.canvas.Canvas;
import seeme.canvas.InPlaceEditor;
import seeme.canvas.ViewOverview;
import seeme.canvas.editor.AboutWindow;
import seeme.canvas.event.Controller;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.TextSelectionTracker;
import seeme.canvas.event.TrackerUtils;
import seeme.canvas.renderer.AlignmentHelper;
import seeme.commons.Toolbox;
import seeme.commons.io.IOUtils;
import seeme.commons.io.SeeMeURL;
import seeme.commons.message.IMessage;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CreateNewCommentMessageWithAlignment;
import seeme.controller.message.SetConditionMessageWithAutosize;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.controller.message.TextFormatValue;
import seeme.gui.event.SeeMeActionListener;
import seeme.gui.event.ToolChangeListener;
import seeme.gui.info.SeeMeInfo;
import seeme.gui.prefs.PreferencesDialog;
import seeme.gui.props.PropsDialog;
import seeme.gui.tasks.ITask;
import seeme.io.repository.IRepositoryManager;
import seeme.io.repository.ISeeMeRepository;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.TextContainer;
import seeme.model.structure.shrinkable.ShrinkManager;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.ISystemLifecycleAware;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * <p>
 * The application controller for SeeMe.
 * </p>
 */
public class SeeMeController {

	private static final Logger LOGGER = Logger.getLogger(SeeMeController.class);
	/**
	 * Static flag shared by every instance. performSelect reads it to choose between the locked
	 * and the normal Select icon and lock state, and flips it only when called with toggleSmart
	 * true.
	 */
	private static boolean semanticClicking = false;

	public static boolean isSemanticClicking() {
		return semanticClicking;
	}

	public static void setSemanticClicking(boolean semanticClicking) {
		SeeMeController.semanticClicking = semanticClicking;
	}

	/**
	 * Holds two names: the last action and the currently locked action. isLockedBy2ndClick
	 * compares an incoming action against both, and toggleRibbonButtonLock, maybeLock and
	 * maybeLock_multi write them.
	 */
	@Resource
	private ActionLockHolder itsLockHolder;

	@Resource
	private IOController itsIoController;
	@Resource
	private SeeMeSettings itsSettings;
	@Resource(name = "viewOverview")
	private ViewOverview itsOverview;
	@Resource(name = "seeMeFrame")
	private SeeMeFrame seeMeFrame;
	@Resource(name = "view")
	private Canvas itsView;
	@Resource
	private Controller itsController;
	@Resource
	private SeeMeProjectManager itsProjectManager;
	@Resource
	private IRepositoryManager itsRepositoryManager;

	/**
	 * <p>
	 * Our registered tool change and action listeners.
	 * </p>
	 */
	private final EventListenerList itsListenerList = new EventListenerList();

	/**
	 * Maps action names to tasks. currentAction consults this map before any built-in branch, so a
	 * task registered under a built-in name such as "action.Delete" replaces that built-in
	 * behaviour.
	 */
	private Map<String, ITask> itsTasks = new TreeMap<String, ITask>();

	private String currentAction;

	/**
	 * Stores the given map itself rather than a copy. Later registrations go into the caller's
	 * map, and changes the caller makes are seen here.
	 */
	public void setInitialTasks(Map<String, ITask> aTasks) {
		itsTasks = aTasks;
	}

	/**
	 * Returns whatever task was registered under the name before, following Map.put, or null if
	 * there was none.
	 */
	public ITask registerTask(String aActionName, ITask aTask) {
		return itsTasks.put(aActionName, aTask);
	}

	public void unregisterTask(String aActionName) {
		itsTasks.remove(aActionName);
	}

	private ITask findTask(String aActionName) {
		return itsTasks.get(aActionName);
	}

	/**
	 * Runs createNewModel on the Swing event thread and blocks the caller until it finishes. As a
	 * result, the first model exists with both views attached before processStartArguments runs.
	 */
	public void setupInitialModel() {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					createNewModel();
				}
			});
		} catch (InterruptedException | InvocationTargetException e) {

		}
	}

	/**
	 * Reads the start arguments. Blank arguments and those starting with "-" are skipped. "url=",
	 * "snapshot=" and "som=" values are URL-decoded, and any other argument is taken as a file
	 * name, optionally followed by "#snapshot". If several arguments share a kind, the last one
	 * wins.
	 */
	public void processStartArguments(String[] argv) {
		URL url = null;
		String snapshotNameValue = null;
		String filename = null;
		LOGGER.debug("#processStartArguments(): " + Arrays.toString(argv));
		for (String arg : argv) {
			if (arg == null || arg.trim().length() == 0) {
				continue;
			}
			if (arg.startsWith("-")) {
				continue;
			}
			// The prefix "url=" is 4 characters long, so substring(4) keeps only the encoded
			// value. If decoding or URL parsing fails, the failure is logged and url keeps its
			// earlier value, which may be null.
			if (arg.startsWith("url=")) {
				try {
					url = new URL(URLDecoder.decode(arg.substring(4), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					LOGGER.debug(e, e);
				} catch (MalformedURLException e) {
					LOGGER.debug(e, e);
				}
			} else if (arg.startsWith("snapshot=")) {
				try {
					snapshotNameValue = URLDecoder.decode(arg.substring(9), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					LOGGER.debug(e, e);
				}
			} else if (arg.startsWith("som=")) {
				try {
					itsIoController.openUnattended(URLDecoder.decode(arg.substring(4), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					LOGGER.debug(e, e);
				}
			} else {
				filename = arg;
			}
		}
		// A url argument takes precedence, so any file-name argument is ignored when a valid url
		// was given.
		if (url != null) {
			Collection<SeeMeModel> all = itsProjectManager.getOpenModels();
			SeeMeModel openModel = null;
			// Looks for an already open model backed by the same file. The last match wins. A
			// model whose getURL throws is logged and skipped.
			for (SeeMeModel m : all) {
				try {
					if (m.getURL().sameFile(url)) {
						openModel = m;
					}
				} catch (IOException e) {
					LOGGER.debug(e, e);
				}
			}
			if (openModel == null) {
				try {
					// http and https URLs go through openModel(URL), which runs synchronously on
					// this thread. A file URL is converted to a File and wrapped in a file-system
					// SeeMeURL, then opened through the queued EDT path.
					if ("http".equals(url.getProtocol())
							|| "https".equals(url.getProtocol())) {
						openModel(url);
					} else if ("file".equals(url.getProtocol())) {
						File file = new File(url.toURI());
						SeeMeURL seeMeUrl = SeeMeURL.newInstance(file.getAbsolutePath(),
								"seeme.io.file.FileSystemRepository", file);
						openModel(seeMeUrl);
					} else {
						LOGGER.error("wasn das?" + url.toExternalForm());
					}
				} catch (URISyntaxException e) {
					LOGGER.warn(e, e);
				}
			} else {
				itsProjectManager.setCurrentSeeMeModel(openModel);
			}
			// The snapshot is restored only after the model has opened or been made current. The
			// "url:" prefix just tags the warning logged when the snapshot is missing.
			if (snapshotNameValue != null) {
				restoreStartSnapshot(snapshotNameValue, "url:" + url);
			}
		} else if (filename != null) {
			// Quotes become spaces and are then trimmed, so a quoted argument such as
			// "\"models/a.som#S1\"" becomes models/a.som#S1.
			String urlValue = filename.replace('"', ' ').trim();
			// Resetting here discards any "snapshot=" argument; in this branch only a '#' suffix
			// names the snapshot.
			snapshotNameValue = null;
			// The string is split at the first '#'. For example, models/a.som#S1 gives the path
			// models/a.som and the snapshot S1. Any later '#' stays in the snapshot name.
			int hPos = urlValue.indexOf("#");
			if (hPos > -1) {
				snapshotNameValue = urlValue.substring(hPos + 1);
				urlValue = urlValue.substring(0, hPos);
			}
			try {
				// The repository is chosen from the path itself. An IOException is logged as a
				// warning and nothing is opened.
				ISeeMeRepository repository = itsRepositoryManager.findRepository(urlValue);
				SeeMeURL seeMeUrl = SeeMeURL.newInstance(urlValue, repository.getId());
				openModel(seeMeUrl);
				if (snapshotNameValue != null) {
					restoreStartSnapshot(snapshotNameValue, "fileURL:" + urlValue);
				}
			} catch (IOException e) {
				LOGGER.warn(e, e);
			}
		}
		LOGGER.debug("#processStartArguments():ENDE");
	}

	/**
	 * Restores the snapshot in the model that is current once the model opening queued on the EDT
	 * by openModel(SeeMeURL) has run.
	 */
	private void restoreStartSnapshot(String snapshotName, String source) {
		// Posted after the open job that openModel(SeeMeURL) queued, so the current model is the
		// new one by the time this runs. A missing snapshot only produces a warning that includes
		// the source tag.
		SwingUtilities.invokeLater(() -> {
			Model model = itsProjectManager.getCurrentModel().getModel();
			if (model.exists(snapshotName)) {
				model.restoreSnapshot(snapshotName);
			} else {
				LOGGER.warn("#loadStartFile(): snapshot not found. " + source + "; snapshot=" + snapshotName);
			}
		});
	}

	/**
	 * Performs one UI action by name. Will-perform listeners fire first, then the lock decision,
	 * then any unlock step, then the action branch, and performed listeners fire last. The
	 * performed listeners fire even for names that reach no branch.
	 */
	public void currentAction(String actionName, boolean locked) {
		fireSeeMeActionWillPerform(actionName);
		// Computed before the unlock step below clears the locked action, so it compares against
		// the state left by the previous action.
		boolean lockNow = isLockedBy2ndClick(actionName) || locked;

		// When a tool-choosing action arrives, the locked action's buttons get their ".Icon" back
		// and the holder's lock is cleared before the new tool is chosen. The unlock call on the
		// ribbon uses the incoming action's name.
		if (SeeMeActions.isToolChooseAction(actionName)) {
			if (itsLockHolder.getLockedAction() != null) {
				SeeMeAction action = SeeMeActions.getSeeMeAction(itsLockHolder.getLockedAction());
				Icon unlockIcon = (Icon) action.getAction().getValue(".Icon");
				applyIconToActionButtons(itsLockHolder.getLockedAction(), unlockIcon);
				toggleRibbonButtonLock(actionName, false);
			}
			itsLockHolder.setLockedAction(null);
		}

		// A registered task overrides the built-in branches. It is executed with a null argument,
		// and the Select button is then shown unlocked.
		ITask findTask = findTask(actionName);
		if (findTask != null) {
			findTask.execute(null);
			setSelectTool();
		}

		else if ("action.New".equals(actionName)) {
			if (SeeMeFrame.getRibbonTab("ribbon.file").isSelected()) {
				SeeMeFrame.getRibbon().setSelectedRibbonTab(SeeMeFrame.getRibbonTab("ribbon.start"));
				Timer t = new java.util.Timer();
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						SwingUtilities.invokeLater(() -> performNew());
					}
				}, 500);
			} else {
				SwingUtilities.invokeLater(() -> performNew());
			}
			setSelectTool();
		} else if ("action.zoom.changed".equals(actionName)) {
		} else if ("action.Print".equals(actionName)) {
			performShowPrintDialog();

		} else if ("action.Snap".equals(actionName)) {
			performShowSnapshotDialog();

		} else if ("action.PrintSetupPage".equals(actionName)) {
			performPrintSetupPage();

		} else if ("action.Exit".equals(actionName)) {
			performExit();

		} else if ("action.Restart".equals(actionName)) {
			performRestart();

		} else if ("action.InfoHelp".equals(actionName)) {
			performInfoHelp();

		} else if ("action.ShowBugTracker".equals(actionName)) {
			performShowBugTracker();

		} else if ("action.Autosize".equals(actionName)) {
			performAutosize(actionName);
		} else if ("action.AboutHelp".equals(actionName)) {
			performAboutHelp();

		} else if ("action.OpenBack".equals(actionName)) {
			performOpenBack();

		} else if ("action.OrientationToolBarOn".equals(actionName)) {
			performOrientationToolBarOn();

		} else if ("action.ShrinkToolBarOn".equals(actionName)) {
			performShrinkToolBarOn();

		} else if ("action.EditToolBarOn".equals(actionName)) {
			performEditToolBarOn();

		} else if ("action.FileAndEditToolBarOn".equals(actionName)) {
			performFileAndEditToolBarOn();

		} else if ("action.OverviewWindow".equals(actionName)) {
			performOverviewWindow();

		} else if ("action.NextModel".equals(actionName)) {
			seeMeFrame.performNextModel();

		} else if ("action.PreviousModel".equals(actionName)) {
			seeMeFrame.performPreviousModel();

		} else if ("action.ZoomToolBarOn".equals(actionName)) {
			performZoomToolBarOn();

		} else if ("action.GridToolBarOn".equals(actionName)) {
			performGridToolBarOn();

		} else if ("action.PlugInsToolBarOn".equals(actionName)) {
			performPlugInsToolBarOn();

		} else if ("action.Divider".equals(actionName)) {
			// The three divider kinds differ only in the tool code passed on, and all of them
			// honour lockNow.
			performAnyDivider(actionName,lockNow, (short) 34);

		} else if ("action.DividerArea".equals(actionName)) {
			performAnyDivider(actionName,lockNow, (short) 35);

		} else if ("action.DividerSwim".equals(actionName)) {
			performAnyDivider(actionName,lockNow, (short) 36);

		} else if ("action.HSameDiff".equals(actionName)) {
			performHSameDiff();

		} else if ("action.VSameDiff".equals(actionName)) {
			performVSameDiff();

		} else if ("action.FirstHeight".equals(actionName)) {
			performFirstHeight();

		} else if ("action.FirstWidth".equals(actionName)) {
			performFirstWidth();

		} else if ("action.AsStandard".equals(actionName)) {
			performAsStandard();

		} else if ("action.alignTopLeft".equals(actionName)) {
			// Each alignment direction maps to its own action code, which performAlignment passes
			// unchanged to the Controller.
			performAlignment((short) 9);

		} else if ("action.alignTopCenter".equals(actionName)) {
			performAlignment((short) 10);

		} else if ("action.alignTopRight".equals(actionName)) {
			performAlignment((short) 11);

		} else if ("action.alignRightCenter".equals(actionName)) {
			performAlignment((short) 12);

		} else if ("action.alignBottomRight".equals(actionName)) {
			performAlignment((short) 13);

		} else if ("action.alignBottomCenter".equals(actionName)) {
			performAlignment((short) 14);

		} else if ("action.alignBottomLeft".equals(actionName)) {
			performAlignment((short) 15);

		} else if ("action.alignLeftCenter".equals(actionName)) {
			performAlignment((short) 16);

		} else if ("action.alignCenter".equals(actionName)) {
			performAlignment((short) 17);

		} else if ("action.SelAttribute".equals(actionName)) {
			performSelAttribut();

		} else if ("action.MBE".equals(actionName)) {
			// Element tools pass a tool code and lockNow to performAnyBaseElement; the meaning of
			// each code is defined by the Controller.
			short elementTypeConstant = 14;
			performAnyBaseElement(actionName, lockNow, elementTypeConstant);

		} else if ("action.Text".equals(actionName)) {
			short elementTypeConstant = 54;
			performAnyBaseElement(actionName, lockNow, elementTypeConstant);

		} else if ("action.Comment".equals(actionName)) {
			performCommentTool(actionName, lockNow);

		} else if ("action.Role".equals(actionName)) {
			short elementTypeConstant = 13;
			performAnyBaseElement(actionName, lockNow, elementTypeConstant);

		} else if ("action.Activity".equals(actionName)) {
			short elementTypeConstant = 12;
			performAnyBaseElement(actionName, lockNow, elementTypeConstant);

		} else if ("action.Entity".equals(actionName)) {
			short elementTypeConstant = 11;
			performAnyBaseElement(actionName, lockNow, elementTypeConstant);

		} else if ("action.Modifier".equals(actionName)) {
			short elementTypeConstant = 15;
			performAnyBaseElement(actionName, lockNow, elementTypeConstant);
		} else if ("action.Supermodifier".equals(actionName)) {
			short elementTypeConstant = 50;
			performAnyBaseElement(actionName, lockNow, elementTypeConstant);

		} else if ("action.AndCon".equals(actionName)) {
			// Connector tools share performAnyConnector and differ only in the tool code.
			short connectorConstant = 18;
			performAnyConnector(actionName, lockNow, connectorConstant);

		} else if ("action.OrCon".equals(actionName)) {
			short connectorConstant = 19;
			performAnyConnector(actionName, lockNow, connectorConstant);

		} else if ("action.XorCon".equals(actionName)) {
			short connectorConstant = 20;
			performAnyConnector(actionName, lockNow, connectorConstant);

		} else if ("action.OptCon".equals(actionName)) {
			short connectorConstant = 21;
			performAnyConnector(actionName, lockNow, connectorConstant);

		} else if ("action.SyncCon".equals(actionName)) {
			short connectorConstant = 22;
			performAnyConnector(actionName, lockNow, connectorConstant);

		} else if ("action.OpenCon".equals(actionName)) {
			short connectorConstant = 33;
			performAnyConnector(actionName, lockNow, connectorConstant);

		} else if ("action.Relation".equals(actionName)) {
			// Relation tools share performAnyRelation and differ only in the tool code.
			short relationConstant = 23;
			performAnyRelation(actionName, lockNow, relationConstant);

		} else if ("action.EntiOnRel".equals(actionName)) {
			// Acts on the current selection immediately instead of arming a tool, then shows
			// Select unlocked.
			performEntityOnRelation(lockNow);
			setSelectTool();

		} else if ("action.Name".equals(actionName)) {
			performName();
			setSelectTool();

		} else if ("action.NoArrowRelation".equals(actionName)) {
			short relationConstant = 28;
			performAnyRelation(actionName, lockNow, relationConstant);

		} else if ("action.InheritanceRelation".equals(actionName)) {
			short relationConstant = 27;
			performAnyRelation(actionName, lockNow, relationConstant);

		} else if ("action.AggregationRelation".equals(actionName)) {
			short relationConstant = 26;
			performAnyRelation(actionName, lockNow, relationConstant);

		} else if ("action.Mousehole".equals(actionName)) {
			performVaguenessMousehole(lockNow);
			setSelectTool();

		} else if ("action.Hide".equals(actionName)) {
			// Sets the hide tool. fireToolChanged then notifies listeners and releases the
			// holder's lock.
			performHide();
			fireToolChanged(actionName);
			seeMeFrame.setFocus(actionName);

		} else if ("action.HideNegation".equals(actionName)) {
			// Hides elements directly in the model and repaints. No tool changes, and no tool
			// listeners fire.
			getCurrentModel().hideNotSelected(getCurrentModel().getAllSelectedElements());
			getCurrentModel().repaint();

		} else if ("action.HideSelected".equals(actionName)) {
			getCurrentModel().hideSelected(getCurrentModel().getAllSelectedElements());
			getCurrentModel().repaint();

		} else if ("action.Select".equals(actionName)) {
			performSelect(false);
			fireToolChanged(actionName);
			seeMeFrame.setFocus(actionName);

		} else if ("action.TextSelection".equals(actionName)) {
			// Works as a toggle. If text selection is already active, this recursively calls
			// currentAction for "action.Select", which fires its own will-perform and performed
			// listeners nested inside this call.
			if (getController().getCurrentTracker() instanceof TextSelectionTracker) {
				currentAction("action.Select", true);
			} else {
				performTextSelectionTool();
				fireToolChanged(actionName);
				seeMeFrame.setFocus(actionName);
			}

		} else if ("action.Scribble.Black".equals(actionName)) {
			// Scribble tools always request a lock and hand locked=true to the Controller. The
			// fireToolChanged call that follows sets the holder's locked action back to null, so
			// only the multi-button focus reflects the lock afterwards.
			maybeLock_multi(true, actionName);
			performScribble_Black(true);
			fireToolChanged(actionName);
			seeMeFrame.setFocusForMultibuttons(actionName, true);

		} else if ("action.Scribble.Blue".equals(actionName)) {
			maybeLock_multi(true, actionName);
			performScribble_Blue(true);
			fireToolChanged(actionName);
			seeMeFrame.setFocusForMultibuttons(actionName, true);

		} else if ("action.Scribble.Red".equals(actionName)) {
			maybeLock_multi(true, actionName);
			performScribble_Red(true);
			fireToolChanged(actionName);
			seeMeFrame.setFocusForMultibuttons(actionName, true);

		} else if ("action.Scribble.Green".equals(actionName)) {
			maybeLock_multi(true, actionName);
			performScribble_Green(true);
			fireToolChanged(actionName);
			seeMeFrame.setFocusForMultibuttons(actionName, true);

		} else if ("action.Scribble.Eraser".equals(actionName)) {
			maybeLock_multi(true, actionName);
			performScribble_Eraser(true);
			fireToolChanged(actionName);
			seeMeFrame.setFocusForMultibuttons(actionName, true);

		} else if ("action.MetaRelation".equals(actionName)) {
			short relationConstant = 24;
			performAnyRelation(actionName, lockNow, relationConstant);

		} else if ("action.DoubleRelation".equals(actionName)) {
			short relationConstant = 25;
			performAnyRelation(actionName, lockNow, relationConstant);

		} else if ("action.Segmentierung".equals(actionName)) {
			// Applies a segment at the last click point stored statically by SelectTracker, then
			// shows Select unlocked.
			maybeLock(lockNow, actionName);
			performSegmentlines(lockNow);
			fireToolChanged(actionName);
			seeMeFrame.setFocus(actionName);

		} else if ("action.ModelInfo".equals(actionName)) {
			performModelInfo();

		} else if ("action.shrinkinit".equals(actionName)) {
			performShrinkInit();

		} else if ("action.Delete".equals(actionName)) {
			// Deletion is delegated to the Controller as an action code, and Select is then shown
			// unlocked.
			performDelete();
			setSelectTool();

		} else if ("action.Select_all".equals(actionName)) {
			performSelectAll();

		} else if ("action.InvertSelection".endsWith(actionName)) {
			performInvertSelection();

		} else if ("action.RelConnect".equals(actionName)) {
			performRelationSubstitution();

		} else if ("action.RelDisConnect".equals(actionName)) {
			performRelationUnsubstitute();

		} else if ("action.PreferencesMenu".equals(actionName)) {
			// A null panel name opens the preferences dialog on its default panel.
			performPreferencesMenu(null);

		} else if ("action.PropertiesMenu".equals(actionName)) {
			performPropsMenu();

		} else if ("action.MergeScribbles".equals(actionName)) {
			performScribbleMerge();

		} else if ("action.PluginToolDummy".equals(actionName)) {

		} else if ("action.CopyFormat".equals(actionName)) {
			short elementTypeConstant = 53;
			// Copy-format is armed as a tool with its own code, and may be locked.
			performCopyFormat(actionName, lockNow, elementTypeConstant);
		}

		else {
			// Unknown names are only logged; the performed listeners below still fire for them.
			LOGGER.error("No executable branch in SeeMeController for '" + actionName + "'.");
		}

		// Recorded after the branch, overwriting whatever the branch set, so clicking the same
		// tool next time counts as a second click in isLockedBy2ndClick.
		if (SeeMeActions.isToolChooseAction(actionName)) {
			itsLockHolder.setLastAction(actionName);
		}

		fireSeeMeActionPerformed(actionName);
	}

	/**
	 * Only updates the Select ribbon button, through SeeMeFXAction on the JavaFX application
	 * thread. It does not call the canvas Controller, so the active tool is unchanged.
	 */
	public static void setSelectTool() {
		Platform.runLater(() -> SeeMeFXAction.toggleLock("action.Select", false));
	}

	/**
	 * Steps back along the lastModel chain. For a current model C with C.lastModel = B and
	 * B.lastModel = A, it switches to B and then writes A back into B.lastModel. Repeated calls
	 * therefore walk C, B, A whatever the switch did to B's link. Nothing happens when there is no
	 * previous model.
	 */
	private void performOpenBack() {
		if (SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().lastModel != null) {
			SeeMeModel lastlast = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().lastModel.lastModel;
			SeeMeContextFactory.getContext().getSeeMeProjectManager()
					.setCurrentSeeMeModel(SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().lastModel);
			SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().lastModel = lastlast;
		}
	}

	/**
	 * The order matters. fireToolChanged clears the holder's lock, and the final
	 * toggleRibbonButtonLock sets it again from lockNow. The locked action therefore ends as
	 * actionName when lockNow is true, and as null otherwise.
	 */
	private void performAnyRelation(String actionName, boolean lockNow, short relationConstant) {
		maybeLock_multi(lockNow, actionName);
		getController().setCurrentTool(relationConstant, lockNow);
		fireToolChanged(actionName);
		toggleRibbonButtonLock(actionName, lockNow);
	}

	/**
	 * Same sequence as performAnyRelation, so the final lock state again follows lockNow.
	 */
	private void performAnyConnector(String actionName, boolean lockNow, short connectorConstant) {
		maybeLock_multi(lockNow, actionName);
		getController().setCurrentTool(connectorConstant, lockNow);
		fireToolChanged(actionName);
		toggleRibbonButtonLock(actionName, lockNow);

	}

	/**
	 * fireToolChanged runs first here, so the lock that maybeLock sets afterwards survives.
	 * Because the holder was just cleared, that lock is set whenever lockNow is true.
	 */
	private void performAnyBaseElement(String actionName, boolean lockNow, short elementTypeConstant) {
		fireToolChanged(actionName);
		maybeLock(lockNow, actionName);
		getController().setCurrentTool(elementTypeConstant, lockNow);
	}

	/**
	 * With a selection and the context tab showing, this creates a comment at once on the first
	 * selected element. The comment sits at that element's x and y, is recorded for undo and opens
	 * an in-place editor. Otherwise it only arms the comment tool for a later click.
	 */
	private void performCommentTool(String actionName, boolean lockNow) {
		if (!getController().getModel().getAllSelectedElements().isEmpty()
				&& SeeMeFrame.getRibbonTab("ribbon.context").isSelected()) {
			Element el = getController().getModel().getAllSelectedElements().get(0);
			String newComment = SeeMeResourceGrabber.getText("attributeDialog.newComment");
			IElementCreationMessage message = new CreateNewCommentMessageWithAlignment(el, newComment, el.getX(),
					el.getY(), 0, null);
			message.setShallBeRecorded(true);
			el.getModel().getMessageController().process(message);
			InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
			setSelectTool();
		} else {
			fireToolChanged(actionName);
			getController().setCommentTool();
		}
	}

	/**
	 * maybeLock runs before fireToolChanged, which then clears the holder's lock again. The
	 * Controller still receives lockNow.
	 */
	private void performCopyFormat(String actionName, boolean lockNow, short FormatCopyConstant) {
		maybeLock(lockNow, actionName);
		getController().setCurrentTool(FormatCopyConstant, lockNow);
		fireToolChanged(actionName);
		seeMeFrame.setFocus(actionName);
	}

	/**
	 * Flips the autosize flag on each selected element and sends a message carrying the new value;
	 * for example, an element with autosize on gets a message with false. Basic elements and
	 * entities on relations resend their name with its alignment and text format. Element and
	 * relation modifiers resend their condition text with its display position, format and font
	 * alignment. Other types are left untouched.
	 */
	private void performAutosize(String actionName) {
		if (!getController().getModel().getAllSelectedElements().isEmpty()) {
			List<Element> elements = getController().getModel().getAllSelectedElements();
			for (int i = 0; i < elements.size(); i++) {
				Element el = elements.get(i);
				System.out.println(el.getType());
				if (ElementTypes.isBasicElement(el) || ElementTypes.isEntityOnRelation(el)) {
					boolean autosize = el.getPresentation().isAutosizeActive();
					el.getPresentation().setAutosizeActive(!autosize);
					TextFormatValue tfv = el.getName().getDisplay().getTextFormatValue();
					IMessage message = new SetNameMessageWithAlignment(el, false, el.getNameString(),
							el.getAlignmentComponent().getAlignment(), tfv, !autosize);
					el.getModel().getMessageController().process(message);
				} else if (ElementTypes.isRelationModifier(el) || ElementTypes.isElementModifier(el)) {
					System.out.println(((Modifier) el).getCondition().getText());
					boolean autosize = el.getPresentation().isAutosizeActive();
					el.getPresentation().setAutosizeActive(!autosize);
					IMessage message = new SetConditionMessageWithAutosize(el,
							((Modifier) el).getCondition().getText(),
							((Modifier) el).getCondition().getDisplay().getTextFormatValue(),
							((Modifier) el).getCondition().getDisplay().getX(),
							((Modifier) el).getCondition().getDisplay().getY(),
							((Modifier) el).getCondition().getDisplay().getFontAlignment(), !autosize);
					el.getModel().getMessageController().process(message);
				}

			}
		}
	}

	private void applyIconToActionButtons(String actionName, Icon icon) {
		SeeMeAction seeMeAction = SeeMeActions.getSeeMeAction(actionName);
		seeMeAction.applyIconToButtons(icon);
	}

	/**
	 * Always records the action as the last action too, so any lock or unlock counts as the most
	 * recent click for isLockedBy2ndClick.
	 */
	private void toggleRibbonButtonLock(String actionName, boolean lockstate) {
		itsLockHolder.setLastAction(actionName);
		itsLockHolder.setLockedAction(lockstate ? actionName : null);
		SeeMeFXAction.toggleLock(actionName, lockstate);
	}

	/**
	 * Does nothing unless lockNow is true and no other action is locked. Otherwise it locks this
	 * action, swaps its buttons to the ".IconLocked" icon and sets the ribbon lock.
	 */
	private void maybeLock_multi(boolean lockNow, String actionName) {
		if (lockNow && itsLockHolder.getLockedAction() == null) {
			seeMeFrame.setFocusForMultibuttons(actionName, false);
			itsLockHolder.setLockedAction(actionName);
			Icon lockedIcon = (Icon) SeeMeActions.getSeeMeAction(actionName).getAction()
					.getValue(".IconLocked");
			applyIconToActionButtons(actionName, lockedIcon);
			toggleRibbonButtonLock(actionName, true);
		}

	}

	public boolean isSomethingLocked() {
		return itsLockHolder.getLockedAction() != null;
	}

	/**
	 * Returns whether it locked, but the callers shown here ignore the result. It never replaces a
	 * lock already held by another action.
	 */
	private boolean maybeLock(boolean lockNow, String actionName) {

		if (lockNow && itsLockHolder.getLockedAction() == null) {
			itsLockHolder.setLockedAction(actionName);
			toggleRibbonButtonLock(actionName, true);
			return true;
		}
		return false;
	}

	/**
	 * Example: if the last action is "action.Relation" and nothing is locked, a second Relation
	 * click returns true and locks. Once Relation is locked, a further click returns false.
	 * StringUtils.equals treats two nulls as equal.
	 */
	private boolean isLockedBy2ndClick(String actionName) {

		boolean reclicked = StringUtils.equals(itsLockHolder.getLastAction(), actionName);
		boolean alreadyLocked = StringUtils.equals(itsLockHolder.getLockedAction(), actionName);

		return reclicked && !alreadyLocked;
	}

	/**
	 * Notifies tool listeners, then always releases the lock and records this action as the last
	 * one. Callers that want a lock must set it after this call.
	 */
	private void fireToolChanged(String actionname) {
		for (ToolChangeListener listener : itsListenerList.getListeners(ToolChangeListener.class)) {
			listener.onToolChange(actionname);
		}
		toggleRibbonButtonLock(actionname, false);
	}

	public void addToolChangeListener(ToolChangeListener tcl) {
		itsListenerList.add(ToolChangeListener.class, tcl);
	}

	public void removeToolChangeListener(ToolChangeListener tcl) {
		itsListenerList.remove(ToolChangeListener.class, tcl);
	}

	private void fireSeeMeActionWillPerform(String actionName) {
		// EventListenerList.getListeners returns an array snapshot, so a listener added during
		// dispatch is not called in this round.
		for (SeeMeActionListener listener : itsListenerList.getListeners(SeeMeActionListener.class)) {
			listener.actionWillPerform(actionName);
		}
	}

	private void fireSeeMeActionPerformed(String actionName) {
		for (SeeMeActionListener listener : itsListenerList.getListeners(SeeMeActionListener.class)) {
			listener.actionPerformed(actionName);
		}
	}

	public void addSeeMeActionListener(SeeMeActionListener listener) {
		itsListenerList.add(SeeMeActionListener.class, listener);
	}

	public void removeSeeMeActionListener(SeeMeActionListener listener) {
		itsListenerList.remove(SeeMeActionListener.class, listener);
	}

	private void performPrintSetupPage() {
		GUIHelper.getPrintDialog().showPageDialog();
	}

	private void performExit() {
		// Runs on the EDT. Confirmation is skipped when the debug or direct-exit start flags are
		// set; otherwise a dialog asks and can remember a "don't ask" answer under its key. After
		// confirmation, every ISystemLifecycleAware bean gets beforeExit before preferences are
		// flushed, so their writes are included. A flush failure is logged and shutdown continues.
		SwingUtilities.invokeLater(() -> {
			Toolbox.validateEdt();
			boolean doExit = Starter.debugFlag || Starter.directExit
					|| SeeMeMessage.getConfirmDontAsk(SeeMeResourceGrabber.getText("ReallyShutDown"),
							"ReallyShutDown");
			if (doExit) {
				SeeMeContext ctx = SeeMeContextFactory.getContext();

				Collection<ISystemLifecycleAware> allSingletons = ctx.getBeansOfType(ISystemLifecycleAware.class)
						.values();
				Iterator<ISystemLifecycleAware> iter = allSingletons.iterator();
				while (iter.hasNext()) {
					ISystemLifecycleAware exitAware = iter.next();
					LOGGER.debug("shuting down: " + exitAware.getClass().getName());
					exitAware.beforeExit();
				}
				try {
					itsSettings.getBasePrefs().flush();
				} catch (IOException ioe) {
					LOGGER.warn(ioe, ioe);
				}

				itsIoController.closeAllAndShutdown();
			}
		});
	}

	private void performRestart() {
		// Runs the same confirmation, beforeExit and flush sequence as performExit, but ends by
		// restarting the application instead of shutting down.
		SwingUtilities.invokeLater(() -> {
			Toolbox.validateEdt();
			boolean doExit = Starter.debugFlag || Starter.directExit
					|| SeeMeMessage.getConfirmDontAsk(SeeMeResourceGrabber.getText("ReallyShutDown"),
							"ReallyShutDown");
			if (doExit) {
				SeeMeContext ctx = SeeMeContextFactory.getContext();

				Collection<ISystemLifecycleAware> allSingletons = ctx.getBeansOfType(ISystemLifecycleAware.class)
						.values();
				Iterator<ISystemLifecycleAware> iter = allSingletons.iterator();
				while (iter.hasNext()) {
					ISystemLifecycleAware exitAware = iter.next();
					LOGGER.debug("shuting down: " + exitAware.getClass().getName());
					exitAware.beforeExit();
				}
				try {
					itsSettings.getBasePrefs().flush();
				} catch (IOException ioe) {
					LOGGER.warn(ioe, ioe);
				}

				itsIoController.restartApplication();
			}
		});
	}

	/**
	 * Unlike createNewModel, this does not attach the canvas or the overview as views of the new
	 * model.
	 */
	private void performNew() {
		itsProjectManager.createNewModel();
	}

	private void performShowPrintDialog() {
		// Divider selection is cleared before printing. The dialog title and model are read later,
		// when the queued runnable runs.
		getCurrentModel().deselectAllDividers();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				GUIHelper.getPrintDialog().showPrintDialog(getCurrentModel(),
						SeeMeResourceGrabber.getText("Title") + " - " + getCurrentModel().getName());
			}
		});
	}

	private void performShowSnapshotDialog() {
		// The dialog is disposed as soon as setVisible returns.
		SnapShotDialog snapShotDialog = new SnapShotDialog(seeMeFrame.getFrame(), getCurrentModel());
		snapShotDialog.setVisible(true);
		snapShotDialog.dispose();
	}

	private void performShowBugTracker() {
		IOUtils.openBrowserURL("https://bugtracker.example/mantis/main_page.php");
	}

	private void performAboutHelp() {
		AboutWindow.showInfoWindow();
	}

	@SuppressWarnings("deprecation")
	private void performInfoHelp() {
		// Opens the info window owned by the main frame.
		new SeeMeInfo(seeMeFrame.getFrame()).setVisible(true);
	}

	private void performOverviewWindow() {
		// Works as a toggle. Before showing the overview, it centres it on the canvas's view
		// centre and brings it to the front. Focus goes back to the canvas afterwards. Visibility
		// is stored in the settings in both directions.
		if (itsOverview.getFrame().isVisible()) {
			itsOverview.getFrame().setVisible(false);
			itsSettings.setOverviewVisible(false);
		} else {
			itsOverview.getFrame().validate();
			itsOverview.validate();
			itsOverview.setViewCenter(this.getView().getViewCenter());
			itsOverview.getFrame().setVisible(true);
			itsOverview.getFrame().toFront();
			itsSettings.setOverviewVisible(true);
			this.getView().grabFocus();
		}
	}

	private void performHSameDiff() {
		// Runs only with a non-empty selection and then fires a model change so views update.
		// performAsStandard below omits the emptiness check.
		if (getCurrentModel().getAllSelectedElements().size() > 0) {
			AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(),
					"same_distance_horizontal");
			getCurrentModel().fireModelChanged();
		}
	}

	private void performVSameDiff() {
		if (getCurrentModel().getAllSelectedElements().size() > 0) {
			AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(),
					"same_distance_vertical");
			getCurrentModel().fireModelChanged();
		}
	}

	private void performFirstHeight() {
		if (getCurrentModel().getAllSelectedElements().size() > 0) {
			AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(),
					"assign_first_height");
			getCurrentModel().fireModelChanged();
		}
	}

	private void performFirstWidth() {
		if (getCurrentModel().getAllSelectedElements().size() > 0) {
			AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(),
					"assign_first_width");
			getCurrentModel().fireModelChanged();
		}
	}

	private void performAsStandard() {
		AlignmentHelper.alignElements(getCurrentModel().getAllSelectedElements(),
				"assign_default_size");
		getCurrentModel().fireModelChanged();
	}

	private void performAlignment(short action) {
		getController().setCurrentAction(action);
	}

	private void performHide() {
		getController().setCurrentTool((short) 32);
	}

	@SuppressWarnings("deprecation")
	private void performSelAttribut() {

		Canvas focusedView = getView();
		// The confirmation result is read after dispose. If the dialog was not confirmed, restore
		// is called on it.
		SelectionDialog sms = new SelectionDialog(seeMeFrame, getCurrentModel(), focusedView);
		sms.setVisible(true);
		sms.dispose();
		if (!sms.isConfirmed()) {
			sms.restore();
		}
	}

	/**
	 * Reads the model from the frame. performPropsMenu and showSaveAsDialog use the project
	 * manager's current model instead.
	 */
	Model getCurrentModel() {
		return seeMeFrame.getModel();
	}

	private void performEntityOnRelation(boolean locked) {
		// Requires a non-empty selection, because get(0) on an empty list throws. Only a relation
		// that has no entity among its children gets a new entity, placed at the relation's x and
		// y, followed by one undo step.
		Element elem = getCurrentModel().getAllSelectedElements().get(0);
		if (ElementTypes.isRelation(elem)) {
			Relation rel = (Relation) elem;
			boolean hasEntity = false;
			for (Element child : rel.getChilds()) {
				if (ElementTypes.isEntityOnRelation(child)) {
					hasEntity = true;
				}
			}
			if (!hasEntity) {
				IMessage ceorm = getCurrentModel().getMessageFactory()
						.createCreateEntityOnRelationMessage(rel, rel.getX(), rel.getY());
				getCurrentModel().getMessageController().process(ceorm);
				SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(getCurrentModel());
			}
		}
	}

	private void performName() {
		// Requires a non-empty selection and uses only the first selected element. An existing
		// name or condition is edited in place; a missing one is created first and then edited as
		// a new element.
		Element element = getCurrentModel().getAllSelectedElements().get(0);
		if (ElementTypes.isBasicElement(element) || ElementTypes.isEntityOnRelation(element)) {
			if (element.hasName()) {
				InPlaceEditor.createInPlaceEditor(element.getName().getDisplay());
			} else {
				// Roles get alignment 1 for their default name, other elements 0. The message is
				// not recorded, so creating the name adds no undo entry of its own.
				int alignment = 0;
				if (ElementTypes.isRole(element)) {
					alignment = 1;
				}
				SetNameMessageWithAlignment message = new SetNameMessageWithAlignment(element, true,
						BuilderUtil.getDefaultName(element), alignment, null, false);
				message.setShallBeRecorded(false);
				element.getModel().getMessageController().process(message);
				InPlaceEditor.createInPlaceEditorForNewElement(element.getName().getDisplay());
			}
		} else if (ElementTypes.isElementModifier(element) || ElementTypes.isRelationModifier(element)) {
			// Modifiers use their "CONDITION" specification as the editable text.
			if (element.getSpecification("CONDITION") != null) {
				InPlaceEditor.createInPlaceEditor(element.getSpecification("CONDITION").getDisplay());
			} else {
				String newCond = SeeMeResourceGrabber.getText("attributeDialog.newCondition");
				IElementCreationMessage message = getCurrentModel().getMessageFactory()
						.createSetConditionMessage(element, newCond, null, element.getX(), element.getY(), 0);
				message.setShallBeRecorded(false);
				element.getModel().getMessageController().process(message);
				InPlaceEditor.createInPlaceEditorForNewElement(element.getSpecification("CONDITION").getDisplay());
				// After a new condition is created, every text container child of the modifier is
				// given alignment 9.
				Vector<Element> children = element.getAllChilds();
				for (Element child : children) {
					if (ElementTypes.isTextContainer(child)) {
						child.setAlignment(9);
					}
				}
			}
		} else if (ElementTypes.isCardinalityContainerOfElement(element)
				|| ElementTypes.isCardinalityContainerOfRelation(element)) {

			TextContainer el = (TextContainer) element;
			if (el.getSpecification().getKey().equals("CARDINALITY"))
				InPlaceEditor.createInPlaceEditor(el);

		}

		// Runs in addition to the branches above. A "LINK" text container shows its link instead
		// of opening an editor. Preview containers are not edited.
		if (ElementTypes.isTextContainer(element)) {
			TextContainer el = (TextContainer) element;
			if (el.getSpecification().getKey().equals("LINK")) {
				IMessage message = getCurrentModel().getMessageFactory().createShowLinkMessage(el);
				getCurrentModel().getMessageController().process(message);
			} else if (!ElementTypes.isPreviewContainer(element))
				InPlaceEditor.createInPlaceEditor((TextContainer) element);
		}

	}

	/**
	 * Same order as performAnyRelation, except that maybeLock is used. The final
	 * toggleRibbonButtonLock sets the lock state from lockNow after fireToolChanged cleared it.
	 */
	private void performAnyDivider(String actionName,boolean lockNow, short dividerTypeConstant) {
		maybeLock(lockNow, actionName);
		getController().setCurrentTool(dividerTypeConstant, lockNow);
		fireToolChanged(actionName);
		toggleRibbonButtonLock(actionName, lockNow);
	}

	private void performRelationSubstitution() {
		getController().setCurrentAction((short) 6);

	}

	private void performRelationUnsubstitute() {
		getController().setCurrentAction((short) 37);

	}

	private void performVaguenessMousehole(boolean locked) {
		// Only selected elements whose type is in the "VAGUENESSMOUSEHOLE" set and that have no
		// vagueness yet get one, created with empty text. Each creation gets its own undo step, so
		// three qualifying elements give three undo steps.
		List<Element> elements = getCurrentModel().getAllSelectedElements();

		ElementSet set = ElementSet.getElementSet("VAGUENESSMOUSEHOLE");

		for (int i = 0; i < elements.size(); i++) {
			if (set.contains(elements.get(i).getType()) && !elements.get(i).hasVagueness()) {

				IElementCreationMessage message = getCurrentModel().getMessageFactory()
						.createCreateVaguenessMouseholeMessage(elements.get(i), "");
				getCurrentModel().getMessageController().process(message);
				SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(getCurrentModel());
			}
		}

	}

	/**
	 * With toggleSmart, this flips semanticClicking and shows the matching icon and lock. Without
	 * it, the icon and lock only mirror the current flag.
	 */
	private void performSelect(boolean toggleSmart) {
		if (toggleSmart) {
			if (isSemanticClicking()) {
				setSemanticClicking(false);
				Icon lockedIcon = (Icon) SeeMeActions.getSeeMeAction("action.Select").getAction()
						.getValue(".Icon");
				applyIconToActionButtons("action.Select", lockedIcon);
				toggleRibbonButtonLock("action.Select", false);

			} else {
				setSemanticClicking(true);
				Icon lockedIcon = (Icon) SeeMeActions.getSeeMeAction("action.Select").getAction()
						.getValue(".IconLocked");
				applyIconToActionButtons("action.Select", lockedIcon);
				toggleRibbonButtonLock("action.Select", true);

			}
		} else {
			if (isSemanticClicking()) {
				Icon lockedIcon = (Icon) SeeMeActions.getSeeMeAction("action.Select").getAction()
						.getValue(".IconLocked");
				applyIconToActionButtons("action.Select", lockedIcon);
				toggleRibbonButtonLock("action.Select", true);
			} else {
				Icon lockedIcon = (Icon) SeeMeActions.getSeeMeAction("action.Select").getAction()
						.getValue(".Icon");
				applyIconToActionButtons("action.Select", lockedIcon);
				toggleRibbonButtonLock("action.Select", false);
			}
		}

		// Always ends on the select tool. If the File tab is showing, it switches to Start on the
		// JavaFX thread.
		getController().setCurrentTool((short) 10);
		seeMeFrame.setFocus("action.Select");
		if (SeeMeFrame.getRibbon().getSelectedRibbonTab().equals(SeeMeFrame.getRibbonTab("ribbon.file"))) {
			Platform.runLater(
					() -> SeeMeFrame.getRibbon().setSelectedRibbonTab(SeeMeFrame.getRibbonTab("ribbon.start")));
		}
	}

	private void performTextSelectionTool() {
		getController().setCurrentTool((short) 52, true);
	}

	private void performScribble_Black(boolean locked) {
		getController().setCurrentTool((short) 41, locked);
	}

	private void performScribble_Blue(boolean locked) {
		getController().setCurrentTool((short) 42, locked);
	}

	private void performScribble_Red(boolean locked) {
		getController().setCurrentTool((short) 43, locked);
	}

	private void performScribble_Eraser(boolean locked) {
		getController().setCurrentTool((short) 45, locked);
	}

	private void performScribble_Green(boolean locked) {
		getController().setCurrentTool((short) 44, locked);
	}

	private void performModelInfo() {
		getCurrentModel().printInfo();
	}

	private void performShrinkInit() {
		ShrinkManager sm = getCurrentModel().getShrinkManager();
		sm.init();
		getCurrentModel().repaint();
	}

	private void performDelete() {
		getController().setCurrentAction((short) 2);
	}

	private void performSelectAll() {
		getController().setCurrentAction((short) 1);
	}

	private void performInvertSelection() {
		getController().setCurrentAction((short) 51);
	}

	private void performSegmentlines(boolean locked) {
		// Uses the click point that SelectTracker stores statically, so the result depends on the
		// most recent click on the canvas.
		TrackerUtils.applySegment(SelectTracker.lastClickPoint, getCurrentModel());
		setSelectTool();
	}

	private void performOrientationToolBarOn() {
		seeMeFrame.toggleToolBars();
	}

	private void performShrinkToolBarOn() {
		seeMeFrame.toggleToolBars();
	}

	private void performEditToolBarOn() {
		seeMeFrame.toggleToolBars();
	}

	private void performFileAndEditToolBarOn() {
		seeMeFrame.toggleToolBars();
	}

	private void performZoomToolBarOn() {
		seeMeFrame.toggleToolBars();
	}

	private void performGridToolBarOn() {
		seeMeFrame.toggleToolBars();
	}

	private void performPlugInsToolBarOn() {
		seeMeFrame.toggleToolBars();
	}

	/**
	 * pref, if given, names the panel to open first. The dialog is built on the EDT and placed at
	 * the main frame's top-left corner.
	 */
	public void performPreferencesMenu(String pref) {
		SwingUtilities.invokeLater(() -> {
			PreferencesDialog prefs = new PreferencesDialog(seeMeFrame.getFrame());
			prefs.setSeeMeSettings(itsSettings);
			prefs.init();
			prefs.setLocation(SeeMeContextFactory.getContext().getSeeMeFrame().getX(),
					SeeMeContextFactory.getContext().getSeeMeFrame().getY());
			if (pref != null) {
				prefs.setCurrentPanel(pref);
			}
			prefs.setVisible(true);

		});
	}

	private void performPropsMenu() {
		PropsDialog propsDialog = GUIHelper.getPropsDialog();
		propsDialog.setLocation(SeeMeContextFactory.getContext().getSeeMeFrame().getX(),
				SeeMeContextFactory.getContext().getSeeMeFrame().getY());
		propsDialog.showPropertiesFor(this.itsProjectManager.getCurrentModel());
	}

	/**
	 * true and false map to two different Controller action codes.
	 */
	protected void setHighlightMode(boolean mode) {
		if (mode) {
			getController().setCurrentAction((short) 18);
		} else {
			getController().setCurrentAction((short) 19);
		}

	}

	protected void setViewOnlyMode() {
		getController().setCurrentTool((short) 40);
	}

	private void performScribbleMerge() {
		// The first selected scribble absorbs each later selected one. For S1, S2 and S3, S1
		// merges S2 and then S3, and a single message deletes S2 and S3. With one or no scribble
		// selected, the delete message gets an empty list.
		ScribbleContainer first = null;
		ScribbleContainer next = null;

		ArrayList<Element> vecscrib = new ArrayList<Element>();
		for (Element elem : getCurrentModel().getAllSelectedElements()) {
			if (elem instanceof ScribbleContainer) {
				if (first == null) {
					first = (ScribbleContainer) elem;

				} else {
					next = (ScribbleContainer) elem;

					first.mergeWith(next);
					vecscrib.add(next);
				}
			}
		}
		IMessage m = getCurrentModel().getMessageFactory().createDeleteElementsMessage(vecscrib);

		getCurrentModel().getMessageController().process(m);
		getCurrentModel().repaint();
	}

	private Canvas getView() {
		return itsView;
	}

	private Controller getController() {
		return itsController;
	}

	public IOController getIOController() {
		return itsIoController;
	}

	public void openModel(SeeMeURL seeMeURL) {
		// The open itself is queued on the EDT, but the ribbon switches to the Start tab
		// immediately, before the model has opened.
		SwingUtilities.invokeLater(() -> itsIoController.openModel(seeMeURL));
		SeeMeFrame.getRibbon().setSelectedRibbonTab(SeeMeFrame.getRibbonTab("ribbon.start"));
	}

	/**
	 * Opens synchronously on the caller's thread, unlike the SeeMeURL overload.
	 */
	public void openModel(URL url) {
		itsIoController.openModel(url);
	}

	/**
	 * Reports success as "the current model is no longer dirty" once the dialog call returns. A
	 * model that was already clean therefore also gives true.
	 */
	public boolean showSaveAsDialog() {

		SeeMeModel currentModel = itsProjectManager.getCurrentModel();
		itsIoController.showSaveAsDialog_EDT(currentModel);
		return !currentModel.isDirty();
	}

	/**
	 * Attaches both the canvas and the overview as views of the new model. performNew does not do
	 * this.
	 */
	private void createNewModel() {
		SeeMeModel m = itsProjectManager.createNewModel();
		Model model = m.getModel();
		model.addView(getView());
		model.addView(itsOverview);
	}

	public void closeModel(SeeMeModel aSeeMeModel) {
		itsIoController.performCloseModel(aSeeMeModel);
	}

	public void closeAllModels() {
		itsIoController.performCloseAll();
	}

	public void restoreSession() {
		itsIoController.restoreLastSession();
	}

}
