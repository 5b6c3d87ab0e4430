/*
 * Checks each basic element and modifier and reports at most one issue per element. Other element
 * types always pass.
 */
package tordalor.debug.consistency.rules;

import java.util.Iterator;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;

import tordalor.debug.consistency.CheckEach;
import tordalor.debug.consistency.Issue;
import tordalor.debug.consistency.Rule;

/**
 * Die Attribute-Displays müssen eingebettet sein.
 */
public class AttributesDisplaysTCembedded extends Rule {
    public AttributesDisplaysTCembedded() {
        description = "Jedes BE muss einen nicht leeren Namen haben.";
    }

    /**
     * {@inheritDoc}
     */
    public Issue[] check(Model model) {
        return checkForEach(model, new CheckEach() {
            public Issue checkEach(Element e) {
                Issue i = null;
                if (ElementTypes.isBasicElement(e)
                        ||
                    ElementTypes.isModifier(e)) {
                    // The checks run in order and the first failure wins. The display check is
                    // reached only when the name is present, not null and not blank.
                    if (! e.hasName()) {
                        i = generate("BE hat keinen Namen.", e);
                    } else if (e.getName().getContent() == null) {
                        i = generate("Der Content des Name eines BE ist null.", e);
                    } else if (e.getName().getContent().trim().length() == 0) {
                        // trim() makes a name of only spaces, e.g. "  ", count as empty.
                        i = generate("Der Content des Name eines BE ist leer.", e);
                    } else {
                        Iterator<Specifing> ee = e.getAllSpecifications().iterator();
                        while (ee.hasNext()) {
                            Specifing sp = (Specifing) ee.next();
                            if (sp.hasDisplay()) {
                                TextContainer display = sp.getDisplay();
                                display.getContainerType();
                                // Compares by reference, so the display must be embedded directly
                                // in this element, not just somewhere beneath it.
                                if (display.getParent() != e) {
                                    // Returns at once, so only the first misplaced display found
                                    // is reported, even if several attributes are misplaced.
                                    return generate("EinbettungsSorge! e.getAttribute('"+sp.getKey()+"').getDisplay().getParent() != e", e);
                                }
                            }
                        }
                    }
                }
                // null means no issue; checkForEach leaves such results out of the returned array.
                return i;
            }
        });
    }
}
