/*
 * Draws a row of icon buttons along the bottom of the visible canvas in presentation mode and
 * turns mouse events into mode changes of the STWT support singleton. The buttons are created
 * lazily on the first paint. Each outer mouse handler forwards the event to every top-level
 * StwtButton, which hit-tests it against its own rectangle, updates its state, runs its StwtEvent
 * on release and passes the event on to its nested buttons. The horizontal anchor of the row is
 * the static lastClickPosition, set through setLastClickPosition and read by each button whenever
 * it draws.
 */
package tordalor.stwtsupport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import plugins.STWTSupport;

import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeActions.IconType;
import seeme.gui.SeeMeFrame;
import seeme.model.structure.utils.Utils;
import seeme.system.SeeMeContextFactory;

/**
 * STWT: Component allows switching between hiding and un-hiding elements.
 *  - draws the button
 *
 */
public class ChangeLayerButton extends LayerComponent {
    private static final long serialVersionUID = 1L;
    int type = 0;
    public static final int TYPE_EDIT = 0, TYPE_PRESENT = 1;
    /**
     * Shared by all buttons and all instances; it stays -1 until a position is set, and
     * updatePosition clamps it again while drawing.
     */
    private static double lastClickPosition = -1;

    public static void setLastClickPosition(double position) {
        //the clickposition plus the width (bottom left corner) is bigger than the SeeMe frame
        SeeMeFrame frame = SeeMeContextFactory.getContext().getSeeMeFrame();
        // Converts to frame-relative x and keeps 300 pixels to the right. Example: screen x 700 in
        // a frame at x 50 with width 800 becomes 650, which exceeds 800 - 300 and is clamped to
        // 500.
        position = position - frame.getX();
        if (position + (10 * 30) > frame.getWidth()) {
            position = frame.getWidth() - (10 * 30);
        }

        lastClickPosition = position;
    }
    /**
     * initial bottom center button position
     */
    double xPosition = -1;

    boolean paint = true;
    Rectangle2D.Double editButtonBounds = new Rectangle2D.Double();
    Rectangle2D.Double hideButtonBounds = new Rectangle2D.Double();
    Rectangle2D.Double undoButtonBounds = new Rectangle2D.Double();
    Rectangle2D.Double redoButtonBounds = new Rectangle2D.Double();

    StwtButton commentMenuButton;

    /**
     * One icon button that can also hold a nested list of buttons; the nested ones are drawn, and
     * get releases that miss this button, only while this button is active.
     */
    protected class StwtButton {

        /**
         * icon is the black base and iconActive the white base unless a second image is given;
         * iconMouse and iconActiveMouse are gray hover variants; iconGrey is used while greyed.
         */
        Image icon, icon2, iconActive, iconActiveMouse, iconMouse, iconGrey;

        int x, y, width, height, posX, posY;

        boolean active = false;
        protected boolean mouse = false;
        public boolean greyed = false;
        public boolean clickButton = false;		// the button is never toggled active on release (instead of toggle)
        /**
         * True only between a press inside the button and the next release.
         */
        boolean pressed = false;
        StwtButtonListener listener;
        StwtEvent event;

        /**
         * Creates a STWT button. If icon2 is null, then iconActive = colorify(WHITE, icon)
         *
         * @param icon
         * @param icon2
         * @param posX
         * @param posY
         * @param event
         */
        public StwtButton(Image icon, Image icon2, int posX, int posY, StwtEvent event) {
            this.icon = icon;
            this.icon2 = icon2;
            this.event = event;

            this.posX = posX;
            this.posY = posY;
            width = 64;
            height = 64;

            initIconColors();
        }

