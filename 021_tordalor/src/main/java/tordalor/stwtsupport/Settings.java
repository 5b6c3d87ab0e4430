package tordalor.stwtsupport;

/**
 * Settings.java serves as set of global switches.
 */

public class Settings {
	/** when true the text of selected Elements should be automatically fitted to the width of them on selection change */
	public static boolean autoSizeText = false;
	
	/** when true touch input is in use */
	public static boolean touchUsage = false;
}
