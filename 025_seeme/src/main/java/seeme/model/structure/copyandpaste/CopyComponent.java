package seeme.model.structure.copyandpaste;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.commons.io.serialization.PatchCollector;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicModel;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerPoint;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;

/**
 * Copies elements. The elements asked for are copied in one run together with all their
 * descendants, the points of copied relations and the relations whose both ends are copied, so
 * that references among them lead to the copies. References to anything else (other elements,
 * the model, managers, dividers) are kept, or replaced by what crt maps them to: a caller that
 * copies into another model maps the old model and its canvas connector to the new ones.
 */
public class CopyComponent extends Kompositum implements Duplicateable, Cloneable {
    private static final long serialVersionUID = -6096000409318633893L;

    private static final Logger LOGGER = Logger.getLogger(CopyComponent.class);

    public CopyComponent(Element kompositum) {
        super(kompositum);
    }

    /**
     * The copy of the element, made together with the selected elements if not made yet.
     *
     * @param crt originals mapped to their copies; the copies made are added
     * @param selectedElements the elements being copied
     * @return the copy, or null if the element does not go along (see {@link #isCopiedWith(Set)})
     */
    public Element copy(Map<Object, Object> crt, Collection<Element> selectedElements) {
        // crt may already hold the copy from an earlier run on the same map, so an element is
        // copied at most once per crt.
        Object done = crt.get(kompositum);
        if (done instanceof Element) {
            return (Element) done;
        }
        // The caller's collection is not changed; the element is added to a copy of it.
        List<Element> start = new ArrayList<Element>(selectedElements);
        if (!start.contains(kompositum)) {
            start.add(kompositum);
        }
        copyElements(start, crt);
        // The copy is in crt only if the element stayed in the closure; an element dropped by
        // isCopiedWith gives null.
        done = crt.get(kompositum);
        return done instanceof Element ? (Element) done : null;
    }

    /**
     * Copies the elements (see the class comment) and returns the copies of those of them that
     * were copied, in their order. Elements whose parent is not copied get a copy embedded in the
     * same parent; if that parent belongs to another model than the copy, the copy is put on the
     * copy model's canvas connector at the same position.
     *
     * @param elements the elements to copy
     * @param crt originals mapped to their copies; the copies made are added
     * @return the copies
     */
    public static List<Element> copyElements(Collection<Element> elements, Map<Object, Object> crt) {
        Set<Element> closure = collect(elements);
        List<Element> originals = new ArrayList<Element>();
        // Elements already mapped in crt are not copied again in this run.
        for (Element e : closure) {
            if (!crt.containsKey(e)) {
                originals.add(e);
            }
        }
        // The copies come back in the order of originals, so index i pairs an original with its
        // copy in both loops below.
        List<Element> copies = cloneElements(originals, closure, crt);
        for (int i = 0; i < originals.size(); i++) {
            // These entries are made only after reading, so only earlier runs and the caller's own
            // mappings can redirect kept references during the read.
            crt.put(originals.get(i), copies.get(i));
        }
        // This is a separate loop, so every copy is mapped before any copy is finished.
        for (int i = 0; i < originals.size(); i++) {
            copies.get(i).getCopyComponent().afterCopy(originals.get(i), closure);
        }
        List<Element> erg = new ArrayList<Element>();
        // The result follows the order of elements, not of the closure. Elements that were not
        // copied are left out, and a repeated element appears once.
        for (Element e : elements) {
            Object c = crt.get(e);
            if (c instanceof Element && !erg.contains(c)) {
                erg.add((Element) c);
            }
        }
        return erg;
    }

