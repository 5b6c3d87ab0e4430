/*
 * Implements the canvas context-menu commands as nested static subclasses of AbstractUIAction.
 * Each innerActionPerformed reads the UIContext it is given (the model, the clicked element, the
 * invoking click and a point), then does one of three things: changes the model directly, opens a
 * dialog or in-place editor, or builds an IMessage and hands it to a message controller. Most
 * message-based actions then ask the global undo/redo manager for an undo step, so that one menu
 * command becomes one undo entry. Creation actions that open an in-place editor usually mark their
 * message as not recorded and create no undo step. State is shared through SeeMeContextFactory's
 * global context, and calculateDistance serves the cardinality actions.
 */
package seeme.canvas.editor;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.ILinkChanger;
import seeme.canvas.InPlaceEditor;
import seeme.canvas.event.Controller;
import seeme.canvas.event.DocMouseEvent;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.KeyTracker;
import seeme.canvas.event.TrackerUtils;
import seeme.canvas.event.Utils_Event;
import seeme.canvas.tools.Transformation;
import seeme.commons.message.IMessage;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.BECardinalityCreateMessage;
import seeme.controller.message.CreateAttributeMessage;
import seeme.controller.message.CreateElementModifierMessage;
import seeme.controller.message.CreateNewCommentMessageWithAlignment;
import seeme.controller.message.DeleteWithoutChildsMessage;
import seeme.controller.message.DividerCommentMessage;
import seeme.controller.message.HideAttributesMessage;
import seeme.controller.message.HideCommentsMessage;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.HideElementsMessage;
import seeme.controller.message.HideRelationsMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.controller.message.ShowAttributesMessage;
import seeme.controller.message.ShowCommentsMessage;
import seeme.controller.message.ShowElementMessage;
import seeme.controller.message.UnhideRelationsMessage;
import seeme.gui.GUIHelper;
import seeme.gui.props.PropsDialog;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.ICardinalityValue;
import seeme.model.structure.IModifier;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;

/**
 * SeeMeSwingActions holds the actions offered by the context menus of the canvas.
 * 
 */

public class SeeMeSwingActions {

	private static final Logger LOGGER = Logger.getLogger(SeeMeSwingActions.class);
	private static DividerFormatDialog instanceDividerFormatDialog = null;
	/**
	 * Returns the static field unchanged. DividerPropertiesAction does not use it and fetches its
	 * dialog from GUIHelper instead.
	 */
	public static DividerFormatDialog getinstanceDividerFormatDialog(){
		return instanceDividerFormatDialog;
	}
	
	/**
	 * Duplicates the current selection through the global copy/paste manager.
	 */
	public static class DuplicateAction extends AbstractUIAction {

		private static final long serialVersionUID = 4605049888822129357L;

