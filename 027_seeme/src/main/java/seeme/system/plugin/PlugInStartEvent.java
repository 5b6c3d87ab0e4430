/*
 * Start event whose source is the plug-in's descriptor; it can also carry a PlugInException.
 */
package seeme.system.plugin;

import java.util.EventObject;

import seeme.plugin.PlugInException;

public class PlugInStartEvent
  extends EventObject {
  private static final long serialVersionUID = -8463846693610453552L;

  /**
   * This is null when the event is built with the descriptor-only constructor.
   */
  private final PlugInException itsException;

  public PlugInStartEvent(IPlugInDescriptor aPlugInDescriptor) {
    super(aPlugInDescriptor);
    itsException = null;
  }

  public PlugInStartEvent(IPlugInDescriptor aDescriptor,
                          PlugInException aException) {
    super(aDescriptor);
    itsException = aException;
  }

  public PlugInException getException() {
    return itsException;
  }

}
