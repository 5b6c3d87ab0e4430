/*
 * Fills the canvas popup menu with conversion items for the clicked element. Activities, entities,
 * roles and meta basic elements each get one item per other type among these four, each backed by
 * a TypeConverterAction. Other elements, and a null element, get no items.
 */
package tordalor.typeconverter;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import seeme.canvas.editor.IPopupPlugIn;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Menü für alle Typkonvertieranzeigen beinhaltet
 */
public class TypeConverterMenu implements IPopupPlugIn {

	/**
	 * Items depend only on the element's type. Example: an entity yields items for role, activity
	 * and meta basic element, in that order.
	 */
	public void buildCanvasPopupMenu(Element aElement, short aTool, JComponent aPopupMenu) {
		if (aElement == null) {
			return;
		}
		if (ElementTypes.isActivity(aElement)) {
			add(aPopupMenu, "ENTITY", aElement, "Entity.gif");
			add(aPopupMenu, "ROLE", aElement, "Role.gif");
			add(aPopupMenu, "METABASICELEMENT", aElement, "MBE.gif");
		}
		if (ElementTypes.isEntity(aElement)) {
			add(aPopupMenu, "ROLE", aElement, "Role.gif");
			add(aPopupMenu, "ACTIVITY", aElement, "Activity.gif");
			add(aPopupMenu, "METABASICELEMENT", aElement, "MBE.gif");
		}
		if (ElementTypes.isRole(aElement)) {
			add(aPopupMenu, "ENTITY", aElement, "Entity.gif");
			add(aPopupMenu, "ACTIVITY", aElement, "Activity.gif");
			add(aPopupMenu, "METABASICELEMENT", aElement, "MBE.gif");
		}
		if (ElementTypes.isMetaBasicElement(aElement)) {
			add(aPopupMenu, "ENTITY", aElement, "Entity.gif");
			add(aPopupMenu, "ROLE", aElement, "Role.gif");
			add(aPopupMenu, "ACTIVITY", aElement, "Activity.gif");
		}
	}

	/**
	 * Erzeugt Konvertiermenüpunkt
	 * 
	 * @param aPopupMenu Popup
	 * @param aTargetType Zieltyp
	 * @param aElement Element
	 * @param aName Dateinamen des Zieltyps
	 */
	private void add(JComponent aPopupMenu, String aTargetType, Element aElement, String aName) {
		aPopupMenu.add(new JMenuItem(new TypeConverterAction(aElement, aTargetType, aName)));
	}

	/**
	 * Equality compares fields by reflection. With no fields, any two menus are equal and share
	 * one hash code, so a new instance matches the one registered by the plug-in.
	 */
	public boolean equals(Object aObj) {
		return EqualsBuilder.reflectionEquals(this, aObj);
	}

	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

}
