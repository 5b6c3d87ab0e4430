/*
 * Routes mouse, wheel and keyboard input from the main canvas view to one swappable Tracker, and
 * keeps the tool state that decides which Tracker that is. setCurrentTool maps numeric tool codes
 * to tool setters. Each setter sets a canvas cursor code and installs a new tracker through
 * setCurrentTracker, which aborts the old tracker and notifies TrackerListeners. Mouse handlers
 * forward events only while the model may be edited (a real model or the replay flag), and Alt
 * turns the grid off for the event. init must run after the injected resources are set, and
 * setModel moves the shared views from one model to the next.
 */
package seeme.canvas.event;

import java.awt.Color;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.annotation.Resource;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.canvas.IInputController;
import seeme.canvas.LayerManager;
import seeme.canvas.MainView;
import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IView;
import seeme.commons.message.IMessage;
import seeme.commons.model.message.IMessageController;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.MessageController;
import seeme.controller.message.AlignElementsMessage;
import seeme.gui.GUIHelper;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeSettings;
import seeme.model.ctx.IController_for_Model;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.geometric.GeometricRelation;
import seeme.model.structure.utils.Utils;
import seeme.system.SeeMeContextFactory;

/**
 * Holds one active tracker plus an optional clickTracker and highlightTracker. Every mouse handler
 * reads currentTracker, so it must be non-null before any event arrives, which init ensures.
 */
public class Controller implements IInputController, IController_for_Model {
  private static final Logger LOGGER = Logger.getLogger(Controller.class);

  /**
   * While true, a focus loss on the view is undone by requesting focus again. It is set by
   * giveFocusToView and by arrow-key release, and cleared by the focus listener, a 100 ms timer or
   * a drag.
   */
  private boolean keepFocus = false;
  /**
   * Static flag shared by all instances. Together with model.isRealModel() it decides whether
   * mouse and delete input may change the model.
   */
  private static boolean workOnReplayModel = false;
  /**
   * When true, mousePressed ignores the press and mouseReleased skips the tracker, then resets the
   * flag and repaints.
   */
  private boolean previewCloseOperationDone = false;
  private Tracker currentTracker;
  /**
   * Soft lock read in mouseReleased. When it is false and the tracker is neither a select nor a
   * semantic tracker, the UI switches back to the Select action after a single gesture.
   */
  private boolean currentTrackerLocked;

  @Resource
  private LayerManager itsLayerManager;
  /**
   * Keeps the tracker of a one-shot gesture, so the click event Swing delivers after the release
   * still reaches the tool that handled press and release. mousePressed clears it.
   */
  private Tracker clickTracker = null;
  private Tracker dragTracker;

  public LayerManager getLayerManager() {
    return itsLayerManager;
  }

  private boolean temporaryTextSelection  = false;

  @Resource
  private SeeMeSettings sms;
  /**
   * Last code passed to setCanvasCursor. The codes are only forwarded to the view and listeners,
   * not interpreted here.
   */
  private int currentCursor;
  private Model model;

  @Resource(name = "view")
  private MainView view;

  private IMessageController itsMessageController;
  /**
   * Extra tracker that, while highlight mode is on, also receives moves, drags and releases
   * alongside currentTracker.
   */
  private Tracker highlightTracker;

  @Resource
  private GridController gridController;

  @Resource
  private SeeMeController seeMeController;

  /**
   * Order matters here. currentTracker is created first because setCurrentTool calls destroy on
   * it. Semantic clicking is set from the settings before tool 10 is chosen, since setSelectTool
   * reads that flag to pick SemanticTracker or SelectTracker. Tool 10 also skips deselection, so
   * no model is needed yet.
   */
  public void init() {
    currentTracker = new SelectTracker(this);
    dragTracker = new DragTracker(this);
    SeeMeController.setSemanticClicking(sms.isSemanticTrackerOn());
    setCurrentTool((short) 10);
    initArrowKeyBinding();
  }

