/*
 * Resolves localised text for a key, first from the plug-in's resources, then from NullPlugIn's,
 * and finally falls back to the key itself so callers never get an exception.
 */
package tordalor.brainstorming.util;

import java.util.MissingResourceException;

import plugins.Brainstorming2GUI;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.plugin.NullPlugIn;

public final class ResourceHelper {

	public static String getMessage(final String key) {
		try {
			return SeeMeResourceGrabber.getText(Brainstorming2GUI.class, key);
		} catch (MissingResourceException e) {
			try {
				// The resource was not found in plugin. Search in
				// NullPlugin.
				return SeeMeResourceGrabber.getText(NullPlugIn.class, key);
			} catch (MissingResourceException e1) {
				return key;
			}
		}
	}

	public static String getMessage(final String key, Object... values) {
		String message = getMessage(key);

		// An unresolved key is returned as it is and the values are ignored; this also happens if
		// a translation equals its key.
		if (message.equals(key))
			return key;

		return String.format(message, values);
	}

}
