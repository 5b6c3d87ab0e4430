package tordalor.debug.consistency;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

public abstract class Rule {
	/**
	 * Beinhaltet eine Erklärung zum Sinn dieser Regel.
	 */
	protected String description;

	/**
	 * Subclasses overwrite description in their own constructors; this value is the fallback.
	 */
	public Rule() {
		Logger.getLogger(getClass()).debug("loaded.");
		description = "keine Beschreibung.";
	}

	/**
	 * Führt die Prüfung aus. Verursachte Fehler werden zurück gegeben.
	 * 
	 * @param model
	 * @return
	 */
	public abstract Issue[] check(Model model);

	/**
	 * Hier sollte der Name der Regel zurückgegeben werden. Diese sich nicht
	 * verändernde Eigenschaft einer Regel kann verwendet werden, um die Regel
	 * aus dem Code heraus zu referenzieren.
	 * 
	 * @return
	 */
	public String getName() {
		// Uses the short class name, for example "IDRequired", so renaming a rule class changes
		// its name.
		return ClassUtils.getShortClassName(getClass());
	}

	/**
	 * Hier soll die Beschreibung der Regel zurückgegeben werden. Gemäss
	 * {@link #description}.
	 * 
	 * @return
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * Erzeugt eine kurze Beschreibung zu einem einzelnen Element, bestehend
	 * aus dessen Typ in eckigen Klammern.
	 * 
	 * @param e
	 * @return generierte Zeichenkette
	 */
	protected String getDescriptionForSingleElement(Element e) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(e.getType());
		sb.append("]");
		return sb.toString();
	}

    protected Issue generate(String message) {
        // The empty array marks an issue that is not tied to any element.
        return generate(message, new Element[0]);
    }
    protected Issue generate(String message, Element element) {
        return generate(message, new Element[]{element});
    }
    protected Issue generate(String message, Element[] elements) {
        Issue c = new Issue();
        c.setAffectedElements(elements);
        c.setRule(this);
        c.setMessage(message);
        return c;
    }
    /**
     * Applies each to every element of the model. It collects at most one issue per element,
     * because null results are dropped. An empty model yields an empty array.
     */
    protected Issue[] checkForEach(Model model, CheckEach each) {
        Collection<Issue> ret = new Vector<Issue>();
        Collection<Element> e = model.getAllElements();
        Iterator<Element> i = e.iterator();
        while (i.hasNext()) {
            Element elem = i.next();
            Issue cc = each.checkEach(elem);
            if (cc != null) {
                ret.add(cc);
            }
        }
        return (ret.toArray(new Issue[0]));
    }
}
