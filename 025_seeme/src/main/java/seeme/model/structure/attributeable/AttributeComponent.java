package seeme.model.structure.attributeable;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.TextContainer;
import seeme.model.structure.copyandpaste.Duplicateable;
import seeme.model.structure.deleteable.Deleteable;

/**
 * Diese Klasse implementiert Kontenier fuer Attribute.
 * Sie erbt von Kompositum.
 * @see Kompositum
 *
 */
public class AttributeComponent extends Kompositum implements Attributeable, Deleteable, Duplicateable {
	private static final long serialVersionUID = 5808640609209444309L;
	
	private static final Logger LOGGER = Logger.getLogger(AttributeComponent.class);
	@SuppressWarnings("unchecked")
	private Vector<Specifing> specifications = new Vector();
	private SpecificationParser sp = new SpecificationParser();
	@Deprecated
	private AttributeTypes keytest;
	@Deprecated
	private SpecificationBuilder sb;

	/**
	 * Legt einen leeren <CODE>AttributeContainer</CODE> an. 
	 */
	public AttributeComponent(Element kompositum) { 
		super(kompositum);
	}
	
	/**
	 * Liefert den Parser fuer Specifications.
	 */
	public SpecificationParser getParser() {
		return sp;
	}



	/**
	 * Fuegt ein <CODE>Specifing</CODE> aus <CODE>key</CODE> und <CODE>value</CODE> hinzu.
	 * @param key String
	 * @param value String
	 * @return das erzeugte <CODE>Specifing</CODE>
	 * @see AttributeTypes
	 */
	public Specifing addSpecification(String key, String value) {
		Specifing spec = create(key,value);
		spec.setMyContainer(this);
		specifications.add(spec);
		return spec;
	}

	
	/**
	 * Setzt ein <CODE>Specifing</CODE> ein.
	 * @param content String
	 * @return das erzeugte <CODE>Specifing</CODE>
	 */
	public Specifing addSpecification(String content) throws AttributeParsingException{
		Specifing spec = sp.parse(content);
		spec.setMyContainer(this);
		specifications.add(spec);
		return spec;
	}

	/**
	 * Erzeugt eine Attribute-Komponente aus <CODE>content</CODE> und registriert sie im Container.
	 * @param content String
	 */
	public Specifing createSpecification(String content) throws AttributeParsingException{
		Specifing spec = createSpecificationWithoutAddingToComponent(content);
		spec.setMyContainer(this);
		specifications.add(spec);
		return spec;
	}
	
	/**
	 * Erzeugt eine Attribute-Komponente aus <CODE>content</CODE>, registriert der ich dann aber NICHT selbst im Container.
	 * @param content String
	 */
	public Specifing createSpecificationWithoutAddingToComponent(String content) throws AttributeParsingException{
		// The returned specification has no container set and is not in the list yet; pass it to
		// addSpecification(Specifing) to register it.
		Specifing spec = sp.parse(content);
		return spec;
	}
	
	/**
	 * Erzeugt eine Attribute-Komponente aud <CODE>key</CODE> und <CODE>value</CODE>.
	 * @param key
	 * @param value
	 */
	public Specifing createSpecification(String key, String value) {
		// Unlike createSpecification(String), this variant throws nothing, since create does no
		// parsing.
		Specifing spec = null;
		spec = createSpecificationWithoutAddingToComponent(key, value);
		spec.setMyContainer(this);
		specifications.add(spec);
		return spec;
	}
	
	/**
	 * Erzeugt eine Attribute-Komponente aud <CODE>key</CODE> und <CODE>value</CODE> und registriert sie NICHT im Container.
	 * @param key
	 * @param value
	 */
	public Specifing createSpecificationWithoutAddingToComponent(String key, String value) {
		Specifing spec = create(key,value);
		return spec;
	}

	/**
	 * Liefert ein neues Specification-Object und setzt key und value.
	 * @param key
	 * @param value
	 */	
	private Specifing create(String key, String value) {
		Specifing spec;
		// Keys in the standard set get a standard specification; every other key becomes a SeeMe
		// attribute.
		if(AttributeTypes.isStandardAttribute(key)) {
			spec = SpecificationBuilder.createStandardSpecification(this);
		}
		else spec = SpecificationBuilder.createSeeMeAttribute(this);
		spec.setKey(key);
		spec.setValue(value);
		return spec;
	}

