package seeme.help;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import seeme.commons.io.IOUtils;

/**
 * A label that looks like a link and opens its address in the browser when clicked.
 */
public class ExternalLink extends JLabel {

    private static final long serialVersionUID = -6386201768744059931L;

    /**
     * Handed to openBrowserURL as given, without any check.
     */
    private String href;

    public ExternalLink() {
        // Marked as a link only by colour and hand cursor.
        setForeground(Color.BLUE);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // With no address set, a click does nothing.
                if (href != null) {
                    IOUtils.openBrowserURL(href);
                }
            }
        });
    }

    /**
     * Sets the shown text.
     */
    public void setTitle(String aTitle) {
        setText(aTitle);
    }

    /**
     * Sets the address opened on click.
     */
    public void setHref(String aHref) {
        href = aHref;
    }
}
