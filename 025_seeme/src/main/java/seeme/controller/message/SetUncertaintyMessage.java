package seeme.controller.message;

import java.awt.geom.Point2D;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.TextContainer;

/**
 * Sets the uncertainty of a modifier; an existing uncertainty gets the new value. The text is
 * placed like a condition (see {@link SetConditionMessage}).
 */
public class SetUncertaintyMessage extends SetConditionMessage {

	private static final long serialVersionUID = 4013101632151262049L;

	private Element parent;

	private String value;

	private double xpos;

	private double ypos;

	private boolean autosize;

	private int fontAlignment;

	/**
	 * @param parent the modifier that gets the uncertainty
	 * @param value the text of the uncertainty
	 * @param tfv the format of the text, or null for the inherited format
	 * @param x the requested x position of the text
	 * @param y the requested y position of the text
	 * @param autosize whether the modifier grows to fit the text
	 * @param fontAlignment the justification of the text
	 */
	public SetUncertaintyMessage(Element parent, String value, TextFormatValue tfv, double x, double y,
			boolean autosize, int fontAlignment) {
		// The superclass gets the same values. This class keeps its own copies for its execute.
		super(parent, value, tfv, x, y, fontAlignment);
		this.parent = parent;
		this.value = value;
		this.xpos = x;
		this.ypos = y;
		this.autosize = autosize;
		this.fontAlignment = fontAlignment;
		setDescription(getResourceGrabber().getText("setUncertainty") + " " + value);
	}

	/**
	 * @return false if the parent is no modifier
	 */
	@Override
	public boolean execute() {
		// Checked before the casts below, which would throw for an element that is not a modifier.
		if (!ElementTypes.isModifier(parent)) {
			return false;
		}
		((IModifier) parent).setUncertainty(value);
		TextContainer tc = ((IModifier) parent).getUncertainty().getDisplay();
		// The requested position is turned into the text's position the same way as for a
		// condition.
		Point2D.Double point = setNewConditionOrUncertainty(tc, xpos, ypos, UNC, autosize);
		tc.setX(point.getX());
		tc.setY(point.getY());
		tc.setFontAlignment(fontAlignment);
		applyFormat(tc, tfv);
		applyAutosize(tc, autosize);
		// element is set to the created text container. replay puts the recorded one back after
		// executing.
		element = tc;
		return true;
	}

	@Override
	public void replay() {
		Element oelement = element;
		Element oparent = parent;
		// Only the parent is resolved by ID. element is restored as well, because execute
		// overwrites it with the replay model's container.
		parent = (Element) model.getIdentifiable(oparent.getID());
		execute();
		element = oelement;
		parent = oparent;
	}
}
