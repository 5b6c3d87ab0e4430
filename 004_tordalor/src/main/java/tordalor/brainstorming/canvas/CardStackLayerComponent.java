/*
 * Paints the card stack area as a box filled in the configured stack colour, with a card count
 * label. When a press on the component is followed by a release, it asks its controller to update
 * the card area. The settings are read once from the Brainstorming2GUIContext when the component
 * is built.
 */
package tordalor.brainstorming.canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.ICardStackAreaController;
import tordalor.brainstorming.SeeMeBrainstormingCard;
import tordalor.brainstorming.ctx.Brainstorming2GUIContext;
import tordalor.brainstorming.settings.BrainstormingSettings;
import tordalor.brainstorming.util.ResourceHelper;

/**
 * This layer component displays the card stack.
 */
public class CardStackLayerComponent extends LayerComponent {

    /** */
    private static final long serialVersionUID = -6190312263226328565L;

    private final ICardStackAreaController cardStackAreaController;

    private boolean mousePressedInside = false;

    private final BrainstormingSettings settings;

    public CardStackLayerComponent(ICardStackAreaController cardStackAreaController) {
        this.cardStackAreaController = cardStackAreaController;
        this.settings = ((Brainstorming2GUIContext) GenericContextFactory
                .getContext(Brainstorming2GUIContext.class)).getSettings();
    }
    
    @Override
    public void paint(Graphics2D g, Transformation trans) {
        Stack<? extends SeeMeBrainstormingCard> cardStack = cardStackAreaController.getCardStack();
        Rectangle2D bounds = getBounds2D();

        g = (Graphics2D) g.create();

        // paint background
        g.setColor(settings.getCardStackColor());
        g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f,
                new float[] { 9 }, 0.0f));
        g.fill(trans.toView2D(bounds));
        
        // paint card count
        if (cardStack.size() != 0) {
            String text = ResourceHelper.getMessage(
                    "card.count." + ((cardStack.size() == 1) ? "sl" : "pl"), cardStack.size());
            g.setColor(Color.WHITE);
            // The label's baseline sits 5 document units right of the left edge and 5 above the
            // bottom edge, converted to view coordinates.
            g.drawString(text, (int) trans.toView(bounds.getMinX() + 5), 
                    (int) trans.toView(bounds.getMaxY() - 5));
        }

        g.dispose();
    }
    
    @Override
    public boolean isPermeable() {
        return true;
    }

    @Override
    public void mousePressed(IDocMouseEvent event) {
        mousePressedInside = true;
    }

    @Override
    public void mouseReleased(IDocMouseEvent event) {
        // The flag ties each release to an earlier press on this component, so a release with no
        // such press does nothing. Clearing the flag means each press triggers at most one update.
        if (!mousePressedInside) {
            return;
        }

        mousePressedInside = false;
        
        cardStackAreaController.updateCardArea();
    }

}
