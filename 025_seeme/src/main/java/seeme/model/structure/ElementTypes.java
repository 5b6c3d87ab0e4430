/*
 * Defines the string tags that name kinds of model elements, and answers questions about which
 * kind or group a tag or an element belongs to. Checks for a single kind compare the tag with
 * String.equals. Group checks look the tag up in one of seven unmodifiable sorted sets, which the
 * static initializer builds once when the class loads. Most String checks also have an IElement
 * overload: it reads getType(), returns false when that is null, and otherwise passes the tag to
 * the String version. The comment, free-comment, preview and free-text checks also cast the
 * element to ITextContainer and compare a second string. Nothing here is instance state; every
 * member is static.
 */
package seeme.model.structure;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import seeme.commons.model.IElement;
import seeme.commons.model.ITextContainer;

/**
 * This class contains all ElementType Strings that
 * can be handed over in the Constructor.
 *
 */
public class ElementTypes
{

	/**
	 * Only isCanvasConnector compares against this tag, and no group set contains it, so
	 * isConnector returns false for it.
	 */
	public static final String CANVASCONNECTOR = "CANVASCONNECTOR";

	/**
	 * These four, together with BASICMODIFIER, are the members of MODIFIERS.
	 */
	public static final String ELEMENTMODIFIER = "ELEMENTMODIFIER";
	public static final String RELATIONMODIFIER = "RELATIONMODIFIER";
	public static final String SUBMODIFIER = "SUBMODIFIER";
	public static final String SUPERMODIFIER = "SUPERMODIFIER";

	/**
	 * STANDARDMODIFIER is in no group set and has no checker, so isModifier("STANDARDMODIFIER")
	 * returns false. BASICMODIFIER is in both BASICELEMENTS and MODIFIERS, so isBasicElement and
	 * isModifier are both true for it.
	 */
	public static final String STANDARDMODIFIER = "STANDARDMODIFIER";
	public static final String BASICMODIFIER = "BASICMODIFIER";
	
	/**
	 * ENTITY_ON_RELATION is left out of BASICELEMENTS, so isBasicElement returns false for it.
	 * SCRIBBLECONTAINER and BASICMODIFIER, declared in other groups, are counted as basic
	 * elements.
	 */
	public static final String ROLE = "ROLE";
	public static final String ENTITY = "ENTITY";
	public static final String ACTIVITY = "ACTIVITY";
	public static final String METABASICELEMENT = "METABASICELEMENT";
	public static final String ENTITY_ON_RELATION = "ENTITY_ON_RELATION";

	/**
	 * Only the standard, inheritance, aggregation, substitute and meta relation tags are in
	 * RELATIONS. The segment lines, NOARROWRELATION, NONBREAKABLERELATION and DOUBLERELATION all
	 * give false from isRelation and can only be tested one by one.
	 */
	public static final String SEGMENTLINE = "SEGMENTLINE";
	public static final String VERTICALSEGMENTLINE = "VERTICALSEGMENTLINE";
	public static final String STANDARDRELATION = "STANDARDRELATION";
	public static final String INHERITANCERELATION = "INHERITANCERELATION";
	public static final String AGGREGATIONRELATION = "AGGREGATIONRELATION";
	public static final String SUBSTITUTERELATION = "SUBSTITUTERELATION";
	public static final String METARELATION = "METARELATION";
	public static final String NOARROWRELATION = "NOARROWRELATION";
	@Deprecated
	public static final String NONBREAKABLERELATION = "NONBREAKABLERELATION";
	public static final String DOUBLERELATION = "DOUBLERELATION";

	public static final String ANDCONNECTOR = "ANDCONNECTOR";
	public static final String ORCONNECTOR = "ORCONNECTOR";
	/**
	 * The stored value, "EXORCONNECTOR", differs from the constant's name. Code that reads or
	 * writes tags must therefore go through this constant, not through the literal "XORCONNECTOR".
	 */
	public static final String XORCONNECTOR = "EXORCONNECTOR";
	public static final String EMPTYCONNECTOR = "EMPTYCONNECTOR";
	public static final String OPTIONALCONNECTOR = "OPTIONALCONNECTOR";
	public static final String SYNCCONNECTOR = "SYNCCONNECTOR";

