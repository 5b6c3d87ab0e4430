package seeme.model.structure.alignable;

import seeme.model.structure.AnchorPoint;

/**
 * Alignment of an anchor point: the side of its parent it is anchored on (2 top, 4 right, 6
 * bottom, 8 left). The anchor point's presentation keeps the value and, when it is set, takes the
 * anchor space its parent reserves on that side.
 */
public class AlignmentComponentOfAnchorPoint extends AlignmentComponent {
    private static final long serialVersionUID = 6902893125447018567L;

    public AlignmentComponentOfAnchorPoint(AnchorPoint kompositum) {
        // This behaves like AlignmentComponent; the side handling happens in the anchor point's
        // presentation.
        super(kompositum);
    }
}
