/*
 * Finds a free position for a new card inside a target area. Each call to getNextCardPosition
 * builds a new CanvasMask from the subclass's target area and blocking elements, then returns the
 * mask's result, which is null when no place fits. The two private subclasses differ only in where
 * the blocking elements come from. For a canvas area they are the model's visible elements; for a
 * position inside an element, they are that element's visible children. The static factory methods
 * choose between them.
 */
package tordalor.brainstorming.canvas;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Collection;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

import tordalor.brainstorming.CardPositionSearchStrategy;

public abstract class DefaultCardPositionSearchStrategy implements CardPositionSearchStrategy {
    
    private static class OnCanvasCardPositionSearchStrategy extends DefaultCardPositionSearchStrategy {

        /**
         * Targets.
         */
        private final Shape area;
        private final Model model;

        public OnCanvasCardPositionSearchStrategy(Shape area, Model model) {
            this.area = area;
            this.model = model;
        }

        @Override
        protected Collection<Element> getOffendingElements() {
            return model.getAllVisibleElements();
        }


        @Override
        protected Shape getTargetArea() {
            return area;
        }

    }

    private static class InElementCardPositionSearchStrategy extends DefaultCardPositionSearchStrategy {

        /**
         * Targets.
         */
        private final Shape area;
        private final Element element;

        public InElementCardPositionSearchStrategy(Shape area, Element element) {
            this.area = area;
            this.element = element;
        }

        @Override
        protected Collection<Element> getOffendingElements() {
            return element.getAllVisibleChilds();
        }


        @Override
        protected Shape getTargetArea() {
            return area;
        }
    }
    
    /**
     * Creates a new default card position finder instance for the canvas.
     */
    public static DefaultCardPositionSearchStrategy createCanvasPlaceFinder(Shape area, Model model) {
        return new OnCanvasCardPositionSearchStrategy(area, model);
    }
    
    /**
     * Creates a new default card position finder instance for a given element.
     */
    public static DefaultCardPositionSearchStrategy createElementPlaceFinder(Shape area, Element element) {
        return new InElementCardPositionSearchStrategy(area, element);
    }
    
    @Override
    public final Point2D getNextCardPosition(Dimension2D size) {
        // The mask is not kept between calls, so elements added or moved since the last card are
        // taken into account. The mask itself only counts elements of certain types that intersect
        // the area.
        CanvasMask canvasMask = new CanvasMask(getTargetArea(), getOffendingElements());
        return canvasMask.getFreeCardPosition(size);
    }
    
    protected abstract Collection<Element> getOffendingElements();

    protected abstract Shape getTargetArea();

}
