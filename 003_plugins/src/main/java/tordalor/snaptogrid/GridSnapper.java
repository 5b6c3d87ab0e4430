/*
 * Moves model elements and divider segments onto the grid computed by the host's GridController.
 * Element moves and resizes go through each element's model message controller as
 * SetPositionsMessage and ResizeBasicElementsMessage, while divider segments are written directly.
 * Elements are handled by type: basic elements, modifiers and entities on relations are moved and
 * resized, waypoints and comments are moved by position, connectors by their center, and segment
 * lines only when their distance is at least one. Anchor points are placed in a second pass.
 */
package tordalor.snaptogrid;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import seeme.canvas.event.GridController;
import seeme.commons.message.IMessage;
import seeme.commons.model.message.IMessageController;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Segment;
import seeme.system.SeeMeContextFactory;

public class GridSnapper {

    /**
     * Each element is sent to its own model's message controller in a one-element list per
     * message; an empty list changes nothing.
     */
    public static void snapElements(List<Element> elements) {
        GridController gridController = SeeMeContextFactory.getContext().getController().getGridController();

        for (Element element : elements) {
            IMessageController mc = element.getModel().getMessageController();

            if (!ElementTypes.isBasicElement(element) && !ElementTypes.isModifier(element)
                    && !ElementTypes.isEntityOnRelation(element)) {
                if (!ElementTypes.isWayPoint(element) && !ElementTypes.isComment(element)) {
                    if (ElementTypes.isConnector(element)) {
                        // connectors are snapped by their center, not their corner
                        Point2D.Double oldPoint = element.getPosition();
                        // Example: an element at (100, 100) with width 20 and height 10 has center
                        // (110, 105); if the grid controller returns (120, 100), the new corner is
                        // (110, 95).
                        oldPoint.x += element.getWidth() / 2;
                        oldPoint.y += element.getHeight() / 2;

                        Point2D.Double newPoint = gridController.griddifyPoint(oldPoint);

                        List<Element> el = new ArrayList<>();
                        el.add(element);

                        List<Number> x = new ArrayList<>();
                        x.add(newPoint.x - element.getWidth() / 2);

                        List<Number> y = new ArrayList<>();
                        y.add(newPoint.y - element.getHeight() / 2);

                        SetPositionsMessage spm = new SetPositionsMessage(el, x, y, false);
                        mc.process(spm);
                    } else if (ElementTypes.isSegmentLine(element) && (int) ((Segment) element).getDistance() > 0) {
                        Point2D.Double newPoint = gridController.griddifyPoint(element.getPosition());

                        List<Element> el = new ArrayList<>();
                        el.add(element);

                        List<Number> x = new ArrayList<>();
                        x.add(newPoint.x);

                        List<Number> y = new ArrayList<>();
                        y.add(newPoint.y);

                        SetPositionsMessage spm = new SetPositionsMessage(el, x, y, false);
                        mc.process(spm);
                    }
                } else {
                    // Waypoints and comments are aligned by their position rather than their
                    // center, with no size change.
                    Point2D.Double newPoint = gridController.griddifyPoint(element.getPosition());

                    List<Element> el = new ArrayList<>();
                    el.add(element);

                    List<Number> x = new ArrayList<>();
                    x.add(newPoint.x);

                    List<Number> y = new ArrayList<>();
                    y.add(newPoint.y);

                    SetPositionsMessage spm = new SetPositionsMessage(el, x, y, false);
                    mc.process(spm);
                }
            } else {
                Point2D.Double newPoint = gridController.griddifyPoint(element.getPosition());

                List<Element> el = new ArrayList<>();
                el.add(element);

                List<Number> x = new ArrayList<>();
                x.add(newPoint.x);

                List<Number> y = new ArrayList<>();
                y.add(newPoint.y);

                SetPositionsMessage spm = new SetPositionsMessage(el, x, y, false);
                mc.process(spm);

                List<Number> width = new ArrayList<>();
                // The resize message takes a change, not a target size: a width of 37 that
                // griddifyValue turns into 40 gives a change of 3. The size is truncated to int
                // before it is rounded to the grid.
                width.add(gridController.griddifyValue((int) element.getWidth()) - element.getWidth());

                List<Number> height = new ArrayList<>();
                height.add(gridController.griddifyValue((int) element.getHeight()) - element.getHeight());

                ResizeBasicElementsMessage rbem = new ResizeBasicElementsMessage(el, width, height,
                        5, false);
                mc.process(rbem);
            }
        }
        // Runs as a separate pass after all other elements have moved, so each anchor point is
        // placed against its parent as it stands after snapping, when that parent is in the list.
        for (Element element : elements) {
            IMessageController mc = element.getModel().getMessageController();
            if (ElementTypes.isAnchorPoint(element)) {
                Point2D.Double newPoint = gridController.griddifyAnchorPoint(element.getPosition(),
                        element.getParent());

                IMessage message = element.getModel().getMessageFactory()
                        .createMoveAnchorPointToPositionMessage(element, newPoint.x, newPoint.y);
                mc.process(message);
            }
        }
    }

    /**
     * The start and end points of each segment are griddified separately and set on the segment in
     * place, without the message controller.
     */
    public static void snapDividers(List<Divider> dividers) {
        GridController gridController = SeeMeContextFactory.getContext().getGridController();

        for (Divider div : dividers) {
            for (DividerSegment seg : div.getDividerSegments()) {
                Point2D.Double point1 = seg.getStartPos();
                Point2D.Double point2 = seg.getEndPos();
                Point2D.Double newPoint1 = gridController.griddifyPoint(point1);
                Point2D.Double newPoint2 = gridController.griddifyPoint(point2);
                seg.setStartPoint(newPoint1.x, newPoint1.y);
                seg.setEndPoint(newPoint2.x, newPoint2.y);
            }
        }
    }
}
