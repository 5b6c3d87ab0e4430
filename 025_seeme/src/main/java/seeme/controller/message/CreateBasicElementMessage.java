package seeme.controller.message;

import java.util.Vector;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.Element;

/**
 * Class CreateBasicElementMessage.
 * <p>
 * This Message is responsible for the creation of BasicElements on the
 * SeeMe-Canvas.
 * </p>
 *
 */
public class CreateBasicElementMessage extends BasicMessage implements
    IElementCreationMessage
{
    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 4903819494518683915L;

    /**
     * Constructor for a free BasicElement.
     *
     * @param type
     *            String - Can be [ACTIVITY, ENTITY, ROLE, METABASICELEMENT,
     *            BASICMODIFIER]
     * @param x
     *            double - the x-position of the element
     * @param y
     *            double - the y-position of the element
     */
    public CreateBasicElementMessage(String type, double x, double y)
    {
        super(x, y);
        this.setDescription(getResourceGrabber().getText("newBasicelement"));
        this.type = type;
        // Any type outside the five names keeps the generic description.
        if (type.equals("ACTIVITY"))
        {
            this.setDescription(getResourceGrabber().getText("newActivity"));
        }
        else if (type.equals("ENTITY"))
        {
            this.setDescription(getResourceGrabber().getText("newEntity"));
        }
        else if (type.equals("ROLE"))
        {
            this.setDescription(getResourceGrabber().getText("newRole"));
        }
        else if (type.equals("METABASICELEMENT"))
        {
            this.setDescription(getResourceGrabber().getText("newMetabasic"));
        }
        else if (type.equals("BASICMODIFIER"))
        {
            this.setDescription(getResourceGrabber().getText("newfreeMod"));
        }
    }

    /**
     * type (ACTIVITY, ENTITY, ROLE, METABASICELEMENT, BASICMODIFIER) of the
     * element to be created
     */
    private String type;

    /**
     * Erstellen des BasicElements
     *
     * @return boolean - True
     */
    @Override
    public boolean execute()
    {
        // An unknown type leaves element unchanged, which is null on first run, yet execute still
        // returns true.
        if (type.equals("ACTIVITY"))
        {
            element = BasicElement.createActivity(model, getX(), getY());
        }
        else if (type.equals("ENTITY"))
        {
            element = BasicElement.createEntity(model, getX(), getY());
        }
        else if (type.equals("ROLE"))
        {
            element = BasicElement.createRole(model, getX(), getY());
        }
        else if (type.equals("METABASICELEMENT"))
        {
            element = BasicElement.createMetaBasicElement(model, getX(), getY());
        }
        else if (type.equals("BASICMODIFIER"))
        {
            // A basic modifier is built by its constructor instead of a BasicElement factory.
            element = new BasicModifier(model, getX(), getY());
        }
        return true;
    }

    /**
     * @return String - The type of the BasicElement which is to be created.
     */
    public String getType()
    {
        return type;
    }

    /**
     * Create the BasicElement at the 'old' Position
     */
    @Override
    public void replay()
    {
        // Replay creates a fresh element but keeps the first one as the created element.
        Element oelement = element;
        execute();
        element = oelement;
    }

    /**
     * Mark Element as non-transparent again
     */
    @Override
    public void markEffectedElementsAsNormal()
    {
        // Throws NullPointerException if execute has not created an element yet.
        element.setTransparent(false);

    }

    /**
     * @return Element - the created BasicElement.
     */
    @Override
    public Element getCreatedElement()
    {
        return super.getCreatedElement_2();
    }

    @Deprecated
    public Vector<Object> usedRemoteIDs;
}
