/*
 * Press, drag, release and click share three pieces of state. hitText is the text pressed, which a
 * drag will move. start is the corner of a rectangle begun by a left press on empty space, and
 * rect is that rectangle once a drag has spanned it. A drag from hitText hands the selected texts
 * to a MoveTracker at the first drag event, with no distance threshold. Otherwise the release
 * selects the texts and comments inside rect through the model, and the click shows the context
 * menu or edits a text on a double click.
 */
package seeme.canvas.event;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.MainView;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;

/**
 * Selects and moves texts only (labels, comments, cardinalities): a click selects the text under
 * the pointer (Shift or Ctrl add to the selection), a drag from a selected text moves the selected
 * texts, a drag elsewhere selects the texts inside the rectangle spanned, a double click edits the
 * text.
 */
public class TextSelectionTracker extends Tracker {

    private Element hitText;
    private Point2D.Double start;
    private Rectangle2D.Double rect;
    private final XorFeedback feedback = new XorFeedback(Color.GRAY);

    TextSelectionTracker(Controller aController) {
        super(aController);
    }

    /**
     * Texts are text containers, comments and the cardinality containers of elements and of
     * relations.
     */
    private static boolean isText(Element aElement) {
        return ElementTypes.isTextContainer(aElement) || ElementTypes.isComment(aElement)
                || ElementTypes.isCardinalityContainerOfElement(aElement)
                || ElementTypes.isCardinalityContainerOfRelation(aElement);
    }

    /**
     * Returns the first text among the elements under the point, in the order the model gives
     * them, or null.
     */
    private static Element textAt(Model aModel, Point2D.Double p) {
        for (Element el : aModel.getAllElementOnTarget(p.getX(), p.getY())) {
            if (isText(el)) {
                return el;
            }
        }
        return null;
    }

    private static boolean isMultiSelection(IDocMouseEvent e) {
        return e.isShiftDown() || e.isControlDown();
    }

    @Override
    public void mouseMoved(IDocMouseEvent e) {
        // Sets the text selection cursor on each move while this tracker is current.
        getController().setCanvasCursor(MainView.TEXT_SELECTION);
    }

    @Override
    public void mousePressed(IDocMouseEvent e) {
        super.mousePressed(e);
        Model model = e.getModel();
        hitText = textAt(model, e.getPoint());
        start = null;
        rect = null;
        if (hitText != null) {
            if (!model.isInSelection(hitText)) {
                if (isMultiSelection(e)) {
                    model.addElement(hitText);
                } else {
                    model.deselectAllDividers();
                    model.setSelectedElement(hitText);
                }
            } else if (isMultiSelection(e) && e.isButton1_Left()) {
                model.deselectElement(hitText);
                hitText = null;
            }
        } else if (e.isButton1_Left()) {
            if (!isMultiSelection(e)) {
                model.deselectElements();
                model.deselectAllDividers();
            }
            start = e.getPoint();
        }
        model.repaint();
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        super.mouseDragged(e);
        if (hitText != null && e.isButton1_Left()) {
            // An open in-place edit is finished before the texts move.
            if (InPlaceEditor.getCurrentIPE() != null) {
                InPlaceEditor.getCurrentIPE().finishEditing();
            }
            // Only the texts of the selection move, and no dividers.
            ArrayList<Element> texts = new ArrayList<Element>();
            for (Element el : e.getModel().getAllSelectedElements()) {
                if (isText(el)) {
                    texts.add(el);
                }
            }
            hitText = null;
            getController().setCurrentTracker(new MoveTracker(getController(), this, texts, new ArrayList<Divider>(), e));
        } else if (start != null) {
            autoScroll(e);
            Point2D.Double p = e.getPoint();
            // Normalized so any drag direction works: from (50, 40) to (20, 60) gives x 20, y 40,
            // width 30, height 20.
            rect = new Rectangle2D.Double(Math.min(start.x, p.x), Math.min(start.y, p.y), Math.abs(p.x - start.x),
                    Math.abs(p.y - start.y));
            feedback.show(e.getCanvas(), rect);
        }
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        if (rect != null) {
            feedback.clear(e.getCanvas());
            e.getModel().selectTextContainerAndCardinalities(rect);
            e.getModel().selectComments(rect);
            // Fired once, after both selections.
            e.getModel().fireModelChanged();
            e.getModel().repaint();
        }
        start = null;
        rect = null;
    }

    @Override
    public void mouseClicked(IDocMouseEvent e) {
        Element text = textAt(e.getModel(), e.getPoint());
        if (e.isButton3_Right()) {
            SeeMePopupMenu.getInstance().display(e, text != null ? text : e.getModel().getCanvasConnector());
        } else if (e.isButton1_Left() && e.getClickCount() > 1 && text instanceof TextContainer) {
            InPlaceEditor.createInPlaceEditor((TextContainer) text);
        }
    }

    @Override
    public void abort() {
        if (rect != null) {
            feedback.clear(getController().getView());
        }
        start = null;
        rect = null;
    }
}