        /**
         * Places the button from the shared click position: x = visible x + lastClickPosition +
         * posX*80 - 160, and y is 100 pixels above the visible bottom, 64 higher per posY step.
         * For example, with lastClickPosition 100 the first clamp raises it to 260, so the posX 0
         * button lands at visible x + 100.
         */
        private void updatePosition() {
            Rectangle visibleRect = SeeMeContextFactory.getContext().getMainView().getVisibleRect();
            // Both clamps write back into the static field, so the shift persists for the
            // remaining buttons and later paints.
            if (lastClickPosition - (5 * 32) < 0) {
                lastClickPosition = lastClickPosition + (5 * 32);
            }
            if (lastClickPosition + (5 * 32) > visibleRect.width) {
                lastClickPosition = lastClickPosition - (5 * 32);
            }
            //for click test move all
            x = (int) (visibleRect.getX() + lastClickPosition + (posX * 80) - (5 * 32));
            y = (int) (visibleRect.getY() + visibleRect.height - 100 - posY * (64));
        }

        /**
         * Builds every display variant from the two source images; ChangeLayerButton.reset calls
         * this again for each top-level button.
         */
        private void initIconColors() {
            icon = Utils.colorImage(Color.BLACK, icon);
            iconActive = icon2 == null ? Utils.colorImage(Color.WHITE, icon) : icon2;
            iconMouse = Utils.colorImage(Color.GRAY, icon);
            iconActiveMouse = icon2 == null ? null : Utils.colorImage(Color.GRAY, icon2);
            iconGrey = icon2 == null ? Utils.colorImage(Color.GRAY, icon) : Utils.colorImage(Color.BLACK, icon2);
        }

        public void mousePressed(IDocMouseEvent e) {
            // The button rectangle is in view coordinates while event points are in document
            // coordinates, so the rectangle is converted before the test.
            boolean hit = toDocument(new Rectangle(x, y, width, height)).contains(e.getPoint());
            if (hit) {
                e.consume();
                pressed = true;
            }
            // Nested buttons receive presses whether or not this button was hit.
            for (StwtButton button : buttons) {
                button.mousePressed(e);
            }
        }

        public void mouseDragged(IDocMouseEvent e) {
            boolean hit = toDocument(new Rectangle(x, y, width, height)).contains(e.getPoint());
            if (hit) {
                e.consume();
            }
            for (StwtButton button : buttons) {
                button.mouseDragged(e);
            }
        }

        public void mouseClicked(IDocMouseEvent e) {
            boolean hit = toDocument(new Rectangle(x, y, width, height)).contains(e.getPoint());
            if (hit) {
                e.consume();
            }
            for (StwtButton button : buttons) {
                button.mouseClicked(e);
            }
        }

        /**
         * Clears pressed, toggles active on a hit unless clickButton is set, runs the event on a
         * hit unless greyed, and consumes it; a miss reaches the nested buttons only while this
         * button is active.
         */
        public void mouseReleased(IDocMouseEvent e) {
            boolean hit = toDocument(new Rectangle(x, y, width, height)).contains(e.getPoint());
            pressed = false;
            if (!clickButton) {
                // active changes before event.activate runs, so the event code can still overwrite
                // it, as the mode buttons do for each other.
                active = hit ? !active : active;
            }
            if (hit) {
                if (!greyed) {
                    event.activate();
                }
                e.consume();
            } else if (active) {
                for (StwtButton button : buttons) {
                    button.mouseReleased(e);
                }
            }
        }

        /**
         * Hover is recomputed on every move; nested buttons are enabled again here after addButton
         * disabled them.
         */
        public void mouseMoved(IDocMouseEvent e) {
            mouse = toDocument(new Rectangle(x, y, width, height)).contains(e.getPoint());
            for (StwtButton button : buttons) {
                button.enabled = true;
                button.mouseMoved(e);
            }
        }

