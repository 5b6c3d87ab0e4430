package seeme.controller.message;

import java.util.Vector;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.Element;

/**
 * Message for creating free Modifier (no declaration comments)
 *
 */
public class CreateBasicModifierMessage extends Message implements
    IElementCreationMessage
{
    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = -8928484947271583424L;

    /**
     * The created Element.
     */
    protected Element element;

    /**
     * The xpos.
     */
    private double xpos;

    /**
     * The ypos.
     */
    private double ypos;

    /**
     * @return Element - the created BasicModifier
     */
    @Override
    public Element getCreatedElement()
    {
        return element;
    }

    /**
     * Constructor
     *
     * @param x
     *            double - x-position of the modifier to be created.
     * @param y
     *            double - y-position of the modifier to be created.
     */
    public CreateBasicModifierMessage(double x, double y)
    {
        this.setDescription(getResourceGrabber().getText("newfreeMod"));
        element = null;
        xpos = x;
        ypos = y;
    }

    /**
     * Create the free modifier
     *
     * @return boolean - true
     */
    @Override
    public boolean execute()
    {
        // Each call builds a new modifier, replacing the reference to any earlier one.
        element = new BasicModifier(this.model, xpos, ypos);
        return true;
    }

    /**
     * Create the free modifier again
     */
    @Override
    public void replay()
    {
        // The replayed modifier is discarded as the created element; the original reference is
        // kept.
        Element oelement = element;
        execute();
        element = oelement;
    }

    /**
     * mark element as non-transparent
     */
    @Override
    public void markEffectedElementsAsNormal()
    {
        // Requires a prior execute, as element is null until then.
        element.setTransparent(false);
    }

    @Deprecated
    @SuppressWarnings("unused")
    private Vector<?> usedRemoteIDs;
}
