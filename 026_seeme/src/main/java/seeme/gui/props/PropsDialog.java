/*
 * Uses one non-modal dialog for the properties of either a model or a single element. Each
 * showPropertiesFor builds key/value rows and passes them to show, which replaces the table
 * content, resizes the dialog and brings it forward. shownModel records which model the comment
 * area edits. It is cleared when an element is shown, so Apply then has nothing to write to. The
 * comment panel is visible only for models.
 */
package seeme.gui.props;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.attributeable.Specifing;

/**
 * Shows the properties of a model (with its editable model comment) or of an element.
 */
public class PropsDialog extends JDialog {

    private static final long serialVersionUID = 3090658124426219874L;

    /**
     * Read-only table of two columns: property and value.
     */
    private final DefaultTableModel table = new DefaultTableModel(0, 2) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTextArea comment = new JTextArea(5, 30);
    private final JPanel commentPanel = new JPanel(new BorderLayout());
    private SeeMeModel shownModel;

    public PropsDialog(JFrame aOwner) {
        // Non-modal, so the user can keep working in the editor while it is open.
        super(aOwner, false);
        table.setColumnIdentifiers(new String[] { SeeMeResourceGrabber.getText("props.property"),
                SeeMeResourceGrabber.getText("props.value") });
        comment.setLineWrap(true);
        commentPanel.add(new JLabel(SeeMeResourceGrabber.getText("props.comment")), BorderLayout.NORTH);
        commentPanel.add(new JScrollPane(comment));
        JButton close = new JButton(SeeMeResourceGrabber.getText("props.close"));
        // Close only hides the dialog, so the same instance can be filled again later.
        close.addActionListener(e -> setVisible(false));
        JButton apply = new JButton(SeeMeResourceGrabber.getText("props.apply"));
        apply.addActionListener(e -> applyComment());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(apply);
        buttons.add(close);
        commentPanel.add(buttons, BorderLayout.SOUTH);
        // Added without a constraint, so it lands in the center of the content pane's default
        // BorderLayout.
        getContentPane().add(new JScrollPane(new JTable(table)));
        getContentPane().add(commentPanel, BorderLayout.SOUTH);
    }

    /**
     * Shows name, file, state and size of the model; its comment can be changed.
     */
    public void showPropertiesFor(SeeMeModel aModel) {
        // Remembered so that Apply writes the comment into this model.
        shownModel = aModel;
        Model model = aModel.getModel();
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(row("props.name", model.getName()));
        rows.add(row("props.file", aModel.getAbsoluteFilename()));
        // Shows yes or no according to the model's dirty flag.
        rows.add(row("props.changed", SeeMeResourceGrabber.getText(aModel.isDirty() ? "props.yes" : "props.no")));
        rows.add(row("props.elements", model.getAllElements().size()));
        rows.add(row("props.snapshots", model.getAllSnapshots().size()));
        comment.setText(model.getModelComment());
        commentPanel.setVisible(true);
        show(SeeMeResourceGrabber.getText("props.model"), rows);
    }

    /**
     * Shows type, id, position, size and attributes of the element.
     */
    public void showPropertiesFor(Element aElement) {
        // Cleared so that Apply cannot write a leftover comment into the model shown before.
        shownModel = null;
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(row("props.type", aElement.getType()));
        rows.add(row("props.id", aElement.getID()));
        // Rounded for display, for example x 12.6 and y 3.4 show as "13, 3".
        rows.add(row("props.position", Math.round(aElement.getX()) + ", " + Math.round(aElement.getY())));
        rows.add(row("props.size", Math.round(aElement.getWidth()) + " x " + Math.round(aElement.getHeight())));
        for (Specifing spec : aElement.getAllSpecifications()) {
            // Attribute keys are shown as they stand, not looked up as resource texts.
            rows.add(new Object[] { spec.getKey(), spec.getValue() });
        }
        commentPanel.setVisible(false);
        show(SeeMeResourceGrabber.getText("props.element"), rows);
    }

    private static Object[] row(String aKey, Object aValue) {
        // The key is looked up as a resource text; the value is shown as it is.
        return new Object[] { SeeMeResourceGrabber.getText(aKey), aValue };
    }

    private void show(String aTitle, List<Object[]> aRows) {
        setTitle(aTitle);
        // Drops the rows of the previous call before adding the new ones.
        table.setRowCount(0);
        for (Object[] row : aRows) {
            table.addRow(row);
        }
        pack();
        setVisible(true);
        // Brings an already open dialog back over the main window.
        toFront();
    }

    /** Stores the edited comment in the shown model, which then counts as changed. */
    private void applyComment() {
        // Writes only a real change, so pressing Apply on an unchanged comment does not mark the
        // model as changed.
        if (shownModel != null && !comment.getText().equals(shownModel.getModel().getModelComment())) {
            shownModel.getModel().setModelComment(comment.getText());
            shownModel.setDirty(true);
        }
    }
}
