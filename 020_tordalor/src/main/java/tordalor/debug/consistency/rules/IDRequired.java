/*
 * Checks every element, whatever its type, in three steps that stop at the first failure: an ID
 * component is present, the ID is not null, and looking up that ID returns this same element.
 */
package tordalor.debug.consistency.rules;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

import tordalor.debug.consistency.CheckEach;
import tordalor.debug.consistency.Issue;
import tordalor.debug.consistency.Rule;

public class IDRequired extends Rule {
    public IDRequired() {
        description = "Jedes Element benötigt eine ID.";
    }

    /**
     * {@inheritDoc}
     */
    public Issue[] check(Model model) {
        return checkForEach(model, new CheckEach() {
            public Issue checkEach(Element e) {
                if (e.getIdentifiableComponent() == null) {
                    return generate("Das Element hat keine ID Komponente.", e);
                }
                if (e.getID() == null) {
                    return generate("Das Element hat keine ID (null).", e);
                }
                // Catches an element the model does not map under its ID, or an ID that maps to
                // another element. The lookup uses the element's own model, not the model passed
                // to check.
                if (e.getModel().getIdentifiable(e.getID()) != e) {
                    return generate("Das Model kennt sein Element mit der ID nicht!", e);
                }
                return null;
            }
        });
    }
}
