package seeme.commons.profile;

/**
 * When a profile's decoration is drawn while an element is painted: before the element, between
 * its parts, or after it.
 */
public enum DecorationStep {
	/**
	 * Later painting covers earlier, so BEFORE lies under the element and AFTER over it.
	 */
	BEFORE, MIDDLE, AFTER
}
