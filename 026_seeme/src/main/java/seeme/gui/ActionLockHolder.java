package seeme.gui;

/**
 * Remembers the tool action chosen last and the tool action that is locked (stays active after
 * use), for {@link SeeMeController}.
 */
public class ActionLockHolder {

    /**
     * Both names are null until they are set. The fields are not synchronized.
     */
    private String lastAction;
    private String lockedAction;

    public String getLastAction() {
        return lastAction;
    }

    public void setLastAction(String aLastAction) {
        lastAction = aLastAction;
    }

    /**
     * @return the locked action name, or null if no tool is locked.
     */
    public String getLockedAction() {
        return lockedAction;
    }

    /**
     * Null unlocks the tool.
     */
    public void setLockedAction(String aLockedAction) {
        lockedAction = aLockedAction;
    }
}
