/*
 * Builds the individual radial menu items that ButtonSetCreator uses. Each add method wraps an
 * icon plus an action name, an icon plus a UI action, or a smart button in a SeeMe_RadialMenuItem,
 * then registers it on the RadialMenu as a primary or secondary item. Groups of alternatives first
 * go into a RadialMenuContainerItem, with the first member added with true and the rest with
 * false, and the container is then added as one item. Many items also receive the invoking mouse
 * event, and the comment and relation-connector actions read model, selection and position from it
 * when they run. The only shared state is the cached plug-in proxy.
 */
package tordalor.smartbuttons.radialmenu.buttons;

import java.awt.Point;
import java.awt.event.ActionEvent;

import seeme.canvas.Canvas;
import seeme.canvas.editor.AbstractUIAction;
import seeme.canvas.editor.SeeMeSwingActions;
import seeme.canvas.editor.UIContext;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Utils_Event;
import seeme.commons.message.IMessage;
import seeme.controller.message.CreateConnectorMessage;
import seeme.gui.SeeMeActions;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Connector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ChangeConnectorTypeButton;
import tordalor.smartbuttons.buttons.ChangeRelationTypeButton;
import tordalor.smartbuttons.buttons.ClearSelectionButton;
import tordalor.smartbuttons.buttons.CreateElementModifierButton;
import tordalor.smartbuttons.buttons.CreateEntityOnRelationButton;
import tordalor.smartbuttons.buttons.CreateRelationModifierButton;
import tordalor.smartbuttons.buttons.CreateSelectionSequenceButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.DuplicateSmartButton;
import tordalor.smartbuttons.buttons.EditTextContainerButton;
import tordalor.smartbuttons.buttons.InsertWaypointButton;
import tordalor.smartbuttons.buttons.ReverseRelationButton;
import tordalor.smartbuttons.proxy.STWTPlugInProxy;
import tordalor.smartbuttons.radialmenu.RadialMenu;
import tordalor.smartbuttons.radialmenu.RadialMenuContainerItem;

public class RadialButtons {

	/**
	 * Last STWT plug-in proxy looked up; addPresentModeButton writes it on every call and reads it
	 * right after, so all menus share it.
	 */
	static STWTPlugInProxy stwtProxy;

	public static void addPresentModeButton(RadialMenu radialmenu) {
		try {
			// The plug-in manager lookup is wrapped so that any exception from it is ignored
			// rather than stopping the menu from being built.
			stwtProxy = (STWTPlugInProxy) SeeMeContextFactory.getContext().getPlugInManager()
					.getPlugInProxy(STWTPlugInProxy.class);
		} catch (Exception e) {
		}
		// If there is no proxy, the button is left out; a proxy that exists but is not started
		// also adds nothing.
		if (stwtProxy == null) {
			return;
		} else if (stwtProxy.isStarted()) {
			radialmenu.addPresentModeButton();
		}
	}

	/**
	 * Delegates to the menu itself, unlike addContextMenu below, which adds an
	 * ActivateContextMenuButton item.
	 */
	public static void addContextMenuButton(RadialMenu radialmenu, IDocMouseEvent invokerEvent) {
		radialmenu.addContextMenuButton(invokerEvent);
	}

