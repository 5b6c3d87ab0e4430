package seeme.plugin;

/**
 * A Service PlugIn is a PlugIn, that makes sense alone or without UI support.
 * Such a PlugIn won't be rendered in PlugIn Configuration Dialog.
 * 
 */
public interface ServicePlugIn extends PlugIn {
    // NOOP
}
