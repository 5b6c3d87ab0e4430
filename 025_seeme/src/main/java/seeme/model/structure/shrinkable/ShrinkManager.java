/*
 * Lets the diagram be shrunk and expanded axis by axis. The x and y extents are cut into sectors
 * whose borders are the edges of the model's elements and the model bounds. Elements are recorded
 * in every sector they span, and text containers, waypoints, segments and divider points are
 * stored as fractions of one sector so they follow it when it changes size. Shrinking, expanding
 * and integrity checks are delegated to the two SectorList objects. Controller messages arriving
 * through onMessage keep the sectors in step with model edits, with InsertTools doing the
 * per-element work. An optional keep-center mode stores the view center as a sector index plus a
 * fraction and puts it back after each shrink or expand.
 */
package seeme.model.structure.shrinkable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IMainView;
import seeme.commons.canvas.IView;
import seeme.commons.geo.Bollard;
import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.commons.model.event.JustRepaintEvent;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.controller.message.CreateAttributeMessage;
import seeme.controller.message.CreateBasicModifierMessage;
import seeme.controller.message.CreateBasicRelationMessage;
import seeme.controller.message.CreateConnectorMessage;
import seeme.controller.message.CreateDividerMessage;
import seeme.controller.message.CreateElementModifierMessage;
import seeme.controller.message.CreateRelationModifierMessage;
import seeme.controller.message.CreateRelationWaypointMessage;
import seeme.controller.message.CreateSegmentLineMessage;
import seeme.controller.message.CreateVerticalSegmentLineMessage;
import seeme.controller.message.DeleteDividersMessage;
import seeme.controller.message.DeleteElementsMessage;
import seeme.controller.message.MakeShowStepMessage;
import seeme.controller.message.Message;
import seeme.controller.message.MoveAnchorPointToPositionMessage;
import seeme.controller.message.PasteElementsMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.RestoreSnapshotMessage;
import seeme.controller.message.SetDividerSegmentsPositionMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.controller.message.SetPositionsMessage;
import seeme.controller.message.ShowElementMessage;
import seeme.controller.message.UnhideNextElementMessage;
import seeme.controller.message.UnhideRelationsMessage;
import seeme.controller.message.UnhideSubelementsMessage;
import seeme.model.ctx.ModelContext;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerPoint;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Manager;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.Segment;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;
import seeme.model.structure.hideable.HideStatusOfModel;

/**
 * Listens for controller messages. While shrinkerActive is false, onMessage ignores every message;
 * while it is true, every message ends with a frame repaint, whether or not a branch handled it.
 */
public class ShrinkManager extends Manager implements SeeMeMessageListener {
  private static final Logger LOGGER = Logger.getLogger(ShrinkManager.class);
  
  private static final long serialVersionUID = 6334441691692455982L;

  public static final int OHOS = 0;

  public static final int MHOS = 1;

  public static final int MHMS = 2;

  /**
   * Read from the model settings once, in the constructor. getEditMode returns this copy and does
   * not read the settings again.
   */
  public int editMode;

  /**
   * Switches for the debug overlay painted by drawSectors. Each setter below fires a
   * JustRepaintEvent so the overlay updates at once.
   */
  private boolean drawWaypontsActive;

  private boolean drawDividerPointsActive;

  private boolean drawTextContainerActive;

  private boolean drawSegmentsActive;

  /**
   * Hide-state snapshot created by backupHideSteps. deactivateHideStepBackupFlags sets it back to
   * null.
   */
  public HideStatusOfModel hsom;

  /**
   * backupHideSteps sets exactly one of these two flags, chosen by its auto argument. While either
   * flag is true, further backups are skipped until deactivateHideStepBackupFlags clears both.
   */
  public boolean isInManualBackupMode;

  public boolean isInAutoBackupMode;

  /**
   * Set to true by backupElementHideSteps even when that call's backup is skipped because a backup
   * is already active.
   */
  public boolean isInElementEditMode;

  /**
   * Both coordinates are copied from the center passed to backupElementHideSteps.
   */
  public double oldViewCenterX;

  public double oldViewCenterY;

  @Deprecated
  private boolean unshrinkWhenEditing;

  public boolean wasInPresentationMode;

  /**
   * These flags control the overlay lines that draw the sector borders on the x axis and the y
   * axis.
   */
  private boolean isDrawXActive;

  private boolean isDrawYActive;

  public static final int SHRINKDEF = 1;

  public static final int SHRINKMED = 2;

  public static final int SHRINKOFF = 3;

  /**
   * Nearly every operation checks this flag: shrink, expand, integrity checks, drawing, inserts
   * and message handling. init sets it to true; setShrinkerActive also fires a model change.
   */
  public boolean shrinkerActive;

  private final boolean respectConnectors = true;

  private final boolean respectModifiers = true;

  private final boolean respectAnchorpoints = true;

  /**
   * While this stays false, every anchor point is taken into the sector lists. When true, only
   * anchor points that are not specified would be taken.
   */
  private final boolean unspecifiedAnchorpoints_only = false;

  /**
   * Vertical sectors are intervals on the x axis, built with the vertical flag true. drawSectors
   * shows their borders as vertical lines.
   */
  protected SectorList verticalSectorList; // List for the vertical Sectors

  protected SectorList horizontalSectorList; // List for the horizontal Sectors

  protected InnerDistanceList innerDistList;

  /**
   * Being a TreeSet, the set is sorted and holds each coordinate once. Two elements that share an
   * edge therefore produce a single border.
   */
  private TreeSet<Double> xBorders; // only for automatic creation of Sectors,
  // pos of xBorders can change and therefore
  // not used later

  private TreeSet<Double> yBorders; // only for automatic creation of Sectors,
  // pos of yBorders can change and therefore
  // not used later

  private final ArrayList<Element> manualFreeToShrink;

  /**
   * Index of the sector holding the view center, set by findCenterSectors and read by
   * setShrinkViewCenter. Shrinking does not recompute it.
   */
  private int centerSectorX;

  private int centerSectorY;

  /**
   * Fraction of the center sector's width at which the view center lies. For a sector from 100 to
   * 300 with the center at x = 150, the value is 0.25. If that sector shrinks to 100..180 (width
   * 80), the restored center is 100 + 0.25 * 80 = 120.
   */
  private double relCenterX;

  private double relCenterY;

  /**
   * When true, every shrink or expand moves the view back to the stored sector-relative center.
   */
  private boolean keepCenter;

  /**
   * Used by findCenterSectors when the model has no main view. Because it is transient it is not
   * serialized, so it is null after reading until setSurrogateViewCenter is called again.
   */
  private transient Point2D.Double surogateViewCenter;

  /**
   * Builds empty sector lists only. init must run before the lists hold any elements.
   */
  public ShrinkManager(Model aModel) {
    super(aModel);

    verticalSectorList = new SectorList(this);
    horizontalSectorList = new SectorList(this);
    xBorders = new TreeSet<Double>();
    yBorders = new TreeSet<Double>();
    manualFreeToShrink = new ArrayList<Element>();

    keepCenter = false;
    editMode = getModelContext().getModelSettings().getEditMode();
  }

