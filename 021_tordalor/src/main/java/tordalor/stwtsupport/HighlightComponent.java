/*
 * Paints the indication graphic of the element that SelectionManagement reports as highlighted,
 * reusing one IndicationComponent until the highlighted element changes. Nothing is painted when
 * there is no highlighted element or when it is hidden.
 */
package tordalor.stwtsupport;

import java.awt.Graphics2D;

import plugins.Indication;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;
import seeme.system.settings.SettingsStore;

import tordalor.Indication.IndicationComponent;

public class HighlightComponent extends LayerComponent {

    private static final long serialVersionUID = 1L;
    SelectionManagement selectionManagement;
    Element highlightedElement;
    IndicationComponent indicationComponent;
    SettingsStore indicationSettings = SeeMeContextFactory.getContext().getPlugInManager().getPlugInHost(Indication.class).getPlugInSettings();

    public HighlightComponent(SelectionManagement selectionManagement) {
        this.selectionManagement = selectionManagement;
    }

    public void paint(Graphics2D g, Transformation trans) {
        // The previous element is kept so a new indication component is fetched only when the
        // highlight moves to a different element; after a null highlight, the next visible element
        // always gets a fresh one.
        Element lastElement = highlightedElement;
        highlightedElement = selectionManagement.getHighlightedElement();
        if (highlightedElement != null && highlightedElement.isVisible()) {
            if (!highlightedElement.equals(lastElement)) {
                indicationComponent = Indication.getComponent(highlightedElement);
                indicationComponent.setExtraHighlighting(true); // otherwise there is a check (isAlreadySelected) with is false now
            }

            // Drawn on every paint, including when the cached component is reused.
            indicationComponent.paint(g, trans);
        } else {
            return;
        }
    }

    public boolean isPermeable() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        return true;
    }

}
