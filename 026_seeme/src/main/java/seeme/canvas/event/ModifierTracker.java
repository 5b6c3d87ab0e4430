/*
 * A left-button release scans the elements under the pointer and acts only on the first one that
 * fits. A relation gets its modifier through Utils_Event. A basic element gets a
 * CreateElementModifierMessage followed by an undo step.
 */
package seeme.canvas.event;

import seeme.controller.message.CreateElementModifierMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContextFactory;

/**
 * Puts a modifier on the basic element or relation clicked. An element or relation carries one
 * modifier at most.
 */
public class ModifierTracker extends Tracker {

    ModifierTracker(Controller aController) {
        super(aController);
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        if (!e.isButton1_Left()) {
            return;
        }
        // Elements that fit neither test, such as modifiers and scribble containers, are passed
        // over so the click reaches the element beneath.
        for (Element el : e.getModel().getAllElementOnTarget(e.getX(), e.getY())) {
            if (ElementTypes.isRelation(el)) {
                Utils_Event.createRelationModifier(e.getModel(), (Relation) el, e.getPoint());
                return;
            }
            if (ElementTypes.isBasicElement(el) && !ElementTypes.isBasicModifier(el)
                    && !ElementTypes.isScribbleContainer(el)) {
                // An element that already carries an element modifier ends the scan, and no
                // element below it is tried.
                for (Element child : el.getChilds()) {
                    if (ElementTypes.isElementModifier(child)) {
                        return;
                    }
                }
                e.getModel().getMessageController().process(new CreateElementModifierMessage(el, e.getX(), e.getY()));
                SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
                e.getModel().repaint();
                return;
            }
        }
    }
}
