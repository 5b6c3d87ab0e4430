package seeme.utils;

import org.apache.log4j.Logger;

/**
 * Loggers of the editor that are not bound to a class.
 */
public final class Loggers {

    /** Logs the steps of the editor's start. */
    public static final Logger STARTUP = Logger.getLogger("seeme.startup");

    /**
     * Holds only constants and is never instantiated.
     */
    private Loggers() {
    }
}
