package seeme.canvas.event;

import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON1_DOWN_MASK;
import static java.awt.event.MouseEvent.BUTTON3;
import static java.awt.event.MouseEvent.BUTTON3_DOWN_MASK;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

import seeme.EditorFixture;
import seeme.canvas.InPlaceEditor;
import seeme.canvas.MainView;
import seeme.system.SeeMeContextFactory;

/**
 * The user's hand on the editor in tests: tools chosen as their buttons do, mouse gestures on the
 * main view handed to the controller as the view's layer manager does, typing into the in-place
 * editor.
 */
public final class CanvasMouse {

    /**
     * Static helpers only; never instantiated.
     */
    private CanvasMouse() {
    }

    /** Chooses the action as its ribbon button does. */
    public static void tool(String aAction) throws Exception {
        // Runs on the event thread, and settles before returning, so the next gesture meets the
        // new tracker.
        EditorFixture.onEdt(() -> SeeMeContextFactory.getContext().getSeeMeController().currentAction(aAction, false));
        EditorFixture.settle();
    }

    /** Presses, releases and clicks the left (right) button at the view point. */
    public static void click(int aX, int aY, boolean aRight, int aCount) throws Exception {
        int button = aRight ? BUTTON3 : BUTTON1;
        // Only the press carries the down mask; by release and click the button is up, so their
        // mask is 0.
        int mask = aRight ? BUTTON3_DOWN_MASK : BUTTON1_DOWN_MASK;
        EditorFixture.onEdt(() -> {
            Controller c = SeeMeContextFactory.getContext().getController();
            // Pressed, released, clicked: the order AWT delivers them for a click.
            c.mousePressed(event(MouseEvent.MOUSE_PRESSED, aX, aY, mask, button, aCount));
            c.mouseReleased(event(MouseEvent.MOUSE_RELEASED, aX, aY, 0, button, aCount));
            c.mouseClicked(event(MouseEvent.MOUSE_CLICKED, aX, aY, 0, button, aCount));
        });
        EditorFixture.settle();
    }

    /** Drags with the left button from one view point to another. */
    public static void drag(int aX1, int aY1, int aX2, int aY2) throws Exception {
        EditorFixture.onEdt(() -> {
            Controller c = SeeMeContextFactory.getContext().getController();
            c.mousePressed(event(MouseEvent.MOUSE_PRESSED, aX1, aY1, BUTTON1_DOWN_MASK, BUTTON1, 1));
            // Six drag events, the first at the start point; integer steps, e.g. 160 to 300 gives
            // 160, 188, 216, 244, 272, 300.
            for (int i = 0; i <= 5; i++) {
                c.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, aX1 + (aX2 - aX1) * i / 5, aY1 + (aY2 - aY1) * i / 5,
                        BUTTON1_DOWN_MASK, 0, 0));
            }
            c.mouseReleased(event(MouseEvent.MOUSE_RELEASED, aX2, aY2, 0, BUTTON1, 1));
        });
        EditorFixture.settle();
    }

    /**
     * Types the text into the open in-place editor and ends it with Enter.
     *
     * @return false if no editor was open
     */
    public static boolean type(String aText) throws Exception {
        // A one-element array, since the lambda cannot assign a local.
        boolean[] open = new boolean[1];
        EditorFixture.onEdt(() -> {
            for (Component c : SeeMeContextFactory.getContext().getMainView().getComponents()) {
                // Every text area in the view gets the text while an in-place editor is open.
                if (c instanceof JTextArea && InPlaceEditor.getCurrentIPE() != null) {
                    ((JTextArea) c).setText(aText);
                    ((JTextArea) c).getActionMap().get("finish").actionPerformed(null);
                    open[0] = true;
                }
            }
        });
        EditorFixture.settle();
        return open[0];
    }

    private static DocMouseEvent event(int aId, int aX, int aY, int aMask, int aButton, int aCount) {
        MainView v = SeeMeContextFactory.getContext().getMainView();
        // The event is a popup trigger only for the right button.
        return new DocMouseEvent(new MouseEvent(v, aId, System.currentTimeMillis(), aMask, aX, aY, aCount,
                aButton == BUTTON3, aButton), v, v.getModel());
    }
}
