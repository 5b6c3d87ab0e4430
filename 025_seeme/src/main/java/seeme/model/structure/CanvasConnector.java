package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.GeometricCanvasConnector;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponent;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * The root element of a model: it has no parent, lies at the origin, spans the whole canvas and
 * holds every top-level element and all relations.
 */
public class CanvasConnector extends Element {

    private static final long serialVersionUID = -5213760046212417040L;

    private static final Logger LOGGER = Logger.getLogger(CanvasConnector.class);

    /** Width and height of the canvas in document units. */
    public static final double CANVAS_SIZE = 100000.0;

    public CanvasConnector(Model model) {
        super(model);
        // This type is what isCanvasConnector tests for.
        setType(ElementTypes.CANVASCONNECTOR);
        // No deleteable, copy or anchorable component is set: copy returns null, isAnchorable is
        // false and delete must not be called on the root.
        setEmbedableComponent(new EmbedableComponent(this));
        setAttributeComponent(new AttributeComponent(this));
        setPositionable(new PositionableComponent(this));
        setHideableComponent(new HideableComponent(this));
        setSnapshotComponent(new SnapshotComponent(this));
        setPresentation(new Presentation(this));
        setGeometricComponent(new GeometricCanvasConnector(this));
        // The size is set only after the presentation exists, since setWidth and setHeight hand
        // over to it. Defaults keeps the same value under the canvas connector's keys.
        setWidth(CANVAS_SIZE);
        setHeight(CANVAS_SIZE);
        LOGGER.debug("created.");
    }
}
