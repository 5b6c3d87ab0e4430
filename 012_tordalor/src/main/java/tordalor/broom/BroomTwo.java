/*
 * Pushes diagram elements and divider segments aside by fixed amounts. It works in two ways.
 * moveOverlappingElements shifts every element that sits beside or below a rectangle, or above or
 * to its left, by a grid-aligned step. It sends unrecorded position messages and collects the
 * moved elements in movedElements, so that makeFinalBroomMessage can later send a single recorded
 * message. broomElements and broomDividers take a broom line and a direction instead: they recurse
 * from the nearest element in the aisle outward, moving or resizing elements. Callers must prepare
 * the static state first, by calling createNewList and reinitRequiredElementsList and clearing
 * allMovedElements as needed.
 */
package tordalor.broom;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.commons.message.IMessage;
import seeme.controller.message.ResizeBasicElementWithoutCheck;
import seeme.controller.message.SetPositionMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;

public class BroomTwo {
  private static final Logger LOGGER = Logger.getLogger(BroomTwo.class);

  /**
   * Direction codes used by every broom-line method: UP=0, RIGHT=1, DOWN=2, LEFT=3; any other
   * value matches no switch case, so those methods return empty results, -1 distances or an
   * unchanged line.
   */
  public static final int UP    = 0;
  public static final int RIGHT = 1;
  public static final int DOWN  = 2;
  public static final int LEFT  = 3;

  /**
   * Minimum push distance when no grid is active, and the lower bound that calcGridStep rounds up
   * to when one is.
   */
  public static final int STANDARDSTEP = 5;


  /**
   * Everything here is static, so the class is never instantiated.
   */
  private BroomTwo() {
  }

  /**
   * Converts the element's bounds to a rectangle and delegates, so the element's own box is the
   * area to clear.
   */
  public static void moveOverlappingElements(Element elem, Controller controller, List<Element> broomElements, int step, List<Element> parentElements, List<Element> childElements)  {
    moveOverlappingElements(new Rectangle2D.Double(elem.getX(), elem.getY(), elem.getWidth(), elem.getHeight()), controller, broomElements, step, parentElements, childElements);
  }

    /**
     * Runs four passes in a fixed order (right, left, down, up). Each pass scans all model
     * elements, collects those on that side that overlap the rectangle's span, and moves the whole
     * group by one offset if any member is closer than step. step is a parameter that each pass
     * reassigns, so a grid correction made in an earlier pass carries into every later pass.
     */
    public static void moveOverlappingElements(Rectangle2D sel, Controller ctrl, List<Element> broomElements, int step, List<Element> parentElements, List<Element> childElements) {
      HashSet<Element> rightList = new HashSet<Element>();
      HashSet<Element> rightListNoChilds = new HashSet<Element>();
      boolean moveThemRight = true;
      // The flag ends up true only if at least one collected element has its left edge within step
      // of the rectangle's right edge.
      moveThemRight = false;
      for (Element el : ctrl.getModel().getAllElements()) {
        // Only elements whose left edge is strictly right of the rectangle's left edge count for
        // the rightward pass.
        if (el.getX() > sel.getX()) {
          // Because && binds tighter than ||, the last clause stands alone. rightListNoChilds is
          // still empty here, so membership in it is decided only by the four conditions before
          // it.
          if ((isValidMoveElement(el)) && (liegenNebeneinander(sel,el)) && !(broomElements.contains(el)) && !(parentElements.contains(el)) && !(childElements.contains(el)) || (rightListNoChilds.contains(el))) {
          	rightList.add(el);
            // Example: the rectangle spans x 100..150 and step is 5, so an element at x 153
            // triggers the move (150 > 148), while one at x 156 does not (150 > 151 is false).
            if ((sel.getX()+ sel.getWidth()) > el.getX()-step) {
          	  moveThemRight = true;
            }
          }
        }
      }
      // Once triggered, every collected element moves, not only the close ones, so the gaps inside
      // the group are kept.
      if (moveThemRight) {
        // Drops members that appear in another member's child list, so only the outermost elements
        // get an explicit offset.
        rightListNoChilds = removeChilds(rightList);
        // Code 0 in getElementsEdge gives the smallest left edge of the group, i.e. the edge
        // nearest the rectangle.
        int edge = getElementsEdge(0, rightListNoChilds);
        // Shifts the group so that its leading edge ends at griddifyValue(edge) + step. For
        // example, if edge is 103, step is 5 and griddifyValue(103) returns 100, then step becomes
        // 2 and the edge lands at 105.
        step = step + ctrl.getGridController().griddifyValue(edge) - edge;
        moveElements(ctrl, rightListNoChilds, step, 0);
      }
      // Mirror of the rightward pass for elements whose right edge lies left of the rectangle's
      // right edge.
      HashSet<Element> leftList = new HashSet<Element>();
      HashSet<Element> leftListNoChilds = new HashSet<Element>();
      boolean moveThemLeft = true;
      moveThemLeft = false;
      for (Element el : ctrl.getModel().getAllElements()) {
        if (getX2(el) < (sel.getX() + sel.getWidth())) {
          if ((isValidMoveElement(el)) && (liegenNebeneinander(sel,el)) && !(broomElements.contains(el)) && !(parentElements.contains(el)) && !(childElements.contains(el)) || (leftListNoChilds.contains(el))) {
            leftList.add(el);
            // Triggers when a right edge reaches past the rectangle's left edge minus step, i.e.
            // the element is within step of the rectangle or overlaps it.
            if ((sel.getX()-step) < getX2(el)) {
              moveThemLeft = true;
            }
          }
        }
      }
      if (moveThemLeft) {
        leftListNoChilds = removeChilds(leftList);
        // Code 2 gives the largest right edge in the group. The group is then moved left by the
        // adjusted step, so that edge ends at griddifyValue(edge) - step.
        int edge = getElementsEdge(2, leftListNoChilds);
        step = step + edge - ctrl.getGridController().griddifyValue(edge);
        moveElements(ctrl, leftListNoChilds, -step, 0);
      }
      // Downward pass: the same scheme as the rightward pass, but it uses tops and the
      // horizontal-span overlap test.
      HashSet<Element> downList = new HashSet<Element>();
      HashSet<Element> downListNoChilds = new HashSet<Element>();
      boolean moveThemDown = true;
      moveThemDown = false;
      for (Element el : ctrl.getModel().getAllElements()) {
        // Strictly below the rectangle's top; elements whose top equals it are not pushed down.
        if (el.getY() > sel.getY()) {
          if ((isValidMoveElement(el)) && (liegenUebereinander(sel,el)) && !(broomElements.contains(el)) && !(parentElements.contains(el)) && !(childElements.contains(el)) || (downListNoChilds.contains(el))) {
          	downList.add(el);
            if ((sel.getY()+ sel.getHeight()) > el.getY()-step) {
          	  moveThemDown = true;
            }
          }
        }
      }
      if (moveThemDown) {
        downListNoChilds = removeChilds(downList);
        // Code 3 gives the smallest top of the group. The group moves down so that top ends at
        // griddifyValue(edge) + step.
        int edge = getElementsEdge(3, downListNoChilds);
        step = step + ctrl.getGridController().griddifyValue(edge) - edge;
        moveElements(ctrl, downListNoChilds, 0, step);
      }
      // Upward pass for elements whose bottom lies above the rectangle's bottom.
      HashSet<Element> upList = new HashSet<Element>();
      HashSet<Element> upListNoChilds = new HashSet<Element>();
      boolean moveThemUp = true;
      moveThemUp = false;
      for (Element el : ctrl.getModel().getAllElements()) {
        if (getY2(el) < (sel.getY() + sel.getHeight())) {
          if ((isValidMoveElement(el)) && (liegenUebereinander(sel,el)) && !(broomElements.contains(el)) && !(parentElements.contains(el)) && !(childElements.contains(el)) || (upListNoChilds.contains(el))) {
          	upList.add(el);
            if ((sel.getY()-step) < getY2(el)) {
          	  moveThemUp = true;
            }
          }
        }
      }
      if (moveThemUp) {
        upListNoChilds = removeChilds(upList);
        // Code 1 gives the largest bottom of the group. The group moves up so that bottom ends at
        // griddifyValue(edge) - step.
        int edge = getElementsEdge(1, upListNoChilds);
        step = step + edge - ctrl.getGridController().griddifyValue(edge);
        moveElements(ctrl, upListNoChilds, 0, -step);
      }
    }

    /**
     * Uses its own codes, which are not the direction constants: 0 gives the minimum left x, 1 the
     * maximum bottom, 2 the maximum right x, and anything else the minimum top. Values are
     * truncated to int. An empty set yields Integer.MAX_VALUE for codes 0 and 3 and 0 for codes 1
     * and 2.
     */
    private static int getElementsEdge(int direction, HashSet<Element> elements) {
      int edge;
      if (direction == 0) {
        edge = Integer.MAX_VALUE;
    	for (Element el : elements) {
          edge = Math.min((int)(el).getX(), edge);
        }
      }
      else if (direction == 1) {
        edge = 0;
    	for (Element el : elements) {
          edge = Math.max((int)((el).getY() + (el).getHeight()), edge);
        }
      }
      else if (direction == 2) {
        edge = 0;
    	for (Element el : elements) {
          edge = Math.max((int)((el).getX() + (el).getWidth()), edge);
        }
      }
      else {
        edge = Integer.MAX_VALUE;
    	for (Element el : elements) {
    		edge = Math.min((int)(el).getY(), edge);
        }
      }
      return edge;
    }

