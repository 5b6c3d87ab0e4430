/*
 * Ribbon action that changes the type of the first selected relation in the current model. It then
 * records an undo step and resets the select tool and the ribbon buttons. It does nothing when no
 * model is current.
 */
package tordalor.typeconverter;

import seeme.commons.message.IMessage;
import seeme.commons.model.IRelation;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeFXAction;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Konvertiere Relation x in Relation y
 */
public class RelationConverterFXAction extends SeeMeFXAction {
	/** Zielkonvertierungstyp */
	private final String itsTargetType;

	/**
	 * Erzeugt eine Relationkonvertierungsaktion
	 * 
	 * @param aTargetType Zieltyp
	 */
	public RelationConverterFXAction(String aTargetType) {
		itsTargetType = aTargetType;
	}

	@Override
	public void performAction() {
		if (SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel() != null) {
			Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
			IMessage message;
			// Sonderfälle: 1. anderer Befehl und 2. Andere Klasse
			if (itsTargetType.equals("DOUBLERELATION")) {
				// Double and no-arrow relations each need their own factory method rather than the
				// general type-change message.
				message = model.getMessageFactory()
						.createChangeRelationTypeToDoppelRelationMessage((IRelation) model.getAllSelectedElements().get(0));
			} else if (itsTargetType.equals("NOARROWRELATION")) {
				message = model.getMessageFactory()
						.createChangeRelationTypeToUnspezRelationMessage((IRelation) model.getAllSelectedElements().get(0));
			} else {
				// Any other target type goes by name to the general change message. Only element 0
				// of the selection is converted, cast to IRelation.
				message = model.getMessageFactory().createChangeRelationTypeMessage(
						(IRelation) model.getAllSelectedElements().get(0), itsTargetType);
			}
			model.getMessageController().process(message);
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
			// Auswahl-Tool & Ribbon reset
			SeeMeController.setSelectTool();
			// The relation's type has changed, so the buttons are recomputed; the button for its
			// new type becomes disabled.
			TypeConverterRibbon.updateToolbarButtons();
		}
	}
}
