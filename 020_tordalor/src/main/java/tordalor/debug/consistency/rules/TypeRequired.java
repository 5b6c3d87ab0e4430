/*
 * Reports every element whose type is null, one issue per element, through the shared per-element
 * loop in Rule.
 */
package tordalor.debug.consistency.rules;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

import tordalor.debug.consistency.CheckEach;
import tordalor.debug.consistency.Issue;
import tordalor.debug.consistency.Rule;

/**
 * Elemente müssen einen Type haben.
 */
public class TypeRequired extends Rule {
    public TypeRequired() {
        description = "Jedes Element benötigt einen Type haben.";
    }

    /**
     * {@inheritDoc}
     */
    public Issue[] check(Model model) {
        return checkForEach(model, new CheckEach() {
            public Issue checkEach(Element e) {
                if (e.getType() == null) {
                    return generate("Das Element hat keinen Type.", e);
                }
                return null;
            }
        });
    }
}
