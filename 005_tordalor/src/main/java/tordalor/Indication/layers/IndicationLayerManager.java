/*
 * Shows a hover indication on the canvas that depends on which editing tracker is active. Five
 * indication layers are built, added to the context's layer manager and hidden; two maps then tie
 * each tracker class name to one of those layers and to a filter that decides which elements may
 * be marked. As the tracker listener, the manager hides and clears the old layer on every tracker
 * switch, then gives the mapped layer its filter and shows it. Two independent flags, one internal
 * and one external, can keep that layer hidden, and clear undoes the registrations.
 */
package tordalor.Indication.layers;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import plugins.Indication;

import seeme.canvas.event.AnchorPointTracker;
import seeme.canvas.event.CopyFormatTracker;
import seeme.canvas.event.EntityOnRelationTracker;
import seeme.canvas.event.HideTracker;
import seeme.canvas.event.ModifierTracker;
import seeme.canvas.event.MoveTracker;
import seeme.canvas.event.SegmentLineTracker;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.StandardRelationTracker;
import seeme.canvas.event.TextSelectionTracker;
import seeme.canvas.event.Tracker;
import seeme.canvas.event.TrackerListener;
import seeme.canvas.event.VaguenessTracker;
import seeme.gui.event.ModelFocusListener;
import seeme.system.SeeMeContextFactory;

import tordalor.Indication.filter.AnchorPointTrackerFilter;
import tordalor.Indication.filter.CommentTrackerFilter;
import tordalor.Indication.filter.CopyFormatTrackerFilter;
import tordalor.Indication.filter.EntityOnRelationshipTrackerFilter;
import tordalor.Indication.filter.HideTrackerFilter;
import tordalor.Indication.filter.IIndicationFilter;
import tordalor.Indication.filter.ModifierTrackerFilter;
import tordalor.Indication.filter.RelationTrackerFilter;
import tordalor.Indication.filter.SegmentLineTrackerFilter;
import tordalor.Indication.filter.SelectTrackerFilter;
import tordalor.Indication.filter.TextSelectionTrackerFilter;
import tordalor.Indication.filter.VaguenessTrackerFilter;
import tordalor.Indication.listener.DeleteListener;

/**
 * The {@link IndicationLayerManager} manages the indication of elements. There
 * are different strategies to indicate an element, for example some can not be
 * selected (e.g. elements hidden by modifiers). This is why there are different
 * {@link IndicationLayer}s that manage the indication.
 * 
 */
public class IndicationLayerManager implements TrackerListener {

  /** Manager for the indication for all element (Standard mode indication) */
  private IndicationLayer standardLayer;

  /**
   * Manager for the indication for all relations (Terminal mode indication)
   */
  private IndicationLayer relationLayer;
  /**
   * Layer mapped to the AnchorPointTracker.
   */
  private IndicationLayer anchorPointLayer;
  /**
   * Layer mapped to the CopyFormatTracker; it also switches the canvas cursor.
   */
  private IndicationLayer noBoarderLayer;
  /**
   * Layer mapped to the MoveTracker, paired with a CommentTrackerFilter.
   */
  private IndicationLayer commentIndicationLayer;

  /** Saves the currently active {@link Tracker}. */
  private Tracker currentTracker;

  /**
   * The currently active {@link IndicationLayer}. All other should be
   * deactivated.
   */
  private IndicationLayer currentLayer;

  /**
   * Keyed by the tracker's fully qualified class name and looked up with the exact runtime class,
   * so a subclass of a mapped tracker finds no filter.
   */
  private Map<String, IIndicationFilter> filterForTracker;
  /**
   * Same keys as filterForTracker; most trackers share standardLayer, so a tracker switch can
   * leave the same layer object current.
   */
  private Map<String, IndicationLayer> layerForTracker;

  /**
   * Set by disableIndication(false) and cleared by enableIndication(false) only while no external
   * disable is active.
   */
  private boolean isDisabled;
  /**
   * Set by disableIndication(true) together with disabling the plugin menu; while set, internal
   * enable requests are ignored.
   */
  private boolean isDisabledExtern;

  /** Listener for removing the indication of an element when it is deleted. */
  protected DeleteListener deleteListener;

  /**
   * Creates the indication layers and registers the manager as tracker
   * listener.
   */
  public IndicationLayerManager() {
    // Must run before trackerChanged, which reads layerForTracker and would fail on a null map.
    initManager();

    // The controller must already have a current tracker, because trackerChanged calls getClass on
    // it and throws on null.
    currentTracker = SeeMeContextFactory.getContext().getController()
        .getCurrentTracker();
    // Applies the already active tracker at once, so the right layer shows before any change
    // event; both disable flags are still false here.
    trackerChanged(currentTracker);

    SeeMeContextFactory.getContext().getController()
        .addTrackerListener(this);

    // Not registered in this class; clear removes it from the message controller, and
    // getDeleteListener hands it out.
    deleteListener = new DeleteListener();
    isDisabled = false;
  }