    /** The elements to copy, each before its descendants; see the class comment. */
    private static Set<Element> collect(Collection<Element> elements) {
        // Insertion order puts each element before its descendants, and that order carries on to
        // originals and copies.
        Set<Element> closure = new LinkedHashSet<Element>();
        for (Element e : elements) {
            // Null and deleted elements and the canvas connector are never taken from the request.
            if (e != null && !e.isDeleted() && !e.isCanvasConnector()) {
                closure.add(e);
                closure.addAll(e.getAllChilds());
            }
        }
        // This repeats until nothing is added, because a relation taken in brings children whose
        // anchor points can connect further relations.
        boolean changed = true;
        while (changed) {
            changed = false;
            // The loop runs over a snapshot because closure grows during the pass.
            for (Element e : new ArrayList<Element>(closure)) {
                for (AnchorPoint ap : e.getAnchorPoints()) {
                    Relation r = ap.getRelation();
                    AnchorPoint other = r == null ? null : r.getOtherAnchorPoint(ap);
                    // A relation is taken only if the parent of its other anchor point is in the
                    // closure. e is in it already, so both ends are copied.
                    if (r != null && !closure.contains(r) && other != null && closure.contains(other.getParent())) {
                        changed |= closure.add(r);
                        changed |= closure.addAll(r.getAllChilds());
                    }
                }
                if (e instanceof Relation) {
                    // The relation points of a copied relation always go along.
                    for (RelationPoint rp : ((Relation) e).getRelationPoints()) {
                        changed |= closure.add(rp);
                        changed |= closure.addAll(rp.getAllChilds());
                    }
                }
            }
        }
        // drop what does not go along, and what lies in something dropped
        Set<Element> collected = new LinkedHashSet<Element>(closure);
        changed = true;
        // This repeats until stable. Removing an element can drop its children in the next pass
        // and change what isCopiedWith sees.
        while (changed) {
            changed = false;
            for (Element e : new ArrayList<Element>(closure)) {
                CopyComponent cc = e.getCopyComponent();
                // Only a parent that was collected and then removed drops the child; a parent
                // never collected does not.
                boolean parentDropped = collected.contains(e.getParent()) && !closure.contains(e.getParent());
                // An element without a copy component is never copied.
                if (cc == null || parentDropped || !cc.isCopiedWith(closure)) {
                    closure.remove(e);
                    changed = true;
                }
            }
        }
        return closure;
    }

    /**
     * Whether the element goes along when the given elements are copied. Most elements do;
     * elements that only exist as part of another one override this.
     */
    protected boolean isCopiedWith(Set<Element> closure) {
        return true;
    }

    /**
     * Finishes the copy (this component belongs to it): gives it a new id and UUID in its model,
     * embeds it (see {@link #copyElements}) and records its state in the model's snapshots.
     *
     * @param original the element it was copied from
     * @param closure all elements copied in this run
     */
    protected void afterCopy(Element original, Set<Element> closure) {
        Element copy = getKompositum();
        Model model = copy.getModel();
        // Id and UUID are cleared so the copy does not share the original's in its model.
        copy.setID(null);
        copy.createNewIdentifiableComponent(model);
        copy.setUUID(null);
        Element parent = copy.getParent();
        // Only copies whose original parent was not copied are embedded here. Inside the closure
        // the copied parent already holds them.
        if (parent != null && !closure.contains(original.getParent())) {
            if (model != null && parent.getModel() != model && model.getCanvasConnector() != null) {
                // The position is read before deembedding and set again after embedding, so the
                // copy keeps its coordinates on the new canvas.
                double x = copy.getX();
                double y = copy.getY();
                copy.getEmbedableComponent().deembed();
                copy.embed(model.getCanvasConnector());
                copy.setPosition(x, y);
            } else {
                // The parent was kept by reference, not serialized, so its child list does not
                // hold the copy yet.
                parent.getEmbedableComponent().addChild(copy);
            }
        }
        if (copy.hasSnapshotComponent() && model != null) {
            copy.setSnapshotBase();
        }
    }

