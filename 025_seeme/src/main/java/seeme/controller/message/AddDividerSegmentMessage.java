package seeme.controller.message;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;

/**
 * Add a divider segment to a divider.
 *
 */
public class AddDividerSegmentMessage extends BasicMessage implements IElementCreationMessage
{

    private static final long serialVersionUID = 4903819794512683215L;

    /**
     * Shadows the x and y inherited from BasicMessage, so getX and getY return -1 here while
     * execute uses these fields.
     */
    private Divider div;
    private double x;
    private double y;

    /**
     * Constructor: new DividerSegment
     *
     * @param div Divider - The Divider to which the DividerSegment is added
     * @param x double - x-position of the start-point of the DividerSegment
     * @param y double - y-position of the start-point of the DividerSegment
     */
    public AddDividerSegmentMessage(Divider div, double x, double y)
    {
        this.div = div;
        this.x = x;
        this.y = y;
        this.setDescription(getResourceGrabber().getText("newDividerSegment"));
    }

    /**
     * Add a divider segment.
     *
     * @return boolean - true
     */
    @Override
    public boolean execute()
    {
        // Position is passed straight through to the divider; the message never sets a created
        // element.
        div.addSegment(x, y);
        return true;
    }

    /**
     * Add a divider segment.
     */
    @Override
    public void replay()
    {
        execute();
    }

    /**
     * Returns the element stored as created element.
     *
     * @return Element
     */
    @Override
    public Element getCreatedElement()
    {
        // Always null for this message, because nothing calls setElement.
        return super.getCreatedElement_2();
    }
}