	/**
	 * INNERMOUSEHOLE and OUTERMOUSEHOLE are in both MOUSEHOLES and NAVIGATIONMOUSEHOLES.
	 * VAGUENESSMOUSEHOLE is only in the first set, and the anchor-point and specificator inner
	 * mouseholes are only in the second.
	 */
	public static final String OUTERMOUSEHOLE = "OUTERMOUSEHOLE";
	public static final String INNERMOUSEHOLE = "INNERMOUSEHOLE";
	public static final String INNERMOUSEHOLEOFANCHORPOINT = "INNERMOUSEHOLEOFANCHORPOINT";
	public static final String VAGUENESSMOUSEHOLE = "VAGUENESSMOUSEHOLE";
	public static final String INNERMOUSEHOLEOFSPECIFICATOR = "INNERMOUSEHOLEOFSPECIFICATOR";

	/**
	 * TEXTCONTAINER is a value returned by getType(). COMMENT, FREECOMMENT and PREVIEWCONTAINER
	 * are instead compared with ITextContainer.getContainerType() on elements whose type is
	 * TEXTCONTAINER.
	 */
	public static final String TEXTCONTAINER = "TEXTCONTAINER";
	public static final String SCRIBBLECONTAINER = "SCRIBBLECONTAINER";
	public static final String CARDINALITYCONTAINEROFRELATION = "CARDINALITYCONTAINEROFRELATION";
	public static final String CARDINALITYCONTAINEROFELEMENT = "CARDINALITYCONTAINEROFELEMENT";
	public static final String COMMENT = "COMMENT";
	public static final String FREECOMMENT = "FREECOMMENT";
	public static final String PREVIEWCONTAINER = "PREVIEWCONTAINER";
	public static final String SPECIFIER = "SPECIFIER";

	/**
	 * These two tags make up RELATIONPOINTS and are tested by isRelationPoint.
	 */
	public static final String ANCHORPOINT = "ANCHORPOINT";
	public static final String WAYPOINT = "WAYPOINT";
	

	/**
	 * Group sets, assigned only in the static initializer and wrapped as unmodifiable views. They
	 * are backed by TreeSet, so contains(null) throws NullPointerException instead of returning
	 * false.
	 */
	private static final Collection<String> BASICELEMENTS;
	private static final Collection<String> RELATIONS;
	private static final Collection<String> CONNECTORS;
	private static final Collection<String> MOUSEHOLES;
	private static final Collection<String> NAVIGATIONMOUSEHOLES;
	private static final Collection<String> RELATIONPOINTS;
	private static final Collection<String> MODIFIERS;
	