  /**
   * The bindings use WHEN_FOCUSED, so arrow keys reach the tracker only while the view owns focus.
   * That is why focus is pushed back to the view after mouse releases and arrow-key releases.
   */
  public void initArrowKeyBinding() {
    InputMap im = view.getInputMap(JComponent.WHEN_FOCUSED);
    ActionMap am = view.getActionMap();

    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "RightArrow");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "LeftArrow");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "UpArrow");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "DownArrow");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_I, 0), "PRESSI");


    // The release strokes of all four arrows share one action, which reports a key release to the
    // tracker.
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, true), "ArrowKeyReleased");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, true), "ArrowKeyReleased");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true), "ArrowKeyReleased");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true), "ArrowKeyReleased");


    am.put("RightArrow", new KeyboardAction("RightArrow"));
    am.put("LeftArrow", new KeyboardAction("LeftArrow"));
    am.put("UpArrow", new KeyboardAction("UpArrow"));
    am.put("DownArrow", new KeyboardAction("DownArrow"));
    am.put("ArrowKeyReleased", new KeyboardAction("ArrowKeyReleased"));

    // Pulls focus back to the view once if it is lost while keepFocus is set, then clears the
    // flag, so only the first loss is undone.
    view.addFocusListener(new FocusListener() {
      @Override
      public void focusLost(FocusEvent e) {
        if(keepFocus) {
          view.requestFocusInWindow();
          keepFocus = false;
        }
      }

      @Override
      public void focusGained(FocusEvent e) {
      }
    });

    // Registered globally with the KeyboardFocusManager. This dispatcher returns true for every
    // Alt key event, which consumes the event, so no component receives Alt presses or releases.
    KeyEventDispatcher altDisabler = new KeyEventDispatcher() {
      public boolean dispatchKeyEvent(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ALT) {
          if(e.getID() == KeyEvent.KEY_PRESSED) {
            new KeyboardAction("Alt").actionPerformed(new ActionEvent(e.getSource(), -1, "Alt"));

          } else if(e.getID() == KeyEvent.KEY_RELEASED) {
            new KeyboardAction("AltReleased").actionPerformed(new ActionEvent(e.getSource(), -2, "AltReleased"));
          }
          return true;
        }
        return false;
      }
    };

    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(altDisabler);
  }

  /**
   * Dispatchers added here act for the whole focus manager, not just the view; callers remove them
   * with removeKeyListener.
   */
  public void addKeyListener(KeyEventDispatcher dispatcher) {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher);
  }
  public void removeKeyListener(KeyEventDispatcher dispatcher) {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(dispatcher);
  }



  /**
   * Listeners notified by setCurrentTracker each time a new tracker is installed.
   */
  private EventListenerList itsTrackerListeners = new EventListenerList();
  /**
   * Input controllers that receive each delete event after this controller's own handling in
   * delete.
   */
  private List<IInputController> itsKeyListeners = new Vector<IInputController>();

  /**
   * Casts the controller taken from the model in setModel; it is null until setModel has run.
   */
  public MessageController getMessageController() {
    return (MessageController) itsMessageController;
  }

  /**
   * Records the view's screen position in the model; does nothing before both a model and a view
   * exist.
   */
  public void storeScreenPositions() {
     if (model != null && getView() != null) {
       model.setStoredScreenPosition(getView());
     }
  }

  public void addTrackerListener(TrackerListener listener) {
    itsTrackerListeners.add(TrackerListener.class, listener);
  }

  public void removeTrackerListener(TrackerListener listener) {
    itsTrackerListeners.remove(TrackerListener.class, listener);
  }

  public void addKeyListener(IInputController listener) {
    itsKeyListeners.add(listener);
  }

  public void removeKeyListener(IInputController listener) {
    itsKeyListeners.remove(listener);
  }

  /**
   * Switching models saves the old model's screen position, moves the main view and overview to
   * the new model, restores the new model's stored position and syncs the frame's zoom with the
   * view's zoom. On the first call there is no old model, so only the fields are set. aNextModel
   * must not be null, since its message controller is read.
   */
  public void setModel(Model aNextModel) {
    if (model != null) {
      if (getView() != null) {
        model.setStoredScreenPosition(getView());
      }
      giveViewsToNewModel(model, aNextModel);
      if (getView() != null) {
        aNextModel.restorePosition(getView());
        SeeMeFrame seeMeFrame = SeeMeContextFactory.getContext().getSeeMeFrame();
        if (seeMeFrame != null) {
          seeMeFrame.setZoom(getView().getZoom());
        }
      }
    }
    model = aNextModel;
    itsMessageController = aNextModel.getMessageController();
  }


  /**
   * The views come from the context, not from this controller's field, and null ones are skipped.
   */
  private static void giveViewsToNewModel(Model fromModel, Model toModel) {
    IView[] allViews = new IView[]{
        SeeMeContextFactory.getContext().getMainView(),
        SeeMeContextFactory.getContext().getOverView()
    };

    for (IView view : allViews) {
      if (view != null) {
        fromModel.removeView(view);// remove the view from the old model before adding it to the new one
        toModel.addView(view);
      }
    }
  }

  public Model getModel() {
    return model;
  }

  public MainView getView() {
    return view;
  }

  /**
   * The selection is removed only when the model may be edited, but registered key listeners are
   * told of every delete; null entries in the list are skipped.
   */
  public void delete(DocKeyEvent e) {
    if (model.isRealModel() || workOnReplayModel) {
      KeyTracker.deleteCurrentSelection(e.getModel());
    }

    for (IInputController c : itsKeyListeners) {
      if (c != null)
        c.delete(e);
    }
  }

  boolean altPressed = false;

  /**
   * Callback run by setCanvasCursor with each new cursor code, after the view has been updated.
   */
  public interface CursorChangeListener {
    public void onCursorChange(int cursor);
  }

  /**
   * Maps a command string from the action map to a tracker key call. It acts only when the
   * context's current project model has at least one selected element, so arrow keys do nothing on
   * an empty selection. Commands are compared ignoring case.
   */
  public class KeyboardAction extends AbstractAction {
    private static final long serialVersionUID = 2712586612263184380L;
    private String cmd;

    public KeyboardAction(String cmd){
      this.cmd = cmd;
    }

    public void actionPerformed(ActionEvent e) {
      if(SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().getAllSelectedElements().size() > 0) {
        if(cmd.equalsIgnoreCase("LeftArrow")) {
          currentTracker.keyPressed(e, KeyEvent.VK_LEFT);
        } else if(cmd.equalsIgnoreCase("RightArrow")) {
          currentTracker.keyPressed(e, KeyEvent.VK_RIGHT);
        } else if(cmd.equalsIgnoreCase("UpArrow")) {
          currentTracker.keyPressed(e, KeyEvent.VK_UP);
        } else if(cmd.equalsIgnoreCase("DownArrow")) {
          currentTracker.keyPressed(e, KeyEvent.VK_DOWN);
        } else if(cmd.equalsIgnoreCase("ArrowKeyReleased")) {
          // The tracker is told of a VK_UP release for any of the four arrows. keepFocus is raised
          // so that a focus change around the release is undone.
          keepFocus = true;
          currentTracker.keyReleased(KeyEvent.VK_UP);
        }
      }
    }
  }

  /**
   * Opens a 100 ms window during which the focus listener reverts a focus loss on the view. After
   * that the timer clears keepFocus, so focus may move freely.
   */
  private void giveFocusToView() {
    view.requestFocusInWindow();
    keepFocus = true;
    new Timer().schedule(new TimerTask() {
      public void run() {
        keepFocus = false;
      }
    }, 100);
  }

  /**
   * A pending clickTracker takes the click instead of currentTracker. The temporary grid
   * deactivation that Alt sets in press or release is lifted here, unless a relation is being
   * drawn, in which case the grid stays off until it is finished.
   */
  public void mouseClicked(IDocMouseEvent e) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("mouseClicked: " + e.toString());
    }

    if (workOnReplayModel || model.isRealModel()) {
      if(clickTracker  != null) {
        clickTracker.mouseClicked(e);
      } else {
        currentTracker.mouseClicked(e);
      }
      if (!isCurrentlyCreatingRelation()) {
        getGridController().setGridTemporarilyDeactivated(false);
      }
    }
  }

  /**
   * Marks GeometricRelation tracking as active for the gesture (mouseReleased clears it) and sends
   * the tracker the same VK_UP release that arrow keys send. clickTracker is dropped, so a new
   * gesture always goes to currentTracker. A press on a model that may not be edited shows the
   * edit.forbidden message instead.
   */
  public void mousePressed(IDocMouseEvent e) {
    GeometricRelation.setTrackerActive(true);
    currentTracker.keyReleased(KeyEvent.VK_UP);
    clickTracker = null;

    if (!previewCloseOperationDone) {
      LOGGER.debug("mousePressed: " + e.toString());
      if (workOnReplayModel || model.isRealModel()) {
        if (e.isAltDown()) {
          getGridController().setGridTemporarilyDeactivated(true);
        }
        currentTracker.mousePressed(e);
      }
      else
      {
        beep(SeeMeResourceGrabber.getText("edit.forbidden"));
      }
    }
  }

  /**
   * Repaints the context's model first, then forwards the release to currentTracker and
   * highlightTracker. It then decides whether the tool was one-shot: if currentTracker is neither
   * soft- nor hard-locked and is not a select or semantic tracker, it becomes clickTracker and the
   * UI action switches to Select. Focus is handed back to the view at the end.
   */
  public void mouseReleased(IDocMouseEvent e) {
    GeometricRelation.setTrackerActive(false);

    SeeMeContextFactory.getContext().getController().getModel().repaint();

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("mouseReleased: " + e.toString());
    }

    if (workOnReplayModel || model.isRealModel()) {
      if (e.isAltDown()) {
        getGridController().setGridTemporarilyDeactivated(true);
      }
      if (!previewCloseOperationDone) {
        currentTracker.mouseReleased(e);
      }
    }

    // The highlight tracker gets the release even when the model may not be edited.
    if (highlightTracker != null) {
      highlightTracker.mouseReleased(e);
    }

    if (!currentTrackerLocked && !isCurrentTrackerHardLocked() &&!(currentTracker instanceof SelectTracker) && !(currentTracker instanceof SemanticTracker)) {
      clickTracker = currentTracker;
      seeMeController.currentAction("action.Select", false);
    }

    if (previewCloseOperationDone) {
      previewCloseOperationDone = false;
      e.getModel().repaint();
    }

    giveFocusToView();
  }

  /**
   * With Alt down, the grid is off only for the tracker call and is turned on again right after
   * it. Afterwards keepFocus is cleared, and if the view owns focus, focus moves on to the next
   * component.
   */
  public void mouseDragged(IDocMouseEvent event) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("mouseDragged: " + event.toString());
    }

    if (workOnReplayModel || model.isRealModel()) {
      if (highlightTracker != null) {
        highlightTracker.mouseMoved(event);
      }
      if (event.isAltDown()) {
        getGridController().setGridTemporarilyDeactivated(true);
      }
      currentTracker.mouseDragged(event);
      getGridController().setGridTemporarilyDeactivated(false);
    }

    keepFocus = false;

    if (view.isFocusOwner()) {
      KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      manager.focusNextComponent();
    }
  }

  /**
   * Same gating and grid handling as mouseDragged, without any focus change.
   */
  public void mouseMoved(IDocMouseEvent e) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("mouseMoved: " + e.toString());
    }
    if (workOnReplayModel || model.isRealModel()) {
      if (highlightTracker != null) {
        highlightTracker.mouseMoved(e);
      }
      if (e.isAltDown()) {
        getGridController().setGridTemporarilyDeactivated(true);
      }
      currentTracker.mouseMoved(e);
      getGridController().setGridTemporarilyDeactivated(false);
    }
  }

  public void mouseEntered(IDocMouseEvent e) {
    currentTracker.mouseEntered(e);
  }

  public void mouseExited(IDocMouseEvent e) {
    currentTracker.mouseExited(e);
  }

  /**
   * Priority order: a WheelAwareTracker handles the wheel itself; otherwise Ctrl passes the raw
   * event to the scroll pane, Alt scrolls horizontally, and a plain wheel zooms around the mouse
   * position.
   */
  public void mouseWheelMoved(IDocMouseEvent e)
  {
    if (currentTracker instanceof WheelAwareTracker) {
      ((WheelAwareTracker) currentTracker).mouseWheelMoved(e);
    } else if(e.isControlDown()) {
      e.getCanvas().getScrollPane().dispatchEvent(e.getMouseEvent());
    } else if (e.isAltDown()) {
      if (((MouseWheelEvent) e.getMouseEvent()).getWheelRotation() >= 1)
      {
        int iScrollAmount = ((MouseWheelEvent) e.getMouseEvent()).getScrollAmount();

        // The step is block increment times scroll amount times rotation size. For example, value
        // 100, block increment 50, scroll amount 3 and rotation 1 give 250. The new value is
        // applied only if it does not exceed the bar maximum; otherwise the scroll is dropped.
        int iNewValue = e.getCanvas().getScrollPane().getHorizontalScrollBar().getValue() +
            (e.getCanvas().getScrollPane().getHorizontalScrollBar().getBlockIncrement() * iScrollAmount * Math.abs(((MouseWheelEvent) e.getMouseEvent()).getWheelRotation()));
        if (iNewValue <= e.getCanvas().getScrollPane().getHorizontalScrollBar().getMaximum())
        {
          e.getCanvas().getScrollPane().getHorizontalScrollBar().setValue(iNewValue);
        }
      }
      else if (((MouseWheelEvent) e.getMouseEvent()).getWheelRotation() <= -1)
      {
        int iScrollAmount = ((MouseWheelEvent) e.getMouseEvent()).getScrollAmount();

        // Leftward mirror of the step above. A result below 0 is dropped rather than clamped to 0.
        int iNewValue = e.getCanvas().getScrollPane().getHorizontalScrollBar().getValue() -
            (e.getCanvas().getScrollPane().getHorizontalScrollBar().getBlockIncrement() * iScrollAmount * Math.abs(((MouseWheelEvent) e.getMouseEvent()).getWheelRotation()));
        if (iNewValue >= 0)
        {
          e.getCanvas().getScrollPane().getHorizontalScrollBar().setValue(iNewValue);
        }
      }
    } else {
      final MouseWheelEvent mwe = (MouseWheelEvent) e.getMouseEvent();

      // A positive rotation zooms out and a negative one zooms in. The step doubles above zoom 1.0
      // and again above 2.0. For example, at zoom 2.5 a rotation of -1 gives 0.05 * 2 * 2 = 0.2,
      // so newzoom is 2.7.
      double zoomstep = 0.05;
      if (mwe.getWheelRotation() > 0) {
        zoomstep *= -1;
      }
      /** get view center before zooming **/
      final Point2D.Double currentViewCenter = e.getCanvas().getViewCenter();
      /** get current zoom factor **/
      final double oldzoom = e.getCanvas().getZoom();

      if (oldzoom > 1.00) {
        zoomstep *= 2.0;
      }
      if (oldzoom > 2.00) {
        zoomstep *= 2.0;
      }
      /** mouse position in document and view coordinates **/
      Point2D.Double documentZoomFocusPoint = e.getPoint();
      Point orgEvtPointView = e.getCanvas().getTransformation().toView(e.getPoint());
      Point2D.Double orgEvtPointDoc = e.getPoint();

      /** determine point which remains static during zooming**/
      final double newzoom = oldzoom + zoomstep;
      e.getCanvas().setVisible(false); // hide the canvas while zooming
      /** move to mouse position **/
      e.getCanvas().setViewCenter(documentZoomFocusPoint);
      final double extramove = 0.01; // small extra move
      SeeMeContextFactory.getContext().getSeeMeFrame().setZoom(newzoom);// implicitly zoom
      // The center is read back after setZoom, so the offset is based on the center the canvas
      // actually has after zooming around the mouse point.
      documentZoomFocusPoint = e.getCanvas().getViewCenter();

      /** determine offset for scrolling, independent of zoom-factor **/
      final Point2D.Double absDistanceVector = new Point2D.Double(
          ((currentViewCenter.x - documentZoomFocusPoint.x) / (newzoom + extramove)) * oldzoom,
          ((currentViewCenter.y - documentZoomFocusPoint.y) / (newzoom + extramove)) * oldzoom);
      /** movement vector back to the old view center, used if the zoom did not change **/
      final Point2D.Double notZoomedBackMoveVector = new Point2D.Double(currentViewCenter.x - documentZoomFocusPoint.x, currentViewCenter.y - documentZoomFocusPoint.y);
      /**save current zoomValue for later check*/
      final double currentzoom = e.getCanvas().getZoom();
      // With the canvas visible again, the view is moved back toward the old center by
      // absDistanceVector, which is the offset scaled by oldzoom / (newzoom + 0.01). For example,
      // an x offset of 100 going from zoom 1.0 to 1.05 becomes 100 / 1.06 * 1.0 ≈ 94.3.
      e.getCanvas().setVisible(true);

      // If the zoom did not change, the full unscaled offset restores the original center exactly.
      if (currentzoom == oldzoom) {
        e.getCanvas().moveViewCenter(notZoomedBackMoveVector);
      } else {
        final Transformation transformation = e.getCanvas().getTransformation();
        final Canvas canvas = e.getCanvas();
        // Near the view's left or top edge (within offset, or half of it vertically), or near
        // document coordinate 40000.0 on the right or bottom, the center is pinned to that edge.
        // The matching component of the final move is zeroed, so that axis stays where it was
        // pinned.
        final double offset = 500.0 * Utils.getRem();
        if (orgEvtPointView.getX() < offset) {
          canvas.setViewCenter(new Point2D.Double(0, canvas.getViewCenter().y));
          absDistanceVector.x = 0;
        } else if (orgEvtPointDoc.getX() > (40000.0 - (offset * (1 / transformation.getZoom())))) {
          canvas.setViewCenter(new Point2D.Double(40000.0, canvas.getViewCenter().y));
          absDistanceVector.x = 0;
        }
        if (orgEvtPointView.getY() < offset / 2) {
          canvas.setViewCenter(new Point2D.Double(canvas.getViewCenter().x, 0));
          absDistanceVector.y = 0;
        } else if (orgEvtPointDoc.getY() > (40000.0 - (offset * (1 / transformation.getZoom() / 2)))) {
          canvas.setViewCenter(new Point2D.Double(canvas.getViewCenter().x, 40000.0));
          absDistanceVector.y = 0;
        }
        /** finally move and zoom***/
        e.getCanvas().moveViewCenter(absDistanceVector);
      }
    }
  }

  /**
   * The outgoing tracker is aborted before the field changes, and the listeners receive the new
   * tracker. Tool setters go through here so that both steps happen.
   */
  public void setCurrentTracker(Tracker tracker) {
    abort();
    currentTracker = tracker;

    for (TrackerListener trackerListener : itsTrackerListeners.getListeners(TrackerListener.class)) {
      trackerListener.trackerChanged(currentTracker);
    }
  }

  /**
   * Clears the view profile and picks SemanticTracker or SelectTracker from the static
   * semantic-clicking flag. It always clears the soft lock, though setCurrentTool then overwrites
   * the lock with its own locked argument.
   */
  public void setSelectTool() {
    getView().setProfile(null);
    if (SeeMeController.isSemanticClicking()) {
      setCanvasCursor(23);
      setCurrentTracker(new SemanticTracker(this));
    } else {
      setCanvasCursor(0);
      setCurrentTracker(new SelectTracker(this));
    }
    currentTrackerLocked = false;
    SeeMeController.setSelectTool();
  }

  public void setCommentTool() {
    setCanvasCursor(26);
    setCurrentTracker(new CommentTracker(this));
  }

  public void setTextTool() {
    setCanvasCursor(8);
    setCurrentTracker(new TextTracker(this));
  }

  /**
   * Also clears the profile and the soft lock, like setSelectTool, so text selection behaves as a
   * selecting tool in setCurrentTool.
   */
  public  void setTextMoveTool(){
    getView().setProfile(null);
    setCanvasCursor(24);
    setCurrentTracker(new TextSelectionTracker(this));
    currentTrackerLocked = false;
  }

  /**
   * art is an element type string passed from setCurrentTool, for example "ENTITY" for tool 11.
   */
  private void setBasisElementTool(String art) {
    setCanvasCursor(8);
    setCurrentTracker(new BasicElementTracker(this, art));
  }

  private void setScribbleTool() {
    setCanvasCursor(17);
    setCurrentTracker(new ScribbleTracker(this, Color.BLACK));
  }

  /**
   * Same black pen as setScribbleTool, but with its own cursor code.
   */
  private void setScribbleTool_Black() {
    setCanvasCursor(18);
    setCurrentTracker(new ScribbleTracker(this, Color.BLACK));
  }

  private void setScribbleTool_Blue() {
    setCanvasCursor(19);
    setCurrentTracker(new ScribbleTracker(this, Color.BLUE));
  }

  private void setScribbleTool_Red() {
    setCanvasCursor(20);
    setCurrentTracker(new ScribbleTracker(this, Color.RED));
  }

  private void setScribbleTool_Green() {
    setCanvasCursor(21);
    setCurrentTracker(new ScribbleTracker(this, Color.GREEN));
  }

  private void setScribbleTool_Eraser() {
    setCanvasCursor(22);
    setCurrentTracker(new ScribbleEraserTracker(this));
  }

  /**
   * With presentation gestures on, the tool becomes a GestureTracker and the profile is left as it
   * is; otherwise the view profile is cleared and a HideTracker is installed.
   */
  public void setHideTool() {
    setCanvasCursor(11);
    if (sms.getGesturesInPresentationMode()) {
      setCurrentTracker(new GestureTracker(this));
    } else {
      SeeMeContextFactory.getContext().getController().getView().setProfile(null);
      setCurrentTracker(new HideTracker(this));
    }
  }

  private void setRelationTool_Standard()
  {
    setCanvasCursor(8);
    RelationFactories.RelationFactory relationFactory = new RelationFactories.Standard();
    Tracker tracker = createRelationTracker(relationFactory);
    setCurrentTracker(tracker);
  }

  /**
   * Used by resetController to install a fresh relation tracker built around an existing factory.
   */
  private void resetRelationTool(RelationFactories.RelationFactory relationFactory) {
    setCanvasCursor(8);
    Tracker tracker = createRelationTracker(relationFactory);
    setCurrentTracker(tracker);
  }

  /**
   * The setting is read on every call, so a change to the ModLab option takes effect the next time
   * a relation tool is chosen or reset.
   */
  protected AbstractRelationTracker createRelationTracker(RelationFactories.RelationFactory aRelationFactory) {
    AbstractRelationTracker tracker;
    if (SeeMeContextFactory.getContext().getSeeMeSettings().getUseModLabRelationTracker()) {
      tracker = new ModLabRelationTracker(this, aRelationFactory);
    } else {
      tracker = new StandardRelationTracker(this, aRelationFactory);
    }
    return tracker;
  }

  private void setRelationTool_Bidi()
  {
    setCanvasCursor(8);
    RelationFactories.RelationFactory relationFactory = new RelationFactories.Bidi();
    Tracker tracker = createRelationTracker(relationFactory);
    setCurrentTracker(tracker);
  }

  private void setRelationTool_NoArrow()
  {
    setCanvasCursor(8);
    RelationFactories.RelationFactory relationFactory = new RelationFactories.NoArrow();
    Tracker tracker = createRelationTracker(relationFactory);
    setCurrentTracker(tracker);
  }

  private void setRelationTool_Aggregation()
  {
    setCanvasCursor(8);
    RelationFactories.RelationFactory relationFactory = new RelationFactories.Aggregation();
    Tracker tracker = createRelationTracker(relationFactory);
    setCurrentTracker(tracker);
  }

  private void setRelationTool_Inheritance()
  {
    setCanvasCursor(8);
    RelationFactories.RelationFactory relationFactory = new RelationFactories.Inheritance();
    Tracker tracker = createRelationTracker(relationFactory);
    setCurrentTracker(tracker);
  }

  private void setRelationTool_Meta()
  {
    setCanvasCursor(8);
    RelationFactories.RelationFactory relationFactory = new RelationFactories.Meta();
    Tracker tracker = createRelationTracker(relationFactory);
    setCurrentTracker(tracker);
  }

  private void setSegmentLineTool() {
    setCanvasCursor(8);
    setCurrentTracker(new SegmentLineTracker(this));
  }

  private void setEntityOnRelationTool() {
    setCanvasCursor(8);
    setCurrentTracker(new EntityOnRelationTracker(this));
  }

  private void setDividerTool() {
    setCanvasCursor(8);
    setCurrentTracker(new DividerCreationTracker(this));
  }

  private void setDividerAreaTool() {
    setCanvasCursor(8);
    setCurrentTracker(new DividerAreaCreationTracker(this));
  }

  private void setDividerSwimTool() {
    setCanvasCursor(8);
    setCurrentTracker(new DividerSwimCreationTracker(this));
  }

  private void setModifierTool() {
    setCanvasCursor(8);
    setCurrentTracker(new ModifierTracker(this));
  }

  private void setVaguenessTool() {
    setCanvasCursor(8);
    setCurrentTracker(new VaguenessTracker(this, ""));
  }

  private void setZoomTool() {
    setCanvasCursor(15);
    setCurrentTracker(new ZoomingTracker(this));
  }

  private void setPanTool() {
    setCanvasCursor(10);
    setCurrentTracker(new PanningTracker(this,true));
  }

  /**
   * The code is stored even when no view exists, so getCurrentCursor reports it. Listeners are
   * then called in the order they were added.
   */
  public void setCanvasCursor(int cursor) {
    currentCursor = cursor;
    if (getView() != null) {
      getView().setCanvasCursor(currentCursor);
    }

    for (CursorChangeListener listener : cursorChangeListener) {
      listener.onCursorChange(cursor);
    }

  }


  /**
   * Listeners run by setCanvasCursor.
   */
  ArrayList<CursorChangeListener> cursorChangeListener = new ArrayList<CursorChangeListener>();
  /**
   * Code last passed to setCurrentTool. It is stored before the replay-mode check, so in replay
   * mode it can hold a code whose tracker was not installed.
   */
  short currentTool;

  public void addCursorChangeListener(final CursorChangeListener listener) {
    cursorChangeListener.add(listener);
  }

  private void setNullTool() {
    setCanvasCursor(0);
    setCurrentTracker(new NullTracker(this));
  }

  /**
   * The action code (9 to 17 from setCurrentAction) is passed unchanged to AlignElementsMessage.
   * The selection is copied into a new list first, and one undo step is recorded after the message
   * is processed.
   */
  private void alignmentOfSelectedElements(short action) {
    Collection<Element> elemVector = new java.util.ArrayList<Element>(getModel().getAllSelectedElements());
    IMessage message = new AlignElementsMessage(elemVector, action);
    getMessageController().process(message);
    SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(getModel());
  }

  /**
   * Each enable creates a new HighlightTracker, dropping any state of the previous one.
   */
  public void setHighlightMode(boolean m) {
    if (m) {
      highlightTracker = new HighlightTracker(this);
    } else {
      highlightTracker = null;
    }
  }

  /**
   * Takes the first two anchorable non-relation elements from the selection in iteration order; if
   * fewer are found, the missing ones are passed as null. After processing, an undo step is
   * recorded and the RelConnect action is disabled.
   */
  private void substitutionRelationAction(Model aModel) {
    Iterator<Element> hitElements = aModel.getAllSelectedElements().iterator();

    Element firstElement = findNextSubstitutionElement(hitElements);
    Element secondElement = findNextSubstitutionElement(hitElements);

    IMessage message = aModel.getMessageFactory().createSubstitutionRelationMessage(firstElement, secondElement);
    aModel.getMessageController().process(message);
    SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aModel);

    SeeMeActions.getSeeMeAction("action.RelConnect").setEnabled(false);
  }

  /**
   * Each selected substitution relation gets its own message and its own undo step, so undo
   * reverts them one at a time.
   */
  private void unsubstituteRelationAction(Model aModel) {
    for (Element el : aModel.getAllSelectedElements()) {
      if (ElementTypes.isSubstitutionRelation(el)) {
        IMessage message = aModel.getMessageFactory().createUnsubstituteSubstRelationMessage((SubstitutionRelation) el);
        aModel.getMessageController().process(message);
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aModel);
      }
    }
    SeeMeActions.getSeeMeAction("action.RelDisConnect").setEnabled(false);
  }

  /**
   * Advances the shared iterator, so a second call continues after the element the first call
   * returned.
   */
  private static Element findNextSubstitutionElement(Iterator<Element> hitElements) {
    while (hitElements.hasNext()) {
      Element e = hitElements.next();
      if (e.isAnchorable() && !ElementTypes.isRelation(e)) {
        return e;
      }
    }
    return null;
  }

  public void abort() {
    if (currentTracker != null) currentTracker.abort();
  }

  /**
   * Actions run once on the current model and leave the tracker unchanged. Codes 18 and 19 switch
   * highlight mode, and unlisted codes fall to the default and do nothing.
   */
  public void setCurrentAction(short action) {
    switch (action) {
      case 1:
        getModel().selectAll();
        break;
      case 2:
        KeyTracker.deleteCurrentSelection(getModel());
        break;
      case 3:
      // Codes 3 and 4 only repaint the model.
      case 4:

        getModel().repaint();
        break;
      case 6:
        substitutionRelationAction(getModel());
        break;
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
        alignmentOfSelectedElements(action);
        break;
      case 18:
        setHighlightMode(true);
        break;
      case 19:
        setHighlightMode(false);
        break;
      case 37:
        unsubstituteRelationAction(getModel());
        break;
      case 51:
        getModel().invertSelection();
        break;
      default:
        break;
    }
  }

  public void setCurrentTool(short tool) {
    setCurrentTool(tool,false);
  }

  public short getCurrentTool () {
    return currentTool;
  }

  /**
   * Selection captured by setCurrentTool when leaving a select or text-selection tracker.
   * setCopyFormatTool hands it to the new CopyFormatTracker.
   */
  List<Element> selectedElementsFromOldTracker = null;


  /**
   * Steps run in a fixed order: abort the current tracker, capture the selection, clear it,
   * destroy the old tracker, then install the new one and set the lock. For example, going from a
   * select tracker to tool 53 keeps the selection and passes it on, while tool 11 captures it but
   * clears it. Leaving a text-selection tracker always clears the selection, whatever the new
   * code.
   */
  public void setCurrentTool(short tool, boolean locked) {
    abort();
    currentTool = tool;
    // if an select tracker is current, store the selection.
    if (currentTracker instanceof SelectTracker
            || currentTracker instanceof TextSelectionTracker) {
      if (getModel() != null) {
        selectedElementsFromOldTracker = getModel().getAllSelectedElements();

      }
    }
    if (currentTracker instanceof TextSelectionTracker) {
      getModel().deselectElements();
      getModel().deselectAllDividers();
    }

    // Tools 10, 32 and 53 (select, hide and copy format in the switch below) keep the selection.
    // Every other code, including unknown ones, clears elements and dividers, which needs a model.
    if (tool != 10 &&
            tool != 32 &&
            tool != 53) {
      getModel().deselectElements();
      getModel().deselectAllDividers();
    }
    // The old tracker is destroyed before its replacement is built.
    getCurrentTracker().destroy();

    /**
     * In replay mode only the hide tool can be selected
     */
    if(!SeeMeFrame.isReplayModeActive() || tool == 32) {
      // In replay mode only tool 32 gets this far; for any other code, both this switch and the
      // lock update are skipped.
      switch (tool) {
        case 10:
          setSelectTool();
          break;
        case 11:
          setBasisElementTool("ENTITY");
          break;
        case 12:
          setBasisElementTool("ACTIVITY");
          break;
        case 13:
          setBasisElementTool("ROLE");
          break;
        case 14:
          setBasisElementTool("METABASICELEMENT");
          break;
        case 15:
          setModifierTool();
          break;
        case 18:
          setConnectorTool("ANDCONNECTOR");
          break;
        case 19:
          setConnectorTool("ORCONNECTOR");
          break;
        case 20:
          setConnectorTool("EXORCONNECTOR");
          break;
        case 21:
          setConnectorTool("OPTIONALCONNECTOR");
          break;
        case 22:
          setConnectorTool("SYNCCONNECTOR");
          break;
        case 23:
          setRelationTool_Standard();
          break;
        case 24:
          setRelationTool_Meta();
          break;
        case 25:
          setRelationTool_Bidi();
          break;
        case 26:
          setRelationTool_Aggregation();
          break;
        case 27:
          setRelationTool_Inheritance();
          break;
        case 28:
          setRelationTool_NoArrow();
          break;
        case 29:
          setEntityOnRelationTool();
          break;
        case 31:
          setSegmentLineTool();
          break;
        case 32:
          setHideTool();
          break;
        case 33:
          setConnectorTool("EMPTYCONNECTOR");
          break;
        case 34:
          setDividerTool();
          break;
        case 35:
          setDividerAreaTool();
          break;
        case 36:
          setDividerSwimTool();
          break;
        case 38:
          setScribbleTool();
          break;
        case 40:
          setNullTool();
          break;
        case 41:
          setScribbleTool_Black();
          break;
        case 42:
          setScribbleTool_Blue();
          break;
        case 43:
          setScribbleTool_Red();
          break;
        case 44:
          setScribbleTool_Green();
          break;
        case 45:
          setScribbleTool_Eraser();
          break;
        case 46:
          setZoomTool();
          break;
        case 47:
          setPanTool();
          break;
        case 50:
          setBasisElementTool("BASICMODIFIER");
          break;
        case 51:
          setVaguenessTool();
          break;
        case 52:
          setTextMoveTool();
          break;
        case 53:
          setCopyFormatTool();
          break;
        case 54:
          setTextTool();
          break;
        case 60:
          setInvisibleCursorTool();
          break;
        default:
          break;
      }

      // hide, scribble, zoom and pan tools stay locked and disable the temporary layer filter
      switch (tool) {
        // Codes 32, 38 and 41 to 47 ignore the locked argument, so mouseReleased never switches
        // them back to Select. All other codes take the caller's locked value.
        case 32:
        case 38:
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
        case 46:
        case 47:
          currentTrackerLocked = true;
          getLayerManager().setFilterTempEnabled(false);
          break;

        default:
          currentTrackerLocked = locked;
          getLayerManager().setFilterTempEnabled(true);
          break;
      }
    }
  }

  /**
   * Sets no cursor of its own, so the previous cursor code stays. It then fires a model-changed
   * event on the context's model.
   */
  private void setCopyFormatTool() {
    setCurrentTracker(new CopyFormatTracker(this, selectedElementsFromOldTracker));
    SeeMeContextFactory.getContext().getController().getModel().fireModelChanged();
  }

  /**
   * Only changes the cursor code to 60; no tracker is installed here.
   */
  private void setInvisibleCursorTool()
  {
    setCanvasCursor(60);
  }

  /**
   * Logs the message at debug level and shows it through GUIHelper.
   */
  void beep(String message)
  {
    LOGGER.debug("beep: " + message);
    GUIHelper.displayMessage(message);
  }

  /**
   * Assigns currentTracker directly instead of through setCurrentTracker. No extra abort runs
   * here, and TrackerListeners are not told of the connector tracker.
   */
  private void setConnectorTool(String aType) {
    setCanvasCursor(8);
    currentTracker = new ConnectorTracker(this, aType);
  }

  public GridController getGridController() {
    return gridController;
  }

  /**
   * False for any tracker that is not a relation tracker.
   */
  public boolean isCurrentlyCreatingRelation() {
    return currentTracker instanceof AbstractRelationTracker && ((AbstractRelationTracker) currentTracker).isCurrentlyCreatingRelation();
  }

  public Tracker getCurrentTracker() {
    return currentTracker;
  }

  public int getCurrentCursor() {
    return currentCursor;
  }


  /**
   * Only relation trackers are reset: a fresh tracker with the same factory replaces the current
   * one, aborting any relation being drawn. Other trackers are left alone.
   */
  public void resetController()
  {
    Tracker curtracker = getCurrentTracker();
    if (curtracker instanceof AbstractRelationTracker) {
      AbstractRelationTracker tracker = (AbstractRelationTracker) curtracker;
      resetRelationTool(tracker.getFactory());
    }
  }

  /**
   * False for trackers that are not relation trackers; otherwise delegates to isInProgress, which
   * is a separate query from isCurrentlyCreatingRelation.
   */
  public boolean isRelationInProgress() {
    boolean inProgress = false;
    if (currentTracker instanceof AbstractRelationTracker) {
      inProgress = ((AbstractRelationTracker) currentTracker).isInProgress();
    }
    return inProgress;
  }

  public boolean isCurrentTrackerLocked() {
    return this.currentTrackerLocked;
  }
  /**
   * Unlike the soft lock field, the hard lock is asked of the current tracker on each call, so
   * currentTracker must not be null.
   */
  public boolean isCurrentTrackerHardLocked() {
    return this.currentTracker.isHardLocked();
  }
  public void setCurrentTrackerLocked(boolean locked) {
    this.currentTrackerLocked = locked;
  }

  /**
   * Switches the UI to the plugin placeholder action with the given lock, and moves the frame
   * focus to that action.
   */
  public void setPluginToolDummy(boolean locked) {
    seeMeController.currentAction("action.PluginToolDummy", locked);
    SeeMeContextFactory.getContext().getSeeMeFrame().setFocus("action.PluginToolDummy");
  }

  /**
   * Only stored here; this class does not read the flag itself.
   */
  public void setTemporaryTextSelection(final boolean temporaryTextSelection) {
    this.temporaryTextSelection = temporaryTextSelection;
  }

  public boolean isTemporaryTextSelection() {
    return temporaryTextSelection;
  }
  /**
   * Stops a pending one-shot tracker from receiving the next click, as mousePressed does.
   */
  public void resetClickTracker() {
    clickTracker = null;
  }
}
