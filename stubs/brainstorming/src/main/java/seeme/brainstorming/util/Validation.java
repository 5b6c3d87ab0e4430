// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.util;

/**
 * Checks of arguments.
 */
public final class Validation {

    private Validation() {
    }

    /**
     * @throws IllegalArgumentException if the condition does not hold
     */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
