/*
 * Callback for a property change on a brainstorming object.
 */
package tordalor.brainstorming;

public interface BrainstormingPropertyChangeListener {
	void onPropertyChanged(BrainstormingPropertyChangeEvent event);
}