		public DuplicateAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Duplicate"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Passes the click coordinates so the duplicate is placed where the menu was opened.
			// Unlike most actions in this class, this method creates no undo step itself.
			SeeMeContextFactory.getContext().getCopyPasteManager().duplicate(aCtx.getModel(), aCtx.getInvokingClick().getX(),
					aCtx.getInvokingClick().getY());
		}
	}
	

	/**
	 * Switches the shrink manager's keep-center mode and re-runs shrinking with the new mode.
	 */
	public static class Shrink_KeepCenterAction extends AbstractUIAction {

		private static final long serialVersionUID = -5606440109099761810L;
		private final boolean itsKeep;

		public Shrink_KeepCenterAction(UIContext aCtx, String aName, boolean keep) {
			super(aCtx, aName);
			itsKeep = keep;
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			Model model = aCtx.getModel();
			// The flag is set before expandAllAndShrink so that the re-shrink on the next line
			// already runs with the new setting. Reversing the two calls would shrink with the old
			// mode.
			model.getShrinkManager().setKeepCenter(itsKeep);
			model.getShrinkManager().expandAllAndShrink();
			// Repaints because the shrink manager changes the layout outside the message
			// controller, so no message-driven refresh happens here.
			aCtx.getModel().repaint();
		}
	}

	/**
	 * Takes the clicked element out of the shrink manager's manual free-to-shrink set and
	 * re-shrinks everything.
	 */
	public static class Shrink_RemoveFromManualAction extends AbstractUIAction {

		private static final long serialVersionUID = 4709624143971299378L;

		public Shrink_RemoveFromManualAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("shrinkerContextForbid"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			Model model = aCtx.getModel();
			// Removal comes first so that the following expandAllAndShrink already sees the
			// element as not free to shrink. No undo step is created for this change.
			model.getShrinkManager().removeManualFreeToShrinkElement(aCtx.getElement());
			model.getShrinkManager().expandAllAndShrink();
			aCtx.getModel().repaint();
		}
	}

	/**
	 * Mirror of Shrink_RemoveFromManualAction: adds the clicked element to the manual
	 * free-to-shrink set and re-shrinks.
	 */
	public static class Shrink_AddToManualAction extends AbstractUIAction {

		private static final long serialVersionUID = 5511036735785908577L;

		public Shrink_AddToManualAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("shrinkerContextAllow"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			Model model = aCtx.getModel();
			// Adding before expandAllAndShrink lets the new membership take effect in the same
			// pass. No undo step is created here either.
			model.getShrinkManager().addManualFreeToShrinkElement(aCtx.getElement());
			model.getShrinkManager().expandAllAndShrink();
			aCtx.getModel().repaint();
		}
	}

	// shrinking actions end

	/**
	 * Shows a hidden element; the menu entry is labelled with a description of the element.
	 */
	public static class ShowElementAction extends AbstractUIAction {

		private static final long serialVersionUID = 8614882404114446855L;
		/**
		 * The hidden element that this menu entry brings back. It is passed to ShowElementMessage
		 * when the action runs.
		 */
		Element element_;
		/**
		 * Display label built in the constructor. It is used both as the menu text and as the name
		 * carried by ShowElementMessage.
		 */
		String name_;

		public ShowElementAction(UIContext ctx, Element e) {
			// e.toString() is only a provisional label. putValue(NAME, name_) at the end of the
			// constructor replaces it with the label computed below.
			super(ctx, e.toString());
			this.element_ = e;

			// build name
			if (ElementTypes.isBasicElement(e)) {
				// Branch order matters: an element that counts as a basic element takes this
				// branch even if it also matched a later test. A named element shows its name
				// value; an unnamed one shows its type string.
				if (e.hasName())
					name_ = e.getName().getValue();
				else
					name_ = e.getType();
			} else if (ElementTypes.isTextContainer(e)) {
				// Text containers are labelled as the specification type in square brackets
				// followed by its text. For example, type T and text abc give "[T]abc".
				TextContainer t = (TextContainer) e;
				Specifing s = t.getSpecification();
				name_ = "[" + s.getType() + "]" + s.getText();
			} else if (e instanceof IModifier) {
				// For modifiers the condition and uncertainty texts are joined with "|". Condition
				// "a" and uncertainty "b" give "a|b", a lone uncertainty "b" gives "b", and a lone
				// condition gives "a".
				IModifier m = (IModifier) e;
				StringBuilder sb = new StringBuilder();
				if (m.hasCondition())
					sb.append(m.getCondition().getText());
				if (m.hasUncertainty()) {
					if (m.hasCondition())
						sb.append("|"); //$NON-NLS-1$
					sb.append(m.getUncertainty().getText());
				}
				// A modifier with neither condition nor uncertainty would otherwise get an empty
				// label, so the localized BASICMODIFIER text is used instead.
				if (sb.length() == 0)
					sb.append(SeeMeResourceGrabber.getText("BASICMODIFIER"));// modifier has no text
				name_ = sb.toString();
			} else
				name_ = e.getType();

			// NAME is the standard Swing Action key for the menu text, so this overrides the label
			// given to the superclass constructor.
			putValue(NAME, name_);
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			// The message is processed first and the undo step taken afterwards, so the snapshot
			// includes the element shown again.
			IMessage message = new ShowElementMessage(this.element_, name_);
			aCtx.getModel().getMessageController().process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class DeleteAction extends AbstractUIAction {

		private static final long serialVersionUID = 50974678171200937L;

		public DeleteAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Delete"));
		}
		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent ev) {
			// Delegates to the same KeyTracker helper that CutAction uses after copying. The undo
			// handling, if any, happens inside that helper.
			KeyTracker.deleteCurrentSelection(aCtx.getModel());
		}
	}
	
	/**
	 * Selects the relation of a single selected relation point.
	 */
	public static class SelectRelationAction extends AbstractUIAction {

		private static final long serialVersionUID = 12974678171200937L;

		public SelectRelationAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.SelectRelation"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent ev) {
			// Acts only when exactly one element is selected and that element is a relation point.
			// With zero or several selected elements, or any other type, nothing changes.
			List<Element> elems = aCtx.getModel().getAllSelectedElements();
			if(elems.size() == 1 && ElementTypes.isRelationPoint(elems.get(0))){
				RelationPoint rp = (RelationPoint)elems.get(0);
				// A relation point without a relation is left selected as it is; only an existing
				// relation replaces the selection.
				if(rp.getRelation() != null){
					aCtx.getModel().setSelectedElement(rp.getRelation());
				}
			}
		}
	}

	public static class ShowLinkAction extends AbstractUIAction {

		private static final long serialVersionUID = -1327864613015729786L;

		public ShowLinkAction(UIContext aCtx, String aName) {
			super(aCtx, aName);
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// The message factory builds the show-link message for the clicked element; this class
			// does not construct it directly.
			IMessage message = aCtx.getModel().getMessageFactory().createShowLinkMessage(aCtx.getElement());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}
	
	public static class AttributePopupAction extends AbstractUIAction {

		private static final long serialVersionUID = -4193935362059805067L;

		public AttributePopupAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("Attribute"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			try {
				// The new attribute's text is the localized "new attribute" label with ":"
				// appended. If the label were X, the specification text would be "X:".
				String newAttr = SeeMeResourceGrabber.getText("attributeDialog.newAttribute").concat(":"); //$NON-NLS-1$
				// Parsing the text into a specification can throw AttributeParsingException. In
				// that case the catch below only logs a warning, and no attribute or editor is
				// created.
				Specifing spec = aCtx.getElement().getAttributeComponent().createSpecification(newAttr);

				// create Attribute at current mouse position
				aCtx.getModel().deselectElements();
				IMessage message = new CreateAttributeMessage(aCtx.getElement(), aCtx.getInvokingClick().getX(), aCtx.getInvokingClick()
						.getY(), spec, newAttr, null, 0);
				// Not recorded and no undo step here; the user goes straight into the in-place
				// editor on the new attribute's display.
				message.setShallBeRecorded(false);
				aCtx.getElement().getModel().getMessageController().process(message);
					
				InPlaceEditor.createInPlaceEditorForNewElement(spec.getDisplay());
			} catch (AttributeParsingException ex) {
				// Parsing failures are logged as warnings and otherwise ignored, so the menu
				// command silently does nothing.
				LOGGER.warn(ex, ex);
			}
		}
	}

	public static class ShowAttributesAction extends AbstractUIAction {

		private static final long serialVersionUID = 7699031624974919952L;
		/**
		 * Passed to ShowAttributesMessage as its level flag; the menu builder picks true or false
		 * per menu entry.
		 */
		private final boolean itsAllLevels;

		public ShowAttributesAction(UIContext aCtx, String aName, boolean allLevels) {
			super(aCtx, aName);
			this.itsAllLevels = allLevels;
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// getHideableElement comes from AbstractUIAction and picks the element the message
			// acts on. Unlike HideAttribuesAction, this action creates no undo step.
			IMessage message = new ShowAttributesMessage(getHideableElement(aCtx), this.itsAllLevels);
			getMessageController(aCtx).process(message);
		}
	}

	public static class UnhideNextAction extends AbstractUIAction {

		private static final long serialVersionUID = 216632577203061998L;

		public UnhideNextAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("unhideNextSub"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// The false flag is what distinguishes this from UnhideAllAction, which passes true to
			// the same factory method.
			IMessage message = aCtx.getModel().getMessageFactory().createUnhideSubelementsMessage(aCtx.getElement(), false);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class UnhideAllAction extends AbstractUIAction {

		private static final long serialVersionUID = 8847172316277393172L;

		public UnhideAllAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("unhideAll"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Same factory call as UnhideNextAction, but with true as the flag.
			IMessage message = aCtx.getModel().getMessageFactory().createUnhideSubelementsMessage(aCtx.getElement(), true);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class HideSelectedAction extends AbstractUIAction {

		private static final long serialVersionUID = -872020564228664562L;

		public HideSelectedAction(UIContext ctx, String name) {
			super(ctx, name);

		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			// The whole current selection goes into one HideElementsMessage with true.
			// HideNotSelectedAction sends the same list with false, so that flag alone separates
			// the two commands.
			IMessage message = new HideElementsMessage(aCtx.getModel().getAllSelectedElements(), true);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());

		}
	}

	public static class HideNotSelectedAction extends AbstractUIAction {

		private static final long serialVersionUID = 5796664602201985461L;

		public HideNotSelectedAction(UIContext ctx, String name) {
			super(ctx, name);

		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			// Same selection list as HideSelectedAction, with the flag set to false.
			IMessage message = new HideElementsMessage(aCtx.getModel().getAllSelectedElements(), false);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());

		}
	}

	public static class HideAttribuesAction extends AbstractUIAction {

		private static final long serialVersionUID = 8092307885120183426L;
		/**
		 * Level flag for HideAttributesMessage, fixed per menu entry at construction.
		 */
		private final boolean itsAllLevels;

		public HideAttribuesAction(UIContext aCtx, String aName, boolean allLevels) {
			super(aCtx, aName);
			this.itsAllLevels = allLevels;
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			// Pairs with ShowAttributesAction, but takes an undo step after processing.
			IMessage message = new HideAttributesMessage(getHideableElement(aCtx), this.itsAllLevels);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class HideCommentsAction extends AbstractUIAction {

		private static final long serialVersionUID = -3496262778569658467L;
		/**
		 * Level flag passed to HideCommentsMessage, set per menu entry.
		 */
		private final boolean allLevels;

		public HideCommentsAction(UIContext ctx, String name, boolean allLevels) {
			super(ctx, name);
			this.allLevels = allLevels;
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			// The target comes from getHideableElement. The undo step follows the message so it
			// captures the hidden comments.
			IMessage message = new HideCommentsMessage(getHideableElement(aCtx), this.allLevels);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class ShowCommentsAction extends AbstractUIAction {

		private static final long serialVersionUID = -4243862299237752438L;
		/**
		 * Level flag passed to ShowCommentsMessage, set per menu entry.
		 */
		private final boolean allLevels;

		public ShowCommentsAction(UIContext ctx, String name, boolean allLevels) {
			super(ctx, name);
			this.allLevels = allLevels;
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			// Counterpart of HideCommentsAction, with the same ordering: process first, then take
			// the undo step.
			IMessage message = new ShowCommentsMessage(getHideableElement(aCtx), this.allLevels);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class HideThisAction extends AbstractUIAction {

		private static final long serialVersionUID = 7044200818701788681L;

		public HideThisAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			// Hides only the element itself via HideElementMessage. The body is identical to
			// HideThisWithoutRelationAction.
			Element el = getHideableElement(aCtx);

			IMessage message = new HideElementMessage(el);
			getMessageController(aCtx).process(message);

			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class HideRelationsXYAction extends AbstractUIAction {

		private static final long serialVersionUID = -5723505816474688170L;
		/**
		 * Level flag for HideRelationsMessage, chosen per menu entry.
		 */
		private final boolean allLevels2;
		/**
		 * Second flag for HideRelationsMessage, chosen per menu entry and passed through
		 * unchanged.
		 */
		private final boolean withAP;

		public HideRelationsXYAction(UIContext ctx, String name, boolean allLevels, boolean withAP) {
			super(ctx, name);
			this.allLevels2 = allLevels;
			this.withAP = withAP;
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			Element el = getHideableElement(aCtx);

			// Only the relations are hidden here; the element itself stays visible.
			IMessage message = new HideRelationsMessage(el, this.allLevels2, this.withAP);
			getMessageController(aCtx).process(message);

			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}


	public static class HideThisWithoutRelationAction extends AbstractUIAction {

		private static final long serialVersionUID = -5060087785627009930L;

		public HideThisWithoutRelationAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			// Same message as HideThisAction: only HideElementMessage is sent and no relations
			// message is sent.
			Element el = getHideableElement(aCtx);
			IMessage message = new HideElementMessage(el);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class HideThisWithRelationsAction extends AbstractUIAction {

		private static final long serialVersionUID = 2920289649714175227L;

		public HideThisWithRelationsAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			Element el = getHideableElement(aCtx);

			// Relations are hidden first with the flags false and true, then the element itself.
			// The single createUndoStep afterwards makes both changes one undo entry.
			IMessage message = new HideRelationsMessage(el, false, true);
			getMessageController(aCtx).process(message);

			message = new HideElementMessage(el);
			getMessageController(aCtx).process(message);

			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class UnhideRelationsAction extends AbstractUIAction {

		private static final long serialVersionUID = 4094645668805623551L;
		/**
		 * Level flag forwarded to UnhideRelationsMessage.
		 */
		private final boolean itsAllLevels;
		/**
		 * Second flag forwarded to UnhideRelationsMessage, matching the withAP argument of
		 * HideRelationsXYAction.
		 */
		private final boolean itsWithAP;

		public UnhideRelationsAction(UIContext aCtx, String name, boolean allLevels, boolean withAP) {
			super(aCtx, name);
			this.itsAllLevels = allLevels;
			this.itsWithAP = withAP;
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			Element el = getHideableElement(aCtx);

			IMessage message = new UnhideRelationsMessage(el, this.itsAllLevels, this.itsWithAP);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class AddSnapshotAction extends AbstractUIAction {

		private static final long serialVersionUID = 143485166108407132L;

		public AddSnapshotAction(UIContext ctx, String snapshotName) {
			super(ctx, snapshotName);

		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// The menu label is the snapshot name, and it is read back from NAME when the action
			// runs. Changing the label with putValue would therefore change which snapshot is
			// restored.
			String snapshotName = (String) this.getValue(NAME);
			// An unknown snapshot name does nothing. Restoring does not create an undo step, but
			// the model is repainted.
			if (aCtx.getModel().exists(snapshotName)) {
				aCtx.getModel().restoreSnapshot(snapshotName);
				aCtx.getModel().repaint();
			}
		}
	}

	public static class UnsubstituteRelationAction extends AbstractUIAction {

		private static final long serialVersionUID = 8692659317444345798L;

		public UnsubstituteRelationAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.RelDisConnect"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// The clicked element is cast to SubstitutionRelation. This action therefore must only
			// be offered for substitution relations, otherwise the cast throws ClassCastException.
			IMessage message = aCtx.getModel().getMessageFactory().createUnsubstituteSubstRelationMessage((SubstitutionRelation) aCtx.getElement());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	/**
	 * Opens the format dialog for the divider under the invoking click.
	 */
	public static class DividerPropertiesAction extends AbstractUIAction {

		private static final long serialVersionUID = 5037838298516891575L;

		public DividerPropertiesAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("dividerContextPrefs"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// The divider is hit-tested at the invoking click's point, and the shared dialog is
			// filled for that divider in this model.
			GUIHelper.getDividerFormatDialog().display(aCtx.getModel(), aCtx.getModel().getHitDivider(aCtx.getInvokingClick().getPoint()));
		}
	}

	public static class DividerSelectConnectedAction extends AbstractUIAction {

		private static final long serialVersionUID = -6302623780097318038L;

		public DividerSelectConnectedAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("dividerSelectConnected"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// The result of getHitDivider is dereferenced without a check, so the menu must have
			// been opened over a divider.
			Divider hitDiv = aCtx.getModel().getHitDivider(aCtx.getInvokingClick().getPoint());
			// Replaces the current selection with the elements connected to the divider.
			aCtx.getModel().setSelectedElements(hitDiv.getConnectedElements());
		}
	}

	/**
	 * Dividercomment.
	 * 
	 */
	public static class DividerCommentAction extends AbstractUIAction {

		private static final long serialVersionUID = 8079474721391366428L;

		public DividerCommentAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Comment"));

		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			
			// The divider under the click supplies the comment's reference point, which is the
			// start of its first segment.
			Divider d = aCtx.getModel().getHitDivider(aCtx.getInvokingClick().getPoint());
			List<DividerSegment> ds =d.getDividerSegments(); 
			Iterator i = ds.iterator();
			// If the divider has no segments, the reference point stays at (0, 0).
			double x = 0;
			double y = 0;
			if (i.hasNext()) {
				DividerSegment dseg = (DividerSegment) i.next();
				x = dseg.getX1();
				y = dseg.getY1();
			}
			String newComment = SeeMeResourceGrabber.getText("attributeDialog.newComment");
			// The divider is looked up a second time at the same point. The message gets both the
			// click coordinates and the segment start x, y.
			IElementCreationMessage message = new DividerCommentMessage( aCtx.getModel().getHitDivider(aCtx.getInvokingClick().getPoint()), aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY(), newComment, null, x, y);
			// Not recorded; the in-place editor opened next is where the text is entered.
			message.setShallBeRecorded(false);

			aCtx.getModel().getMessageController().process(message);			

			// getCreatedElement is available only after process has run, so the editor must be
			// created after the message is processed.
			InPlaceEditor.createInPlaceEditorForNewElement((TextContainer)message.getCreatedElement());

		}

	}
	
	
	public static class DividerConnectSelectionAction extends AbstractUIAction {

		private static final long serialVersionUID = -1527290800483963100L;

		public DividerConnectSelectionAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("dividerContextConnect"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Connects the model's current selection to a divider; the factory reads the selection
			// from the model passed in.
			IMessage message = aCtx.getModel().getMessageFactory().createDividerConnectSelectedElements(aCtx.getModel());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}

	}

	public static class AddNewDividerSegmentAction extends AbstractUIAction {

		private static final long serialVersionUID = 3028040352159510516L;

		public AddNewDividerSegmentAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("dividerContextNewPoint"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			Transformation t = SeeMeContextFactory.getContext().getMainView().getTransformation();
			
			// aCtx.getPoint() is in view coordinates, so both axes are converted with the main
			// view's transformation before hit-testing. The other divider actions use the invoking
			// click's point directly.
			Point2D.Double point = new Point2D.Double(t.toDocument(aCtx.getPoint().x), t.toDocument(aCtx.getPoint().y));
			// The new segment point is the converted document position, and the divider is found
			// at that same position.
			IMessage message = aCtx.getModel().getMessageFactory().createAddDividerSegmentMessage(aCtx.getModel().getHitDivider(point),
					point.x, point.y);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());

		}

	}

	public static class DividerClearConnectedAction extends AbstractUIAction {

		private static final long serialVersionUID = -9134382155705932371L;

		public DividerClearConnectedAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("dividerContextDisconnect"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Clears the connections of the divider under the click; the undo step is taken after
			// processing.
			IMessage message = aCtx.getModel().getMessageFactory().createDividerClearConnectedElements(
					aCtx.getModel().getHitDivider(aCtx.getInvokingClick().getPoint()));
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}

	}

	public static class AddWayPointAction extends AbstractUIAction {

		private static final long serialVersionUID = 136425774679519753L;

		public AddWayPointAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("addWayPoint"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			// The waypoint is created on the clicked element at the click position.
			IMessage message = aCtx.getModel().getMessageFactory().createCreateRelationWaypointMessage(aCtx.getElement(),
					aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class DividerDrawOnTopAction extends AbstractUIAction {

		private static final long serialVersionUID = 9168833848776861475L;
		/**
		 * Chosen per menu entry and passed to the draw-on-top message as its value.
		 */
		private final boolean itsOnTop;

		public DividerDrawOnTopAction(UIContext aCtx, String aName, boolean onTop) {
			super(aCtx, aName);
			this.itsOnTop = onTop;
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createDividerDrawOnTopMessage(aCtx.getModel().getHitDivider(aCtx.getInvokingClick().getPoint()),
					this.itsOnTop);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class CutAction extends AbstractUIAction {

		private static final long serialVersionUID = 1472615180844191884L;

		public CutAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Cut"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent ev) {
			// Copy must run before deleteCurrentSelection. Deleting first would leave nothing
			// selected to copy.
			SeeMeContextFactory.getContext().getCopyPasteManager().copy(aCtx.getModel());
			KeyTracker.deleteCurrentSelection(aCtx.getModel());
		}
	}

	public static class CopyAction extends AbstractUIAction {

		private static final long serialVersionUID = -6703830246885495400L;

		public CopyAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Copy"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			Model model = aCtx.getModel();
			Collection<Element> selEl = model.getAllSelectedElements();
			// An empty selection skips the copy, so the clipboard keeps its previous content. The
			// repaint happens either way.
			if (!selEl.isEmpty()) {
				SeeMeContextFactory.getContext().getCopyPasteManager().copy(model);
			}
			aCtx.getModel().repaint();
		}
	}

	public static class PasteAction extends AbstractUIAction {

		private static final long serialVersionUID = 6757473952091384969L;

		public PasteAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Paste"));
			// Enabled state is computed once, when the action is constructed. It reflects whether
			// the clipboard was loaded when the menu was built.
			setEnabled(SeeMeContextFactory.getContext().getCopyPasteManager().isClipboardLoaded());
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Pastes at the click position; any undo handling is left to the copy/paste manager.
			SeeMeContextFactory.getContext().getCopyPasteManager().paste(aCtx.getModel(), aCtx.getInvokingClick().getX(),
					aCtx.getInvokingClick().getY());
			
		}
	}

	public static class DeleteWithoutChildsAction extends AbstractUIAction {

		private static final long serialVersionUID = 1902777706606561472L;

		public DeleteWithoutChildsAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("delete_WithoutChilds"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// The selection is copied into a new list before deselectElements. This way the
			// message holds the elements even if the returned list is affected by deselecting.
			ArrayList<Element> delElements = new ArrayList<Element>();
			delElements.addAll(aCtx.getModel().getAllSelectedElements());
			// Deselect happens before the delete message is processed, so no deleted element
			// remains selected.
			aCtx.getModel().deselectElements();
			IMessage message = new DeleteWithoutChildsMessage(delElements);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class CardinalityPopupAction extends AbstractUIAction {

		private static final long serialVersionUID = -7965726628755616109L;

		public CardinalityPopupAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("editCardinality"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// When the click was on a text container, such as a cardinality label, the dialog is
			// opened for its parent element.
			if (ElementTypes.isTextContainer(aCtx.getElement())) {
				GUIHelper.getSimpleCardinalityDialog().display(aCtx.getElement().getParent(), aCtx.getInvokingClick());
			} else {
				GUIHelper.getSimpleCardinalityDialog().display(aCtx.getElement(), aCtx.getInvokingClick());
			}
		}
	}

	public static class RelationCardinalityPopupAction extends AbstractUIAction {

		private static final long serialVersionUID = -7965726628755616109L;
		/**
		 * Picks the relation end: 0 means anchor point 1, and any other value means anchor point
		 * 2.
		 */
		int ap;

		public RelationCardinalityPopupAction(UIContext aCtx, int ap) {
			super(aCtx, SeeMeResourceGrabber.getText("editCardinality"));
			this.ap = ap;
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			if (ap == 0) {
				// Casts the clicked element to Relation; this entry is only valid on relations.
				GUIHelper.getSimpleCardinalityDialog().display(((Relation) aCtx.getElement()).getAnchorPoint1(), aCtx.getInvokingClick());
			} else {
				GUIHelper.getSimpleCardinalityDialog().display(((Relation) aCtx.getElement()).getAnchorPoint2(), aCtx.getInvokingClick());
			}
		}
	}

	public static class CardinalityDeleteAction extends AbstractUIAction {

		private static final long serialVersionUID = -489121192609845130L;

		/**
		 * Deletes the element's cardinality label directly with delete(), not through a message,
		 * so no undo step is created.
		 */
		protected CardinalityDeleteAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("deleteCardinality"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent aEvent) {
			Element element = aCtx.getElement();
			// An element without a cardinality container is left unchanged and is not repainted.
			if (element.getCardinalityContainer() != null) {
				TextContainer tc = element.getCardinalityContainer();
				tc.delete();
				// The main view is repainted because no message-driven refresh follows a direct
				// delete.
				SeeMeContextFactory.getContext().getMainView().repaint();
			}
		}
	}

	public static class RelationCardinalityDeleteAction extends AbstractUIAction {

		private static final long serialVersionUID = 7574794810340188780L;
		/**
		 * Same mapping as in RelationCardinalityPopupAction: 0 selects anchor point 1, and any
		 * other value selects anchor point 2.
		 */
		int ap;

		public RelationCardinalityDeleteAction(UIContext aCtx, int ap) {
			super(aCtx, SeeMeResourceGrabber.getText("deleteCardinality"));
			this.ap = ap;
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent aEvent) {
			Relation r = (Relation) aCtx.getElement();
			if (ap == 0) {
				TextContainer tc = r.getAnchorPoint1().getCardinalityContainer();
				// A missing cardinality at the chosen end does nothing; deletion is direct and
				// creates no undo step.
				if (tc != null) {
					tc.delete();
					SeeMeContextFactory.getContext().getMainView().repaint();
				}
			} else {
				TextContainer tc = r.getAnchorPoint2().getCardinalityContainer();
				if (tc != null) {
					tc.delete();
					SeeMeContextFactory.getContext().getMainView().repaint();
				}
			}
		}
	}

	public static class CardinalityDeleteFromRelationAction extends AbstractUIAction {

		private static final long serialVersionUID = 6811903709358033868L;

		protected CardinalityDeleteFromRelationAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Delete"));

		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent aEvent) {

			// The clicked element itself must be the cardinality text container, because it is
			// cast and deleted directly.
			TextContainer tc = (TextContainer) aCtx.getElement();
			tc.delete();
			SeeMeContextFactory.getContext().getMainView().repaint();
		}
	}

	public static class CommentAction extends AbstractUIAction {

		private static final long serialVersionUID = -5705009858358168316L;

		public CommentAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("action.Comment"));

		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Comment drawing is switched on first so that the new comment is visible while it is
			// being edited.
			SeeMeContextFactory.getContext().getSeeMeSettings().setDrawingComments(true);
			String newComment = SeeMeResourceGrabber.getText("attributeDialog.newComment");
			IElementCreationMessage message = new CreateNewCommentMessageWithAlignment(aCtx.getElement(), newComment, aCtx.getInvokingClick().getX(),
					aCtx.getInvokingClick().getY(), 0, null);
			// Unlike the other creation actions that open an in-place editor, this message is
			// marked as recorded.
			message.setShallBeRecorded(true);

			aCtx.getElement().getModel().getMessageController().process(message);

			// The created element is read from the message after processing and is then opened for
			// editing.
			InPlaceEditor.createInPlaceEditorForNewElement((TextContainer)message.getCreatedElement());

		}

	}
	
	/**
	 * Creates a Entity on a relation element.
	 * 
	 */
	public static class EntityOnRelationAction extends AbstractUIAction {
		
		private static final long serialVersionUID = -2676775792011862938L;

		public EntityOnRelationAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.EntiOnRel"));
		}

		@Override
		protected void innerActionPerformed(UIContext event, ActionEvent e) {
			
			// Only relations in the selection get an entity; all other selected elements are
			// skipped.
			for(Element elem : event.getModel().getAllSelectedElements()){
				if(ElementTypes.isRelation(elem)){
					Utils_Event.createEntityOnRelation((Relation) elem, event.getModel(), null);
				}
			}
		}

	}
	
	/**
	 * Creates a modifier on each selected basic element or relation.
	 * 
	 */
	public static class ModifierAction extends AbstractUIAction {
		
		private static final long serialVersionUID = -2676775792011862938L;

		public ModifierAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.Modifier"));
		}

		@Override
		protected void innerActionPerformed(UIContext event, ActionEvent e) {
			
			for(Element elem: event.getModel().getAllSelectedElements()){
				// A basic element that already has a modifier child is skipped; the loop scans
				// every child to find out.
				if(ElementTypes.isBasicElement(elem)){
					boolean hasModifier=false;
					for(Element child:elem.getChilds()){
						if(ElementTypes.isElementModifier(child))
							hasModifier=true;
					}
					// Places the modifier at the element's bottom centre. For x=10, width=40,
					// y=20, height=30 the point is (30, 50).
					Point2D.Double creationPoint = new Point2D.Double(elem.getX() + elem.getWidth() / 2D,elem.getY() + elem.getHeight());
					if (!hasModifier) {
						CreateElementModifierMessage cemm = new CreateElementModifierMessage(elem, creationPoint.getX(), creationPoint.getY());
						event.getModel().getMessageController().process(cemm);
						// The undo step is taken only when the element just processed is the last
						// one in the selection. If that last element is skipped, this branch
						// creates no step.
						if(elem.equals(event.getModel().getAllSelectedElements().get(event.getModel().getAllSelectedElements().size()-1)))
							SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(event.getModel());
					}
				}else if(ElementTypes.isRelation(elem)){
					// Relations are handed to Utils_Event.createRelationModifier.
					Utils_Event.createRelationModifier(event.getModel(),(Relation) elem, null);
				}
			}
		}
	}
	
	public static class SegmentationAction extends AbstractUIAction {
		
		private static final long serialVersionUID = -1473274596102118411L;

		public SegmentationAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.Segmentierung"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Builds a synthetic MouseEvent on the canvas with id, time and modifiers 0, click
			// count 1 and popupTrigger true. The point is truncated to int, so 12.7 becomes 12.
			MouseEvent me = new MouseEvent(aCtx.getCanvas(), 0, 0, 0, (int)aCtx.getPoint().getX(), (int)aCtx.getPoint().getY(), 1, true);
			DocMouseEvent event = new DocMouseEvent(me, aCtx.getCanvas(), aCtx.getModel());
			Controller controller = SeeMeContextFactory.getContext().getController();
			// TrackerUtils uses the global controller, not anything stored in aCtx.
			TrackerUtils.createSegment(event,controller);
		}
		
	}
	
	public static class MouseholeAction extends AbstractUIAction {
		
		private static final long serialVersionUID = -2676775792011862938L;

		public MouseholeAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.Mousehole"));
			
			// The entry is disabled when the context element is already a vagueness mousehole.
			if(ElementTypes.isVaguenessMousehole(aCtx.getElement())){
				setEnabled(false);
			}
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			Element hitElement = null;
			
			//checks if there is an element 
			List<Element> hitElements = aCtx.getModel().getAllElementOnTarget(aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY(),
					ElementSet.getElementSet("VAGUENESSMOUSEHOLE"));
			// Only the first element hit at the click is used. If nothing is hit, nothing happens.
			if(hitElements.size() > 0){
				hitElement = hitElements.get(0);
				
				//checks if the element has no mousehole yet
				if(!hitElement.hasVagueness()){

					// The mousehole is created with empty text, and only for an element that has
					// no vagueness yet.
					IMessage message = aCtx.getModel().getMessageFactory().createCreateVaguenessMouseholeMessage(hitElement, "");
					getMessageController(aCtx).process(message);
					
					SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
				}
			}
		}
		
	}
	

	/**
	 * Euclidean distance between two points. For (0,0) and (3,4) it returns 5.
	 */
	public static double calculateDistance(Point2D.Double p1, Point2D.Double p2){
		double distance = Math.sqrt((Math.pow((p1.getX()-p2.getX()), 2)+(Math.pow(p1.getY()-p2.getY(), 2))));
		return distance;
		
	}
	
	public static class CardinalityChangeAction extends AbstractUIAction {

		private static final long serialVersionUID = -7202618701021692922L;
		private final String itsName;

		public CardinalityChangeAction(UIContext aCtx, String name) {
			super(aCtx, name);
			// The stored cardinality is always "1..n". The name argument only sets the menu label.
			this.itsName = "1..n";
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			cardinalityChanged(itsName, aCtx);
		}

		private void cardinalityChanged(String card, UIContext aCtx) {
			// Sends BECardinalityCreateMessage for the clicked element, then takes an undo step.
			IMessage message = new BECardinalityCreateMessage(aCtx.getElement(), card);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class CardinalityChangedStartAction extends AbstractUIAction {

		private static final long serialVersionUID = 2221342451853822821L;
		private final String itsName;
		/**
		 * Click used to decide which relation end is meant. Only the three-argument constructor
		 * sets it.
		 */
		IDocMouseEvent mouseEvent;
		public CardinalityChangedStartAction(UIContext aCtx, ICardinalityValue aValue) {
			super(aCtx, aValue.getLabel());
			// Stores the value's name while the label becomes the menu text. This constructor
			// leaves mouseEvent unset.
			itsName = aValue.getName();
		}
		
		public CardinalityChangedStartAction(UIContext aCtx, String name, IDocMouseEvent mouseEvent) {
			super(aCtx, name);
			// The cardinality is fixed to "1..n"; the name argument is only the label.
			this.itsName = "1..n";
			this.mouseEvent = mouseEvent;
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			
			// The clicked element is cast to Relation, and mouseEvent is read without a check.
			// This path therefore needs an instance built with the three-argument constructor.
			Relation rel = (Relation) aCtx.getElement();		
			AnchorPoint p1 = rel.getAnchorPoint1();
			AnchorPoint p2 = rel.getAnchorPoint2();
			// Ties go to anchor point 1. With p1 at (0,0), p2 at (10,0) and the click at (8,0), 8
			// is at least 2, so p1's head flag decides.
			Point2D.Double eventPoint = mouseEvent.getPoint();
			
			// decide by the anchor point's head flag depending on which anchor point is farther from the click
			if(SeeMeSwingActions.calculateDistance(p1.getPosition(),eventPoint) >= SeeMeSwingActions.calculateDistance(p2.getPosition(),eventPoint)){
				
				// A head anchor point leads to cardinalityChangedStart, and any other leads to
				// cardinalityChangedEnd. Both helpers come from AbstractUIAction.
				if(p1.isHead())	
					cardinalityChangedStart(aCtx, itsName);
				else
					cardinalityChangedEnd(aCtx, itsName);
			}else{
				if (p2.isHead())
					cardinalityChangedStart(aCtx, itsName);
				else
					cardinalityChangedEnd(aCtx, itsName);
			}
		}
	}

	public static class CardinalityChangedEndAction extends AbstractUIAction {

		private static final long serialVersionUID = -8696887052422046880L;
		private final String itsName;
		
		public CardinalityChangedEndAction(UIContext aCtx, ICardinalityValue aValue) {
			super(aCtx, aValue.getLabel());
			// Like CardinalityChangedStartAction, this action stores the value's name, not the
			// label shown in the menu.
			itsName = aValue.getName();
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Applies the stored name to the end side through the inherited helper; no distance
			// test is made here.
			cardinalityChangedEnd(aCtx, this.itsName);
		}
	}

	public static class ChangeConnectorAction extends AbstractUIAction {

		private static final long serialVersionUID = -62683197466851626L;

		/**
		 * Connector type string handed unchanged to the change-connector message.
		 */
		public final String ctype;

		public ChangeConnectorAction(UIContext ctx, String name, String ctype) {
			super(ctx, name);
			this.ctype = ctype;
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createChangeConnectorMessage(this.ctype, aCtx.getElement());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class ChangeVaguenessAction extends AbstractUIAction {

		private static final long serialVersionUID = -6666016617955339057L;

		/**
		 * Vagueness symbol sent to the change-vagueness message.
		 */
		public final String symbol;

		public ChangeVaguenessAction(UIContext ctx, String name_and_symbol) {
			super(ctx, name_and_symbol);
			// With the single-argument form, the same string serves as both menu label and symbol.
			this.symbol = name_and_symbol;
		}
		public ChangeVaguenessAction(UIContext ctx, String name, String symbol) {
			super(ctx, name);
			this.symbol = symbol;
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			IMessage message = aCtx.getModel().getMessageFactory().createChangeVaguenessMessage(aCtx.getElement(), this.symbol);
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class NamePopupAction extends AbstractUIAction {

		private static final long serialVersionUID = 1968524773578203267L;

		public NamePopupAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("Name"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// in place editor
			
			if (aCtx.getElement().hasName()) {
				// An existing name is edited in place; nothing is created.
				InPlaceEditor.createInPlaceEditor(aCtx.getElement().getName().getDisplay());
			} else {
				// A role gets alignment 1, and every other element gets 0.
				int alignment = 0;
				if(ElementTypes.isRole(aCtx.getElement())){
					alignment = 1;
				}
				
				// A default name from BuilderUtil is set through the message, unrecorded. The
				// element has a name only after process runs, which the editor call below relies
				// on.
				SetNameMessageWithAlignment message = new SetNameMessageWithAlignment(aCtx.getElement(), true,
						BuilderUtil.getDefaultName(aCtx.getElement()), alignment,null,false);
				message.setShallBeRecorded(false);

				aCtx.getElement().getModel().getMessageController().process(message);

				InPlaceEditor.createInPlaceEditorForNewElement(aCtx.getElement().getName().getDisplay());
			}

		}
	}	
	
	public static class ConditionPopupAction extends AbstractUIAction {

		private static final long serialVersionUID = -4258359258313995364L;

		public ConditionPopupAction(UIContext ctx, String name) {
			super(ctx, name);
		}
		
		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// in place editor
			if (aCtx.getElement() instanceof IModifier && ((IModifier) aCtx.getElement()).hasCondition()) {
				// Checks run in order: a modifier with a condition is edited first, then a clicked
				// text container, and otherwise a new condition is created.
				InPlaceEditor.createInPlaceEditor(((IModifier) aCtx.getElement()).getCondition().getDisplay());
			}else if(aCtx.getElement() instanceof TextContainer){
				InPlaceEditor.createInPlaceEditor((TextContainer)aCtx.getElement());
			}
			else {

				String text = SeeMeResourceGrabber.getText("attributeDialog.newCondition");
				// The new condition uses the localized default text at the click position and is
				// not recorded; the editor opens on the element read from the message.
				IElementCreationMessage message =aCtx.getModel().getMessageFactory().createSetConditionMessage(aCtx.getElement(), text, null, aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY(), 0);
				
				message.setShallBeRecorded(false);
				
				aCtx.getElement().getModel().getMessageController().process(message);
				InPlaceEditor.createInPlaceEditorForNewElement((TextContainer)message.getCreatedElement());
				
				
			}
		}
	}	
	
	public static class UncertaintyAction extends AbstractUIAction {

		private static final long serialVersionUID = -5829464361816589764L;

		public UncertaintyAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// in place editor

			if (aCtx.getElement() instanceof IModifier && ((IModifier) aCtx.getElement()).hasUncertainty()) {
				// Same three-way order as ConditionPopupAction, but for the uncertainty text.
				InPlaceEditor.createInPlaceEditor(((IModifier) aCtx.getElement()).getUncertainty().getDisplay());
			} else if (aCtx.getElement() instanceof TextContainer) {
				
				InPlaceEditor.createInPlaceEditor((TextContainer) aCtx.getElement());

			} else {

				String text = SeeMeResourceGrabber.getText("attributeDialog.newUncertainty");
				
				IElementCreationMessage message =
						aCtx.getModel().getMessageFactory().createSetUncertaintyMessage(aCtx.getElement(),text,null, aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY(),false, 0);
				// Not recorded; the user edits the new uncertainty in place right after it is
				// created.
				message.setShallBeRecorded(false);

				aCtx.getElement().getModel().getMessageController().process(message);

				InPlaceEditor.createInPlaceEditorForNewElement((TextContainer)message.getCreatedElement());
				// Comment drawing is switched off after the editor is created. This happens only
				// in the branch that creates a new uncertainty.
				SeeMeContextFactory.getContext().getSeeMeSettings().setDrawingComments(false);

			}
		}
	}	
	
	public static class FreeTextAction extends AbstractUIAction {

		private static final long serialVersionUID = 8079474721391366428L;

		public FreeTextAction(UIContext ctx) {
			super(ctx, SeeMeResourceGrabber.getText("freetext"));

		}
		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Creates free text with the localized default at the click position and alignment 0,
			// then opens the editor on the element read from the message after processing.
			IElementCreationMessage message = aCtx.getModel().getMessageFactory().createCreateFreeTextMessageWithAlignment(aCtx.getElement(), SeeMeResourceGrabber.getText("attributeDialog.newFreetext"), aCtx.getInvokingClick().getX(), aCtx.getInvokingClick().getY(), 0, null);

			message.setShallBeRecorded(false);

			aCtx.getElement().getModel().getMessageController().process(message);

			InPlaceEditor.createInPlaceEditorForNewElement((TextContainer)message.getCreatedElement());
		}

	}

	
	
	public static class EditTextAction extends AbstractUIAction {

		private static final long serialVersionUID = 6804263745719895450L;

		public EditTextAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("Attribute_editdirect"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// The clicked element is cast to TextContainer. A null specification is tolerated only
			// for a vagueness mousehole; otherwise spec.getKey() below fails.
			Specifing spec = ((TextContainer)aCtx.getElement()).getSpecification();
			
			//if the element's a mousehole and no textcontainer exists
			if(spec == null && ElementTypes.isVaguenessMousehole(aCtx.getElement())){
				VaguenessMousehole vm = (VaguenessMousehole) aCtx.getElement();
				// For a mousehole without text, a VAGUENESS specification with fixed placeholder
				// text is created and also added to the parent.
				Specifing spec2 = vm.addSpecification("VAGUENESS","teste");
				vm.getParent().addSpecification(spec2);
				// A text container is created 4 units to the right of the mousehole, and the
				// specification is read again so spec is no longer null.
				TextContainer.createTextContainer(vm, vm.getX() + 4D, vm.getY(), vm.getSpecification("VAGUENESS") , "FontOfVagness");
				spec = ((TextContainer)aCtx.getElement()).getSpecification();
			}
			
			// A LINK specification opens the link changer at the click point instead of the
			// in-place editor.
			if (spec.getKey().equals("LINK")) {
				ILinkChanger linkChanger = GUIHelper.createLinkChanger(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame());
				linkChanger.modifyLink(aCtx.getElement(), aCtx.getInvokingClick().getPoint());
			} else {
				InPlaceEditor.createInPlaceEditor((TextContainer) aCtx.getElement());
			}
		}
	}

	public static class ChangeRelationTypeToStandardAction extends AbstractUIAction {

		private static final long serialVersionUID = 384610249176510797L;

		public ChangeRelationTypeToStandardAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.Relation"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Relation type changes are identified by type strings. The clicked element must be a
			// Relation, otherwise the cast throws.
			IMessage message = aCtx.getModel().getMessageFactory().createChangeRelationTypeMessage((Relation) aCtx.getElement(), "STANDARDRELATION");
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());

		}
	}

	public static class ChangeRelationTypeToUnspecifiedAction extends AbstractUIAction {

		private static final long serialVersionUID = 5358888056530058872L;

		public ChangeRelationTypeToUnspecifiedAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.NoArrowRelation"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Uses a dedicated factory method instead of a type string, unlike the standard, meta,
			// inheritance and aggregation actions.
			IMessage message = aCtx.getModel().getMessageFactory().createChangeRelationTypeToUnspezRelationMessage((Relation) aCtx.getElement());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());

		}
	}

	public static class ChangeRelationTypeToDoubleAction extends AbstractUIAction {

		private static final long serialVersionUID = 3044480887484946764L;

		public ChangeRelationTypeToDoubleAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.DoubleRelation"));

		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Also uses a dedicated factory method; the undo step follows processing.
			IMessage message = aCtx.getModel().getMessageFactory().createChangeRelationTypeToDoppelRelationMessage((Relation) aCtx.getElement());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());

		}
	}

	public static class ChangeRelationTypeToMetaAction extends AbstractUIAction {

		private static final long serialVersionUID = 3253057819523872897L;

		public ChangeRelationTypeToMetaAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.MetaRelation"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Same pattern as ChangeRelationTypeToStandardAction with the type string
			// METARELATION.
			IMessage message = aCtx.getModel().getMessageFactory().createChangeRelationTypeMessage((Relation) aCtx.getElement(), "METARELATION");
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class ChangeRelationTypeToInheritanceAction extends AbstractUIAction {

		private static final long serialVersionUID = 5165333868229023512L;

		public ChangeRelationTypeToInheritanceAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.InheritanceRelation"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Same pattern with the type string INHERITANCERELATION.
			IMessage message = aCtx.getModel().getMessageFactory().createChangeRelationTypeMessage((Relation) aCtx.getElement(), "INHERITANCERELATION");
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());

		}
	}

	public static class ChangeRelationTypeToAggregationAction extends AbstractUIAction {

		private static final long serialVersionUID = -7315442012369442886L;

		public ChangeRelationTypeToAggregationAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("action.AggregationRelation"));

		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Same pattern with the type string AGGREGATIONRELATION.
			IMessage message = aCtx.getModel().getMessageFactory().createChangeRelationTypeMessage((Relation) aCtx.getElement(), "AGGREGATIONRELATION");
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());

		}
	}

	public static class ChangeRelationDirectionAction extends AbstractUIAction {

		private static final long serialVersionUID = 4427645055176737438L;

		public ChangeRelationDirectionAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("changeRelationDirection"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Reverses the clicked relation through a message, then takes an undo step.
			IMessage message = aCtx.getModel().getMessageFactory().createChangeRelationDirectionMessage((Relation) aCtx.getElement());
			getMessageController(aCtx).process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aCtx.getModel());
		}
	}

	public static class PropertiesAction extends AbstractUIAction {

		private static final long serialVersionUID = -4786968336512461154L;

		public PropertiesAction(UIContext aCtx) {
			super(aCtx, SeeMeResourceGrabber.getText("Properties"));
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			PropsDialog propsDialog = GUIHelper.getPropsDialog();
			// Opens the shared properties dialog for the clicked element.
			propsDialog.showPropertiesFor(aCtx.getElement());
		}
	}
	
	public static class NewLinkPopupAction extends AbstractUIAction {

		private static final long serialVersionUID = 5899876061398606711L;

		public NewLinkPopupAction(UIContext aCtx, String aName) {
			super(aCtx, aName);
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// The link changer is created with the main frame as its parent and edits the link of
			// the clicked element at the click point.
			ILinkChanger linkChanger = GUIHelper.createLinkChanger(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame());
			linkChanger.modifyLink(aCtx.getElement(), aCtx.getInvokingClick().getPoint());
		}
	}

	public static class HideAllCommentsAction extends AbstractUIAction {

		private static final long serialVersionUID = -5829464361816589764L;

		public HideAllCommentsAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			// Walks every element of the global controller's model, not aCtx's model. A parent
			// with several comments receives one HideCommentsMessage per comment, each for all
			// levels, and no undo step is taken.
			for (Element el : SeeMeContextFactory.getContext().getController().getModel().getAllElements()) {
				if (ElementTypes.isComment(el)) {
					el.getModel().getMessageController().process(new HideCommentsMessage(el.getParent(), true));
				}
			}
		}
	}

	public static class ShowAllCommentsAction extends AbstractUIAction {

		private static final long serialVersionUID = -5829464361816589764L;

		public ShowAllCommentsAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

			// Mirror of HideAllCommentsAction: one ShowCommentsMessage per comment, sent to the
			// comment's parent, for all levels, with no undo step.
			for (Element el : SeeMeContextFactory.getContext().getController().getModel().getAllElements()) {
				if (ElementTypes.isComment(el)) {
					el.getModel().getMessageController().process(new ShowCommentsMessage(el.getParent(), true));
				}
			}
		}
	}

	public static class DisableCommentsAction extends AbstractUIAction {

		private static final long serialVersionUID = -5829464361816589764L;

		protected DisableCommentsAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Changes only the global drawing setting; the model and undo history are not touched.
			SeeMeContextFactory.getContext().getSeeMeSettings().setDrawingComments(false);
		}

	}

	public static class EnableCommentsAction extends AbstractUIAction {

		private static final long serialVersionUID = -5829464361816589764L;

		protected EnableCommentsAction(UIContext ctx, String name) {
			super(ctx, name);
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {
			// Changes only the global drawing setting, the opposite of DisableCommentsAction.
			SeeMeContextFactory.getContext().getSeeMeSettings().setDrawingComments(true);
		}

	}

	public static class NullAction extends AbstractUIAction {

		private static final long serialVersionUID = 2761789630779612940L;

		public NullAction(UIContext ctx, String name) {
			super(ctx, name);
			// A disabled menu entry that shows its name and does nothing when invoked.
			setEnabled(false);
		}

		@Override
		protected void innerActionPerformed(UIContext aCtx, ActionEvent e) {

		}
	}

}
