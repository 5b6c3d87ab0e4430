/*
 * Wraps a BrainstormingPrompt for the GUI under its parent SeeMeBrainstormingGUITopic, whose model
 * it takes through the base constructor. update compares only the text; when the text differs it
 * stores the new data and sends a single Text property event.
 */
package tordalor.brainstorming;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import seeme.brainstorming.BrainstormingPrompt;
import seeme.brainstorming.command.PromptProperty;
import seeme.brainstorming.util.BrainstormingUtils;

public class SeeMeBrainstormingGUIPrompt extends SeeMeBrainstormingGUIObjectBase<SeeMeBrainstormingGUIPrompt, BrainstormingPrompt> implements SeeMeBrainstormingPrompt {

	private SeeMeBrainstormingGUITopic topic;

	public SeeMeBrainstormingGUIPrompt(SeeMeBrainstormingGUITopic topic, BrainstormingPrompt prompt, Map<String, String> properties) {
		// topic.getModel() is called here, so topic must not be null.
		super(prompt, topic.getModel(), properties);
		this.topic = topic;
	}

	@Override
	public void update(BrainstormingPrompt prompt) {
		if (prompt == null) {
			return;
		}
		List<BrainstormingPropertyChangeEvent> propertyEvents = new LinkedList<>();
		BrainstormingPrompt data = getData();
		if (different(data.getText(), prompt.getText())) {
			propertyEvents.add(textChanged(data.getText(), prompt.getText()));
		}

		// No tracked change means the old data is kept, so a prompt that differs only in other
		// fields is ignored.
		if (propertyEvents.isEmpty()) {
			return;
		}
		setData(prompt);
		notifyPropertyListeners(propertyEvents);
	}

	private BrainstormingPropertyChangeEvent textChanged(String oldText, String newText) {
		return new BrainstormingPropertyChangeEvent(this, PromptProperty.Text, oldText, newText);
	}

	public void accept(SeeMeBrainstormingVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public SeeMeBrainstormingGUITopic getTopic() {
		return topic;
	}

	@Override
	protected BrainstormingPrompt copy(BrainstormingPrompt data) {
		return BrainstormingUtils.copy(data);
	}
}
