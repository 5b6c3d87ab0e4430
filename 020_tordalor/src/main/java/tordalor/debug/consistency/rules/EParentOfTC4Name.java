/*
 * Reports each basic element whose name display text container is not directly embedded in it.
 * Elements without a name, or whose name has no display, pass without an issue.
 */
package tordalor.debug.consistency.rules;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

import tordalor.debug.consistency.CheckEach;
import tordalor.debug.consistency.Issue;
import tordalor.debug.consistency.Rule;

/**
 * Die TC müssen eingebettet sein.
 */
public class EParentOfTC4Name extends Rule {
    public EParentOfTC4Name() {
        description = "Der TextContainer, der den 'Namen' eines BasisElement angibt, muss direkt in das Element eingebettet sein.";
    }

    /**
     * {@inheritDoc}
     */
    public Issue[] check(Model model) {
        return checkForEach(model, new CheckEach() {
            public Issue checkEach(Element e) {
                if (ElementTypes.isBasicElement(e)) {
                    if (e.hasName()
                            &&
                         e.getName().getDisplay() != null) {
                        // A reference check on the immediate parent, so a display nested one level
                        // deeper inside the element still counts as a failure.
                        if (e.getName().getDisplay().getParent() != e) {
                            return generate("Der TextContainer des Elements ist nicht in das Element eingebettet.", e);
                        }
                    }
                }
                return null;
            }
        });
    }
}
