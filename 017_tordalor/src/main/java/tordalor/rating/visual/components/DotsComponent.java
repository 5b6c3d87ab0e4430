package tordalor.rating.visual.components;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

import tordalor.rating.RatingInfo;
import tordalor.rating.multiuser.ClockFaceManager;

/**
 * Draws the votes of the current voting on an element as dots, each in the colour of the user who
 * gave it (votes without a user of the clock face in {@link #DEFAULT_COLOR}). It takes no mouse
 * events. Older models kept the dots in the persistent extension named after this class.
 */
public class DotsComponent extends LayerComponent {

    private static final long serialVersionUID = 2716380574869210353L;

    /** Colour of the votes given without the clock face. */
    public static final Color DEFAULT_COLOR = new Color(200, 0, 0);

    private final Element itsElement;

    /**
     * @param aElement the element whose votes are drawn
     */
    public DotsComponent(Element aElement) {
        itsElement = aElement;
        setRect(aElement.getBounds());
        setEnabled(false);
    }

    @Override
    public void paint(Graphics2D g, Transformation trans) {
        RatingInfo info = RatingInfo.getRatingInfo(itsElement);
        ClockFaceManager users = ClockFaceManager.getInstance(itsElement.getModel());
        // The dot is at least 4 pixels wide, so votes stay visible when zoomed far out.
        int size = Math.max(4, (int) trans.toView(RatingInfo.pointSize));
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int i = 0; i < info.getRatingCount(); i++) {
            Point2D.Double place = info.getRatingLocation(i, RatingInfo.currentVotingIndex);
            int user = users.indexOf(info.getUser(i, RatingInfo.currentVotingIndex));
            // A vote's place is relative to the element: x 0.25 on an element at 100 with width
            // 200 lies at 150. Subtracting half the size centres the dot there.
            int x = (int) trans.toViewX(itsElement.getX() + itsElement.getWidth() * place.x) - size / 2;
            int y = (int) trans.toViewY(itsElement.getY() + itsElement.getHeight() * place.y) - size / 2;
            // indexOf is below 0 for a user who is not on the clock face.
            g.setColor(user < 0 ? DEFAULT_COLOR : users.getColor(user));
            g.fillOval(x, y, size, size);
            g.setColor(Color.BLACK);
            g.drawOval(x, y, size, size);
        }
    }
}
