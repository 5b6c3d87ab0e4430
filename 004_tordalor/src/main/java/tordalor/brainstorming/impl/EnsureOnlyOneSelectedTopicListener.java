/*
 * Keeps at most one topic selected in a session. The listener attaches itself to each added topic
 * and detaches from each removed one. When a topic becomes selected, every other topic in the
 * session is deselected.
 */
package tordalor.brainstorming.impl;

import tordalor.brainstorming.BrainstormingPropertyChangeEvent;
import tordalor.brainstorming.BrainstormingPropertyChangeListener;
import tordalor.brainstorming.SeeMeBrainstormingGUISession;
import tordalor.brainstorming.SeeMeBrainstormingObject;
import tordalor.brainstorming.SeeMeBrainstormingSession;
import tordalor.brainstorming.SeeMeBrainstormingTopic;

public class EnsureOnlyOneSelectedTopicListener implements
		SeeMeBrainstormingSession.SessionObserver,
		BrainstormingPropertyChangeListener {

	private SeeMeBrainstormingSession session;


	public EnsureOnlyOneSelectedTopicListener(SeeMeBrainstormingGUISession session) {
		this.session = session;
	}


	@Override
	public void onPropertyChanged(BrainstormingPropertyChangeEvent event) {
		// Only changes to the Selected property of a topic are handled.
		if (event.getProperty() != SeeMeBrainstormingObject.SeeMeObjectProperty.Selected) {
			return;
		}

		if (!(event.getSource() instanceof SeeMeBrainstormingTopic)) {
			return;
		}

		// Deselection is ignored; this also ignores any events raised by the setSelected(false)
		// calls below, so the handler does not loop.
		if (!((Boolean) event.getNewValue())) {
			return;
		}

		for (SeeMeBrainstormingTopic t : session.getTopics()) {
			// Compared by identity, so only the topic that sent the event stays selected.
			if (event.getSource() != t) {
				t.setSelected(false);
			}
		}
	}


	@Override
	public void onTopicAdded(SeeMeBrainstormingTopic topic) {
		topic.addPropertyChangeListener(this);
	}


	@Override
	public void onTopicRemoved(SeeMeBrainstormingTopic topic) {
		topic.removePropertyChangeListener(this);
	}

}