    /**
     * Copies the set first, then removes every element listed in any member's getAllChilds. A
     * member survives only if no other member claims it as a child, and the input set is left
     * untouched.
     */
    private static HashSet<Element> removeChilds(HashSet<Element> completeList) {
      HashSet<Element> listWithoutChilds = new HashSet<Element>();
      for (Element moveEl : completeList) {
          listWithoutChilds.add(moveEl);
      }
      // The removal runs over the complete input rather than the shrinking copy, so a child is
      // dropped even when its own parent was dropped as a grandchild.
      for (Element moveEl : completeList) {
        for (Element child : moveEl.getAllChilds()) {
          listWithoutChilds.remove(child);
        }
      }
      return listWithoutChilds;
    }


    /**
     * True when the rectangle's vertical extent and the element's closed interval [top, getY2]
     * overlap. The three clauses cover the rectangle's top falling inside, its bottom falling
     * inside, and the rectangle enclosing the element. Example: a rectangle at y 50..80 and an
     * element at 75..120 match on the second clause.
     */
    private static boolean liegenNebeneinander(Rectangle2D sel, Element c2) {
      return (((sel.getY() >= getY1(c2)) && (sel.getY() <= getY2(c2)))
      || ((((sel.getY()+ sel.getHeight())) >= getY1(c2)) && ((sel.getY()+ sel.getHeight()) <= getY2(c2)))
      || ((sel.getY() <= getY1(c2)) && (sel.getY() + sel.getHeight() >= getY2(c2))));
    }

    /**
     * Horizontal counterpart of liegenNebeneinander. It tests whether the rectangle's x extent
     * overlaps the element's [left, getX2] interval, so elements stacked above or below the
     * rectangle qualify.
     */
    private static boolean liegenUebereinander(Rectangle2D sel, Element c2) {
      return (((sel.getX() >= getX1(c2)) && (sel.getX() <= getX2(c2)))
              || (((sel.getX()+ sel.getWidth()) >= getX1(c2)) && ((sel.getX()+ sel.getWidth()) <= getX2(c2)))
              || ((sel.getX() <= getX1(c2)) && (sel.getX() + sel.getWidth() >= getX2(c2))));
    }

    /**
     * Builds three parallel lists (element, new x, new y) so the whole group moves in one
     * SetPositionsMessage. Each element is also added to movedElements, which throws a
     * NullPointerException unless createNewList ran first.
     */
    private static void moveElements(Controller controller, HashSet<Element> elems, double x, double y)  {
      List<Element> eList = new Vector<Element>();
      List<Number> xList = new Vector<Number>();
      List<Number> yList = new Vector<Number>();

      for (Element el : elems) {
        eList.add(el);
        movedElements.add(el);
  	    xList.add(el.getX() + x);
  	    yList.add(el.getY() + y);
      }

      IMessage message = new SetPositionsMessage(eList, xList, yList, false);
      // The intermediate move is sent with recording turned off. makeFinalBroomMessage later
      // records the end positions of everything collected here.
      message.setShallBeRecorded(false);
      controller.getModel().getMessageController().process(message);
    }

    /**
     * Set of every element offset by moveElements since the last createNewList. It is null until
     * that call.
     */
    private static HashSet<Element> movedElements;
    /**
     * Must be called before moveOverlappingElements, and again to start a fresh collection, since
     * moveElements adds to this set.
     */
    public static void createNewList() {
      movedElements = new HashSet<Element>();
    }
    public static HashSet<Element> getBroomedElements() {
      return movedElements;
    }

    /**
     * Re-sends each moved element's current coordinates as one message with recording on. The net
     * effect of all the unrecorded steps is thus captured once. It needs createNewList to have
     * run, or the loop fails on null.
     */
    public static void makeFinalBroomMessage(Controller controller) {
      List<Element> eList = new Vector<Element>();
      List<Number> xList = new Vector<Number>();
      List<Number> yList = new Vector<Number>();
      for (Element el : movedElements) {
        eList.add(el);
    	xList.add(el.getX());
    	yList.add(el.getY());
      }

      IMessage message = new SetPositionsMessage(eList, xList, yList, false);
      message.setShallBeRecorded(true);
      controller.getModel().getMessageController().process(message);
    }

  /**
   * Rejects text containers, segment lines, the mousehole kinds and specifiers, so
   * moveOverlappingElements never picks them as candidates.
   */
  private static boolean isValidMoveElement(Element el) {
    boolean valid = true;
    if (ElementTypes.isTextContainer(el) ||
      ElementTypes.isSegmentLine(el) ||
      ElementTypes.isOuterMousehole(el) ||
      ElementTypes.isInnerMousehole(el) ||
      ElementTypes.isInnerMouseholeOfAnchorPoint(el) ||
      ElementTypes.isInnerMouseholeOfSpecificator(el) ||
      ElementTypes.isSpecifier(el)) {
      valid = false;
    }
    return valid;
  }

  /**
   * With a grid active, returns the smallest multiple of the grid size that is at least
   * STANDARDSTEP. Sizes below 1 are treated as 1. For example, grid 2 gives 2, 4, then 6; grid 7
   * gives 7; grid 0 counts up from 1 to 5. Without a grid it returns STANDARDSTEP.
   */
  public static int calcGridStep(Controller controller) {
    int finalGridStep;
    if (controller.getGridController().isGridActive()) {
      int grid = controller.getGridController().getGrid();
      int workgridstep = grid;
      // Clamping both values keeps the loop below from adding zero or a negative amount forever.
      if (grid < 1) {
        grid = 1;
      }
      if (workgridstep < 1) {
        workgridstep = 1;
      }
      while (workgridstep < BroomTwo.STANDARDSTEP) {
        workgridstep = workgridstep + grid;
      }
      finalGridStep = workgridstep;
    } else {
      finalGridStep = BroomTwo.STANDARDSTEP;
    }
    return finalGridStep;
  }



  private static double getX1(Element e){
    return e.getX();
  }

  private static double getY1(Element e){
    return e.getY();
  }

  /**
   * Widths of 1 or less count as zero, so a hairline element is treated as a line at its x. For
   * example, x 10 with width 1 gives 10, and with width 2 gives 12.
   */
  private static double getX2(Element e){
    double width = e.getWidth();
    if (width <= 1) {
      width = 0;
    }
    return e.getX() + width;
  }

  /**
   * Same rule vertically: heights of 1 or less collapse the bottom onto the top.
   */
  private static double getY2(Element e){
    double height = e.getHeight();
    if (height <= 1) {
      height = 0;
    }
    return e.getY() + height;
  }


  /**
   * Keeps elements that have any part at or beyond positionValue in the given direction. UP needs
   * top <= position, RIGHT needs right edge >= position, DOWN needs bottom >= position, and LEFT
   * needs left edge <= position. An unknown direction returns an empty list.
   */
  public static ArrayList<Element> getElementsWithEdgesInDirection(List<Element> elementsToCheck, double positionValue, int direction){
    ArrayList<Element> elementsInWithEdgeInDirection = new ArrayList<Element>();
    switch(direction){
      case UP:{
        for (Element el : elementsToCheck) {
          if (getY1(el) <= positionValue) {
            elementsInWithEdgeInDirection.add(el);
          }
        }
        break;
      }
      case RIGHT:{
        for (Element el : elementsToCheck) {
          if (getX2(el) >= positionValue) {
            elementsInWithEdgeInDirection.add(el);
          }
        }

        break;
      }
      case DOWN:{
        for (Element el : elementsToCheck) {
          if (getY2(el) >= positionValue) {
            elementsInWithEdgeInDirection.add(el);
          }
        }
        break;
      }
      case LEFT:{
        for (Element el : elementsToCheck) {
          if (getX1(el) <= positionValue) {
            elementsInWithEdgeInDirection.add(el);
          }
        }
        break;
      }
    }

    return elementsInWithEdgeInDirection;
  }

  /**
   * Divider counterpart of getElementsWithEdgesInDirection. It tests only one named endpoint per
   * direction: Y1 for UP, X2 for RIGHT, Y2 for DOWN and X1 for LEFT.
   */
  public static ArrayList<DividerSegment> getDividersWithEdgesInDirection(List<DividerSegment> dividersToCheck, double positionValue, int direction){
    ArrayList<DividerSegment> dividersInWithEdgeInDirection = new ArrayList<DividerSegment>();
    switch(direction){
      case UP: {
        for (DividerSegment di : dividersToCheck) {
          if (di.getY1() <= positionValue) {
            dividersInWithEdgeInDirection.add(di);
          }
        }
        break;
      }
      case RIGHT:{
        for (DividerSegment di : dividersToCheck) {
          if (di.getX2() >= positionValue) {
            dividersInWithEdgeInDirection.add(di);
          }
        }
        break;
      }
      case DOWN: {
        for (DividerSegment di : dividersToCheck) {
          if (di.getY2() >= positionValue) {
            dividersInWithEdgeInDirection.add(di);
          }
        }
        break;
      }
      case LEFT:{
        for (DividerSegment di : dividersToCheck) {
          if (di.getX1() <= positionValue) {
            dividersInWithEdgeInDirection.add(di);
          }
        }
        break;
      }
    }

    return dividersInWithEdgeInDirection;
  }

