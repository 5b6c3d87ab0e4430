package seeme.model.structure.presentable;

import seeme.model.structure.Element;

/**
 * Presentation of a specificator, positioned like an element on a relation. It lies on its
 * relation's line by nature, so overlapping other elements is no layout error.
 */
public class PresentationOfSpecificator extends PresentationOfEntityOnRelation {
    private static final long serialVersionUID = 2616087306208567155L;

    public PresentationOfSpecificator(Element element) {
        super(element);
    }

    @Override
    public void computeErrorCode() {
        this.errorCode = ERROR_NULL;
    }
}
