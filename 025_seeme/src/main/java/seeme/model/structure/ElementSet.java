package seeme.model.structure;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static seeme.model.structure.ElementTypes.*;

/**
 * A set of element type strings ({@link ElementTypes}), used to filter hit tests and element
 * lists. The static methods build the sets the editor works with.
 */
public class ElementSet implements Serializable {

    private static final long serialVersionUID = -4338016402153707719L;

    /**
     * BASIC adds SCRIBBLECONTAINER to BOXES. Only the BOXES types are offered as parents.
     */
    private static final String[] BOXES = {ROLE, ACTIVITY, ENTITY, METABASICELEMENT, BASICMODIFIER};
    private static final String[] BASIC = {ROLE, ACTIVITY, ENTITY, METABASICELEMENT, BASICMODIFIER, SCRIBBLECONTAINER};
    private static final String[] RELATIONTYPES = {STANDARDRELATION, INHERITANCERELATION, AGGREGATIONRELATION,
        SUBSTITUTERELATION, METARELATION};
    private static final String[] CONNECTORTYPES = {ANDCONNECTOR, ORCONNECTOR, XORCONNECTOR, EMPTYCONNECTOR,
        OPTIONALCONNECTOR, SYNCCONNECTOR};
    private static final String[] MODIFIERTYPES = {ELEMENTMODIFIER, RELATIONMODIFIER, SUBMODIFIER, SUPERMODIFIER};
    private static final String[] TEXTS = {TEXTCONTAINER, CARDINALITYCONTAINEROFRELATION,
        CARDINALITYCONTAINEROFELEMENT, COMMENT, FREECOMMENT, PREVIEWCONTAINER};
    private static final String[] MOUSEHOLETYPES = {OUTERMOUSEHOLE, INNERMOUSEHOLE, INNERMOUSEHOLEOFANCHORPOINT,
        INNERMOUSEHOLEOFSPECIFICATOR, VAGUENESSMOUSEHOLE};

    /**
     * Duplicate types from overlapping groups are stored once.
     */
    private final Set<String> types = new HashSet<String>();

    public ElementSet(String... types) {
        add(types);
    }

    /**
     * This is private, so a set's types are fixed once a builder here returns it, and outside code
     * can only query it. It returns this so that calls can be chained.
     */
    private ElementSet add(String... more) {
        types.addAll(Arrays.asList(more));
        return this;
    }

    /**
     * @return true if elements of the type belong to the set
     */
    public boolean contains(String type) {
        return types.contains(type);
    }

    /**
     * The embedding rules: the types of elements that can hold an element of the given type as a
     * child. An unknown type can only lie on the canvas.
     */
    public static ElementSet getElementSet(String childType) {
        ElementSet set = new ElementSet();
        // The first matching branch wins, so the order of these checks is part of the rules.
        if (contained(childType, BASIC) || contained(childType, CONNECTORTYPES)
                || contained(childType, RELATIONTYPES) || WAYPOINT.equals(childType)) {
            set.add(CANVASCONNECTOR).add(BOXES);
        } else if (VAGUENESSMOUSEHOLE.equals(childType)) {
            // This is BOXES without BASICMODIFIER.
            set.add(ROLE, ACTIVITY, ENTITY, METABASICELEMENT);
        } else if (OUTERMOUSEHOLE.equals(childType) || ELEMENTMODIFIER.equals(childType)) {
            set.add(BOXES);
        } else if (SEGMENTLINE.equals(childType) || VERTICALSEGMENTLINE.equals(childType)) {
            set.add(BOXES).add(MODIFIERTYPES);
        } else if (RELATIONMODIFIER.equals(childType) || SPECIFIER.equals(childType)
                || ENTITY_ON_RELATION.equals(childType)) {
            set.add(RELATIONTYPES);
        } else if (ANCHORPOINT.equals(childType)) {
            set.add(CANVASCONNECTOR, SPECIFIER).add(BASIC).add(CONNECTORTYPES);
        } else if (COMMENT.equals(childType) || PREVIEWCONTAINER.equals(childType)) {
            set = getCommentParents();
        } else if (contained(childType, TEXTS)) {
            set.add(CANVASCONNECTOR, ANCHORPOINT, SPECIFIER, ENTITY_ON_RELATION, VAGUENESSMOUSEHOLE).add(BASIC)
                .add(RELATIONTYPES).add(CONNECTORTYPES).add(MODIFIERTYPES);
        } else if (INNERMOUSEHOLE.equals(childType)) {
            set.add(SEGMENTLINE, ENTITY_ON_RELATION).add(BOXES).add(RELATIONTYPES).add(CONNECTORTYPES)
                .add(MODIFIERTYPES);
        } else if (INNERMOUSEHOLEOFANCHORPOINT.equals(childType)) {
            set.add(ANCHORPOINT);
        } else if (INNERMOUSEHOLEOFSPECIFICATOR.equals(childType)) {
            set.add(SPECIFIER);
        } else {
            // Unknown types, and null, which matches no branch, may only lie on the canvas
            // connector.
            set.add(CANVASCONNECTOR);
        }
        return set;
    }

    private static boolean contained(String type, String[] group) {
        return Arrays.asList(group).contains(type);
    }

    /** Elements that can carry comments. */
    public static ElementSet getCommentParents() {
        return new ElementSet(ENTITY_ON_RELATION, ELEMENTMODIFIER, RELATIONMODIFIER).add(BASIC).add(RELATIONTYPES)
            .add(CONNECTORTYPES);
    }

    /** The basic elements (boxes and scribbles). */
    public static ElementSet getElementSet_BasicElements() {
        return new ElementSet(BASIC);
    }

    /** The elements a basic element may be embedded in, besides the canvas. */
    public static ElementSet getElementSet_ParentsOfBasicElement() {
        return new ElementSet(BOXES);
    }

    /** The elements whose bounds make up the bounds of a model: all but the canvas connector. */
    public static ElementSet getElementSet_ModelBounds() {
        return new ElementSet(ANCHORPOINT, WAYPOINT, SPECIFIER, ENTITY_ON_RELATION, SEGMENTLINE, VERTICALSEGMENTLINE)
            .add(BASIC).add(RELATIONTYPES).add(CONNECTORTYPES).add(MODIFIERTYPES).add(TEXTS).add(MOUSEHOLETYPES);
    }

    /** The elements a user can hide. */
    public static ElementSet getElementSet_hideableElements() {
        return new ElementSet(ENTITY_ON_RELATION).add(BASIC).add(RELATIONTYPES).add(CONNECTORTYPES)
            .add(MODIFIERTYPES).add(TEXTS);
    }

    /** The hidden elements offered for showing again; relations are shown with their ends. */
    public static ElementSet getElementSet_showElementsOfHidestepsFilter() {
        // This is the hideable set without the relation types.
        return new ElementSet(ENTITY_ON_RELATION).add(BASIC).add(CONNECTORTYPES).add(MODIFIERTYPES).add(TEXTS);
    }

    /** The elements the hide tracker reacts to: the hideable ones and the mouseholes. */
    public static ElementSet getElementSet_hideTrackerElements() {
        // Each call to the hideable builder returns a new set, so adding to it here leaves other
        // callers' sets unchanged.
        return getElementSet_hideableElements().add(MOUSEHOLETYPES);
    }
}
