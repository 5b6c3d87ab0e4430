package seeme.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Base of simple dialogs: an icon on the left, the content that subclasses {@code add} in the
 * centre, and OK and/or cancel buttons (chosen by the decoration flags) plus further buttons below.
 */
public class SeeMeDialog extends JDialog {

    private static final long serialVersionUID = -1503386939125287457L;

    /** Icon type: question. */
    public static final int ICON_QUESTION = JOptionPane.QUESTION_MESSAGE;

    /** Decoration flag: an OK button. */
    public static final int BUTTON_OK = 1;

    /** Decoration flag: a cancel button. */
    public static final int BUTTON_CANCEL = 2;

    /** The OK button, null if the decoration has none. */
    protected JButton button_OK;

    /** The cancel button, null if the decoration has none. */
    protected JButton button_Cancel;

    private boolean confirmed;

    /**
     * @param aParent owner frame
     * @param aModal whether the dialog blocks its owner
     * @param aIconType icon type, e.g. {@link #ICON_QUESTION}
     * @param aDeco decoration flags {@link #BUTTON_OK} and {@link #BUTTON_CANCEL}
     * @param aFurtherButtons buttons shown after OK and cancel
     */
    public SeeMeDialog(Frame aParent, boolean aModal, int aIconType, int aDeco, JButton... aFurtherButtons) {
        super(aParent, aModal);
        // Leaves a 10 pixel gap between the icon, the content and the button row.
        getContentPane().setLayout(new BorderLayout(10, 10));
        if (aIconType == ICON_QUESTION) {
            JLabel icon = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));
            icon.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));
            // Only ICON_QUESTION adds an icon; any other type leaves the west side empty.
            getContentPane().add(icon, BorderLayout.WEST);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The flags are bits, so BUTTON_OK | BUTTON_CANCEL (3) gives both buttons and 0 gives
        // neither.
        if ((aDeco & BUTTON_OK) != 0) {
            button_OK = new JButton(UIManager.getString("OptionPane.okButtonText"));
            button_OK.addActionListener(this::okActionPerformed);
            buttons.add(button_OK);
            // Enter presses OK anywhere in the dialog.
            getRootPane().setDefaultButton(button_OK);
        }
        if ((aDeco & BUTTON_CANCEL) != 0) {
            button_Cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
            button_Cancel.addActionListener(this::cancelActionPerformed);
            buttons.add(button_Cancel);
        }
        for (JButton button : aFurtherButtons) {
            buttons.add(button);
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Closing by the window frame disposes without calling cancelActionPerformed. confirmed
        // then keeps its value, which is false unless OK was pressed.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Confirms and closes the dialog.
     */
    protected void okActionPerformed(ActionEvent aEvent) {
        confirmed = true;
        // For a modal dialog, hiding returns from the caller's setVisible(true), and the caller
        // can then read isConfirmed().
        setVisible(false);
        dispose();
    }

    /**
     * Closes the dialog without confirming.
     */
    protected void cancelActionPerformed(ActionEvent aEvent) {
        confirmed = false;
        setVisible(false);
        dispose();
    }

    /**
     * @return whether the dialog was closed with OK.
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Sizes the dialog to its content and centres it on its owner before showing it.
     */
    @Override
    public void setVisible(boolean aVisible) {
        if (aVisible) {
            // The dialog is packed first so that centring uses its final size.
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(aVisible);
    }
}