  // creates a list of all elements and initiate all Sectors, but existing
  // information is deleted!
  private void createElementListAndInitSectors(ArrayList<Element> elements,
      ArrayList<WayPoint> waypoints, ArrayList<Element> segments,
      ArrayList<DividerPoint> dividerPoints, boolean visibleonly) {
    // The sector lists and border sets are replaced, so nothing from an earlier run survives. The
    // four lists passed in are filled as output parameters for initSectorList.
    verticalSectorList = new SectorList(this);
    horizontalSectorList = new SectorList(this);
    xBorders = new TreeSet<Double>();
    yBorders = new TreeSet<Double>();

    ArrayList<Element> modelelemsvec = null;
    // With visibleonly set, only visible elements take part, so hidden elements create no borders
    // and join no sector.
    if (visibleonly) {
      modelelemsvec = new ArrayList<Element>(getModel()
          .getAllVisibleElements());
    } else {
      modelelemsvec = new ArrayList<Element>(getModel().getAllElements());
    }

    Iterator<Element> modelelems = modelelemsvec.iterator();

    while (modelelems.hasNext()) {
      Element elem = modelelems.next();

      if (ElementTypes.isBasicElement(elem)
          || ElementTypes.isConnector(elem)
          || ElementTypes.isBasicModifier(elem)
          || ElementTypes.isElementModifier(elem)
          || ElementTypes.isRelationModifier(elem)
          || ElementTypes.isTextContainer(elem)) {
        elements.add(elem);
      }
      if (ElementTypes.isWayPoint(elem)) {
        waypoints.add((WayPoint) elem);
      }
      if (ElementTypes.isSegmentLine(elem)
          || ElementTypes.isVerticalSegmentLine(elem)) {
        segments.add(elem);
      }

      if (ElementTypes.isAnchorPoint(elem)) {
        if (unspecifiedAnchorpoints_only) {
          if (!((AnchorPoint) elem).isSpecified()) {
            elements.add(elem);
          }
        } else {
          elements.add(elem);
        }

      }

    }
    
    // Each divider segment adds its start and end points to the divider point list. They are
    // placed by fraction later and create no borders.
    for (Divider div : getModel().getDividerList()) {
      for (DividerSegment divP : div.getDividerSegments()) {
        dividerPoints.add(divP.getStartDividerPoint());
        dividerPoints.add(divP.getEndDividerPoint());
      }
    }

    // Only the gathered elements that are not text containers add their left, right, top and
    // bottom edges as borders. An element at x = 10 with width 30 adds the x borders 10 and 40.
    Iterator<Element> elemit = elements.iterator();
    while (elemit.hasNext()) {
      Element el = elemit.next();
      if (!ElementTypes.isTextContainer(el)) {
        xBorders.add(el.getX());
        xBorders.add(el.getX() + el.getWidth());
        yBorders.add(el.getY());
        yBorders.add(el.getY() + el.getHeight());
      } 
    }

    // Adding the model bounds makes the outermost sectors reach to the edges of the model.
    Rectangle2D.Double bounds = getModel().getBounds();

    xBorders.add(bounds.getX());
    xBorders.add(bounds.getX() + bounds.getWidth());
    yBorders.add(bounds.getY());
    yBorders.add(bounds.getY() + bounds.getHeight());

    // Each pair of neighbouring borders forms one sector, so n distinct borders give n - 1
    // sectors. The x borders {0, 10, 40, 100} give the sectors [0,10], [10,40] and [40,100]. No
    // sector can have zero width, because the set holds each value once.
    Object xb[] = xBorders.toArray();
    Object yb[] = yBorders.toArray();
    for (int i = 0; i < xb.length - 1; i++) {
      Sector xSec = new Sector(this, true, (Double) xb[i], (Double) xb[i + 1]);
      verticalSectorList.addSector(xSec);
    }

    for (int i = 0; i < yb.length - 1; i++) {
      Sector ySec = new Sector(this, false, (Double) yb[i], (Double) yb[i + 1]);
      horizontalSectorList.addSector(ySec);
    }
  }

  // This method creates the Sectors of the underlying elements and put them in
  // the correspondending lists
  public void initSectorList(boolean visibleonly) {

    ArrayList<Element> elements = new ArrayList<Element>();
    ArrayList<WayPoint> waypoints = new ArrayList<WayPoint>();
    ArrayList<Element> segments = new ArrayList<Element>();
    ArrayList<DividerPoint> dividerPoints = new ArrayList<DividerPoint>();
    
    createElementListAndInitSectors(elements, waypoints, segments, dividerPoints, visibleonly);

    // Segments and waypoints are handled only by their own insert methods further down, never by
    // the span tests below.
    elements.removeAll(segments);
    elements.removeAll(waypoints);
    Iterator<?> elemit = elements.iterator();

    while (elemit.hasNext()) {
      Element el = (Element) elemit.next();
      if (!ElementTypes.isTextContainer(el)) {

        Iterator<?> vit = verticalSectorList.getSectors().iterator();
        while (vit.hasNext()) {
          Sector sec = (Sector) vit.next();

          // Every element edge is a border, so each sector inside an element's extent matches one
          // of four cases: it starts at the element start, ends at the element end, matches both
          // ends, or lies strictly inside. With an element from 10 to 40 and borders 0, 10, 25,
          // 40, sector [10,25] gets a starting element and sector [25,40] gets an ending one. An
          // element of zero width matches no case and joins no sector on that axis.
          if ((el.getX() == sec.getStartPos())
              && (el.getX() + el.getWidth() > sec.getEndPos())) {
            sec.addStartingElement(el);
            sec.add(el);
          } else if ((el.getX() < sec.getStartPos())
              && (el.getX() + el.getWidth() == sec.getEndPos())) {
            sec.addEndingElement(el);
            sec.add(el);
          } else if ((el.getX() == sec.getStartPos())
              && (el.getX() + el.getWidth() == sec.getEndPos())) {
            sec.addStartingElement(el);
            sec.addEndingElement(el);
            sec.add(el);
          } else if ((el.getX() < sec.getStartPos())
              && (el.getX() + el.getWidth() > sec.getEndPos())) {
            sec.add(el);
          }
        }
        // Applies the same four cases to the y axis, using the element's y coordinate and its
        // height.
        Iterator<?> hit = horizontalSectorList.getSectors().iterator();
        while (hit.hasNext()) {
          Sector sec = (Sector) hit.next();

          if ((el.getY() == sec.getStartPos())
              && (el.getY() + el.getHeight() > sec.getEndPos())) {
            sec.addStartingElement(el);
            sec.add(el);
          } else if ((el.getY() < sec.getStartPos())
              && (el.getY() + el.getHeight() == sec.getEndPos())) {
            sec.addEndingElement(el);
            sec.add(el);
          } else if ((el.getY() == sec.getStartPos())
              && (el.getY() + el.getHeight() == sec.getEndPos())) {
            sec.addStartingElement(el);
            sec.addEndingElement(el);
            sec.add(el);
          } else if ((el.getY() < sec.getStartPos())
              && (el.getY() + el.getHeight() > sec.getEndPos())) {
            sec.add(el);
          }
        }

      } else {
        // treat textContainers diffrent because they should not pose any
        // influence on borderPositions of an element
        if (!ElementTypes.isEntityOnRelation(el.getParent())) {
          Iterator<?> vit = verticalSectorList.getSectors().iterator();
          while (vit.hasNext()) {
            Sector sec = (Sector) vit.next();
            if ((el.getX() >= sec.getStartPos())
                && (el.getX() < sec.getEndPos())) {
              TextContainer tcon = (TextContainer) el;
              // The fraction runs from 0 up to, but not including, 1. A container at x = 150 in
              // sector [100,300] is stored as 0.25.
              sec.addTCPosition(tcon,
                  (el.getX() - sec.getStartPos())
                      / (sec.getEndPos() - sec.getStartPos()));
            }
          }

          Iterator<?> hit = horizontalSectorList.getSectors().iterator();
          while (hit.hasNext()) {
            Sector sec = (Sector) hit.next();

            if ((el.getY() >= sec.getStartPos())
                && (el.getY() < sec.getEndPos())) {
              TextContainer tcon = (TextContainer) el;
              sec.addTCPosition(tcon,
                  (el.getY() - sec.getStartPos())
                      / (sec.getEndPos() - sec.getStartPos()));
            }
          }
        }

      }
    }
    // Points and lines are placed only after every sector exists, since their fractions depend on
    // the final borders.
    for (WayPoint waypoint : waypoints) {
      insertWayPointInSectorLists(waypoint);
    }
    for (Object segment : segments) {
      insertSegmentInSectorList((Element) segment);
    }
    
    for (DividerPoint divP : dividerPoints) {
      insertDividerPointInSectorList(divP);
    }

  }

  // Finds the correct key for the treemap by finding the sector which contains
  // the waypoint
  private void insertWayPointInSectorLists(Element el) {
    Iterator<?> vit = verticalSectorList.getSectors().iterator();
    while (vit.hasNext()) {
      Sector sec = (Sector) vit.next();
      if ((el.getX() >= sec.getStartPos()) && (el.getX() < sec.getEndPos())) {
        WayPoint wp = (WayPoint) el;
        sec.addWayPointPosition(wp, (el.getX() - sec.getStartPos())
            / (sec.getEndPos() - sec.getStartPos()));
      }

    }

    Iterator<?> hit = horizontalSectorList.getSectors().iterator();
    while (hit.hasNext()) {
      Sector sec = (Sector) hit.next();
      if ((el.getY() >= sec.getStartPos()) && (el.getY() < sec.getEndPos())) {
        WayPoint wp = (WayPoint) el;
        sec.addWayPointPosition(wp, (el.getY() - sec.getStartPos())
            / (sec.getEndPos() - sec.getStartPos()));
      }
    }
  }

  private void insertSegmentInSectorList(Element el) {
    if (ElementTypes.isSegmentLine(el)) {
      Iterator<?> hit = horizontalSectorList.getSectors().iterator();
      while (hit.hasNext()) {
        Sector sec = (Sector) hit.next();
        // Horizontal segment lines use (start, end]. A line lying exactly on a border goes to the
        // sector that ends there and is stored with fraction 1.
        if ((el.getY() > sec.getStartPos()) && (el.getY() <= sec.getEndPos())) {
          Segment seg = (Segment) el;
          sec.addSegmentPosition(seg, (el.getY() - sec.getStartPos())
              / (sec.getEndPos() - sec.getStartPos()));
        }
      }
    }

    if (ElementTypes.isVerticalSegmentLine(el)) {
      Iterator<?> vit = verticalSectorList.getSectors().iterator();
      while (vit.hasNext()) {
        Sector sec = (Sector) vit.next();
        // Vertical segment lines use [start, end), the opposite of the horizontal rule. A line on
        // a border goes to the sector that begins there and is stored with fraction 0.
        if ((el.getX() >= sec.getStartPos()) && (el.getX() < sec.getEndPos())) {
          VerticalSegment seg = (VerticalSegment) el;
          sec.addSegmentPosition(seg, (el.getX() - sec.getStartPos())
              / (sec.getEndPos() - sec.getStartPos()));
        }
      }
    }

  }
  
