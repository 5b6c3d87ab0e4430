/*
 * Checked exception that the service's createTopic and createBrainTableOnElement declare alongside
 * the topic-already-exists one. Its constructors only forward message and cause to Exception.
 */
package tordalor.brainstorming;

public class InvalidBrainstormingTopicTargetElementException extends Exception
{
	
	private static final long serialVersionUID = -4473781683745769992L;
	
	public InvalidBrainstormingTopicTargetElementException() {}
	
	public InvalidBrainstormingTopicTargetElementException(String message) {
		super(message);
	}
	
	public InvalidBrainstormingTopicTargetElementException(Throwable cause) {
		super(cause);
	}
	
	public InvalidBrainstormingTopicTargetElementException(String message, Throwable cause) {
		super(message, cause);
	}
}