	static {
		// Each group gets its own TreeSet, so one tag may appear in more than one group without
		// conflict. A tag added to a set here takes effect in the matching isXxx group check with
		// no other change.
		Set<String> basicElements = new TreeSet<String>();
		basicElements.add(ROLE);
		basicElements.add(METABASICELEMENT);
		basicElements.add(ENTITY);
		basicElements.add(ACTIVITY);
		basicElements.add(SCRIBBLECONTAINER);
		basicElements.add(BASICMODIFIER);
		BASICELEMENTS = Collections.unmodifiableSet(basicElements);
		
		Set<String> relations = new TreeSet<String>();
		relations.add(STANDARDRELATION);
		relations.add(INHERITANCERELATION);
		relations.add(AGGREGATIONRELATION);
		relations.add(SUBSTITUTERELATION);
		relations.add(METARELATION);
		RELATIONS = Collections.unmodifiableSet(relations);

		Set<String> connectors = new TreeSet<String>();
		connectors.add(ANDCONNECTOR);
		connectors.add(ORCONNECTOR);
		connectors.add(XORCONNECTOR);
		connectors.add(EMPTYCONNECTOR);
		connectors.add(OPTIONALCONNECTOR);
		connectors.add(SYNCCONNECTOR);
		CONNECTORS = Collections.unmodifiableSet(connectors);

		Set<String> mouseholes = new TreeSet<String>();
		mouseholes.add(OUTERMOUSEHOLE);
		mouseholes.add(INNERMOUSEHOLE);
		mouseholes.add(VAGUENESSMOUSEHOLE);
		MOUSEHOLES = Collections.unmodifiableSet(mouseholes);

		Set<String> navigationMouseholes = new TreeSet<String>();
		navigationMouseholes.add(INNERMOUSEHOLE);
		navigationMouseholes.add(INNERMOUSEHOLEOFANCHORPOINT);
		navigationMouseholes.add(INNERMOUSEHOLEOFSPECIFICATOR);
		navigationMouseholes.add(OUTERMOUSEHOLE);
		NAVIGATIONMOUSEHOLES = Collections.unmodifiableSet(navigationMouseholes);

		Set<String> relationPoints = new TreeSet<String>();
		relationPoints.add(ANCHORPOINT);
		relationPoints.add(WAYPOINT);
		RELATIONPOINTS = Collections.unmodifiableSet(relationPoints);

		Set<String> modifiers = new TreeSet<String>();
		modifiers.add(SUBMODIFIER);
		modifiers.add(ELEMENTMODIFIER);
		modifiers.add(SUPERMODIFIER);
		modifiers.add(RELATIONMODIFIER);
		modifiers.add(BASICMODIFIER);
		MODIFIERS = Collections.unmodifiableSet(modifiers);
	}
	
	/**
	 * Like most String checks, this calls equals on the argument, so a null tag throws
	 * NullPointerException. isTextContainer(String) is the only single-tag check that guards
	 * against null.
	 */
	public static boolean isCanvasConnector(String elemtype)
	{
		return elemtype.equals(CANVASCONNECTOR);
	}

	// Modifiers

	public static boolean isSuperModifier(String elemtype)
	{
		// Exact, case-sensitive match: "supermodifier" returns false.
		return elemtype.equals(SUPERMODIFIER);
	}

	public static boolean isBasicModifier(String elemtype)
	{
		return elemtype.equals(BASICMODIFIER);
	}

	public static boolean isSubModifier(String elemtype)
	{
		return elemtype.equals(SUBMODIFIER);
	}
	
	public static boolean isRelationModifier(String elemtype)
	{
		return elemtype.equals(RELATIONMODIFIER);
	}
	
	public static boolean isElementModifier(String elemtype)
	{
		return elemtype.equals(ELEMENTMODIFIER);
	}
	
	// Basic Elements

	public static boolean isRole(String elemtype)
	{
		return elemtype.equals(ROLE);
	}

	public static boolean isActivity(String elemtype)
	{
		return elemtype.equals(ACTIVITY);
	}

	public static boolean isEntity(String elemtype)
	{
		return elemtype.equals(ENTITY);
	}
	
	public static boolean isScribbleContainer(String elemtype)
	{
		return elemtype.equals(SCRIBBLECONTAINER);
	}

	public static boolean isMetaBasicElement(String elemtype)
	{
		return elemtype.equals(METABASICELEMENT);
	}

	public static boolean isEntityOnRelation(String elemtype)
	{
		return elemtype.equals(ENTITY_ON_RELATION);
	}

	// Connectors

	public static boolean isAndConnector(String elemtype)
	{
		// Compares with the tag value, not the field name; see the connector constants.
		return elemtype.equals(ANDCONNECTOR);
	}

	public static boolean isOrConnector(String elemtype)
	{
		return elemtype.equals(ORCONNECTOR);
	}

	public static boolean isXorConnector(String elemtype)
	{
		return elemtype.equals(XORCONNECTOR);
	}
	
	public static boolean isEmptyConnector(String elemtype)
	{
		return elemtype.equals(EMPTYCONNECTOR);
	}
	
