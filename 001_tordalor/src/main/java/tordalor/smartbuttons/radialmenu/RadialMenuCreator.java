/*
 * Builds a radial context menu for a mouse event, places it near the cursor but inside the visible
 * area below the ribbon, and fills it with button sets chosen by element type. createRadialMenu
 * must run before the show and hide methods, because it assigns the radialMenu field they act on,
 * and each call replaces the previous menu. Primary buttons depend only on whether the element is
 * locked, a relation or something else, while secondary buttons come from a per-type switch.
 */
package tordalor.smartbuttons.radialmenu;

import java.awt.Rectangle;

import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;

import seeme.canvas.event.IDocMouseEvent;
import seeme.gui.GUIFactory;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeFrame;
import seeme.model.structure.utils.Utils;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.radialmenu.buttons.ButtonSetCreator;

public class RadialMenuCreator {
    /**
     * Kind of target under the cursor, which selects the primary and secondary button sets added
     * to the menu.
     */
    public enum RadialMenuElementTypes {
        CANVAS, BASIC, LOCKED, RELATION, MULTISELECT, MIXED, CONNECTOR
    }

    protected Group container;
    protected RadialMenu radialMenu;
    protected boolean show;
    protected double lastOffsetValue;
    protected double lastInitialAngleValue;
    protected Label actionPerformedLabel;

    public static final int RADIALMENU_ITEM_SIZE = 36;

    public RadialMenuCreator() {
        container = new Group();
        actionPerformedLabel = new Label();
    }

    public RadialMenu createRadialMenu(RadialMenuElementTypes type, IDocMouseEvent mouseEvent,
                                       RadialMenu.OnRadialMenuActionListener onRadialMenuHiddelListener) {
        // All distances scale with Utils.getRem(); with a rem of 1 the radius is 60, the sideways
        // offset 200 and the edge tolerance 80.
        double radius = 60 * Utils.getRem();
        double menuOffset = 200 * Utils.getRem();
        double tolerance = 80 * Utils.getRem();

        radialMenu = new RadialMenu(0,                  // innerRadiusOffset
                25,                                     // circleHoleRadius
                radius,                                 // menuRadius
                5,                                      // itemGap
                Color.LIGHTBLUE.brighter(),             // circleHoleColor
                Color.LIGHTBLUE,                        // circleBackgroundColor
                Color.LIGHTGREEN.brighter(),            // hoverCircleColor
                Color.LIGHTGREEN.darker(),              // itemTextColor
                null,                                   // startImage
                null,                                   // endImage
                false,                                  // customRadialMenu
                RadialMenu.CenterVisibility.WITH_MENU,  // centerVisibility
                SeeMeActions.getIcon(SeeMeActions.IconType.DRAG_HAND_RADIALMENU).glyph,     // centerImage
                onRadialMenuHiddelListener              // onRadialMenuActionListener
        );

        //=== Calculate and assign position.  Ensure the entire menu is visible, without things getting too cramped.

        Rectangle visRect = SeeMeContextFactory.getContext().getMainView().getVisibleRect();
        SeeMeFrame frame = SeeMeContextFactory.getContext().getSeeMeFrame();

        // X is the cursor's screen position relative to the frame, pushed right by menuOffset when
        // GUIFactory.offset is set; Y places the menu two radii above the cursor.
        int translateX = (int) (mouseEvent.getMouseEvent().getXOnScreen() + (GUIFactory.offset ? menuOffset : 0) - frame.getX());
        int translateY = (int) ((mouseEvent.getMouseEvent().getYOnScreen() - 2 * radius) - frame.getY());


        // The allowed band is inset by tolerance on every side, and the vertical band is shifted
        // down by the ribbon height so the menu never sits under the ribbon.
        int startX = (int) tolerance;
        int endX = (int) (visRect.getWidth() - tolerance);
        int startY = (int) (SeeMeFrame.getRibbon().getHeight() + tolerance);
        int endY = (int) (visRect.getHeight() - tolerance + SeeMeFrame.getRibbon().getHeight());


        // Example with rem 1, visible width 1000 (endX 920), offset on and cursor at frame X 800:
        // translateX is 1000, and 1000 + 60 > 920, so the menu flips to 800 - 200 = 600, left of
        // the cursor. A menu too far left is pinned at startX + radius = 140.
        if (translateX + radius > endX) {
            translateX = (int) (mouseEvent.getMouseEvent().getXOnScreen() - frame.getX() - menuOffset);
        } else if (translateX - radius < startX) {
            translateX = (int) (startX + radius);
        }


        // The top is clamped to startY; at the bottom the menu keeps radius plus tolerance of room
        // above endY.
        if (translateY < startY) {
            translateY = (int) startY;
        } else if (translateY + radius + tolerance > endY) {
            translateY = (int) (endY - radius - tolerance);
        }


        radialMenu.setTranslateX(translateX);
        radialMenu.setTranslateY(translateY);

        createPrimaryMenuItems(type, mouseEvent);
        createSecondaryMenuItems(type, mouseEvent);

        return radialMenu;
    }

    private void createPrimaryMenuItems(RadialMenuElementTypes elementType, IDocMouseEvent mouseEvent) {
        if (elementType == RadialMenuElementTypes.LOCKED) {
            ButtonSetCreator.createButtonSet_Locked(radialMenu);
        } else if (elementType == RadialMenuElementTypes.RELATION) {
            ButtonSetCreator.createButtonSet_Primary_Relation(radialMenu, mouseEvent);
        } else {
            ButtonSetCreator.createButtonSet_Primary(radialMenu, mouseEvent);
        }
    }


    /**
     * LOCKED has no case here, so a locked element gets only the locked primary set and no
     * secondary buttons.
     */
    private void createSecondaryMenuItems(RadialMenuElementTypes elementType, IDocMouseEvent mouseEvent) {

        switch (elementType) {
            case CANVAS:
                ButtonSetCreator.createButtonSet_Canvas(radialMenu, mouseEvent);
                break;
            case BASIC:
                ButtonSetCreator.createButtonSet_BasicElement(radialMenu, mouseEvent);
                break;
            case RELATION:
                ButtonSetCreator.createButtonSet_Relation(radialMenu, mouseEvent);
                break;
            case MULTISELECT:
                ButtonSetCreator.createButtonSet_Multiselect(radialMenu, mouseEvent);
                break;
            case MIXED:
                ButtonSetCreator.createButtonSet_Mixed(radialMenu, mouseEvent);
                break;
            case CONNECTOR:
                ButtonSetCreator.createButtonSet_Connector(radialMenu, mouseEvent);
                break;
        }

    }

    /**
     * Requires a prior createRadialMenu call, since radialMenu is null until then.
     */
    public void hideRadialMenu() {
        radialMenu.hideRadialMenu(null);
    }

    /**
     * Moves the menu to the given coordinates before showing it, whereas the overload below keeps
     * the position computed in createRadialMenu.
     */
    public void showRadialMenu(double x, double y) {
        radialMenu.setTranslateX(x);
        radialMenu.setTranslateY(y);
        radialMenu.showRadialMenu();
    }

    public void showRadialMenu() {
        radialMenu.showRadialMenu();
    }


}
