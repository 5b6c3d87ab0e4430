package seeme.model.structure;

import seeme.model.structure.presentable.PresentationOfSegment;

/**
 * A vertical segment line (type VERTICALSEGMENTLINE) that splits its parent, e.g. a modifier into
 * its condition and uncertainty part. It keeps its distance from the parent's left border; a
 * distance of 0 puts it on the right border.
 */
public class VerticalSegment extends Segment {
    private static final long serialVersionUID = 3931781009557014306L;

    protected VerticalSegment(Element parent) {
        super(parent);
        setPresentation(new PresentationOfVerticalSegment(this));
        setType("VERTICALSEGMENTLINE");
    }

    /**
     * Creates a vertical segment line in the parent.
     *
     * @param parent the element to split
     * @param distance the distance from the parent's left border
     * @return the new segment
     */
    public static VerticalSegment createVerticalSegmentLine(Element parent, double distance) {
        VerticalSegment seg = new VerticalSegment(parent);
        // A distance of 0 puts the segment on the right border, not the left one.
        seg.setDistance(distance);
        return seg;
    }

    /**
     * Spans the parent's height at the parent's left border plus the distance.
     */
    static class PresentationOfVerticalSegment extends PresentationOfSegment {
        private static final long serialVersionUID = -1818563407617925593L;

        PresentationOfVerticalSegment(Element element) {
            super(element);
        }

        @Override
        public double getX() {
            Element parent = getKompositum().getParent();
            double d = getDistance();
            // With parent x 50 and width 100, distance 0 gives x 150 and distance 30 gives x 80.
            // The getters all read the parent, so the segment needs one.
            return d == 0.0 ? parent.getX() + parent.getWidth() : parent.getX() + d;
        }

        @Override
        public double getY() {
            return getKompositum().getParent().getY();
        }

        /**
         * Keeps the segment strictly inside the parent; a segment with distance 0 stays on the
         * right border.
         */
        @Override
        public void setX(double x) {
            Element parent = getKompositum().getParent();
            // A segment with distance 0 ignores setX and stays on the right border.
            if (getDistance() != 0.0) {
                double left = parent.getX() + 1;
                double right = parent.getX() + parent.getWidth() - 1;
                // Clamps x to the range from parent x + 1 to right border - 1. With parent x 50
                // and width 100, x 200 gives distance 99 and x 10 gives distance 1. So dragging
                // never yields 0, which would move the segment to the right border.
                setDistance(Math.max(left, Math.min(right, x)) - parent.getX());
            }
        }

        /**
         * The segment always spans the parent's height, so a y position is not kept.
         */
        @Override
        public void setY(double y) {
            // the vertical position follows the parent
        }

        @Override
        public double getWidth() {
            // The line is always 1 wide, whatever its stored width.
            return 1;
        }

        @Override
        public double getHeight() {
            return getKompositum().getParent().getHeight();
        }
    }
}