	public static boolean isOptionalConnector(String elemtype)
	{
		return elemtype.equals(OPTIONALCONNECTOR);
	}
	
	public static boolean isSyncConnector(String elemtype)
	{
		return elemtype.equals(SYNCCONNECTOR);
	}

	// Relations

	public static boolean isStandardRelation(String elemtype)
	{
		return elemtype.equals(STANDARDRELATION);
	}

	public static boolean isInheritanceRelation(String elemtype)
	{
		return elemtype.equals(INHERITANCERELATION);
	}

	public static boolean isAggregationRelation(String elemtype)
	{
		return elemtype.equals(AGGREGATIONRELATION);
	}
	
	public static boolean isMetaRelation(String elemtype)
	{
		return elemtype.equals(METARELATION);
	}

	public static boolean isSubstitutionRelation(String elemtype)
	{
		return elemtype.equals(SUBSTITUTERELATION);
	}
	
	/**
	 * Passing a null element throws here, because getType() is called without first checking the
	 * element. Only a null type is turned into false.
	 */
	public static boolean isSubstitutionRelation(IElement element)
	{
		boolean erg = false;
		if(element.getType() != null) erg= isSubstitutionRelation(element.getType());
		return erg;
	}
	

	public static boolean isDoubleRelation(String elemtype)
	{
		return elemtype.equals(DOUBLERELATION);
	}
	
	public static boolean isNoArrowRelation(String elemtype)
	{
		return elemtype.equals(NOARROWRELATION);
	}
	

	// mouseholes

	public static boolean isOuterMousehole(String elemtype)
	{
		return elemtype.equals(OUTERMOUSEHOLE);
	}

	public static boolean isInnerMousehole(String elemtype)
	{
		return elemtype.equals(INNERMOUSEHOLE);
	}

	public static boolean isInnerMouseholeOfAnchorPoint(String elemtype)
	{
		return elemtype.equals(INNERMOUSEHOLEOFANCHORPOINT);
	}

	public static boolean isInnerMouseholeOfSpecificator(String elemtype)
	{
		return elemtype.equals(INNERMOUSEHOLEOFSPECIFICATOR);
	}

	/**
	 * True for the outer, inner and anchor-point inner mouseholes. The specificator inner
	 * mousehole and the vagueness mousehole return false, so this set matches neither MOUSEHOLES
	 * nor NAVIGATIONMOUSEHOLES.
	 */
	public static boolean isHideShowClickable(String elemtype)
	{
		return (elemtype.equals(OUTERMOUSEHOLE) || elemtype.equals(INNERMOUSEHOLE) || elemtype
			.equals(INNERMOUSEHOLEOFANCHORPOINT));
	}

	public static boolean isVaguenessMousehole(String elemtype)
	{
		return elemtype.equals(VAGUENESSMOUSEHOLE);
	}

	public static boolean isTextContainer(String elemtype)
	{
		// This guard lets callers pass a missing type and get false, where the sibling checks
		// would throw.
		if(elemtype == null) return false;
		return elemtype.equals(TEXTCONTAINER);
	}

	public static boolean isCardinalityContainerOfRelation(String elemtype)
	{
		return elemtype.equals(CARDINALITYCONTAINEROFRELATION);
	}
	
	public static boolean isCardinalityContainerOfElement(String elemtype)
	{
		return elemtype.equals(CARDINALITYCONTAINEROFELEMENT);
	}
	
	public static boolean isSpecifier(String elemtype)
	{
		return elemtype.equals(SPECIFIER);
	}

	public static boolean isAnchorPoint(String elemtype)
	{
		return elemtype.equals(ANCHORPOINT);
	}

	public static boolean isWayPoint(String elemtype)
	{
		return elemtype.equals(WAYPOINT);
	}

	public static boolean isSegmentLine(String elemtype)
	{
		return elemtype.equals(SEGMENTLINE);
	}
	
