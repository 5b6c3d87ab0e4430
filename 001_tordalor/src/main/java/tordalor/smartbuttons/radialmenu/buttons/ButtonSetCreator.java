/*
 * Fills a given RadialMenu with one fixed set of buttons per situation. Each method picks a set
 * and hands every addition to RadialButtons, which decides whether an item is primary or
 * secondary. Most sets pass the invoking mouse event along so the buttons can work from the
 * click's model and position; the locked set needs only the menu. No state is kept here, and
 * buttons are added in the order the calls appear.
 */
package tordalor.smartbuttons.radialmenu.buttons;

import seeme.canvas.event.IDocMouseEvent;

import tordalor.smartbuttons.radialmenu.RadialMenu;

public class ButtonSetCreator {
	
	/**
	 * Main button set: the present-mode button appears only when the STWT plug-in proxy is
	 * started. It is followed by the context-menu button, the three element creators, comment and
	 * the relation container.
	 */
	public static void createButtonSet_Primary(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		RadialButtons.addPresentModeButton(radialMenu);
		RadialButtons.addContextMenuButton(radialMenu, invokerEvent);
		RadialButtons.addEntity(radialMenu);
		RadialButtons.addActivity(radialMenu);
		RadialButtons.addRole(radialMenu);
		RadialButtons.addComment(radialMenu, invokerEvent);
		RadialButtons.addRelation(radialMenu, invokerEvent);
	}

	public static void createButtonSet_Multiselect(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		RadialButtons.addDeleteSelection(radialMenu, invokerEvent);
		RadialButtons.addDuplicateSelection(radialMenu, invokerEvent);
		RadialButtons.addMultiselectCompleted(radialMenu, invokerEvent);
	}
	
	/**
	 * Has the same element creators as the main set, but a container that changes relation types
	 * replaces the relation-creation container. The present-mode and context-menu buttons are left
	 * out.
	 */
	public static void createButtonSet_Primary_Relation(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		RadialButtons.addEntity(radialMenu);
		RadialButtons.addActivity(radialMenu);
		RadialButtons.addRole(radialMenu);
		RadialButtons.addComment(radialMenu, invokerEvent);
		RadialButtons.addRelationChange(radialMenu, invokerEvent);
	}

	public static void createButtonSet_Canvas(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		RadialButtons.addUndo(radialMenu);
		RadialButtons.addRedo(radialMenu);
		RadialButtons.addConnector(radialMenu);
		RadialButtons.addTextfield(radialMenu);
		RadialButtons.addMultiselect(radialMenu, invokerEvent);
	}

	public static void createButtonSet_BasicElement(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		RadialButtons.addDeleteSelection(radialMenu, invokerEvent);
		RadialButtons.addDuplicateSelection(radialMenu, invokerEvent);
		RadialButtons.addModifierMousehole(radialMenu, invokerEvent);
		RadialButtons.addEditText(radialMenu, invokerEvent);
		RadialButtons.addMultiselect(radialMenu, invokerEvent);
	}

	/**
	 * The only set that takes no mouse event; its single button sets the controller's current
	 * action to select.
	 */
	public static void createButtonSet_Locked(RadialMenu radialMenu) {
		RadialButtons.addLockedButton(radialMenu);
	}

	public static void createButtonSet_Relation(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		RadialButtons.addDeleteSelection(radialMenu, invokerEvent);
		RadialButtons.addRelationReverse(radialMenu, invokerEvent);
		RadialButtons.addRelationWaypoint(radialMenu, invokerEvent);
		RadialButtons.addRelationConnector(radialMenu, invokerEvent);
		RadialButtons.addModifierAndEORelation(radialMenu, invokerEvent);
	}

	public static void createButtonSet_Mixed(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		RadialButtons.addDeleteSelection(radialMenu, invokerEvent);
		RadialButtons.addDuplicateSelection(radialMenu, invokerEvent);
		RadialButtons.addMultiselect(radialMenu, invokerEvent);
		RadialButtons.addEditText(radialMenu, invokerEvent);
	}

	public static void createButtonSet_Connector(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		RadialButtons.addDeleteSelection(radialMenu, invokerEvent);
		RadialButtons.addDuplicateSelection(radialMenu, invokerEvent);
		RadialButtons.addConnectorChange(radialMenu, invokerEvent);
		RadialButtons.addMultiselect(radialMenu, invokerEvent);
	}
}
