package seeme.commons.model.message;

import java.util.List;

import seeme.commons.message.IMessage;
import seeme.commons.model.IDivider;
import seeme.commons.model.IElement;
import seeme.commons.model.IModel;
import seeme.commons.model.IRelation;
import seeme.controller.message.TextFormatValue;

/**
 * Owns several methods to add new actions to the model
 */
public interface IMessageFactory {

    /**
     * create a SubstituteMessage
     *
     * @param source
     *            the connector, which gets the substitute
     * @param substitute
     *            the substitute for the connector
     *
     * @return IMessage - the message
     */
    IMessage createSubstitutionRelationMessage(IElement source, IElement substitute);

    /**
     * create a SubstituteMessage
     *
     * @param relation
     *            relation with substitute element
     *
     * @return IMessage - the message
     */
    IMessage createUnsubstituteSubstRelationMessage(IRelation relation);

    /**
     * create a RelationTypeMessage
     *
     * @param relation
     * @return
     */
    IMessage createChangeRelationTypeToDoppelRelationMessage(IRelation relation);

    /**
     * create a RelationTypeMessage
     *
     * @param relation
     * @return the RelationTypeMessage
     */
    IMessage createChangeRelationTypeToUnspezRelationMessage(IRelation relation);

    /**
     * create a RelationTypeMessage
     *
     * @param relation
     * @param type
     *            The new Type for the relation
     */
    IMessage createChangeRelationTypeMessage(IRelation relation, String type);

    /**
     * create a relationDirectionMessage
     *
     * @param relation
     * @return the relationDirectionMessage
     */
    IMessage createChangeRelationDirectionMessage(IRelation relation);

    /**
     * Moves the anchor point to the absolute position.
     *
     * @param anchorpoint
     * @param newX
     * @param newY
     * @return
     */
    IMessage createMoveAnchorPointToPositionMessage(IElement anchorpoint, double newX, double newY);

    /**
     * Creates the create connector message.
     *
     * @param aTyp
     * @param aX
     * @param aY
     * @return
     */
    IElementCreationMessage createCreateConnectorMessage(String aTyp, double aX, double aY);

    /**
     * Create a new clinch or ds Message
     *
     * @param positions
     * @param aModel
     * @param aSymbol
     * @return the message to create a symbol
     */
    IMessage createCreateDividerMessage(List<Double> positions, IModel aModel, int aSymbol);

    /**
     * Sets Dividerpositions
     *
     * @param model
     * @param oldHorizontalStartPositions
     * @param horitontalPositions
     * @param oldVerticalStartPositions
     * @param verticalPositions
     * @return
     */
    IMessage createSetDividerSegmentsPositionMessage(IModel model, List<Double> oldHorizontalStartPositions,
            List<Double> horitontalPositions, List<Double> oldVerticalStartPositions,
            List<Double> verticalPositions);

    /**
     * Creates a IElementCreationMessage instance which has create a composite entity.
     * The new created element will automatically moved and placed on
     * the given relation.
     *
     * @param aSourceRel the relation on which the new element is created and
     *        placed
     * @param aX the x position for the new element
     * @param aY the y position for the new element
     */
    IElementCreationMessage createCreateEntityOnRelationMessage(IElement aSourceRel, double aX, double aY);

    /**
     * Creates a message that sets the start cardinality.
     *
     * @param aValueClient
     * @param aValue
     */
    IMessage createRelStartCardinalityCreateMessage(IElement aValueClient, String aValue);

    /**
     * Creates a message that sets the end cardinality.
     *
     * @param aValueClient
     * @param aValue
     */
    IMessage createRelEndCardinalityCreateMessage(IElement aValueClient, String aValue);

    /**
     * create the ElementDeleteMessage
     *
     * @param aElelements
     * @return
     */
    IMessage createDeleteElementsMessage(List<? extends IElement> aElelements);

    /**
     * Creates the vagueness mousehole message.
     *
     * @param aRelOrConn
     * @param aValue
     * @return
     */
    IElementCreationMessage createCreateVaguenessMouseholeMessage(IElement aRelOrConn, String aValue);

    /**
     * Creates the change connector message.
     *
     * @param newType
     * @param connector
     * @return
     */
    IMessage createChangeConnectorMessage(String newType, IElement connector);