	public static boolean isVerticalSegmentLine(String elemtype)
	{
		return elemtype.equals(VERTICALSEGMENTLINE);
	}
	
	//Sets for grouping types

	public static boolean isBasicElement(String elemtype) {
		// Membership in BASICELEMENTS, for example isBasicElement("SCRIBBLECONTAINER") is true and
		// isBasicElement("ENTITY_ON_RELATION") is false. A null argument throws, because of the
		// TreeSet lookup.
		return BASICELEMENTS.contains(elemtype);
	}

	public static boolean isRelation(String elemtype) {
		// isRelation("DOUBLERELATION") returns false even though isDoubleRelation is true for that
		// tag.
		return RELATIONS.contains(elemtype);
	}

	public static boolean isConnector(String elemtype) {
		return CONNECTORS.contains(elemtype);
	}

	public static boolean isMousehole(String elemtype)
	{
		// isMousehole("VAGUENESSMOUSEHOLE") is true, but isNavigationMousehole returns false for
		// it. The reverse holds for INNERMOUSEHOLEOFANCHORPOINT.
		return MOUSEHOLES.contains(elemtype);
	}

	public static boolean isNavigationMousehole(String elemtype)
	{
		return NAVIGATIONMOUSEHOLES.contains(elemtype);
	}
	
	public static boolean isRelationPoint(String elemtype)
	{
		return RELATIONPOINTS.contains(elemtype);
	}

	public static boolean isModifier(String elemtype)
	{
		return MODIFIERS.contains(elemtype);
	}
	
	/**
	 * One of three IElement overloads, together with isBasicElement and isRelation, that also
	 * accept a null element and return false for it. The others throw on a null element.
	 */
	public static boolean isCanvasConnector(IElement element)
	{
		boolean erg = false;
		// Returning before getType() is called is what makes a null element safe to pass here.
		if (element == null) return erg;
		if(element.getType() != null)
		{
		  erg = isCanvasConnector(element.getType());
		}

		return erg;
	}

	/**
	 * This method delegates the call to the right isXXXX()
	 * 
	 * @param element
	 * @return true if element is a super modifier
	 */
	public static boolean isSuperModifier(IElement element)
	{
		boolean erg = false;

		// Common overload pattern: a null type leaves erg false, so the String check, which would
		// throw on null, is never reached.
		if(element.getType() != null) erg= isSuperModifier(element.getType());

		return erg;
	}

	public static boolean isBasicModifier(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isBasicModifier(element.getType());

		return erg;
	}
	
	public static boolean isElementModifier(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isElementModifier(element.getType());

		return erg;
	}
	
	public static boolean isRelationModifier(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isRelationModifier(element.getType());

		return erg;
	}
	
	public static boolean isSubModifier(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isSubModifier(element.getType());

		return erg;
	}

	public static boolean isRole(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isRole(element.getType());

		return erg;
	}

	public static boolean isActivity(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isActivity(element.getType());

		return erg;
	}

	public static boolean isEntity(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isEntity(element.getType());

		return erg;
	}


	public static boolean isMetaBasicElement(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isMetaBasicElement(element.getType());

		return erg;
	}
	
	public static boolean isScribbleContainer(IElement element)
	{
		boolean erg = false;
		
		if(element.getType() != null) erg= isScribbleContainer(element.getType());
		
		return erg;
	}
	
	public static boolean isEntityOnRelation(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isEntityOnRelation(element.getType());

		return erg;
	}
	public static boolean isAndConnector(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isAndConnector(element.getType());

		return erg;
	}

	public static boolean isOrConnector(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isOrConnector(element.getType());

		return erg;
	}

	public static boolean isXorConnector(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isXorConnector(element.getType());

		return erg;
	}
	
	public static boolean isEmptyConnector(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isEmptyConnector(element.getType());

		return erg;
	}
	public static boolean isOptionalConnector(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isOptionalConnector(element.getType());

		return erg;
	}
	public static boolean isSyncConnector(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isSyncConnector(element.getType());

		return erg;
	}
	public static boolean isStandardRelation(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isStandardRelation(element.getType());

		return erg;
	}

