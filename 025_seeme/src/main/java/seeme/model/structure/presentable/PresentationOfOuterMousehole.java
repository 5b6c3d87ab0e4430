package seeme.model.structure.presentable;

import seeme.model.structure.Element;

/**
 * Presentation of an outer mousehole: it sits centred on its parent's top edge, reaching down
 * into the parent, so its position follows the parent and cannot be set.
 */
public class PresentationOfOuterMousehole extends Presentation {
    private static final long serialVersionUID = 5361826426404390839L;

    public PresentationOfOuterMousehole(Element element) {
        super(element);
    }

    @Override
    public double getX() {
        Element parent = getKompositum().getParent();
        // Centred horizontally on the parent. A parent at x 100 with width 80 and a mousehole 20
        // wide gives x 130. Without a parent, the stored position applies.
        return parent == null ? super.getX() : parent.getX() + (parent.getWidth() - getWidth()) / 2;
    }

    @Override
    public double getY() {
        Element parent = getKompositum().getParent();
        return parent == null ? super.getY() : parent.getY();
    }
}