	/**
	 *  Empfaengt frei definierte interne Specifications und uebernimmt sie.
	 **/
	public void addSpecification(Specifing spec) {
		// Sets this component as the container even if the specification belonged to another one.
		spec.setMyContainer(this);
		specifications.add(spec);
	}
	
	/**
	 * Loescht alle <CODE>Specifing</CODE>-Objekte mit diesem Key
	 * @param key Schluessel
	 */
	public void deleteSpecificationWithKey(String key) {
		// Iterate over a snapshot, because deleteSpecification may remove the element from
		// specifications while looping; iterating the live Vector would throw
		// ConcurrentModificationException.
		Iterator<Specifing> iter = (new Vector<Specifing>(specifications)).iterator();
		while(iter.hasNext()) {
			Specifing spec = (Specifing)iter.next();
			if(spec.getKey().equals(key)) {
				deleteSpecification(spec);
			}
		}
	}
	
	/**
	 * Loescht alle <CODE>Specifing</CODE>-Objekte mit diesem Content
	 * @param content Inhalt
	 */
	public void deleteSpecificationWithContent(String content) {
		Iterator<Specifing> iter = (new Vector<Specifing>(specifications)).iterator();
		while(iter.hasNext()) {
			Specifing spec = iter.next();
			if(spec.getContent().equals(content)) {
				deleteSpecification(spec);
			}
		}
	}

	/**
	 * Loescht alle <CODE>Specifing</CODE>-Objekte die Key und Value gleichzeitig besitzen.
	 * @param key Schluessel
	 * @param value Wert
	 */
	public void deleteSpecification(String key, String value) {
		// Content is matched as "key:value", e.g. key NAME and value Foo give "NAME:Foo", so this
		// relies on getContent() producing exactly that form.
		String content = key+":"+value;
		
		Iterator<Specifing> iter = (new Vector<Specifing>(specifications)).iterator();
		while(iter.hasNext()) {
			Specifing spec = iter.next();
			if(spec.getContent().equals(content)) {
				deleteSpecification(spec);
			}
		}
	}

	/**
	 * Loescht ein  <CODE>Specifing</CODE>-Objekt.
	 * @param spec spec
	 */
	public void deleteSpecification(Specifing spec) {
		// A displayed specification is removed through its display's delete(), so the display goes
		// away too; only one without a display is removed here directly.
		if (spec.hasDisplay()) {
			spec.getDisplay().delete();
		}
		else {	
			removeIntern(spec);
		}
	}

	/**
	 * Liefert alle enthaltenen <CODE>Specifing</CODE>-Objekte.
	 * @return Datenstruktur mit den Attributen 
	 */
	public Collection<Specifing> getAllSpecifications() {
		// Returns a copy, so callers may iterate it while specifications are being added or
		// removed.
		return new Vector<Specifing>(specifications);
	}
	
	/**
	 * Prueft ob ein bestimmter Key existiert.
	 * @param key Schluessel
	 * @return existiert der Key ?
	 */
	public boolean containsSpecificationWithKey(String key) {
		boolean erg = false;
		Iterator<Specifing> iter = specifications.iterator();
		while(iter.hasNext()) {
			Specifing spec = iter.next();
			if(spec.getKey().equals(key)) {
				erg = true;
				break;
			}
		}
		return erg;
	}
	
	/**
	 * Prueft ob ein bestimmter Value existiert.
	 * @param value Wert
	 * @return existiert der Wert ?
	 */
	public boolean containsSpecificationWithValue(String value) {
		boolean erg = false;
		Iterator<Specifing> iter = specifications.iterator();
		while(iter.hasNext()) {
			Specifing spec = iter.next();
			if(spec.getValue().equals(value)) {
				erg = true;
				break;
			}
		}		
		return erg;
	}
	
	/**
	 * Prueft ob ein bestimmter Content existiert.
	 * @param content Inhalt
	 * @return existiert der Inhalt ?
	 */
	public boolean containsSpecificationWithContent(String content) {
		boolean erg = false;
		Iterator<Specifing> iter = specifications.iterator();
		while(iter.hasNext()) {
			Specifing spec = iter.next();
			if(spec.getContent().equals(content)) {
				erg = true;
				break;
			}
		}		
		return erg;
	}


