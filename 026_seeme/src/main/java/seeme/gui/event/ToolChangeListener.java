package seeme.gui.event;

import java.util.EventListener;

/**
 * Hears the choice of another tool.
 */
public interface ToolChangeListener extends EventListener {

    /**
     * @param aActionName the action name of the chosen tool
     */
    void onToolChange(String aActionName);
}
