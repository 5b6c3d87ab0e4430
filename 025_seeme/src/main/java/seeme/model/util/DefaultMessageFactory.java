/*
 * Builds controller message objects for diagram-model edits. Each method takes the interface types
 * that callers hold and passes the concrete model classes on to one message constructor. Every
 * interface argument is narrowed by a plain cast, either through the private helpers or inline. An
 * object that is not an instance of the matching concrete class therefore throws
 * ClassCastException here, while a null passes through the cast as null. The factory keeps no
 * state, so calls can come in any order, and only the relation-type method checks its input.
 */
package seeme.model.util;

import java.util.List;

import seeme.commons.message.IMessage;
import seeme.commons.model.IDivider;
import seeme.commons.model.IElement;
import seeme.commons.model.IModel;
import seeme.commons.model.IRelation;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.commons.model.message.IMessageFactory;
import seeme.controller.message.AddDividerSegmentMessage;
import seeme.controller.message.ChangeAttributeMessage;
import seeme.controller.message.ChangeCommentMessageWithAlignment;
import seeme.controller.message.ChangeConnectorMessage;
import seeme.controller.message.ChangeFreeTextMessageWithAlignment;
import seeme.controller.message.ChangeRelationDirectionMessage;
import seeme.controller.message.ChangeRelationTypeMessage;
import seeme.controller.message.ChangeVaguenessMessage;
import seeme.controller.message.CreateConnectorMessage;
import seeme.controller.message.CreateDividerMessage;
import seeme.controller.message.CreateEntityOnRelationMessage;
import seeme.controller.message.CreateFreeTextMessageWithAlignment;
import seeme.controller.message.CreateNewCommentMessageWithAlignment;
import seeme.controller.message.CreateRelationWaypointMessage;
import seeme.controller.message.CreateVaguenessMouseholeMessage;
import seeme.controller.message.DeleteElementsMessage;
import seeme.controller.message.DividerClearConnectedElements;
import seeme.controller.message.DividerConnectSelectedElements;
import seeme.controller.message.DividerDrawOnTopMessage;
import seeme.controller.message.MoveAnchorPointToPositionMessage;
import seeme.controller.message.RelEndCardinalityCreateMessage;
import seeme.controller.message.RelStartCardinalityCreateMessage;
import seeme.controller.message.SetConditionMessage;
import seeme.controller.message.SetConditionMessageWithAutosize;
import seeme.controller.message.SetDividerSegmentsPositionMessage;
import seeme.controller.message.SetUncertaintyMessage;
import seeme.controller.message.ShowLinkMessage;
import seeme.controller.message.ShowNextSnapshotMessage;
import seeme.controller.message.ShowPreviousSnapshotMessage;
import seeme.controller.message.SubstitutionRelationMessage;
import seeme.controller.message.TextFormatValue;
import seeme.controller.message.UnhideSubelementsMessage;
import seeme.controller.message.UnsubstituteSubstRelationMessage;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.SubstitutionRelation;

public class DefaultMessageFactory implements IMessageFactory {

	/**
	 * All four cast helpers follow one rule: the runtime class is checked at this point. An
	 * interface implementation from outside the concrete model hierarchy fails before any message
	 * is built.
	 */
	private Relation cast2relation(IRelation aRelation) {
		return (Relation) aRelation;
	}

	private Model cast2model(IModel aModel) {
		return (Model) aModel;
	}

	private Divider cast2divider(IDivider aDivider) {
		return (Divider) aDivider;
	}

	private Element cast2Element(IElement aElement) {
		return (Element) aElement;
	}

	public IMessage createSubstitutionRelationMessage(IElement firstE,
			IElement secondE) {
		return new SubstitutionRelationMessage(cast2Element(firstE),
				cast2Element(secondE));
	}

	public IMessage createUnsubstituteSubstRelationMessage(IRelation element) {
		// This cast is narrower than cast2relation: only a SubstitutionRelation is accepted, so an
		// ordinary Relation throws ClassCastException.
		return new UnsubstituteSubstRelationMessage((SubstitutionRelation) element);
	}