    /**
     * Creates a new waypoint on the given relation at position x,y
     *
     * @param relation the relation where a new waypoint should be created
     * @param x the x postion for the new waypoint in relative model coordinates
     * @param y the y postion for the new waypoint in relative model coordinates
     * @return returns a new instance of IElementCreationMessage
     */
    IElementCreationMessage createCreateRelationWaypointMessage(IElement relation, double x, double y);

    /**
     * Creates a message that adds a segment to the given divider at model position x, y.
     */
    IMessage createAddDividerSegmentMessage(IDivider divider, double x, double y);

    /**
     * Creates a "Divider Clear Connected Elements" message.
     *
     * @param aDivider
     * @return
     */
    IMessage createDividerClearConnectedElements(IDivider aDivider);

    /**
     * Creates a "Divider Draw On Top" message.
     *
     * @param aDivider
     * @param aValue
     * @return
     */
    IMessage createDividerDrawOnTopMessage(IDivider aDivider, boolean aValue);

    /**
     * Creates a "Divider Connect Selected Elements" message.
     *
     * @param aModel
     * @return
     */
    IMessage createDividerConnectSelectedElements(IModel aModel);

    /**
     * Creates a set condition message for an element which will move the Element to a special position
     * with an offset to his parent.
     *
     * @param element
     * @param condition
     * @param format
     * @param x
     * @param y
     * @param alignment
     * @return the set condition message
     */
    IElementCreationMessage createSetConditionMessage(IElement element, String condition, TextFormatValue format,
            double x, double y, int alignment);

    /**
     * Creates a set condition message for an element which will move the Element to a special position.
     *
     * @param element
     * @param aCondition
     * @param aFormat
     * @param aX
     * @param aY
     * @param aAlignment
     * @param aAbsolute
     * @return the set condition message
     */
    IElementCreationMessage createSetConditionMessage(IElement element, String aCondition, TextFormatValue aFormat,
            double aX, double aY, int aAlignment, boolean aAbsolute);

    /**
     * Note the parameter order: absolute comes before alignment, unlike createSetConditionMessage.
     */
    IElementCreationMessage createSetUncertaintyMessage(IElement element, String data, TextFormatValue format, double x,
            double y, boolean absolute, int alignment);

    /**
     * newindex selects which attribute entry to change. isAbsolute says whether the position is
     * absolute rather than relative to the element.
     */
    IMessage createChangeAttributeMessage(IElement element, String text, TextFormatValue format, int newindex,
            boolean isAbsolute);

    /**
     * Alignment comes before format here, the reverse of the creation variants below.
     */
    IMessage createChangeCommentMessageWithAlignment(IElement element, String text, int alignment,
            TextFormatValue format);

    /**
     * Creates a comment attached to the element at x, y. The creation message exposes the new
     * comment element.
     */
    IElementCreationMessage createCreateNewCommentMessageWithAlignment(IElement element, String text, double x,
            double y, int alignment, TextFormatValue format);

    /**
     * Changes the text, alignment and format of an existing free text element.
     */
    IMessage createChangeFreeTextMessageWithAlignment(IElement element, String data, int alignment,
            TextFormatValue format);

    /**
     * Replaces the vagueness data of the element.
     */
    IMessage createChangeVaguenessMessage(IElement element, String data);

    /**
     * Despite its name, aModel is typed as an element and acts as the parent the free text is
     * created for.
     */
    IElementCreationMessage createCreateFreeTextMessageWithAlignment(IElement aModel, String text, double x, double y,
            int alignment, TextFormatValue format);

    /**
     * Creates the show next snapshot message.
     *
     * @return
     */
    IMessage createShowNextSnapshotMessage();

    /**
     * Creates the show previous snapshot message.
     *
     * @return
     */
    IMessage createShowPreviousSnapshotMessage();

    /**
     * Creates the show link message.
     *
     * @param aElement the element which link should be shown
     * @return
     */
    IMessage createShowLinkMessage(IElement aElement);

    /**
     * Creates the unhide subelements message.
     *
     * @param aParent the parent of the elements which should be unhide
     * @param forOnlyOneAttribute specifies whether also subelements of the
     *        subelements should be unhide
     * @return
     */
    IMessage createUnhideSubelementsMessage(IElement aParent, boolean forOnlyOneAttribute);

}
