/*
 * Reverses the direction of every selected relation, also reaching relations through selected
 * anchor points and waypoints. Each relation gets one change-direction message, and a single undo
 * step then covers all of them before the button set is deactivated.
 */
package tordalor.smartbuttons.buttons;

import java.util.ArrayList;
import java.util.Iterator;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.message.IMessage;
import seeme.commons.model.IElement;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.model.structure.WayPoint;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class ReverseRelationButton extends BasicSmartButton {
  private static final long serialVersionUID = 1L;

  public ReverseRelationButton(ButtonSet threeWayButton) {
    super(threeWayButton);
    this.setCaption("Rev");
    this.setImage(SeeMeResourceGrabber.getAnyIcon("ReverseRelation.gif").getImage());
  }


  public boolean isPermeable() {
    return false;
  }

  @Override
  public void performOperation(IDocMouseEvent e) {
    boolean change = false;
    ArrayList<Relation> visited = new ArrayList<Relation>();
    // The selection is read from the clicked event's model, while messages and the undo step go to
    // the model of the button set's stored event.
    for (Iterator iterator = e.getModel().getAllSelectedElements().iterator(); iterator.hasNext();) {
      // Anchor points and waypoints are replaced by the relation they belong to, so a relation
      // selected together with its waypoint is still reached.
      Object o = (Element) iterator.next();
      if (ElementTypes.isAnchorPoint((IElement) o)) {
        AnchorPoint anchorPoint = (AnchorPoint) o;
        o = anchorPoint.getRelation();
      } else if (ElementTypes.isWayPoint((IElement) o)) {
        WayPoint anchorPoint = (WayPoint) o;
        o = anchorPoint.getRelation();
      }
      if (ElementTypes.isRelation((IElement) o)) {
        change = true;
        Relation rel = (Relation) o;
        // Reversing the same relation twice would restore its original direction, so a relation
        // reached a second time is skipped.
        if (visited.contains(rel)) {
          continue;
        }
        visited.add(rel);
        IMessage crdm = e.getModel().getMessageFactory().createChangeRelationDirectionMessage(rel);
        buttonSet.event.getModel().getMessageController().process(crdm);
      }
    }

    // An undo step is created only when at least one relation was found; deactivate runs either
    // way.
    if (change) {
      SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(buttonSet.event.getModel());
    }
    buttonSet.deactivate();
  }

}
