package tordalor.som.io.extensions;

import seeme.model.structure.attributeable.LinkSpecification;

import tordalor.som.io.Triple;
import tordalor.som.model.core.Link;
import tordalor.som.model.core.MAttribute;

/**
 * Writes the "link" extension: target and application of every exported link attribute (the
 * attribute itself carries only the link's name), keyed by the attribute's SOM id.
 */
public class LinkExportProcess extends AbstractExportProcessBase {

    private Link jLink;

    public LinkExportProcess() {
        itsName = "Link";
    }

    @Override
    public int getComplexity() {
        return 1;
    }

    @Override
    public void initProcess() {
        // Made once here, so processExport0 relies on initProcess having run before it.
        jLink = getObjectFactory().createLink();
    }

    /**
     * The extension is written only if the model has links.
     */
    @Override
    public void processExport0() {
        for (String somID : getTripleStore().getAllSomIDs()) {
            Triple triple = getTripleStore().getBySomID(somID);
            // Only attributes built from a LinkSpecification are links; every other element is
            // skipped.
            if (triple.getJElement() instanceof MAttribute && triple.getSmsElement() instanceof LinkSpecification) {
                LinkSpecification spec = (LinkSpecification) triple.getSmsElement();
                Link.MLink mLink = getObjectFactory().createLinkMLink();
                mLink.setElementRef(somID);
                mLink.setTarget(spec.getDestination());
                // A missing application is written as an empty string; the target is passed on
                // unchanged.
                mLink.setApplication(spec.getApplication() == null ? "" : spec.getApplication());
                jLink.getMLink().add(mLink);
            }
        }
        // A model without links gets no empty link element among its extensions.
        if (jLink.isSetMLink()) {
            getExportProcess().getExportedJModel().getExtensions().getAny().add(jLink);
        }
    }
}
