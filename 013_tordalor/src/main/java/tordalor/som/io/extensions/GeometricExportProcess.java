package tordalor.som.io.extensions;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.presentable.PresentationOfTextContainer;

import tordalor.som.SOMException;
import tordalor.som.io.Triple;
import tordalor.som.model.core.Geometric;
import tordalor.som.model.core.MAnchorPoint;
import tordalor.som.model.core.MAttribute;
import tordalor.som.model.core.MBaseElement;
import tordalor.som.model.core.MComment;
import tordalor.som.model.core.MConnector;
import tordalor.som.model.core.MFontAlignment;
import tordalor.som.model.core.MFontStyle;
import tordalor.som.model.core.MRelation;
import tordalor.som.model.core.MSegment;
import tordalor.som.model.core.MSegmentType;
import tordalor.som.model.core.MSpecifyingElement;
import tordalor.som.model.core.MText;
import tordalor.som.model.core.MWayPoint;

/**
 * Writes the "geometric" extension: the position of every exported element, keyed by its SOM id,
 * and the text style of every text. Points (anchor points, way points, connectors, texts) get x
 * and y, boxes also width and height, segment lines the size of the compartment below (right of)
 * them, in the form {@link GeometricImportProcess} and the import process read.
 */
public class GeometricExportProcess extends AbstractExportProcessBase {

    private Geometric jGeometric;

    public GeometricExportProcess() {
        itsName = "Geometric";
    }

    @Override
    public int getComplexity() {
        return 10;
    }

    @Override
    public void initProcess() {
        jGeometric = getObjectFactory().createGeometric();
    }

    @Override
    public void processExport0() throws SOMException {
        // Copied into a list so the index can drive the progress: with 5 of 20 ids done, it
        // reports 0.25.
        List<String> somIDs = new ArrayList<String>(getTripleStore().getAllSomIDs());
        for (int i = 0; i < somIDs.size(); i++) {
            Triple triple = getTripleStore().getBySomID(somIDs.get(i));
            exportTriple(triple);
            setProgress((float) i / somIDs.size());
        }
        // Segments get no position from exportTriple; their sizes are written here per owner.
        for (MBaseElement jElement : getExportProcess().getExportedJModel().getMBaseElement()) {
            exportSegments(jElement.getMSegment());
        }
        for (MRelation jRelation : getExportProcess().getExportedJModel().getMRelation()) {
            exportSegments(jRelation.getMSegment());
        }
        // Added even when empty, unlike the divider block.
        getExportProcess().getExportedJModel().getExtensions().getAny().add(jGeometric);
    }

    private void exportTriple(Triple triple) {
        Object j = triple.getJElement();
        Object sms = triple.getSmsElement();
        // Triples without an editor object get no position.
        if (sms == null) {
            return;
        }
        // Boxes get width and height; the point kinds below leave both null.
        if (j instanceof MBaseElement || j instanceof MSpecifyingElement) {
            Element el = (Element) sms;
            addPosition(triple.getSomID(), el.getX(), el.getY(), el.getWidth(), el.getHeight());
        } else if (j instanceof MAnchorPoint || j instanceof MWayPoint || j instanceof MConnector) {
            Element el = (Element) sms;
            addPosition(triple.getSomID(), el.getX(), el.getY(), null, null);
        } else if (j instanceof MAttribute || j instanceof MText || j instanceof MComment) {
            // The editor object of an attribute, text or comment must be a Specifing.
            TextContainer display = ((Specifing) sms).getDisplay();
            if (display == null) {
                // a text not shown (an empty vagueness) is placed at its owner, where the import
                // puts its display
                Element owner = ((Kompositum) ((Specifing) sms).getMyContainer()).getKompositum();
                addPosition(triple.getSomID(), owner.getX(), owner.getY(), null, null);
                return;
            }
            addPosition(triple.getSomID(), display.getX(), display.getY(), null, null);
            addTextStyle(triple.getSomID(), display);
            if (j instanceof MComment && ((MComment) j).getNosetip() != null) {
                // The display of a comment with a nose tip must be a CommentContainer. The tip is
                // written under its own SOM id.
                Point2D.Double noseTip = ((CommentContainer) display).getNoseTip();
                addPosition(((MComment) j).getNosetip().getSomID(), noseTip.getX(), noseTip.getY(), null, null);
            }
        }
    }

