package seeme.model.structure.preview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.Relation;
import seeme.model.structure.attributeable.Specifing;

/**
 * Keeps the previews shown for the links of an element: for each link specification the preview
 * container showing its image and the relations drawn to it.
 */
public class PreviewComponent extends Kompositum {
    private static final long serialVersionUID = -2911829470271591003L;

    /**
     * One map goes from link to preview and the other from preview to its relations; the removals
     * below keep both in step.
     */
    private Map<Specifing, PreviewContainer> previews = new HashMap<Specifing, PreviewContainer>();

    private Map<PreviewContainer, List<Relation>> relations = new HashMap<PreviewContainer, List<Relation>>();

    public PreviewComponent(Element kompositum) {
        super(kompositum);
    }

    /** Remembers the preview of the link and the relations drawn to it. */
    public void addPreviewContainer(Specifing link, PreviewContainer previewContainer, List<Relation> previewRelations) {
        // Adding a link again replaces its preview entry, but the relations of the replaced
        // preview stay in the second map.
        previews.put(link, previewContainer);
        // Copied, so later changes to the caller's list have no effect here.
        relations.put(previewContainer, new ArrayList<Relation>(previewRelations));
    }

    public boolean linkHasPreviewContainer(Specifing link) {
        return previews.containsKey(link);
    }

    /** The preview of the link, or null. */
    public PreviewContainer getPreviewContainerByLink(Specifing link) {
        return previews.get(link);
    }

    /** Deletes the relations drawn to the link's preview and forgets the preview. */
    public void removeRelationsForLink(Specifing link) {
        PreviewContainer pc = previews.remove(link);
        if (pc != null) {
            removeRelationsForPreviewContainer(pc);
        }
    }

    /** Deletes the relations drawn to the preview and forgets them. */
    public void removeRelationsForPreviewContainer(PreviewContainer previewContainer) {
        List<Relation> rels = relations.remove(previewContainer);
        if (rels != null) {
            for (Relation r : rels) {
                // Relations already deleted are skipped, so none is deleted twice.
                if (!r.isDeleted()) {
                    r.delete();
                }
            }
        }
        // Collection.remove on the values takes out a single link entry that still maps to this
        // preview.
        previews.values().remove(previewContainer);
    }
}
