package tordalor.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javafx.application.Platform;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import plugins.Rating;
import seeme.EditorFixture;
import seeme.canvas.MainView;
import seeme.canvas.event.CanvasMouse;
import seeme.canvas.event.MouseDriver;
import seeme.canvas.layer.CanvasLayer;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.multiuser.ClockFace;
import tordalor.rating.multiuser.ClockFaceManager;

/**
 * Voting: the ribbon's voting button arms the tool; a click on an element shows the clock face and
 * the user picked there gives the vote (dot and badge; heatmap and accumulated counts on demand; the
 * hot list ranks the voted elements and selects them). Votes are counted per user
 * and voting: a user without votes left cannot be picked, taking a vote back returns it to its user,
 * each new voting starts with full quotas, deleting a voting moves the later ones down.
 */
public class RatingTest {

    /**
     * The fixture gives the running editor; each test then draws its own model in it.
     */
    private final SeeMeContext ctx = EditorFixture.start();

    @Test
    public void clockFaceVoteShowsDotsBadgesHeatmapAndHotList() throws Exception {
        Model m = EditorFixture.newModel();
        CanvasMouse.tool("action.Role");
        CanvasMouse.drag(100, 100, 500, 400);
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(250, 220, false, 1);
        // The role dragged from (100,100) to (500,400) encloses the entity clicked at (250,220),
        // so the role is its parent for the accumulated counts.
        Element role = m.getCanvasConnector().getAllSpecialChilds("ROLE").get(0);
        Element e = role.getAllSpecialChilds("ENTITY").get(0);
        start();
        // Clock-face index i is user i+1, so index 1 gives "user2". The click lies 30 to the right
        // of the entity's left edge and is stored as the relative x 0.25.
        vote(e.getX() + 30, e.getY() + 40, 1);
        RatingInfo info = RatingInfo.getRatingInfo(e);
        assertEquals(1, info.getRatingCount());
        assertEquals("user2", info.getUser(0, 0));
        assertEquals(0.25, info.getRatingLocation(0, 0).x, 0.001);
        // Each user starts a voting with 3 votes, so one vote leaves 2.
        assertEquals(2, ClockFaceManager.getInstance(m).getQuota(1));
        // The names are sorted, so the order of the layer's components does not matter.
        assertEquals("[BadgeComponent, DotsComponent, QuestionComponent]", layer());
        button("button.heatmap").doClick();
        assertEquals("[BadgeComponent, DotsComponent, HeatmapComponent, QuestionComponent]", layer());
        // The second click switches the heatmap off again.
        button("button.heatmap").doClick();

        // accumulated: the role counts its child's vote, in the badges and the hot list
        button("button.akku").doClick();
        assertEquals("[BadgeComponent, BadgeComponent, DotsComponent, QuestionComponent]", layer());
        // The hot list is the last component beside the inspector's buttons: a table inside a
        // scroll pane.
        JTable hot = (JTable) ((JScrollPane) button("button.akku").getParent().getComponent(
                button("button.akku").getParent().getComponentCount() - 1)).getViewport().getView();
        assertEquals(2, hot.getRowCount());
        // With accumulation on, the role and the entity each count the single vote.
        assertEquals("1 1", hot.getValueAt(0, 1) + " " + hot.getValueAt(1, 1));
        // With accumulation off again, only the voted entity is listed.
        button("button.akku").doClick();
        assertEquals(1, hot.getRowCount());
        // Selecting a row selects its element on the canvas.
        EditorFixture.onEdt(() -> hot.setRowSelectionInterval(0, 0));
        assertEquals(List.of(e), m.getAllSelectedElements());
    }

    @Test
    public void votesAreCountedPerUserAndVoting() throws Exception {
        Model m = EditorFixture.newModel();
        Element e = MouseDriver.entity(m, 200, 200);
        RatingInfo info = RatingInfo.getRatingInfo(e);
        ClockFaceManager users = ClockFaceManager.getInstance(m);
        start();
        // These are four votes at different points of the same entity. Indexes 0, 4, 0, 0 are
        // users user1, user5, user1, user1, which leaves user1 with 0 of 3.
        vote(215, 240, 0);
        vote(245, 240, 4);
        vote(275, 240, 0);
        vote(305, 240, 0);
        assertEquals(0, users.getQuota(0));
        // user 1 has no votes left: picking the user does nothing, the middle closes the face
        vote(215, 210, 0, -1);
        assertEquals(4, info.getRatingCount());
        // the click on the first dot takes user 1's vote back; the other votes keep their users
        vote(215, 240);
        assertEquals(3, info.getRatingCount());
        // The vote taken back is returned to user1.
        assertEquals(1, users.getQuota(0));
        assertEquals("user5 user1 user1", info.getUser(0, 0) + " " + info.getUser(1, 0) + " " + info.getUser(2, 0));

        // A new voting starts empty, with every quota back at 3.
        button("button.newvoting").doClick();
        assertEquals(0, info.getRatingCount());
        assertEquals(3, users.getQuota(0));
        vote(245, 240, 0);
        // Quotas are per voting: this vote leaves the first voting's quota untouched.
        assertEquals(2, users.getQuota(0));
        // Going back to the first voting brings back its three votes and user1's quota of 1.
        button("button.previousvoting").doClick();
        assertEquals(3, info.getRatingCount());
        assertEquals(1, users.getQuota(0));
        // deleting the first voting moves the second one to its place
        button("button.deletevoting").doClick();
        // Only the former second voting remains, now at index 0, holding user1's single vote.
        assertEquals(0, RatingInfo.maxVotingIndex);
        assertEquals(1, info.getRatingCount());
        assertEquals("user1", info.getUser(0, 0));
        // back on the model after another one: the deleted voting does not come back
        SeeMeModel voted = ctx.getSeeMeProjectManager().getCurrentModel();
        EditorFixture.newModel();
        EditorFixture.onEdt(() -> ctx.getSeeMeProjectManager().setCurrentSeeMeModel(voted));
        EditorFixture.settle();
        assertEquals(0, RatingInfo.maxVotingIndex);
    }

