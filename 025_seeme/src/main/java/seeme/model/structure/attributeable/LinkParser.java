package seeme.model.structure.attributeable;

import org.apache.log4j.Logger;

/**
 * Parser fuer Link-Attribute der Form
 * <CODE>LINK:(LINK_NAME:name;LINK_URL:url)</CODE> bzw.
 * <CODE>LINK:(LINK_NAME:name;LINK_APPLICATION:anwendung;LINK_URL:url)</CODE>.
 * @see Attributeable
 */
public class LinkParser extends AttributeParser {
	private static final long serialVersionUID = -754555031083287515L;
	private static final Logger LOGGER = Logger.getLogger(LinkParser.class);

	/**
	 * Legt einen neuen Parser an.
	 */
	public LinkParser() {
		LOGGER.debug("created.");
	}

	/**
	 * Parst den Link-Text und liefert die zugehoerige <CODE>LinkSpecification</CODE>.
	 */
	public LinkSpecification mainParsing(String attribText
					)	throws AttributeParsingException {

		// Resets the parser state so one parser can be used again for a new text.
		setRestString(attribText);
		setLastTerminal(' ');
		setPrevTerminal(' ');
		
		LinkSpecification ls = null;
		ls = parseLS();		
		return ls;
	}	

	/**
	 * Parst den Link-Ausdruck im Reststring.
	 * @throws AttributeParsingException
	 */
	private LinkSpecification parseLS() throws AttributeParsingException{
		LinkSpecification linkspec = null;
		String fehlendeTerm = "LinkParser: Fehlende Terminalzeichen im Link.";
		try {
			readTillTerminal();
		} catch (AttributeParsingException apex){
			throw new AttributeParsingException(fehlendeTerm);
		}
		// After LINK the first terminal must be '('; anything else is rejected.
		if (getLastTerminal() == '(') {
			String innerlink;
			try {
				// The inner part runs up to the last ')', so names may contain parentheses.
				innerlink = readToCorrespondingKlammer2();
			} catch (AttributeParsingException apex) {
				throw new AttributeParsingException("LinkParser: Fehler in der Klammerung des Links.");
			}
			setRestString(innerlink);
			String token;	
				try {
					token = readTillTerminal();
				} catch (AttributeParsingException apex){
					throw new AttributeParsingException(fehlendeTerm);
				}
			if (token.equals(AttributeTypes.LINK_NAME)) {
				String linkname = "";
				String destination;
				try {
					linkname = readTillTerminal();			
					token = readTillTerminal();
					// Terminalzeichen innerhalb des Namens gehoeren zum Namen.
					while ((getPrevTerminal() != ';') || ((getPrevTerminal() == ';') && (!(token.equals(AttributeTypes.LINK_URL))) && (!(token.equals(AttributeTypes.LINK_APPLICATION)))))
							{
						linkname = linkname + getPrevTerminal();
						linkname = linkname + token;
						token = readTillTerminal();
					}
				} catch (AttributeParsingException apex){
					throw new AttributeParsingException(fehlendeTerm);
				}
				if (getPrevTerminal() == ';') {	
					if (token.equals(AttributeTypes.LINK_URL)) {
						// Everything left after "LINK_URL:" is the URL, ':' and ';' included.
						destination = getRestString();
						linkspec = new LinkSpecification(linkname, destination);
					} else {
						if (token.equals(AttributeTypes.LINK_APPLICATION)){
							String application;
							try {
								// The application text may contain ':', because this read stops
								// only at '(', ';' or ')'.
								application = readTillNextAttrib();
								token = readTillTerminal();
								// Like the name loop: separators belong to the application until
								// ";LINK_URL" is read.
								while ((getPrevTerminal() != ';') || ((getPrevTerminal() == ';') && (!(token.equals(AttributeTypes.LINK_URL)))))
								{
										application = application + getPrevTerminal();
										application = application + token;
										token = readTillTerminal();
								}
							} catch (AttributeParsingException apex){
								throw new AttributeParsingException(fehlendeTerm);
							}
							if (getPrevTerminal() == ';') {	
								if (token.equals(AttributeTypes.LINK_URL))
								{
									destination = getRestString();
									linkspec = new LinkSpecification(linkname, application, destination);	
								} else {	
										throw new AttributeParsingException("LinkParser: fehlendes Schl\u00fcsselwort : LINK_URL .");
								}
							} else {
								String fehler = "LinkParser: Fehlendes Trennsymbol zwischen LINKNAME und LINKURL.";
								throw new AttributeParsingException(fehler);
							}
						} else {
							String fehler = "LinkParser: fehlendes Schl\u00fcsselwort : LINK_URL oder LINK_APPLICATION.";
							throw new AttributeParsingException(fehler);
						}
					}
				} else {
						throw new AttributeParsingException("LinkParser: Fehlendes Trennsymbol hinter Subattribut LINK_NAME.");
				}
			}
			else {
				throw new AttributeParsingException("LinkParser: fehlendes Schl\u00fcsselwort : LINK_NAME .");	
			}	
		} else {
			throw new AttributeParsingException("LinkParser: fehlendes Klammer auf hinter: LINK:");
		}
		return linkspec;
	}


