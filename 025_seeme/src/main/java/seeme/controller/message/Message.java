package seeme.controller.message;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Collection;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.commons.model.IModel;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.system.utils.IResourceGrabber;

/**
 * Message is a abstract class to represent a message send by the controller. Concrete messages have to implement the
 * execute() method. If a message shall be auto-repeatable, it has to implement the replay() method as well. If a
 * message shall ensure that all changed elements re-renders correctly, the (empty) standard-implementation of the
 * markEffectedElementsAsNormal() method has to be overridden.
 */
public abstract class Message implements Serializable, IMessage {

	private static final Logger LOGGER = Logger.getLogger(Message.class);

	private static final long serialVersionUID = 8694224807895495499L;

	/**
	 * this flag indicates wether the message is finished, or if it will be waited for more input or some other messages.
	 */
	protected boolean finished = false;

	/**
	 * this flag indicates wether the message can be undone and reexecuted (true) or not (false).
	 */
	protected boolean undostep = false;

	/**
	 * this flag indicates which model is being used for this message
	 */
	protected Model model = null;

	/** Constructor of the Message. */
	protected Message() {
		LOGGER.debug("creating: " + getClass().getName());
	}

	/** This method has to be implemented by all messages. It determines what happens there. */
	public abstract boolean execute();

	/**
	 * this flag indicates wether new elements had to be send to the model, if a replay shall be done.
	 */
	@Deprecated
	private final boolean newRemoteElements = false;

	/**
	 *
	 * this flag indicates wether this message has been thrown to the model
	 */
	@Deprecated
	private boolean allreadysend;

	/**
	 * Sets the flag wether the message is finished or not, or if it will wait for more input or some other messages.
	 *
	 * @param flag
	 *            a flag, wether this message shall be processed instantly (true), or wether it has to be waited for more
	 *            input or some other messages (false)
	 */
	public void setFinished(boolean flag) {
		finished = flag;
	}

	/**
	 * Gets the flag wether the message is finished or not, or if it will wait for more input or some other messages.
	 *
	 * @return a flag, wether this message shall be processed instantly (true), or wether it has to be waited for more
	 *         input or some other messages (false)
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * Sets the model for this message
	 *
	 * @param m
	 *            the model for this message
	 */
	public void setModel(IModel m) {
		model = (Model) m;
	}

	/**
	 * Gets the model for this message
	 *
	 * @return the @see Model that is associated with this message
	 */
	@Override
	public Model getModel() {
		return model;
	}

	/**
	 * Runs as a field initializer, before any constructor body, so a model context with a resource
	 * grabber must exist whenever a message is created. Subclasses replace this default by calling
	 * setDescription in their own constructors.
	 */
	private String description = getResourceGrabber().getText("noDescription");

	/**
	 * Sets a description that is displayed in the history-table of the SeeMe System. Should be a comprehensive
	 * description of the action that was made.
	 *
	 * @param text
	 *            a textual description of what this message does.
	 */
	public void setDescription(String text) {
		description = text;
	}

	/**
	 * Gets a description that is displayed in the history-table of the SeeMe System. Is a comprehensive description
	 * of the action that was made.
	 *
	 * @return a textual description of what this message did.
	 */
	public String getDescription() {
		return description;
	}

	private boolean shallBeRecorded = true;

	/**
	 * Sets a flag, wether this message shall be recorded to the history or not.
	 *
	 * @param state
	 *            wether to shall be recorded to history or not.
	 */
	public void setShallBeRecorded(boolean state) {
		shallBeRecorded = state;
	}

	/**
	 * Returns a flag, wether this message shall be recorded to the history or not.
	 *
	 * @return a flag, wether to shall be recorded to history or not.
	 */
	public boolean shallBeRecorded() {
		return shallBeRecorded;
	}

	/**
	 * This method will be called automatically by the history-replay-mechanism, if someone wishes to perform an
	 * auto-replay or a step-by-step. This method is <b>NOT</b> used to redo an undone message.
	 *
	 * Remarks: Most messages do not use that method, and just log that the replay request has been ignored. If you
	 * want to make your implementation work for an auto-replay, you have overwrite this method.
	 */
	public void replay() {
		// Default for messages that cannot be replayed. It only logs, so such a message changes
		// nothing during an auto-replay.
		Logger.getLogger(getClass()).debug("replay: hat nix zu tun. " + this);
	}

	/**
	 * This method will be called automatically by the history-replay-mechanism, if someone wishes to perform an
	 * auto-replay or a step-by-step and the elements of the history which are effected by this message have to be
	 * re-marked as normal. After calling this method, the affected elements should not be transparent any longer.
	 *
	 * Remarks: Most messages do not use that method and hence just log. If your message has to reset the
	 * transparency of its elements, you have to overwrite this method.
	 */
	public void markEffectedElementsAsNormal() {
		Logger.getLogger(getClass()).debug("markAsNormal: hat nix zu tun. " + this);
	}

	/**
	 * Makes the given elements non-transparent.
	 */
	protected final void markAsNormal(Collection<Element> elements) {
		// Works only on the given elements, not on their children.
		for (Element lementIter : elements) {
			lementIter.setTransparent(false);
		}
	}

