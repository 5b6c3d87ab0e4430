package tordalor.brainstorming;

/**
 * Tells that a property of a brainstorming wrapper object changed; the property is a constant of
 * SeeMeObjectProperty or of the library's Card-, Prompt-, Session- or TopicProperty.
 */
public class BrainstormingPropertyChangeEvent {

	private final SeeMeBrainstormingObject<?> source;
	private final Enum<?> property;
	private final Object oldValue;
	private final Object newValue;

	/**
	 * No argument is checked; the values are kept as given, as references, so a mutable old or new
	 * value can still change afterwards.
	 */
	public BrainstormingPropertyChangeEvent(SeeMeBrainstormingObject<?> source, Enum<?> property, Object oldValue, Object newValue) {
		this.source = source;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public SeeMeBrainstormingObject<?> getSource() {
		return source;
	}

	public Enum<?> getProperty() {
		return property;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}
}
