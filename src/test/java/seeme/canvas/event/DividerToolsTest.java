package seeme.canvas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static seeme.canvas.event.RelationToolsTest.entity;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * The divider tools (line, area, swimlanes), segment lines in an element, and the geometry a
 * divider keeps when one of its segments is dragged and when a snapshot is restored.
 */
public class DividerToolsTest {

    /** Draws an L: clicks at two corners, a double click at the third ends the divider. */
    private static Divider drawDivider(Model aModel) throws Exception {
        CanvasMouse.tool("action.Divider");
        // Single clicks set corners; the double click on the last point ends the divider.
        CanvasMouse.click(100, 300, false, 1);
        CanvasMouse.click(400, 310, false, 1);
        CanvasMouse.click(410, 500, false, 1);
        CanvasMouse.click(410, 500, false, 2);
        List<Divider> all = aModel.getDividerList();
        // The newest divider is the last in the list.
        return all.get(all.size() - 1);
    }

    private static String path(Divider aDivider) {
        StringBuilder s = new StringBuilder();
        for (DividerSegment seg : aDivider.getDividerSegments()) {
            s.append(seg.getStartPos()).append('-').append(seg.getEndPos()).append(' ');
        }
        return s.toString();
    }

    /**
     * Consecutive points pair up into segments: 6 numbers give 2 segments.
     */
    private static String path(double... aXY) {
        StringBuilder s = new StringBuilder();
        // i + 3 < length keeps the last pair in bounds; an odd trailing number is ignored.
        for (int i = 0; i + 3 < aXY.length; i += 2) {
            s.append(new Point2D.Double(aXY[i], aXY[i + 1])).append('-').append(new Point2D.Double(aXY[i + 2], aXY[i + 3])).append(' ');
        }
        return s.toString();
    }

    @Test
    public void dividersAreasSwimlanesAndSegmentLines() throws Exception {
        Model m = EditorFixture.newModel();
        // The clicks at (400, 310) and (410, 500) come out as (400, 300) and (400, 500): the
        // segments are made horizontal and vertical.
        assertEquals(path(100, 300, 400, 300, 400, 500), path(drawDivider(m)));

        CanvasMouse.tool("action.DividerArea");
        CanvasMouse.drag(600, 150, 900, 450);
        Divider area = m.getDividerList().get(1);
        assertTrue(area.isRect());
        assertEquals(new Rectangle2D.Double(600, 150, 300, 300), area.getBounds());
        // a drag that spans nothing makes no area
        CanvasMouse.tool("action.DividerArea");
        // A zero-size drag adds nothing; the list keeps 2 dividers.
        CanvasMouse.drag(50, 50, 50, 50);
        assertEquals(2, m.getDividerList().size());

        CanvasMouse.tool("action.DividerSwim");
        // 800 wide by 100 high makes a horizontal swimlane; the next drag, 150 by 700, a vertical
        // one.
        CanvasMouse.drag(100, 600, 900, 700);
        CanvasMouse.tool("action.DividerSwim");
        CanvasMouse.drag(1000, 100, 1150, 800);
        assertTrue(m.getDividerList().get(2).isHorizSwimlane());
        assertTrue(m.getDividerList().get(3).isVertSwimlane());

        // the segment line goes in at the height of the last click on the element
        Element e = entity(m, 100, 100);
        CanvasMouse.tool("action.Select");
        CanvasMouse.click(150, 120, false, 1);
        int before = e.getSpecialChilds("SEGMENTLINE").size();
        CanvasMouse.tool("action.Segmentierung");
        List<Element> lines = e.getSpecialChilds("SEGMENTLINE");
        assertEquals(before + 1, lines.size());
        // Within 1 of the click's y of 120.
        assertEquals(120, lines.get(lines.size() - 1).getY(), 1);
    }

    @Test
    public void draggedSegmentKeepsTheChainAndSnapshotRestoresIt() throws Exception {
        Model m = EditorFixture.newModel();
        Divider d = drawDivider(m);
        // The snapshot is taken before anything is selected or moved.
        EditorFixture.onEdt(() -> m.makeSnapshot("before", SeeMeContextFactory.getContext().getMainView()));
        CanvasMouse.tool("action.Select");
        CanvasMouse.click(400, 400, false, 1); // selects the divider
        CanvasMouse.click(400, 400, false, 1); // narrows it to the segment
        // The vertical segment moves by 80 in x; the 20 in y is dropped, and the neighbours'
        // shared ends follow, e.g. (400, 300) to (480, 300).
        CanvasMouse.drag(400, 400, 480, 420);
        assertEquals(path(100, 300, 480, 300, 480, 500), path(d));

        EditorFixture.onEdt(() -> m.restoreSnapshot("before"));
        // Restoring replaces the divider rather than adding a second.
        assertEquals(1, m.getDividerList().size());
        assertEquals(path(100, 300, 400, 300, 400, 500), path(m.getDividerList().get(0)));
    }
}
