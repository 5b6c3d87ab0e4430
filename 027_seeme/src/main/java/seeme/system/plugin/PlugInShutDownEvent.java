/*
 * Shutdown event whose source is the plug-in's descriptor; EventObject rejects a null descriptor
 * with IllegalArgumentException.
 */
package seeme.system.plugin;

import java.util.EventObject;

public class PlugInShutDownEvent
  extends EventObject {

  private static final long serialVersionUID = -7800326544252896365L;

  public PlugInShutDownEvent(IPlugInDescriptor aPlugInDescriptor) {
    super(aPlugInDescriptor);
  }

}
