package tordalor.systemIO.impl;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.gui.GUIHelper;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.systemIO.ITransferableProvider;

/**
 * Base of the providers: providers of one class are equal, so a new instance unregisters the
 * registered one. Draws the copied area for the picture formats.
 */
public abstract class AbstractTransferableProvider implements ITransferableProvider {

    /**
     * @return the bounds of the selection, or of the whole model if nothing is selected
     */
    protected static Rectangle2D.Double getCopiedArea(Model aModel) {
        // An empty selection means the whole model is copied.
        return aModel.getAllSelectedElements().isEmpty() ? aModel.getBounds() : aModel.getBoundsSelected();
    }

    /**
     * Draws the area of the model at scale 1 with its upper left corner at (0, 0), as the view
     * profile shows it.
     *
     * @return the drawn rectangle in the graphics' coordinates
     */
    protected static Rectangle paint(Graphics2D aGraphics, Model aModel, Rectangle2D.Double aArea) {
        Transformation transformation = new Transformation();
        // The area's upper left corner becomes the origin, so the picture starts at (0, 0).
        transformation.setOrigin(new Point2D.Double(aArea.x, aArea.y));
        Rectangle view = transformation.toView(aArea);
        GUIHelper.adjustRenderingHints(aGraphics);
        // drawn without the selection's frames and knobs, which are no part of the picture
        List<Element> selected = new ArrayList<Element>(aModel.getAllSelectedElements());
        // The finally block restores the selection even if drawing fails.
        aModel.deselectElements(false);
        try {
            aModel.draw(aGraphics, transformation, SeeMeContextFactory.getContext().getProfileManager().getViewProfile(), view);
        } finally {
            aModel.setSelectedElements(selected);
        }
        return view;
    }

    @Override
    public boolean equals(Object aOther) {
        // Equality by exact class only: a subclass of a provider is not equal to it. hashCode
        // follows the same rule.
        return aOther != null && aOther.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
