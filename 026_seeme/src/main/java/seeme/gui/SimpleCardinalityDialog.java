package seeme.gui;

import java.awt.Point;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.BECardinalityCreateMessage;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * Asks for the cardinality of an element or of a relation end (anchor point) and sets it as one
 * undo step.
 */
public class SimpleCardinalityDialog {

    /** The usual values offered; any other text may be typed. */
    private static final String[] VALUES = { "1", "0..1", "1..n", "0..n", "n" };

    /**
     * @param aElement a basic element or an anchor point of a relation
     * @param aClick the click that asked for the dialog; the dialog appears there
     */
    public void display(Element aElement, IDocMouseEvent aClick) {
        TextContainer current = aElement.getCardinalityContainer();
        JComboBox<String> values = new JComboBox<String>(VALUES);
        values.setEditable(true);
        // An element with no cardinality yet starts with "1".
        values.setSelectedItem(current == null ? VALUES[0] : current.getText());
        JOptionPane pane = new JOptionPane(values, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        javax.swing.JDialog dialog = pane.createDialog(aClick.getCanvas(),
                SeeMeResourceGrabber.getText("editCardinality"));
        Point location = new Point(aClick.getOriginalPoint());
        SwingUtilities.convertPointToScreen(location, aClick.getCanvas());
        dialog.setLocation(location);
        // The dialog from createDialog is modal, so this call blocks until the user closes it.
        dialog.setVisible(true);
        dialog.dispose();
        Object value = values.getSelectedItem();
        // The value equals OK_OPTION only when OK was pressed; closing the window or cancelling
        // ends here. Blank text is ignored as well.
        if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) || value == null
                || value.toString().trim().isEmpty()) {
            return;
        }
        String cardinality = value.toString().trim();
        Model model = aElement.getModel();
        IMessage message;
        if (aElement instanceof AnchorPoint) {
            Relation relation = ((AnchorPoint) aElement).getRelation();
            // The start is anchor point 1, unless only point 1 is a head; then it is point 2.
            // Example: head on point 1 only gives start point 2; heads on both or neither give
            // point 1.
            boolean headAtStart = relation.getAnchorPoint1().isHead() && !relation.getAnchorPoint2().isHead();
            AnchorPoint start = headAtStart ? relation.getAnchorPoint2() : relation.getAnchorPoint1();
            message = aElement == start
                    ? model.getMessageFactory().createRelStartCardinalityCreateMessage(relation, cardinality)
                    : model.getMessageFactory().createRelEndCardinalityCreateMessage(relation, cardinality);
        } else {
            message = new BECardinalityCreateMessage(aElement, cardinality);
        }
        model.getMessageController().process(message);
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
        model.repaint();
    }
}