	/**
	 * Reads a String till one of the terminals '(', ';', ')' or ':' is reached.
	 * @return String from reststring, until reststring.charAt(i) is one
	 * of the mentioned terminals.
	 * @throws AttributeParsingException
	 */
	private String readTillTerminal() throws AttributeParsingException {
		// boolean um anzuzeigen, ob ein Teilstring bis fastNextTerminal gefunden wurde.
		boolean found;
		char curchar;
		int i;
		String rest = getRestString();
		String ret = null;
		found = false;
		int len = rest.length();
		// Stops at the first terminal; the terminal is dropped from both the result and the rest.
		for (i=0; ((found == false) && (i<=len-1)); i++) {
			curchar = rest.charAt(i);
			if (curchar == '(' || curchar == ';' || curchar == ')' || curchar == ':') {
				found = true;
				// Shifts the last terminal into prevTerminal so callers see the separator that
				// came before the current token.
				setPrevTerminal(getLastTerminal());
				setLastTerminal(curchar);
				ret = rest.substring(0,i);
				setRestString(rest.substring(i+1,len));	
			} 
		}
		
		// Input with no terminal at all is a parse error, including empty input.
		if (found == false) throw new AttributeParsingException("Terminal not found");
		
		getLastTerminal();
		getPrevTerminal();
		return ret;
	}
	
	/**
	 * Reads a String till the corresponding '(' bzw ')' is read.
	 * @return String from reststring, till corresponding ) to the first encountered (
	 * @throws AttributeParsingException
	 */
	private String readToCorrespondingKlammer() throws AttributeParsingException {
		boolean found;
		char curchar;
		int i;
		String rest = getRestString();
		String ret = null;
		found = false;
		int len = rest.length();
		int ebene = 1;
		// Counting starts at depth 1 because the opening '(' has already been read; the depth
		// reaches 0 at the matching ')'.
		for (i=0; ((found == false) && (i<=len)); i++) {
			curchar = rest.charAt(i);
			if (curchar == '(') ebene++;
			else if (curchar == ')') ebene--;
			if (ebene == 0) {
				found = true;
				ret = rest.substring(0,i);
				setRestString(rest.substring(i+1,len));	
			} 
		}
		
		if (found == false) throw new AttributeParsingException("Terminal not found");
		
		return ret;
	}

	/**
	 * Like readToCorrespondingKlammer(), but now the ussage of ()
	 * is restricted. Therefore, search for the last ) to determine the
	 * end of the string.
	 * @return String from reststring, till last-occuring-)
	 * @throws AttributeParsingException
	 */
	private String readToCorrespondingKlammer2() throws AttributeParsingException {
		int i;
		String rest = getRestString();
		String ret = null;
		int len = rest.length();
		
		// Uses the last ')' and not the matching one, so everything after it goes into the rest.
		i = rest.lastIndexOf(')');
		if (i != -1) {
			// Any text between the last ')' and the end becomes the new rest, e.g. "a)b" returns
			// "a" and leaves "b".
			ret = rest.substring(0,i);
			setRestString(rest.substring(i+1,len));	
		} else throw new AttributeParsingException("Terminal not found");
		return ret;
	}

	
	/**
	 * Reads a String till one of the terminals '(', ';' or ')' is reached.
	 * Unlike readTillTerminal(), ':' does not end the string.
	 * @return String from reststring, until next (, ; or ).
	 * @throws AttributeParsingException
	 */
	private String readTillNextAttrib() throws AttributeParsingException {
		// boolean um anzuzeigen, ob ein Teilstring bis fastNextTerminal gefunden wurde.
		boolean found;
		char curchar;
		int i;
		String rest = getRestString();
		String ret = null;
		found = false;
		int len = rest.length();
		for (i=0; ((found == false) && (i<=len-1)); i++) {
			curchar = rest.charAt(i);
			// Unlike readTillTerminal, ':' is not a terminal here.
			if (curchar == '(' || curchar == ';' || curchar == ')') {
				found = true;
				setPrevTerminal(getLastTerminal());
				setLastTerminal(curchar);
				ret = rest.substring(0,i);
				setRestString(rest.substring(i+1,len));	
			} 
		}
		
		if (found == false) throw new AttributeParsingException("Terminal not found");
		
		getLastTerminal();
		getPrevTerminal();
		return ret;
	}
    
}
