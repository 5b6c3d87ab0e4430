package seeme.controller.message;

import org.apache.log4j.Logger;

import seeme.model.structure.Relation;

/**
 * The Class ChangeRelationTypeMessage.
 * 
 *
 */
public class ChangeRelationTypeMessage extends Message
{
    private static final Logger LOGGER = Logger.getLogger(ChangeRelationTypeMessage.class);
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -5724406209945305093L;

    /** The relation element. */
    private Relation itsRelation;

    /** The type the relation is changed to. */
    private String itsElementType;

    /** The change anchor point from. */
    private boolean itsFrom;

    /** The change anchor point to. */
    private boolean itsTo;

    /**
     * Instantiates a new change relation type message for changing inheritance,
     * meta, standard and aggregation relations.
     * 
     * @param aRelation
     *            the relation element whose type is to be changed.
     * @param aElementType
     *            the type of relation the relation is to be changed to.
     */
    public ChangeRelationTypeMessage(Relation aRelation, String aElementType)
    {
        itsRelation = aRelation;
        itsElementType = aElementType;
        // Type-only changes default to an arrow on the head end only.
        itsFrom = false;
        itsTo = true;

        switch (itsElementType)
        {
            case "AGGREGATIONRELATION":
                setDescription(getResourceGrabber().getText("changeRelationTypeToAggregRelation"));
                break;
            case "METARELATION":
                setDescription(getResourceGrabber().getText("changeRelationTypeToMetaRelation"));
                break;
            case "STANDARDRELATION":
                setDescription(getResourceGrabber().getText("changeRelationTypeToStandardRelation"));
                break;
            case "INHERITANCERELATION":
                setDescription(getResourceGrabber().getText("changeRelationTypeToVererbRelation"));
                break;
            default:
                // Any type outside the four listed names is rejected here, before execute can see
                // it.
                throw new IllegalArgumentException();
        } // end switch
    }

    /**
     * Instantiates a new change relation type message for changing the
     * head/tail of standard relation.
     * 
     * @param aRelation
     *            the relation element whose type is to be changed.
     * @param aFrom
     *            indicates if the tail anchor point has an arrow head or not.
     * @param aTo
     *            indicates if the head anchor point has an arrow head or not.
     */
    public ChangeRelationTypeMessage(Relation aRelation, boolean aFrom,
        boolean aTo)
    {
        itsRelation = aRelation;
        itsElementType = "STANDARDRELATION";
        itsFrom = aFrom;
        itsTo = aTo;

        // No arrows gives an unspecified relation, two gives a double one, and one arrow at either
        // end counts as standard.
        if (!aFrom && !aTo)
        {
            setDescription(getResourceGrabber().getText(
                "changeRelationTypeToUnspezRelation"));
        } // end if
        else if (aFrom && aTo)
        {
            setDescription(getResourceGrabber().getText(
                "changeRelationTypeToDoppelRelation"));
        } // end else-if
        else
        {
            setDescription(getResourceGrabber().getText(
                "changeRelationTypeToStandardRelation"));
        } // end else
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * seeme.controller.message.Message#markEffectedElementsAsNormal()
     */
    @Override
    public void markEffectedElementsAsNormal()
    {
        itsRelation.setTransparent(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see seeme.controller.message.Message#execute()
     */
    @Override
    public boolean execute()
    {
        switch (itsElementType)
        {
            case "AGGREGATIONRELATION":
            case "METARELATION":
            case "INHERITANCERELATION":
                // Directed types get made directed before the type is set; standard relations
                // instead get heads set explicitly from the flags.
                makeDirected(itsRelation);
                itsRelation.setType(itsElementType);
                break;

            case "STANDARDRELATION":
                itsRelation.setType("STANDARDRELATION");

                itsRelation.getAnchorPoint1().setHead(itsFrom);

                itsRelation.getAnchorPoint2().setHead(itsTo);
                break;

            default:
                throw new IllegalArgumentException();
        } // end switch

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see seeme.controller.message.Message#replay()
     */
    @Override
    public void replay()
    {
        Relation oelement = itsRelation;
        Long id = oelement.getID();
        // Looks up the live relation by ID so replay works on the current model, then restores the
        // stored reference.
        itsRelation = (Relation) model.getIdentifiable(id.longValue());
        execute();
        itsRelation = oelement;
    }

}
