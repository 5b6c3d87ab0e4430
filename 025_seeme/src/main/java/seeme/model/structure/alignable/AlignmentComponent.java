package seeme.model.structure.alignable;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;

/**
 * Alignment component of an element. The value is kept in the element's presentation, so it is
 * saved, copied and taken into snapshots along with the other presentation values.
 */
public class AlignmentComponent extends Kompositum implements Alignable {
    private static final long serialVersionUID = -4327140939002466361L;

    public AlignmentComponent(Element kompositum) {
        super(kompositum);
    }

    @Override
    public int getAlignment() {
        // There is no field here: the element's presentation must be set before the alignment is
        // read or written.
        return getKompositum().getPresentation().getAlignment();
    }

    @Override
    public void setAlignment(int alignment) {
        getKompositum().getPresentation().setAlignment(alignment);
    }
}