	/**
	 * Prueft ob ein bestimmter Key und Value existieren.
	 * @return existieren Schluessel und Wert zusammen ?
	 */
	public boolean containsSpecification(String key, String value) {
		// Same "key:value" join as in deleteSpecification(key, value); a value containing ':' is
		// still compared as one string.
		String content = key+":"+value;
		
		boolean erg = false;
		Iterator<Specifing> iter = specifications.iterator();
		while(iter.hasNext()) {
			Specifing spec = iter.next();
			if(spec.getContent().equals(content)) {
				erg = true;
				break;
			}
		}	
			
		return erg;
	}
	
	/**
	 * Prueft ob ein bestimmtes <CODE>Spezifing</CODE> existiert.
	 *
	 */
	public boolean containsSpecification(Specifing spec) {
		boolean erg = false;
		erg = specifications.contains(spec);
		return erg;
	}

	/**
	 * Gibt eine <CODE>Specifing</CODE>-Referenz zurueck.
	 * @param key Schluessel
	 */
	public Specifing getSpecification(String key) {
		// Returns the first match in insertion order, or null if no specification has this key.
		Specifing foundspec = null;
		Iterator<Specifing> iter = specifications.iterator();
		while(iter.hasNext()) {
			Specifing spec = iter.next();
			if(spec.getKey().equals(key)) {
				foundspec = spec;
				break;
			}
		}
			
		return foundspec;
	}


	/**
	 * Methode der Cleanup-Schnittstelle.
	 */
	public void delete() {
		// Snapshot first, since each deleteSpecification call may shrink specifications during the
		// loop.
		Collection<Specifing> del = new Vector<Specifing>(specifications);
		Iterator<Specifing> iter = del.iterator();
		while (iter.hasNext()) {
			Specifing spec = iter.next();
			deleteSpecification(spec);
		}

	}
	/**
	 * Loescht eine Specification aus dem Container.
	 */
	public void removeIntern(Specifing spec) {
		specifications.remove(spec);
	}

	/**
	 * Duplizierbarkeit
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Duplizierbarkeit
	 */	
	public Object duplicate(Map<Object,Object> crt, Collection<Element> selectedElements, Element newKompositum) {
		Object o;
		// crt maps originals to copies, so a component reached twice in one duplicate run yields
		// the same copy instead of a second one.
		if (crt.containsKey(this)) o = crt.get(this);
		else {
			o = new AttributeComponent(newKompositum);
			AttributeComponent ac = (AttributeComponent)o;
			// The copy starts empty so that only the specifications added below end up in it.
			ac.specifications.clear();
			// Registered in crt before the specifications are copied, so display copies that look
			// this component up find the new one.
			crt.put(this, ac);
			newKompositum.setAttributeComponent(ac);
			ac.setKompositum(newKompositum);
			Iterator<Specifing> origspecifications = this.getAllSpecifications().iterator();
			while(origspecifications.hasNext()) {
				Specifing spec = origspecifications.next();
				try {
					Specifing copiedSpec;
					// Standard attributes are rebuilt from key and value; all others are re-parsed
					// from their content text.
					if (AttributeTypes.isStandardAttribute(spec.getType())) {
						String newKey = spec.getKey();
						String newValue = spec.getValue();
						copiedSpec = ac.addSpecification(newKey, newValue);
					}
					else {
						copiedSpec = ac.createSpecification(spec.getContent());						
					}					
										
					if(spec.hasDisplay()) {
						// copy may return null, in which case the copied specification stays
						// without a display.
						TextContainer newTC = (TextContainer)spec.getDisplay().copy(crt, selectedElements);
						if(newTC != null) newTC.setOnlySpecification(copiedSpec);
					}
				}
				catch (AttributeParsingException e) {
					// Content that was parsed once is expected to parse again, so a failure only
					// logs a warning and skips that specification.
					LOGGER.warn("AttributeComponent: Sollte nie passieren... :-) ",e);
					
				}
			}
		}
		return o;
	}
}
