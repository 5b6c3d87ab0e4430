package seeme.gui.undoredo;

import java.util.EventListener;

/**
 * Hears undo and redo steps.
 */
public interface IUndoRedoListener extends EventListener {

    /** An undo step was done. */
    void undoDone();

    /** A redo step was done. */
    void redoDone();
}
