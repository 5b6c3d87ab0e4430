package seeme.commons.io.serialization;

import java.io.IOException;

/**
 * A repair that runs after a whole object graph has been read, see {@link PatchCollector}.
 */
public interface IPatch {

	/**
	 * Repairs the objects read.
	 *
	 * @throws IOException if the objects cannot be repaired
	 * @throws ClassNotFoundException if a class needed for the repair is missing
	 */
	void patch() throws IOException, ClassNotFoundException;

}
