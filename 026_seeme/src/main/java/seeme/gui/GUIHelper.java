package seeme.gui;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Toolkit;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import seeme.canvas.ILinkChanger;
import seeme.canvas.editor.DividerFormatDialog;
import seeme.gui.props.PropsDialog;
import seeme.system.SeeMeContextFactory;

/**
 * Shared helpers of the user interface: the editor's dialogs (one of each), file choosers,
 * rendering hints and short messages.
 */
public final class GUIHelper {

    /**
     * Each dialog is made on first request and then reused. These getters are not synchronized, so
     * they belong on the event thread like other Swing code.
     */
    private static PropsDialog propsDialog;
    private static PrintDialog printDialog;
    private static SimpleCardinalityDialog simpleCardinalityDialog;
    private static DividerFormatDialog dividerFormatDialog;

    private GUIHelper() {
    }

    /**
     * Sets the hints for drawing models: anti-aliased as the settings say, in quality.
     */
    public static void adjustRenderingHints(Graphics2D g2D) {
        // The setting is read on each call, so a change applies at the next paint.
        boolean aa = SeeMeContextFactory.getContext().getSeeMeSettings().isAntialiasing();
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                aa ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                aa ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        // Pure strokes: lines are drawn at their exact geometry, without being normalized to
        // pixels.
        g2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }

    /** @return a file chooser in the user's default folder */
    public static JFileChooser createFileChooser() {
        return new JFileChooser();
    }

    /** @return a file chooser in the given folder */
    public static JFileChooser createFileChooser(String aFolder) {
        // A null folder gives the user's default folder.
        return new JFileChooser(aFolder);
    }

    /** @return a dialog to add or edit links, shown over the frame */
    public static ILinkChanger createLinkChanger(JFrame aOwner) {
        return new LinkChanger(aOwner);
    }

    /**
     * Beeps and shows the message (after the current event, so a running mouse gesture is not cut).
     */
    public static void displayMessage(String aMessage) {
        Toolkit.getDefaultToolkit().beep();
        // The beep comes at once; the dialog follows after the current event is done.
        SwingUtilities.invokeLater(() -> SeeMeMessage.displayInfo(aMessage));
    }

    /** @return the size of the default screen */
    public static Dimension getDefaultScreenDimension() {
        // Full resolution of the default screen only, including any areas the desktop reserves.
        DisplayMode mode = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDisplayMode();
        return new Dimension(mode.getWidth(), mode.getHeight());
    }

    public static DividerFormatDialog getDividerFormatDialog() {
        if (dividerFormatDialog == null) {
            // Owned by the main frame, which must exist by the first call.
            dividerFormatDialog = new DividerFormatDialog(getFrame());
        }
        return dividerFormatDialog;
    }

    public static PrintDialog getPrintDialog() {
        if (printDialog == null) {
            printDialog = new PrintDialog();
        }
        return printDialog;
    }

    public static PropsDialog getPropsDialog() {
        if (propsDialog == null) {
            propsDialog = new PropsDialog(getFrame());
        }
        return propsDialog;
    }

    public static SimpleCardinalityDialog getSimpleCardinalityDialog() {
        if (simpleCardinalityDialog == null) {
            simpleCardinalityDialog = new SimpleCardinalityDialog();
        }
        return simpleCardinalityDialog;
    }

    private static JFrame getFrame() {
        return SeeMeContextFactory.getContext().getSeeMeFrame().getFrame();
    }
}
