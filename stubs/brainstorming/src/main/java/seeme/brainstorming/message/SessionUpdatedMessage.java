// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.message;

import seeme.brainstorming.BrainstormingSession;

/**
 * The session's data (name, state, reviewed card, topic ids) changed.
 */
public class SessionUpdatedMessage extends BrainstormingMessage {

    private BrainstormingSession session;

    public BrainstormingSession getSession() {
        return session;
    }

    public void setSession(BrainstormingSession session) {
        this.session = session;
    }
}