  private Logger LOGGER = Logger
      .getLogger(IndicationLayerManager.class);

  /**
   * Creates all {@link IndicationLayer}s and sets their visibility to false.
   * 
   */
  private void initManager() {
    // Each layer keeps this manager so it can read the current tracker, as RelationIndicationLayer
    // does.
    standardLayer = new StandardIndicationLayer(this);
    relationLayer = new RelationIndicationLayer(this);
    anchorPointLayer = new AnchorPointIndicationLayer(this);
    noBoarderLayer = new NoBoarderIndicationLayer(this);
    commentIndicationLayer = new CommentIndicationLayer(this);

    // Every layer starts hidden and unprinted; trackerChanged later makes only the mapped layer
    // visible.
    standardLayer.setVisible(false);
    standardLayer.setPrinted(false);
    standardLayer.setPriority(10);
    standardLayer.setName("StandardIndication");

    relationLayer.setVisible(false);
    relationLayer.setPrinted(false);
    relationLayer.setPriority(10);
    relationLayer.setName("RelationIndication");

    anchorPointLayer.setVisible(false);
    anchorPointLayer.setPrinted(false);
    anchorPointLayer.setPriority(10);
    anchorPointLayer.setName("AnchorPointIndication");

    noBoarderLayer.setVisible(false);
    noBoarderLayer.setPrinted(false);
    noBoarderLayer.setPriority(10);
    noBoarderLayer.setName("NoBoarderIndication");

    commentIndicationLayer.setVisible(false);
    commentIndicationLayer.setPrinted(false);
    commentIndicationLayer.setPriority(10);
    commentIndicationLayer.setName("CommentIndicationLayer");

    layerForTracker = new HashMap<String, IndicationLayer>(9);
    filterForTracker = new HashMap<String, IIndicationFilter>(9);

    layerForTracker.put(SelectTracker.class.getName(), standardLayer);
    filterForTracker.put(SelectTracker.class.getName(),
        new SelectTrackerFilter());

    // Tracker with own indication ..
    layerForTracker.put(CopyFormatTracker.class.getName(),
        noBoarderLayer);
    // trackerChanged casts this filter to CopyFormatTrackerFilter, so this entry must keep that
    // type.
    filterForTracker.put(CopyFormatTracker.class.getName(),
        new CopyFormatTrackerFilter());

    // Tracker that use standard indication management
    layerForTracker.put(HideTracker.class.getName(), standardLayer);
    filterForTracker.put(HideTracker.class.getName(),
        new HideTrackerFilter());

    layerForTracker.put(ModifierTracker.class.getName(),
        standardLayer);
    filterForTracker.put(ModifierTracker.class.getName(),
        new ModifierTrackerFilter());

    layerForTracker.put(SegmentLineTracker.class.getName(),
        standardLayer);
    filterForTracker.put(SegmentLineTracker.class.getName(),
        new SegmentLineTrackerFilter());

    layerForTracker.put(VaguenessTracker.class.getName(),
        standardLayer);
    filterForTracker.put(VaguenessTracker.class.getName(),
        new VaguenessTrackerFilter());

    layerForTracker.put(TextSelectionTracker.class.getName(),
        standardLayer);
    filterForTracker.put(TextSelectionTracker.class.getName(),
        new TextSelectionTrackerFilter());

    layerForTracker.put(EntityOnRelationTracker.class.getName(),
        standardLayer);
    filterForTracker.put(EntityOnRelationTracker.class.getName(),
        new EntityOnRelationshipTrackerFilter());

    // Tracker with relation indication
    layerForTracker.put(StandardRelationTracker.class.getName(),
        relationLayer);
    filterForTracker.put(StandardRelationTracker.class.getName(),
        new RelationTrackerFilter());

    // Tracker with anchor point indication
    layerForTracker.put(AnchorPointTracker.class.getName(),
        anchorPointLayer);
    filterForTracker.put(AnchorPointTracker.class.getName(),
        new AnchorPointTrackerFilter());

    layerForTracker.put(MoveTracker.class.getName(),
        commentIndicationLayer);
    filterForTracker.put(MoveTracker.class.getName(),
        new CommentTrackerFilter());

    // Important! Do not forget!!
    SeeMeContextFactory.getContext().getLayerManager()
        .addLayer(standardLayer);
    // Layers not added to the context's layer manager never draw; clear removes these same five.
    SeeMeContextFactory.getContext().getLayerManager()
        .addLayer(relationLayer);
    SeeMeContextFactory.getContext().getLayerManager()
        .addLayer(anchorPointLayer);
    SeeMeContextFactory.getContext().getLayerManager()
        .addLayer(noBoarderLayer);
    SeeMeContextFactory.getContext().getLayerManager()
        .addLayer(commentIndicationLayer);
  }

