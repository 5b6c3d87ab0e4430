/*
 * Ribbon action that converts every selected element of the current model to one target type in a
 * single message. It then records an undo step and resets the select tool and the ribbon buttons.
 * Unlike the popup action, it has no fallback element, so an empty selection is passed on as it
 * is.
 */
package tordalor.typeconverter;

import java.util.List;

import seeme.commons.message.IMessage;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeFXAction;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.typeconverter.message.TypeConverterMessage;

/**
 * Konvertiert Element in anderen Typ
 */
public class TypeConverterFXAction extends SeeMeFXAction {
	/** Zielkonvertierungstyp */
	private final String itsTargetType;

	/**
	 * Erzeugt eine Konvertierungsaktion
	 * 
	 * @param aTargetType Zieltyp
	 */
	public TypeConverterFXAction(String aTargetType) {
		itsTargetType = aTargetType;
	}

	@Override
	public void performAction() {
		// Nothing happens while no model is current.
		if (SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel() != null) {
			Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
			List<Element> allSelectedElements = model.getAllSelectedElements();

			IMessage message = new TypeConverterMessage(itsTargetType, allSelectedElements);
			model.getMessageController().process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
			// Auswahl-Tool
			SeeMeController.setSelectTool();
			// Ribbon reset
			TypeConverterRibbon.updateToolbarButtons();
		}
	}

}
