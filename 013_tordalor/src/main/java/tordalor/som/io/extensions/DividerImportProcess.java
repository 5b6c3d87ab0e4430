/*
 * Receives the file's divider block through setExtension and rebuilds one model Divider per
 * MDivider entry in processImportAfterBaseStructure. Each entry sets the type flags, the segments
 * with an inferred orientation, and the connected elements, which are resolved by SOM id through
 * the triple store. Style and text values are applied only when present, so missing ones keep
 * whatever a new Divider starts with. The first pass does nothing.
 */
package tordalor.som.io.extensions;

import java.awt.geom.Line2D;

import seeme.commons.Toolbox;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.geometric.GeometricDivider;

import tordalor.som.model.core.MDividerLineType;
import tordalor.som.model.core.MDividerTextPosition;
import tordalor.som.model.core.MDividerType;

/**
 * Reads the "divider" extension: adds each divider to the model and enters it in the triple store
 * under its SOM id, so that comments on it find it. The import process runs it right after the
 * base structure, before the comments.
 */
public class DividerImportProcess extends AbstractImportProcessBase {

    /**
     * Null when the file has no divider block.
     */
    private tordalor.som.model.core.Divider jDivider;

    public DividerImportProcess() {
        itsName = "Divider";
    }

    @Override
    public int getComplexity() {
        // Weights this step's share of the overall progress against the other steps' complexities.
        return 2;
    }

    @Override
    public Class<? extends Object> getDataType() {
        return tordalor.som.model.core.Divider.class;
    }

    @Override
    public void setExtension(Object aObject) {
        // The import hands over the block whose type getDataType names, or null.
        jDivider = (tordalor.som.model.core.Divider) aObject;
    }

    /**
     * Nothing to do before the elements exist, which the dividers connect to.
     */
    @Override
    public void processImportBeforeBaseStructure() {
    }

    @Override
    public void processImportAfterBaseStructure() {
        // A file without dividers leaves the model unchanged.
        if (jDivider == null) {
            return;
        }
        for (tordalor.som.model.core.Divider.MDivider mDiv : jDivider.getMDivider()) {
            Divider div = new Divider();
            // All three flags are set from the type, so a DIVIDER entry clears each of them.
            div.setRect(mDiv.getType() == MDividerType.RECTANGLE);
            div.setHorizSwimlane(mDiv.getType() == MDividerType.HORIZONTAL_SWIMLANE);
            div.setVertSwimlane(mDiv.getType() == MDividerType.VERTICAL_SWIMLANE);
            div.setDrawOnTop(mDiv.isDrawOnTop());

            // Segments alternate between vertical and horizontal; a zero-length one takes the
            // other direction than the one before it.
            boolean vertical = false;
            // Example: (0,0)-(0,100) gives vertical; (0,100)-(200,100) gives horizontal, since the
            // x values differ; a zero-length (200,100)-(200,100) then flips back to vertical. A
            // zero-length first segment becomes vertical, because the flag starts false.
            for (tordalor.som.model.core.Divider.MDivider.DividerSegments.Segment jSeg : mDiv.getDividerSegments().getSegment()) {
                Line2D.Double line = new Line2D.Double(jSeg.getStartPoint().getX(), jSeg.getStartPoint().getY(),
                        jSeg.getEndPoint().getX(), jSeg.getEndPoint().getY());
                if (line.getP1().equals(line.getP2())) {
                    vertical = !vertical;
                } else {
                    // Exact double comparison, so a segment only slightly off vertical counts as
                    // horizontal.
                    vertical = line.x1 == line.x2;
                }
                DividerSegment seg = new DividerSegment(div, line);
                seg.setVertical(vertical);
                div.addSegment(seg);
            }

            if (mDiv.getConnectedElements() != null) {
                for (String ref : mDiv.getConnectedElements().getElementRef()) {
                    // The reference must name an element already in the triple store, which is why
                    // this step runs after the base structure.
                    div.addConnectedElement((Element) getTripleStore().getBySomID(ref).getSmsElement());
                }
            }

            tordalor.som.model.core.Divider.MDivider.DividerStyle style = mDiv.getDividerStyle();
            // With no line type given, the divider keeps its default line type.
            if (style.getLineType() == MDividerLineType.DOTTED) {
                div.setLineType(GeometricDivider.LINE_DOTTED);
            } else if (style.getLineType() == MDividerLineType.DASHED) {
                div.setLineType(GeometricDivider.LINE_DASHED);
            } else if (style.getLineType() == MDividerLineType.SOLID) {
                div.setLineType(GeometricDivider.LINE_SOLID);
            }
            if (style.getLineThickness() != null) {
                div.setLineThickness(style.getLineThickness());
            }
            if (style.getLineTransparency() != null) {
                div.setLineTransparency(style.getLineTransparency());
            }
            if (style.getLineColor() != null) {
                div.setLineColor(Toolbox.toColor(style.getLineColor()));
            }
            if (style.getFillColor() != null) {
                div.setFillColor(Toolbox.toColor(style.getFillColor()));
            }

            if (mDiv.getText() != null) {
                div.setText(mDiv.getText());
            }
            // The whole text style block may be absent; each of its values is optional as well.
            tordalor.som.model.core.Divider.MDivider.TextStyle textStyle = mDiv.getTextStyle();
            if (textStyle != null) {
                if (textStyle.getFontSize() != null) {
                    div.setTextSize(textStyle.getFontSize());
                }
                if (textStyle.getFontColor() != null) {
                    div.setTextColor(Toolbox.toColor(textStyle.getFontColor()));
                }
                if (textStyle.getFontPosition() != null) {
                    // Any position other than LEFT_TOP means bottom-right.
                    div.setTextPosLeftTop(textStyle.getFontPosition() == MDividerTextPosition.LEFT_TOP);
                }
            }

            if (mDiv.getSomID() != null) {
                div.setSomId(mDiv.getSomID());
            }
            itsSmsModel.addDivider(div);
            // Uses div.getSomId() rather than the file's value, so the association also holds when
            // the file gives no id.
            getTripleStore().associate(div, mDiv, div.getSomId());
        }
    }
}
