package tordalor.profiles.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import seeme.commons.model.IElement;
import seeme.commons.profile.IProfileManager;
import seeme.model.structure.Element;
import seeme.model.structure.extensible.ElementExtension;
import seeme.system.SeeMeContextFactory;

/**
 * Keeps the background images of elements. An element's image is saved with the model in its
 * persistent extension {@link #EXTENSION} (the image file's bytes in Base64, and the rotation in
 * degrees); the decoded images are cached per element. The image profile draws them while it is
 * the profile of the views ({@link #activate()}).
 */
public final class ImageProfileUtils {

    private static final Logger LOGGER = Logger.getLogger(ImageProfileUtils.class);

    /** Name of the element extension that holds the image. */
    public static final String EXTENSION = ImageProfileUtils.class.getName();

    private static final String KEY_IMAGE = "image";

    private static final String KEY_ROTATION = "rotation";

    /** Decoded images of the elements that have one; elements that are gone drop out. */
    private static final Map<IElement, BufferedImage> IMAGE_CACHE = Collections
            .synchronizedMap(new WeakHashMap<IElement, BufferedImage>());

    private ImageProfileUtils() {
    }

    /**
     * Makes the image profile the profile the views draw with.
     */
    public static void activate() {
        getProfileManager().setViewProfile(ImageProfileImpl.getInstance());
    }

    /**
     * Gives the views their default profile back if the image profile is theirs.
     */
    public static void deactivate() {
        if (getProfileManager().getViewProfile() == ImageProfileImpl.getInstance()) {
            // The profile manager is reset only when the image profile is current, so another
            // profile of the views is left in place.
            getProfileManager().setViewProfile(null);
        }
    }

    private static IProfileManager getProfileManager() {
        return SeeMeContextFactory.getContext().getProfileManager();
    }

    /**
     * @return the decoded images of the elements with an image, as far as {@link #reload(IElement)}
     *         has brought them up to date
     */
    public static Map<IElement, BufferedImage> getImageCache() {
        return IMAGE_CACHE;
    }

    /**
     * Brings the cache up to date for an element: decodes its saved image if it is not cached yet,
     * drops it if the element has none.
     */
    public static void reload(IElement aElement) {
        // Keys that are no Element, and elements without an image, leave the cache.
        if (!(aElement instanceof Element) || !isAffected((Element) aElement)) {
            IMAGE_CACHE.remove(aElement);
        } else if (!IMAGE_CACHE.containsKey(aElement)) {
            try {
                byte[] bytes = Base64.getDecoder().decode(getExtension((Element) aElement).getValue(KEY_IMAGE));
                IMAGE_CACHE.put(aElement, decode(bytes));
            } catch (IOException | IllegalArgumentException e) {
                LOGGER.warn("The image of " + aElement + " cannot be read.", e);
            }
        }
    }

    /**
     * @return whether the element has an image
     */
    public static boolean isAffected(Element aElement) {
        // An extension that holds no image key, only other keys, counts as no image.
        return aElement.getExtensibleComponent().containsExtension(EXTENSION)
                && getExtension(aElement).containsKey(KEY_IMAGE);
    }

    /**
     * Gives the element an image, in place of one it has.
     *
     * @param aImage the bytes of an image file (a format ImageIO reads)
     * @throws IOException if the bytes are no image
     */
    public static void addImage(Element aElement, byte[] aImage) throws IOException {
        // Decoding comes first, so bytes that are no image throw before the extension changes, and
        // any previous image stays.
        BufferedImage image = decode(aImage);
        ElementExtension extension = getExtension(aElement);
        extension.putValue(KEY_IMAGE, Base64.getEncoder().encodeToString(aImage));
        // A new image always starts unrotated.
        extension.putInt(KEY_ROTATION, 0);
        IMAGE_CACHE.put(aElement, image);
    }

    /**
     * Gives the element the image read from the stream; the stream is not closed.
     *
     * @throws IOException if the stream cannot be read or holds no image
     */
    public static void addImage(Element aElement, InputStream aImage) throws IOException {
        addImage(aElement, IOUtils.toByteArray(aImage));
    }

    /**
     * Takes the element's image away.
     */
    public static void removeImage(Element aElement) {
        if (isAffected(aElement)) {
            getExtension(aElement).removeKey(KEY_IMAGE);
            getExtension(aElement).removeKey(KEY_ROTATION);
        }
        // The cache is cleared even when the element had no image.
        IMAGE_CACHE.remove(aElement);
    }

    /**
     * @return the rotation of the element's image in degrees, 0 if it has none
     */
    public static int getRotation(Element aElement) {
        // Without an image the extension is not read, and the result is 0.
        return isAffected(aElement) ? getExtension(aElement).getInt(KEY_ROTATION) : 0;
    }

    /**
     * Rotates the element's image; an element without an image is left as it is.
     *
     * @param aDegrees clockwise, -180 to 180
     */
    public static void setRotation(Element aElement, int aDegrees) {
        if (isAffected(aElement)) {
            // The value is stored as given; the range is not checked.
            getExtension(aElement).putInt(KEY_ROTATION, aDegrees);
        }
    }

    private static ElementExtension getExtension(Element aElement) {
        return aElement.getExtensibleComponent().getPersistentElementExtension(EXTENSION);
    }

    private static BufferedImage decode(byte[] aImage) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(aImage));
        if (image == null) {
            throw new IOException("No image in a format that can be read.");
        }
        return image;
    }
}
