package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import seeme.model.structure.Element;

/**
 * A component that can make its copy for the copy of its element.
 */
public interface Duplicateable {

    /**
     * Returns the copy of this component for newKompositum. crt maps originals to their copies, so
     * that an object reached twice during one copy run is copied once.
     *
     * @param crt originals mapped to their copies
     * @param selectedElements the elements being copied
     * @param newKompositum the copy of this component's element
     * @return the copy
     */
    Object duplicate(Map<Object, Object> crt, Collection<Element> selectedElements, Element newKompositum);
}
