package seeme.canvas.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seeme.commons.model.message.IMessageController;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * Base of the canvas actions (context menu, radial menu): runs on a {@link UIContext}, which may be
 * null for actions that need none.
 */
public abstract class AbstractUIAction extends AbstractAction {

	private static final long serialVersionUID = -6190413311520577519L;

	/**
	 * Transient: a deserialized action has no context.
	 */
	private final transient UIContext itsContext;

	/**
	 * @param aCtx what the action works on
	 * @param aName the text of the action
	 */
	public AbstractUIAction(UIContext aCtx, String aName) {
		super(aName);
		itsContext = aCtx;
	}

	@Override
	public void actionPerformed(ActionEvent aEvent) {
		// Always the context given to the constructor, which may be null.
		innerActionPerformed(itsContext, aEvent);
	}

	/**
	 * Does the work of the action.
	 *
	 * @param aCtx the context given to the constructor
	 * @param aEvent the action event
	 */
	protected abstract void innerActionPerformed(UIContext aCtx, ActionEvent aEvent);

	/**
	 * @return the element to hide or show for the context: the element, or for a name text the
	 *         element it names, since a name is hidden with its owner
	 */
	protected Element getHideableElement(UIContext aCtx) {
		// aCtx must not be null here.
		Element el = aCtx.getElement();
		// Climbs through nested name texts. A name text without a parent is returned itself.
		while (ElementTypes.isTextContainer(el) && el.hasParent()
				&& "NAME".equals(((TextContainer) el).getSpecificationKey())) {
			el = el.getParent();
		}
		return el;
	}

	/** @return the message controller of the context's model */
	protected IMessageController getMessageController(UIContext aCtx) {
		return aCtx.getModel().getMessageController();
	}

	/** Sets the cardinality at the start of the context's relation, as one undo step. */
	protected void cardinalityChangedStart(UIContext aCtx, String aValue) {
		// The change is processed first, and the undo step is taken after it, so it holds just
		// this change.
		getMessageController(aCtx).process(
				aCtx.getModel().getMessageFactory().createRelStartCardinalityCreateMessage(aCtx.getElement(), aValue));
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
	}

	/** Sets the cardinality at the end of the context's relation, as one undo step. */
	protected void cardinalityChangedEnd(UIContext aCtx, String aValue) {
		getMessageController(aCtx).process(
				aCtx.getModel().getMessageFactory().createRelEndCardinalityCreateMessage(aCtx.getElement(), aValue));
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
	}
}
