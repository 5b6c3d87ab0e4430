package seeme.model.structure;

import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.commons.geo.Bollard;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricBasicModifier;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponentOfModifier;
import seeme.model.structure.presentable.PresentationOfModifier;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.snapshotable.SnapshotComponentOfModifier;

/**
 * A modifier snapped to an element (type ELEMENTMODIFIER) or to a relation (RELATIONMODIFIER).
 * On a relation its place is the segment index and the distance from the segment's first point
 * (the "vektor sum centre"); on an element the vektor sum centre is the horizontal offset from the
 * parent's alignment point 6, and on a role the presentation's anchor angle places it.
 */
public class Modifier extends Element implements IModifier {
    private static final long serialVersionUID = 7841302268573319554L;
    private static final Logger LOGGER = Logger.getLogger(Modifier.class);

    /** Version 2.0 keeps condition and uncertainty displays in absolute coordinates. */
    private static final double VERSION = 2.0;

    /** Checked after loading; older modifiers get their displays moved (see Model). */
    private double serialVersion = VERSION;

    /** Index of the relation segment the modifier sits on. */
    private int segmentIndex;

    /** Distance from the segment start, or horizontal offset on an element. */
    private double vektorSumCentre;

    /**
     * Sets up the components and embeds the modifier in its parent; the size and colours come from
     * the model defaults of the type.
     */
    protected Modifier(Model aModel, Element parent, String type) {
        super(aModel);
        setAlignmentComponent(new AlignmentComponent(this));
        setEmbedableComponent(new EmbedableComponent(this));
        setAttributeComponent(new AttributeComponent(this));
        setAnchorableComponent(new AnchorableComponent(this));
        setHideableComponent(new HideableComponent(this));
        setDeleteableComponent(new DeleteableComponent(this));
        setPositionable(new PositionableComponentOfModifier(this));
        setSnapshotComponent(new SnapshotComponentOfModifier(this));
        setCopyComponent(new CopyComponent(this));
        setPreviewComponent(new PreviewComponent(this));
        setGeometricComponent(new GeometricBasicModifier(this));
        setPresentation(new PresentationOfModifier(this));

        setType(type);
        // Embedded only after all components and the type are set.
        embed(parent);
        setSnapshotBase();
        setAlwaysHideWithParent(true);

        // Keys follow the type, e.g. "WidthOfRELATIONMODIFIER"; unlike the inner mousehole, two
        // separate background colours are read.
        Defaults d = getModel().getDefaults();
        setWidth(d.getDouble("WidthOf" + type));
        setHeight(d.getDouble("HeightOf" + type));
        setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
        setMinimalHeight(d.getDouble("MinimalHeightOf" + type));
        setForegroundColor(d.getColor("ForegroundColorOf" + type));
        setBgColor1(d.getColor("FirstBackgroundColorOf" + type));
        setBgColor2(d.getColor("SecondBackgroundColorOf" + type));

        // The inner mousehole is created last, after the modifier has been embedded and sized.
        setInnerMousehole(new InnerMouseholeOfModifier(this));
        LOGGER.debug("created.");
    }

    /**
     * Creates a modifier on a basic element; x is taken like a move of the modifier to (x, y).
     */
    public static Modifier createElementModifier(Model aModel, double x, double y, BasicElement parent) {
        Modifier m = new Modifier(aModel, parent, "ELEMENTMODIFIER");
        // An element modifier is placed through its positionable component; the segment fields are
        // left at 0.
        m.getPositionableComponent().move(x, y);
        return m;
    }

    /**
     * Creates a modifier on the relation at the point of the relation nearest to (x, y).
     */
    public static Modifier createRelationModifier(Model aModel, double x, double y, Relation parent) {
        Modifier m = new Modifier(aModel, parent, "RELATIONMODIFIER");
        // The nearest point of the line gives the segment index and the distance along that
        // segment; no x/y position is set here.
        Bollard b = parent.getRelationBollard(new Point2D.Double(x, y));
        m.setSegmentIndex(b.index);
        m.setVektorSumCentre(b.lambda);
        return m;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public double getVektorSumCentre() {
        return vektorSumCentre;
    }

    public void setVektorSumCentre(double vektorSumCentre) {
        this.vektorSumCentre = vektorSumCentre;
    }

    /**
     * A way point was inserted into segment <code>segment</code> at distance <code>distance</code>
     * from its start. A modifier behind that point moves to the new segment; modifiers on later
     * segments shift by one index.
     */
    public void wayPointAddedNotification(int segment, double distance) {
        // A modifier on a later segment moves up one index, e.g. segment 2 becomes 3 after an
        // insert into segment 1.
        if (segmentIndex > segment) {
            segmentIndex++;
        } else if (segmentIndex == segment && vektorSumCentre > distance) {
            segmentIndex++;
            vektorSumCentre -= distance;
        }
    }

    /**
     * @return the version the modifier was saved with
     */
    public double getSerialVersion() {
        return serialVersion;
    }

    /**
     * Marks the modifier as migrated to the current version.
     */
    public void actualiseSerialVersion() {
        // Only the marker is reset; any moving of the displays has to happen before this call.
        serialVersion = VERSION;
    }

    @Override
    public Specifing getCondition() {
        return getSpecification(CONDITION);
    }

    @Override
    public void setCondition(String condition) {
        putText(this, CONDITION, condition);
    }

    @Override
    public boolean hasCondition() {
        // Only the specification counts; a missing or deleted display still counts as a condition.
        return getCondition() != null;
    }

    @Override
    public Specifing getUncertainty() {
        return getSpecification(UNCERTAINTY);
    }

    @Override
    public void setUncertainty(String uncertainty) {
        putText(this, UNCERTAINTY, uncertainty);
    }

    @Override
    public boolean hasUncertainty() {
        return getUncertainty() != null;
    }

    /**
     * Sets the specification <code>key</code> of the owner to <code>value</code>, creating the
     * specification and a text container centred in the owner when they are missing or deleted.
     */
    static void putText(Element owner, String key, String value) {
        Specifing spec = owner.getSpecification(key);
        if (spec == null) {
            // The specification is read back after adding it, to get the object that was created.
            owner.addSpecification(key, value);
            spec = owner.getSpecification(key);
        } else {
            spec.setValue(value);
        }
        TextContainer tc = spec.getDisplay();
        // A deleted display is replaced by a new one, not reused.
        if (tc == null || tc.isDeleted()) {
            // The container is created at the owner's corner so its size is known, then centred;
            // e.g. owner at (0,0) of size 100x40 and container 60x20 give (20,10).
            tc = TextContainer.createTextContainer(owner, owner.getX(), owner.getY(), spec, "FontOfAttribute");
            tc.setPosition(owner.getX() + (owner.getWidth() - tc.getWidth()) / 2,
                    owner.getY() + (owner.getHeight() - tc.getHeight()) / 2);
        } else {
            // An existing display keeps its place; only its size is recalculated for the new text.
            tc.calculateStringDimension();
        }
    }
}
