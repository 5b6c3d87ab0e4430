package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

/**
 * Base for indication overlays around an element: paint() must call initPainting first and
 * resetGraphics last so the shared Graphics2D is left as it was found.
 */
abstract public class IndicationComponent extends LayerComponent {

	private static final long serialVersionUID = -7616062594759604578L;

	protected Logger LOGGER = Logger.getLogger(IndicationComponent.class);

	/**
	 * Index 0 is always the indicated element itself; subclasses read shapes.get(0) or
	 * elements.get(0) relying on this order.
	 */
	protected ArrayList<Element> elements; //The element and its visible children
	protected ArrayList<Shape> shapes;
	protected Element element = null;
	protected Shape shape = null;

	protected Area clippingArea;
	protected IndicationColor indicationColor;

	// "Sicherungsvariablen" fuer die urspruenglichen Graphic Einstellungen
	private Stroke formerStroke;
	private RenderingHints formerRenderHints;
	private Color formerColor;
	private Shape formerClipping;

	protected float strokeWidth;
	/**
	 * Read and written through needToPaintEdge, which reports whether a repaint is needed.
	 */
	protected boolean paintEdge; // Control variable for the paintfunction.
	protected boolean extraHighlighting;

	public IndicationComponent(Element element) {

		this.element = element;
		elements = new ArrayList<Element>();
		elements.add(element);
		// Children are captured once here; children added later are not indicated by this
		// instance.
		if (element.hasChilds()) {
			for (Element toAdd : element.getAllVisibleChilds()) {
				elements.add(toAdd);
			}
		}
		// Initial bounds come from the model bounds; subclasses may replace them with view-based
		// bounds.
		setRect(element.getBounds().getBounds());
		indicationColor = new IndicationColor();
	}

	@Override
	public boolean isPermeable() {
		return true;
	}

	/**
	 * Sets the {@link #paintEdge} variable and checks whether its value has changed.
	 * @param paintEdge new value for {@link #paintEdge}
	 * @return true if the value has changed
	 */
	public boolean needToPaintEdge(boolean paintEdge) {
		// Keeping the old value lets callers skip a repaint when the flag did not change.
		boolean formerPaintEdge = this.paintEdge;
		this.paintEdge = paintEdge;
		if (this.paintEdge != formerPaintEdge) {
			return true;
		}
		return false;
	}

	/**
	 * Stores graphic settings of given Graphics2D-object and initializes new shape-list.
	 * @param g2D Graphics2D-object for which the settings should be stored
	 * @param trans transformation object of {@link #paint(Graphics2D, Transformation)}
	 */
	protected void initPainting(Graphics2D g2D, Transformation trans) {

		// store former graphic-settings(stroke, renderHints, color paint, clipping)
		formerStroke = g2D.getStroke();
		formerRenderHints = g2D.getRenderingHints();
		formerColor = g2D.getColor();
		formerClipping = g2D.getClip();

		// Rebuilt on every paint so shapes follow the current transformation; its order matches
		// elements after deleted entries are skipped.
		shapes = new ArrayList<Shape>(elements.size());
		ArrayList<Element> toDelete = new ArrayList<Element>();

		// When the main element is deleted, shapes stays empty and elements is left untouched, so
		// subclasses must handle an empty list.
		if (element != null && !element.isDeleted()) {
			for (Element element : elements) {
				if (element.isDeleted()) {
					toDelete.add(element);
				} else {
					shapes.add(element.getShape(trans));
				}

			}
			// Removal happens after the loop because removing from the list being iterated would
			// throw ConcurrentModificationException.
			for (Element del : toDelete) {
				elements.remove(del);
			}
			elements.trimToSize();
		}
	}

	public void paint(Graphics2D g2D, Transformation trans) {

	}

	/**
	 * resets the graphic settings of document to those stored by {@link #initPainting(Graphics2D, Transformation)}
	 * @param g2D Graphics2D-object for which the initial settings should be loaded
	 */
	public void resetGraphics(Graphics2D g2D){
		// Otherwise the stroke and renderhints of this indicationComponent would be used for further painting,
		// so the graphics stats stored at the beginning of paint are restored.
		g2D.setStroke(formerStroke);
		// All four settings must be restored, since clip, color and stroke set by a subclass would
		// otherwise leak into later layers.
		g2D.setRenderingHints(formerRenderHints);
		g2D.setColor(formerColor);
		g2D.setClip(formerClipping);
	}

