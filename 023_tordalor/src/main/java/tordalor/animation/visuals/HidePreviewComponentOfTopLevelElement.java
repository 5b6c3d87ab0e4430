/*
 * Preview for hiding a top-level element. It copies the element's bounds, always uses the first
 * background color (black when there is no NAME specification), and snapshots visible children
 * only when the element is non-null. paint fills and outlines the element's shape in black at the
 * current alpha and draws its name. Children are drawn where the model places them, through the
 * paint transformation, rather than shifted along with the preview. Only basic elements and
 * mouseholes among the children produce output.
 */
package tordalor.animation.visuals;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Vector;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

public class HidePreviewComponentOfTopLevelElement extends AbstractPreviewComponent {

	private static final long serialVersionUID = 216943490758757971L;
	
	//context
	private Element element;
	private TextContainer textContainer;
	private GeneralPath generalPath;
	private Color color;
	/**
	 * Main-view transformation captured at construction, used for the element's own shape and
	 * name.
	 */
	private Transformation transformation = SeeMeContextFactory.getContext().getMainView().getTransformation();
	private ArrayList<Element> children = new ArrayList<Element>();

	//ctor
	public HidePreviewComponentOfTopLevelElement(Element element, double alpha) {
		super(alpha);
		
		if(element!=null) {
			this.element = element;
			width  = element.getWidth();
			height = element.getHeight();
			x = element.getX();
			y = element.getY();
			
			// Unlike HidePreviewComponent, the fill ignores the parent's type.
			color = element.getBgColor1();
			
			Specifing name = element.getSpecification("NAME");
			if(name!=null)
				textContainer = name.getDisplay();
			else
				color = Color.black;
			
			// Children are collected only inside the null check, so a null element leaves the list
			// empty.
			Vector<Element> tempChildren = element.getEmbedableComponent().getAllChilds();
			for(Element child: tempChildren) {
				if(child.isVisible())
					children.add(child);
			}
		} 
	}
	
	@Override
	public void paint(Graphics2D g, Transformation trans) {
		Rectangle2D.Double rectangle = new Rectangle2D.Double(x, y, width, height); 
		// Rebuilt on each paint so updateDim changes show on the next frame.
		generalPath = element.getShape(transformation, rectangle);
		
		/*
		 * Paint elements.
		 */
		Composite original = g.getComposite();
		AlphaComposite ac1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)alpha);
		g.setComposite(ac1);	

		// The outline is always black here.
		Color tempColor = Color.BLACK;
		g.setColor(color);
		g.fill(generalPath);
		g.setColor(tempColor);
		g.draw(generalPath);
		
		//draw text container
		g.setColor(color);
		if(textContainer!=null && !textContainer.getText().equalsIgnoreCase(""))
			drawMultilineText(element, transformation, g, 
					SeeMeContextFactory.getContext().getProfileManager().getViewProfile(), textContainer, false);
		
		//draw children
		for(Element child: children)
			paintChild(child, g, trans);
		
		// Only the composite is restored; the color stays black from the last child outline.
		g.setComposite(original);
	}

	//helpers
	private void paintChild(Element child, Graphics2D g, Transformation trans) {
		Rectangle2D.Double rectangle = new Rectangle2D.Double(child.getX(), child.getY(), child.getWidth(), child.getHeight());
		// The shape comes from the child's own model position via the paint transformation, so
		// children do not follow this component's x/y.
		GeneralPath tempPath = child.getShape(trans);
		
		if(ElementTypes.isBasicElement(child)) {
			Color childBgColor = null;
			// Same-type children take the second background color, like the element rule in
			// HidePreviewComponent.
			if(child.getType().equalsIgnoreCase(child.getParent().getType()))
				childBgColor = child.getBgColor2();
			else
				childBgColor = child.getBgColor1();
			
			g.setColor(childBgColor);
			g.fill(tempPath);
			
			g.setColor(Color.BLACK);
			g.draw(tempPath);
			
			//draw children text container
			Specifing specifing = child.getSpecification("NAME");
			TextContainer tc = null;
			if(specifing!=null)
				tc = specifing.getDisplay();
			
			// The name is positioned from this.x/y plus the container's offset from the top-level
			// element.
			if(tc!=null && !tc.getText().equalsIgnoreCase(""))
				drawMultilineText(element, trans, g, 
						SeeMeContextFactory.getContext().getProfileManager().getViewProfile(), tc, false);
		}
		else if(ElementTypes.isSegmentLine(child)) {
			//TODO maybe paint Mouseholes using segment line
		}
		else if(ElementTypes.isTextContainer(child)) {
			// text containers are not painted
		}
		else if(ElementTypes.isMousehole(child)) {
			// Mouseholes get their first background color and a black outline but no text.
			Color childBgColor = child.getBgColor1();
			g.setColor(childBgColor);
			g.fill(tempPath);
			
			g.setColor(Color.BLACK);
			g.draw(tempPath);
			
			//TODO how to we print Mouseholes ?
		}
	}
}
