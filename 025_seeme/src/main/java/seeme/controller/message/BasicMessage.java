package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * Class BasicMessage.
 * <p>
 * Base class for messages that create an element at a position. It brings the
 * Variables x, y, element and the functions getX, setX, getY and setY.
 * </p>
 *
 */
public abstract class BasicMessage extends Message
{

    private static final long serialVersionUID = -3146992185612483684L;

    protected double x;
    protected double y;
    protected Element element;

    /**
     * Constructor: x = -1, y = -1, element = null
     */
    public BasicMessage()
    {
        // -1 marks a message that was given no position.
        this(-1, -1);
    }

    /**
     * Constructor: x = x-position, y = y-position, element = null
     *
     * @param x the x-position of the element to be created.
     * @param y the y-position of the element to be created.
     */
    public BasicMessage(double x, double y)
    {
        setX(x);
        setY(y);
        // Starts as null; a subclass sets it in execute, and getCreatedElement returns null until
        // then.
        setElement(null);
    }

    /**
     * Constructor
     */
    public BasicMessage(Element element)
    {
        // x and y stay 0.0 here, not -1, because this constructor does not chain to the positional
        // one.
        setElement(element);
    }

    /**
     * @return x double - the x-position of the element to be created.
     */
    public double getX()
    {
        return x;
    }

    /**
     * @param x double - the x-position of the element to be created.
     */
    public void setX(double x)
    {
        this.x = x;
    }

    /**
     * @return y double - the y-position of the element to be created.
     */
    public double getY()
    {
        return y;
    }

    /**
     * @param y double - the y-position of the element to be created.
     */
    public void setY(double y)
    {
        this.y = y;
    }

    /**
     * @return element Element - the element created by the message.
     */
    public Element getCreatedElement_2()
    {
        return element;
    }

    /**
     * @param element Element - the element which will be set as created element
     *            by the message.
     */
    public void setElement(Element element)
    {
        this.element = element;
    }
}
