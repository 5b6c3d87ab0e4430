package seeme.model.structure;

import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.commons.geo.Bollard;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfOuterMousehole;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricMousehole;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.positionable.PositionableComponentOfInnerMousehole;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * The mousehole inside an element (segment, relation, anchor point, modifier, specificator) that
 * shows that part of the element's content is hidden. It stays invisible until the hide manager
 * shows it, lies at the bottom centre of its parent (on a relation: at the middle of the line) and
 * shows the parent's last hide step again when clicked.
 */
public class InnerMousehole extends Mousehole {
    private static final long serialVersionUID = -2176401457785331049L;
    private static final Logger LOGGER = Logger.getLogger(InnerMousehole.class);

    /**
     * Creates the inner mousehole of the parent.
     *
     * @param parent the element whose hidden content the mousehole stands for
     */
    public InnerMousehole(Element parent) {
        this(parent, "INNERMOUSEHOLE");
    }

    /**
     * Sets up the components; the size and colours come from the model defaults of the type.
     */
    protected InnerMousehole(Element parent, String type) {
        // Only the model is passed up; the parent is attached later by embed.
        super(parent.getModel());
        setEmbedableComponent(new EmbedableComponent(this));
        setAttributeComponent(new AttributeComponent(this));
        setDeleteableComponent(new DeleteableComponent(this));
        setGeometricComponent(new GeometricMousehole(this));
        setHideableComponent(new HideableComponent(this));
        // The mousehole has no meaning without its parent, so it always hides with it.
        setAlwaysHideWithParent(true);
        setPositionable(new PositionableComponentOfInnerMousehole(this));
        setPresentation(new PresentationOfInnerMousehole(this));
        setType(type);
        embed(parent);
        setSnapshotComponent(new SnapshotComponent(this));
        setSnapshotBase(parent.getModel());
        // copied only together with its parent, like the outer mousehole
        setCopyComponent(new CopyComponentOfOuterMousehole(this));

        // The keys are built from the type, e.g. "WidthOfINNERMOUSEHOLE", so a subclass passing
        // its own type needs its own set of defaults.
        Defaults d = getModel().getDefaults();
        setWidth(d.getDouble("WidthOf" + type));
        setHeight(d.getDouble("HeightOf" + type));
        setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
        setMinimalHeight(d.getDouble("MinimalHeightOf" + type));
        setBgColor1(d.getColor("BackgroundColorOf" + type));
        // Both backgrounds read the same key, so the mousehole is filled with one colour.
        setBgColor2(d.getColor("BackgroundColorOf" + type));
        setForegroundColor(d.getColor("ForegroundColorOf" + type));
        // shown by the hide manager once content of the parent is hidden
        setVisible(false);
        LOGGER.debug("created.");
    }

    /**
     * Shows the last hide step of the parent again.
     */
    @Override
    public void makeShowStep() {
        // With no hide step list, or an empty one, a click does nothing, and getLast is never
        // reached.
        HidestepList hsl = getParent().getHidestepList();
        if (hsl != null && !hsl.getHidesteps().isEmpty()) {
            hsl.getLast().makeShowStep();
        }
    }

    /**
     * Places the mousehole by its parent: at the bottom centre inside the parent, on a relation
     * centred on the point of the line nearest to the middle of the relation's bounds. On a
     * relation point the position is the point itself, the centre of the anchor point mark.
     */
    static class PresentationOfInnerMousehole extends Presentation {
        private static final long serialVersionUID = 2851170735601233406L;

        PresentationOfInnerMousehole(Element kompositum) {
            super(kompositum);
        }

        @Override
        public double getX() {
            Element p = getKompositum().getParent();
            // Without a parent the stored position is used.
            if (p == null) {
                return super.getX();
            }
            // On a relation point the position is the point itself, not centred by the mousehole's
            // size.
            if (p instanceof RelationPoint) {
                return p.getX();
            }
            if (p instanceof Relation) {
                // Centred across the line point, e.g. line point x 100 and width 10 give 95.
                return linePoint((Relation) p).getX() - getWidth() / 2;
            }
            // Centred in the parent, e.g. parent x 0, width 100 and mousehole width 20 give 40.
            return p.getX() + (p.getWidth() - getWidth()) / 2;
        }

        @Override
        public double getY() {
            Element p = getKompositum().getParent();
            if (p == null) {
                return super.getY();
            }
            if (p instanceof RelationPoint) {
                return p.getY();
            }
            if (p instanceof Relation) {
                // The bottom edge rests on the line point, e.g. line point y 50 and height 8 give
                // 42.
                return linePoint((Relation) p).getY() - getHeight();
            }
            // The bottom edge lies flush with the parent's bottom edge.
            return p.getY() + p.getHeight() - getHeight();
        }

        private static Point2D.Double linePoint(Relation r) {
            // The centre of the bounds need not lie on the line, for example on a bent relation,
            // so the nearest point of the line is used.
            Bollard b = r.getRelationBollard(new Point2D.Double(r.getBounds().getCenterX(), r.getBounds().getCenterY()));
            return new Point2D.Double(b.x, b.y);
        }
    }
}
