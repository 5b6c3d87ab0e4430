package seeme.commons.io.serialization;

import java.io.IOException;

/**
 * The object read from a stream is not of the expected type.
 */
public class UnexpectedTypeException extends IOException {

	/**
	 * An IOException, so it passes through every method that declares I/O failures, such as
	 * reading objects from a stream.
	 */
	private static final long serialVersionUID = -6081532311926394361L;

	/**
	 * Both types are kept so a caller can report or handle the mismatch without parsing the
	 * message.
	 */
	private final Class<?> itsExpectedType;

	private final Class<?> itsActualType;

	/**
	 * @param aMessage message for the user
	 * @param aExpectedType the type that was expected
	 * @param aActualType the type that was read
	 */
	public UnexpectedTypeException(String aMessage, Class<?> aExpectedType, Class<?> aActualType) {
		super(aMessage);
		itsExpectedType = aExpectedType;
		itsActualType = aActualType;
	}

	public Class<?> getExpectedType() {
		return itsExpectedType;
	}

	public Class<?> getActualType() {
		return itsActualType;
	}
}
