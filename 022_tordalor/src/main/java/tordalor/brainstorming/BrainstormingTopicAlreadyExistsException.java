/*
 * Checked exception declared by the service's createTopic and createBrainTableOnElement methods.
 * Each constructor only forwards its message and cause to Exception.
 */
package tordalor.brainstorming;

public class BrainstormingTopicAlreadyExistsException extends Exception {

	private static final long serialVersionUID = 5321230087349932242L;

	public BrainstormingTopicAlreadyExistsException() {
		super();
	}
	
	public BrainstormingTopicAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public BrainstormingTopicAlreadyExistsException(String message) {
		super(message);
	}

	public BrainstormingTopicAlreadyExistsException(Throwable cause) {
		super(cause);
	}
}
