package seeme.model.structure.shrinkable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seeme.model.structure.Element;

/**
 * The inner distances of the containers of the model: for each element with embedded elements,
 * the space between its borders and its outermost children on both axes, as found when the
 * shrinker was set up. The shrinker keeps these paddings when it closes gaps inside a container.
 */
public class InnerDistanceList implements Serializable {

    private static final long serialVersionUID = -1183320457266108390L;

    /**
     * Indices into each element's array: the start and end space on the x axis, then on the y
     * axis.
     */
    private static final int START_X = 0;

    private static final int END_X = 1;

    private static final int START_Y = 2;

    private static final int END_Y = 3;

    private final ShrinkManager shrinkManager;

    private final Map<Element, double[]> distances = new HashMap<Element, double[]>();

    public InnerDistanceList(ShrinkManager shrinkManager) {
        this.shrinkManager = shrinkManager;
    }

    /** Takes the inner distances of all elements in the sectors and of the canvas connector. */
    public void initAllElementsDistances() {
        distances.clear();
        for (Element e : shrinkManager.getAllElementsAndCC()) {
            updateElement(e);
        }
    }

    /** Takes the inner distances of the element anew; an element without children has none. */
    void updateElement(Element element) {
        // Deleted or unpresented elements are not measured, and any entry they already have is
        // left as it was.
        if (element == null || element.isDeleted() || element.getPresentation() == null) {
            return;
        }
        List<Element> childs = shrinkManager.getChilds(element);
        double[] d = null;
        for (Element c : childs) {
            if (c.isDeleted() || c.getPresentation() == null) {
                continue;
            }
            // The space on each side for this child. A parent at x 0 with width 100 and a child at
            // x 10 with width 30 give 10 at the start and 60 at the end. A child reaching past a
            // border gives a negative value.
            double[] cd = {c.getX() - element.getX(), element.getX() + element.getWidth() - c.getX() - c.getWidth(),
                    c.getY() - element.getY(), element.getY() + element.getHeight() - c.getY() - c.getHeight()};
            if (d == null) {
                // The first child's array is kept and then narrowed in place to the minimum per
                // side, which is the tightest padding over all children.
                d = cd;
            } else {
                for (int i = 0; i < d.length; i++) {
                    d[i] = Math.min(d[i], cd[i]);
                }
            }
        }
        // With no usable child, the element no longer counts as a container.
        if (d == null) {
            distances.remove(element);
        } else {
            distances.put(element, d);
        }
    }

    /**
     * Accepts any object; one that has no entry changes nothing.
     */
    public void removeElementFromInnerDistanceList(Object element) {
        distances.remove(element);
    }

    /** @return true if the element had embedded elements when the distances were taken */
    public boolean isContainer(Element element) {
        return distances.containsKey(element);
    }

    /** @return the space between the element's start border and its first child (0 if unknown) */
    public double getStartDistance(Element element, boolean vertical) {
        double[] d = distances.get(element);
        // vertical selects the x sides, matching vertical sectors, which run between x borders.
        return d == null ? 0 : d[vertical ? START_X : START_Y];
    }

    /** @return the space between the element's last child and its end border (0 if unknown) */
    public double getEndDistance(Element element, boolean vertical) {
        double[] d = distances.get(element);
        return d == null ? 0 : d[vertical ? END_X : END_Y];
    }
}
