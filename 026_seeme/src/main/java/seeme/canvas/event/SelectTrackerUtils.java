package seeme.canvas.event;

import java.util.ArrayList;
import java.util.List;

import seeme.canvas.ILinkChanger;
import seeme.canvas.InPlaceEditor;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.commons.model.ITextContainer;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.gui.GUIHelper;
import seeme.gui.SeeMeActions;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.TextContainer;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;

/**
 * What the select trackers do besides selecting: keep the comment action fit for the element
 * pressed, select the points of relations and the elements bound to dividers, open the divider
 * menu and the editor of an element double clicked.
 */
public class SelectTrackerUtils {

    private final Tracker tracker;

    SelectTrackerUtils(Tracker aTracker) {
        tracker = aTracker;
    }

    /**
     * Enables the comment action while comments are shown and the element pressed (or the canvas)
     * can carry a comment.
     */
    void checkForCommentAction(Element aHitElement) {
        // A null hit counts as the canvas.
        boolean enabled = SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments()
                && (aHitElement == null || aHitElement.isCanvasConnector()
                        || ElementSet.getCommentParents().contains(aHitElement.getType()));
        // Both actions under this key are set alike, so they never differ.
        SeeMeActions.getSeeMeAction("action.Comment").setEnabled(enabled);
        SeeMeActions.getSeeMeFXAction("action.Comment").setEnabled(enabled);
    }

    /**
     * Adds the anchor and way points of the relation to the selection.
     */
    void selectRelationPoints(Model aModel, Relation aRelation) {
        aModel.addElements(relationPoints(aRelation));
    }

    /**
     * Takes the anchor and way points of the relation out of the selection.
     */
    void deselectRelationPoints(Model aModel, Relation aRelation) {
        aModel.deselectElements(relationPoints(aRelation));
    }

    private static List<Element> relationPoints(Relation aRelation) {
        // A fresh list each call; the relation's own collection is not handed to the model.
        List<Element> points = new ArrayList<Element>();
        for (RelationPoint rp : aRelation.getRelationPoints()) {
            points.add(rp);
        }
        return points;
    }

    /**
     * Adds the elements bound to the divider to the selection.
     */
    void selectElementsConnectedToDivider(Divider aDivider) {
        // A divider without bound elements leaves the selection unchanged.
        if (aDivider.getConnectedElements() != null) {
            tracker.getController().getModel().addElements(aDivider.getConnectedElements());
        }
    }

    /**
     * Opens the menu of the divider under the event.
     */
    void displayContextMenuForDivider(IDocMouseEvent e) {
        Divider divider = e.getModel().getHitDivider(e.getPoint());
        if (divider != null) {
            // The menu goes to the point of the mouse event, not to the model point of getPoint.
            SeeMePopupMenu.getInstance().displayDividerPopUpMenu(e, e.getMouseEvent().getPoint(), divider,
                    e.getModel().getAllSelectedElements());
        }
    }

    /**
     * Opens the editor that fits the element double clicked: the link dialog for a link, the
     * in-place editor for a text or for the name of an element; an element without name that can
     * have one gets its default name to edit.
     */
    void displayEditDialogForElementOnDoubleClick(Element aElement, IDocMouseEvent e) {
        // Texts are checked first, so a text is edited itself and never given a name.
        if (aElement instanceof TextContainer) {
            if ("LINK".equals(((ITextContainer) aElement).getSpecificationKey())) {
                ILinkChanger linkChanger = GUIHelper.createLinkChanger(
                        SeeMeContextFactory.getContext().getSeeMeFrame().getFrame());
                linkChanger.modifyLink(aElement, e.getPoint());
            } else {
                InPlaceEditor.createInPlaceEditor((TextContainer) aElement);
            }
        } else if (aElement.hasName()) {
            InPlaceEditor.createInPlaceEditor(aElement.getName().getDisplay());
        } else if ((ElementTypes.isBasicElement(aElement) && !ElementTypes.isScribbleContainer(aElement))
                || ElementTypes.isEntityOnRelation(aElement)) {
            // Roles get alignment 1, all others 0.
            int alignment = ElementTypes.isRole(aElement) ? 1 : 0;
            SetNameMessageWithAlignment message = new SetNameMessageWithAlignment(aElement, true,
                    BuilderUtil.getDefaultName(aElement), alignment, null, false);
            // recorded when the in-place editor finishes
            message.setShallBeRecorded(false);
            aElement.getModel().getMessageController().process(message);
            // The name display exists only after the message above, so this must come after it.
            InPlaceEditor.createInPlaceEditorForNewElement(aElement.getName().getDisplay());
        }
    }
}
