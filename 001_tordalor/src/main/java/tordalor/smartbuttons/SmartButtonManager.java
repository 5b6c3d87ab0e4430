package tordalor.smartbuttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.SelectTracker;
import seeme.commons.model.IElement;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.BasicElementButtonSet;
import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.buttonsets.ConnectorButtonSet;
import tordalor.smartbuttons.buttonsets.DeleteOnlyButtonSet;
import tordalor.smartbuttons.buttonsets.DividerButtonSet;
import tordalor.smartbuttons.buttonsets.LinkButtonSet;
import tordalor.smartbuttons.buttonsets.MultipleSelectionButtonSet;
import tordalor.smartbuttons.buttonsets.NoSelectionButtonSet;
import tordalor.smartbuttons.buttonsets.RelationButtonSet;
import tordalor.smartbuttons.buttonsets.RelationElementButtonSet;
import tordalor.smartbuttons.buttonsets.ScribbleButtonSet;
import tordalor.smartbuttons.buttonsets.TextContainerButtonSet;
import tordalor.smartbuttons.buttonsets.WayPointButtonSet;

/**
 * Decides which radial button set opens for a mouse event, going only by how many elements are
 * selected and the type of the first one.
 */
public class SmartButtonManager
{
    /**
     * Activates the button set matching the current selection, or closes the open one.
     */
    public static void setupForSelection(IDocMouseEvent e) {

        // Each event either opens a set or closes the open one, so a second click on the canvas
        // toggles the menu off.
        if (ButtonSet.getCurrentButtonSet() == null) {

            int selected = e.getModel().getAllSelectedElements().size();
            if (selected == 0) {
                /** no selection, display the main menu. */

                if (e.getModel().isDividerHit(e.getPoint()) && SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof SelectTracker) {
                    /** Divider was hit, display the divider menu. */
                    DividerButtonSet.getInstance().activate(e);
                } else {
                    /** can select new items display the main menu. */
                    NoSelectionButtonSet.getInstance().activate(e);
                }
            } else if (selected == 1) {

                /** one selection display selection menu for the element. */
                Element elem = (Element) e.getModel().getAllSelectedElements().get(0);
                // Scribble containers also count as basic elements, so they are excluded here to
                // reach the ScribbleButtonSet branch below. The order of this chain matters: the
                // first matching type wins.
                if (ElementTypes.isBasicElement(elem) && !ElementTypes.isScribbleContainer(elem)) {

                    /** one base element selected display the cool menu for basic elements */
                    BasicElementButtonSet.getInstance().activate(e);
                } else if (ElementTypes.isModifier(elem)) {

                    /** modifier selected */
                    RelationElementButtonSet.getInstance().activate(e);

                } else if (ElementTypes.isEntityOnRelation(elem)) {

                    /** an entity on a relation is selected */
                    RelationElementButtonSet.getInstance().activate(e);

                } else if (ElementTypes.isTextContainer(elem)) {
                    // The cast relies on isTextContainer having matched; the "LINK" specification
                    // type gets its own set.
                    TextContainer cont = (TextContainer) elem;
                    if (cont.getSpecification().getType().equals("LINK")) {
                        LinkButtonSet.getInstance().activate(e);
                    } else {
                        TextContainerButtonSet.getInstance().activate(e);
                    }
                } else if (ElementTypes.isScribbleContainer(elem)) {
                    ScribbleButtonSet.getInstance().activate(e);
                } else if (ElementTypes.isRelation(elem)) {

                    /** open the cool menu on relations */
                    RelationButtonSet.getInstance().activate(e);
                } else if (ElementTypes.isMousehole(elem)) {

                    /** nothing special, we only want the delete menu for the mouse hole */
                    DeleteOnlyButtonSet.getInstance().activate(e);
                } else if (ElementTypes.isAnchorPoint(elem)) {
                    // anchor points get no menu

                } else if (ElementTypes.isWayPoint(elem)) {

                    /** way point selected */
                    WayPointButtonSet.getInstance().activate(e);
                } else if (ElementTypes.isConnector(elem)) {

                    /** connector selected */
                    ConnectorButtonSet.getInstance().activate(e);
                } else if (ElementTypes.isSegmentLine(elem)) {

                    /** only the delete menu for the segment line */
                    DeleteOnlyButtonSet.getInstance().activate(e);
                } else if (ElementTypes.isVerticalSegmentLine(elem)) {

                    /** only the delete menu for the vertical segment line */
                    DeleteOnlyButtonSet.getInstance().activate(e);
                }

            } else if (selected > 1) {
                // Several selected elements still get the relation menu when the first one is a
                // relation and every other one is a way point. For example, a relation with two of
                // its way points gives selected = 3 and opens RelationButtonSet.
                boolean singleRelation = false;
                Element firstElem = (Element) e.getModel().getAllSelectedElements().get(0);
                if (ElementTypes.isRelation(firstElem)) {
                    singleRelation = true;
                    // Index 0 is the relation already checked, so the loop starts at 1. It does
                    // not stop early, but any single non-way-point makes the result false.
                    for (int i = 1; i < selected; i++) {
                        if (!ElementTypes.isWayPoint((IElement) e.getModel().getAllSelectedElements().get(i))) {
                            singleRelation = false;
                        }
                    }
                }
                // Any other mix of two or more elements, including a relation together with a
                // basic element, falls back to the multiple selection set.
                if (singleRelation) {
                    /** a relation with only its way points selected */
                    RelationButtonSet.getInstance().activate(e);
                } else {
                    MultipleSelectionButtonSet.getInstance().activate(e);
                }

            }
        } else {
            // a button set is active -> close it instead of reopening
            ButtonSet.deactivateCurrentButtonSet();
        }
    }
}
