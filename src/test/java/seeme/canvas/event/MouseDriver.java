package seeme.canvas.event;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import seeme.canvas.MainView;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContextFactory;

/**
 * Feeds mouse events at document positions to the editor's controller, as the main view's layer
 * manager does with the events of a user, and builds the elements to draw on. Call it on the
 * Swing thread.
 */
public final class MouseDriver {

    private MouseDriver() {
    }

    /** Sends one event (MouseEvent.MOUSE_PRESSED, _DRAGGED, _RELEASED, _CLICKED) of the button. */
    public static void send(int aId, double aX, double aY, int aButton, int aClicks) {
        MainView view = SeeMeContextFactory.getContext().getMainView();
        Controller c = SeeMeContextFactory.getContext().getController();
        // Converts document coordinates to view pixels, so callers pass model positions whatever
        // the view's transformation is.
        Point p = view.getTransformation().toView(new Point2D.Double(aX, aY));
        // The down mask is set only while the button is held (press, drag); release and click
        // carry 0. Any button other than BUTTON3 gets BUTTON1's mask.
        int mask = aId == MouseEvent.MOUSE_PRESSED || aId == MouseEvent.MOUSE_DRAGGED
                ? (aButton == MouseEvent.BUTTON3 ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK) : 0;
        MouseEvent me = new MouseEvent(view, aId, System.currentTimeMillis(), mask, p.x, p.y, aClicks, false, aButton);
        DocMouseEvent e = new DocMouseEvent(me, view, c.getModel());
        switch (aId) {
            case MouseEvent.MOUSE_PRESSED: c.mousePressed(e); break;
            case MouseEvent.MOUSE_DRAGGED: c.mouseDragged(e); break;
            case MouseEvent.MOUSE_RELEASED: c.mouseReleased(e); break;
            // Any other id, MOUSE_CLICKED included, goes to mouseClicked.
            default: c.mouseClicked(e);
        }
    }

    /** A left-button drag in five steps. */
    public static void drag(double aX1, double aY1, double aX2, double aY2) {
        send(MouseEvent.MOUSE_PRESSED, aX1, aY1, MouseEvent.BUTTON1, 1);
        for (int i = 1; i <= 5; i++) {
            // Double arithmetic: from 100 to 400 the steps are 160, 220, 280, 340 and 400, so the
            // last drag lands on the end point.
            send(MouseEvent.MOUSE_DRAGGED, aX1 + (aX2 - aX1) * i / 5, aY1 + (aY2 - aY1) * i / 5, MouseEvent.BUTTON1, 0);
        }
        send(MouseEvent.MOUSE_RELEASED, aX2, aY2, MouseEvent.BUTTON1, 0);
    }

    /** A click (press, release, click) with the button; aClicks 2 is the second click of a double click. */
    public static void click(double aX, double aY, int aButton, int aClicks) {
        send(MouseEvent.MOUSE_PRESSED, aX, aY, aButton, aClicks);
        send(MouseEvent.MOUSE_RELEASED, aX, aY, aButton, aClicks);
        send(MouseEvent.MOUSE_CLICKED, aX, aY, aButton, aClicks);
    }

    /** Creates an entity at the point, as the entity tool's creation message does. */
    public static Element entity(Model aModel, double aX, double aY) {
        // Creates the entity through the creation message instead of a tool click, so no tool has
        // to be chosen.
        CreateBasicElementMessage m = new CreateBasicElementMessage("ENTITY", aX, aY);
        aModel.getMessageController().process(m);
        return m.getCreatedElement();
    }

    /** Draws with the tool and returns the relation the drag added, null if none. */
    public static Relation draw(Model aModel, String aTool, double aX1, double aY1, double aX2, double aY2) {
        // The relations are copied before the drag so that the difference is what the drag added;
        // if several were added, only the first is returned.
        List<Relation> before = new ArrayList<Relation>(aModel.getAllRelations());
        SeeMeContextFactory.getContext().getSeeMeController().currentAction(aTool, false);
        MouseDriver.drag(aX1, aY1, aX2, aY2);
        List<Relation> added = new ArrayList<Relation>(aModel.getAllRelations());
        added.removeAll(before);
        return added.isEmpty() ? null : added.get(0);
    }
}
