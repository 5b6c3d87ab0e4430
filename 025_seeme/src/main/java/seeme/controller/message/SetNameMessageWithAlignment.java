package seeme.controller.message;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.model.structure.identifiable.Identifiable;
import seeme.model.structure.utils.builder.BuilderUtil;

/**
 * This message sets the name of an element.
 */
public class SetNameMessageWithAlignment extends Message implements IElementCreationMessage {

	/** Unique class identifier required by <code>Serializable</code>. */
	private static final long serialVersionUID = 9196981075858764287L;

	/**
	 * The TextContainer of the name; set on execution.
	 */
	protected Element element;

	/**
	 * The element that the name gets set to.
	 */
	private Element parent;

	/**
	 * The new name value.
	 */
	private String value;

	/**
	 * Not used.
	 */
	@Deprecated
	private boolean newTextContainer;

	/**
	 * The justification of the displayed text.
	 */
	private int fontAlignment;

	/**
	 * Not used.
	 */
	@Deprecated
	private Vector<?> usedRemoteIDs;

	/**
	 * Provides formatting and autosizing values for the text in the TextContainer.
	 */
	private TextFormatValue tfv;


	/**
	 * If the size of the TextContainer is adjusted automatically on changing of the text value.
	 */
	private boolean autosize;

	private boolean newElement;

	/**
	 * Constructs a SetNameMessage where the value of the name depends on the parent type.
	 *
	 * @param parent     The element that the name gets set to.
	 * @param newElement <code>true</code> if the parent is a new ContainsElement.
	 */
	public SetNameMessageWithAlignment(final Element parent, final boolean newElement) {
		this(parent, newElement, BuilderUtil.getDefaultName(parent), 0, null, false);
	}

	/**
	 * Constructs a SetNameMessage and uses a distinct name value.
	 *
	 * @param parent        The element that the name gets set to.
	 * @param newElement    <code>true</code> if the parent is a new ContainsElement.
	 * @param newName       The new name value.
	 * @param fontAlignment The justification of the displayed text.
	 * @param tfv           <code>TextFormatValues</code> for the new TextContainer.
	 * @param autosize      <code>true</code> if the new TextContainer will be autosized.
	 */
	public SetNameMessageWithAlignment(final Element parent, final boolean newElement, final String newName, final int fontAlignment, final TextFormatValue tfv, final boolean autosize) {
		this.parent = parent;
		this.value = newName;
		this.fontAlignment = fontAlignment;
		this.tfv = tfv;
		this.autosize = autosize;
		this.newElement = newElement;

		setDescription(getResourceGrabber().getText("setElName") + " " + newName);
	}

	@Override
	public boolean execute() {
		boolean g = false;
		Rectangle2D.Double oldBounds = null;
		TextContainer tc;

		// An existing name is replaced in place and its old bounds are kept so it can be
		// recentered; otherwise a new name container is inserted.
		if (parent.hasName()) {
			oldBounds = parent.getName().getDisplay().getBounds();
			parent.setName(value);
			tc = parent.getName().getDisplay();
		} else {
			tc = BuilderUtil.insertName(parent, value);
			g = true;
		}

		tc.setFontAlignment(fontAlignment);
		element = tc;

		// for roles and meta basic elements, center the name horizontally near the top of the parent
		if (ElementTypes.isRole(parent) || ElementTypes.isMetaBasicElement(parent)) {
			// A freshly inserted name is centered horizontally in the parent, 6 units below its
			// top edge.
			if (g) tc.move((parent.getX() - tc.getX()) + (parent.getWidth() / 2.0 - tc.getWidth() / 2.0),
					(parent.getY() - tc.getY()) + 6);
			else tc.move((oldBounds.width - tc.getWidth()) / 2.0, 0);
		}

		applyFormat(tc, tfv);
		// Format is applied before autosize, so autosize sees the final font.
		applyAutosize(tc, autosize);
		return true;
	}

	/* (non-Javadoc)
	 * @see IElementCreationMessage#getCreatedElement()
	 */
	@Override
	public Element getCreatedElement() {
		return element;
	}

	@Override
	public void replay() {
		Element oelement = element;
		Element oparent = parent;
		Long id = ((Identifiable) parent).getID();
		// Replay resolves the parent by ID in the current model and then restores the original
		// references.
		parent = (Element) model.getIdentifiable(id.longValue());

		execute();

		element = oelement;
		parent = oparent;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		// Throws NullPointerException if execute has never run.
		element.setTransparent(false);
	}


	/**
	 * @return the newElement
	 */
	public boolean getNewElement() {
		return newElement;
	}

}