	/**
	 * Element creators take no event: the item is built from an icon and an action name and filed
	 * as PRIMARY, as are entity and role.
	 */
	public static void addActivity(RadialMenu radialMenu) {
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.ACTIVITY), "action.Activity", true),
				RadialMenu.RadialMenuItemTypes.PRIMARY);
	}

	/**
	 * Follows the same pattern as the element creators but is filed as SECONDARY.
	 */
	public static void addTextfield(RadialMenu radialMenu) {
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.TEXT_EDIT), "action.Text", true),
				RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

	public static void addEntity(RadialMenu radialMenu) {
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.ENTITY), "action.Entity", true),
				RadialMenu.RadialMenuItemTypes.PRIMARY);
	}

	public static void addRole(RadialMenu radialMenu) {
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.ROLE), "action.Role", true),
				RadialMenu.RadialMenuItemTypes.PRIMARY);
	}

	public static void addRelation(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		// Groups six relation variants in one container, with the standard relation added with
		// true and the others with false. Unlike the element creators, each variant also gets the
		// invoking event.
		RadialMenuContainerItem relationItem = new RadialMenuContainerItem(36, true, false);
		relationItem.addMenuItem(
				new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.RELATION_STANDARD), "action.Relation", invokerEvent, true),
				true);
		relationItem.addMenuItem(
				new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.RELATION_META), "action.MetaRelation", invokerEvent, true),
				false);
		relationItem.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.RELATION_DOUBLE), "action.DoubleRelation",
				invokerEvent, true), false);
		relationItem.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.RELATION_NOARROW), "action.NoArrowRelation",
				invokerEvent, true), false);
		relationItem.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.RELATION_INHERITANCE),
				"action.InheritanceRelation", invokerEvent, true), false);
		relationItem.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.RELATION_AGGREGATION),
				"action.AggregationRelation", invokerEvent, true), false);
		radialMenu.addMenuItem(relationItem, RadialMenu.RadialMenuItemTypes.PRIMARY);
	}

	/**
	 * Undo and redo use the four-argument constructor with both flags false and no mouse event.
	 */
	public static void addUndo(RadialMenu radialMenu) {
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.UNDO), "action.UnDo", false, false),
				RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

	public static void addRedo(RadialMenu radialMenu) {
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.REDO), "action.ReDo", false, false),
				RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

	/**
	 * Adds a single modifier item from an icon and an action name, whereas addModifierMousehole
	 * uses a CreateElementModifierButton instead.
	 */
	public static void addModifier(RadialMenu radialMenu) {
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.MODIFIER), "action.Modifier", true),
				RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

	public static void addConnector(RadialMenu radialMenu) {
		// This is the only container built with the one-argument constructor; the others pass two
		// extra flags. The OR connector goes first, with true.
		RadialMenuContainerItem connectorItem = new RadialMenuContainerItem(36);
		connectorItem.addMenuItem(
				new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.CONNECTOR_OR), "action.OrCon", true), true);
		connectorItem.addMenuItem(
				new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.CONNECTOR_EMPTY), "action.OpenCon", true), false);
		connectorItem.addMenuItem(
				new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.CONNECTOR_AND), "action.AndCon", true), false);
		connectorItem.addMenuItem(
				new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.CONNECTOR_XOR), "action.XorCon", true), false);
		connectorItem.addMenuItem(
				new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.CONNECTOR_OPTIONAL), "action.OptCon", true), false);
		connectorItem.addMenuItem(
				new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.CONNECTOR_SYNCHRON), "action.SyncCon", true), false);
		radialMenu.addMenuItem(connectorItem, RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

	public static void addEditText(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		// Smart-button items follow one pattern: the button is built with a null first argument
		// and handed, together with the invoking event, to SeeMe_RadialMenuItem.
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(new EditTextContainerButton(null, 0), invokerEvent, false, false),
				RadialMenu.RadialMenuItemTypes.SECONDARY);
	}
	
	public static void addElementModifier(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		radialMenu.addMenuItem(
				new SeeMe_RadialMenuItem(new CreateElementModifierButton(null), invokerEvent, false, false),
				RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

	public static void addModifierMousehole(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		// Pairs the element modifier button with the mousehole action in one container, with the
		// modifier added first with true.
		RadialMenuContainerItem container = new RadialMenuContainerItem(36, false, true);
		container.addMenuItem(
				new SeeMe_RadialMenuItem(new CreateElementModifierButton(null), invokerEvent, false, true), true);
		container.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.MOUSEHOLE), "action.Mousehole", false, true),
				false);
		radialMenu.addMenuItem(container, RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

	public static void addDeleteSelection(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		// Delete, duplicate, multiselect and selection-clear items all use this form, with flags
		// false then true, and are filed as SECONDARY.
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(new DeleteButton(null), invokerEvent, false, true),
				RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

	public static void addDuplicateSelection(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(new DuplicateSmartButton(null), invokerEvent, false, true),
				RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

	public static void addComment(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		// Comment gets a CommentAction whose UIContext is an anonymous class. That class answers
		// every query from invokerEvent at the moment it is asked, so the action sees the click
		// that opened the menu.
		radialMenu.addMenuItem(
				new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.COMMENT),
						new SeeMeSwingActions.CommentAction(new UIContext() {
							public Point getPoint() {
								// The coordinates are cast to int because Point holds integer
								// positions.
								return new Point((int) invokerEvent.getX(), (int) invokerEvent.getY());
							}
							public Model getModel() {
								return invokerEvent.getModel();
							}
							public IDocMouseEvent getInvokingClick() {
								return invokerEvent;
							}
							@Override
							public Element getElement() {
								// Looks up the element at the click position; when nothing is
								// there, the model's canvas connector is returned as the element
								// instead.
								Element el = invokerEvent.getModel().getElementOnTarget(invokerEvent.getX(), invokerEvent.getY());
								return el != null ? el : invokerEvent.getModel().getCanvasConnector();
							}
							@Override
							public Canvas getCanvas() {
								return invokerEvent.getCanvas();
							}
						}), false, true),
				RadialMenu.RadialMenuItemTypes.PRIMARY);
	}

	public static void addContextMenu(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		radialMenu.addMenuItem(
				new SeeMe_RadialMenuItem(new ActivateContextMenuButton(null), invokerEvent, false, false),
				RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

	public static void addLockedButton(RadialMenu radialMenu) {
		// Its action ignores both context and event and sets the controller's current action to
		// select, passing false as the second argument.
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.LOCK_UNLOCK),
				new AbstractUIAction(null, null) {
					private static final long serialVersionUID = 1L;

					@Override
					protected void innerActionPerformed(UIContext aCtx, ActionEvent aEvent) {
						SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", false);
					}
				}, false, true),
				RadialMenu.RadialMenuItemTypes.PRIMARY);
	}

	public static void addRelationWaypointAndReverse(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		// Combines waypoint insertion and relation reversal into one container, with the waypoint
		// first and added with true. The separate addRelationReverse and addRelationWaypoint add
		// each button on its own with both flags false.
		RadialMenuContainerItem relationItem = new RadialMenuContainerItem(36, false, true);
		relationItem.addMenuItem(
				new SeeMe_RadialMenuItem(new InsertWaypointButton(null), invokerEvent, false, true), true);
		relationItem.addMenuItem(new SeeMe_RadialMenuItem(new ReverseRelationButton(null), invokerEvent, false, true), false);
		radialMenu.addMenuItem(relationItem, RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

	public static void addRelationReverse(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(new ReverseRelationButton(null), invokerEvent, false, false),
				RadialMenu.RadialMenuItemTypes.SECONDARY);
	}
	
	public static void addRelationWaypoint(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(new InsertWaypointButton(null), invokerEvent, false, false),
				RadialMenu.RadialMenuItemTypes.SECONDARY);
	}
	
	/**
	 * Adds a standalone entity-on-relation item with both flags false; addModifierAndEORelation
	 * offers the same button inside a container with the last flag true.
	 */
	public static void addEntityOnRelation(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(new CreateEntityOnRelationButton(null), invokerEvent, false, false),
				RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

	public static void addModifierAndEORelation(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		// The relation modifier and entity-on-relation buttons share a container, with the
		// modifier added first with true.
		RadialMenuContainerItem relationItem = new RadialMenuContainerItem(36, false, true);
		relationItem.addMenuItem(
				new SeeMe_RadialMenuItem(new CreateRelationModifierButton(null), invokerEvent, false, true), true);
		relationItem.addMenuItem(new SeeMe_RadialMenuItem(new CreateEntityOnRelationButton(null), invokerEvent, false, true), false);
		radialMenu.addMenuItem(relationItem, RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

	public static void addRelationChange(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		RadialMenuContainerItem relationItem = new RadialMenuContainerItem(36, false, true);
		// Each button gets one numeric relation type code. The codes are passed in the order 23,
		// 24, 25, 28, 26, 27, and only 23 is added with true.
		relationItem.addMenuItem(new SeeMe_RadialMenuItem(new ChangeRelationTypeButton(null, 23), invokerEvent, false, true), true);
		relationItem.addMenuItem(new SeeMe_RadialMenuItem(new ChangeRelationTypeButton(null, 24), invokerEvent, false, true), false);
		relationItem.addMenuItem(new SeeMe_RadialMenuItem(new ChangeRelationTypeButton(null, 25), invokerEvent, false, true), false);
		relationItem.addMenuItem(new SeeMe_RadialMenuItem(new ChangeRelationTypeButton(null, 28), invokerEvent, false, true), false);
		relationItem.addMenuItem(new SeeMe_RadialMenuItem(new ChangeRelationTypeButton(null, 26), invokerEvent, false, true), false);
		relationItem.addMenuItem(new SeeMe_RadialMenuItem(new ChangeRelationTypeButton(null, 27), invokerEvent, false, true), false);
		radialMenu.addMenuItem(relationItem, RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

	public static void addMultiselect(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		radialMenu.addMenuItem(new SeeMe_RadialMenuItem(new CreateSelectionSequenceButton(null), invokerEvent, false, true),
				RadialMenu.RadialMenuItemTypes.SECONDARY);
	}
	
	public static void addMultiselectCompleted(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		radialMenu.addMenuItem(
				new SeeMe_RadialMenuItem(new ClearSelectionButton(null), invokerEvent, false, true),
				RadialMenu.RadialMenuItemTypes.SECONDARY);
	}
	
	public static void addRelationConnector(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		// Offers six connector kinds for the selected relations. Each item pairs a connector icon
		// with an action built by createRelationConnectorAction for the matching type string, with
		// OR first and added with true.
		RadialMenuContainerItem connectorItem = new RadialMenuContainerItem(36, false, true);
		connectorItem.addMenuItem(
				new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.CONNECTOR_OR),
						createRelationConnectorAction("ORCONNECTOR", invokerEvent), false, true),
				true);
		connectorItem.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.CONNECTOR_EMPTY),
				createRelationConnectorAction("EMPTYCONNECTOR", invokerEvent), false, true),
				false);
		connectorItem.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.CONNECTOR_AND),
				createRelationConnectorAction("ANDCONNECTOR", invokerEvent), false, true),
				false);
		connectorItem.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.CONNECTOR_XOR),
				createRelationConnectorAction("EXORCONNECTOR", invokerEvent), false, true),
				false);
		connectorItem.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.CONNECTOR_OPTIONAL),
				createRelationConnectorAction("OPTIONALCONNECTOR", invokerEvent), false, true),
				false);
		connectorItem.addMenuItem(new SeeMe_RadialMenuItem(SeeMeActions.getIcon(SeeMeActions.IconType.CONNECTOR_SYNCHRON),
				createRelationConnectorAction("SYNCCONNECTOR", invokerEvent), false, true),
				false);
		radialMenu.addMenuItem(connectorItem, RadialMenu.RadialMenuItemTypes.SECONDARY);
	}
	
	// Puts a connector of the given type at the head of each selected relation, or changes the one already there
	static AbstractUIAction createRelationConnectorAction(final String type, final IDocMouseEvent invokerEvent) {
		// The type string serves both as the action's second constructor argument and as the
		// connector type in each message.
		return new AbstractUIAction(null, type) {
			private static final long serialVersionUID = 1L;
			protected void innerActionPerformed(UIContext aCtx, ActionEvent aEvent) {
				// Tracks whether any message was sent, so that one undo step covers all relations
				// and none is created when nothing changed.
				boolean change = false;
				// Only selected elements that the filter keeps as relations are processed, in the
				// order the filter returns them.
				for (Relation relation : Utils_Event.filterListForRelations(invokerEvent.getModel().getAllSelectedElements())) {
					// Picks anchor 2 if its isHead is true; otherwise anchor 1 is used without
					// checking it.
					AnchorPoint anchorPoint = relation.getAnchorPoint2().isHead() ? relation.getAnchorPoint2() : relation.getAnchorPoint1();
					Element tipElement = anchorPoint.getElementOnThisSide();
					// The canvas-connector test comes first, so such a tip always takes the create
					// path even if it would also pass the connector test. A tip that is neither,
					// such as an entity, is skipped.
					if (ElementTypes.isCanvasConnector(tipElement)) {
						change = true;
						// Creates a new connector of the requested type for this relation through
						// the model's message controller.
						CreateConnectorMessage message = new CreateConnectorMessage(type, relation);
						invokerEvent.getModel().getMessageController().process(message);

					} else if (ElementTypes.isConnector(tipElement)) {
						change = true;
						Connector con = (Connector) tipElement;
						// Retypes the existing connector through a change message built by the
						// model's message factory.
						IMessage ccm = invokerEvent.getModel().getMessageFactory().createChangeConnectorMessage(type, con);
						invokerEvent.getModel().getMessageController().process(ccm);
					}
				}
				// Example: take three selected relations whose heads end at a canvas connector, an
				// OR connector and an entity. Two messages are sent, the entity case is skipped,
				// and exactly one undo step is recorded.
				if (change) {
					SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(invokerEvent.getModel());
				}
			}
		};
	}
	
	public static void addConnectorChange(RadialMenu radialMenu, IDocMouseEvent invokerEvent) {
		// Builds a container for changing the type of a selected connector; both constructor flags
		// are false here, unlike in the relation containers.
		RadialMenuContainerItem connectorItem = new RadialMenuContainerItem(36, false, false);
		// The codes are passed in the order 19, 33, 18, 20, 21, 22, with 19 as the entry added
		// with true.
		connectorItem.addMenuItem(new SeeMe_RadialMenuItem(new ChangeConnectorTypeButton(null, 19), invokerEvent, false, true), true);
		connectorItem.addMenuItem(new SeeMe_RadialMenuItem(new ChangeConnectorTypeButton(null, 33), invokerEvent, false, true), false);
		connectorItem.addMenuItem(new SeeMe_RadialMenuItem(new ChangeConnectorTypeButton(null, 18), invokerEvent, false, true), false);
		connectorItem.addMenuItem(new SeeMe_RadialMenuItem(new ChangeConnectorTypeButton(null, 20), invokerEvent, false, true), false);
		connectorItem.addMenuItem(new SeeMe_RadialMenuItem(new ChangeConnectorTypeButton(null, 21), invokerEvent, false, true), false);
		connectorItem.addMenuItem(new SeeMe_RadialMenuItem(new ChangeConnectorTypeButton(null, 22), invokerEvent, false, true), false);
		radialMenu.addMenuItem(connectorItem, RadialMenu.RadialMenuItemTypes.SECONDARY);
	}

}
