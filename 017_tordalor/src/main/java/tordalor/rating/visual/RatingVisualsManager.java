package tordalor.rating.visual;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.RatingInfo;
import tordalor.rating.visual.components.DotsComponent;

/**
 * Shows the votes of the current voting on a layer of its own over the model: the dots, a badge
 * with the number of votes and a heatmap that colours the elements by their share of the votes,
 * each switched on and off on its own. With accumulation the badge and the heatmap count the votes
 * of an element's children as well. The question of the voting is shown at the top of the view.
 */
public class RatingVisualsManager {

    private static final int LAYER_PRIORITY = 20;

    private final CanvasLayer<LayerComponent> itsLayer = new CanvasLayer<LayerComponent>(LAYER_PRIORITY);

    private boolean itsDotsActive = true;
    private boolean itsBadgesActive = true;
    private boolean itsHeatmapActive = false;
    private boolean itsAkkumulationActive = false;

    /** The question of the current voting, "" for none. */
    private String itsText = "";

    /**
     * Adds the layer to the canvas.
     */
    public RatingVisualsManager() {
        itsLayer.setName("Rating");
        SeeMeContextFactory.getContext().getLayerManager().addLayer(itsLayer);
    }

    /**
     * Removes the layer from the canvas.
     */
    public void cleanup() {
        SeeMeContextFactory.getContext().getLayerManager().removeLayer(itsLayer);
        // Repaints so the visuals of the removed layer disappear at once.
        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    /**
     * Shows another question.
     *
     * @param aText the question of the current voting, null or "" for none
     */
    public void changeText(String aText) {
        itsText = aText == null ? "" : aText;
        // QuestionComponent reads itsText when it paints, so a repaint is enough and no refresh is
        // needed.
        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    /**
     * Builds the visuals anew from the votes of the current voting in the current model.
     */
    public void refreshVisuals() {
        // All components are rebuilt on each call; the flags set through the setters take effect
        // only here.
        itsLayer.clear();
        Model model = SeeMeContextFactory.getContext().getController().getModel();
        if (model != null) {
            Map<Element, Integer> votes = new HashMap<Element, Integer>();
            int max = 0;
            for (Element element : model.getAllElements()) {
                int count = getVotes(element);
                // the canvas, which holds all votes when they accumulate, gets no badge or colour
                if (count > 0 && element.isVisible() && !ElementTypes.isCanvasConnector(element)) {
                    votes.put(element, count);
                    // Invisible elements are left out and never raise max; once any element is in
                    // the map, max is at least 1, so the shares below never divide by zero.
                    max = Math.max(max, count);
                }
            }
            if (itsHeatmapActive) {
                for (Map.Entry<Element, Integer> entry : votes.entrySet()) {
                    // The element with the most votes gets share 1; every other share lies above 0
                    // and below or at 1.
                    itsLayer.addLayerComponent(new HeatmapComponent(entry.getKey(), entry.getValue() / (double) max));
                }
            }
            if (itsDotsActive) {
                for (Element element : votes.keySet()) {
                    // With accumulation an element can be in the map through its children's votes
                    // alone; dots are drawn only where the element has votes of its own.
                    if (RatingInfo.getRatingInfo(element).getRatingCount() > 0) {
                        itsLayer.addLayerComponent(new DotsComponent(element));
                    }
                }
            }
            if (itsBadgesActive) {
                for (Map.Entry<Element, Integer> entry : votes.entrySet()) {
                    itsLayer.addLayerComponent(new BadgeComponent(entry.getKey(), entry.getValue()));
                }
            }
            // Added even without a question; it draws nothing while the text is empty.
            itsLayer.addLayerComponent(new QuestionComponent());
        }
        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    /**
     * @return the votes of the element in the current voting, with accumulation including those of
     *         its children
     */
    private int getVotes(Element aElement) {
        int count = RatingInfo.getRatingInfo(aElement).getRatingCount();
        if (itsAkkumulationActive) {
            for (Element child : aElement.getAllChilds()) {
                // With accumulation, an element with 2 votes whose children have 1 and 3 counts 6.
                count += RatingInfo.getRatingInfo(child).getRatingCount();
            }
        }
        return count;
    }

    public boolean isDotsActive() {
        return itsDotsActive;
    }

    public void setDotsActive(boolean aActive) {
        itsDotsActive = aActive;
    }

    public boolean isBadgesActive() {
        return itsBadgesActive;
    }

    public void setBadgesActive(boolean aActive) {
        itsBadgesActive = aActive;
    }

    public boolean isHeatmapActive() {
        return itsHeatmapActive;
    }

    public void setHeatmapActive(boolean aActive) {
        itsHeatmapActive = aActive;
    }

    public boolean isAkkumulationActive() {
        return itsAkkumulationActive;
    }

    public void setAkkumulationActive(boolean aActive) {
        itsAkkumulationActive = aActive;
    }

    /**
     * Colours an element red, the stronger the larger its share of the votes.
     */
    private static class HeatmapComponent extends LayerComponent {

        private static final long serialVersionUID = 1L;

        private final Element itsElement;
        private final double itsShare;

        /**
         * @param aShare the element's votes by the most votes of an element, above 0 up to 1
         */
        HeatmapComponent(Element aElement, double aShare) {
            itsElement = aElement;
            itsShare = aShare;
            setRect(aElement.getBounds());
            setEnabled(false);
        }

        @Override
        public void paint(Graphics2D g, Transformation trans) {
            // Alpha 30 + 150 × share: 180 for the top element, 105 at half its votes, never below
            // 30, so every voted element shows a tint.
            g.setColor(new Color(255, 0, 0, (int) (30 + 150 * itsShare)));
            g.fill(itsElement.getShape(trans));
        }
    }

    /**
     * A round badge with the number of votes on the upper right corner of an element.
     */
    private static class BadgeComponent extends LayerComponent {

        private static final long serialVersionUID = 1L;

        private final Element itsElement;
        private final int itsVotes;

        BadgeComponent(Element aElement, int aVotes) {
            itsElement = aElement;
            itsVotes = aVotes;
            setRect(aElement.getBounds());
            setEnabled(false);
        }

        @Override
        public void paint(Graphics2D g, Transformation trans) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // 11 scaled to the zoom of the view, but never below 9 points when zoomed out.
            g.setFont(g.getFont().deriveFont(Font.BOLD, (float) Math.max(9, trans.toView(11))));
            FontMetrics fm = g.getFontMetrics();
            String text = String.valueOf(itsVotes);
            // The larger of text width and line height, plus 6 px padding, so counts with more
            // digits still fit the circle.
            int size = Math.max(fm.getHeight(), fm.stringWidth(text)) + 6;
            // Centred on the element's upper right corner, half the badge sticking out.
            int x = (int) trans.toViewX(itsElement.getX() + itsElement.getWidth()) - size / 2;
            int y = (int) trans.toViewY(itsElement.getY()) - size / 2;
            g.setColor(new Color(255, 140, 0));
            g.fillOval(x, y, size, size);
            g.setColor(Color.WHITE);
            g.drawOval(x, y, size, size);
            // Centres the text in the circle both across and down.
            g.drawString(text, x + (size - fm.stringWidth(text)) / 2, y + (size - fm.getHeight()) / 2 + fm.getAscent());
        }
    }

    /**
     * The question of the current voting, centred at the top of the visible part of the main view.
     */
    private class QuestionComponent extends LayerComponent {

        private static final long serialVersionUID = 1L;

        QuestionComponent() {
            setEnabled(false);
        }

        @Override
        public void paint(Graphics2D g, Transformation trans) {
            // As an inner class it reads the current itsText of its manager at every paint.
            if (itsText.isEmpty()) {
                return;
            }
            // Placed by the visible rectangle, so the question stays at the top of the view while
            // scrolling.
            Rectangle visible = SeeMeContextFactory.getContext().getMainView().getVisibleRect();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setFont(g.getFont().deriveFont(Font.BOLD, 16f));
            FontMetrics fm = g.getFontMetrics();
            // 10 px of padding on each side of the text.
            int width = fm.stringWidth(itsText) + 20;
            int x = visible.x + (visible.width - width) / 2;
            int y = visible.y + 10;
            g.setColor(new Color(255, 255, 220));
            g.fillRoundRect(x, y, width, fm.getHeight() + 10, 10, 10);
            g.setColor(Color.DARK_GRAY);
            g.drawRoundRect(x, y, width, fm.getHeight() + 10, 10, 10);
            g.drawString(itsText, x + 10, y + 5 + fm.getAscent());
        }
    }
}
