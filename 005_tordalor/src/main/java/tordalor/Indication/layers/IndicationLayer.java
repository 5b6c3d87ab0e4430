/*
 * Base for canvas layers that highlight the element under the mouse. mouseMoved stores the event's
 * model and the elements at the cursor, which subclasses screen with the IIndicationFilter given
 * to setFilter. The chosen element and its highlight are kept in element, mouseOver and
 * mouseOverComponent. getComponentToElement maps an element's kind to the matching
 * IndicationComponent. clear drops the hit list, the target and the component, and then repaints
 * the model.
 */
package tordalor.Indication.layers;

import java.awt.Rectangle;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

import tordalor.Indication.AnchorPointIndication;
import tordalor.Indication.BasicElementIndication;
import tordalor.Indication.CommentIndication;
import tordalor.Indication.ConnectorIndication;
import tordalor.Indication.IndicationComponent;
import tordalor.Indication.IndicationDummy;
import tordalor.Indication.LineIndication;
import tordalor.Indication.MouseholeIndication;
import tordalor.Indication.RelationIndication;
import tordalor.Indication.TextIndication;
import tordalor.Indication.WayPointIndication;
import tordalor.Indication.filter.IIndicationFilter;

public abstract class IndicationLayer extends CanvasLayer<LayerComponent> {

	/**
	 * Hit list from the last mouseMoved, which is null until the first event and emptied by clear.
	 */
	protected List<Element> elements;
	protected Element element = null;
	/**
	 * Element whose component is on the layer now, compared with element to detect a change of
	 * target.
	 */
	protected Element mouseOver = null;
	protected IndicationComponent mouseOverComponent;
	/**
	 * Document-space bounds of the current highlight, used by subclasses for partial repaints.
	 */
	protected Rectangle repaintArea;
	/**
	 * Taken from each mouse event, so it is null before the first mouseMoved, and clear skips the
	 * repaint then.
	 */
	protected Model model;
	protected IndicationLayerManager manager;
	protected IIndicationFilter filter;
	protected static Logger LOGGER = Logger.getLogger(IndicationLayer.class);

	public IndicationLayer(IndicationLayerManager manager) {
		this.manager = manager;
	}

	/**
	 * Returns a {@link IndicationComponent} for the given {@link Element}. This
	 * method checks what type of element is given.
	 * 
	 * @param element
	 *            Uses the given element.
	 * @return Returns a {@link IndicationComponent} to the given element.
	 */
	public static IndicationComponent getComponentToElement(Element element, IDocMouseEvent e) {
		// Branches are tested in order, so an element matching several kinds gets the first
		// matching component. Comments and preview containers get a CommentIndication built with
		// the event, and unmatched kinds get an IndicationDummy.
		IndicationComponent mouseOverComponent = null;
		if (ElementTypes.isBasicElement(element) //
				|| ElementTypes.isEntityOnRelation(element) //
				|| ElementTypes.isModifier(element)) {
			mouseOverComponent = new BasicElementIndication(element);
		} else if (ElementTypes.isComment(element) //
				|| ElementTypes.isPreviewContainer(element)) {
			// preview container are children of comment but we want avoid
			// indication over the preview container
			mouseOverComponent = new CommentIndication(element, e);
		} else if (ElementTypes.isConnector(element)) {
			mouseOverComponent = new ConnectorIndication(element);
		} else if (ElementTypes.isTextContainer(element) //
				|| ElementTypes.isCardinalityContainerOfElement(element)
				|| ElementTypes.isCardinalityContainerOfRelation(element)) {
			mouseOverComponent = new TextIndication(element);
		} else if (ElementTypes.isSegmentLine(element) || ElementTypes.isVerticalSegmentLine(element)) {
			mouseOverComponent = new LineIndication(element);
		} else if (ElementTypes.isAnchorPoint(element)) {
			mouseOverComponent = new AnchorPointIndication(element);
		} else if (ElementTypes.isWayPoint(element)) {
			mouseOverComponent = new WayPointIndication(element);
		} else if (ElementTypes.isRelation(element)) {
			mouseOverComponent = new RelationIndication(element);
		} else if (ElementTypes.isMousehole(element) //
				|| ElementTypes.isInnerMousehole(element) //
				|| ElementTypes.isInnerMouseholeOfAnchorPoint(element) //
				|| ElementTypes.isInnerMouseholeOfSpecificator(element)) {
			mouseOverComponent = new MouseholeIndication(element);
		} else {
			mouseOverComponent = new IndicationDummy(element);
		}
		return mouseOverComponent;
	}

	/**
	 * Returns a {@link IndicationComponent} for the given {@link Element}. This
	 * method checks what type of element is given.
	 * 
	 * @param element
	 *            Uses the given element.
	 * @return Returns a {@link IndicationComponent} to the given element.
	 */
	public static IndicationComponent getComponentToElement(Element element) {
		// Same mapping as the overload taking the event, except that comments and preview
		// containers have no branch here. They fall through to the later checks and end at
		// IndicationDummy unless another kind matches.
		IndicationComponent mouseOverComponent = null;
		if (ElementTypes.isBasicElement(element) //
				|| ElementTypes.isEntityOnRelation(element) //
				|| ElementTypes.isModifier(element)) {
			mouseOverComponent = new BasicElementIndication(element);
		} else if (ElementTypes.isConnector(element)) {
			mouseOverComponent = new ConnectorIndication(element);
		} else if (ElementTypes.isTextContainer(element) //
				|| ElementTypes.isCardinalityContainerOfElement(element)
				|| ElementTypes.isCardinalityContainerOfRelation(element)) {
			mouseOverComponent = new TextIndication(element);
		} else if (ElementTypes.isSegmentLine(element) || ElementTypes.isVerticalSegmentLine(element)) {
			mouseOverComponent = new LineIndication(element);
		} else if (ElementTypes.isAnchorPoint(element)) {
			mouseOverComponent = new AnchorPointIndication(element);
		} else if (ElementTypes.isWayPoint(element)) {
			mouseOverComponent = new WayPointIndication(element);
		} else if (ElementTypes.isRelation(element)) {
			mouseOverComponent = new RelationIndication(element);
		} else if (ElementTypes.isMousehole(element) //
				|| ElementTypes.isInnerMousehole(element) //
				|| ElementTypes.isInnerMouseholeOfAnchorPoint(element) //
				|| ElementTypes.isInnerMouseholeOfSpecificator(element)) {
			mouseOverComponent = new MouseholeIndication(element);
		} else {
			mouseOverComponent = new IndicationDummy(element);
		}
		return mouseOverComponent;
	}

	public void mouseClicked(IDocMouseEvent e) {
		// A click is handled like a move, refreshing model and the hit list.
		mouseMoved(e);
	}

	public void mouseMoved(IDocMouseEvent e) {
		model = e.getModel();
		// The returned list is stored as it is, and clear later calls clear on this same list.
		elements = model.getAllElementOnTarget(e.getX(), e.getY());
	}

	public void mouseExited(IDocMouseEvent event) {
		clear();
	}

	/**
	 * Resets the target and the highlight so the next move starts afresh. removeLayerComponent
	 * receives null when nothing is shown.
	 */
	public void clear() {
		if (elements != null) {
			elements.clear();
		}
		this.element = null;
		this.mouseOver = null;
		removeLayerComponent(mouseOverComponent);
		mouseOverComponent = null;
		if (model != null) {
			model.repaint();
		}
	}

	/**
	 * Subclasses cast this to their own filter type in setVisible, so it must match the layer.
	 */
	public void setFilter(IIndicationFilter filter) {
		this.filter = filter;

	}

}