  private void insertDividerPointInSectorList (DividerPoint divP) {
    for (Sector sec : horizontalSectorList.getSectors()) {
      // Every sector except the last is half-open. The last one is closed, so a divider point on
      // the far model edge still gets a sector, with fraction 1.
      if (horizontalSectorList.indexOf(sec) < horizontalSectorList.size() - 1) {  
        if ((divP.getY() >= sec.getStartPos()) && (divP.getY() < sec.getEndPos())) {
          sec.addDividerPointPosition(divP, (divP.getY() - sec.getStartPos())
              / (sec.getEndPos() - sec.getStartPos()));
        }
      } else {
        if ((divP.getY() >= sec.getStartPos()) && (divP.getY() <= sec.getEndPos())) {
          sec.addDividerPointPosition(divP, (divP.getY() - sec.getStartPos())
              / (sec.getEndPos() - sec.getStartPos()));
        }
      }
    }
    // Applies the same rule to the x axis: the last vertical sector also accepts points at its end
    // position.
    for (Sector sec : verticalSectorList.getSectors()) {
      if (verticalSectorList.indexOf(sec) < verticalSectorList.size() - 1) {
        if ((divP.getX() >= sec.getStartPos()) && (divP.getX() < sec.getEndPos())) {
          sec.addDividerPointPosition(divP, (divP.getX() - sec.getStartPos())
              / (sec.getEndPos() - sec.getStartPos()));
        } 
      } else {
        if ((divP.getX() >= sec.getStartPos()) && (divP.getX() <= sec.getEndPos())) {
          sec.addDividerPointPosition(divP, (divP.getX() - sec.getStartPos())
              / (sec.getEndPos() - sec.getStartPos()));
        }
      }
    }
  }

  /**
   * With vertical true, the sort key is x; with vertical false, it is y. This matches the axis
   * that the vertical and horizontal sector lists cover.
   */
  private static double getElementStartPos(Element el, boolean vertical) {
    double startpos;
    if (vertical) {
      startpos = el.getX();
    } else {
      startpos = el.getY();
    }
    return startpos;
  }

  /**
   * Sorts by binary-search insertion into a new list, so the list passed in is not changed, and an
   * empty input gives an empty result. Inserting 7 into [1, 5, 9]: length 3, step 1, index 1.
   * Since 7 > 5 and 7 <= 9, it goes to index 2, giving [1, 5, 7, 9]. An element equal to the
   * probed one is inserted in front of it, so the input order of equal positions is not guaranteed
   * to be kept.
   */
  public static ArrayList<Element> sortElementsByStartPos(
      ArrayList<Element> inelemvec, boolean vertical) {
    
    //customized binary search inserting 
    
    ArrayList<Element> elemvec = new ArrayList<Element>(inelemvec);
    ArrayList<Element> sorted = new ArrayList<Element>();
    
    boolean stop = false;
    if (elemvec.isEmpty()) {
      stop = true;
    }
    
    if (!stop) {
      if (elemvec.size() < 2) {
        sorted.add(elemvec.get(0));
        elemvec.remove(elemvec.get(0));
        stop = true;
      } else {
        sorted.add(elemvec.get(0));
        elemvec.remove(elemvec.get(0));
      }
    }

    if (!stop) {
      Iterator<Element> elemstosort = elemvec.iterator();
      while (elemstosort.hasNext()) {
        int sortedlength = sorted.size();
        // The step is halved each time but never drops below 1, so once the search narrows it
        // walks one slot at a time until a gap fits.
        int steplength = sortedlength >> 1;
        int currentindex = steplength;
        Element ielem = elemstosort.next();
        double ielemstartpos = getElementStartPos(ielem, vertical);
        boolean inserted = false;
        while (!inserted) {
          double cielemstartpos = getElementStartPos(sorted.get(currentindex),
              vertical);

          if (ielemstartpos > cielemstartpos) {
            if (currentindex + 1 == sortedlength) {
              sorted.add(ielem);
              inserted = true;
            } else {
              Element cipelem = sorted.get(currentindex + 1);
              double cipelemstartpos = getElementStartPos(cipelem, vertical);
              if (ielemstartpos <= cipelemstartpos) {
                sorted.add(currentindex + 1, ielem);
                inserted = true;
              } else {
                if (steplength > 1) {
                  steplength = steplength >> 1;
                }
                currentindex = currentindex + steplength;
              }
            }
          } else if (ielemstartpos == cielemstartpos) {
            sorted.add(currentindex, ielem);
            inserted = true;
          } else {
            if (steplength > 1) {
              steplength = steplength >> 1;
            }
            // Falling below the first entry inserts at the front. With sorted = [5], inserting 3
            // gives step 0, index 0, 3 < 5, so the result is [3, 5].
            if (currentindex == 0) {
              sorted.add(currentindex, ielem);
              inserted = true;
            } else {
              currentindex = currentindex - steplength;
            }
          }
        }
      }
    }

    return sorted;
  }

  public void init() {
    this.init(false);
  }

  /**
   * The order matters. Inner distances are computed from the finished sectors, and
   * findCenterSectors needs non-empty lists plus either a main view or a surrogate center.
   */
  public void init(boolean visibleonly) {
    LOGGER.debug("ShrinkManager#init.");
    initSectorList(visibleonly);
    innerDistList = new InnerDistanceList(this);
    innerDistList.initAllElementsDistances();
    shrinkerActive = true;
    findCenterSectors();
  }

  public boolean isShrinkerActive() {
    return shrinkerActive;
  }

  public void setShrinkerActive(boolean shrinkerActive) {
    this.shrinkerActive = shrinkerActive;
    getModel().fireModelChanged();
  }

  // checks the integrity of all sectors of horizontal and vertical sectorlists
  boolean checkAndGrantIntegrity() {
    if (shrinkerActive) {
      boolean verticalcorrected = verticalSectorList.checkAndGrantIntegrity();
      boolean horizontalcorrected = horizontalSectorList.checkAndGrantIntegrity();
      boolean corrected = horizontalcorrected || verticalcorrected;
      return corrected;
    }
    return false;
  }

  /**
   * Reuses the center indices found earlier by findCenterSectors. They are not looked up again
   * here.
   */
  public void shrink() {
    if (shrinkerActive) {
      verticalSectorList.shrink();
      horizontalSectorList.shrink();
      if (keepCenter) {
        setShrinkViewCenter();
      }

    }
  }

  /**
   * Expands both axes completely and repositions their automatic entries before shrinking again.
   * After that, backsnap positions are corrected against the new geometry.
   */
  public void expandAllAndShrink() {
    if (shrinkerActive) {
      verticalSectorList.expandAll();
      verticalSectorList.recorrectAutoPositioningAfterShowstep();
      horizontalSectorList.expandAll();
      horizontalSectorList.recorrectAutoPositioningAfterShowstep();
      shrink();
      correctAllBacksnapPositions();
    }
  }

  /**
   * Like expandAllAndShrink, but stops in the expanded state. The view center is restored before
   * backsnap correction.
   */
  public void expandAll() {
    if (shrinkerActive) {
      verticalSectorList.expandAll();
      verticalSectorList.recorrectAutoPositioningAfterShowstep();
      horizontalSectorList.expandAll();
      horizontalSectorList.recorrectAutoPositioningAfterShowstep();
      if (keepCenter) {
        setShrinkViewCenter();
      }

      correctAllBacksnapPositions();
    }
  }

  public SectorList getVerticalSectorList() {
    return verticalSectorList;
  }

  public SectorList getHorizontalSectorList() {
    return horizontalSectorList;
  }

  public boolean isDrawXActive() {
    return isDrawXActive;
  }

  public void setDrawXActive(boolean drawXActive) {
    this.isDrawXActive = drawXActive;
    getModel().fireModelChanged(new JustRepaintEvent(getModel()));
  }

  public boolean isDrawYActive() {
    return isDrawYActive;
  }

  public void setDrawYActive(boolean drawYActive) {
    this.isDrawYActive = drawYActive;
    getModel().fireModelChanged(new JustRepaintEvent(getModel()));
  }

  public boolean isDrawSegmentsActive() {
    return drawSegmentsActive;
  }

  public void setDrawSegmentsActive(boolean drawSegments) {
    drawSegmentsActive = drawSegments;
    getModel().fireModelChanged(new JustRepaintEvent(getModel()));
  }