    /** This component for the copy newKompositum (once per crt). */
    @Override
    public Object duplicate(Map<Object, Object> crt, Collection<Element> selectedElements, Element newKompositum) {
        // Keyed by this component, so repeated calls for one crt return the same copy.
        Object done = crt.get(this);
        if (done != null) {
            return done;
        }
        try {
            // This is a shallow clone; every field except the element is shared with the original.
            CopyComponent c = (CopyComponent) clone();
            c.setKompositum(newKompositum);
            crt.put(this, c);
            newKompositum.setCopyComponent(c);
            return c;
        } catch (CloneNotSupportedException e) {
            // This is not expected because the class is Cloneable. It is wrapped as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /* deep copy by serialization, keeping references to what is not copied */

    /** Stands in the stream for an object that is referred to, not copied. */
    private static final class Kept implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The position of the object in the kept list shared by writer and reader.
         */
        final int index;

        Kept(int index) {
            this.index = index;
        }
    }

    private static List<Element> cloneElements(List<Element> originals, final Set<Element> closure,
            final Map<Object, Object> crt) {
        final List<Object> kept = new ArrayList<Object>();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new KeepingOutputStream(bos, closure, kept);
            // One writeObject call, so references shared among the originals are read back as
            // shared copies.
            oos.writeObject(new ArrayList<Element>(originals));
            // close flushes buffered data before the bytes are taken.
            oos.close();
            ObjectInputStream ois = new ResolvingInputStream(new ByteArrayInputStream(bos.toByteArray()), kept, crt);
            @SuppressWarnings("unchecked")
            List<Element> copies = PatchCollector.readObjectPatched(ois, ArrayList.class);
            return copies;
        } catch (IOException | ClassNotFoundException e) {
            LOGGER.error("copying failed", e);
            // Nothing has been put into crt yet, so a failure leaves it as it was.
            throw new IllegalStateException("copying failed", e);
        }
    }

    /** Writes objects that do not belong to a copied element as {@link Kept} marks. */
    private static final class KeepingOutputStream extends ObjectOutputStream {
        private final Set<Element> closure;
        private final List<Object> kept;

        KeepingOutputStream(OutputStream out, Set<Element> closure, List<Object> kept) throws IOException {
            super(out);
            this.closure = closure;
            this.kept = kept;
            // Without this, replaceObject is never called.
            enableReplaceObject(true);
        }

        @Override
        protected Object replaceObject(Object obj) throws IOException {
            // The stream remembers the replacement, so an object reached twice gives one Kept mark
            // and one kept entry.
            if (isKept(obj)) {
                kept.add(obj);
                return new Kept(kept.size() - 1);
            }
            return obj;
        }

        private boolean isKept(Object obj) {
            if (obj instanceof Element) {
                return !closure.contains(obj);
            }
            if (obj instanceof Kompositum) {
                // The components of copied elements are copied with them, and those of other
                // elements are kept.
                return !closure.contains(((Kompositum) obj).getKompositum());
            }
            // Models, dividers, divider segments and points, and managers are always referred to,
            // never copied.
            return obj instanceof BasicModel || obj instanceof Divider || obj instanceof DividerSegment
                    || obj instanceof DividerPoint || obj.getClass().getSimpleName().endsWith("Manager");
        }
    }

    /** Replaces the {@link Kept} marks by the objects, or by their copies where crt has one. */
    private static final class ResolvingInputStream extends ObjectInputStream {
        private final List<Object> kept;
        private final Map<Object, Object> crt;

        ResolvingInputStream(InputStream in, List<Object> kept, Map<Object, Object> crt) throws IOException {
            super(in);
            this.kept = kept;
            this.crt = crt;
            // Without this, resolveObject is never called.
            enableResolveObject(true);
        }

        @Override
        protected Object resolveObject(Object obj) throws IOException {
            if (obj instanceof Kept) {
                Object original = kept.get(((Kept) obj).index);
                // crt lets the caller redirect a kept object, for instance an old model to a new
                // one.
                Object mapped = crt.get(original);
                return mapped != null ? mapped : original;
            }
            return obj;
        }
    }
}
