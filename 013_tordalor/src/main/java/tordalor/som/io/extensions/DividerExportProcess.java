/*
 * Builds one JAXB divider block per pass: initProcess makes an empty container, processExport0
 * turns each model divider into an MDivider entry and appends the block to the exported model's
 * extensions. Connected elements are written as SOM ids looked up in the triple store, so the
 * elements must already be associated there when this step runs. Colours go through
 * GeometricExportProcess.toHex, the same #AARRGGBB form the import reads back with
 * Toolbox.toColor.
 */
package tordalor.som.io.extensions;

import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.geometric.GeometricDivider;

import tordalor.som.model.core.MDividerLineType;
import tordalor.som.model.core.MDividerTextPosition;
import tordalor.som.model.core.MDividerType;

/**
 * Writes the "divider" extension: every divider of the model with its segments, style, text and
 * connected elements. Each divider is entered in the triple store under its own SOM id, which
 * comments on dividers refer to.
 */
public class DividerExportProcess extends AbstractExportProcessBase {

    /**
     * Container for the current pass; replaced by initProcess, so each pass starts empty.
     */
    private tordalor.som.model.core.Divider jDivider;

    public DividerExportProcess() {
        itsName = "Divider";
    }

    @Override
    public int getComplexity() {
        // Weights this step's share of the overall progress against the other steps' complexities.
        return 2;
    }

    @Override
    public void initProcess() {
        jDivider = getObjectFactory().createDivider();
    }

    /**
     * The extension is written only if the model has dividers.
     */
    @Override
    public void processExport0() {
        // Dividers are written in the model's list order, which the import keeps when it adds them
        // back.
        for (Divider div : getExportProcess().getSmsModel().getDividerList()) {
            tordalor.som.model.core.Divider.MDivider mDiv = getObjectFactory().createDividerMDivider();
            mDiv.setSomID(div.getSomId());
            // The first true flag wins, in this order; a divider with none of them set is written
            // as a plain DIVIDER. The import turns the type back into exactly one set flag, or
            // none.
            if (div.isRect()) {
                mDiv.setType(MDividerType.RECTANGLE);
            } else if (div.isHorizSwimlane()) {
                mDiv.setType(MDividerType.HORIZONTAL_SWIMLANE);
            } else if (div.isVertSwimlane()) {
                mDiv.setType(MDividerType.VERTICAL_SWIMLANE);
            } else {
                mDiv.setType(MDividerType.DIVIDER);
            }
            mDiv.setDrawOnTop(div.isDrawOnTop());

            // Always set, even for a divider without segments, because the import reads the
            // segment list without a null check.
            mDiv.setDividerSegments(getObjectFactory().createDividerMDividerDividerSegments());
            for (DividerSegment seg : div.getDividerSegments()) {
                tordalor.som.model.core.Divider.MDivider.DividerSegments.Segment jSeg = getObjectFactory().createDividerMDividerDividerSegmentsSegment();
                jSeg.setStartPoint(getObjectFactory().createDividerMDividerDividerSegmentsSegmentStartPoint());
                jSeg.getStartPoint().setX(seg.getX1());
                jSeg.getStartPoint().setY(seg.getY1());
                jSeg.setEndPoint(getObjectFactory().createDividerMDividerDividerSegmentsSegmentEndPoint());
                jSeg.getEndPoint().setX(seg.getX2());
                jSeg.getEndPoint().setY(seg.getY2());
                mDiv.getDividerSegments().getSegment().add(jSeg);
            }

            // The block is left out when nothing is connected; the import treats a missing block
            // as no connections.
            if (!div.getConnectedElements().isEmpty()) {
                mDiv.setConnectedElements(getObjectFactory().createDividerMDividerConnectedElements());
                for (Element e : div.getConnectedElements()) {
                    try {
                        mDiv.getConnectedElements().getElementRef().add(getTripleStore().getBySmsElement(e).getSomID());
                    } catch (IllegalStateException notExported) {
                        // elements that are not exported (deleted ones) are left out
                    }
                }
            }

            mDiv.setDividerStyle(getObjectFactory().createDividerMDividerDividerStyle());
            // Any line type other than dotted or dashed is written as SOLID.
            switch (div.getLineType()) {
                case GeometricDivider.LINE_DOTTED:
                    mDiv.getDividerStyle().setLineType(MDividerLineType.DOTTED);
                    break;
                case GeometricDivider.LINE_DASHED:
                    mDiv.getDividerStyle().setLineType(MDividerLineType.DASHED);
                    break;
                default:
                    mDiv.getDividerStyle().setLineType(MDividerLineType.SOLID);
            }
            mDiv.getDividerStyle().setLineThickness(div.getLineThickness());
            mDiv.getDividerStyle().setLineTransparency(div.getLineTransparency());
            // A null colour is written as null.
            mDiv.getDividerStyle().setLineColor(GeometricExportProcess.toHex(div.getLineColor()));
            mDiv.getDividerStyle().setFillColor(GeometricExportProcess.toHex(div.getFillColor()));

            mDiv.setText(div.getText());
            mDiv.setTextStyle(getObjectFactory().createDividerMDividerTextStyle());
            mDiv.getTextStyle().setFontSize(div.getTextSize());
            mDiv.getTextStyle().setFontColor(GeometricExportProcess.toHex(div.getTextColor()));
            // A false flag is written as BOTTOM_RIGHT.
            mDiv.getTextStyle().setFontPosition(div.isTextPosLeftTop() ? MDividerTextPosition.LEFT_TOP : MDividerTextPosition.BOTTOM_RIGHT);

            jDivider.getMDivider().add(mDiv);
            // Entered under the same SOM id that was written into the entry, so references to the
            // divider resolve to it.
            getTripleStore().associate(div, mDiv, div.getSomId());
        }
        // False when the loop added nothing; the file then has no divider block and the import's
        // extension stays null.
        if (jDivider.isSetMDivider()) {
            getExportProcess().getExportedJModel().getExtensions().getAny().add(jDivider);
        }
    }
}