        public void draw(Graphics2D g) {
            updatePosition();

            // draw the image, and if it is de-selected, draw gray color
            // disabled overrides everything, active/non active comes after
            if (greyed) {
                // A greyed button shows only iconGrey, whatever its active, pressed or hover
                // state.
                g.drawImage(iconGrey, x, y, width, height, null);
            } else if (active || pressed) {
                //active or mousedown
                if (mouse) {
                    // Without a second image there is no active hover variant, so the plain hover
                    // icon is used.
                    if (iconActiveMouse == null) {
                        g.drawImage(iconMouse, x, y, width, height, null);
                    } else {
                        g.drawImage(iconActiveMouse, x, y, width, height, null);
                    }
                } else if (iconActive == null) {
                    g.drawImage(icon, x, y, width, height, null);
                } else {
                    g.drawImage(iconActive, x, y, width, height, null);
                }
            } else {
                //not active + not mouseDown
                if (!active) {
                    if (mouse) {
                        g.drawImage(iconMouse, x, y, width, height, null);
                    } else {
                        g.drawImage(icon, x, y, width, height, null);
                    }
                }
            }
            if (active) {
                for (StwtButton button : buttons) {
                    button.draw(g);
                }
            }
        }

        // buttons in the menu
        ArrayList<StwtButton> buttons = new ArrayList<>();

        /**
         * Adds a nested button, which stays disabled until the next mouse move reaches it.
         */
        public StwtButton addButton(StwtButton button) {
            buttons.add(button);
            button.enabled = false;
            return button;
        }

        /**
         * Clears hover, active and pressed state here and in every nested button.
         */
        public void reset() {
            mouse = false;
            active = false;
            pressed = false;
            for (StwtButton button : buttons) {
                button.reset();
            }
        }
        public boolean enabled = true;

        public StwtButtonListener getListener() {
            return listener;
        }

        public void setListener(StwtButtonListener greyListener) {
            this.listener = greyListener;
        }
    } // end of StwtButton-class

    @FunctionalInterface
    public static interface StwtButtonListener {

        public void doWhatListenerDoes(boolean grey, boolean active);
    }

    @FunctionalInterface
    public static interface StwtEvent {

        public void activate();
    }

    // ------- the buttons ----
    int layerWidth = 0;
    int layerHeight = 0;
    final int buttonWidth = 64;
    final int buttonHeight = 64;
    ArrayList<StwtButton> buttons = new ArrayList<>();
    boolean init = false;

    /**
     * Greys or ungreys the undo button; it does nothing while undoButton is null.
     */
    StwtButtonListener undoGreyListener = new StwtButtonListener() {
        @Override
        public void doWhatListenerDoes(boolean grey, boolean active) {
            if (undoButton != null) {
                undoButton.greyed = grey;
            }
        }
    };
    StwtButton undoButton;
    StwtButton hideMenuButton;