  /**
   * This method changes the active {@link IndicationLayer}, depending on the
   * currently active {@link Tracker}.
   */
  @Override
  public void trackerChanged(Tracker tracker) {
    // Deactivate old layer
    if (currentLayer != null) {
      // Runs even when the next tracker maps to the same layer, so old marks never carry over into
      // another tracker's filter.
      currentLayer.clear();
      currentLayer.setVisible(false);
    }

    currentTracker = tracker;
    // For a tracker with no entry, both the layer and the filter are null, so no indication shows
    // until the next switch.
    currentLayer = layerForTracker.get(tracker.getClass().getName());
    IIndicationFilter filter = filterForTracker.get(tracker.getClass()
        .getName());

    // Map format painter to its copy type
    if (currentTracker instanceof CopyFormatTracker) {
      CopyFormatTracker cft = (CopyFormatTracker) currentTracker;
      // The cast relies on the CopyFormatTracker entry in filterForTracker.
      CopyFormatTrackerFilter cftf = (CopyFormatTrackerFilter) filter;
      // The filter instance lives as long as the manager, so its text flag is reset from the
      // tracker on every switch.
      if (cft.isCopyText()) {
        cftf.setTextSelected(true);
      } else {
        cftf.setTextSelected(false);
      }
    }

    // Activate new layer (if could be setup)
    if (currentLayer != null) {
      // The filter is set even while indication is disabled, so a later enable shows the layer
      // with the right filter.
      currentLayer.setFilter(filter);
      // Both flags must be false; either one alone keeps the new layer hidden.
      if (!isDisabled && !isDisabledExtern) {
        currentLayer.setVisible(true);
      }
    }
  }

  /**
   * @return Returns the currently active {@link IndicationLayer}.
   */
  public IndicationLayer getCurrentLayer() {
    // Null when the active tracker has no mapped layer.
    return currentLayer;
  }

  /**
   * Removes the indication layers and unregisters the tracker and delete
   * listeners.
   */
  public void clear() {
    // Leaves currentLayer and both flags as they are; only the registrations are undone.
    SeeMeContextFactory.getContext().getController()
        .removeTrackerListener(this);
    SeeMeContextFactory.getContext().getController()
        .getMessageController().removeListener(deleteListener);

    SeeMeContextFactory.getContext().getLayerManager()
        .removeLayer(standardLayer);
    SeeMeContextFactory.getContext().getLayerManager()
        .removeLayer(relationLayer);
    SeeMeContextFactory.getContext().getLayerManager()
        .removeLayer(anchorPointLayer);
    SeeMeContextFactory.getContext().getLayerManager()
        .removeLayer(noBoarderLayer);
    SeeMeContextFactory.getContext().getLayerManager()
        .removeLayer(commentIndicationLayer);
  }

  /**
   * Both flags can be set at the same time; each one must be lifted by its own kind of enable
   * call.
   */
  public void disableIndication(boolean extern) {
    if (currentLayer != null) {
      currentLayer.setVisible(false);
    }
    if (extern) {
      isDisabledExtern = true;
      Indication.enableMenu(false);
    } else {
      isDisabled = true;
    }
  }

  /**
   * External disabling wins. With both flags set, enableIndication(false) changes nothing,
   * enableIndication(true) clears the external flag and restores the menu but keeps the layer
   * hidden, and a later enableIndication(false) shows the layer.
   */
  public void enableIndication(boolean extern) {
    if (isDisabledExtern) {
      if (extern) {
        isDisabledExtern = false;
        Indication.enableMenu(true);
      } else {
        // Returns early, so isDisabled stays set while the external disable is active.
        return;
      }
      // The layer shows again only if no internal disable is still pending.
      if (!isDisabled && currentLayer != null) {
        currentLayer.setVisible(true);
      }
    } else if (isDisabled) {
      if (currentLayer != null) {
        currentLayer.setVisible(true);
      }
      isDisabled = false;
    }
  }

  /**
   * Exposes the DeleteListener through its ModelFocusListener type.
   */
  public ModelFocusListener getDeleteListener() {
    return deleteListener;
  }

  /**
   * Protected so that layers in this package can read the tracker; RelationIndicationLayer casts
   * it to StandardRelationTracker.
   */
  protected Tracker getCurrentTracker() {
    return currentTracker;
  }
}