	public IMessage createChangeRelationTypeToDoppelRelationMessage(
			IRelation selected) {
		// Both boolean constructor arguments are true here and both are false in the method below.
		// That pair is the only difference between the two requests.
		return new ChangeRelationTypeMessage(cast2relation(selected), true, true);
	}

	public IMessage createChangeRelationTypeToUnspezRelationMessage(
			IRelation selected) {
		return new ChangeRelationTypeMessage(cast2relation(selected), false,
				false);
	}

	public IMessage createChangeRelationTypeMessage(IRelation selected,
			String aNewType) {
		// Only these four exact upper-case names are accepted, so "inheritancerelation" in lower
		// case reaches the throw. The literal sits on the left of equals, so a null type also
		// falls through to IllegalArgumentException rather than NullPointerException.
		if ("INHERITANCERELATION".equals(aNewType)) {
			return new ChangeRelationTypeMessage(cast2relation(selected),
					"INHERITANCERELATION");
		} else if ("AGGREGATIONRELATION".equals(aNewType)) {
			return new ChangeRelationTypeMessage(cast2relation(selected),
					"AGGREGATIONRELATION");
		} else if ("METARELATION".equals(aNewType)) {
			return new ChangeRelationTypeMessage(cast2relation(selected),
					"METARELATION");
		} else if ("STANDARDRELATION".equals(aNewType)) {
			return new ChangeRelationTypeMessage(cast2relation(selected),
					"STANDARDRELATION");
		} else {
			// The exception has no message, so the rejected type string is not reported to the
			// caller.
			throw new IllegalArgumentException();
		}
	}

	public IMessage createChangeRelationDirectionMessage(IRelation relation) {
		return new ChangeRelationDirectionMessage(cast2relation(relation));
	}

	public IMessage createMoveAnchorPointToPositionMessage(IElement element,
			double x, double y) {
		return new MoveAnchorPointToPositionMessage(cast2Element(element), x, y);
	}

	public IElementCreationMessage createCreateConnectorMessage(String type,
			double x, double y) {
		return new CreateConnectorMessage(type, x, y);
	}

	public IMessage createCreateDividerMessage(List<Double> creationPoints,
			IModel model, int type) {
		// Only the model is cast; the point list and the int divider type go to the constructor
		// unchecked.
		return new CreateDividerMessage(creationPoints, cast2model(model), type);
	}

	public IMessage createSetDividerSegmentsPositionMessage(IModel model,
			List<Double> x1Pos, List<Double> y1Pos, List<Double> x2Pos,
			List<Double> y2Pos) {
		// The four coordinate lists are forwarded as given, with no check here that their lengths
		// agree.
		return new SetDividerSegmentsPositionMessage(cast2model(model), x1Pos,
				y1Pos, x2Pos, y2Pos);
	}

	public IElementCreationMessage createCreateEntityOnRelationMessage(
			IElement parent, double x, double y) {
		return new CreateEntityOnRelationMessage(cast2Element(parent), x, y);
	}

	public IMessage createRelStartCardinalityCreateMessage(IElement element,
			String card) {
		return new RelStartCardinalityCreateMessage(cast2Element(element), card);
	}

	public IMessage createRelEndCardinalityCreateMessage(IElement element,
			String card) {
		return new RelEndCardinalityCreateMessage(cast2Element(element), card);
	}

	public IMessage createDeleteElementsMessage(
			List<? extends IElement> elements) {
		// The raw List cast lets a list of any IElement subtype reach the constructor. It checks
		// nothing at runtime, and the factory passes the caller's list object itself without
		// copying it.
		return new DeleteElementsMessage((List) elements);
	}

	public IElementCreationMessage createCreateVaguenessMouseholeMessage(
			IElement parent, String vtext) {
		return new CreateVaguenessMouseholeMessage(cast2Element(parent), vtext);
	}

	public IMessage createChangeConnectorMessage(String ctype, IElement element) {
		// Unlike most methods here, the connector type comes before the element, and that order is
		// kept in the constructor call.
		return new ChangeConnectorMessage(ctype, cast2Element(element));
	}

	public IElementCreationMessage createCreateRelationWaypointMessage(
			IElement parent, double x, double y) {
		return new CreateRelationWaypointMessage(cast2Element(parent), x, y);
	}

