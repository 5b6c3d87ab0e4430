package seeme.model.structure.hideable;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import seeme.EditorFixture;
import seeme.canvas.MainView;
import seeme.canvas.event.Controller;
import seeme.canvas.event.DocMouseEvent;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContext;

/**
 * A new model drawn with the tools as a user does: an entity (100,100)-(400,350) holding "left"
 * (130,150)-(220,220) and "right" (260,150)-(350,220), and a relation from right to "beside"
 * (600,150)-(750,250).
 */
public final class NestedDrawing {

    /**
     * The field initialiser runs before the constructor, so the editor is started before the model
     * is made.
     */
    public final SeeMeContext ctx = EditorFixture.start();
    public final Model model;
    public Element outer, left, right, beside;
    public Relation relation;

    public NestedDrawing() throws Exception {
        model = EditorFixture.newModel();
        EditorFixture.onEdt(() -> {
            // Outer is drawn first so the next two entities land inside it as its children.
            drag("action.Entity", 100, 100, 400, 350);
            drag("action.Entity", 130, 150, 220, 220);
            drag("action.Entity", 260, 150, 350, 220);
            drag("action.Entity", 600, 150, 750, 250);
            // From inside right at (300,200) to inside beside at (680,200).
            drag("action.Relation", 300, 200, 680, 200);
            // Back to the select tool, so later clicks do not draw.
            ctx.getSeeMeController().currentAction("action.Select", false);
        });
        // The list includes the nested entities; the indexes follow the order of drawing.
        List<Element> entities = model.getCanvasConnector().getAllSpecialChilds("ENTITY");
        outer = entities.get(0);
        left = entities.get(1);
        right = entities.get(2);
        beside = entities.get(3);
        relation = model.getAllRelations().get(0);
    }

    /** Drags with the tool of the action from one point to the other. */
    public void drag(String aAction, int x1, int y1, int x2, int y2) {
        ctx.getSeeMeController().currentAction(aAction, false);
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, 0, MouseEvent.BUTTON1);
        // A one-pixel move comes before the jump to the end, so the tool sees a drag begun at the
        // pressed point; the end point is sent twice.
        for (int[] p : new int[][] { { x1, y1 }, { x1 + 1, y1 + 1 }, { x2, y2 }, { x2, y2 } }) {
            mouse(MouseEvent.MOUSE_DRAGGED, p[0], p[1], 0, MouseEvent.BUTTON1);
        }
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 0, MouseEvent.BUTTON1);
    }

    /** Presses and releases a button at the point, with modifiers such as SHIFT_DOWN_MASK. */
    public void click(int x, int y, int aModifiers, int aButton) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, aModifiers, aButton);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, aModifiers, aButton);
    }

    /** Clicks with the left button in the middle of the element. */
    public void click(Element e) {
        // The middle point, e.g. (175,185) for left at (130,150) with size 90 by 70.
        click((int) (e.getX() + e.getWidth() / 2), (int) (e.getY() + e.getHeight() / 2), 0, MouseEvent.BUTTON1);
    }

    public void mouse(int aId, int x, int y, int aModifiers, int aButton) {
        MainView v = ctx.getMainView();
        // BUTTON3 gets its own down mask and is flagged as popup trigger; any other button counts
        // as the left one.
        int down = aButton == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        // The event is handed straight to the canvas controller rather than posted to the view.
        DocMouseEvent e = new DocMouseEvent(new MouseEvent(v, aId, System.currentTimeMillis(), aModifiers | down, x, y,
                1, aButton == MouseEvent.BUTTON3, aButton), v, model);
        Controller c = ctx.getController();
        if (aId == MouseEvent.MOUSE_PRESSED) {
            c.mousePressed(e);
        } else if (aId == MouseEvent.MOUSE_DRAGGED) {
            c.mouseDragged(e);
        } else {
            // Any id other than pressed or dragged is treated as a release.
            c.mouseReleased(e);
        }
    }
}