  public boolean isDrawTextContainerActive() {
    return drawTextContainerActive;
  }

  public void setDrawTextContainerActive(boolean drawTextContainer) {
    drawTextContainerActive = drawTextContainer;
    getModel().fireModelChanged(new JustRepaintEvent(getModel()));
  }

  public boolean isDrawWaypointsActive() {
    return drawWaypontsActive;
  }

  public void setDrawWaypointsActive(boolean drawWaypoints) {
    drawWaypontsActive = drawWaypoints;
    getModel().fireModelChanged(new JustRepaintEvent(getModel()));
  }

  public boolean isDrawDividerPointsActive() {
    return drawDividerPointsActive;
  }
  
  public void setDrawDividerPointsActive(boolean drawDividerPoints) {
    this.drawDividerPointsActive = drawDividerPoints;
    getModel().fireModelChanged(new JustRepaintEvent(getModel()));
  }

  /**
   * Read from the model settings on every call, so it always reflects the current setting.
   */
  public static int getShrinklevel() {
    return getModelContext().getModelSettings().getShrinkLevel();
  }

  private static ModelContext getModelContext() {
    return ModelContextFactory.getContext();
  }

  public void setShrinklevel(int shrinklevel) {
    getModel().repaint();
  }

  /**
   * Gathers elements from the vertical sectors only; the HashSet keeps an element once even if it
   * spans many sectors. Elements that sit in no vertical sector are missing, and the canvas
   * connector is always added.
   */
  HashSet<Element> getAllElementsAndCC() {
    HashSet<Element> allEl = new HashSet<Element>();
    for (Object e : this.getVerticalSectorList().getSectors()) {
      Sector s = (Sector) e;
      allEl.addAll(s.containedElements);
    }

    allEl.add(this.getModel().getCanvasConnector());

    return allEl;
  }

  /**
   * Looks only at direct children, keeping basic elements, connectors, basic modifiers and
   * relation points.
   */
  ArrayList<Element> getChilds(Element parent) {
    ArrayList<Element> ch = new ArrayList<Element>();

    Iterator<?> childs = parent.getChilds().iterator();
    while (childs.hasNext()) {
      Element possibleChild = (Element) childs.next();
      if (ElementTypes.isBasicElement(possibleChild)) {
        ch.add(possibleChild);
      } else if (ElementTypes.isConnector(possibleChild)) {
        ch.add(possibleChild);
      } else if (ElementTypes.isBasicModifier(possibleChild)) {
        ch.add(possibleChild);
      } else if (ElementTypes.isRelationPoint(possibleChild)) {
        ch.add(possibleChild);
      }
    }

    return ch;
  }

  InnerDistanceList getInnerDistList() {
    return innerDistList;
  }

  /**
   * Uses the direct children. Like initSectorList, it skips containers whose parent is an entity
   * on a relation.
   */
  ArrayList<Element> getAllTextContainers(Element parent) {
    ArrayList<Element> allTC = new ArrayList<Element>();
    Iterator<?> allElements = parent.getChilds().iterator();
    while (allElements.hasNext()) {
      Element el = (Element) allElements.next();
      if (ElementTypes.isTextContainer(el)
          && !ElementTypes.isEntityOnRelation(el.getParent())) {
        allTC.add(el);
      }
    }
    return allTC;

  }

  /**
   * Same filter as getAllTextContainers, but it reads getAllChilds instead of getChilds.
   */
  List<Element> getReallyAllTextContainers(Element parent) {
    ArrayList<Element> allTC = new ArrayList<Element>();
    Iterator<?> allElements = parent.getAllChilds().iterator();
    while (allElements.hasNext()) {
      Element el = (Element) allElements.next();
      if (ElementTypes.isTextContainer(el)
          && !ElementTypes.isEntityOnRelation(el.getParent())) {
        allTC.add(el);
      }
    }
    return allTC;

  }

  /**
   * Returns the fraction from the first sector on the chosen axis that holds the container. The
   * fallback of 0 looks the same as a container sitting at a sector's start.
   */
  double getRelPosOfTC(TextContainer tc, boolean vert) {
    ArrayList<Sector> sectors = new ArrayList<Sector>();

    if (vert) {
      sectors.addAll(this.getVerticalSectorList().getSectors());
    } else {
      sectors.addAll(this.getHorizontalSectorList().getSectors());
    }

    Iterator<Sector> sec = sectors.iterator();
    while (sec.hasNext()) {
      Sector s = sec.next();
      if (s.existsInSector(tc)) {
        return s.getTCPosition(tc);
      }
    }

    return 0;
  }

  public void recorrectVisibleAPPositionsAfterBacksnap() {
    if (shrinkerActive) {
      verticalSectorList.recorrectAPPositioningAfterResizeCorrection();
      horizontalSectorList.recorrectAPPositioningAfterResizeCorrection();
    }

  }

  /**
   * Returns the live list, so changes made by a caller affect what shrinkAffectedRegions adds.
   */
  List<Element> getManualFreeToShrink() {
    return manualFreeToShrink;
  }

  /**
   * Adding an element that is already listed changes nothing, so each element appears at most
   * once.
   */
  public void addManualFreeToShrinkElement(Element el) {
    if (!manualFreeToShrink.contains(el)) {
      manualFreeToShrink.add(el);
    }
  }

  public void removeManualFreeToShrinkElement(Element el) {
    if (manualFreeToShrink.contains(el)) {
      manualFreeToShrink.remove(el);
    }
  }

  public boolean isManualFreeToShrinkElement(Element el) {
    return manualFreeToShrink.contains(el);
  }

  public boolean isKeepCenter() {
    return keepCenter;
  }

  /**
   * Turning the mode on captures the current view center right away. Turning it off leaves the
   * stored indices and fractions as they were.
   */
  public void setKeepCenter(boolean keepCenter) {
    this.keepCenter = keepCenter;
    if (this.keepCenter) {
      findCenterSectors();
    }
  }

  /**
   * Checks membership through the sectors' own test, rather than the positions stored for text
   * containers or points.
   */
  boolean isInHorizList(Object el) {
    for (Sector s : horizontalSectorList.sectors) {
      if (s.elementIsContainedInSector(el)) {
        return true;
      }
    }
    return false;
  }

  boolean isInVertList(Object el) {
    for (Sector s : verticalSectorList.sectors) {
      if (s.elementIsContainedInSector(el)) {
        return true;
      }
    }
    return false;
  }

  boolean isInAnySecList(Object el) {
    return isInHorizList(el) || isInVertList(el);
  }

