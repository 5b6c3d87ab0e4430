/*
 * Swing popup-menu action that converts model elements to one target type. The constructor builds
 * a localized label and a composite icon. actionPerformed sends one TypeConverterMessage for the
 * elements and records an undo step.
 */
package tordalor.typeconverter;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import plugins.TypeConverter;

import seeme.commons.message.IMessage;
import seeme.commons.swing.DecoratedIcon;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.typeconverter.message.TypeConverterMessage;

/**
 * Konvertiert Element in anderen Typ
 */
public class TypeConverterAction extends AbstractAction {
	private static final long serialVersionUID = -7847909165584970496L;

	/** Zielkonvertierungstyp */
	private final String itsTargetType;

	/** Element, das es umzuwandeln gilt */
	private final Element itsElement;

	/**
	 * Erzeugt eine Konvertierungsaktion
	 * 
	 * @param aElement Element
	 * @param aTargetType Zieltyp
	 * @param aIconName Icon des Zieltyps
	 */
	public TypeConverterAction(Element aElement, String aTargetType, String aIconName) {
		// The target type key is translated first, then inserted into the tc.action text, which
		// becomes the menu label.
		String target = SeeMeResourceGrabber.getText(aTargetType);
		String name = SeeMeResourceGrabber.getText(TypeConverter.class, "tc.action", new Object[] { target });
		this.putValue(AbstractAction.NAME, name);
		Icon switchIcon = new ImageIcon(TypeConverter.class.getResource("arrow_switch.png"));
		DecoratedIcon decIcon = new DecoratedIcon(switchIcon);
		// The target type's icon is scaled to 12×12 and laid over the switch-arrow icon as its
		// decoration, so each item shows both arrow and target.
		Icon overlayIcon = new ImageIcon(
				SeeMeResourceGrabber.getAnyIcon(aIconName).getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
		decIcon.setDecoration(overlayIcon);
		this.putValue(AbstractAction.SMALL_ICON, (decIcon));
		itsElement = aElement;
		itsTargetType = aTargetType;
	}

	@Override
	public void actionPerformed(ActionEvent aE) {
		Model model = itsElement.getModel();
		List<Element> allSelectedElements = model.getAllSelectedElements();
		// With an empty selection only the element the menu was opened on is converted. Otherwise
		// the whole selection is converted, whether or not it contains that element.
		if (allSelectedElements.isEmpty()) {
			allSelectedElements = Arrays.asList(new Element[] { itsElement });
		}

		IMessage message = new TypeConverterMessage(itsTargetType, allSelectedElements);
		model.getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
	}

}
