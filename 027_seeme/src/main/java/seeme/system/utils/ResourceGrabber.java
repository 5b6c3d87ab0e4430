/*
 * Looks up texts and class-path resources for plug-ins, falling back to the editor's own. Callers
 * register a plug-in class with a bundle and an image base. A text lookup then searches that
 * bundle and afterwards the editor's bundle; a path lookup searches the plug-in's image base and
 * class-path root and afterwards the editor's. Overloads without a class act for the editor
 * through NullPlugIn. The icon getters build on getResource, and when nothing is found they return
 * a blank image made on first use, one for Swing and one for JavaFX.
 */
package seeme.system.utils;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.system.plugin.NullPlugIn;

/**
 * The resource grabber of the editor. Texts come from the resource bundles registered per
 * plug-in; a key a plug-in's bundle lacks is looked up in the editor's bundle, which belongs to
 * {@link NullPlugIn}. Images and other resources are found by path: under the image base of the
 * plug-in, then from the root of its class path, then the same for the editor. Art that cannot be
 * found is replaced by one blank image.
 */
public class ResourceGrabber implements IResourceGrabber {

    private static final Logger LOGGER = Logger.getLogger(ResourceGrabber.class);

    /** Size of the blank image. */
    private static final int BLANK_SIZE = 32;

    private final String itsEditorBundle;

    /**
     * Concurrent maps let plug-ins register and unregister while other threads look things up.
     */
    private final Map<Class<? extends PlugIn>, ResourceBundle> itsBundles
            = new ConcurrentHashMap<Class<? extends PlugIn>, ResourceBundle>();

    private final Map<Class<? extends PlugIn>, String> itsImageBases
            = new ConcurrentHashMap<Class<? extends PlugIn>, String>();

    /**
     * Created on first need by the synchronized getters, then handed to every later caller.
     */
    private ImageIcon itsBlankIcon;

    private Image itsBlankImage;

    /**
     * @param aEditorBundle base name of the editor's resource bundle; it is loaded for the default
     *                      locale in force when a text is asked for
     * @param aEditorImageBase class path folder of the editor's images, e.g. "/seeme/gui/gifs"
     */
    public ResourceGrabber(String aEditorBundle, String aEditorImageBase) {
        itsEditorBundle = aEditorBundle;
        // Kept under NullPlugIn so the editor is found by the same owner lookup as any plug-in;
        // unregisterResources(NullPlugIn.class) removes it.
        itsImageBases.put(NullPlugIn.class, aEditorImageBase);
    }

    @Override
    public void registerResources(Class<? extends PlugIn> aPlugInClass, String aName, ResourceBundle aBundle) {
        // A null argument leaves any earlier registration of that part in place rather than
        // clearing it.
        if (aBundle != null) {
            itsBundles.put(aPlugInClass, aBundle);
        }
        if (aName != null) {
            itsImageBases.put(aPlugInClass, aName);
        }
    }

    @Override
    public void unregisterResources(Class<? extends PlugIn> aPlugInClass) {
        itsBundles.remove(aPlugInClass);
        itsImageBases.remove(aPlugInClass);
    }

    /**
     * The plug-in, then the editor.
     */
    private static Class<?>[] owners(Class<? extends PlugIn> aPlugInClass) {
        // NullPlugIn alone for the editor, so the editor isn't searched twice.
        return aPlugInClass == NullPlugIn.class ? new Class<?>[] {NullPlugIn.class}
                : new Class<?>[] {aPlugInClass, NullPlugIn.class};
    }

    private ResourceBundle getBundle(Class<?> aOwner) {
        ResourceBundle bundle = itsBundles.get(aOwner);
        // Only the editor falls back to loading by base name, which throws
        // MissingResourceException if no such bundle exists. A plug-in without a registered bundle
        // yields null and is skipped.
        if (bundle == null && aOwner == NullPlugIn.class) {
            // ResourceBundle caches the bundle per locale
            bundle = ResourceBundle.getBundle(itsEditorBundle);
        }
        return bundle;
    }

    /**
     * @return the text of the plug-in, else of the editor, or null if neither has one
     */
    private String findText(Class<? extends PlugIn> aPlugInClass, String aKey) {
        for (Class<?> owner : owners(aPlugInClass)) {
            ResourceBundle bundle = getBundle(owner);
            // containsKey, which also looks in parent bundles, lets a missing key fall through to
            // the editor instead of throwing from getString.
            if (bundle != null && bundle.containsKey(aKey)) {
                return bundle.getString(aKey);
            }
        }
        return null;
    }

    @Override
    public String getText(Class<? extends PlugIn> aPlugInClass, String aKey) throws MissingResourceException {
        String text = findText(aPlugInClass, aKey);
        if (text == null) {
            throw new MissingResourceException("No text for key '" + aKey + "' of " + aPlugInClass.getName(),
                    aPlugInClass.getName(), aKey);
        }
        return text;
    }

