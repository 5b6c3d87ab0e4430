/*
 * Modal question dialog with a prompt label and one text field, which starts filled with the given
 * text and fully selected. In the field, Escape and Enter act as Cancel and OK. Confirming records
 * whether the text differs from its starting value, and callers read the result through getText
 * and isChanged.
 */
package tordalor.brainstorming.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import seeme.gui.SeeMeDialog;

public class BrainstormingInputDialog extends SeeMeDialog {
	private static final long serialVersionUID = 3603898987054284556L;
	private JTextField textInput;
	private String text;
	private boolean changed;
	private JLabel promptLabel;
	private JButton dummyBtn;

	public BrainstormingInputDialog(Frame parent, int deco, String text, JButton... furtherButtons) {
		super(parent, true, ICON_QUESTION, deco , furtherButtons);
		this.text = text;
		// Only the first extra button is kept; Enter clicks it when the dialog has no OK button.
		if (furtherButtons.length>0 )
			dummyBtn = furtherButtons[0];
		initComponents();
	}

	private void initComponents() {
		JPanel panel = new JPanel(new MigLayout("", "[][grow]"));
		promptLabel = new JLabel();
		panel.add(promptLabel);
		textInput = new JTextField(text);
		textInput.setSelectionStart(0);
		// With all the text selected, the first keystroke replaces it.
		textInput.setSelectionEnd(text.length());
		panel.add(textInput, "growx");
		textInput.addKeyListener(new KeyAdapter() {
			// escape cancels, enter confirms
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == 27 && button_Cancel != null){ // escape key
					cancelActionPerformed(null);
				}
				if (e.getKeyChar() == '\n')
				{
					if (button_OK != null)
						okActionPerformed(null);
					else
						dummyBtn.doClick();
				}

			}
		});
		add(panel);
	}

	@Override
	protected void okActionPerformed(ActionEvent evt) {
		super.okActionPerformed(evt);
		// The new text is compared with the old text before the old text is overwritten; starting
		// with "idea" and confirming "idea" gives changed false.
		changed = !text.equals(textInput.getText());
		text = textInput.getText();
	}

	public String getText() {
		return text;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setLabel(String prompt) {
		this.promptLabel.setText(prompt);
	}

	public void triggerOkActionPerformed(ActionEvent evt){
		okActionPerformed(evt);
	}

}