  /**
   * Keeps elements on the broom side of the line whose span overlaps the line's extent. For UP and
   * DOWN, the line's Y1 is its position and X1..X2 its span; for RIGHT and LEFT, its X is the
   * position and Y1..Y2 the span. The span test !(a < start) || !(b < start) means "not both edges
   * before the start", and likewise for the end.
   */
  public static ArrayList<Element> getAllElementsInBroomAisle(Line2D broomline, int broomdirection, List<Element> elementsToCheck){
    ArrayList<Element> elementsInBroomIsle = new ArrayList<Element>();
    switch(broomdirection){
      case UP:
      {
        for (Element el : elementsToCheck) {
          // Example for UP: a line at y 100 spanning x 0..50. An element at x 40..90, y 20..60
          // passes, since its top is above 100, its right edge is not left of 0 and its left edge
          // is not past 50.
          if (((getY1(el) <= broomline.getY1()) || (getY2(el) <= broomline.getY1()))
            && (!(getX1(el) < broomline.getX1()) || !(getX2(el) < broomline.getX1())) && (!(getX1(el) > broomline.getX2())
              || !(getX2(el) > broomline.getX2()))) {
            elementsInBroomIsle.add(el);
          }
        }
        break;
      }
      case RIGHT:
      {
        for (Element el : elementsToCheck) {
          if (((getX1(el) >= broomline.getX2()) || (getX2(el) >= broomline.getX2()))
            && (!(getY1(el) < broomline.getY1()) || !(getY2(el) < broomline.getY1())) && (!(getY1(el) > broomline.getY2())
              || !(getY2(el) > broomline.getY2()))) {
            elementsInBroomIsle.add(el);
          }
        }
        break;
      }
      case DOWN:
      {
        for (Element el : elementsToCheck) {
          // The downward side test compares the element's bottom with the line's Y2; on a
          // horizontal line that equals Y1.
          if (((getY1(el) >= broomline.getY1()) || (getY2(el) >= broomline.getY2()))
            && (!(getX1(el) < broomline.getX1()) || !(getX2(el) < broomline.getX1())) && (!(getX1(el) > broomline.getX2())
              || !(getX2(el) > broomline.getX2()))) {
            elementsInBroomIsle.add(el);
          }
        }
        break;
      }
      case LEFT:
      {
        for (Element el : elementsToCheck) {
          if (((getX1(el) <= broomline.getX1()) || (getX2(el) <= broomline.getX1()))
            && (!(getY1(el) < broomline.getY1()) || !(getY2(el) < broomline.getY1())) && (!(getY1(el) > broomline.getY2())
              || !(getY2(el) > broomline.getY2()))) {
            elementsInBroomIsle.add(el);
          }
        }
        break;
      }
    }
    return elementsInBroomIsle;
  }

  /**
   * Divider version of the aisle test. A segment qualifies if one endpoint is at or on the broom
   * side of the line, at least one endpoint is at or past the span start, and at least one is at
   * or before the span end.
   */
  public static ArrayList<DividerSegment> getAllDividersSegmentsInBroomAisle(Line2D broomline, int broomdirection, List<DividerSegment> DividersToCheck){
    ArrayList<DividerSegment> dividersInBroomIsle = new ArrayList<DividerSegment>();

    switch(broomdirection){
      case UP:
      {
        for(DividerSegment div : DividersToCheck){
          if(((div.getY1() <= broomline.getY1())|| (div.getY2() <= broomline.getY1()))
            && (div.getX1() >= broomline.getX1() || div.getX2() >= broomline.getX1())
            && (div.getX1() <= broomline.getX2() || div.getX2() <= broomline.getX2())
            ){
            dividersInBroomIsle.add(div);
          }

        }

        break;
      }
      case RIGHT:
      {
        for(DividerSegment div : DividersToCheck){
          if(((div.getX1() >= broomline.getX2())|| (div.getX2() >= broomline.getX2()))
          && (div.getY1() >= broomline.getY1() || div.getY2() >= broomline.getY1())
          && (div.getY1() <= broomline.getY2() || div.getY2() <= broomline.getY2())){
          dividersInBroomIsle.add(div);
          }
        }

        break;
      }
      case DOWN:
      {
        for(DividerSegment div : DividersToCheck){
          if(((div.getY1() >= broomline.getY2())|| (div.getY2() >= broomline.getY2()))
          && (div.getX1() >= broomline.getX1() || div.getX2() >= broomline.getX1())
          && (div.getX1() <= broomline.getX2() || div.getX2() <= broomline.getX2())){
          dividersInBroomIsle.add(div);
          }
        }

        break;
      }
      case LEFT:
      {
        for(DividerSegment div : DividersToCheck){
          if(((div.getX1() <= broomline.getX1())|| (div.getX2() <= broomline.getX1()))
          && (div.getY1() >= broomline.getY1() || div.getY2() >= broomline.getY1())
          && (div.getY1() <= broomline.getY2() || div.getY2() <= broomline.getY2()))
          {
            dividersInBroomIsle.add(div);
          }
        }

        break;
      }
    }
    return dividersInBroomIsle;
  }

  /**
   * Selects elements that straddle the broom line, with one edge on each side, and that also
   * overlap the line's span. For UP the condition is top <= line < bottom; RIGHT uses left < line
   * <= right. The strict and inclusive ends differ per direction.
   */
  public static ArrayList<Element> getElementsWithOneEdgeInBroomAisle(Line2D broomline, int broomdirection, List<Element> elementsToCheck){
    ArrayList<Element> elementsWithOneEdgeInBroomIsle = new ArrayList<Element>();
    switch(broomdirection){
      case UP:
        {
          for(Element el : elementsToCheck){
            if (getY1(el) <= broomline.getY1()
              && (getY2(el) > broomline.getY1())
              && (!(getX1(el) < broomline.getX1()) || !(getX2(el) < broomline.getX1()))
              && (!(getX1(el) > broomline.getX2()) || !(getX2(el) > broomline.getX2()))
              ){
            elementsWithOneEdgeInBroomIsle.add(el);
            }
          }
          break;
        }
      case RIGHT:
        {
          for(Element el : elementsToCheck){
            if ((getX1(el) < broomline.getX1()
              && getX2(el) >= broomline.getX1())
              && (!(getY1(el) < broomline.getY1()) || !(getY2(el) < broomline.getY1()))
              && (!(getY1(el) > broomline.getY2()) || !(getY2(el) > broomline.getY2()))
              ){

              elementsWithOneEdgeInBroomIsle.add(el);
            }
          }
          break;
        }
      case DOWN:
        {
          for(Element el : elementsToCheck){
            if ((getY1(el) < broomline.getY1())
            && (getY2(el) >= broomline.getY1())
            && (!(getX1(el) < broomline.getX1()) || !(getX2(el) < broomline.getX1()))
              && (!(getX1(el) > broomline.getX2()) || !(getX2(el) > broomline.getX2()))
            ){
            elementsWithOneEdgeInBroomIsle.add(el);
            }
          }
          break;
        }
      case LEFT:
        {
          for(Element el : elementsToCheck){
            if ((getX1(el) <= broomline.getX1())
            && getX2(el) > broomline.getX1()
            && (!(getY1(el) < broomline.getY1()) || !(getY2(el) < broomline.getY1()))
            && (!(getY1(el) > broomline.getY2()) || !(getY2(el) > broomline.getY2()))
            ){
            elementsWithOneEdgeInBroomIsle.add(el);
            }
          }
          break;
        }
    }
    return elementsWithOneEdgeInBroomIsle;
  }

  /**
   * Selects segments that cross the line, whichever endpoint comes first, and that overlap its
   * span. UP needs a strict crossing on both ends, while the other directions let one endpoint lie
   * exactly on the line.
   */
  public static ArrayList<DividerSegment> getDividersSegmentWithEdgeInBroomAisle(Line2D broomline, int broomdirection, List<DividerSegment> dividersToCheck){
    ArrayList<DividerSegment> dividersSegmentWithOneEdgeInBroomIsle = new ArrayList<DividerSegment>();

    switch(broomdirection){
      case UP:{
        for (DividerSegment ds : dividersToCheck){
          if(((ds.getY1() < broomline.getY1() && ds.getY2() > broomline.getY1()) || (ds.getY2() < broomline.getY1() && ds.getY1() > broomline.getY1()))
            && (!(ds.getX1() < broomline.getX1()) || !(ds.getX2() < broomline.getX1()))
            && (!(ds.getX1() > broomline.getX2()) || !(ds.getX2() > broomline.getX2()))
            ){
            dividersSegmentWithOneEdgeInBroomIsle.add(ds);
          }
        }
        break;
      }
      case RIGHT:{
        for (DividerSegment ds : dividersToCheck){
          if(((ds.getX1() < broomline.getX1() && ds.getX2() >= broomline.getX1()) || (ds.getX2() < broomline.getX1() && ds.getX1() >= broomline.getX1()))
            && (!(ds.getY1() < broomline.getY1()) || !(ds.getY2() < broomline.getY1()))
            && (!(ds.getY1() > broomline.getY2()) || !(ds.getY2() > broomline.getY2()))
            ){
            dividersSegmentWithOneEdgeInBroomIsle.add(ds);
          }

        }
        break;
      }
      case DOWN:{
        for (DividerSegment ds : dividersToCheck){
          if(((ds.getY1() < broomline.getY1() && ds.getY2() >= broomline.getY1()) || (ds.getY2() < broomline.getY1() && ds.getY1() >= broomline.getY1()))
            && (!(ds.getX1() < broomline.getX1()) || !(ds.getX2() < broomline.getX1()))
            && (!(ds.getX1() > broomline.getX2()) || !(ds.getX2() > broomline.getX2()))
            ){
            dividersSegmentWithOneEdgeInBroomIsle.add(ds);
          }
        }
        break;
      }
      case LEFT:{
        for (DividerSegment ds : dividersToCheck){
          if(((ds.getX1() <= broomline.getX1() && ds.getX2() > broomline.getX1()) || (ds.getX2() <= broomline.getX1() && ds.getX1() > broomline.getX1()))
            && (!(ds.getY1() < broomline.getY1()) || !(ds.getY2() < broomline.getY1()))
            && (!(ds.getY1() > broomline.getY2()) || !(ds.getY2() > broomline.getY2()))
            )
            {
              dividersSegmentWithOneEdgeInBroomIsle.add(ds);
            }
        }
        break;
      }
    }

    return dividersSegmentWithOneEdgeInBroomIsle;
  }

