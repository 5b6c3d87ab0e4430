package seeme.canvas.event;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.commons.message.IMessage;
import seeme.controller.message.CreateScribbleMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.Model;
import seeme.model.structure.Scribble;
import seeme.model.structure.ScribbleStroke;
import seeme.system.SeeMeContextFactory;

/**
 * Draws freehand: each drag with the left button becomes a scribble of the tracker's colour, in
 * the basic element that holds the whole stroke, else on the canvas.
 */
public class ScribbleTracker extends Tracker {

    /**
     * Colour of every stroke this tracker draws.
     */
    private final Color color;

    /** The tracker to return to after one stroke; null to stay. */
    private final Tracker previousTracker;

    /**
     * The stroke being drawn; null between strokes, after a press with another button and after
     * abort.
     */
    private ScribbleStroke stroke;

    ScribbleTracker(Controller aController, Color aColor) {
        this(aController, aColor, null);
    }

    /**
     * @param aPreviousTracker the tracker to hand back to after one stroke, null to stay
     */
    public ScribbleTracker(Controller aController, Color aColor, Tracker aPreviousTracker) {
        super(aController);
        color = aColor;
        previousTracker = aPreviousTracker;
    }

    @Override
    public void mousePressed(IDocMouseEvent e) {
        super.mousePressed(e);
        if (e.isButton1_Left()) {
            stroke = new ScribbleStroke(color);
            stroke.addPoint(e.getPoint());
        }
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        super.mouseDragged(e);
        // A drag without a left-button press, or after abort, draws nothing.
        if (stroke == null) {
            return;
        }
        List<Point2D.Double> points = stroke.getPoints();
        // Never empty here: the press already added its point.
        Point2D.Double last = points.get(points.size() - 1);
        Point2D.Double p = e.getPoint();
        stroke.addPoint(p);
        // the stroke is drawn on the canvas as it goes; the repaint after the release shows the
        // scribble in its place
        Graphics2D g = e.getCanvas().getGraphics();
        if (g != null) {
            Transformation t = e.getCanvas().getTransformation();
            g.setColor(color);
            // Line width follows the zoom but is never below one pixel: zoom 0.25 gives 1, zoom 2
            // gives 4.
            g.setStroke(new BasicStroke((float) Math.max(1, t.getZoom() * 2), BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND));
            g.draw(new Line2D.Double(t.toView2D(last), t.toView2D(p)));
            g.dispose();
        }
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        // A release without a started stroke keeps this tracker.
        if (stroke == null) {
            return;
        }
        ScribbleStroke done = stroke;
        // Cleared before the model is touched, so a later step that throws cannot leave the stroke
        // open.
        stroke = null;
        // A click without drag leaves one point and makes no scribble.
        if (done.getNumberOfPoints() > 1) {
            Model model = e.getModel();
            Scribble scribble = new Scribble();
            scribble.addStroke(done);
            // The parent is found by the first point, but it is kept only if its bounds hold the
            // whole scribble.
            Element parent = model.getElementOnTarget(done.getPoints().get(0).x, done.getPoints().get(0).y,
                    ElementSet.getElementSet_ParentsOfBasicElement());
            if (parent == null || !parent.getBounds().contains(scribble.getAbsBounds())) {
                parent = model.getCanvasConnector();
            }
            IMessage message = new CreateScribbleMessage(parent, scribble);
            model.getMessageController().process(message);
            // The undo step is taken after the message, so one undo removes the whole scribble.
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
        }
        // Also wipes the line drawn directly on the canvas when no scribble was created.
        e.getModel().repaint();
        if (previousTracker != null) {
            getController().setCurrentTracker(previousTracker);
        }
    }

    @Override
    public void abort() {
        stroke = null;
    }
}
