/*
 * Creates the message handling a model needs, with one method for its message controller and one
 * for its message recorder.
 */
package seeme.model.ctx;

import seeme.commons.model.message.IMessageController;
import seeme.commons.model.message.IMessageRecorder;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.model.structure.Model;

public interface IModelFactorySupport {

	IMessageController createMessageController(Model model);

	/**
	 * The recorder also receives the RecordedMessages tape, which keeps its messages under
	 * consecutive indexes starting at zero.
	 */
	IMessageRecorder createMessageRecorder(Model model,
			RecordedMessages recordedMessages);

}