  /**
   * Output lists filled by getDivSegResizeInBroom and cleared at the start of every call. Resize1
   * holds crossing segments whose first endpoint leads in the broom direction, the endpoint
   * broomDividers shifts for its outer list. Resize2 holds those whose second endpoint leads, the
   * one shifted for its inner list.
   */
  public static ArrayList<DividerSegment> dividerSegmentResize1 = new ArrayList<DividerSegment>();
  public static ArrayList<DividerSegment> dividerSegmentResize2 = new ArrayList<DividerSegment>();
  /**
   * Segments lying on the broom side without crossing the line, which suit the list broomDividers
   * shifts at both ends.
   */
  public static ArrayList<DividerSegment> dividerSegmentOutsideMove = new ArrayList<DividerSegment>();

  /**
   * Sorts every segment of the parent dividers of the given segments, not only the given ones.
   * Segments perpendicular to the line that touch or cross it go into the two resize lists, split
   * by which endpoint leads. Any other segment with an endpoint on the broom side goes into the
   * outside-move list.
   */
  public static void getDivSegResizeInBroom(Line2D broomline, int broomdirection, List<DividerSegment> dividersToCheck) {

    dividerSegmentResize1.clear();
    dividerSegmentResize2.clear();
    dividerSegmentOutsideMove.clear();

    // Collects each parent divider once, so its segment list is walked a single time.
    ArrayList<Divider> parentDividersResize = new ArrayList<Divider>();

    for (DividerSegment divi : dividersToCheck) {
      if (parentDividersResize.contains(divi.getDivider()) == false) {
        parentDividersResize.add(divi.getDivider());
      }
    }

    switch (broomdirection) {
      case UP: {
        for (Divider divi : parentDividersResize) {
          List<DividerSegment> divseg = divi.getDividerSegments();

          for (DividerSegment d : divseg) {

            // The UP case needs a vertical segment (equal x) that has neither both endpoints above
            // the line nor both below, so it touches or crosses the line.
            if ((d.getX1() == d.getX2())
                && (dividerSegmentResize1.contains(d) == false)
                && (dividerSegmentResize2.contains(d) == false)
                && (dividerSegmentOutsideMove.contains(d) == false)
                && ((!(d.getY1() < broomline.getY1()) || !(d.getY2() < broomline.getY1())))
                && ((!(d.getY1() > broomline.getY1()) || !(d.getY2() > broomline.getY1())))) {
              // Y1 <= Y2 means Y1 is the upper end, the one leading upward. A zero-length segment
              // also lands here.
              if (d.getY1() <= d.getY2()) {
                dividerSegmentResize1.add(d);
              } else {
                if (d.getY2() < d.getY1()) {
                  dividerSegmentResize2.add(d);
                }
              }

            } else if (((d.getY1() <= broomline.getY1()) || (d.getY2() <= broomline.getY1()))
                && (dividerSegmentOutsideMove.contains(d) == false)
                && (dividerSegmentResize1.contains(d) == false)
                && (dividerSegmentResize2.contains(d) == false)) {

              // Reached by any segment that is horizontal or does not cross the line but has an
              // endpoint at or above it. The contains checks keep each segment in at most one
              // list.
              dividerSegmentOutsideMove.add(d);
            }
          }
        }
        break;
      }
      case RIGHT: {
        for (Divider divi : parentDividersResize) {
          List<DividerSegment> divseg = divi.getDividerSegments();

          for (DividerSegment d : divseg) {
            // The RIGHT case needs a horizontal segment (equal y) that touches or crosses the
            // line's x. X1 >= X2 puts it in Resize1 because X1 is then the right end.
            if ((d.getY1() == d.getY2())
                && (dividerSegmentOutsideMove.contains(d) == false)
                && (dividerSegmentResize1.contains(d) == false)
                && (dividerSegmentResize2.contains(d) == false)
                && ((!(d.getX1() < broomline.getX1()) || !(d.getX2() < broomline.getX1())))
                && ((!(d.getX1() > broomline.getX1()) || !(d.getX2() > broomline.getX1())))) {

              if (d.getX1() >= d.getX2()) {
                dividerSegmentResize1.add(d);
              } else {
                if (d.getX2() > d.getX1()) {
                  dividerSegmentResize2.add(d);
                }
              }

            } else if (((d.getX1() >= broomline.getX1()) || (d.getX2() >= broomline.getX1()))
                && (dividerSegmentOutsideMove.contains(d) == false)
                && (dividerSegmentResize1.contains(d) == false)
                && (dividerSegmentResize2.contains(d) == false)) {

              dividerSegmentOutsideMove.add(d);
            }
          }
        }
        break;
      }
      case DOWN: {
        for (Divider divi : parentDividersResize) {
          List<DividerSegment> divseg = divi.getDividerSegments();

          for (DividerSegment d : divseg) {
            // The DOWN case mirrors UP. Resize1 takes segments whose Y1 is the lower end (Y2 <=
            // Y1).
            if ((d.getX1() == d.getX2())
                && (dividerSegmentResize1.contains(d) == false)
                && (dividerSegmentResize2.contains(d) == false)
                && (dividerSegmentOutsideMove.contains(d) == false)
                && ((!(d.getY1() > broomline.getY1()) || !(d.getY2() > broomline.getY1())))
                && ((!(d.getY1() < broomline.getY1()) || !(d.getY2() < broomline.getY1())))) {
              if (d.getY2() <= d.getY1()) {
                dividerSegmentResize1.add(d);
              } else {
                if (d.getY1() < d.getY2()) {
                  dividerSegmentResize2.add(d);
                }
              }

            } else if (((d.getY1() >= broomline.getY1()) || (d.getY2() >= broomline.getY1()))
                && (dividerSegmentOutsideMove.contains(d) == false)
                && (dividerSegmentResize1.contains(d) == false)
                && (dividerSegmentResize2.contains(d) == false)) {

              dividerSegmentOutsideMove.add(d);
            }
          }
        }
        break;
      }
      case LEFT: {
        for (Divider divi : parentDividersResize) {
          List<DividerSegment> divseg = divi.getDividerSegments();
          for (DividerSegment d : divseg) {
            // The LEFT case mirrors RIGHT. Resize1 takes segments whose X1 is the left end (X1 <=
            // X2).
            if ((d.getY1() == d.getY2())
                && (dividerSegmentOutsideMove.contains(d) == false)
                && (dividerSegmentResize1.contains(d) == false)
                && (dividerSegmentResize2.contains(d) == false)
                && ((!(d.getX1() > broomline.getX1()) || !(d.getX2() > broomline.getX1())))
                && ((!(d.getX1() < broomline.getX1()) || !(d.getX2() < broomline.getX1())))) {
              if (d.getX1() <= d.getX2()) {
                dividerSegmentResize1.add(d);
              } else {
                if (d.getX2() < d.getX1()) {
                  dividerSegmentResize2.add(d);
                }
              }

            } else if (((d.getX1() <= broomline.getX1()) || (d.getX2() <= broomline.getX1()))
                && (dividerSegmentOutsideMove.contains(d) == false)
                && (dividerSegmentResize1.contains(d) == false)
                && (dividerSegmentResize2.contains(d) == false)) {

              dividerSegmentOutsideMove.add(d);
            }
          }
        }
        break;
      }
    }
  }

  /**
   * Linear scan for the element with the smallest calcDistanceToBroomline, skipping any in
   * elementsToIgnore. Ties keep the earlier element. It returns null when the list is empty or
   * every entry is ignored.
   */
  public static Element getNearestElementToBroomLine(Line2D broomline, int broomdirection, List<Element> elementsToCheck, List<Element> elementsToIgnore){

    Element acutallyNearestElement = null;

    for (Element el : elementsToCheck) {
      if (!elementsToIgnore.contains(el)) {
        if (acutallyNearestElement == null) {
          acutallyNearestElement = el;
        } else {
          // The distance of the current best is recomputed each round rather than cached; this
          // costs time but does not change the result.
          if (calcDistanceToBroomline(broomline, broomdirection, acutallyNearestElement) >
              calcDistanceToBroomline(broomline, broomdirection, el)) {
            acutallyNearestElement = el;
          }
        }
      }
    }

    return acutallyNearestElement;
  }

  /**
   * Same scan for divider segments, using the segment overload of calcDistanceToBroomline.
   */
  public static DividerSegment getNearestDividerToBroomLine(Line2D broomline, int broomdirection, List<DividerSegment> dividersToCheck,List<DividerSegment> dividersToIgnore){

    DividerSegment acutallyNearestDivider = null;

    for (DividerSegment div: dividersToCheck){
      if(!dividersToIgnore.contains(div)){
        if (acutallyNearestDivider == null) {
          acutallyNearestDivider = div;
        } else {
          if (calcDistanceToBroomline(broomline, broomdirection, acutallyNearestDivider) >
              calcDistanceToBroomline(broomline, broomdirection, div)) {
            acutallyNearestDivider = div;
          }
        }
      }
    }

    return acutallyNearestDivider;
  }