    @Override
    public String getText(String aKey) throws MissingResourceException {
        return getText(NullPlugIn.class, aKey);
    }

    @Override
    public String getText(Class<? extends PlugIn> aPlugInClass, String aKey, Object... aArguments)
            throws MissingResourceException {
        // The text serves as the MessageFormat pattern: a text "{0} files" with the argument 3
        // gives "3 files", and single quotes in the text act as quoting.
        return MessageFormat.format(getText(aPlugInClass, aKey), aArguments);
    }

    @Override
    public String getText(String aKey, Object... aArguments) throws MissingResourceException {
        return getText(NullPlugIn.class, aKey, aArguments);
    }

    @Override
    public char getFirstCharacter(Class<? extends PlugIn> aPlugInClass, String aKey) throws MissingResourceException {
        // An empty text makes charAt throw StringIndexOutOfBoundsException.
        return getText(aPlugInClass, aKey).charAt(0);
    }

    @Override
    public char getFirstCharacter(String aKey) throws MissingResourceException {
        return getFirstCharacter(NullPlugIn.class, aKey);
    }

    @Override
    public boolean hasValue(Class<? extends PlugIn> aPlugInClass, String aKey) {
        return findText(aPlugInClass, aKey) != null;
    }

    @Override
    public boolean hasValue(String aKey) {
        return hasValue(NullPlugIn.class, aKey);
    }

    @Override
    public URL getResource(Class<? extends PlugIn> aPlugInClass, String aName) {
        if (aName == null) {
            return null;
        }
        // With the base /seeme/gui/gifs and the name /open.gif, the plug-in is asked for
        // /seeme/gui/gifs/open.gif, then for /open.gif, then the editor in the same way; the first
        // hit wins.
        String name = StringUtils.removeStart(aName, "/");
        for (Class<?> owner : owners(aPlugInClass)) {
            String base = itsImageBases.get(owner);
            URL url = base == null ? null : owner.getResource(StringUtils.removeEnd(base, "/") + "/" + name);
            if (url == null) {
                // The owner's getResource resolves through that class's loader, so each plug-in's
                // own class path is searched.
                url = owner.getResource("/" + name);
            }
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    @Override
    public URL getResource(String aName) {
        return getResource(NullPlugIn.class, aName);
    }

    @Override
    public boolean isIconAvailable(Class<? extends PlugIn> aPlugInClass, String aName) {
        return getResource(aPlugInClass, aName) != null;
    }

    @Override
    public boolean isIconAvailable(String aName) {
        return isIconAvailable(NullPlugIn.class, aName);
    }

    @Override
    public ImageIcon getAnyIcon(Class<? extends PlugIn> aPlugInClass, String aName) {
        URL url = getResource(aPlugInClass, aName);
        if (url == null) {
            // A missing image doesn't throw: the shared blank stands in, so callers never get
            // null.
            LOGGER.debug("image not found, blank instead: " + aName);
            return getBlankIcon();
        }
        return new ImageIcon(url);
    }

    @Override
    public ImageIcon getAnyIcon(String aName) {
        return getAnyIcon(NullPlugIn.class, aName);
    }

    @Override
    public Image getAnyIconFX(Class<? extends PlugIn> aPlugInClass, String aName) {
        URL url = getResource(aPlugInClass, aName);
        if (url == null) {
            LOGGER.debug("image not found, blank instead: " + aName);
            return getBlankImage();
        }
        // JavaFX loads the image from the URL text, and with this constructor it doesn't load in
        // the background.
        return new Image(url.toExternalForm());
    }

    @Override
    public ImageIcon getPropertyIcon(Class<? extends PlugIn> aPlugInClass, String aKey)
            throws MissingResourceException {
        // The key's text names the image, which is then found like any other; a missing key
        // throws, a missing image gives the blank.
        return getAnyIcon(aPlugInClass, getText(aPlugInClass, aKey));
    }

    @Override
    public ImageIcon getPropertyIcon(String aKey) throws MissingResourceException {
        return getPropertyIcon(NullPlugIn.class, aKey);
    }

    /**
     * Synchronized so that two threads don't each create an icon; the icon is a BLANK_SIZE square
     * in ARGB.
     */
    private synchronized ImageIcon getBlankIcon() {
        if (itsBlankIcon == null) {
            itsBlankIcon = new ImageIcon(new BufferedImage(BLANK_SIZE, BLANK_SIZE, BufferedImage.TYPE_INT_ARGB));
        }
        return itsBlankIcon;
    }

    private synchronized Image getBlankImage() {
        if (itsBlankImage == null) {
            // Same lazy creation as getBlankIcon, for JavaFX callers.
            itsBlankImage = new WritableImage(BLANK_SIZE, BLANK_SIZE);
        }
        return itsBlankImage;
    }
}
