package seeme.model.ctx;

import seeme.commons.model.message.IMessageController;
import seeme.commons.model.message.IMessageRecorder;
import seeme.controller.MessageController;
import seeme.controller.messagerecording.MessageRecorder;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.model.structure.Model;

/**
 * Gives each model its message controller and its message recorder.
 */
public class ModelFactorySupport implements IModelFactorySupport {

	@Override
	public IMessageController createMessageController(Model model) {
		return new MessageController(model);
	}

	/**
	 * The tape becomes the model's tape (saved with the model) and the recorder the model's
	 * recorder; the caller adds the recorder to the model's message controller.
	 */
	@Override
	public IMessageRecorder createMessageRecorder(Model model, RecordedMessages recordedMessages) {
		MessageRecorder recorder = new MessageRecorder(recordedMessages);
		// The recorder and the model get the same tape object, so the tape saved with the model is
		// the one the recorder was built on.
		model.setTape(recordedMessages);
		model.setMessageRecorder(recorder);
		return recorder;
	}
}