  /**
   * Returns the gap to an element wholly ahead of the line, or, for an element straddling the
   * line, how far it reaches beyond. An element wholly behind is logged and returns -1. Example
   * for UP with the line at y 100: an element at 40..60 gives 40, and one at 90..120 gives 10.
   */
  public static double calcDistanceToBroomline(Line2D broomline, int broomdirection, Element el){
    double distance = -1;

    switch(broomdirection){
      case UP:
        // For UP, an element whose bottom is below the line is either entirely below (behind the
        // broom) or crosses the line.
        if(getY2(el) > broomline.getY1()){
          if(getY1(el) > broomline.getY1()){
            LOGGER.info("CalcDistanceToBroomline: Element:"+ el + " liegt hinter der BroomLinie, Richtung: UP");
          }
          else{
            distance = broomline.getY1() - getY1(el);
          }
        }
        else{
          distance = broomline.getY1() - getY2(el);
        }
        break;
      case RIGHT:
        // For RIGHT: left edge before the line and right edge also before means behind; otherwise
        // a straddling element yields right edge minus line.
        if(getX1(el) < broomline.getX1()){
          if(getX2(el) < broomline.getX1()) {
            LOGGER.info("CalcDistanceToBroomline: Element:"+ el + " liegt hinter der BroomLinie, Richtung: RIGHT");
          }
          else{
            distance = getX2(el) - broomline.getX1();
          }

        }
        else
        {
          distance = getX1(el) - broomline.getX1();
        }
        break;
      case DOWN:
        if(getY1(el) < broomline.getY1()){
          if(getY2(el) < broomline.getY1())
          {
            LOGGER.info("CalcDistanceToBroomline: Element:"+ el + " liegt hinter der BroomLinie, Richtung: DOWN");
          }
          else{
            distance = getY2(el) - broomline.getY1();
          }
        }
        else
        {
          distance = getY1(el) - broomline.getY1();
        }
        break;
      case LEFT:
        if(getX2(el) > broomline.getX1()){
          if(getX1(el) > broomline.getX1()) {
            LOGGER.info("CalcDistanceToBroomline: Element:"+ el + " liegt hinter der BroomLinie, Richtung: LEFT");
          }
          else{
            distance = broomline.getX1() - getX1(el);
          }
        }
        else
        {
          distance = broomline.getX1() - getX2(el);
        }
        break;
    }
    return distance;
  }

  /**
   * Same measure for divider segments with raw endpoints. Only UP has a behind case that keeps -1.
   * RIGHT, DOWN and LEFT always compute a difference, whose sign depends on where the endpoints
   * lie.
   */
  public static double calcDistanceToBroomline(Line2D broomline, int broomdirection, DividerSegment ds){
    double distance = -1;

    switch(broomdirection){
      case UP:
        if(ds.getY2() > broomline.getY1()){
          if(ds.getY1() > broomline.getY1()){
            // segment lies behind the broom line, distance stays -1
          }
          else{
            distance = broomline.getY1() - ds.getY1();
          }
        }
        else{
          distance = broomline.getY1() - ds.getY2();
        }
        break;
      case RIGHT:
        // Example for RIGHT with the line at x 50: a segment from 30 to 80 gives 30, and one from
        // 60 to 90 gives 10.
        if(ds.getX1() < broomline.getX1()){
          distance = ds.getX2() - broomline.getX1();
        }
        else
        {
          distance = ds.getX1() - broomline.getX1();
        }
        break;
      case DOWN:
        if(ds.getY1() < broomline.getY1()){
          distance = ds.getY2() - broomline.getY1();
        }
        else
        {
          distance = ds.getY1() - broomline.getY1();
        }
        break;
      case LEFT:
        if(ds.getX2() > broomline.getX1()){
          distance = broomline.getX1() - ds.getX1();
        }
        else
        {
          distance = broomline.getX1() - ds.getX2();
        }
        break;
    }
    return distance;
  }

  /**
   * True when the element straddles the line, with its trailing side still behind it.
   * broomElements resizes such elements instead of moving them. For UP the condition is top <=
   * line < bottom.
   */
  public static boolean elementHasBackendInBroomAisle(Line2D broomline, int broomdirection, Element elementInBroomAisle){
    boolean erg = false;
    switch(broomdirection){
      case UP:
        if(getY1(elementInBroomAisle) <= broomline.getY1()
          && getY2(elementInBroomAisle) > broomline.getY1()){
          erg = true;
        }
        break;
      case RIGHT:
        if(getX2(elementInBroomAisle) >= broomline.getX1()
          && getX1(elementInBroomAisle) < broomline.getX1()){
          erg = true;
        }
        break;
      case DOWN:
        if(getY1(elementInBroomAisle) < broomline.getY1()
          && getY2(elementInBroomAisle) >= broomline.getY1()){
          erg = true;
        }
        break;
      case LEFT:
        if(getX2(elementInBroomAisle) > broomline.getX1()
          && getX1(elementInBroomAisle) <= broomline.getX1()){
          erg = true;
        }
        break;
    }
    return erg;
  }


  /**
   * True when the element lies entirely on the broom side. For UP that means its bottom is at or
   * above the line and its top strictly above.
   */
  public static boolean elementHasFrontendInBroomAisle(Line2D broomline, int broomdirection, Element elementInBroomAisle){
   boolean erg = false;
    switch(broomdirection){
      case UP:
        if(getY2(elementInBroomAisle) <= broomline.getY1()
          && getY1(elementInBroomAisle) < broomline.getY1()){
          erg = true;
        }
        break;
      case RIGHT:
        if(getX1(elementInBroomAisle) >= broomline.getX1()
          && getX2(elementInBroomAisle) > broomline.getX1()){
          erg = true;
        }
        break;
      case DOWN:
        if(getY1(elementInBroomAisle) >= broomline.getY1()
          && getY2(elementInBroomAisle) > broomline.getY1()){
          erg = true;
        }
        break;
      case LEFT:
        if(getX2(elementInBroomAisle) <= broomline.getX1()
          && getX1(elementInBroomAisle) < broomline.getX1()){
          erg = true;
        }
        break;
    }
    return erg;
  }

  /**
   * Combines the straddling test and the wholly-ahead test for a segment. Java's && binds tighter
   * than ||, so the second pair needs no extra parentheses.
   */
  public static boolean dividerSegmentHasEndInBroomAisle(Line2D broomline, int broomdirection, DividerSegment dividerSegmentInBroomAisle){
    boolean erg = false;
    switch(broomdirection){
      case UP:
        if((dividerSegmentInBroomAisle.getY1() <= broomline.getY1()
          && dividerSegmentInBroomAisle.getY2() > broomline.getY1())
          || dividerSegmentInBroomAisle.getY2() <= broomline.getY1()
          && dividerSegmentInBroomAisle.getY1() < broomline.getY1()){
          erg = true;
        }
        break;
      case RIGHT:
        if((dividerSegmentInBroomAisle.getX2() >= broomline.getX1()
          && dividerSegmentInBroomAisle.getX1() < broomline.getX1())
          || dividerSegmentInBroomAisle.getX1() >= broomline.getX1()
          && dividerSegmentInBroomAisle.getX2() > broomline.getX1()){
          erg = true;
        }
        break;
      case DOWN:
        if((dividerSegmentInBroomAisle.getY1() < broomline.getY1()
          && dividerSegmentInBroomAisle.getY2() >= broomline.getY1())
          || dividerSegmentInBroomAisle.getY1() >= broomline.getY1()
          && dividerSegmentInBroomAisle.getY2() > broomline.getY1()){
          erg = true;
        }
        break;
      case LEFT:
        if((dividerSegmentInBroomAisle.getX2() > broomline.getX1()
          && dividerSegmentInBroomAisle.getX1() <= broomline.getX1())
          || dividerSegmentInBroomAisle.getX2() <= broomline.getX1()
          && dividerSegmentInBroomAisle.getX1() < broomline.getX1()){
          erg = true;
        }
        break;
    }
    return erg;
  }

  /**
   * Elements already shifted by broomElements. A text container added here before recursion is
   * thereby kept from a position move later. The list is only ever added to in this class.
   */
  public static List<Element> allMovedElements = new ArrayList<Element>();

