package seeme.canvas.event;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;

/**
 * Puts an entity on the relation clicked, centred on the point of the relation nearest to the
 * click.
 */
public class EntityOnRelationTracker extends Tracker {

    EntityOnRelationTracker(Controller aController) {
        super(aController);
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        // Only a left release acts; presses and drags are left to Tracker.
        if (!e.isButton1_Left()) {
            return;
        }
        // Only the first relation in hit order gets the entity; other elements there are passed
        // over.
        for (Element el : e.getModel().getAllElementOnTarget(e.getX(), e.getY())) {
            if (ElementTypes.isRelation(el)) {
                Utils_Event.createEntityOnRelation((Relation) el, e.getModel(), e.getPoint());
                return;
            }
        }
    }
}
