/*
 * Converts objects to and from JSON with one shared Jackson mapper, plus helpers that store a
 * Rectangle2D as an object with x, y, w and h fields. Serialisation and deserialisation failures
 * are logged and returned as null instead of being thrown.
 */
package tordalor.brainstorming.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public final class JSONUtils {

	private static final Logger LOGGER = Logger.getLogger(JSONUtils.class);

	private static ObjectMapper mapper = new ObjectMapper();

	static {
		// Setting this introspector replaces Jackson's default one, so the mapper reads JAXB
		// annotations on the classes it handles.
		AnnotationIntrospector introspector = new JaxbAnnotationIntrospector(mapper.getTypeFactory());
		mapper.setAnnotationIntrospector(introspector);
	}

	public static String serialize(final Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			LOGGER.error("Failed to serialize object", e);
		}
		return null;
	}

	public static <T> T deserialize(final String data, Class<T> type) {
		// Blank or null input returns null without parsing.
		if (StringUtils.isBlank(data))
			return null;

		LOGGER.debug("Deserializing class " + type.getName() + " from " + data);

		try {
			return mapper.readValue(data, type);
		} catch (IOException e) {
			LOGGER.error("Failed to deserialize data: " + data, e);
		}
		return null;
	}

	public static String serializeBounds(final Rectangle2D bounds) {
		Bounds b = new Bounds();
		// For example, a rectangle at 10, 20 with size 30 by 40 becomes an object with x 10, y 20,
		// w 30 and h 40.
		b.x = bounds.getX();
		b.y = bounds.getY();
		b.w = bounds.getWidth();
		b.h = bounds.getHeight();
		return serialize(b);
	}

	public static Rectangle2D deserializeBounds(final String data) {
		// Blank or unparsable input makes deserialize return null, and reading b.x then throws
		// NullPointerException.
		Bounds b = deserialize(data, Bounds.class);
		return new Rectangle2D.Double(b.x, b.y, b.w, b.h);
	}

	@SuppressWarnings("unused")
	private static class Bounds {
		public double x, y, w, h;
	}
}