  /**
   * Recursive broom. Each level picks the single nearest unhandled element in the aisle and
   * advances and widens the line to it with calcBroomline. It recurses on the narrowed candidate
   * list, then offsets that element. The deepest elements are therefore handled first.
   * treatedElements holds the chain of elements on the current recursion path and is restored on
   * return.
   */
  public static void broomElements(Controller controler, Line2D broomline, int broomdirection, double broomamount, List<Element> modelElements, List<Element> treatedElements){

    if (broomdirection == UP) {
      // Candidates are broomable elements with an edge at or beyond the line. The narrowed list is
      // what deeper levels search, so each level's candidate set is a subset of the one above.
      ArrayList<Element> allElementsInDirection = filterNotBroomable(getElementsWithEdgesInDirection(modelElements, broomline.getY1(), broomdirection));

      ArrayList<Element> elementsInBroomAisle = getAllElementsInBroomAisle(broomline,broomdirection,allElementsInDirection);

      Element nearestElement = getNearestElementToBroomLine(broomline, broomdirection, elementsInBroomAisle, treatedElements);

      boolean treatedByParent = false;
      if(nearestElement != null){
        if(!treatedElements.contains(nearestElement)) {
          Element parentElem = nearestElement.getParent();

          // A child whose parent is on the current recursion path is not offset on its own, though
          // the recursion still continues through it.
          if(treatedElements.contains(parentElem)){
            treatedByParent = true;
          }
          else if(ElementTypes.isAnchorPoint(nearestElement)) {
            // In the UP and LEFT branches only, an anchor point that is not specified and whose
            // parent is not a canvas connector is also left alone.
            if(!((AnchorPoint) nearestElement).isSpecified()){
              if (!ElementTypes.isCanvasConnector(parentElem)) {
                treatedByParent = true;
              }
            }
          }
          else if(ElementTypes.isTextContainer((nearestElement))) {
            TextContainer tc = (TextContainer) nearestElement;
            // Such text containers are marked as moved up front, so the move branch below skips
            // them. They can still be resized if they straddle the line.
            if((!ElementTypes.isCanvasConnector(nearestElement.getParent()))
                    && !(ElementTypes.isComment(nearestElement))
                    && !ElementTypes.isFreeText(nearestElement))
            {
              allMovedElements.add(nearestElement);
            }
          }

          treatedElements.add(nearestElement);

          // The line is widened to the element's span and moved to its near edge if the element is
          // wholly ahead, or to its far edge if it straddles. The next level therefore searches
          // beyond it.
          Line2D.Double newBroomline = calcBroomline(nearestElement, broomline, broomdirection);

          broomElements(controler, newBroomline, broomdirection, broomamount, allElementsInDirection, treatedElements);
          // Removing the element again keeps treatedElements equal to the ancestor path, which the
          // parent check at each level depends on.
          treatedElements.remove(nearestElement);

          if(!treatedByParent) {
            // Elements crossing the original line are stretched by the broom amount rather than
            // moved. For UP the negative amount goes into the vertical argument.
            if (elementHasBackendInBroomAisle(broomline, broomdirection, nearestElement)) {
              IMessage rem = new ResizeBasicElementWithoutCheck(nearestElement, 0d, -broomamount, 2);
              rem.setShallBeRecorded(false);
              controler.getModel().getMessageController().process(rem);
              // requiredElements must have been created with reinitRequiredElementsList before
              // storing is switched on, or this line fails on null.
              if ((storeRequiredElements) && (!requiredElements.contains(nearestElement))) {
                requiredElements.add(nearestElement);
              }
            }
            else {
              // The allMovedElements check keeps an element from being shifted twice, whether by
              // another recursion path or by an earlier call while the list still holds it.
              if (!allMovedElements.contains(nearestElement)) {
                IMessage spm = new SetPositionMessage(nearestElement, nearestElement.getX(), nearestElement.getY() - broomamount);
                spm.setShallBeRecorded(false);
                controler.getModel().getMessageController().process(spm);
                if ((storeRequiredElements) && (!requiredElements.contains(nearestElement))) {
                  requiredElements.add(nearestElement);
                }
                allMovedElements.add(nearestElement);
              }
            }
          }
        }
      }
    }
    else if (broomdirection == RIGHT){
      // The RIGHT branch works like UP but has no anchor-point rule, and it uses the line's x as
      // the position. Moves add the broom amount to x.
      ArrayList<Element> allElementsInDirection = filterNotBroomable(getElementsWithEdgesInDirection(modelElements ,broomline.getX1(), broomdirection));

      ArrayList<Element> elementsInBroomAisle = getAllElementsInBroomAisle(broomline,broomdirection,allElementsInDirection);

      Element nearestElement = getNearestElementToBroomLine(broomline, broomdirection, elementsInBroomAisle, treatedElements);

      boolean treatedByParent = false;
      if(nearestElement != null){
        if(!treatedElements.contains(nearestElement)){
          Element parentElem = nearestElement.getParent();
          if(treatedElements.contains(parentElem)){
            treatedByParent = true;
          }
          else {
            if (ElementTypes.isTextContainer((nearestElement))) {
              TextContainer tc = (TextContainer) nearestElement;
              if ((!ElementTypes.isCanvasConnector(nearestElement.getParent()))
                      && !(ElementTypes.isComment(nearestElement))
                      && !ElementTypes.isFreeText(nearestElement)) {
                allMovedElements.add(nearestElement);
              }
            }
          }

          treatedElements.add(nearestElement);

          Line2D.Double newBroomline = calcBroomline(nearestElement, broomline, broomdirection);

          broomElements(controler, newBroomline, broomdirection, broomamount, allElementsInDirection, treatedElements);
          treatedElements.remove(nearestElement);

          if(!treatedByParent){
            if(elementHasBackendInBroomAisle(broomline,broomdirection, nearestElement)){
              // For a rightward resize, the amount goes into the horizontal argument.
              IMessage rem = new ResizeBasicElementWithoutCheck(nearestElement, broomamount, 0d, 4);
              rem.setShallBeRecorded(false);
              controler.getModel().getMessageController().process(rem);
              if((storeRequiredElements)&&(!requiredElements.contains(nearestElement))){
                requiredElements.add(nearestElement);
              }
            }
            else {
              if (!allMovedElements.contains(nearestElement)){
                double pos_x = nearestElement.getX()+broomamount;
                IMessage spm = new SetPositionMessage(nearestElement,pos_x,nearestElement.getY());
                spm.setShallBeRecorded(false);
                controler.getModel().getMessageController().process(spm);
                if((storeRequiredElements)&&(!requiredElements.contains(nearestElement))){
                  requiredElements.add(nearestElement);
                }
                allMovedElements.add(nearestElement);
              }
            }
          }
        }
      }
    }

    else if (broomdirection == DOWN){

      // The DOWN branch works like RIGHT but vertically, and it also has no anchor-point rule.
      // Moves add the amount to y.
      ArrayList<Element> allElementsInDirection = filterNotBroomable(getElementsWithEdgesInDirection(modelElements ,broomline.getY1(), broomdirection));

      ArrayList<Element> elementsInBroomAisle = getAllElementsInBroomAisle(broomline,broomdirection,allElementsInDirection);

      Element nearestElement = getNearestElementToBroomLine(broomline, broomdirection, elementsInBroomAisle, treatedElements);

      boolean treatedByParent = false;
      if(nearestElement != null){
        if(!treatedElements.contains(nearestElement)){
          Element parentElem = nearestElement.getParent();
          if(treatedElements.contains(parentElem)){
            treatedByParent = true;
          }
          else{
            if (ElementTypes.isTextContainer((nearestElement))) {
              TextContainer tc = (TextContainer) nearestElement;
              if ((!ElementTypes.isCanvasConnector(nearestElement.getParent()))
                      && !(ElementTypes.isComment(nearestElement))
                      && !ElementTypes.isFreeText(nearestElement)) {
                allMovedElements.add(nearestElement);
              }
            }
          }

          treatedElements.add(nearestElement);

          Line2D.Double newBroomline = calcBroomline(nearestElement, broomline, broomdirection);

          broomElements(controler, newBroomline, broomdirection, broomamount, allElementsInDirection, treatedElements);

          treatedElements.remove(nearestElement);

          if(!treatedByParent){
            if(elementHasBackendInBroomAisle(broomline,broomdirection, nearestElement))
            {
              IMessage rem = new ResizeBasicElementWithoutCheck(nearestElement, 0d, broomamount, 6);
              rem.setShallBeRecorded(false);
              controler.getModel().getMessageController().process(rem);
              if((storeRequiredElements)&&(!requiredElements.contains(nearestElement))){
                requiredElements.add(nearestElement);
              }
            }
            else{
              if (!allMovedElements.contains(nearestElement)){
                IMessage spm = new SetPositionMessage(nearestElement, nearestElement.getX(), nearestElement.getY()+broomamount);
                spm.setShallBeRecorded(false);
                controler.getModel().getMessageController().process(spm);
                if((storeRequiredElements)&&(!requiredElements.contains(nearestElement))){
                  requiredElements.add(nearestElement);
                }
                allMovedElements.add(nearestElement);
              }
            }
          }
        }
      }
    }

    else if (broomdirection == LEFT)
    {
      // The LEFT branch repeats the UP branch's anchor-point rule. Moves subtract the amount from
      // x, and resizes pass a negative horizontal amount.
      ArrayList<Element> allElementsInDirection = filterNotBroomable(getElementsWithEdgesInDirection(modelElements ,broomline.getX1(), broomdirection));

      ArrayList<Element> elementsInBroomAisle = getAllElementsInBroomAisle(broomline,broomdirection,allElementsInDirection);

      Element nearestElement = getNearestElementToBroomLine(broomline, broomdirection, elementsInBroomAisle, treatedElements);
      boolean treatedByParent = false;
      if(nearestElement != null){
        if(!treatedElements.contains(nearestElement)){
          Element parentElem = nearestElement.getParent();
          if(treatedElements.contains(parentElem)){
            treatedByParent = true;
          }
          else if(ElementTypes.isAnchorPoint(nearestElement)){
            if(!((AnchorPoint) nearestElement).isSpecified()){
              if(!ElementTypes.isCanvasConnector(parentElem)){
                treatedByParent = true;
              }
            }
          }
          else if(ElementTypes.isTextContainer((nearestElement))){
            TextContainer tc = (TextContainer) nearestElement;
            if(!ElementTypes.isCanvasConnector(nearestElement.getParent())
                    && !(ElementTypes.isComment(nearestElement))
                    && !ElementTypes.isFreeText(nearestElement)){
              allMovedElements.add(nearestElement);
            }
          }

          treatedElements.add(nearestElement);

          Line2D.Double newBroomline = calcBroomline(nearestElement, broomline, broomdirection);

          broomElements(controler, newBroomline, broomdirection, broomamount, allElementsInDirection, treatedElements);

          treatedElements.remove(nearestElement);

          if(!treatedByParent){
            if(elementHasBackendInBroomAisle(broomline,broomdirection, nearestElement))
            {
              IMessage rem = new ResizeBasicElementWithoutCheck(nearestElement, -broomamount, 0d, 8);
              rem.setShallBeRecorded(false);
              controler.getModel().getMessageController().process(rem);
              if((storeRequiredElements)&&(!requiredElements.contains(nearestElement))){
                requiredElements.add(nearestElement);
              }
            }
            else{
              if (!allMovedElements.contains(nearestElement)){
                IMessage spm = new SetPositionMessage(nearestElement, nearestElement.getX()-broomamount,nearestElement.getY());
                spm.setShallBeRecorded(false);
                controler.getModel().getMessageController().process(spm);
                if((storeRequiredElements)&&(!requiredElements.contains(nearestElement))){
                  requiredElements.add(nearestElement);
                }
                allMovedElements.add(nearestElement);
              }
            }
          }
        }
      }
    }
  }

  public static double oldBroom=0;
  public static double oldBroom_Grid=0;

