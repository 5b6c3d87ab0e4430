package seeme.canvas.event;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.model.structure.Element;

/**
 * Creates basic elements (entity, activity, role, meta basic element, basic modifier) by a click
 * or by spanning them with a drag.
 */
public class BasicElementTracker extends ElementCreationTracker {

    /** The type of the elements created, e.g. ENTITY. */
    private final String type;

    BasicElementTracker(Controller aController, String aType) {
        super(aController);
        type = aType;
    }

    /**
     * Creates an element of the tracker's type with its upper left corner at the event point.
     */
    @Override
    protected Element createElement(IDocMouseEvent e) {
        // The creation message carries the new element back once it has been processed.
        IElementCreationMessage message = new CreateBasicElementMessage(type, e.getX(), e.getY());
        e.getModel().getMessageController().process(message);
        return (Element) message.getCreatedElement();
    }
}