  /**
   * Paints the debug overlay in view coordinates via the transformation. With no main view,
   * nothing is drawn.
   */
  public void drawSectors(Graphics2D g2, Transformation transformation) {
    if (shrinkerActive) {
      Color cx = Color.BLUE;
      Color cy = Color.RED;
      Color ctc = Color.GREEN;
      Color cwp = Color.MAGENTA;
      Color cseg = Color.CYAN;
      Color dseg = Color.YELLOW;

      if (getModel().getView(IMainView.class) == null) {
        return;
      }

      Point2D.Double vc = getModel().getView(IMainView.class).getViewCenter();
      double mvx1 = getModel().getView(IMainView.class).getVisibleRect().getX();
      double mvy1 = getModel().getView(IMainView.class).getVisibleRect().getY();

      double vcx = vc.getX();
      double vcy = vc.getY();

      // Draw Vertical Sectors
      Iterator<?> xIt = getVerticalSectorList().getSectors().iterator();

      while (xIt.hasNext()) {
        Sector sec = (Sector) xIt.next();
        double x1 = sec.getStartPos();
        double x2 = sec.getEndPos();
        // indexOf searches the list, so the label shows the sector's position within the list.
        int index = getVerticalSectorList().indexOf(sec);

        if (isDrawXActive) {
          g2.setColor(cx);
          g2.setFont(new Font("Arial", Font.PLAIN, 9));

          boolean draw = true;
          // In keep-center mode, only the borders of the center sector are drawn on this axis.
          if (keepCenter) {
            if (index == centerSectorX) {
              draw = true;
            } else {
              draw = false;
            }
          }

          if (draw) {
            // Each line reaches 5000 model units above and below the view center, so it spans the
            // visible area at usual zoom levels.
            double y1 = vcy - 5000;
            double y2 = vcy + 5000;

            g2.setStroke(new BasicStroke(1.0F));
            g2.drawLine((int) transformation.toView(x1), (int) transformation.toView(y1),
                (int) transformation.toView(x1), (int) transformation.toView(y2));
            g2.drawLine((int) transformation.toView(x2), (int) transformation.toView(y1),
                (int) transformation.toView(x2), (int) transformation.toView(y2));

            // Labels show the sector index, the startwidth value and the current width, stacked 12
            // units apart below the top of the visible rectangle.
            if (x2 - x1 > 0) {
              g2.drawString("" + index, Double.valueOf(x1 + 1).intValue(),
                  Double.valueOf(mvy1 + 15).intValue());
              g2.drawString("" + Double.valueOf(sec.getStartwidth()).intValue(), Double.valueOf(x1 + 1)
                  .intValue(), Double.valueOf(mvy1 + 27).intValue());
              g2.drawString(
                  "" + Double.valueOf(sec.getEndPos() - sec.getStartPos()).intValue(), Double
                      .valueOf(x1 + 1).intValue(), Double.valueOf(mvy1 + 39).intValue());

            }
          }
        }

        if (drawTextContainerActive) {
          Iterator<?> tcit = sec.tcPositions.keySet().iterator();
          while (tcit.hasNext()) {
            TextContainer tc = (TextContainer) tcit.next();
            double pos = sec.getTCPosition(tc);
            g2.setColor(ctc);
            g2.setFont(new Font("Arial", Font.PLAIN, 9));

            double y1 = vcy - 5000;
            double y2 = vcy + 5000;

            g2.setStroke(new BasicStroke(1.0F));
            // Marker positions are rebuilt from the stored fraction. Fraction 0.25 in sector
            // [100,300] is drawn at x = 150.
            g2.drawLine((int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y1),
                (int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y2));
          }
        }
        if (drawWaypontsActive) {
          Iterator<?> wpit = sec.wayPointPositions.keySet().iterator();
          while (wpit.hasNext()) {
            WayPoint wp = (WayPoint) wpit.next();
            double pos = sec.getWayPointPosition(wp);
            g2.setColor(cwp);
            g2.setFont(new Font("Arial", Font.PLAIN, 9));

            double y1 = vcy - 5000;
            double y2 = vcy + 5000;

            g2.setStroke(new BasicStroke(1.0F));
            g2.drawLine((int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y1),
                (int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y2));
          }
        }
        if (drawSegmentsActive) {
          Iterator<?> wpit = sec.segmentPositions.keySet().iterator();
          while (wpit.hasNext()) {
            // Only vertical segment lines are stored in vertical sectors, which is why this cast
            // matches insertSegmentInSectorList.
            VerticalSegment seg = (VerticalSegment) wpit.next();
            double pos = sec.getSegmentPosition(seg);
            g2.setColor(cseg);
            g2.setFont(new Font("Arial", Font.PLAIN, 9));

            double y1 = vcy - 5000;
            double y2 = vcy + 5000;

            g2.setStroke(new BasicStroke(1.0F));
            g2.drawLine((int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y1),
                (int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y2));
          }
        }
        
        if (drawDividerPointsActive) {
          Iterator<?> wpit = sec.dividerPointPositions.keySet().iterator();
          while (wpit.hasNext()) {
            DividerPoint seg = (DividerPoint) wpit.next();
            double pos = sec.getDividerPointPosition(seg);
            g2.setColor(dseg);
            g2.setFont(new Font("Arial", Font.PLAIN, 9));

            double y1 = vcy - 5000;
            double y2 = vcy + 5000;

            g2.setStroke(new BasicStroke(1.0F));
            g2.drawLine((int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y1),
                (int) transformation.toView(x1 + pos * (x2 - x1)), (int) transformation.toView(y2));
          }
        }
      }

      // Draw Horizontal Sectors
      Iterator<?> yIt = getHorizontalSectorList().getSectors().iterator();

      while (yIt.hasNext()) {
        Sector sec = (Sector) yIt.next();
        double y1 = sec.getStartPos();
        double y2 = sec.getEndPos();

        int index = getHorizontalSectorList().indexOf(sec);
        if (isDrawYActive) {
          g2.setColor(cy);
          g2.setFont(new Font("Arial", Font.PLAIN, 9));

          boolean draw = true;
          if (keepCenter) {
            if (index == centerSectorY) {
              draw = true;
            } else {
              draw = false;
            }
          }

          if (draw) {

            double x1 = vcx - 5000;
            double x2 = vcx + 5000;

            g2.setStroke(new BasicStroke(1.0F));
            g2.drawLine((int) transformation.toView(x1), (int) transformation.toView(y1),
                (int) transformation.toView(x2), (int) transformation.toView(y1));
            g2.drawLine((int) transformation.toView(x1), (int) transformation.toView(y2),
                (int) transformation.toView(x2), (int) transformation.toView(y2));

            if (y2 - y1 > 0) {
              // Horizontal sectors show the same three numbers as the vertical ones, joined into a
              // single label line at the left of the visible rectangle.
              String coords = "" + index + " / " + Double.valueOf(sec.getStartwidth()).intValue()
                  + " / "
                  + Double.valueOf(sec.getEndPos() - sec.getStartPos()).intValue();

              g2.drawString(coords, Double.valueOf(mvx1 + 5).intValue(), Double.valueOf(y1 + 11)
                  .intValue());
            }
          }
        }

        if (drawTextContainerActive) {
          Iterator<?> tcit = sec.tcPositions.keySet().iterator();
          while (tcit.hasNext()) {
            TextContainer tc = (TextContainer) tcit.next();
            double tcpos = sec.getTCPosition(tc);
            g2.setColor(ctc);
            g2.setFont(new Font("Arial", Font.PLAIN, 9));

            double x1 = vcx - 5000;
            double x2 = vcx + 5000;

            g2.setStroke(new BasicStroke(1.0F));
            g2.drawLine((int) transformation.toView(x1),
                (int) transformation.toView(y1 + tcpos * (y2 - y1)), (int) transformation.toView(x2),
                (int) transformation.toView(y1 + tcpos * (y2 - y1)));
          }
        }
        if (drawWaypontsActive) {
          Iterator<?> wpit = sec.wayPointPositions.keySet().iterator();
          while (wpit.hasNext()) {
            WayPoint wp = (WayPoint) wpit.next();
            double pos = sec.getWayPointPosition(wp);
            g2.setColor(cwp);
            g2.setFont(new Font("Arial", Font.PLAIN, 9));

            double x1 = vcx - 5000;
            double x2 = vcx + 5000;

            g2.setStroke(new BasicStroke(1.0F));
            g2.drawLine((int) transformation.toView(x1), (int) transformation.toView(y1 + pos * (y2 - y1)),
                (int) transformation.toView(x2), (int) transformation.toView(y1 + pos * (y2 - y1)));
          }
        }
        if (drawDividerPointsActive) {
          Iterator<?> wpit = sec.dividerPointPositions.keySet().iterator();
          while (wpit.hasNext()) {
            DividerPoint wp = (DividerPoint) wpit.next();
            double pos = sec.getDividerPointPosition(wp);
            g2.setColor(dseg);
            g2.setFont(new Font("Arial", Font.PLAIN, 9));

            double x1 = vcx - 5000;
            double x2 = vcx + 5000;

            g2.setStroke(new BasicStroke(1.0F));
            g2.drawLine((int) transformation.toView(x1), (int) transformation.toView(y1 + pos * (y2 - y1)),
                (int) transformation.toView(x2), (int) transformation.toView(y1 + pos * (y2 - y1)));
          }
        }
      }

      // Horizontal segment lines are drawn in a third pass over the horizontal sectors, after all
      // other horizontal markers.
      Iterator<?> hsecIt = getHorizontalSectorList().getSectors().iterator();
      while (hsecIt.hasNext()) {
        Sector sec = (Sector) hsecIt.next();

        double y1 = sec.getStartPos();
        double y2 = sec.getEndPos();
        if (drawSegmentsActive) {
          Iterator<?> wpit = sec.segmentPositions.keySet().iterator();
          while (wpit.hasNext()) {
            Segment seg = (Segment) wpit.next();
            double pos = sec.getSegmentPosition(seg);
            g2.setColor(cseg);
            g2.setFont(new Font("Arial", Font.PLAIN, 9));

            double x1 = vcx - 5000;
            double x2 = vcx + 5000;

            g2.setStroke(new BasicStroke(1.0F));
            g2.drawLine((int) transformation.toView(x1), (int) transformation.toView(y1 + pos * (y2 - y1)),
                (int) transformation.toView(x2), (int) transformation.toView(y1 + pos * (y2 - y1)));
          }
        }

      }

    }

  }

  /**
   * Uses default serialization, so the transient surrogate center is not restored and stays null.
   */
  private void readObject(ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
    ois.defaultReadObject();
    LOGGER.debug("Shrinker gelesen.");
  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.defaultWriteObject();
    LOGGER.debug("Shrinker geschrieben.");

  }