    /**
     * Writes the sizes of an owner's segment lines, per direction in list order: the distance to
     * the next line of the direction, for the last line the distance to the owner's far edge.
     * Summed up from the end, as the import does, they give back each line's distance.
     */
    private void exportSegments(List<MSegment> jSegments) {
        // Each direction is treated on its own, keeping the list order within it.
        for (MSegmentType type : MSegmentType.values()) {
            List<MSegment> ofType = new ArrayList<MSegment>();
            for (MSegment jSegment : jSegments) {
                if (jSegment.getType() == type) {
                    ofType.add(jSegment);
                }
            }
            for (int i = 0; i < ofType.size(); i++) {
                // Every segment must be in the triple store under its JAXB object.
                Element seg = (Element) getTripleStore().getByJaxbElement(ofType.get(i)).getSmsElement();
                double next;
                if (i + 1 < ofType.size()) {
                    next = ((Element) getTripleStore().getByJaxbElement(ofType.get(i + 1)).getSmsElement()).getDistance();
                } else if (type == MSegmentType.HORIZONTAL) {
                    // Horizontal lines are measured against the owner's height, all other types
                    // against its width.
                    next = seg.getParent().getHeight();
                } else {
                    next = seg.getParent().getWidth();
                }
                Geometric.Position pos = getObjectFactory().createGeometricPosition();
                pos.setElementRef(ofType.get(i).getSomID());
                // Example: height 100 and horizontal lines at 20 and 60 give sizes 40 and 40. From
                // the end, 100-40=60 and 60-40=20 again. A list not in increasing distance gives
                // negative sizes.
                pos.setSize(next - seg.getDistance());
                jGeometric.getPosition().add(pos);
            }
        }
    }

    private void addPosition(String somID, double x, double y, Double width, Double height) {
        Geometric.Position pos = getObjectFactory().createGeometricPosition();
        pos.setElementRef(somID);
        pos.setX(x);
        pos.setY(y);
        pos.setWidth(width);
        pos.setHeight(height);
        jGeometric.getPosition().add(pos);
    }

    /**
     * The alignment is always written; font, size, style, colours and pitch only for a text
     * formatted on its own, so that other texts keep following the model's format.
     */
    private void addTextStyle(String somID, TextContainer tc) {
        PresentationOfTextContainer p = tc.getPresentation();
        Geometric.TextStyle style = getObjectFactory().createGeometricTextStyle();
        style.setElementRef(somID);
        // 1 is written as centre and 2 as right; any other value becomes LEFT.
        switch (p.getFontAlignment()) {
            case 1:
                style.setFontAlignment(MFontAlignment.CENTER);
                break;
            case 2:
                style.setFontAlignment(MFontAlignment.RIGHT);
                break;
            default:
                style.setFontAlignment(MFontAlignment.LEFT);
        }
        if (p.isFormatIndependent()) {
            style.setFont(p.getFontName());
            style.setFontSize(p.getFontSize());
            style.setFontPitch(p.getPitch());
            style.setFontColor(toHex(p.getTextColor()));
            style.setBgColor(toHex(p.getBackgroundColor()));
            // The values are java.awt.Font style flags; any other value, PLAIN included, is
            // written as PLAIN.
            switch (p.getFontStyle()) {
                case Font.BOLD:
                    style.setFontStyle(MFontStyle.BOLD);
                    break;
                case Font.ITALIC:
                    style.setFontStyle(MFontStyle.ITALIC);
                    break;
                case Font.BOLD | Font.ITALIC:
                    style.setFontStyle(MFontStyle.BOLD_ITALIC);
                    break;
                default:
                    style.setFontStyle(MFontStyle.PLAIN);
            }
        }
        jGeometric.getTextStyle().add(style);
    }

    /**
     * @return the colour as #AARRGGBB, as Toolbox.toColor reads it; null for null
     */
    static String toHex(Color aColor) {
        // The alpha byte comes first, padded to eight upper-case digits: opaque red gives
        // "#FFFF0000".
        return aColor == null ? null : String.format("#%08X", aColor.getRGB());
    }
}