  /**
   * Applies a broom step to dividers directly through their positionable and presentation objects,
   * with no message. Dividers that own an outer or inner segment are reshaped one endpoint at a
   * time. All other dividers of modelDividers are moved whole.
   */
  public static void broomDividers(Controller controler, Line2D
      broomline, int broomdirection, double broomamount, List<DividerSegment> modelDividers, ArrayList<DividerSegment>
      dividersSegmentOuter, ArrayList<DividerSegment> dividersSegmentInner, ArrayList<DividerSegment> dividersSegmentMoveinDirection){

    ArrayList<Divider> parentDividersResize = new ArrayList<Divider>();
    ArrayList<Divider> parentDividerMove = new ArrayList<Divider>();

    // Any divider with a segment in either resize list is excluded from the whole-divider move, so
    // it is reshaped rather than translated.
    for (DividerSegment divi : dividersSegmentOuter) {
      if (parentDividersResize.contains(divi.getDivider()) == false) {
        parentDividersResize.add(divi.getDivider());
      }
    }

    for (DividerSegment divi : dividersSegmentInner) {
      if (parentDividersResize.contains(divi.getDivider()) == false) {
        parentDividersResize.add(divi.getDivider());
      }
    }

    // Each remaining parent is listed once, so it is moved only once even if several of its
    // segments are in modelDividers.
    for (DividerSegment divi : modelDividers) {
      if ((parentDividerMove.contains(divi.getDivider()) == false) && (parentDividersResize.contains(divi.getDivider())
          == false)) {
        parentDividerMove.add(divi.getDivider());
      }
    }

    if(broomdirection == UP){
      for(Divider d1 : parentDividerMove){
        if (parentDividersResize.contains(d1) == false) {
          d1.getPositionable().move(0,-broomamount);
        }
      }
      // Outer segments get their first endpoint shifted, inner segments their second, and
      // move-in-direction segments both. Example for UP with amount 10: an outer segment from
      // (5,40) to (5,90) becomes (5,30) to (5,90).
      for (DividerSegment d : dividersSegmentOuter){
        d.getPresentation().setCoords(d.getX1(),d.getY1()-broomamount,d.getX2(),d.getY2());
      }
      for (DividerSegment d : dividersSegmentInner){
        d.getPresentation().setCoords(d.getX1(),d.getY1(),d.getX2(),d.getY2()-broomamount);
      }
      for (DividerSegment d : dividersSegmentMoveinDirection){
        d.getPresentation().setCoords(d.getX1(),d.getY1()-broomamount,d.getX2(),d.getY2()-broomamount);
      }
    }
    else if(broomdirection == RIGHT){
      for(Divider d : parentDividerMove){
        if (parentDividersResize.contains(d) == false) {
          d.getPositionable().move(broomamount,0);
        }
      }
      for (DividerSegment d : dividersSegmentOuter){
        d.getPresentation().setCoords(d.getX1()+broomamount,d.getY1(),d.getX2(),d.getY2());
      }
      for (DividerSegment d : dividersSegmentInner){
        d.getPresentation().setCoords(d.getX1(),d.getY1(),d.getX2()+broomamount,d.getY2());
      }
      for (DividerSegment d : dividersSegmentMoveinDirection){
        d.getPresentation().setCoords(d.getX1()+broomamount,d.getY1(),d.getX2()+broomamount,d.getY2());
      }
    }
    else if(broomdirection == DOWN){
      for(Divider d : parentDividerMove){
        if (parentDividersResize.contains(d) == false) {
          d.getPositionable().move(0,broomamount);
        }
      }
      for (DividerSegment d : dividersSegmentOuter){
        d.getPresentation().setCoords(d.getX1(),d.getY1()+broomamount,d.getX2(),d.getY2());
      }
      for (DividerSegment d : dividersSegmentInner){
        d.getPresentation().setCoords(d.getX1(),d.getY1(),d.getX2(),d.getY2()+broomamount);
      }
      for (DividerSegment d : dividersSegmentMoveinDirection){
        d.getPresentation().setCoords(d.getX1(),d.getY1()+broomamount,d.getX2(),d.getY2()+broomamount);
      }
    }
    else if(broomdirection == LEFT){
      for(Divider d : parentDividerMove){
        if (parentDividersResize.contains(d) == false) {
          d.getPositionable().move(-broomamount,0);
        }
      }
      for (DividerSegment d : dividersSegmentOuter){
        d.getPresentation().setCoords(d.getX1()-broomamount,d.getY1(),d.getX2(),d.getY2());
      }
      for (DividerSegment d : dividersSegmentInner){
        d.getPresentation().setCoords(d.getX1(),d.getY1(),d.getX2()-broomamount,d.getY2());
      }
      for (DividerSegment d : dividersSegmentMoveinDirection){
        d.getPresentation().setCoords(d.getX1()-broomamount,d.getY1(),d.getX2()-broomamount,d.getY2());
      }
    }
  }

  /**
   * Returns a new line and leaves the argument unchanged. The span grows to cover the element: for
   * UP and DOWN, X1 is lowered and X2 raised as needed. The position then moves to the element:
   * its near edge if it lies wholly ahead, or its far edge if it straddles. Example for UP with
   * the line at y 100: an element at 40..60 gives y 60, and one at 90..120 gives y 90.
   */
  public static Line2D.Double calcBroomline(Element element, Line2D broomline, int broomdirection){

    Line2D.Double newbroomline = new Line2D.Double(broomline.getP1(),broomline.getP2());

    switch (broomdirection){
      case UP:
        if(getX1(element) < newbroomline.getX1()){

          newbroomline.setLine(getX1(element),newbroomline.getY1(),newbroomline.getX2(),newbroomline.getY2());
        }
        if(getX2(element) > newbroomline.getX2()){
          newbroomline.setLine(newbroomline.getX1(),newbroomline.getY1(),getX2(element),newbroomline.getY2());
        }
        // Both y values are set together, so the line stays horizontal for UP and DOWN, which the
        // aisle and distance tests rely on.
        if(getY2(element) <= newbroomline.getY1()){
            newbroomline.setLine(newbroomline.getX1(),getY2(element),newbroomline.getX2(),getY2(element));
        }
        else{
            if(getY1(element) <= newbroomline.getY1()){
              newbroomline.setLine(newbroomline.getX1(),getY1(element),newbroomline.getX2(),getY1(element));
           }
        }
      break;

      case RIGHT:
        if(getY1(element) < newbroomline.getY1()){
          newbroomline.setLine(newbroomline.getX1(),getY1(element),newbroomline.getX2(),newbroomline.getY2());
        }
        if(getY2(element) > newbroomline.getY2()){
          newbroomline.setLine(newbroomline.getX1(),newbroomline.getY1(),newbroomline.getX2(),getY2(element));
        }

        // For RIGHT, both x values are set together so the line stays vertical. An element at or
        // past the line sets it to its left edge; a straddling one sets it to its right edge.
        if(getX1(element) >= newbroomline.getX1()){
            newbroomline.setLine(getX1(element),newbroomline.getY1(),getX1(element),newbroomline.getY2());
        }
        else{
            if(getX2(element) >= newbroomline.getX1()){
              newbroomline.setLine(getX2(element),newbroomline.getY1(),getX2(element),newbroomline.getY2());
            }
          }
      break;

      case DOWN:
        if(getX1(element) < newbroomline.getX1()){
          newbroomline.setLine(getX1(element),newbroomline.getY1(),newbroomline.getX2(),newbroomline.getY2());
        }
        if(getX2(element) > newbroomline.getX2()){
          newbroomline.setLine(newbroomline.getX1(),newbroomline.getY1(),getX2(element),newbroomline.getY2());
        }
        if(getY1(element) >= newbroomline.getY1()){
            newbroomline.setLine(newbroomline.getX1(),getY1(element),newbroomline.getX2(),getY1(element));
        }
        else{
            if(getY2(element) >= newbroomline.getY1()){
              newbroomline.setLine(newbroomline.getX1(),getY2(element),newbroomline.getX2(),getY2(element));
          }
        }
      break;

      case LEFT:
        if(getY1(element) < newbroomline.getY1()){
          newbroomline.setLine(newbroomline.getX1(),getY1(element),newbroomline.getX2(),newbroomline.getY2());
        }
        if(getY2(element) > newbroomline.getY2()){
          newbroomline.setLine(newbroomline.getX1(),newbroomline.getY1(),newbroomline.getX2(),getY2(element));
        }
        if(getX2(element) <= newbroomline.getX1()){
            newbroomline.setLine(getX2(element),newbroomline.getY1(),getX2(element),newbroomline.getY2());
        }
        else{
            if(getX1(element) <= newbroomline.getX1()){
                newbroomline.setLine(getX1(element),newbroomline.getY1(),getX1(element),newbroomline.getY2());
            }
        }
      break;
    }
    return newbroomline;
  }

