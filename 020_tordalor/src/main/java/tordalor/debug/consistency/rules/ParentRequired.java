/*
 * Reports each element that has no parent. Canvas connectors are exempt and may have none.
 */
package tordalor.debug.consistency.rules;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

import tordalor.debug.consistency.CheckEach;
import tordalor.debug.consistency.Issue;
import tordalor.debug.consistency.Rule;

/**
 * Elemente müssen ein Parent haben.
 */
public class ParentRequired extends Rule {
    public ParentRequired() {
        description = "Jedes E muss irgendwo eingebettet sein.";
    }

    /**
     * {@inheritDoc}
     */
    public Issue[] check(Model model) {
        return checkForEach(model, new CheckEach() {
            public Issue checkEach(Element e) {
                // Both conditions must hold, so a canvas connector without a parent yields no
                // issue, while any other parentless element does.
                if (e.getParent() == null
                        &&
                    !ElementTypes.isCanvasConnector(e)) {
                    return generate("Element (ausser CC) hat kein Parent.", e);
                }
                return null;
            }
        });
    }
}
