package tordalor.brainstorming;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * Points the short address of the forwarding service at the participants' link of the session
 * just published, so participants can type the short address instead of the link with the key.
 */
public final class TinyUrlForwarding {

	private static final Logger LOGGER = Logger.getLogger(TinyUrlForwarding.class);

	/** The forwarding service; it takes the new target as parameter "target". */
	static final String FORWARDING_SERVICE = "http://tiny.example/forward";

	private TinyUrlForwarding() {
	}

	/**
	 * Sets the forward to browserUrl?key=key. A failure is logged, publishing goes on without the
	 * forward.
	 */
	public static void updateTinyUrl(String browserUrl, String key) {
		String target = browserUrl + "?key=" + key;
		try {
			// The whole target, with its ? and =, is encoded so it arrives as the one value of
			// parameter target.
			URL url = new URL(FORWARDING_SERVICE + "?target=" + URLEncoder.encode(target, StandardCharsets.UTF_8.name()));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			int status = connection.getResponseCode();
			connection.disconnect();
			// Only 200 counts as success. Any other status, including other 2xx codes, is only
			// logged, and nothing is retried.
			if (status == HttpURLConnection.HTTP_OK) {
				LOGGER.info("Forwarding set to " + target);
			} else {
				LOGGER.warn("Forwarding service answered " + status + " for " + target);
			}
		} catch (IOException e) {
			LOGGER.warn("Could not set the forwarding to " + target, e);
		}
	}
}