    @After
    public void leaveTool() throws Exception {
        // This returns to the select tool and closes the clock face popover, so the next test does
        // not start inside the voting tool.
        EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction("action.Select", false));
        Platform.runLater(() -> Rating.getRatingInstance().hidePopover());
        EditorFixture.settle();
    }

    /** The voting button of the creativity tab. */
    private static void start() throws Exception {
        // The ribbon button is a JavaFX control, so it is fired on the FX thread.
        Platform.runLater(() -> Rating.getRatingInstance().getRatingInspector().getRibbonButton().fire());
        EditorFixture.settle();
        // Every vote needs the voting tracker active.
        assertTrue(SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof RatingTracker);
    }

    /** The inspector's button with the tool tip of the key. */
    private static JButton button(String aKey) {
        // Buttons are matched by tool tip, looked up for the key in Rating's resources.
        String tip = SeeMeResourceGrabber.getText(Rating.class, aKey);
        for (Component c : Rating.getRatingInstance().getRatingInspector().getToolButton().getParent().getComponents()) {
            if (c instanceof JButton && tip.equals(((JButton) c).getToolTipText())) {
                return (JButton) c;
            }
        }
        // Fails with the key when no button carries its tip.
        throw new AssertionError(aKey);
    }

    /** The kinds of the components on the voting layer. */
    private String layer() throws Exception {
        // Settles first so pending layer updates are included.
        EditorFixture.settle();
        for (CanvasLayer<?> l : ctx.getLayerManager().getLayerList()) {
            if ("Rating".equals(l.getName())) {
                return l.getAllComponents().stream().map(c -> c.getClass().getSimpleName()).sorted().toList().toString();
            }
        }
        // Returns null when no layer is named "Rating".
        return null;
    }

    /**
     * Clicks at the document point with the voting tool, as the user's mouse does, and picks the
     * users on the clock faces that show (-1: its middle, which closes it).
     */
    private void vote(double aX, double aY, int... aUsers) throws Exception {
        // Posted without waiting, so this thread can go on to find the clock face the click shows
        // and answer it.
        SwingUtilities.invokeLater(() -> {
            MainView v = ctx.getMainView();
            Point p = v.getTransformation().toView(new Point2D.Double(aX, aY));
            // Press, release and click come in the order of a real click; only the press carries
            // the button-down mask.
            ctx.getLayerManager().mousePressed(event(v, MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON1_DOWN_MASK));
            ctx.getLayerManager().mouseReleased(event(v, MouseEvent.MOUSE_RELEASED, p, 0));
            ctx.getLayerManager().mouseClicked(event(v, MouseEvent.MOUSE_CLICKED, p, 0));
        });
        for (int user : aUsers) {
            ClockFace face = null;
            // Polls up to 100 times 50 ms (5 s) for a showing dialog whose content is a clock
            // face. Of several, the last one in Window.getWindows() is taken.
            for (int i = 0; i < 100 && face == null; i++) {
                Thread.sleep(50);
                for (Window w : Window.getWindows()) {
                    face = w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane() instanceof ClockFace
                            ? (ClockFace) ((JDialog) w).getContentPane() : face;
                }
            }
            // Users sit clockwise every 30 degrees from the top, 68 from the middle at (110,110).
            // User 0 gives (110,42); user 3 gives (178,110).
            double a = Math.toRadians(user * 30);
            Point p = user < 0 ? new Point(110, 110) : new Point((int) (110 + 68 * Math.sin(a)), (int) (110 - 68 * Math.cos(a)));
            ClockFace f = face;
            // A release alone is sent to the face for each pick.
            EditorFixture.onEdt(() -> f.dispatchEvent(event(f, MouseEvent.MOUSE_RELEASED, p, 0)));
        }
        // Settled twice, so work posted during the first round is done too.
        EditorFixture.settle();
        EditorFixture.settle();
    }

    private static MouseEvent event(Component aSource, int aId, Point aPoint, int aMask) {
        return new MouseEvent(aSource, aId, System.currentTimeMillis(), aMask, aPoint.x, aPoint.y, 1, false,
                MouseEvent.BUTTON1);
    }
}
