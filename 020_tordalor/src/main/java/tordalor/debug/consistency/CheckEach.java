package tordalor.debug.consistency;

import seeme.model.structure.Element;

/**
 * Diese Klasse dient als Beschreibung einer Prüf-Funktion für jedes
 * Element im Model.
 */
public abstract class CheckEach {
    /**
     * Returns the issue for one element, or null when the element passes.
     */
    public abstract Issue checkEach(Element e);
}
