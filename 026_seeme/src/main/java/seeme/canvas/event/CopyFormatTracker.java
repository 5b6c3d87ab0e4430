package seeme.canvas.event;

import java.util.Collections;
import java.util.List;

import seeme.canvas.MainView;
import seeme.controller.message.ChangeTextContainerFontMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * The format painter: copies the format of one element to the elements clicked. The source is the
 * first element selected when the tool was chosen, else the first text or basic element clicked.
 * A text passes on its font (to texts, or to the names of basic elements); a basic element its
 * size and the font of its name (to basic elements). Each copy is one undo step.
 */
public class CopyFormatTracker extends Tracker {

    private Element source;
    private boolean copyText;

    /**
     * Only the first selected element is used. With no selection the source stays unset, and the
     * first text or basic element clicked becomes the source.
     */
    CopyFormatTracker(Controller aController, List<Element> aSelection) {
        super(aController);
        if (aSelection != null && !aSelection.isEmpty()) {
            setSource(aSelection.get(0));
        }
    }

    /**
     * @return true if the format of a text is copied, false if that of a basic element
     */
    public boolean isCopyText() {
        return copyText;
    }

    private void setSource(Element aSource) {
        source = aSource;
        // Fixed when the source is chosen; it decides between copying fonts and copying sizes.
        copyText = aSource instanceof TextContainer;
    }

    @Override
    public void mouseMoved(IDocMouseEvent e) {
        getController().setCanvasCursor(MainView.COPY_FORMAT);
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        if (!e.isButton1_Left()) {
            return;
        }
        Model model = e.getModel();
        Element target = model.getElementOnTarget(e.getX(), e.getY());
        // A click on the source itself, or on empty space, does nothing.
        if (target == null || target == source) {
            return;
        }
        // A click that picks a new source copies nothing.
        if (source == null || source.isDeleted()) {
            if (target instanceof TextContainer || ElementTypes.isBasicElement(target)) {
                setSource(target);
            }
            return;
        }
        // When a basic element's format is copied, a click on something lying in a basic element
        // goes to that element.
        if (!copyText && target.hasParent() && ElementTypes.isBasicElement(target.getParent())
                && !ElementTypes.isBasicElement(target)) {
            // a label stands for its element
            target = target.getParent();
        }
        boolean changed = false;
        if (copyText) {
            // copyText means the source is a TextContainer. If the target has no text, nothing
            // changes and no undo step is made.
            changed = copyFont((TextContainer) source, textOf(target), model);
        } else if (ElementTypes.isBasicElement(target) && !ElementTypes.isScribbleContainer(target)) {
            model.getMessageController().process(new ResizeBasicElementsMessage(target,
                    source.getWidth() - target.getWidth(), source.getHeight() - target.getHeight(), 5, false));
            copyFont(textOf(source), textOf(target), model);
            // The size counts as a change even when no font could be copied.
            changed = true;
        }
        if (changed) {
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
            model.repaint();
        }
    }

    /**
     * @return the element itself if it is a text, else the text of its name, or null
     */
    private static TextContainer textOf(Element aElement) {
        if (aElement instanceof TextContainer) {
            return (TextContainer) aElement;
        }
        return aElement.hasName() ? aElement.getName().getDisplay() : null;
    }

    private static boolean copyFont(TextContainer aFrom, TextContainer aTo, Model aModel) {
        if (aFrom == null || aTo == null) {
            return false;
        }
        aModel.getMessageController().process(new ChangeTextContainerFontMessage(Collections.singletonList(aTo),
                aFrom.getFontSize(), aFrom.getFontName(), aFrom.getFontStyle(), aFrom.getTextColor()));
        return true;
    }
}
