package seeme.commons;

import java.awt.MediaTracker;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Keeps the images read from URLs or file paths. An image that cannot be read is remembered as
 * missing too, so no address is read twice.
 */
public class ImageCache implements IImageCache {

	/**
	 * Failed loads are stored as null, so containsKey, not get, decides whether an address was
	 * already tried. A missing image is never read again.
	 */
	private static final Logger LOGGER = Logger.getLogger(ImageCache.class);

	private final Map<String, ImageIcon> images = new HashMap<String, ImageIcon>();

	/**
	 * @param aUrl a URL, or the path of a file
	 */
	@Override
	public synchronized ImageIcon getFromImageCache(String aUrl) {
		if (aUrl == null) {
			return null;
		}
		if (!images.containsKey(aUrl)) {
			images.put(aUrl, load(aUrl));
		}
		return images.get(aUrl);
	}

	private static ImageIcon load(String aUrl) {
		URL url;
		// A plain path such as "icons/a.png" has no scheme and is rejected here. It is then read
		// as a file relative to the working directory.
		try {
			url = new URL(aUrl);
		} catch (MalformedURLException e) {
			try {
				url = new File(aUrl).toURI().toURL();
			} catch (MalformedURLException e2) {
				LOGGER.warn("no image address: " + aUrl, e2);
				return null;
			}
		}
		// ImageIcon(URL) waits for the image to finish loading, so the load status is final when
		// the constructor returns.
		ImageIcon icon = new ImageIcon(url);
		if (icon.getImageLoadStatus() != MediaTracker.COMPLETE) {
			LOGGER.warn("cannot load image " + aUrl);
			return null;
		}
		return icon;
	}
}
