package seeme.model.structure.attributeable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Information about type of attribute.
 * @see seeme.model.structure.attributeable.SpecificationParser
 * @see Attributeable 
 */
public class AttributeTypes implements Serializable {
	private static final long serialVersionUID = 1101948060711024185L;
	
	private static final Logger LOGGER = Logger.getLogger(AttributeTypes.class);

	/** Designed condition of an element. */
	public static final String CONDITION = "CONDITION";
				
	/** Name of an element. */
	public static final String NAME = "NAME";
			
	/** Uncertainty - Aussage an die Zuverlaessigkeit des Wertes. */
	public static final String UNCERTAINTY = "UNCERTAINTY";
	
	/** Common comment on an element. */
	public static final String COMMENT = "COMMENT";
	
	/** Freies Comment.*/
	public static final String FREECOMMENT = "FREECOMMENT";

	/** Displayable and clickable preview of the point element. */
	public static final String PREVIEW = "PREVIEW";
		
	/** Vagueness - Aussage an die Ungenauigkeit des Wertes. */
	public static final String VAGUENESS = "VAGUENESS";
		
	/* Cardinality */	
	public static final String CARDINALITY = "CARDINALITY";

	/* Elementtype */
	public static final String ELEMENTTYPE = "ELEMENTTYPE";

	/** Specification of a SeeMe attribute. */
	public static final String SEEMEATTRIBUTE = "SEEMEATTRIBUTE";

	public static final String LINK = "LINK";
	public static final String LINK_NAME = "LINK_NAME";
	public static final String LINK_APPLICATION = "LINK_APPLICATION";
	public static final String LINK_URL = "LINK_URL";
	
	public static final String FREETEXT = "FREETEXT";

	/**
	 * Standard keys are built by create() as standard specifications; ELEMENTTYPE is standard but
	 * is not in the display set.
	 */
	private static Collection<String> static_standardtypes = new HashSet<String>();	
	private static Collection<String> static_specialtypes = null;
	private static Collection<String> static_displaytypes = null;
	
	
    static {
		static_standardtypes.add(CONDITION);
		static_standardtypes.add(NAME);
		static_standardtypes.add(UNCERTAINTY);
		static_standardtypes.add(COMMENT);
		static_standardtypes.add(FREECOMMENT);
		static_standardtypes.add(PREVIEW);
		static_standardtypes.add(VAGUENESS);
		static_standardtypes.add(CARDINALITY);
		static_standardtypes.add(ELEMENTTYPE);
		static_standardtypes.add(FREETEXT);
		static_specialtypes = new HashSet<String>();
		// LINK is the only special type; it is also displayable but not standard.
		static_specialtypes.add(LINK);
		static_displaytypes = new HashSet<String>();
		static_displaytypes.add(CONDITION);
		static_displaytypes.add(NAME);
		static_displaytypes.add(UNCERTAINTY);
		static_displaytypes.add(COMMENT);
		// Adds FREECOMMENT to the display set, so FREECOMMENT is displayable.
		static_displaytypes.add(FREECOMMENT);
		static_displaytypes.add(PREVIEW);
		static_displaytypes.add(VAGUENESS);
		static_displaytypes.add(CARDINALITY);
		// SEEMEATTRIBUTE is displayable but not standard, so isStandardAttribute returns false for
		// it.
		static_displaytypes.add(SEEMEATTRIBUTE);
		static_displaytypes.add(LINK);
		static_displaytypes.add(FREETEXT);
    }

	
	
	/**
	 * Only static helpers are used, so no instances are created from outside.
	 */
	private AttributeTypes() {
		LOGGER.debug("created");
	}

	/**
	 * Tests whether the type is Key for a standard attribute
	 * @param typeToTest String that matches an attribute-key
	 * @return <CODE>true</CODE> iff key is part of a standard 
	 * 		   attribute type  
	 */
	public static boolean isStandardAttribute(String typeToTest) {
		// A null key is looked up in the HashSet and simply gives false.
		return static_standardtypes.contains(typeToTest);
	}
	
	/**
	 * Tests whether the type is Key for a seeme attribute
	 * @param typeToTest String that matches an attribute-key
	 * @return <CODE>true</CODE> iff key is the seeme attribute type
	 */
	public static boolean isSeemeAttribute(String typeToTest) {
		return (SEEMEATTRIBUTE.equals(typeToTest));
	}
	
	/**
	 * Tests whether the type can be displayed.
	 * @param typeToTest String that matches an attribute-key
	 * @return <CODE>true</CODE> iff the type is displayable
	 */
	public static boolean isDisplayed(String typeToTest) {
		return static_displaytypes.contains(typeToTest);
	}
	

	public static boolean isSpecialAttribute(String typeToTest) {
		return static_specialtypes.contains(typeToTest);
	}

	public static boolean isLink(String typeToTest) {
		return (LINK.equals(typeToTest));
	}

	// Former instance fields, kept for the serialized form.
    @Deprecated
	private Vector<Object> standardtypes = null;

    @Deprecated
	private Vector<Object>	specialtypes = null;
	@Deprecated
	private Vector<Object>	displaytypes = null;

	/**
	 * The old instance fields are still read so that older serialized data loads; they are then
	 * set to null because the static sets are used instead.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		standardtypes = null;
		specialtypes = null;
		displaytypes = null;
    }

}
