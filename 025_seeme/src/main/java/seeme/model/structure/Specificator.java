package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.utils.builder.DefaultSpecificatorBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * The point on a relation where other relations can end, so that they specify the relation.
 * Every relation has one; the anchor points of the specifying relations are embedded in it.
 */
public class Specificator extends Element implements ElementOnRelation {
    /**
     * Keeps this specificator's place on its relation; calc, restore and wayPointAdded all pass it
     * the relation that getRelation() returns.
     */
    private static final long serialVersionUID = -6072316690366962021L;
    private static final Logger LOGGER = Logger.getLogger(Specificator.class);

    private ElementOnRelation.BasePoint basePoint = new ElementOnRelation.BasePoint();

    /**
     * Creates the specificator of the relation, centred on the middle of its first segment.
     *
     * @param relation the relation, which becomes the parent
     */
    public Specificator(Relation relation) {
        super(relation.getModel());
        // All components except the attribute component come from the default builder. The embed,
        // size and colour calls below follow these setters, so they keep this order.
        IElementBuilder b = DefaultSpecificatorBuilder.getInstance();
        setAlignmentComponent(b.createAlignable(this));
        setEmbedableComponent(b.createEmbedable(this));
        setAttributeComponent(new AttributeComponent(this));
        setAnchorableComponent(b.createAnchorableComponent(this));
        setHideableComponent(b.createHideable(this));
        setDeleteableComponent(b.createDeleteable(this));
        setPositionable(b.createPositionable(this));
        setSnapshotComponent(b.createSnapshotable(this));
        setCopyComponent(b.createCopyComponent(this));
        setGeometricComponent(b.createGeometric(this));
        setPresentation(b.createPresentation(this));

        setType("SPECIFIER");
        // This makes the relation the parent, which getRelation() and every base point method
        // depend on.
        embed(relation);
        // This runs after embed, so the snapshot base is taken with the relation as parent.
        setSnapshotBase();
        // The specificator is hidden whenever its relation is hidden.
        setAlwaysHideWithParent(true);

        // Size and colours come from the model defaults, keyed by the type name "SPECIFIER".
        Defaults d = getModel().getDefaults();
        setWidth(d.getDouble("WidthOfSPECIFIER"));
        setHeight(d.getDouble("HeightOfSPECIFIER"));
        setMinimalWidth(d.getDouble("MinimalWidthOfSPECIFIER"));
        setMinimalHeight(d.getDouble("MinimalHeightOfSPECIFIER"));
        setForegroundColor(d.getColor("ForegroundColorOfSPECIFIER"));
        setBgColor1(d.getColor("FirstBackgroundColorOfSPECIFIER"));
        setBgColor2(d.getColor("SecondBackgroundColorOfSPECIFIER"));

        createInnerMousehole();
        // A relation that has no point container yet leaves the base point unset here.
        if (relation.getRelationPointContainer() != null) {
            basePoint.reset(this, relation);
        }
        LOGGER.debug("created.");
    }

    /**
     * Gives the specificator its inner mousehole (type INNERMOUSEHOLEOFSPECIFICATOR).
     */
    public void createInnerMousehole() {
        setInnerMousehole(new InnerMousehole(this, "INNERMOUSEHOLEOFSPECIFICATOR"));
    }

    /**
     * @return the relation the specificator sits on, <code>null</code> if it is not on one
     */
    public Relation getRelation() {
        // This returns null once the parent is no longer a relation, and that null is then handed
        // to the base point methods.
        return getParent() instanceof Relation ? (Relation) getParent() : null;
    }

    @Override
    public boolean calcBasePointPosition() {
        return basePoint.calc(this, getRelation());
    }

    @Override
    public void restoreBasePointPosition() {
        basePoint.restore(this, getRelation());
    }

    @Override
    public void wayPointAddedNotification(int index) {
        // Lets the base point take account of the way point inserted at this index.
        basePoint.wayPointAdded(getRelation(), index);
    }
}