    /**
     * Creates the four buttons in one row, posX 0 to 3 at posY 0, each with the action run on a
     * release over it. The lambdas read hideMenuButton and commentMenuButton only when invoked,
     * and by then this method has assigned both.
     */
    private void Init() {
        init = true;
        int posX = 0, posY = 0;
        STWTSupport stwtSupport = STWTSupport.getInstance();
        // close-buttons

        buttons.add(new StwtButton( // when pressed, switches to edit mode
                SeeMeActions.getIcon(IconType.STWT_CLOSE).image_swing.getImage(), null, posX++,
                posY,
                () -> {
                    stwtSupport.setEditMode();
                    commentMenuButton.active = false;
                    hideMenuButton.active = false;
                }
        ));


        // when pressed, this button toggles between hide mode and present mode
        hideMenuButton = new StwtButton(SeeMeActions.getIcon(IconType.MOUSEHOLE).image_swing.getImage(),
                SeeMeActions.getIcon(IconType.MOUSEHOLE).image_swing.getImage(),
                posX++, posY, () -> { // function on press
                    // Toggles between hide and present mode; the comment button is cleared in both
                    // branches.
                    if (stwtSupport.getStwtMode() != STWTSupport.STWTMode.HIDE) {
                        stwtSupport.setHideMode();
                        commentMenuButton.active = false;
                    } else {
                        stwtSupport.setPresentMode();
                        commentMenuButton.active = false;
                    }
                });
        buttons.add(hideMenuButton);

        commentMenuButton = new StwtButton(SeeMeActions.getIcon(IconType.COMMENT).image_swing.getImage(),
                SeeMeActions.getIcon(IconType.COMMENT_ON).image_swing.getImage(),
                posX++, posY, () -> {
                    // Toggles between comment and present mode and always clears the hide button,
                    // so the hide and comment buttons are not both shown active.
                    if (stwtSupport.getStwtMode() != STWTSupport.STWTMode.COMMENT) {
                        stwtSupport.setCommentMode();
                        hideMenuButton.active = false;
                    } else {
                        stwtSupport.setPresentMode();
                    }
                    hideMenuButton.active = false;
                });
        buttons.add(commentMenuButton);

        //show context menu
        StwtButton popupMenuButton = new StwtButton(SeeMeActions.getIcon(IconType.CONTEXT_MENU).image_swing.getImage(), null,
                posX++, posY, () -> {
                    // Uses the event that mouseReleased stores just before the buttons are
                    // notified.
                    SeeMePopupMenu.getInstance().togglePresentPopUpMenu(lastMouseEvent, STWTSupport.getInstance().getHighlightedElement());
                });
        // The popup button acts once per release and never stays active.
        popupMenuButton.clickButton = true;
        buttons.add(popupMenuButton);
    }

    /**
     * Does nothing while paint is false; otherwise it builds the buttons on first use and draws
     * each one, which also recomputes its position.
     */
    public void paint(Graphics2D g, Transformation trans) {
        if (!this.paint) {
            return;
        }
        if (!this.init) {
            Init();
        }
        STWTSupport.getInstance();

        // draw buttons
        for (var button : buttons) {
            button.draw(g);
        }
    }

    /**
     * Rebuilds each button's icon variants and clears its state and that of its nested buttons.
     */
    public void reset() {
        for (var button : buttons) {
            button.initIconColors();
            button.reset();
        }
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private Rectangle2D toDocument(Rectangle2D rect) {
        return SeeMeContextFactory.getContext().getMainView().getTransformation().toDocument(rect);
    }

    boolean mouseOverEdit = false;
    boolean mouseOverHide = false;
    boolean change = false;

    /**
     * Forwards the move to every button, then repaints so the hover icons follow the pointer.
     */
    @Override
    public void mouseMoved(IDocMouseEvent e) {
        super.mouseMoved(e);
        // forward the event to all buttons
        for (var button : buttons) {
            button.mouseMoved(e);
        }

        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    boolean mouseOverComment = false;
    IDocMouseEvent lastMouseEvent;

    /**
     * Forwards the press and repaints so the pressed icon shows at once.
     */
    @Override
    public void mousePressed(IDocMouseEvent event) {
        super.mousePressed(event);
        // forward the event to all buttons
        for (var button : buttons) {
            button.mousePressed(event);
        }
        SeeMeContextFactory.getContext().getMainView().repaint();

    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        super.mouseDragged(e);

        // forward the event to all buttons
        for (var button : buttons) {
            button.mouseDragged(e);
        }

    }

    @Override
    public void mouseClicked(IDocMouseEvent e) {
        super.mouseClicked(e);

        for (var button : buttons) {
            button.mouseClicked(e);
        }
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        super.mouseReleased(e);
        // Stored before the buttons run their events, because the popup button's action reads it.
        this.lastMouseEvent = e;
        for (var button : buttons) {
            button.mouseReleased(e);
        }

        // Repaints so toggled and greyed states show immediately.
        SeeMeContextFactory.getContext().getMainView().repaint();

    }

    public boolean isPermeable() {
        return false;
    }

    public StwtButtonListener getUndoGreyListener() {
        return undoGreyListener;
    }

    public StwtButton getCommentMenuButton() {
        return commentMenuButton;
    }

}
