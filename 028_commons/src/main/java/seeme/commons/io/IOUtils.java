package seeme.commons.io;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Input and output helpers of the editor.
 */
public final class IOUtils {

	private static final Logger LOGGER = Logger.getLogger(IOUtils.class);

	private IOUtils() {
	}

	/**
	 * Reads start switches, one a line; empty lines and lines starting with '#' are skipped.
	 *
	 * @param aIn the switches, may be null; it is closed
	 * @return the switches, none if aIn is null or cannot be read
	 */
	public static String[] loadSwitches(InputStream aIn) {
		if (aIn == null) {
			return new String[0];
		}
		List<String> switches = new ArrayList<String>();
		// try-with-resources closes the reader, and with it aIn, also when reading fails.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(aIn, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Trimmed first, so an indented "#" line is still skipped and surrounding blanks
				// are not part of a switch.
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					switches.add(line);
				}
			}
		} catch (IOException e) {
			// Switches read before the error are still returned.
			LOGGER.warn("cannot read the switches", e);
		}
		return switches.toArray(new String[0]);
	}

	/**
	 * Opens the URL in the user's web browser. Failures are logged.
	 *
	 * @param aUrl the URL
	 */
	public static void openBrowserURL(String aUrl) {
		try {
			// getDesktop throws UnsupportedOperationException where the platform has no desktop
			// support, and browse throws it where browsing is unsupported. That is why it is
			// caught with the I/O errors.
			Desktop.getDesktop().browse(new URI(aUrl));
		} catch (IOException | URISyntaxException | UnsupportedOperationException e) {
			LOGGER.error("cannot open " + aUrl, e);
		}
	}
}