	public static boolean isInheritanceRelation(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isInheritanceRelation(element.getType());

		return erg;
	}

	public static boolean isAggregationRelation(IElement element)
	{
		boolean erg = false;

		if(element.getType() != null) erg= isAggregationRelation(element.getType());

		return erg;
	}
	
	public static boolean isMetaRelation(IElement element)
	{
		boolean erg = false;
		
		if(element.getType() != null) erg= isMetaRelation(element.getType());
		
		return erg;
	}


	public static boolean isDoubleRelation(IElement element)
	{
		boolean erg = false;
		// Works even though DOUBLERELATION is outside RELATIONS. An element can thus pass this
		// check and still fail isRelation(element).
		if(element.getType() != null) erg= isDoubleRelation(element.getType());
		return erg;
	}
	
	public static boolean isNoArrowRelation(IElement element)
	{
		boolean erg = false;
		if(element.getType() != null) erg= isNoArrowRelation(element.getType());
		return erg;
	}

	public static boolean isOuterMousehole(IElement element)
	{
		boolean erg = false;
		if(element.getType() != null) erg= isOuterMousehole(element.getType());
		return erg;
	}

	public static boolean isInnerMousehole(IElement element)
	{
		boolean erg = false;
		if(element.getType() != null) erg= isInnerMousehole(element.getType());
		return erg;
	}

	public static boolean isInnerMouseholeOfAnchorPoint(IElement element)
	{
		boolean erg = false;
		if(element.getType() != null) erg= isInnerMouseholeOfAnchorPoint(element.getType());
		return erg;
	}


	
	public static boolean isInnerMouseholeOfSpecificator(IElement element)
	{
		boolean erg = false;
		if(element.getType() != null) erg= isInnerMouseholeOfSpecificator(element.getType());
		return erg;
	}


	public static boolean isVaguenessMousehole(IElement element)
	{
		boolean erg = false;
		if(element.getType() != null) erg= isVaguenessMousehole(element.getType());
		return erg;
	}


	
	/**
	 * Unlike the String version, this overload still throws when the element itself is null.
	 */
	public static boolean isTextContainer(IElement element)
	{
		boolean erg = false;
		if(element.getType() != null) erg= isTextContainer(element.getType());
		return erg;
	}
	
	public static boolean isCardinalityContainerOfRelation(IElement element)
	{
		boolean erg = false;
		if(element.getType() != null) erg= isCardinalityContainerOfRelation(element.getType());
		return erg;
	}
	
	public static boolean isCardinalityContainerOfElement(IElement element)
	{
		boolean erg = false;
		if(element.getType() != null) erg= isCardinalityContainerOfElement(element.getType());
		return erg;
	}
	
	public static boolean isComment(IElement element)
	{
		boolean erg = false;
		// The && short-circuits, so the cast to ITextContainer runs only after the type has
		// matched TEXTCONTAINER. An element carrying that type must implement ITextContainer, or
		// the cast throws ClassCastException. COMMENT.equals is called on the constant, so a null
		// container type gives false.
		if(element.getType() != null) erg= isTextContainer(element)
				&& COMMENT.equals(((ITextContainer)element).getContainerType());
		return erg;
	}
	
	public static boolean isFreeComment(IElement element)
	{
		boolean erg = false;
		// Same two-step test as isComment, but against FREECOMMENT. An element can match at most
		// one of the comment, free-comment and preview checks, because all three compare the same
		// container type.
		if(element.getType() != null) erg= isTextContainer(element)
				&& FREECOMMENT.equals(((ITextContainer)element).getContainerType());
		return erg;
	}

