// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the messages of some sessions that are newer than a time, leaving out those sent by
 * some instances (usually the asking one).
 */
public class GetMessagesCommand extends BaseBrainstormingCommand {

    private List<String> sessions = new ArrayList<>();
    private Long since;
    private List<String> ignoredInstances = new ArrayList<>();

    /**
     * @return the ids of the sessions whose messages are wanted
     */
    public List<String> getSessions() {
        return sessions;
    }

    public void setSessions(List<String> sessions) {
        this.sessions = sessions;
    }

    /**
     * @return only messages with a later timestamp are wanted; null for all
     */
    public Long getSince() {
        return since;
    }

    public void setSince(Long since) {
        this.since = since;
    }

    /**
     * @return the instances whose messages are left out
     */
    public List<String> getIgnoredInstances() {
        return ignoredInstances;
    }

    public void setIgnoredInstances(List<String> ignoredInstances) {
        this.ignoredInstances = ignoredInstances;
    }
}
