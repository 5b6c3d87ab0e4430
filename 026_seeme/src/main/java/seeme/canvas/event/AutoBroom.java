package seeme.canvas.event;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import seeme.commons.message.IMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

/**
 * Sweeps elements out of the way of an element or area being spanned: elements beside or below it
 * that it comes closer to than a step are pushed away by that step, to the right, left, bottom and
 * top. The pushes are not recorded one by one; {@link #makeFinalBroomMessage(Model)} records the
 * end positions of all elements pushed since {@link #createNewList()}. One broom at a time.
 */
public final class AutoBroom {

    /** The smallest push, in document units. */
    public static final int STANDARDSTEP = 5;

    /**
     * The sweep runs through the directions in the order of these values, from RIGHT to UP, so
     * they must stay 0 to 3 and in this order.
     */
    private static final int RIGHT = 0;
    private static final int LEFT = 1;
    private static final int DOWN = 2;
    private static final int UP = 3;

    /** The elements pushed since the last createNewList. */
    private static HashSet<Element> movedElements = new HashSet<Element>();

    private AutoBroom() {
    }

    /**
     * Starts a new broom: forgets the elements pushed so far.
     */
    public static void createNewList() {
        // A new set rather than clear(), so a set handed out by getBroomedElements before keeps
        // its contents.
        movedElements = new HashSet<Element>();
    }

    /**
     * @return the elements pushed since the last createNewList
     */
    public static Set<Element> getBroomedElements() {
        // This is the live set, not a copy: later pushes show up in it until the next
        // createNewList.
        return movedElements;
    }

    /**
     * @return the push: the smallest multiple of the grid that is at least STANDARDSTEP if the grid
     *         is on, else STANDARDSTEP
     */
    public static int calcGridStep(GridController aGridController) {
        if (!aGridController.isGridActive()) {
            return STANDARDSTEP;
        }
        // At least 1, so a grid of zero or less cannot loop forever. With grid 2 the step is 6,
        // with grid 5 it is 5, and with grid 10 it is 10.
        int grid = Math.max(1, aGridController.getGrid());
        int step = grid;
        while (step < STANDARDSTEP) {
            step += grid;
        }
        return step;
    }

    /**
     * @return the elements the element lies in (not the canvas), nearest first; they are not
     *         swept away from it
     */
    public static List<Element> getAllValidParentsRecursive(Element aElement) {
        List<Element> parents = new ArrayList<Element>();
        // The walk stops at the canvas. Parents of a type that is never pushed are left out of the
        // list, but the walk goes on past them.
        for (Element p = aElement.getParent(); p != null && !p.isCanvasConnector(); p = p.getParent()) {
            if (isValidMoveElement(p)) {
                parents.add(p);
            }
        }
        return parents;
    }

    /**
     * Sweeps the elements out of the element's bounds; the element itself stays.
     *
     * @see #moveOverlappingElements(Model, Rectangle2D, GridController, List, int, List, List)
     */
    public static void moveOverlappingElements(Model aModel, Element aElement, GridController aGridController,
            List<Element> aExceptions, int aStep, List<Element> aParents, List<Element> aChilds) {
        // Works on a copy, so the caller's list is not changed.
        List<Element> exceptions = new ArrayList<Element>(aExceptions);
        exceptions.add(aElement);
        moveOverlappingElements(aModel, aElement.getBounds(), aGridController, exceptions, aStep, aParents, aChilds);
    }

    /**
     * Pushes the elements beside or below the area that it comes closer to than the step away by
     * the step (plus what puts the nearest of them onto the grid): first to the right, then left,
     * down and up. Elements lying in a pushed element move with it.
     *
     * @param aExceptions, aParents, aChilds elements never pushed
     */
    public static void moveOverlappingElements(Model aModel, Rectangle2D aArea, GridController aGridController,
            List<Element> aExceptions, int aStep, List<Element> aParents, List<Element> aChilds) {
        // The exclusions hold for all four directions.
        Set<Element> excluded = new HashSet<Element>(aExceptions);
        excluded.addAll(aParents);
        excluded.addAll(aChilds);
        for (int direction = RIGHT; direction <= UP; direction++) {
            sweep(aModel, aArea, aGridController, excluded, aStep, direction);
        }
    }

