/*
 * Holds the cursor state that attribute parsers share: the unread rest of the input and the last
 * two terminal characters consumed. Subclasses reset it through the protected setters before each
 * parse and advance it while reading tokens.
 */
package seeme.model.structure.attributeable;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Determining the most common methods for parsing attributes.
 */
public class AttributeParser implements Serializable {
	private static final Logger LOGGER = Logger.getLogger(AttributeParser.class);
	private static final long serialVersionUID = 6187295873792562198L;
	@Deprecated
	private String fullString = null;
	private String restString = "";
	@Deprecated
	private String restList = null;
	@Deprecated
	private AttributeComposite retAC = null;
	/**
	 * Both start as char zero until set; a reader copies lastTerminal into prevTerminal each time
	 * it finds a terminal.
	 */
	private char lastTerminal;
	private char prevTerminal;
	@Deprecated
	private boolean endOfComposite;

	/**
	 * Can only be created by subtypes.
	 */ 
	protected AttributeParser() {
		LOGGER.debug("created.");
	}
		
	/**
	 * Internal setter.
	 * @param rest rest of list
	 */
	protected void setRestString(String rest) {
		restString = rest;
	}
	
	protected String getRestString() {
		return restString;
	}
	
	protected char getLastTerminal() {
		return lastTerminal;
	}
	
	protected void setLastTerminal(char lt) {
		lastTerminal = lt;
	}

	protected char getPrevTerminal() {
		return prevTerminal;
	}
	
	protected void setPrevTerminal(char pt) {
		prevTerminal = pt;
	}
}
