package seeme.commons.ui;

import java.net.URL;
import java.util.MissingResourceException;

import javafx.scene.image.Image;

import javax.swing.ImageIcon;

import seeme.plugin.PlugIn;
import seeme.system.plugin.NullPlugIn;
import seeme.system.utils.IResourceGrabber;

/**
 * Static access to the editor's resource grabber (texts, icons and other resources of the editor
 * and its plug-ins). Methods without a plug-in class use the editor's own resources. The editor's
 * context hands the grabber over as soon as it is made (a bean of this class), so texts and icons
 * can be read while the context's other beans are being made.
 */
public final class SeeMeResourceGrabber {

	/**
	 * Static so every class can reach it without the context. It stays null until
	 * setResourceGrabber runs, and every static method before that throws NullPointerException.
	 */
	private static IResourceGrabber grabber;

	private SeeMeResourceGrabber() {
	}

	/**
	 * @param aGrabber the grabber all static methods use from now on
	 */
	public void setResourceGrabber(IResourceGrabber aGrabber) {
		grabber = aGrabber;
	}

	private static IResourceGrabber getGrabber() {
		return grabber;
	}

	/**
	 * @throws MissingResourceException if there is no text for the key
	 */
	public static String getText(String aKey) {
		return getGrabber().getText(aKey);
	}

	/**
	 * @return the text for the key with the arguments filled in (see java.text.MessageFormat)
	 * @throws MissingResourceException if there is no text for the key
	 */
	public static String getText(String aKey, Object... aArguments) {
		return getGrabber().getText(aKey, aArguments);
	}

	/**
	 * @return the plug-in's text for the key, else the editor's
	 * @throws MissingResourceException if there is no text for the key
	 */
	public static String getText(Class<? extends PlugIn> aPlugInClass, String aKey) {
		return getGrabber().getText(aPlugInClass, aKey);
	}

	/**
	 * Like {@link #getText(Class, String)}, with the arguments filled in.
	 */
	public static String getText(Class<? extends PlugIn> aPlugInClass, String aKey, Object... aArguments) {
		return getGrabber().getText(aPlugInClass, aKey, aArguments);
	}

	/**
	 * @return whether the editor has a text for the key
	 */
	public static boolean hasValue(String aKey) {
		return getGrabber().hasValue(aKey);
	}

	/**
	 * @return whether the plug-in or the editor has a text for the key
	 */
	public static boolean hasValue(Class<? extends PlugIn> aPlugInClass, String aKey) {
		return getGrabber().hasValue(aPlugInClass, aKey);
	}

	/**
	 * @return the first character of the text for the key
	 */
	public static char getFirstCharacter(String aKey) {
		return getGrabber().getFirstCharacter(aKey);
	}

	/**
	 * @return the first character of the plug-in's text for the key
	 */
	public static char getFirstCharacter(Class<? extends PlugIn> aPlugInClass, String aKey) {
		return getGrabber().getFirstCharacter(aPlugInClass, aKey);
	}

	/**
	 * @param aName path of an image of the editor
	 * @return the image, or a blank one if it cannot be found
	 */
	public static ImageIcon getAnyIcon(String aName) {
		return getGrabber().getAnyIcon(aName);
	}

	/**
	 * @param aName path of an image of the editor
	 * @return the image for JavaFX, or a blank one if it cannot be found
	 */
	public static Image getAnyIconFX(String aName) {
		// NullPlugIn.class stands for no plug-in, so the editor's own images are used, as in the
		// other methods without a plug-in class.
		return getGrabber().getAnyIconFX(NullPlugIn.class, aName);
	}

	/**
	 * @param aName path of an image of the plug-in or the editor
	 * @return the image for JavaFX, or a blank one if it cannot be found
	 */
	public static Image getAnyIconFX(Class<? extends PlugIn> aPlugInClass, String aName) {
		return getGrabber().getAnyIconFX(aPlugInClass, aName);
	}

	/**
	 * @param aKey key whose text is the path of an image
	 * @return the image, or a blank one if it cannot be found
	 * @throws MissingResourceException if there is no text for the key
	 */
	public static ImageIcon getPropertyIcon(Class<? extends PlugIn> aPlugInClass, String aKey) {
		return getGrabber().getPropertyIcon(aPlugInClass, aKey);
	}

	/**
	 * JavaFX variant of {@link #getPropertyIcon(Class, String)}.
	 */
	public static Image getPropertyIconFX(Class<? extends PlugIn> aPlugInClass, String aKey) {
		// The grabber is read once, so both steps use the same one. The key's text is the image
		// path. A missing key throws MissingResourceException before any image is looked up.
		IResourceGrabber grabber = getGrabber();
		return grabber.getAnyIconFX(aPlugInClass, grabber.getText(aPlugInClass, aKey));
	}

	/**
	 * @param aName path of a resource of the plug-in or the editor
	 * @return its URL, or null if it cannot be found
	 */
	public static URL getResource(Class<? extends PlugIn> aPlugInClass, String aName) {
		// Unlike the icon methods, a missing resource gives null rather than a blank placeholder.
		return getGrabber().getResource(aPlugInClass, aName);
	}
}
