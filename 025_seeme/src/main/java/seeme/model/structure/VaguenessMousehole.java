package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricMousehole;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponentOfInnerMousehole;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * Marks an element as vague or incomplete. The mousehole sits inside the bottom right corner of
 * its parent and shows the text of its "VAGUENESS" specification ("...", "?", "+", ...).
 */
public class VaguenessMousehole extends Mousehole {
    private static final long serialVersionUID = 6420117880468153934L;
    private static final Logger LOGGER = Logger.getLogger(VaguenessMousehole.class);

    /** Distance from the parent's right border. */
    private static final double INSET = 5;

    protected VaguenessMousehole(Element parent) {
        super(parent.getModel());
        // The components are set before embed(parent) below.
        setEmbedableComponent(new EmbedableComponent(this));
        setAttributeComponent(new AttributeComponent(this));
        setDeleteableComponent(new DeleteableComponent(this));
        setGeometricComponent(new GeometricMousehole(this));
        setHideableComponent(new HideableComponent(this));
        // The mousehole is hidden whenever its parent is hidden.
        setAlwaysHideWithParent(true);
        setPositionable(new PositionableComponentOfInnerMousehole(this));
        setPresentation(new PresentationOfVaguenessMousehole(this));
        setType("VAGUENESSMOUSEHOLE");
        embed(parent);
        setSnapshotComponent(new SnapshotComponent(this));
        // This runs after embed, with the parent's model as base.
        setSnapshotBase(parent.getModel());

        Defaults d = getModel().getDefaults();
        setWidth(d.getDouble("WidthOfVAGUENESSMOUSEHOLE"));
        setHeight(d.getDouble("HeightOfVAGUENESSMOUSEHOLE"));
        setMinimalWidth(d.getDouble("MinimalWidthOfVAGUENESSMOUSEHOLE"));
        setMinimalHeight(d.getDouble("MinimalHeightOfVAGUENESSMOUSEHOLE"));
        // Both background colours read the same key, so the fill is one plain colour.
        setBgColor1(d.getColor("BackgroundColorOfVAGUENESSMOUSEHOLE"));
        setBgColor2(d.getColor("BackgroundColorOfVAGUENESSMOUSEHOLE"));
        setForegroundColor(d.getColor("ForegroundColorOfVAGUENESSMOUSEHOLE"));
        LOGGER.debug("created.");
    }

    /**
     * Creates the vagueness mousehole of the parent with the "VAGUENESS" specification set to the
     * text; a non-empty text gets a display.
     */
    public static VaguenessMousehole createVaguenessMousehole(Element parent, String vtext) {
        VaguenessMousehole vm = new VaguenessMousehole(parent);
        // The specification is added even for a null or empty text; only the display is skipped
        // then.
        Specifing spec = vm.addSpecification("VAGUENESS", vtext);
        if (vtext != null && vtext.length() > 0) {
            // The text starts 4 units right of the mousehole's x.
            TextContainer.createTextContainer(vm, vm.getX() + 4, vm.getY(), spec, "FontOfVagness");
        }
        return vm;
    }

    /**
     * A vagueness mousehole marks missing content; it holds no hide step, so there is nothing to
     * show.
     */
    @Override
    public void makeShowStep() {
        // This does not call super, so showing the mousehole does nothing.
        LOGGER.debug("vagueness mousehole holds no hide step: " + this);
    }

    /**
     * Places the mousehole inside the bottom right corner of its parent.
     */
    static class PresentationOfVaguenessMousehole extends Presentation {
        private static final long serialVersionUID = -3527306713935372813L;

        PresentationOfVaguenessMousehole(Element kompositum) {
            super(kompositum);
        }

        @Override
        public double getX() {
            Element p = getKompositum().getParent();
            // For example, with parent x 100, width 80 and mousehole width 10: 100 + 80 - 10 - 5 =
            // 165, so the right edge is at 175, 5 inside the parent's border at 180. Without a
            // parent the stored position is used.
            return p == null ? super.getX() : p.getX() + p.getWidth() - getWidth() - INSET;
        }

        @Override
        public double getY() {
            Element p = getKompositum().getParent();
            // The bottom edge is flush with the parent's bottom, with no inset.
            return p == null ? super.getY() : p.getY() + p.getHeight() - getHeight();
        }
    }
}