  /**
   * Stores the view center as a sector index plus a fraction on each axis. If several sectors
   * contain it, the last one wins; if none does, sector 0 is used. A center at x = -50 with sector
   * 0 starting at 0 and width 100 gives relCenterX = -0.5.
   */
  private void findCenterSectors() {

    IView mainView = getModel().getView(IMainView.class);
    Point2D.Double mvc;
    if (mainView != null) {
      mvc = mainView.getViewCenter();
    } else {
      // When there is no main view, the surrogate is the only source for the center, so it has to
      // be set beforehand.
      mvc = surogateViewCenter;
    }

    if (!verticalSectorList.getSectors().isEmpty()) {
      centerSectorX = 0;

      Iterator<?> it = verticalSectorList.getSectors().iterator();
      while (it.hasNext()) {
        Sector sec = (Sector) it.next();
        if ((sec.getStartPos() <= mvc.getX()) && (mvc.getX() < sec.getEndPos())) {
          centerSectorX = verticalSectorList.indexOf(sec);
        }
      }
      relCenterX = (mvc.getX() - verticalSectorList
          .getSector(centerSectorX).getStartPos())
          / verticalSectorList.getSector(centerSectorX).getWidth();
    }

    if (!horizontalSectorList.getSectors().isEmpty()) {
      centerSectorY = 0;

      Iterator<?> it = horizontalSectorList.getSectors().iterator();
      while (it.hasNext()) {
        Sector sec = (Sector) it.next();
        if ((sec.getStartPos() <= mvc.getY()) && (mvc.getY() < sec.getEndPos())) {
          centerSectorY = horizontalSectorList.indexOf(sec);
        }
      }
      relCenterY = (mvc.getY() - horizontalSectorList
          .getSector(centerSectorY).getStartPos())
          / horizontalSectorList.getSector(centerSectorY).getWidth();
    }
  }

  /**
   * Turns the stored index and fraction back into model coordinates: sector start + fraction *
   * current width. The view is moved only if a main view exists.
   */
  private void setShrinkViewCenter() {

    Point2D.Double newVC = new Point2D.Double();

    newVC
        .setLocation(
            verticalSectorList.getSector(centerSectorX).getStartPos()
                + relCenterX
                * verticalSectorList.getSector(centerSectorX).getWidth(),
            horizontalSectorList.getSector(centerSectorY).getStartPos()
                + relCenterY
                * horizontalSectorList.getSector(centerSectorY).getWidth());

    IView view = getModel().getView(IMainView.class);
    if (view != null) {
      view.setViewCenter(newVC);
    }

  }

  /**
   * These lookups delegate to the matching SectorList and return the index of the sector holding
   * the given point or line.
   */
  public int getIndexOfContainingVerticalSector(WayPoint wp) {
    int secindex = verticalSectorList.getIndexOfContainingSector(wp);
    return secindex;
  }

  public int getIndexOfContainingHorizontalSector(WayPoint wp) {
    int secindex = horizontalSectorList.getIndexOfContainingSector(wp);
    return secindex;
  }
  
  public int getIndexOfContainingVerticalSector(DividerPoint divPoint) {
    int secindex = verticalSectorList.getIndexOfContainingSector(divPoint);
    return secindex;
  }

  public int getIndexOfContainingHorizontalSector(DividerPoint divPoint) {
    int secindex = horizontalSectorList.getIndexOfContainingSector(divPoint);
    return secindex;
  }

  public int getIndexOfContainingHorizontalSector(Segment seg) {
    int secindex = horizontalSectorList.getIndexOfContainingSector(seg);
    return secindex;
  }

  public int getIndexOfContainingVerticalSector(VerticalSegment seg) {
    int secindex = verticalSectorList.getIndexOfContainingSector(seg);
    return secindex;
  }

  /**
   * These getters delegate to the matching SectorList for the given sector index, returning the
   * position stored there for the point or line.
   */
  public Double getCurrentDistanceInVerticalSector(int sectorindex, WayPoint wp) {
    Double pos = verticalSectorList.getCurrentDistanceInSector(sectorindex,
        wp);

    return pos;
  }
  
  public Double getCurrentDistanceInHorizontalSector(int sectorindex, WayPoint wp) {
    Double pos = horizontalSectorList
        .getCurrentDistanceInSector(sectorindex, wp);

    return pos;
  }
  
  public Double getCurrentDistanceInVerticalSector(int sectorindex, DividerPoint divPoint) {
    Double pos = verticalSectorList.getCurrentDistanceInSector(sectorindex,
        divPoint);

    return pos;
  }

  public Double getCurrentDistanceInHorizontalSector(int sectorindex,
      DividerPoint divPoint) {
    Double pos = horizontalSectorList
        .getCurrentDistanceInSector(sectorindex, divPoint);

    return pos;
  }

  public Double getCurrentDistanceInHorizontalSector(int sectorindex, Segment seg) {
    Double pos = horizontalSectorList
        .getCurrentDistanceInSector(sectorindex, seg);

    return pos;
  }

  public Double getCurrentDistanceInVerticalSector(int sectorindex,
      VerticalSegment seg) {
    Double pos = verticalSectorList.getCurrentDistanceInSector(sectorindex,
        seg);

    return pos;
  }

  /**
   * No index check happens here, so the index must be a valid vertical sector.
   */
  public void addWayPointAndDistanceToVerticalSector(int sectorindex,
      WayPoint wp, Double distance) {
    Sector sec = verticalSectorList.getSector(sectorindex);
    sec.addWayPointPosition(wp, distance);
  }
  
  public void addDividerPointAndDistanceToVerticalSector(int sectorindex,
      DividerPoint wp, Double distance) {
    Sector sec = verticalSectorList.getSector(sectorindex);
    sec.addDividerPointPosition(wp, distance);
  }

  public void addDividerPointAndDistanceToHorizontalSector(int sectorindex,
      DividerPoint wp, Double distance) {
    Sector sec = horizontalSectorList.getSector(sectorindex);
    sec.addDividerPointPosition(wp, distance);
  }

  public void removeWayPointFromVerticalSector(int sectorindex, WayPoint wp) {
    Sector sec = verticalSectorList.getSector(sectorindex);
    sec.removeWayPointFromSector(wp);
  }

  /**
   * A negative sector index is ignored, so nothing is stored for the waypoint on this axis.
   */
  public void addWayPointAndDistanceToHorizontalSector(int sectorindex, WayPoint wp,
      Double distance) {
    if (sectorindex >= 0) {
      Sector sec = horizontalSectorList.getSector(sectorindex);
      sec.addWayPointPosition(wp, distance);
    }

  }

  /**
   * As with waypoints, a negative index is skipped. The distance is unboxed before it is stored.
   */
  public void addSegmentAndDistanceToHorizontalSector(int sectorindex, Segment seg,
      Double distance) {
    if (sectorindex >= 0) {
      Sector sec = horizontalSectorList.getSector(sectorindex);
      sec.addSegmentPosition(seg, distance.doubleValue());
    }

  }

  public void removeSegmentFromHorizontalSector(int sectorindex, Segment seg) {
    Sector sec = horizontalSectorList.getSector(sectorindex);
    sec.removeSegmentFromSector(seg);
  }

  public void addSegmentAndDistanceToVerticalSector(int sectorindex,
      VerticalSegment seg, Double distance) {
    if (sectorindex >= 0) {
      Sector sec = verticalSectorList.getSector(sectorindex);
      sec.addSegmentPosition(seg, distance.doubleValue());
    }
  }

  public void removeSegmentFromVerticalSector(int sectorindex, VerticalSegment seg) {
    Sector sec = verticalSectorList.getSector(sectorindex);
    sec.removeSegmentFromSector(seg);

  }

  void removeAllSegmentsFromAllSectors() {
    verticalSectorList.removeAllSegmentsFromAllSectors();
    horizontalSectorList.removeAllSegmentsFromAllSectors();
  }
  
  void removeAllDividerPointsFromAllSectors() {
    verticalSectorList.removeAllDividerPointsFromAllSectors();
    horizontalSectorList.removeAllDividerPointsFromAllSectors();
  }

  void removeAllWayPointsFromAllSectors() {
    verticalSectorList.removeAllWayPointsFromAllSectors();
    horizontalSectorList.removeAllWayPointsFromAllSectors();
  }

  /**
   * Also drops the element from the inner distance list, so both structures stay consistent.
   */
  public void removeElementFromSectorLists(Object el) {
    verticalSectorList.removeElement(el);
    horizontalSectorList.removeElement(el);
    getInnerDistList().removeElementFromInnerDistanceList(el);
  }

  /**
   * The three wrappers below do nothing while the shrinker is inactive. Otherwise they delegate to
   * InsertTools with this manager.
   */
  private void insertNewCreatedElement(Element el) {
    if (shrinkerActive) {
      InsertTools.insertNewElement(el, this);
    }
  }

  private void addImplicitCreatedRelativeElements() {
    if (shrinkerActive) {
      InsertTools.addImplicitCreatedRelativeElements(getModel(), this);
    }
  }

  private void updateAllRelativeElements() {
    if (shrinkerActive) {
      InsertTools.updateAllRelativeElements(this);
    }
  }

