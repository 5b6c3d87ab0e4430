// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.command;

/**
 * Result of publishing a session: the key with which participants join it.
 */
public class PublishSessionResult extends BaseBrainstormingResult {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