	/**
	 * Returns some code-displaying representation of this object.
	 *
	 * @return a String as a representation of this object.
	 */
	@Override
	public String toString() {
		// Lists every field by reflection, including the model, so the debug lines in the
		// constructor, replay and markEffectedElementsAsNormal can grow large.
		return ToStringBuilder.reflectionToString(this);
	}

	protected void applyFormat(TextContainer container, TextFormatValue format) {
		// A null format clears format independence, so the container shows the inherited
		// formatting. Only a non-null format copies font, colours and pitch.
		if (format == null) {
			container.setFormatIndependent(false);
		} else {
			container.setFormatIndependent(true);
			container.setFontName(format.getFontName());
			container.setFontSize(format.getFontSize());
			container.setFontStyle(format.getFontStyle());
			container.setBackgroundColor(format.getBackgroundColor());
			container.setTextColor(format.getTextColor());
			container.setPitch(format.getPitch());
		}
	}

	protected void applyAutosize(TextContainer tc, boolean autosize) {
		// The resize-parent flag is always stored. An immediate autosize happens only when
		// autosize is on and the parent is a plain element.
		tc.setResizeParent(autosize);
		if (autosize && tc.getParent().isPlainElement()) {
			tc.autosizeNow(ModelContextFactory.getContext().getGridController());
		}
	}

	/**
	 * Method to get the position for a Modifier-Element, which it should have, if it does not want to go into the
	 * elements border.
	 *
	 * @param textContainer
	 *            the text container to place inside its parent
	 * @param xpos
	 *            the x coordinate of the wanted center
	 * @param ypos
	 *            the y coordinate of the wanted center
	 * @return the position (upper left corner) so that the element does not display out of its parents border
	 */

	protected Point2D.Double getPreferredPositionInModifier(TextContainer textContainer, double xpos, double ypos) {
		// Inset of the slanted side edges: the smaller of a quarter of the parent height and a
		// third of its width. For a 120x80 parent, min(20, 40) = 20.
		double myC = Math.min(textContainer.getParent().getHeight() / 4, textContainer.getParent().getWidth() / 3);

		double px1 = textContainer.getParent().getX() + myC;
		double px = textContainer.getParent().getX();
		double py = textContainer.getParent().getY();
		double pw = textContainer.getParent().getWidth();
		double ph = textContainer.getParent().getHeight();
		double pcenterx = px + (pw / 2);
		double pcentery = py + (ph / 2);

		// Vertical distance between the parent centre and the top edge of the container. A larger
		// value means the allowed border is pushed further inward.
		double ydiff = Math.abs(pcentery - (ypos - textContainer.getHeight() / 2));
		if (xpos < pcenterx) {
			// The left limit runs from px at the centre row to px + myC at the top and bottom,
			// because (px1 - px) / (pcentery - py) = myC / (ph / 2). For a 120x80 parent at the
			// origin with ydiff 40: 40 * 20 / 40 = 20. A negative d is the overlap, and
			// subtracting it moves the text right.
			double d = (xpos - textContainer.getWidth() / 2) - (px + ydiff * ((px1 - px) / (pcentery - py)));
			if (d < 0) {
				xpos -= d;
				if (ypos > pcentery) {
					xpos += textContainer.getHeight() / 2;
				}
			}
		} else {
			// The same slanted limit mirrored on the right edge. A positive d is the overlap, and
			// subtracting it moves the text left.
			double d = (xpos + textContainer.getWidth() / 2) - (px + pw - ydiff * ((px1 - px) / (pcentery - py)));
			if (d > 0) {
				xpos -= d;
				if (ypos > pcentery) {
					xpos -= textContainer.getHeight() / 2;
				}
			}
		}

		// After the horizontal fit, the container is clamped vertically so its top and bottom stay
		// within the parent.
		if (ypos - textContainer.getHeight() / 2 < py) {
			ypos += py - (ypos - textContainer.getHeight() / 2);
		} else if (ypos + textContainer.getHeight() / 2 > py + ph) {
			ypos -= (ypos + textContainer.getHeight() / 2) - (py + ph);
		}

		// The centre coordinates are turned into the upper-left corner the caller expects.
		return new Point2D.Double(xpos - textContainer.getWidth() / 2, ypos - textContainer.getHeight() / 2);
	}

	/**
	 * Returns the minimum clipping for this message. This is used to support JIT-rendering.
	 *
	 * @return Rectangle2D.Double containing the information which is minimal needed to be rendered on the Model-Screen.
	 */
	public Rectangle2D.Double getClipRect() {
		// Null means this message gives no clip area. Subclasses that support just-in-time
		// rendering override this.
		return null;
	}

	/**
	 *
	 * @return @see IResourceGrabber from this modelcontext
	 */
	protected IResourceGrabber getResourceGrabber() {
		return ModelContextFactory.getContext().getResourceGrabber();
	}

	/**
	 * forces a relation to be implicitly directed by setting heads
	 *
	 * @param r
	 */
	protected void makeDirected(Relation r) {
		// If both anchor points or neither have a head, the head goes to anchor point 2 only. An
		// existing single head is kept as it is.
		boolean ap1 = r.getAnchorPoint1().isHead();
		boolean ap2 = r.getAnchorPoint2().isHead();
		if (ap1 == ap2) {
			ap1 = false;
			ap2 = true;
		}
		r.getAnchorPoint1().setHead(ap1);
		r.getAnchorPoint2().setHead(ap2);
	}

}
