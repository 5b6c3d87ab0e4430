/*
 * On a left-button release, scans the elements under the pointer and builds one message: the first
 * connector found is given this tracker's type, and the first relation whose head anchor's parent
 * reports isCanvasConnector gets a new connector. If neither is found, a new connector is placed
 * at the grid-snapped point. The message is processed, recorded as an undo step and repainted.
 */
package seeme.canvas.event;

import java.awt.geom.Point2D;

import seeme.commons.message.IMessage;
import seeme.controller.message.CreateConnectorMessage;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContextFactory;

/**
 * Creates connectors of one type. A click on a connector gives it this type; a click on a relation
 * whose arrow end lies free puts the connector there; any other click puts it centred at the
 * click.
 */
public class ConnectorTracker extends Tracker {

    /** The connector type, e.g. ANDCONNECTOR. */
    private final String type;

    ConnectorTracker(Controller aController, String aType) {
        super(aController);
        type = aType;
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        if (!e.isButton1_Left()) {
            return;
        }
        Model model = e.getModel();
        IMessage message = null;
        for (Element el : model.getAllElementOnTarget(e.getX(), e.getY())) {
            if (ElementTypes.isConnector(el)) {
                message = model.getMessageFactory().createChangeConnectorMessage(type, el);
                break;
            }
            if (ElementTypes.isRelation(el)) {
                Relation relation = (Relation) el;
                // Takes anchor point 2 if it is the head, otherwise falls back to anchor point 1
                // without checking it.
                AnchorPoint head = relation.getAnchorPoint2().isHead() ? relation.getAnchorPoint2()
                        : relation.getAnchorPoint1();
                if (head.getParent().isCanvasConnector()) {
                    message = new CreateConnectorMessage(type, relation);
                    break;
                }
            }
        }
        if (message == null) {
            Defaults d = model.getDefaults();
            // Centres the connector on the snapped point by subtracting half its default size; if
            // the defaults give width 20 and height 10, a snap to (100, 50) puts the upper left
            // corner at (90, 45).
            Point2D.Double p = getGridController().griddifyPoint(e.getPoint());
            message = model.getMessageFactory().createCreateConnectorMessage(type,
                    p.getX() - d.getDouble("WidthOf" + type) / 2, p.getY() - d.getDouble("HeightOf" + type) / 2);
        }
        model.getMessageController().process(message);
        // The undo step is taken only after the message is processed, so it covers this change.
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
        model.repaint();
    }
}
