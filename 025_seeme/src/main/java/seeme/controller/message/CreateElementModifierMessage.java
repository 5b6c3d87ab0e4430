package seeme.controller.message;

import java.util.Vector;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.Modifier;
import seeme.model.structure.identifiable.Identifiable;

/**
 * This message creates an ElementModifier.
 * 
 */
public class CreateElementModifierMessage extends Message implements
		IElementCreationMessage {

	/**
	 * Standard serialization version uid.
	 */
	private static final long serialVersionUID = -1086098042059118136L;

	/**
	 * The Element, which this message creates.
	 */
	protected Element element = null;

	/**
	 * The parent ContainableElement of the ElementModifier.
	 */
	private Element parent;

	/**
	 * x-position of the ElementModifier
	 */
	private double xpos;
	/**
	 * y-position of the ElementModifier
	 */
	private double ypos;

	/**
	 * Vector with remote IDs of the parent ContainableElement. Should have only
	 * one element.
	 */
	@Deprecated
	private Vector<?> usedRemoteIDs;

	/**
	 * @param parent
	 *            parent ContainableElement of the ElementModifier
	 * @param x
	 *            x-position of the ElementModifier
	 * @param y
	 *            y-position of the ElementModifier
	 */
	public CreateElementModifierMessage(Element parent, double x, double y) {
		super();
		this.parent = parent;
		this.xpos = x;
		this.ypos = y;
		setDescription(getResourceGrabber().getText("newModToBasic"));
	}

	/**
	 * Execute this message.
	 * 
	 * @return true, if message was executed.
	 * @see seeme.commons.model.IMessage#execute()
	 */
	public boolean execute() {

		// Coordinates are truncated to int, so 10.9 becomes 10; the parent must be a BasicElement
		// or the cast fails.
		element = Modifier.createElementModifier(
				parent.getModel(), (int) xpos, (int) ypos,
				(BasicElement) parent);

		element.getPresentation().setAutosizeActive(true);
		// Alignment value 9 is passed through as given.
		element.setAlignment(9);

		return true;
	}

	/**
	 * This replays this message.
	 * 
	 * @see seeme.commons.model.IMessage#replay()
	 */
	public void replay() {

		// Resolves the parent by ID in the current model before execute, then restores both fields
		// so the message keeps its original references.
		Long id;
		Element oelement = element;
		Element oparent = parent;

		id = ((Identifiable) parent).getID();
		parent = (Element) model.getIdentifiable(id);

		execute();

		element = oelement;
		parent = oparent;
	}

	/**
	 * Marks the created element (if there was one) as normal, i.e. not
	 * transparent.
	 * 
	 * @see seeme.controller.message.Message#markEffectedElementsAsNormal()
	 */
	@Override
	public void markEffectedElementsAsNormal() {
		// Throws NullPointerException if execute has not run yet.
		element.setTransparent(false);
	}

	/* (non-Javadoc)
	 * @see seeme.commons.model.message.IElementCreationMessage#getCreatedElement()
	 */
	@Override
	public Element getCreatedElement() {
		return element;
	}

}
