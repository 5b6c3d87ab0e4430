/*
 * Smart button that gives each selected basic element an element modifier if it has none yet. For
 * each such element, a CreateElementModifierMessage is processed at the middle of its bottom edge.
 * One undo step covers all creations, and the button set closes in every case.
 */
package tordalor.smartbuttons.buttons;

import java.awt.geom.Point2D;

import javafx.scene.image.ImageView;

import seeme.canvas.event.IDocMouseEvent;
import seeme.controller.message.CreateElementModifierMessage;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeActions.IconType;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class CreateElementModifierButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;
	
	public CreateElementModifierButton(ButtonSet context) {
		super(context);
		setCaption("Mod");
		setImage(new ImageView(SeeMeActions.getIcon(IconType.MODIFIER).image));
	}

	@Override
	public boolean isPermeable(){
		return false;
	}
	
	@Override
	public void performOperation(IDocMouseEvent event) {
		boolean created = false;
		
		for(Element elem:event.getModel().getAllSelectedElements()){
			if(ElementTypes.isBasicElement(elem)){
				boolean hasModifier = false;
				// All children are scanned, and any element-modifier child marks the element as
				// already modified, so it is skipped.
				for(Element child:elem.getChilds()){
					if(ElementTypes.isElementModifier(child)){
						hasModifier = true;
					}
				}

				// This is the bottom centre of the element; for x 100, y 40, width 60 and height
				// 20, the point is (130, 60).
				Point2D.Double creationPoint = new Point2D.Double(elem.getX()+elem.getWidth()/2, elem.getY()+elem.getHeight());
				if(!hasModifier){
					CreateElementModifierMessage cemm = new CreateElementModifierMessage(elem, creationPoint.getX(), creationPoint.getY());
					buttonSet.event.getModel().getMessageController().process(cemm);
					// An undo step is created once after all selected elements are processed,
					// if at least one modifier was created in this call.
					created = true;
				}

			}
		}
		if(created){
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(buttonSet.event.getModel());
		}
		// The set closes even when nothing was created, for example when no basic element is
		// selected.
		buttonSet.deactivate();
	}

}