  // backups all hide steps of connector / model depending on canvasConnector
  public void backupModelHideSteps(boolean auto) {
    // The canvas connector is the root, so this backs up the hide state of the whole model.
    backupHideSteps(auto, getModel().getCanvasConnector());
  }

  /**
   * The view center is recorded before the backup. The edit flag is set even if the backup was
   * skipped.
   */
  public void backupElementHideSteps(boolean auto, Element el, Point2D.Double center) {
    oldViewCenterX = center.getX();
    oldViewCenterY = center.getY();
    backupHideSteps(auto, el);
    isInElementEditMode = true;
  }

  /**
   * Only the first backup is taken. While either flag is set, calls change nothing, and a new
   * snapshot is made only after deactivateHideStepBackupFlags.
   */
  private void backupHideSteps(boolean auto, Element el) {

    if (!isInManualBackupMode && !isInAutoBackupMode) {
      hsom = new HideStatusOfModel();
      hsom.backupHideStateOfElement(el);
      if (auto) {
        isInAutoBackupMode = true;
      } else {
        isInManualBackupMode = true;
      }
    }

  }

  /**
   * Restoring is delegated to the shrink GUI manager from the model context, which is given this
   * model.
   */
  public void restoreHideSteps(boolean auto, boolean always) {
    getModelContext().getShrinkGUIManager().restoreHideSteps(auto, always,
        getModel());
  }

  public void deactivateHideStepBackupFlags() {
    isInManualBackupMode = false;
    isInAutoBackupMode = false;
    hsom = null;
  }

  public boolean isInManualBackupMode() {
    return isInManualBackupMode;
  }

  public boolean isInAutoBackupMode() {
    return isInAutoBackupMode;
  }

  public void beforeMessage(IMessage msg) {
  }

  public void onMessage(IMessage imsg) {
    // Every message must be a Message; any other IMessage makes this cast throw
    // ClassCastException. The first matching instanceof branch handles the message.
    Message msg = (Message) imsg;
    if (this.isShrinkerActive()) {
      if (msg instanceof ResizeBasicElementsMessage) {
        updateAfterResizeBasicElementsMessage(msg);
      } else if (msg instanceof SetPositionsMessage) {
        updateAfterSetPositionsMessage(msg);
      } else if (msg instanceof SetNameMessageWithAlignment
          || msg instanceof CreateAttributeMessage
          || msg instanceof CreateSegmentLineMessage
          || msg instanceof CreateRelationWaypointMessage
          || msg instanceof CreateVerticalSegmentLineMessage) {
        updateAfterCreateAnyRelativeElement(msg);
      } else if (msg instanceof CreateConnectorMessage) {
        updateAfterCreateConnectorMessage(msg);
      } else if (msg instanceof CreateRelationModifierMessage) {
        updateAfterCreateRelationModifierMessage(msg);
      } else if (msg instanceof CreateElementModifierMessage) {
        updateAfterCreateElementModifierMessage(msg);
      } else if (msg instanceof CreateBasicModifierMessage) {
        updateAfterCreateBasicModifierMessage(msg);
      } else if (msg instanceof CreateBasicRelationMessage) {
        updateAfterCreateBasicRelationMessage(msg);
      } else if (msg instanceof MoveAnchorPointToPositionMessage) {
        updateAfterMoveAnchorPointToPositionMessage(msg);
      } else if (msg instanceof MakeShowStepMessage
          || msg instanceof UnhideNextElementMessage
          || msg instanceof UnhideSubelementsMessage
          || msg instanceof ShowElementMessage
          || msg instanceof UnhideRelationsMessage) {
        updateAfterAnyUnhideMessage(msg);
      } else if (msg instanceof RestoreSnapshotMessage) {
        updateAfterRestoreSnapshotMessage(msg);
      } else if (msg instanceof PasteElementsMessage) {
        updateAfterPasteElementsMessage(msg);
      } else if (msg instanceof CreateDividerMessage) {
        updateAfterCreateDivider(msg);
      } else if (msg instanceof SetDividerSegmentsPositionMessage) {
        updateAfterDividerSetPositionMessage(msg);
      } else if (msg instanceof DeleteDividersMessage
          || msg instanceof DeleteElementsMessage) {
        updateRelativesAfterDeleteDividersOrElementsMessage(msg);
      } 
      // Runs for every message while the shrinker is active, even when no branch above matched.
      getModelContext().getSeeMeFrame().getFrame().repaint();
    }
  }

  /**
   * Re-places each resized element, its anchor points and its direct element-modifier children.
   * Anything already in a sector list is removed first and empty sectors are cleaned up before
   * reinsertion. If the message is not recorded, nothing changes.
   */
  private void updateAfterResizeBasicElementsMessage(Message message) {

    Vector<Element> multiElem = new Vector<Element>();
    Vector<Element> parents = new Vector<Element>(((ResizeBasicElementsMessage) message)
        .getResizedElements());

    Iterator<Element> it = parents.iterator();
    while (it.hasNext()) {
      Element o = it.next();
      multiElem.add(o);
      multiElem.addAll(o.getAnchorPoints());

      Iterator<?> childs = o.getChilds().iterator();
      while (childs.hasNext()) {
        Element elem = (Element) childs.next();
        if (ElementTypes.isElementModifier(elem)) {
          multiElem.add(elem);
        }
      }
    }

    it = multiElem.iterator();
    while (it.hasNext()) {
      Element elem = (Element) it.next();
      // The parent itself counts only if it is a basic element. Other parent types are collected
      // but not re-placed.
      if (ElementTypes.isBasicElement(elem)
          || ElementTypes.isAnchorPoint(elem)
          || ElementTypes.isElementModifier(elem)) {
        if (message.shallBeRecorded()) {
          if (isInAnySecList(elem)) {
            removeElementFromSectorLists(elem);
            InsertTools.cleanUpEmptySectors(this);
          }
          insertNewCreatedElement(elem);

        }
      }
    }

    if (message.shallBeRecorded()) {
      updateAllRelativeElements();
      addImplicitCreatedRelativeElements();
    }
  }

  /**
   * Re-places moved elements and their matching descendants from getAllChilds. Unlike the resize
   * handler, the final cleanup and relative-element updates run even when the message is not
   * recorded.
   */
  private void updateAfterSetPositionsMessage(Message message) {
    Vector<Element> multiElem = new Vector<Element>();
    Vector<Element> parents = new Vector<Element>(((SetPositionsMessage) message)
        .getMovedElements());

    Iterator<Element> it = parents.iterator();
    while (it.hasNext()) {
      Element o = it.next();
      multiElem.add(o);
      Iterator<?> childs = o.getAllChilds().iterator();
      while (childs.hasNext()) {
        Element elem = (Element) childs.next();
        if (ElementTypes.isBasicElement(elem)
            || ElementTypes.isBasicModifier(elem)
            || ElementTypes.isConnector(elem)
            || ElementTypes.isAnchorPoint(elem)
            || ElementTypes.isElementModifier(elem)
            || ElementTypes.isRelationModifier(elem)) {
          multiElem.add(elem);
        }
      }
    }

    it = multiElem.iterator();
    while (it.hasNext()) {
      Element elem = (Element) it.next();
      if (ElementTypes.isBasicElement(elem) || ElementTypes.isModifier(elem)
          || ElementTypes.isConnector(elem)
          || ElementTypes.isAnchorPoint(elem)
          || ElementTypes.isElementModifier(elem)
          || ElementTypes.isRelationModifier(elem)) {
        if (message.shallBeRecorded()) {

          if (isInAnySecList(elem)) {
            removeElementFromSectorLists(elem);
            InsertTools.cleanUpEmptySectors(this);
          }
          insertNewCreatedElement(elem);
        }
      }
    }
    InsertTools.cleanUpEmptySectors(this);
    updateAllRelativeElements();
    addImplicitCreatedRelativeElements();
  }
  
  /**
   * Divider edits need no element to be re-placed. Only empty-sector cleanup and the
   * relative-element updates run.
   */
  private void updateAfterDividerSetPositionMessage(Message message) {
    InsertTools.cleanUpEmptySectors(this);
    updateAllRelativeElements();
    addImplicitCreatedRelativeElements();
  }
  
  private void updateAfterCreateDivider(Message message) {
    InsertTools.cleanUpEmptySectors(this);
    updateAllRelativeElements();
    addImplicitCreatedRelativeElements();
  }
  
  private void updateRelativesAfterDeleteDividersOrElementsMessage(Message message) {
    InsertTools.cleanUpEmptySectors(this);
    updateAllRelativeElements();
    addImplicitCreatedRelativeElements();
  }

  /**
   * Adds implicitly created relative elements first, then updates all of them, so the new ones are
   * included in the update.
   */
  private void updateAfterCreateAnyRelativeElement(Message message) {
    addImplicitCreatedRelativeElements();
    updateAllRelativeElements();
  }