  /**
   * Same widening and advancing as calcBroomline, but it uses the segment's raw endpoints, so
   * getX2's and getY2's hairline rule does not apply.
   */
  public static Line2D.Double calcBroomlineForDivider(DividerSegment ds, Line2D broomline, int broomdirection){

    Line2D.Double newbroomline = new Line2D.Double(broomline.getP1(),broomline.getP2());

    switch (broomdirection){
      case UP:
        if(ds.getX1() < newbroomline.getX1()){

          newbroomline.setLine(ds.getX1(),newbroomline.getY1(),newbroomline.getX2(),newbroomline.getY2());
        }
        if(ds.getX2() > newbroomline.getX2()){
          newbroomline.setLine(newbroomline.getX1(),newbroomline.getY1(),ds.getX2(),newbroomline.getY2());
        }
        if(ds.getY2() <= newbroomline.getY1()){
            newbroomline.setLine(newbroomline.getX1(),ds.getY2(),newbroomline.getX2(),ds.getY2());
        }
        else{
            if(ds.getY1() <= newbroomline.getY1()){
              newbroomline.setLine(newbroomline.getX1(),ds.getY1(),newbroomline.getX2(),ds.getY1());
           }
        }
      break;

      case RIGHT:

        if(ds.getY1() < newbroomline.getY1()){
          newbroomline.setLine(newbroomline.getX1(),ds.getY1(),newbroomline.getX2(),newbroomline.getY2());
        }
        if(ds.getY2() > newbroomline.getY2()){
          newbroomline.setLine(newbroomline.getX1(),newbroomline.getY1(),newbroomline.getX2(),ds.getY2());
        }
        if(ds.getX1() >= newbroomline.getX1()){
            newbroomline.setLine(ds.getX1(),newbroomline.getY1(),ds.getX1(),newbroomline.getY2());
        }
        else{
            if(ds.getX2() >= newbroomline.getX1()){
              newbroomline.setLine(ds.getX2(),newbroomline.getY1(),ds.getX2(),newbroomline.getY2());
            }
          }
      break;

      case DOWN:

        if(ds.getX1() < newbroomline.getX1()){
          newbroomline.setLine(ds.getX1(),newbroomline.getY1(),newbroomline.getX2(),newbroomline.getY2());
        }
        if(ds.getX2() > newbroomline.getX2()){
          newbroomline.setLine(newbroomline.getX1(),newbroomline.getY1(),ds.getX2(),newbroomline.getY2());
        }
        if(ds.getY1() >= newbroomline.getY1()){
            newbroomline.setLine(newbroomline.getX1(),ds.getY1(),newbroomline.getX2(),ds.getY1());
        }
        else{
            if(ds.getY2() >= newbroomline.getY1()){
              newbroomline.setLine(newbroomline.getX1(),ds.getY2(),newbroomline.getX2(),ds.getY2());
          }
        }
      break;

      case LEFT:
        if(ds.getY1() < newbroomline.getY1()){
          newbroomline.setLine(newbroomline.getX1(),ds.getY1(),newbroomline.getX2(),newbroomline.getY2());
        }
        if(ds.getY2() > newbroomline.getY2()){
          newbroomline.setLine(newbroomline.getX1(),newbroomline.getY1(),newbroomline.getX2(),ds.getY2());
        }
        if(ds.getX2() <= newbroomline.getX1()){
            newbroomline.setLine(ds.getX2(),newbroomline.getY1(),ds.getX2(),newbroomline.getY2());
        }
        else{
            if(ds.getX1() <= newbroomline.getX1()){
                newbroomline.setLine(ds.getX1(),newbroomline.getY1(),ds.getX1(),newbroomline.getY2());
            }
        }
      break;
    }
    return newbroomline;
  }

  /**
   * Despite the name, it returns true for elements that may be broomed. It returns false for
   * modifiers, segment lines, mouseholes, specifiers, entities on relations, relations, text
   * containers belonging to a modifier or entity on relation, comments and cardinality containers.
   */
  private static boolean isInvalidBroomElement(Element el){
    boolean valid = true;
    if (ElementTypes.isRelationModifier(el)||
            ElementTypes.isElementModifier(el)||
            ElementTypes.isSegmentLine(el)||
            ElementTypes.isVerticalSegmentLine(el)||
            ElementTypes.isOuterMousehole(el)||
            ElementTypes.isInnerMousehole(el)||
            ElementTypes.isInnerMouseholeOfAnchorPoint(el)||
            ElementTypes.isInnerMouseholeOfSpecificator(el)||
            ElementTypes.isSpecifier(el)||
            ElementTypes.isEntityOnRelation(el)||
            ElementTypes.isRelation(el)||
            (ElementTypes.isTextContainer(el)&&(
                           ElementTypes.isElementModifier(el.getParent())||
                           ElementTypes.isRelationModifier(el.getParent())||
                           ElementTypes.isEntityOnRelation(el.getParent())))||
            ElementTypes.isComment(el)||
            (ElementTypes.isCardinalityContainerOfElement(el))||
            (ElementTypes.isCardinalityContainerOfRelation(el))
        )
    {
      valid = false;
    }
    return valid;
  }

  /**
   * Keeps the elements for which isInvalidBroomElement returns true, i.e. it drops the
   * non-broomable kinds listed there.
   */
  public static ArrayList<Element> filterNotBroomable(ArrayList<Element> elems){
    ArrayList<Element> filtered = new ArrayList<Element>();

    for(Element el : elems){
      if(isInvalidBroomElement(el))
        filtered.add(el);
    }
    return filtered;
  }


  /**
   * Runs the same recursion as broomElements without changing anything. It returns the elements
   * that a broom from this line would offset, deepest first.
   */
  public static ArrayList<Element> getBroomableElementsInDirection(Line2D broomline, int broomdirection, List<Element> modelElements){

    List<Element> treatedElements = new ArrayList<Element>();
    ArrayList<Element> broomableElements = new ArrayList<Element>();
    broomableElements = getBroomableElementsInDirection(broomline,broomdirection,modelElements,treatedElements, broomableElements);

    return broomableElements;
  }

  /**
   * Dry-run counterpart for divider segments.
   */
  public static ArrayList<DividerSegment> getBroomableDividersInDirection(Line2D broomline, int broomdirection, List<DividerSegment> modelDividers){

    List<DividerSegment> treatedDividers = new ArrayList<DividerSegment>();
    ArrayList<DividerSegment> broomableDividers = new ArrayList<DividerSegment>();
    broomableDividers = getBroomableDividersInDirection(broomline,broomdirection,modelDividers,treatedDividers, broomableDividers);

    return broomableDividers;
  }

  /**
   * Mirrors broomElements' search, but its only skip rule is the parent-on-path check. The
   * anchor-point and text-container rules are not applied. An unknown direction leaves the
   * position at 0.
   */
  public static ArrayList<Element> getBroomableElementsInDirection(Line2D broomline,int
      broomdirection,List<Element> modelElements, List<Element> treatedElements, ArrayList<Element> broomableElements){

    double broompos = 0;
    if ((broomdirection == UP)|| (broomdirection == DOWN)) {
      broompos = broomline.getY1();
    }
    else if ((broomdirection == RIGHT)||(broomdirection == LEFT)) {
      broompos = broomline.getX1();
    }
    ArrayList<Element> allElementsInDirection = filterNotBroomable(getElementsWithEdgesInDirection(modelElements ,broompos, broomdirection));

    ArrayList<Element> elementsInBroomAisle = getAllElementsInBroomAisle(broomline,broomdirection,allElementsInDirection);

    Element nearestElement = getNearestElementToBroomLine(broomline, broomdirection, elementsInBroomAisle,
        treatedElements);

    boolean treatedByParent = false;

    // The nearest element is never in treatedElements, since getNearestElementToBroomLine already
    // ignores those, so only the null check decides here.
    if(nearestElement != null && !treatedElements.contains(nearestElement)){

      Element parentElem = nearestElement.getParent();
      if(treatedElements.contains(parentElem)){
        treatedByParent = true;
      }

      treatedElements.add(nearestElement);
      Line2D.Double newBroomline = calcBroomline(nearestElement, broomline, broomdirection);

      // Elements are added after the recursive call returns, so the farthest element comes first
      // and the nearest last. Each level adds at most one element.
      broomableElements = getBroomableElementsInDirection(newBroomline,broomdirection, allElementsInDirection,
          treatedElements,broomableElements);

      treatedElements.remove(nearestElement);
      if(!treatedByParent){
        broomableElements.add(nearestElement);
      }
    }

    return broomableElements;
  }

  /**
   * Divider dry run. There is no broomability filter and no parent check, so every nearest segment
   * along the chain is added, farthest first.
   */
  public static ArrayList<DividerSegment> getBroomableDividersInDirection(Line2D broomline,int
      broomdirection,List<DividerSegment> modelDividers, List<DividerSegment> treatedDividers, ArrayList<DividerSegment> broomableDividers){

    double broompos = 0;
    if ((broomdirection == UP)|| (broomdirection == DOWN)) {
      broompos = broomline.getY1();
    }
    else if ((broomdirection == RIGHT)||(broomdirection == LEFT)) {
      broompos = broomline.getX1();
    }
    ArrayList<DividerSegment> allDividersInDirection = getDividersWithEdgesInDirection(modelDividers ,broompos,
        broomdirection);

    ArrayList<DividerSegment> dividersInBroomAisle = getAllDividersSegmentsInBroomAisle(broomline,broomdirection,
        allDividersInDirection);

    DividerSegment nearestDivider = getNearestDividerToBroomLine(broomline, broomdirection, dividersInBroomAisle,
        treatedDividers);

    if(nearestDivider != null && !treatedDividers.contains(nearestDivider)){

      treatedDividers.add(nearestDivider);

      Line2D.Double newBroomline = calcBroomlineForDivider(nearestDivider, broomline, broomdirection);

      broomableDividers = getBroomableDividersInDirection(newBroomline,broomdirection, allDividersInDirection,
          treatedDividers,broomableDividers);

      treatedDividers.remove(nearestDivider);
      broomableDividers.add(nearestDivider);
    }

    return broomableDividers;
  }

  /**
   * Elements that broomElements resized or moved while storing was on, each listed once. The list
   * is null until reinitRequiredElementsList is called.
   */
  private static ArrayList<Element> requiredElements;
  /**
   * Off by default. broomElements only appends to requiredElements while this is true.
   */
  private static boolean storeRequiredElements = false;

    public static void storeRequiredElements(boolean store){
        storeRequiredElements = store;
    }

    public static ArrayList<Element> getRequiredElements(){
        return requiredElements;
    }

    /**
     * Replaces the list with an empty one. It is needed before the first stored broom and to start
     * a fresh record.
     */
    public static void reinitRequiredElementsList(){
        requiredElements = new ArrayList<Element>();
    }

}
