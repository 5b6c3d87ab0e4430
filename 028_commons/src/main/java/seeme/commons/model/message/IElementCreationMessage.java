package seeme.commons.model.message;

import seeme.commons.message.IMessage;
import seeme.commons.model.IElement;

/**
 * Message that creates exactly one element and exposes it after processing.
 */
public interface IElementCreationMessage extends IMessage {

    /**
     * @return The element that
     * has been created with
     * this message. Because
     * every message works
     * atomic only one element
     * will be created.
     */
    IElement getCreatedElement();

}
