package seeme.canvas.editor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.SplashScreen;

import org.apache.log4j.Logger;

import seeme.Starter;

/**
 * Labels the splash screen of the JDK (shown from the start when the program is launched with a
 * splash image, see {@link SplashScreen}) with the version; the JDK closes it when the main window
 * appears.
 */
public class JDKSplash {

    private static final Logger LOGGER = Logger.getLogger(JDKSplash.class);

    public JDKSplash() {
        // null when the program was launched without a splash image, or when the splash is already
        // closed.
        SplashScreen splash = SplashScreen.getSplashScreen();
        if (splash == null) {
            LOGGER.debug("no splash screen");
            return;
        }
        Graphics2D g = splash.createGraphics();
        g.setColor(Color.DARK_GRAY);
        // The text starts 10 pixels from the left, with its baseline 10 pixels above the bottom.
        g.drawString("Version " + Starter.getVersion(), 10, splash.getSize().height - 10);
        g.dispose();
        // The drawing shows only after update().
        splash.update();
    }
}