  /**
   * Connectors get no implicit relative elements added, only an update of the existing ones.
   */
  private void updateAfterCreateConnectorMessage(Message message) {
    Element elem = (Element) ((IElementCreationMessage) message)
        .getCreatedElement();
    if (ElementTypes.isConnector(elem)) {
      if (message.shallBeRecorded()) {
        insertNewCreatedElement(elem);
        updateAllRelativeElements();
      }
    }
  }

  private void updateAfterCreateBasicModifierMessage(Message message) {
    Element elem = (Element) ((IElementCreationMessage) message)
        .getCreatedElement();
    if (ElementTypes.isBasicModifier(elem)) {
      if (message.shallBeRecorded()) {
        insertNewCreatedElement(elem);
        addImplicitCreatedRelativeElements();
        updateAllRelativeElements();
      }
    }
  }

  private void updateAfterCreateRelationModifierMessage(Message message) {
    Element elem = (Element) ((IElementCreationMessage) message)
        .getCreatedElement();
    if (ElementTypes.isRelationModifier(elem)) {
      if (message.shallBeRecorded()) {

        insertNewCreatedElement(elem);
        addImplicitCreatedRelativeElements();
        updateAllRelativeElements();
      }
    }
  }

  private void updateAfterCreateElementModifierMessage(Message message) {
    Element elem = (Element) ((IElementCreationMessage) message)
        .getCreatedElement();
    if (ElementTypes.isElementModifier(elem)) {
      if (message.shallBeRecorded()) {
        insertNewCreatedElement(elem);
        addImplicitCreatedRelativeElements();
        updateAllRelativeElements();
      }
    }
  }

  /**
   * The relation itself is not inserted. Only its two anchor points enter the sectors, and the
   * relation's dependents are handled as relative elements.
   */
  private void updateAfterCreateBasicRelationMessage(Message message) {
    Element elem = (Element) ((IElementCreationMessage) message)
        .getCreatedElement();
    if (ElementTypes.isRelation(elem)) {
      if (message.shallBeRecorded()) {
        insertNewCreatedElement(((Relation) elem).getAnchorPoint1());
        insertNewCreatedElement(((Relation) elem).getAnchorPoint2());
        addImplicitCreatedRelativeElements();
        updateAllRelativeElements();
      }
    }
  }

  /**
   * Reinserts the moved anchor point, first removing its old sector entries and cleaning up empty
   * sectors.
   */
  private void updateAfterMoveAnchorPointToPositionMessage(Message message) {
    Element elem = ((MoveAnchorPointToPositionMessage) message)
        .getMovedAnchorPoint();
    if (ElementTypes.isAnchorPoint(elem)) {
      if (message.shallBeRecorded()) {
        if (isInAnySecList(elem)) {
          removeElementFromSectorLists(elem);
          InsertTools.cleanUpEmptySectors(this);
        }
        insertNewCreatedElement(elem);
        addImplicitCreatedRelativeElements();
        updateAllRelativeElements();
      }
    }
  }

  /**
   * Scans the whole model for visible elements of these types that are in no sector list yet. Each
   * one found causes a full expand, an insert, relative updates and a shrink, so the insert is
   * done on expanded geometry.
   */
  private void updateAfterAnyUnhideMessage(Message message) {

    ArrayList<Element> modelelemsvec;
    modelelemsvec = new ArrayList<Element>(getModel().getAllElements());

    Iterator<Element> modelelems = modelelemsvec.iterator();
    while (modelelems.hasNext()) {
      Element el = modelelems.next();
      if (ElementTypes.isBasicElement(el)
          || ElementTypes.isAnchorPoint(el)
          || ElementTypes.isBasicModifier(el)
          || ElementTypes.isConnector(el)) {
        if (message.shallBeRecorded()) {
          if (!isInAnySecList(el)) {
            if (el.isVisible()) {
              expandAll();
              insertNewCreatedElement(el);
              addImplicitCreatedRelativeElements();
              updateAllRelativeElements();
              shrink();
            }
          }
        }
      }
    }
  }

  /**
   * Handles pasted elements the same way as unhide messages: each visible element not yet in a
   * sector list is inserted while everything is expanded.
   */
  private void updateAfterPasteElementsMessage(Message message) {

    ArrayList<Element> modelelemsvec;
    modelelemsvec = new ArrayList<Element>(getModel().getAllElements());

    Iterator<Element> modelelems = modelelemsvec.iterator();
    while (modelelems.hasNext()) {
      Element el = modelelems.next();
      if (ElementTypes.isBasicElement(el)
          || ElementTypes.isAnchorPoint(el)
          || ElementTypes.isBasicModifier(el)
          || ElementTypes.isConnector(el)) {

        if (message.shallBeRecorded()) {
          if (!isInAnySecList(el)) {
            if (el.isVisible()) {
              expandAll();
              insertNewCreatedElement(el);
              addImplicitCreatedRelativeElements();
              updateAllRelativeElements();
              shrink();
            }
          }
        }
      }
    }
  }

  /**
   * A snapshot can change any element, so both axes are fully expanded and shrunk again.
   */
  private void updateAfterRestoreSnapshotMessage(Message message) {
    expandAllAndShrink();
  }

  /**
   * @return the editMode
   */
  public int getEditMode() {
    return editMode;
  }

  public boolean isInElementEditMode() {
    return isInElementEditMode;
  }

  /**
   * The model's resize update runs first, then anchor points and relation modifiers are realigned
   * to the resulting geometry.
   */
  public void correctAllBacksnapPositions() {

    getModel().updateAfterResize(getModel().getAllElements());
    recorrectVisibleAPPositionsAfterBacksnap();
    recorrectRelationModifiersAfterBacksnap();

  }

  /**
   * Moves each relation modifier to the point on its parent relation that is nearest the middle of
   * its sector span on each axis. If its start sector begins at 100 and its end sector ends at
   * 300, the wished center x is 200. Its parent must be a Relation, as the cast requires.
   */
  public void recorrectRelationModifiersAfterBacksnap() {
    if (shrinkerActive) {

      List<Element> allElems = getModel().getAllElements();
      Vector<Modifier> modis = new Vector<Modifier>();
      for (Element e : allElems) {
        if (ElementTypes.isRelationModifier(e)) {
          modis.add((Modifier) e);
        }
      }

      Iterator<Modifier> it = modis.iterator();

      double startpositionvertical;
      double endpositionvertical;
      double startpositionhorizontal;
      double endpositionhorizontal;
      double wishedCenterX;
      double wishedCenterY;

      while (it.hasNext()) {
        Modifier m = it.next();

        startpositionvertical = verticalSectorList
            .getSector(verticalSectorList.getIndexOfStartSector(m))
            .getStartPos();
        endpositionvertical = verticalSectorList.getSector(
            verticalSectorList.getIndexOfEndSector(m)).getEndPos();
        startpositionhorizontal = horizontalSectorList.getSector(
            horizontalSectorList.getIndexOfStartSector(m)).getStartPos();
        endpositionhorizontal = horizontalSectorList.getSector(
            horizontalSectorList.getIndexOfEndSector(m)).getEndPos();
        wishedCenterX = (startpositionvertical + endpositionvertical) / 2;
        wishedCenterY = (startpositionhorizontal + endpositionhorizontal) / 2;

        Bollard rb = ((Relation) m.getParent()).getGeometricComponent()
            .getPointOnRelationWithShortestDistanceTo(
                new Point2D.Double(wishedCenterX, wishedCenterY));
        // The nearest point is stored as a segment index plus a position along that segment, not
        // as absolute coordinates.
        m.setSegmentIndex(rb.index);
        m.setVektorSumCentre(rb.lambda);

      }
    }
  }

  /**
   * Appends the manually marked elements to the caller's vector, so the caller sees it enlarged.
   * Both axes are then shrunk at the shrink level currently set in the model settings.
   */
  public void shrinkAffectedRegions(Vector<Element> hideAffectedElements) {
    if (shrinkerActive) {

      // add ManualFreeToShrinkElements to hideAffectedElements to have them
      // also shrunk
      List<Element> manualShrinkableElements = this.getManualFreeToShrink();
      for (Element manFreeElem : manualShrinkableElements) {
        if (!hideAffectedElements.contains(manFreeElem)) {
          hideAffectedElements.add(manFreeElem);
        }
      }

      verticalSectorList.shrinkAffectedSectors(hideAffectedElements,
          getModelContext()
              .getModelSettings().getShrinkLevel());
      horizontalSectorList.shrinkAffectedSectors(hideAffectedElements,
          getModelContext()
              .getModelSettings().getShrinkLevel());
      if (keepCenter) {
        setShrinkViewCenter();
      }
    }
  }

  /**
   * Supplies the center that findCenterSectors uses when the model has no main view.
   */
  public void setSurrogateViewCenter(Point2D.Double surogate) {
    surogateViewCenter = surogate;

  }

}
