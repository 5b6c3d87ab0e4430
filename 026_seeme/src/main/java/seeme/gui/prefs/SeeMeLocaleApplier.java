package seeme.gui.prefs;

import java.util.Locale;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeSettings;

/**
 * Makes the language chosen in the settings the language of the program.
 */
public class SeeMeLocaleApplier {

    private static final Logger LOGGER = Logger.getLogger(SeeMeLocaleApplier.class);

    /**
     * Sets the locale of the settings as the default locale, for resource texts and Swing
     * components.
     */
    public static void applySeeMeLocale(SeeMeSettings aSettings) {
        Locale locale = aSettings.getLocale();
        LOGGER.info("locale: " + locale);
        // The locale must not be null, or setDefault throws. It affects only lookups and
        // components made after this call, so apply it before the windows are built.
        Locale.setDefault(locale);
        JComponent.setDefaultLocale(locale);
    }
}
