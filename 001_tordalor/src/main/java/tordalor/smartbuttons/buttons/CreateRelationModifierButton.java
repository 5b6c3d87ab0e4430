/*
 * Smart button that adds relation modifiers to the selected relations by passing a
 * RELATIONMODIFIER change to Utils_Event.changeMultipleRelations.
 */
package tordalor.smartbuttons.buttons;

import javafx.scene.image.ImageView;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Utils_Event;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeActions.IconType;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class CreateRelationModifierButton extends BasicSmartButton {
  private static final long serialVersionUID = 1L;
  
  public CreateRelationModifierButton(ButtonSet context) {
    super(context);
    setCaption("Mod");
    setImage(new ImageView (SeeMeActions.getIcon(IconType.MODIFIER).image));
  }

  @Override
  public boolean isPermeable(){
    return false;
  }
  
  public void performOperation(IDocMouseEvent event) {
    
    // Only this click's event is passed on, with no extra value; this method makes no call on its
    // button set.
    Utils_Event.changeMultipleRelations(event, Utils_Event.RelationChangeType.RELATIONMODIFIER, null);
  }
  
}