	public IMessage createAddDividerSegmentMessage(IDivider div, double x,
			double y) {
		return new AddDividerSegmentMessage(cast2divider(div), x, y);
	}

	public IMessage createDividerClearConnectedElements(IDivider div) {
		return new DividerClearConnectedElements(cast2divider(div));
	}

	public IMessage createDividerDrawOnTopMessage(IDivider div, boolean drawOnTop) {
		return new DividerDrawOnTopMessage(cast2divider(div), drawOnTop);
	}

	public IMessage createDividerConnectSelectedElements(IModel model) {
		return new DividerConnectSelectedElements(cast2model(model));
	}

	public IElementCreationMessage createSetConditionMessage(IElement parent,
			String value, TextFormatValue tfv, double x, double y,
			int fontAlignment) {
		// This overload has no autosize flag and builds a SetConditionMessage. The overload below
		// adds the flag and builds a SetConditionMessageWithAutosize instead.
		return new SetConditionMessage(cast2Element(parent), value, tfv, x, y,
				fontAlignment);
	}

	public IElementCreationMessage createSetConditionMessage(IElement parent,
			String value, TextFormatValue tfv, double x, double y,
			int fontAlignment, boolean autosize) {
		return new SetConditionMessageWithAutosize(cast2Element(parent), value,
				tfv, x, y, fontAlignment, autosize);
	}

	public IElementCreationMessage createSetUncertaintyMessage(IElement parent,
			String value, TextFormatValue tfv, double x, double y,
			boolean autosize, int fontAlignment) {
		// Here autosize comes before fontAlignment, the reverse of the autosize condition overload
		// above. Callers must match this order, because both parameters pass straight into the
		// constructor in it.
		return new SetUncertaintyMessage(cast2Element(parent), value, tfv, x, y,
				autosize, fontAlignment);
	}

	public IMessage createChangeAttributeMessage(IElement container,
			String text, TextFormatValue tfv, int fontAlignment, boolean keyVisible) {
		return new ChangeAttributeMessage(cast2Element(container), text, tfv,
				fontAlignment, keyVisible);
	}

	public IMessage createChangeCommentMessageWithAlignment(
			IElement commentContainer, String comment, int fontAlignment,
			TextFormatValue tfv) {
		// The container is cast directly to CommentContainer rather than through cast2Element, so
		// any element of another type throws ClassCastException.
		return new ChangeCommentMessageWithAlignment(
				(CommentContainer) commentContainer, comment, fontAlignment, tfv);
	}

	public IElementCreationMessage createCreateNewCommentMessageWithAlignment(
			IElement parent, String commenttext, double x, double y,
			int fontAlignment, TextFormatValue tfv) {
		return new CreateNewCommentMessageWithAlignment(cast2Element(parent),
				commenttext, x, y, fontAlignment, tfv);
	}

	public IMessage createChangeFreeTextMessageWithAlignment(IElement element,
			String text, int fontAlignment, TextFormatValue tfv) {
		return new ChangeFreeTextMessageWithAlignment(cast2Element(element),
				text, fontAlignment, tfv);
	}

	public IMessage createChangeVaguenessMessage(IElement element, String vtext) {
		return new ChangeVaguenessMessage(cast2Element(element), vtext);
	}

	public IElementCreationMessage createCreateFreeTextMessageWithAlignment(
			IElement element, String text, double X, double Y, int fontAlignment,
			TextFormatValue tfv) {
		return new CreateFreeTextMessageWithAlignment(cast2Element(element),
				text, X, Y, fontAlignment, tfv);
	}

	public IMessage createShowNextSnapshotMessage() {
		// Snapshot navigation needs no element or model, so this method and the next take no
		// arguments and cast nothing.
		return new ShowNextSnapshotMessage();
	}

	public IMessage createShowPreviousSnapshotMessage() {
		return new ShowPreviousSnapshotMessage();
	}

	public IMessage createShowLinkMessage(IElement element) {
		return new ShowLinkMessage(cast2Element(element));
	}

	public IMessage createUnhideSubelementsMessage(IElement aElement, boolean all) {
		// The all flag is forwarded unchanged alongside the cast element.
		return new UnhideSubelementsMessage(cast2Element(aElement),all);
	}

}
