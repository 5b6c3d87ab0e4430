package tordalor.rating.multiuser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import seeme.canvas.event.IDocMouseEvent;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.RatingInfo;

/**
 * The clock face of the multi-user voting: a ring around the click with one place per user (name
 * and votes left, in the user's colour). Picking a user who has votes left gives the vote to that
 * user; a click in the middle or outside the ring, or Escape, gives no vote.
 */
public class ClockFace extends JComponent {

    private static final long serialVersionUID = -2695620475758707436L;

    private static final int SIZE = 220;
    /**
     * With SIZE 220, OUTER is 106, leaving 4 px so the ring's outline stays inside the component;
     * INNER is the radius of the cancel circle.
     */
    private static final int OUTER = SIZE / 2 - 4;
    private static final int INNER = 30;

    private final ClockFaceManager itsManager;

    /** The user picked, -1 while none is. */
    private int itsChosen = -1;

    private ClockFace(ClockFaceManager aManager) {
        itsManager = aManager;
        setPreferredSize(new Dimension(SIZE, SIZE));
        setBackground(Color.WHITE);
        setOpaque(true);
    }

    /**
     * Shows the clock face of the element's model at the click and waits until a user is picked or
     * the face is closed. The vote of the picked user is added to the element and the user's votes
     * left drop by one.
     *
     * @param aEvent the click that gives the vote
     * @param aPoint the place of the vote, in fractions of the element's width and height
     * @param aElement the element voted for
     */
    public static void showClockFace(IDocMouseEvent aEvent, Point2D.Double aPoint, Element aElement) {
        ClockFaceManager manager = ClockFaceManager.getInstance(aElement.getModel());
        ClockFace face = new ClockFace(manager);
        // Modal, so setVisible below blocks until a pick, a cancel click or Escape disposes the
        // dialog.
        JDialog dialog = new JDialog(SeeMeContextFactory.getContext().getSeeMeFrame(), true);
        dialog.setUndecorated(true);
        dialog.setContentPane(face);
        dialog.pack();
        Point onScreen = aEvent.getMouseEvent().getLocationOnScreen();
        // Centres the face on the click, since the dialog is undecorated and packed to SIZE by
        // SIZE.
        dialog.setLocation(onScreen.x - SIZE / 2, onScreen.y - SIZE / 2);

        face.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                int user = face.userAt(e.getPoint());
                // A user without votes left is ignored and the face stays open; -1, from the
                // middle or outside the ring, closes it without a vote.
                if (user < 0 || manager.getQuota(user) > 0) {
                    face.itsChosen = user;
                    dialog.dispose();
                }
            }
        });
        // WHEN_IN_FOCUSED_WINDOW lets Escape work wherever the focus lies in the dialog.
        face.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        face.getActionMap().put("cancel", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        dialog.setVisible(true);

        // Still -1 after Escape or a click off the ring.
        if (face.itsChosen >= 0) {
            RatingInfo.getRatingInfo(aElement).addRating(aPoint.x, aPoint.y, manager.getUser(face.itsChosen));
            // Reached only for a user whose quota was above 0, so the quota never drops below 0
            // here.
            manager.setQuota(face.itsChosen, manager.getQuota(face.itsChosen) - 1);
        }
    }

    private double getStep() {
        // With 12 users each place spans 30 degrees.
        return 360d / itsManager.getUserCount();
    }

    /**
     * @return the user whose place lies at the point, -1 in the middle or outside the ring
     */
    int userAt(Point aPoint) {
        double dx = aPoint.x - SIZE / 2d;
        double dy = aPoint.y - SIZE / 2d;
        double r = Math.hypot(dx, dy);
        if (r < INNER || r > OUTER) {
            return -1;
        }
        // clockwise from twelve o'clock, the first user's place centred at the top
        double angle = (Math.toDegrees(Math.atan2(dx, -dy)) + 360d + getStep() / 2) % 360d;
        return (int) (angle / getStep());
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(getBackground());
        g2.fillRect(0, 0, SIZE, SIZE);
        g2.setFont(getFont().deriveFont(Font.BOLD, 12f));
        FontMetrics fm = g2.getFontMetrics();
        double step = getStep();
        for (int i = 0; i < itsManager.getUserCount(); i++) {
            int quota = itsManager.getQuota(i);
            // Arc2D counts counter-clockwise from three o'clock
            double start = 90d - i * step - step / 2;
            Arc2D arc = new Arc2D.Double(SIZE / 2d - OUTER, SIZE / 2d - OUTER, 2 * OUTER, 2 * OUTER, start, step,
                    Arc2D.PIE);
            // Users without votes left are drawn grey, matching the clicks the mouse listener
            // ignores.
            g2.setColor(quota > 0 ? itsManager.getColor(i) : Color.LIGHT_GRAY);
            g2.fill(arc);
            g2.setColor(Color.WHITE);
            g2.draw(arc);

            double middle = Math.toRadians(i * step);
            // Labels sit halfway across the ring, (106 + 30) / 2 = 68 px from the centre.
            double r = (OUTER + INNER) / 2d;
            int x = (int) (SIZE / 2d + r * Math.sin(middle));
            int y = (int) (SIZE / 2d - r * Math.cos(middle));
            String name = itsManager.getUserName(i);
            String votes = "(" + quota + ")";
            g2.drawString(name, x - fm.stringWidth(name) / 2, y);
            g2.drawString(votes, x - fm.stringWidth(votes) / 2, y + fm.getHeight());
        }
        g2.setColor(Color.WHITE);
        // Drawn after the wedges so the middle circle covers their inner tips.
        g2.fillOval(SIZE / 2 - INNER, SIZE / 2 - INNER, 2 * INNER, 2 * INNER);
        g2.setColor(Color.GRAY);
        g2.drawOval(SIZE / 2 - INNER, SIZE / 2 - INNER, 2 * INNER, 2 * INNER);
        g2.drawString("\u00d7", SIZE / 2 - fm.stringWidth("\u00d7") / 2, SIZE / 2 + fm.getAscent() / 2);
    }
}
