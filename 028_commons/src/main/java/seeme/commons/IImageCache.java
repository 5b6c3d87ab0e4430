package seeme.commons;

import javax.swing.ImageIcon;

/**
 * Keeps images loaded from URLs, so each image is read only once.
 */
public interface IImageCache {

	/**
	 * Returns the image at the URL, loading it on first use.
	 *
	 * @param aUrl URL of the image
	 * @return the image, or null if it cannot be loaded
	 */
	ImageIcon getFromImageCache(String aUrl);

}