	public static boolean isPreviewContainer(IElement element)
	{
		boolean erg = false;
		// Same two-step test, against PREVIEWCONTAINER.
		if(element.getType() != null) erg= isTextContainer(element)
				&& PREVIEWCONTAINER.equals(((ITextContainer)element).getContainerType());
		return erg;
	}

	
	public static boolean isFreeText(IElement element)
	{
		boolean erg = false;
		// Unlike the comment checks, this reads the specification key, not the container type. A
		// text container can therefore be free text and also a comment, free comment or preview
		// container. The key is matched against a literal, so a null key gives false.
		if(element.getType() != null) erg= isTextContainer(element)
				&& ("FREETEXT".equals(((ITextContainer)element).getSpecificationKey()));
		return erg;
	}
	
	public static boolean isCommentType(String type)
	{
		// The constant is the receiver of equals, so a null type returns false instead of
		// throwing. These three helpers test container-type strings, not getType() values.
		boolean erg = COMMENT.equals(type);
		return erg;
	}

	public static boolean isFreeCommentType(String type)
	{
		boolean erg = FREECOMMENT.equals(type);
		return erg;
	}

	public static boolean isPreviewContainerType(String type)
	{
		boolean erg = PREVIEWCONTAINER.equals(type);
		return erg;
	}

	
	public static boolean isSpecifier(IElement element)
	{
		boolean erg = false;
		// Delegates to isSpecifier(String), which tests the SPECIFIER element type, not a
		// container type.
		if(element.getType() != null) erg= isSpecifier(element.getType());
		return erg;
	}


	public static boolean isAnchorPoint(IElement element)
	{
		boolean erg = false;
		if(element.getType() != null) erg= isAnchorPoint(element.getType());
		return erg;
	}


	public static boolean isWayPoint(IElement element)
	{
		boolean erg = false;
		if(element.getType() != null) erg= isWayPoint(element.getType());
		return erg;
	}


	public static boolean isSegmentLine(IElement element)
	{
		boolean erg = false;
		if(element.getType() != null) erg= isSegmentLine(element.getType());
		return erg;
	}

	public static boolean isBasicElement(IElement element) {
		// Guarding against a null element lets callers test optional references directly.
		if (element == null) {
			return false;
		}
		boolean erg = false;
		if (element.getType() != null) {
			erg = isBasicElement(element.getType());
		}
		return erg;
	}

	public static boolean isVerticalSegmentLine(IElement element)
	{
		boolean erg = false;
		if(element.getType() != null) erg= isVerticalSegmentLine(element.getType());
		return erg;
	}

	public static boolean isRelation(IElement element) {
		boolean erg = false;
		// Both nulls are checked in one condition, so a null element and a null type each give
		// false.
		if (element != null && element.getType() != null) {
			erg = isRelation(element.getType());
		}
		return erg;
	}
	
	public static boolean isConnector(IElement element) {
		boolean erg = false;
		// The element is not checked for null here, so isConnector(null) throws
		// NullPointerException, unlike isRelation(null).
		if (element.getType() != null) {
			erg = isConnector(element.getType());
		}
		return erg;
	}

	public static boolean isMousehole(IElement element)
	{
		boolean erg = false;
		if (element.getType() != null) {
			// Goes through the MOUSEHOLES set, so only the outer, inner and vagueness mouseholes
			// return true.
			erg = isMousehole(element.getType());
		}
		return erg;
	}


	public static boolean isNavigationMousehole(IElement element)
	{
		boolean erg = false;
		// Goes through NAVIGATIONMOUSEHOLES: true for the inner, outer, anchor-point inner and
		// specificator inner mouseholes.
		if(element.getType() != null) erg= isNavigationMousehole(element.getType());
		return erg;
	}
	


	
	public static boolean isRelationPoint(IElement element)
	{
		boolean erg = false;
		// True only for ANCHORPOINT and WAYPOINT.
		if(element.getType() != null) erg= isRelationPoint(element.getType());
		return erg;
	}

	public static boolean isModifier(IElement element)
	{
		boolean erg = false;
		// Goes through MODIFIERS, so an element typed BASICMODIFIER passes both this check and
		// isBasicElement.
		if(element.getType() != null) erg= isModifier(element.getType());
		return erg;
	}
	

}
