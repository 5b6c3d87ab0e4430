/*
 * Constructing any subclass throws Error, so no instance can exist and the type can only be
 * referred to, for example as a class literal.
 */
package seeme.system.plugin;

import seeme.plugin.PlugIn;

public abstract class NullPlugIn implements PlugIn {

  public NullPlugIn() {
    throw new Error();
  }
}
