package tordalor.som.io.extensions;

import java.util.HashMap;
import java.util.Map;

import tordalor.som.model.core.Link;

/**
 * Reads the "link" extension into a map from the SOM id of a link attribute to its target and
 * application, which the import process builds the link attributes with. Registers itself with
 * the import process in {@link #initProcess()}.
 */
public class LinkImportProcess extends AbstractImportProcessBase {

    /**
     * Null when no extension was set; the fill step then leaves the map empty.
     */
    private Link jLink;

    private final Map<String, Link.MLink> linkMap = new HashMap<String, Link.MLink>();

    public LinkImportProcess() {
        itsName = "Link";
    }

    @Override
    public int getComplexity() {
        return 1;
    }

    @Override
    public Class<? extends Object> getDataType() {
        return Link.class;
    }

    @Override
    public void setExtension(Object aObject) {
        jLink = (Link) aObject;
    }

    @Override
    public void initProcess() {
        // The import process looks up target and application through this reference when it builds
        // each link attribute.
        getImportProcess().setLinksSubProcess(this);
    }

    /**
     * Fills the map; without the extension in the file it stays empty.
     */
    @Override
    public void processImportBeforeBaseStructure() {
        if (jLink != null) {
            for (Link.MLink mLink : jLink.getMLink()) {
                // If two entries name the same element ref, the last one is kept.
                linkMap.put(mLink.getElementRef(), mLink);
            }
        }
    }

    /**
     * Nothing left to do: the import process has built the link attributes.
     */
    @Override
    public void processImportAfterBaseStructure() {
    }

    /** @return target and application by SOM id of the link attribute */
    public Map<String, Link.MLink> getLinkMap() {
        return linkMap;
    }
}
