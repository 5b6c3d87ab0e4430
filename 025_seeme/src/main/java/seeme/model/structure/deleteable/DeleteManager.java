package seeme.model.structure.deleteable;

import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Manager;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;

/**
 * Deletes elements of a model and removes what refers to them: their entries in the snapshots
 * and in the dividers.
 */
public class DeleteManager extends Manager {

    private static final long serialVersionUID = -7047216946317420957L;

    public DeleteManager(Model model) {
        super(model);
    }

    /** Deletes the element with everything embedded in it. */
    public void deleteElement(Element element) {
        List<Element> elements = new ArrayList<Element>();
        elements.add(element);
        deleteElements(elements);
    }

    /** Deletes the elements with everything embedded in them. */
    public void deleteElements(List<Element> elements) {
        List<Element> gone = new ArrayList<Element>();
        // This iterates a copy because deleting can change the list passed in.
        for (Element e : new ArrayList<Element>(elements)) {
            // Null and already deleted elements are skipped, so deleting twice does nothing.
            if (e == null || e.isDeleted()) {
                continue;
            }
            gone.add(e);
            // Descendants are gathered so that snapshot references to all of them are removed, not
            // only those to e.
            gone.addAll(e.getAllChilds());
            e.delete();
        }
        // When nothing was deleted, snapshots and dividers are left alone.
        if (gone.isEmpty()) {
            return;
        }
        getModel().getSnapshotManager().removeSnapshotReferences(gone);
        for (Divider divider : getModel().getDividerList()) {
            divider.cleanupConnectedElements();
        }
    }

    /**
     * Deletes the elements but keeps the elements embedded in them (basic elements, connectors,
     * modifiers, comments): these move into the parent of the deleted element, with the relations
     * between them.
     */
    public void deleteWithoutChilds(List<Element> elements) {
        for (Element e : new ArrayList<Element>(elements)) {
            Element parent = e.getParent();
            // Deleted and parentless elements are not unpacked; deleteElements below deletes a
            // parentless one with all its children.
            if (e.isDeleted() || parent == null) {
                continue;
            }
            // This iterates a copy because embedding moves the child out of e's children.
            for (Element child : new ArrayList<Element>(e.getChilds())) {
                if (ElementTypes.isBasicElement(child) || ElementTypes.isConnector(child) || ElementTypes.isBasicModifier(child)
                        || ElementTypes.isComment(child)) {
                    child.embed(parent);
                }
            }
            // Relations are handled in a second pass, after the other children have moved.
            // Children of any other type stay and are deleted with e.
            for (Element child : new ArrayList<Element>(e.getChilds())) {
                if (child instanceof Relation) {
                    ((Relation) child).embed();
                }
            }
        }
        deleteElements(elements);
    }
}
