/*
 * Holds the fixed set of rule classes that Debug instantiates anew on every check. A new rule
 * takes effect only once its class is added here, and it needs a no-argument constructor.
 */
package tordalor.debug.consistency;

import java.util.HashSet;
import java.util.Set;

import tordalor.debug.consistency.rules.AttributesDisplaysTCembedded;
import tordalor.debug.consistency.rules.EParentOfTC4Name;
import tordalor.debug.consistency.rules.IDRequired;
import tordalor.debug.consistency.rules.ParentRequired;
import tordalor.debug.consistency.rules.TypeRequired;

/**
 * Statische Zugriffe auf Einstellungen für die {@link Rule}.
 */
public class Settings {
    /**
     * A set, so adding a class twice keeps one entry. Iteration order is undefined.
     */
    public static final Set<Class<? extends Rule>> RULES; 

    static {
    	RULES = new HashSet<Class<? extends Rule>>();
        RULES.add(TypeRequired.class);
        RULES.add(ParentRequired.class);
        RULES.add(AttributesDisplaysTCembedded.class);
        RULES.add(EParentOfTC4Name.class);
        RULES.add(IDRequired.class);
    }
}
