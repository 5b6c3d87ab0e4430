package seeme.controller.message;

import java.util.Vector;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Relation;
import seeme.model.structure.identifiable.Identifiable;

/**
 * This message creates an EntityOnRelation.
 * 
 */
public class CreateEntityOnRelationMessage extends Message implements
		IElementCreationMessage {

	private static final long serialVersionUID = 252369449298249551L;

	/**
	 * The EntityOnRelation, which this message creates.
	 */
	protected Element element = null;

	/**
	 * The parent Relation of the EntityOnRelation.
	 */
	private Element parent;

	/**
	 * x-position of the EntityOnRelation
	 */
	private double xpos;
	/**
	 * y-position of the EntityOnRelation
	 */
	private double ypos;

	/**
	 * Vector with remote IDs of the parent Relation. Should have only one
	 * element.
	 */
	@Deprecated
	private Vector<?> usedRemoteIDs;

	/**
	 * @param parent
	 *            parent Relation of the EntityOnRelation
	 * @param x
	 *            x-position of the EntityOnRelation
	 * @param y
	 *            y-position of the EntityOnRelation
	 */
	public CreateEntityOnRelationMessage(Element parent, double x, double y) {
		super();
		this.parent = parent;
		this.xpos = x;
		this.ypos = y;
		setDescription(getResourceGrabber().getText("entOnRel"));
	}

	/**
	 * Execute this message.
	 * 
	 * @return true, if message was executed.
	 * @see seeme.commons.model.IMessage#execute()
	 */
	public boolean execute() {
		// Erzeuge das EntityOnRelation
		EntityOnRelation EOelement = new EntityOnRelation(
				(Relation) parent, (int) xpos, (int) ypos);
		element = EOelement;

		return true;
	}

	/**
	 * This replays this message.
	 * 
	 * @see seeme.commons.model.IMessage#replay()
	 */
	public void replay() {

		// Executes against the model's instance with the same ID, then puts back the original
		// parent and element.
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
		// Requires a prior execute; otherwise element is null.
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
