/*
 * Reads the Hide extension during import and applies its hide statuses once the base structure of
 * the model exists. The first pass indexes the statuses by element reference. The second pass
 * walks the model's elements, matches each one to a status through its SOM id in the triple store,
 * and hands all matches to one HideStatusOfModel to restore. setExtension must supply the
 * extension before either pass, or both passes do nothing.
 */
package tordalor.som.io.extensions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.io.export.ImportException;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.hideable.HideStatusOfElement;
import seeme.model.structure.hideable.HideStatusOfModel;

import tordalor.som.SOMException;
import tordalor.som.io.SOMUtils;
import tordalor.som.io.Triple;
import tordalor.som.model.core.Hide;

public class HideImportProcess extends AbstractImportProcessBase {

    private static final Logger LOGGER = Logger.getLogger(HideImportProcess.class);

    private Hide jHide;

    /**
     * Hide statuses keyed by the element's SOM id, filled in the first pass and read in the
     * second; a repeated reference keeps the last status, since put replaces the earlier one.
     */
    public Map<String, Hide.HideStatus> hidestates = new java.util.HashMap<String, Hide.HideStatus>();

    public HideImportProcess() {
        itsName = "Hide";
    }

    @Override
    public int getComplexity() {
        return 2;
    }

    @Override
    public Class<? extends Object> getDataType() {
        return Hide.class;
    }

    @Override
    public void setExtension(Object aObject) {
        // Any object other than a Hide makes this cast throw a ClassCastException.
        jHide = (Hide) aObject;
    }

    @Override
    public void processImportBeforeBaseStructure() throws ImportException, SOMException {
        if (jHide != null) {
            for (Hide.HideStatus hidestat : jHide.getHideStatus()) {
                hidestates.put(hidestat.getElementRef(), hidestat);
            }
        }
    }

    @Override
    public void processImportAfterBaseStructure() throws ImportException, SOMException {
        if (jHide != null) {
            List<Element> childsFirst = SOMUtils.getVisibleChildsFirst(itsSmsModel.getCanvasConnector(), new Vector<Element>());
            HideStatusOfModel hsom = new HideStatusOfModel();
            Vector<HideStatusOfElement> hidestateslist = new Vector<HideStatusOfElement>();
            for (Element e : childsFirst) {
                // comments are always handled; segment lines, text containers and waypoints are skipped
                if (ElementTypes.isComment(e)) {
                    // ok
                } else if (ElementTypes.isSegmentLine(e)) {
                    continue;
                } else if (ElementTypes.isVerticalSegmentLine(e)) {
                    continue;
                } else if (ElementTypes.isTextContainer(e)) {
                    continue;
                } else if (ElementTypes.isWayPoint(e)) {
                    continue;
                }
                try {
                    Triple et;
                    // Comment containers are looked up by their specification, matching the
                    // export, which writes a comment's status under its specification's SOM id.
                    if (e instanceof CommentContainer) {
                        et = getTripleStore().getBySmsElement(((CommentContainer) ((CommentContainer) e)).getSpecification());
                    } else {
                        et = getTripleStore().getBySmsElement(e);
                    }
                    String sid = et.getSomID();
                    // Elements without a stored status get no entry in the list.
                    if (hidestates.containsKey(sid)) {
                        Hide.HideStatus hs = hidestates.get(sid);
                        HideStatusOfElement hsoe = new HideStatusOfElement(e, hs.isHiddenAsChild(), hs.isHiddenExclusive(), hs.isHiddenByBacksnap());
                        // A comment container marked exclusively hidden is also hidden directly,
                        // besides getting its entry in the list.
                        if (e instanceof CommentContainer) {
                            if (hs.isHiddenExclusive()) {
                                ((CommentContainer) ((CommentContainer) e)).hide();
                            }
                        }
                        hidestateslist.add(hsoe);
                    }
                } catch (IllegalStateException ise) {
                    LOGGER.warn(ise);
                }
            }
            // All matched states are applied in one restore after the walk has finished.
            hsom.setHideStatesList(hidestateslist);
            hsom.restoreHideStateOfModel(this.itsSmsModel);
        }
    }
}
