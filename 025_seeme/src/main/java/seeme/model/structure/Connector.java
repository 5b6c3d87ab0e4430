/*
 * Builds connector elements of six types through static factories that call the protected
 * constructor, place the connector at a given point and then let it embed into whatever element
 * lies there. The constructor sets every component before anything that uses them, attaches the
 * connector to the model's canvas connector, enters it into existing snapshots, and reads its size
 * and colours from the model defaults under keys formed from the type string. getAllRelations
 * overrides the element version to gather only the relations whose anchor points are direct
 * children of the connector, not those of all descendants.
 */
package seeme.model.structure;

import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricConnector;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponentOfBasicTyp;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * A connector joins relations (and, or, exclusive or, optional, sync, empty). It is drawn as a
 * diamond with the symbol of its type; the relations end in anchor points embedded in it.
 */
public class Connector extends Element {
    private static final long serialVersionUID = 3352710624394683180L;
    private static final Logger LOGGER = Logger.getLogger(Connector.class);

    /**
     * Creates the connector on the canvas connector; size and colours come from the model
     * defaults of the type.
     */
    protected Connector(Model aModel, String type) {
        super(aModel);
        // Components are set first, because the embedding, snapshot, hiding and mousehole calls
        // below hand their work to them.
        setAlignmentComponent(new AlignmentComponent(this));
        setEmbedableComponent(new EmbedableComponent(this));
        setAttributeComponent(new AttributeComponent(this));
        setAnchorableComponent(new AnchorableComponent(this));
        setHideableComponent(new HideableComponent(this));
        setDeleteableComponent(new DeleteableComponent(this));
        setPositionable(new PositionableComponentOfBasicTyp(this));
        setSnapshotComponent(new SnapshotComponent(this));
        setCopyComponent(new CopyComponent(this));
        setGeometricComponent(new GeometricConnector(this));
        setPresentation(new Presentation(this));

        setType(type);
        // Every new connector starts as a child of the canvas connector; the factory may re-embed
        // it deeper once it has a position.
        embed(aModel.getCanvasConnector());
        setSnapshotBase();
        // This call needs the hideable component set above, as does setOuterMousehole, which also
        // asks that component to update the mousehole.
        setAlwaysHideWithParent(false);
        setOuterMousehole(new OuterMousehole(this));

        // Keys are a prefix plus the type, e.g. "WidthOf" + "SYNCCONNECTOR" gives
        // "WidthOfSYNCCONNECTOR", 40 in the built-in defaults; a key with no number yields 0 and
        // one with no colour yields null.
        Defaults d = getModel().getDefaults();
        setWidth(d.getDouble("WidthOf" + type));
        setHeight(d.getDouble("HeightOf" + type));
        setMinimalWidth(d.getDouble("MinimalWidthOf" + type));
        setMinimalHeight(d.getDouble("MinimalHeightOf" + type));
        setForegroundColor(d.getColor("ForegroundColorOf" + type));
        setBgColor1(d.getColor("FirstBackgroundColorOf" + type));
        setBgColor2(d.getColor("SecondBackgroundColorOf" + type));
        LOGGER.debug("created.");
    }

    /**
     * Creates a connector of the type at (x, y) and embeds it into the element found there, if
     * possible.
     */
    private static Connector createConnector(Model aModel, double x, double y, String type) {
        Connector c = new Connector(aModel, type);
        // Position comes before embedding, since embedIfPossible looks for the element at the
        // connector's position; it does nothing while automatic embedding is off.
        c.setPosition(x, y);
        c.embedIfPossible();
        return c;
    }

    public static Connector createAndConnector(Model aModel, double x, double y) {
        return createConnector(aModel, x, y, "ANDCONNECTOR");
    }

    public static Connector createOrConnector(Model aModel, double x, double y) {
        return createConnector(aModel, x, y, "ORCONNECTOR");
    }

    public static Connector createXorConnector(Model aModel, double x, double y) {
        return createConnector(aModel, x, y, "EXORCONNECTOR");
    }

    public static Connector createOptionalConnector(Model aModel, double x, double y) {
        return createConnector(aModel, x, y, "OPTIONALCONNECTOR");
    }

    public static Connector createSyncConnector(Model aModel, double x, double y) {
        return createConnector(aModel, x, y, "SYNCCONNECTOR");
    }

    public static Connector createEmptyConnector(Model aModel, double x, double y) {
        return createConnector(aModel, x, y, "EMPTYCONNECTOR");
    }

    /**
     * @return the relations that end in this connector, each once
     */
    @Override
    public Vector<Relation> getAllRelations() {
        Vector<Relation> relations = new Vector<Relation>();
        for (Element child : getSpecialChilds("ANCHORPOINT")) {
            Relation r = ((AnchorPoint) child).getRelation();
            // Several anchor points can belong to one relation, so the contains check keeps each
            // relation once.
            if (!relations.contains(r)) {
                relations.add(r);
            }
        }
        return relations;
    }
}