	protected void redrawResizeKnobs(Graphics2D g2D){
		// Knobs are drawn white-filled with a 1px black outline on top of the indication, because
		// the highlight painted over them.
		this.element.getResizeKnobAreas().stream().forEach((r) -> { //redraw resize knobs
			g2D.setColor(new Color(255, 255, 255, 255));
			g2D.fillOval((int)r.getX(), (int)r.getY(), (int)r.getWidth(), (int)r.getHeight());
			g2D.setColor(new Color(0, 0, 0, 255));
			g2D.setStroke(new BasicStroke(1));
			g2D.drawOval((int)r.getX(), (int)r.getY(), (int)r.getWidth(), (int)r.getHeight());
		});
	}

	@Override
	public Area getClippingArea() {
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();

		// Starts from the element bounds padded by 10 view units and then subtracts shapes that
		// lie on top.
		clippingArea = new Area(getBounds2D());

		// Element is a modifier --> just create a normal clipping-area
		if((ElementTypes.isModifier(element) && !ElementTypes.isBasicModifier(element))
				|| ElementTypes.isAnchorPoint(element)){
			return clippingArea;
		}

		// List of all elements that are visible in the model
		List<Element> clippingCandidates = SeeMeContextFactory.getContext().getController().getModel().getAllVisibleElements();
		List<Element> clippingElements = new ArrayList<Element>();

		// remove this element from the candidates list
		clippingCandidates.remove(element);
		// Visible children belong to this indication, so they must not cut holes in it.
		for (Element child : element.getAllChilds()){
			if(ElementTypes.isBasicElement(child) || ElementTypes.isMousehole(child)
					|| (ElementTypes.isTextContainer(child) && !ElementTypes.isComment(child)
					&& !ElementTypes.isPreviewContainer(child))){
				// children of this element must not be considered for clipping
				clippingCandidates.remove(child);
			}
		}

		// filter all candidates. Just the intersecting elements must be considered for clipping
		for(Element e : clippingCandidates){
			if(e.getShape(trans) != null
			&& !ElementTypes.isInnerMouseholeOfAnchorPoint(e)
			&& !ElementTypes.isRelation(e)){
				// Check whether element intersects with this element's shape
				if(e.getShape(trans).intersects(shape.getBounds2D())){
					// Clip comments just if they are visible
					if(!ElementTypes.isComment(e) || SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments())
						clippingElements.add(e);
				}
			}
		}

		// get the parent list of all elements
		List<Element> allElements = SeeMeContextFactory.getContext().getController().getModel().getAllVisibleElements();

		// iterate over all considerable elements
		for(Element clip : clippingElements){
			// clip the shapes of all elements located above the element in the elementList
			// Text containers and non-basic modifiers are clipped regardless of their position in the list
			if(allElements.indexOf(element) < allElements.indexOf(clip)
			|| (ElementTypes.isModifier(clip) && !ElementTypes.isBasicModifier(clip))
			|| ElementTypes.isTextContainer(clip)){
				clippingArea.subtract(new Area(clip.getShape(trans)));
			}
		}

		return clippingArea;
	}
	
	public void setExtraHighlighting(boolean extraHighlighting){
		this.extraHighlighting = extraHighlighting;
	}

	public IndicationColor getIndicationColor() {
		return indicationColor;
	}

	public Rectangle2D getBounds2D() {
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
		Rectangle2D bounds = element.getShape(trans).getBounds();
		// Example: with toView(10) = 10, a 100x50 shape at (20,30) yields bounds of 120x70 at
		// (10,20).
		return new Rectangle2D.Double(
			bounds.getX() - trans.toView(10.0),
			bounds.getY() - trans.toView(10.0),
			bounds.getWidth() + trans.toView(20.0),
			bounds.getHeight() + trans.toView(20.0)
		);
	}

}
