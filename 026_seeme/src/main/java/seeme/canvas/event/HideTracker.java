package seeme.canvas.event;

import java.awt.geom.Point2D;

import seeme.canvas.MainView;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.commons.message.IMessage;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.HideRelationsMessage;
import seeme.controller.message.MakeShowStepMessage;
import seeme.controller.message.UnhideNextElementMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * The hide tool: a click on an element hides it (with Shift together with its relations), a click
 * on a mousehole shows what was hidden there last (with Shift with the relations hidden in that
 * step), a click on a link opens it and a right click opens the presentation menu. A drag beyond
 * the drag tolerance is no click.
 */
public class HideTracker extends Tracker {

    public HideTracker(Controller aController) {
        super(aController);
    }

    @Override
    public void mouseMoved(IDocMouseEvent e) {
        // The cursor follows the same order as a click: show target, then link, then hide.
        Element target = findTarget(e.getModel(), e.getPoint());
        int cursor;
        if (target == null) {
            cursor = MainView.DEFAULT_PRES;
        } else if (isShowTarget(target)) {
            cursor = MainView.SHOW_PRES;
        } else if (isLink(target)) {
            cursor = MainView.SHOW_LINK;
        } else {
            cursor = MainView.HIDE_PRES;
        }
        getController().setCanvasCursor(cursor);
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        // A drag past the tolerance is never a click, and an event a subclass or layer has taken
        // is left alone.
        if (e.isConsumed() || dragToleranceExceeded) {
            return;
        }
        Model model = e.getModel();
        Element target = findTarget(model, e.getPoint());
        if (e.isButton3_Right()) {
            // A right click opens the menu everywhere: for the element, or for the canvas on empty
            // space.
            SeeMePopupMenu.getInstance().togglePresentPopUpMenu(e, target != null ? target : model.getCanvasConnector());
        } else if (e.isButton1_Left() && target != null) {
            // Show targets win over links, and links over hiding, so a plain click never hides a
            // link.
            if (isShowTarget(target)) {
                show(model, target, e.isShiftDown());
            } else if (isLink(target)) {
                model.getMessageController().process(model.getMessageFactory().createShowLinkMessage(target));
            } else {
                hide(model, target, e.isShiftDown());
            }
        }
    }

    /**
     * The topmost element at the point the hide tool acts on. Labels stand for their element
     * (free texts and links for themselves); vagueness marks and cardinalities do not count.
     *
     * @return the element, or null
     */
    protected Element findTarget(Model aModel, Point2D.Double p) {
        // Only kinds in the hide tool's element set are found; the first one left after the skips
        // below is the result.
        for (Element el : aModel.getAllElementOnTarget(p.getX(), p.getY(),
                ElementSet.getElementSet_hideTrackerElements())) {
            // These marks are passed over, so the element beneath them becomes the target.
            if (ElementTypes.isVaguenessMousehole(el) || ElementTypes.isInnerMouseholeOfSpecificator(el)
                    || ElementTypes.isCardinalityContainerOfElement(el)
                    || ElementTypes.isCardinalityContainerOfRelation(el)) {
                continue;
            }
            // A label of a canvas-level element stays the target itself, since its parent is the
            // canvas connector.
            if (ElementTypes.isTextContainer(el) && !isLink(el) && el.hasParent()
                    && !el.getParent().isCanvasConnector()) {
                return el.getParent();
            }
            return el;
        }
        return null;
    }

    /**
     * @return true if a click on the element shows hidden elements
     */
    protected boolean isShowTarget(Element aElement) {
        return ElementTypes.isHideShowClickable(aElement.getType());
    }

    private static boolean isLink(Element aElement) {
        // Comparing from the constant side gives false when the key is null.
        return ElementTypes.isTextContainer(aElement) && "LINK".equals(((TextContainer) aElement).getSpecificationKey());
    }

    /**
     * Hides the element as one undo step.
     *
     * @param aWithRelations whether its relations are hidden with it
     */
    protected void hide(Model aModel, Element aElement, boolean aWithRelations) {
        if (aWithRelations) {
            // The relations are hidden first and without their own undo step; the undo step made
            // in process then covers both.
            aModel.getMessageController().process(new HideRelationsMessage(aElement, false, true));
        }
        process(aModel, new HideElementMessage(aElement));
    }

    /**
     * Shows the last hide step of the mousehole's element as one undo step.
     *
     * @param aWithRelations whether the relations hidden in that step are shown, too
     */
    protected void show(Model aModel, Element aMousehole, boolean aWithRelations) {
        if (aWithRelations) {
            // With relations, the next hidden step of the mousehole's parent is shown; without,
            // only the mousehole's own step.
            process(aModel, new UnhideNextElementMessage(aMousehole.getParent(), true));
        } else {
            process(aModel, new MakeShowStepMessage(aMousehole));
        }
    }

    /**
     * Every hide or show ends here, so each click is exactly one undo step.
     */
    private static void process(Model aModel, IMessage aMessage) {
        aModel.getMessageController().process(aMessage);
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aModel);
        aModel.repaint();
    }
}
