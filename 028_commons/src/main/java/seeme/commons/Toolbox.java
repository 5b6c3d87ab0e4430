package seeme.commons;

import java.awt.Color;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.LocaleUtils;

/**
 * Small helpers used all over the editor.
 */
public final class Toolbox {

	private Toolbox() {
	}

	/**
	 * @param aYear the year
	 * @param aMonth the month, 1 to 12
	 * @param aDay the day of the month
	 * @return the date at midnight (local time)
	 */
	public static Date getCleanedDate(int aYear, int aMonth, int aDay) {
		// clear() zeroes every field, including hours and milliseconds, so dates built from the
		// same day compare equal.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Calendar counts months from 0, so aMonth 1 becomes January. Calendar is lenient by
		// default, so month 13 rolls into January of the next year and day 0 into the last day of
		// the previous month.
		calendar.set(aYear, aMonth - 1, aDay);
		return calendar.getTime();
	}

	/**
	 * @param aName name of a file in the working directory
	 * @return the file, which need not exist
	 */
	public static File getReadFile(String aName) {
		return new File(aName).getAbsoluteFile();
	}

	/**
	 * Creates the directory if needed.
	 *
	 * @param aName name of the file
	 * @param aDirectory directory of the file
	 * @return the file in the directory
	 */
	public static File getWriteFile(String aName, String aDirectory) {
		File directory = new File(aDirectory);
		// mkdirs also creates missing parent directories, and does nothing if the directory
		// exists.
		directory.mkdirs();
		return new File(directory, aName);
	}

	/**
	 * @param aLocale a locale as written by {@link Locale#toString()}, e.g. "de" or "en_US"
	 * @param aDefault the locale to return if aLocale is null or not a locale
	 * @return the locale
	 */
	public static Locale parseLocale(String aLocale, Locale aDefault) {
		try {
			// LocaleUtils.toLocale returns null for null input and throws IllegalArgumentException
			// for a malformed string. Both fall back to aDefault.
			Locale locale = LocaleUtils.toLocale(aLocale);
			return locale == null ? aDefault : locale;
		} catch (IllegalArgumentException e) {
			return aDefault;
		}
	}

	/**
	 * Throws the throwable if it is of the type, so a catch of a general exception can pass on the
	 * checked exception it declares.
	 *
	 * @param aThrowable the throwable
	 * @param aType the type to pass on
	 * @throws T aThrowable, if it is a T
	 */
	public static <T extends Throwable> void rethrowChecked(Throwable aThrowable, Class<T> aType) throws T {
		// If the throwable is not a T, this returns normally, and the caller must deal with it.
		// The cast lets the compiler see the throw as a T.
		if (aType.isInstance(aThrowable)) {
			throw aType.cast(aThrowable);
		}
	}

	/**
	 * @throws IllegalStateException if not called on the event dispatch thread
	 */
	public static void validateEdt() {
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException("Not on the event dispatch thread: " + Thread.currentThread());
		}
	}

	/**
	 * @param aColor a colour as hexadecimal RGB, e.g. "#FF8000", or ARGB with 8 digits; "#" or "0x"
	 *            may stand before it
	 * @return the colour, or null if aColor is null
	 */
	public static Color toColor(String aColor) {
		if (aColor == null) {
			return null;
		}
		String hex = aColor.trim().replaceFirst("^(#|0[xX])", "");
		// Parsed as a long, so 8 digits above 7FFFFFFF do not overflow. The int cast keeps the low
		// 32 bits. "#80FF0000" has 8 digits, so alpha is kept as 0x80. "#FF8000" has 6, so it is
		// opaque with red 255, green 128 and blue 0. Non-hex text throws NumberFormatException.
		return new Color((int) Long.parseLong(hex, 16), hex.length() > 6);
	}
}
