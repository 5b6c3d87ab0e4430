/*
 * A smart button that inserts waypoints by handing the mouse event to the shared relation-change
 * helper with the WAYPOINT change type. It does not deactivate its button set itself.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Utils_Event;
import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class InsertWaypointButton extends BasicSmartButton {
  private static final long serialVersionUID = 1L;

  public InsertWaypointButton(ButtonSet threeWayButton) {
    super(threeWayButton);
    setCaption("WP");
    setImage(SeeMeResourceGrabber.getAnyIcon("Waypoint.gif").getImage());
  }

  public boolean isPermeable() {
    return false;
  }

  @Override
  public void performOperation(IDocMouseEvent e) {
    Utils_Event.changeMultipleRelations(e, Utils_Event.RelationChangeType.WAYPOINT, null);
  }

}
