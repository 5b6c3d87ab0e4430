/*
 * A modal dialog that edits how a divider looks. display copies the divider's current values into
 * the fields and blocks while the dialog shows. OK runs apply, which writes the values back and
 * makes one undo step; Cancel only hides the dialog. The model and divider kept from the last
 * display call are what apply writes to, so apply only works after display. Each color button
 * holds its chosen color as its background, and apply reads it from there.
 */
package seeme.canvas.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Divider;
import seeme.model.structure.Model;
import seeme.model.structure.geometric.GeometricDivider;
import seeme.system.SeeMeContextFactory;

/**
 * Dialog for the look of a divider: line color, type, thickness and transparency, fill color (of
 * areas), text with its color, size and position, and whether it is drawn on top. The changes
 * are applied on OK as one undo step.
 */
public class DividerFormatDialog extends JDialog {

	private static final long serialVersionUID = -4460150003417282519L;

	/**
	 * These buttons keep the color only in their background; no other field stores the chosen
	 * color.
	 */
	private final JButton lineColor = colorButton();
	private final JButton fillColor = colorButton();
	private final JButton textColor = colorButton();
	/**
	 * apply writes the selected index straight back as the line type, so the order of the entries
	 * has to match the divider's line type numbers.
	 */
	private final JComboBox<String> lineType = new JComboBox<String>(new String[] {
			text("dividerFormat.solid"), text("dividerFormat.dotted"), text("dividerFormat.dashed") });
	/**
	 * Both spinners are built with int values (thickness 1 to 50, text size 4 to 200), which is
	 * why apply can cast their values to Integer.
	 */
	private final JSpinner lineThickness = new JSpinner(new SpinnerNumberModel(1, 1, 50, 1));
	private final JSlider lineTransparency = new JSlider(0, 255);
	private final JTextField dividerText = new JTextField(20);
	private final JSpinner textSize = new JSpinner(new SpinnerNumberModel(14, 4, 200, 1));
	private final JCheckBox textPosLeftTop = new JCheckBox(text("dividerFormat.textPosLeftTop"));
	private final JCheckBox drawOnTop = new JCheckBox(text("dividerFormat.drawOnTop"));

	/**
	 * Null until the first display call; display sets them and apply reads them.
	 */
	private Model model;
	private Divider divider;

	/**
	 * @param aOwner the window the dialog belongs to
	 */
	public DividerFormatDialog(Frame aOwner) {
		super(aOwner, text("dividerContextPrefs"), true);
		// Two columns with as many rows as needed. Each addRow call fills one row with a label and
		// its field, and the two check boxes share the last row.
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		addRow(fields, "dividerFormat.lineColor", lineColor);
		addRow(fields, "dividerFormat.lineType", lineType);
		addRow(fields, "dividerFormat.lineThickness", lineThickness);
		addRow(fields, "dividerFormat.lineTransparency", lineTransparency);
		addRow(fields, "dividerFormat.fillColor", fillColor);
		addRow(fields, "dividerFormat.text", dividerText);
		addRow(fields, "dividerFormat.textColor", textColor);
		addRow(fields, "dividerFormat.textSize", textSize);
		fields.add(textPosLeftTop);
		fields.add(drawOnTop);

		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		// apply runs before the dialog hides, so the divider has changed by the time display
		// returns.
		ok.addActionListener(e -> {
			apply();
			setVisible(false);
		});
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in the dialog acts as OK.
		getRootPane().setDefaultButton(ok);
		pack();
	}

	private static String text(String aKey) {
		return SeeMeResourceGrabber.getText(aKey);
	}

	private static void addRow(JPanel aPanel, String aKey, java.awt.Component aField) {
		aPanel.add(new JLabel(text(aKey)));
		aPanel.add(aField);
	}

	/** A button that shows a color and lets the user choose another. */
	private JButton colorButton() {
		JButton b = new JButton(" ");
		b.setOpaque(true);
		b.addActionListener(e -> {
			// showDialog returns null when the chooser is cancelled, so the button keeps its old
			// color.
			Color c = JColorChooser.showDialog(this, text("TextFormat.color"), b.getBackground());
			if (c != null) {
				b.setBackground(c);
			}
		});
		return b;
	}

	/**
	 * Shows the dialog for a divider; does nothing without one.
	 *
	 * @param aModel the model of the divider
	 * @param aDivider the divider
	 */
	public void display(Model aModel, Divider aDivider) {
		if (aDivider == null) {
			return;
		}
		model = aModel;
		divider = aDivider;
		lineColor.setBackground(aDivider.getLineColor());
		fillColor.setBackground(aDivider.getFillColor());
		// Only a rect divider has a fill. The button is disabled for other dividers, and apply
		// skips their fill too.
		fillColor.setEnabled(aDivider.isRect());
		textColor.setBackground(aDivider.getTextColor());
		// Clamps the stored type into the range of the list, so setSelectedIndex never gets a bad
		// index; for example, a negative type selects the first entry.
		lineType.setSelectedIndex(Math.max(0, Math.min(GeometricDivider.LINE_DASHED, aDivider.getLineType())));
		lineThickness.setValue(aDivider.getLineThickness());
		lineTransparency.setValue(aDivider.getLineTransparency());
		dividerText.setText(aDivider.getText());
		textSize.setValue(aDivider.getTextSize());
		textPosLeftTop.setSelected(aDivider.isTextPosLeftTop());
		drawOnTop.setSelected(aDivider.isDrawOnTop());
		setLocationRelativeTo(getOwner());
		// Blocks here until OK or Cancel hides the dialog.
		setVisible(true);
	}

	/** Sets the chosen values on the divider, as one undo step. */
	private void apply() {
		divider.setLineColor(lineColor.getBackground());
		if (divider.isRect()) {
			divider.setFillColor(fillColor.getBackground());
		}
		divider.setTextColor(textColor.getBackground());
		divider.setLineType(lineType.getSelectedIndex());
		divider.setLineThickness((Integer) lineThickness.getValue());
		divider.setLineTransparency(lineTransparency.getValue());
		divider.setText(dividerText.getText());
		divider.setTextSize((Integer) textSize.getValue());
		divider.setTextPosLeftTop(textPosLeftTop.isSelected());
		// Draw-on-top is changed through a model message, and only when the choice differs from
		// the divider's current value; the other properties use setters.
		if (drawOnTop.isSelected() != divider.isDrawOnTop()) {
			model.getMessageController().process(
					model.getMessageFactory().createDividerDrawOnTopMessage(divider, drawOnTop.isSelected()));
		}
		// Made after the setters and the message, so the whole edit forms one undo step.
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
		model.repaint();
	}
}
