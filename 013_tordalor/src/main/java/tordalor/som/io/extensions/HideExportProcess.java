/*
 * Writes the hide state of the model into the export as one Hide extension, and leaves the model's
 * live hide state as it was when the first pass ended. processExport0 walks every SOM id in the
 * triple store and, for each model element, collects hide statuses through doHS. The export
 * process's shared storage markers make sure each presented element is written at most once.
 * processExport0 then clears those markers and backs up the model's hide state, which
 * processExport1 puts back, so processExport0 must run before processExport1.
 */
package tordalor.som.io.extensions;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.hideable.HideStatusOfModel;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;

import tordalor.som.io.Triple;
import tordalor.som.model.core.Hide;

public class HideExportProcess extends AbstractExportProcessBase {

    private static final Logger LOGGER = Logger.getLogger(HideExportProcess.class);

    /**
     * Extension object created in initProcess; doHS appends the collected hide statuses to it.
     */
    private Hide jHide;

    /**
     * Backup taken at the end of processExport0 and null until then, so processExport1 depends on
     * processExport0 having run first.
     */
    private HideStatusOfModel hstatofmodel;

    public HideExportProcess() {
        itsName = "Hide";
    }

    @Override
    public int getComplexity() {
        return 5;
    }

    @Override
    public void initProcess() {
        jHide = getObjectFactory().createHide();
    }

    @Override
    public void processExport0() {
        Set<String> soms = getTripleStore().getAllSomIDs();

        // The extension is added while still empty; the list holds this same object, so statuses
        // added afterwards still end up in the export.
        getExportProcess().getExportedJModel().getExtensions().getAny().add(this.jHide);

        for (String somID : soms) {
            Triple triple = getTripleStore().getBySomID(somID);
            // Only triples whose model element is an Element have hide steps to read; all others
            // are passed over.
            if (triple.getSmsElement() instanceof Element) {
                Element smsElement = (Element) triple.getSmsElement();
                if (null == smsElement) {
                    continue;
                }
                doHS(triple);
            }

        }

        // reset the storage markers and back up the hide state of the model
        getExportProcess().clearHidestateStorageMarkers();
        hstatofmodel = new HideStatusOfModel();
        hstatofmodel.backupHideStateOfModel(getExportProcess().getSmsModel());

    }

    @Override
    public void processExport1() {
        // Applies the state saved at the end of processExport0, so the model's hide state is as it
        // was at that point.
        hstatofmodel.restoreHideStateOfModel(getExportProcess().getSmsModel());
    }

    /**
     * Visits each presentation of each hide step of the element. The stored-hidestate markers are
     * checked before each entry and set after it, so an element met in several hide steps, or
     * under several elements, is written once, with the flags of the first presentation that wrote
     * it.
     */
    private void doHS(Triple triple) {
        HidestepList hsl = ((Element) triple.getSmsElement()).getHidestepList();
        if (null != hsl) {
            List<Hidestep> hsv = hsl.getHidesteps();
            for (Hidestep hs : hsv) {
                for (Presentation pres : hs.getPresentations()) {
                    try {
                        Triple tripleFromPresentation;
                        // For a comment container the entry points at the SOM id of its
                        // specification, and the exclusive flag comes from the container's own
                        // hidden state rather than from the presentation.
                        if (pres.getKompositum() instanceof CommentContainer) {
                            CommentContainer commentC = (CommentContainer) pres.getKompositum();
                            tripleFromPresentation = getTripleStore().getBySmsElement(commentC.getSpecification());
                            if (!getExportProcess().isAllreadyStoredHidestate(tripleFromPresentation.getSmsElement())) {
                                Hide.HideStatus hstat = new Hide.HideStatus();
                                hstat.setElementRef(tripleFromPresentation.getSomID());
                                hstat.setHiddenAsChild(pres.isHiddenAsChild());
                                hstat.setHiddenExclusive(commentC.isHidden());
                                hstat.setHiddenByBacksnap(pres.isHiddenByBacksnap());
                                jHide.getHideStatus().add(hstat);
                                getExportProcess().rememberHidestateAsStored(tripleFromPresentation.getSmsElement());
                            } else {
                                tripleFromPresentation = getTripleStore().getBySmsElement(pres.getKompositum());
                                if (!getExportProcess().isAllreadyStoredHidestate(tripleFromPresentation.getSmsElement())) {
                                    Hide.HideStatus hstat = new Hide.HideStatus();
                                    hstat.setElementRef(tripleFromPresentation.getSomID());
                                    hstat.setHiddenAsChild(pres.isHiddenAsChild());
                                    hstat.setHiddenExclusive(pres.isHiddenExclusive());
                                    hstat.setHiddenByBacksnap(pres.isHiddenByBacksnap());
                                    jHide.getHideStatus().add(hstat);
                                    getExportProcess().rememberHidestateAsStored(tripleFromPresentation.getSmsElement());
                                }
                            }
                        } else if (!getExportProcess().isAllreadyStoredHidestate(pres.getKompositum())) {
                            // any other element: the entry refers to the element itself
                            tripleFromPresentation = getTripleStore().getBySmsElement(pres.getKompositum());
                            Hide.HideStatus hstat = new Hide.HideStatus();
                            hstat.setElementRef(tripleFromPresentation.getSomID());
                            hstat.setHiddenAsChild(pres.isHiddenAsChild());
                            hstat.setHiddenExclusive(pres.isHiddenExclusive());
                            hstat.setHiddenByBacksnap(pres.isHiddenByBacksnap());
                            jHide.getHideStatus().add(hstat);
                            getExportProcess().rememberHidestateAsStored(pres.getKompositum());
                        }
                    } catch (IllegalStateException ise) {
                        LOGGER.debug(ise, ise);
                    }
                }
            }
        }
    }

}
