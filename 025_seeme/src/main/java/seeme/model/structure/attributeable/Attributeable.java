package seeme.model.structure.attributeable;

import java.util.Collection;

/**
 * Interface den jedes Object implementieren muss, das
 * Attribute halten will.
 * @see SpecificationBuilder
 */
public interface Attributeable {
	/**
	 * Fuegt ein <CODE>Specifing</CODE> aus Schluessel und Wert hinzu.
	 * @param key Schluessel
	 * @param value wert
	 */	
	Specifing addSpecification(String key, String value);
	/**
	 * Setzt ein <CODE>Specifing</CODE> ein.
	 * @param content Inhalt
	 */	
	Specifing addSpecification(String content) throws AttributeParsingException;
	/**
	 * Uebernimmt Specifications welche mit createSpecification oder ---NoK erstellt wurden
	 * @param spec spec
	 */	
	void addSpecification(Specifing spec);
	/**
	 * Loescht alle <CODE>Specification</CODE>-Objekte mit diesem Key
	 * @param key Schluessel
	 */	
	void deleteSpecificationWithKey(String key);
	/**
	 * Loescht alle <CODE>Specification</CODE>-Objekte mit diesem Content
	 * @param content Inhalt
	 */	
	void deleteSpecificationWithContent(String content);
	/**
	 * Loescht alle <CODE>Specification</CODE>-Objekte die Key und Value gleichzeitig besitzen.
	 * @param key Schluessel
	 * @param value Wert
	 */	
	void deleteSpecification(String key, String value);
	/**
	 * Loescht ein  <CODE>Specifing</CODE>-Objekt.
	 * @param spec spec
	 */	
	void deleteSpecification(Specifing spec);
	/**
	 * Liefert alle enthaltenen <CODE>Specifing</CODE>-Objekte.
	 */	
	Collection<Specifing> getAllSpecifications();
	
	/**
	 * Prueft ob ein bestimmter Key existiert.
	 * @param key Schluessel
	 */	
	boolean containsSpecificationWithKey(String key);
	/**
	 * Prueft ob ein bestimmter Value existiert.
	 * @param value wert
	 */		
	boolean containsSpecificationWithValue(String value);
	/**
	 * Prueft ob ein bestimmter Content existiert.
	 * @param content Inhalt
	 */	
	boolean containsSpecificationWithContent(String content);
	/**
	 * Prueft ob ein bestimmter Key und Value existieren.
	 * @param key Schluessel
	 * @param value Wert
	 */	
	boolean containsSpecification(String key, String value);
	/**
	 * Prueft ob ein bestimmter <CODE>Spezifing</CODE> existiert.
	 * @param spec spec
	 */
	boolean containsSpecification(Specifing spec);
	/**
	 * Liefert <CODE>Specification</CODE>-Objekt anhand des Keys.
	 * @return Objekt mit diesem Key
	 * @param key Schluessel
	 */	
	Specifing getSpecification(String key);
	/**
	 * Loescht eine Specification aus dem Container.
	 * @param spec spec
	 */	
	void removeIntern(Specifing spec);

	/**
	 * Parser that turns content text into specifications.
	 */
	SpecificationParser getParser();

}
