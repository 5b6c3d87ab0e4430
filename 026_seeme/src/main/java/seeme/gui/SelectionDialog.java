/*
 * Builds a modal form for picking elements of one model and writes the picked set straight into
 * that model's selection, repainting the given canvas. The constructor copies the selection it
 * finds and fills the type and attribute-key boxes from the model's elements. Each apply finds
 * elements by the chosen criterion and combines them with that starting copy, not with the last
 * result. So pressing Apply several times previews different choices without stacking them. OK
 * applies once more and closes, and restore puts the starting copy back.
 */
package seeme.gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import seeme.canvas.Canvas;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.attributeable.Specifing;

/**
 * Selects elements by name, element type or attribute value; the found elements replace, extend,
 * narrow or reduce the selection. "Apply" shows the result at once; after cancelling,
 * {@link #restore()} brings back the selection the dialog started with.
 */
public class SelectionDialog extends SeeMeDialog {

    private static final long serialVersionUID = 6413872211925436602L;

    private final Model model;
    private final Canvas view;
    private final List<Element> startSelection;

    private final JRadioButton byName = new JRadioButton(SeeMeResourceGrabber.getText("selection.byName"), true);
    private final JRadioButton byType = new JRadioButton(SeeMeResourceGrabber.getText("selection.byType"));
    private final JRadioButton byAttribute = new JRadioButton(SeeMeResourceGrabber.getText("selection.byAttribute"));
    private final JTextField name = new JTextField(20);
    private final JComboBox<String> type;
    private final JComboBox<String> attributeKey;
    private final JTextField attributeValue = new JTextField(20);
    private final JComboBox<String> combination = new JComboBox<String>(new String[] {
            SeeMeResourceGrabber.getText("selection.new"), SeeMeResourceGrabber.getText("selection.or"),
            SeeMeResourceGrabber.getText("selection.and"), SeeMeResourceGrabber.getText("selection.without") });

    /**
     * @param aFrame the owner
     * @param aModel the model to select in
     * @param aView the view that shows the selection
     */
    public SelectionDialog(SeeMeFrame aFrame, Model aModel, Canvas aView) {
        super(aFrame.getFrame(), true, ICON_QUESTION, BUTTON_OK | BUTTON_CANCEL);
        model = aModel;
        view = aView;
        // A new list is used so that later selections made by the dialog leave this starting state
        // unchanged.
        startSelection = new ArrayList<Element>(aModel.getAllSelectedElements());
        setTitle(SeeMeResourceGrabber.getText("action.SelAttribute"));

        // TreeSets sort the entries and drop repeats, so elements typed "b", "a", "b" give the box
        // the entries "a", "b".
        TreeSet<String> types = new TreeSet<String>();
        TreeSet<String> keys = new TreeSet<String>();
        for (Element e : aModel.getAllElements()) {
            // Elements without a type are skipped, because a naturally ordered TreeSet throws on
            // null.
            if (e.getType() != null) {
                types.add(e.getType());
            }
            for (Specifing spec : e.getAllSpecifications()) {
                keys.add(spec.getKey());
            }
        }
        type = new JComboBox<String>(types.toArray(new String[0]));
        attributeKey = new JComboBox<String>(keys.toArray(new String[0]));
        // An editable box lets the user type a key that no element has yet; getSelectedItem then
        // returns the typed text.
        attributeKey.setEditable(true);

        // The group makes the three criteria exclusive, and byName starts selected, so exactly one
        // of them is always on.
        ButtonGroup group = new ButtonGroup();
        group.add(byName);
        group.add(byType);
        group.add(byAttribute);
        JPanel attribute = new JPanel(new GridLayout(1, 2, 5, 0));
        attribute.add(attributeKey);
        attribute.add(attributeValue);
        JButton apply = new JButton(SeeMeResourceGrabber.getText("selection.apply"));
        apply.addActionListener(e -> apply());

        // Zero rows with two columns lets the grid grow row by row as pairs of label and field are
        // added.
        JPanel content = new JPanel(new GridLayout(0, 2, 5, 5));
        content.add(byName);
        content.add(name);
        content.add(byType);
        content.add(type);
        content.add(byAttribute);
        content.add(attribute);
        content.add(new JLabel(SeeMeResourceGrabber.getText("selection.combination")));
        content.add(combination);
        // An empty label fills the left cell so that the apply button lands in the right column.
        content.add(new JLabel());
        content.add(apply);
        add(content);
    }

    /** Selects the elements found, combined with the selection the dialog started with. */
    private void apply() {
        List<Element> found;
        if (byName.isSelected()) {
            found = model.createSelectionOfElementsWithName(name.getText());
        } else if (byType.isSelected()) {
            found = model.createSelectionOfElementsWithElementType((String) type.getSelectedItem());
        } else {
            found = model.createSelectionOfElementsWithAttribute((String) attributeKey.getSelectedItem(),
                    attributeValue.getText());
        }
        List<Element> selection;
        // The cases follow the order of the entries in combination (0 new, 1 or, 2 and, 3
        // without), so reordering those entries means changing these cases as well.
        switch (combination.getSelectedIndex()) {
        case 1:
            selection = model.createORSelection(startSelection, found);
            break;
        case 2:
            selection = model.createANDSelection(startSelection, found);
            break;
        case 3:
            selection = model.createWITHOUTSelection(startSelection, found);
            break;
        default:
            // Covers index 0 "new" and also -1 when nothing is chosen; either way the found
            // elements alone become the selection.
            selection = found;
        }
        model.setSelectedElements(selection);
        view.repaint();
    }

    @Override
    protected void okActionPerformed(ActionEvent aEvent) {
        // Applying first means OK commits the current inputs even when Apply was never pressed,
        // and it must happen before the base class disposes the dialog.
        apply();
        super.okActionPerformed(aEvent);
    }

    /**
     * Selects again what was selected when the dialog opened.
     */
    public void restore() {
        model.setSelectedElements(startSelection);
        view.repaint();
    }
}
