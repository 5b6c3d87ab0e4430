/*
 * A smart button that switches to the selection tool by triggering "action.Select" through the
 * shared controller and then deactivates its button set. It reports itself as not permeable.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class SelectionToolButton extends BasicSmartButton {
  private static final long serialVersionUID = 1L;

  public SelectionToolButton(ButtonSet threeWayButton) {
    super(threeWayButton);
    this.setCaption("Sel");
    this.setImage(SeeMeResourceGrabber.getAnyIcon("Select.gif").getImage());
  }

  @Override
  public void performOperation(IDocMouseEvent e) {
    SeeMeContextFactory.getContext().getSeeMeFrame();
    SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", true);
    buttonSet.deactivate();
  }


  public boolean isPermeable() {
    return false;
  }



}