    private static void sweep(Model aModel, Rectangle2D sel, GridController aGridController, Set<Element> aExcluded,
            int aStep, int aDirection) {
        List<Element> group = new ArrayList<Element>();
        boolean push = false;
        for (Element el : aModel.getAllVisibleElements()) {
            if (!isValidMoveElement(el) || aExcluded.contains(el)) {
                continue;
            }
            double x1 = el.getX();
            double y1 = el.getY();
            // A width or height of 1 or less counts as 0, so such an element is taken as a point
            // or a line for the row and column tests.
            double x2 = x1 + (el.getWidth() <= 1 ? 0 : el.getWidth());
            double y2 = y1 + (el.getHeight() <= 1 ? 0 : el.getHeight());
            // The extents need only touch to share a row or a column.
            boolean sameRow = sel.getMinY() <= y2 && sel.getMaxY() >= y1;
            boolean sameColumn = sel.getMinX() <= x2 && sel.getMaxX() >= x1;
            boolean beyond;
            boolean near;
            switch (aDirection) {
                case RIGHT:
                    // Near means the element's left edge lies less than a step past the area's
                    // right edge, or overlaps it. With maxX 100 and step 5, x1 104 is near and x1
                    // 105 is not.
                    beyond = sameRow && x1 > sel.getMinX();
                    near = sel.getMaxX() > x1 - aStep;
                    break;
                case LEFT:
                    beyond = sameRow && x2 < sel.getMaxX();
                    near = sel.getMinX() - aStep < x2;
                    break;
                case DOWN:
                    beyond = sameColumn && y1 > sel.getMinY();
                    near = sel.getMaxY() > y1 - aStep;
                    break;
                default:
                    beyond = sameColumn && y2 < sel.getMaxY();
                    near = sel.getMinY() - aStep < y2;
                    break;
            }
            // The whole group beyond the area moves as soon as one element in it is near, so the
            // spacing between its elements stays.
            if (beyond) {
                group.add(el);
                push |= near;
            }
        }
        if (!push) {
            return;
        }
        // Elements lying in another element of the group are dropped, so they are not moved on
        // their own as well.
        List<Element> top = new ArrayList<Element>(group);
        for (Element el : group) {
            top.removeAll(el.getAllChilds());
        }
        // The group is never empty here, because a push needs at least one element beyond the
        // area.
        int edge = edge(top, aDirection);
        // To the right or down, the edge lands at griddifyValue(edge) plus the step; to the left
        // or up, it lands at that value minus the step. With step 10, edge 23 and a griddified
        // value of 20, a push to the right moves by 7 and the edge ends at 30.
        int gridGap = aGridController.griddifyValue(edge) - edge;
        switch (aDirection) {
            case RIGHT:
                moveElements(aModel, top, aStep + gridGap, 0);
                break;
            case LEFT:
                moveElements(aModel, top, -(aStep - gridGap), 0);
                break;
            case DOWN:
                moveElements(aModel, top, 0, aStep + gridGap);
                break;
            default:
                moveElements(aModel, top, 0, -(aStep - gridGap));
                break;
        }
    }

    /**
     * @return the edge of the group facing the area: the leftmost left edge for a push to the
     *         right, the rightmost right edge for one to the left, and so on
     */
    private static int edge(List<Element> aGroup, int aDirection) {
        // The start value is replaced by the first element, since the group is not empty.
        int edge = aDirection == RIGHT || aDirection == DOWN ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        for (Element el : aGroup) {
            switch (aDirection) {
                case RIGHT:
                    // The cast cuts off the fraction.
                    edge = Math.min(edge, (int) el.getX());
                    break;
                case LEFT:
                    edge = Math.max(edge, (int) (el.getX() + el.getWidth()));
                    break;
                case DOWN:
                    edge = Math.min(edge, (int) el.getY());
                    break;
                default:
                    edge = Math.max(edge, (int) (el.getY() + el.getHeight()));
                    break;
            }
        }
        return edge;
    }

    /**
     * Moves the elements by (dx, dy) in one message that is not recorded.
     */
    private static void moveElements(Model aModel, List<Element> aElements, double dx, double dy) {
        List<Number> xs = new Vector<Number>();
        List<Number> ys = new Vector<Number>();
        for (Element el : aElements) {
            // This is a set, so an element pushed in several directions is recorded once.
            movedElements.add(el);
            xs.add(el.getX() + dx);
            ys.add(el.getY() + dy);
        }
        IMessage message = new SetPositionsMessage(aElements, xs, ys, false);
        // Not recorded; makeFinalBroomMessage records the end positions as one message.
        message.setShallBeRecorded(false);
        aModel.getMessageController().process(message);
    }

    /**
     * Records the current positions of all elements pushed since the last createNewList as one
     * message.
     */
    public static void makeFinalBroomMessage(Model aModel) {
        // The copy fixes one order, so xs and ys match the elements index by index. The positions
        // are read after all pushes.
        List<Element> elements = new Vector<Element>(movedElements);
        List<Number> xs = new Vector<Number>();
        List<Number> ys = new Vector<Number>();
        for (Element el : elements) {
            xs.add(el.getX());
            ys.add(el.getY());
        }
        IMessage message = new SetPositionsMessage(elements, xs, ys, false);
        message.setShallBeRecorded(true);
        aModel.getMessageController().process(message);
    }

    /**
     * Labels, segment lines, mouseholes, specifiers, relations and their anchors follow other
     * elements and are never pushed themselves; neither is the canvas.
     */
    private static boolean isValidMoveElement(Element el) {
        return !(el.isCanvasConnector() || ElementTypes.isTextContainer(el)
                || ElementTypes.isCardinalityContainerOfElement(el) || ElementTypes.isCardinalityContainerOfRelation(el)
                || ElementTypes.isSegmentLine(el) || ElementTypes.isVerticalSegmentLine(el)
                || ElementTypes.isMousehole(el) || ElementTypes.isNavigationMousehole(el)
                || ElementTypes.isSpecifier(el) || ElementTypes.isRelation(el) || ElementTypes.isAnchorPoint(el));
    }
}
