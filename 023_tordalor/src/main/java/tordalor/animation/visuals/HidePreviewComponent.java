/*
 * Builds a preview of an element being hidden. The constructor copies the element's bounds into
 * the component and picks a fill color. That color is the second background color when the parent
 * has the same type (case-insensitive) and the first one otherwise, or black when there is no NAME
 * specification. It also keeps the name's text container and snapshots the visible children. paint
 * draws the element's shape at the component's x/y/width/height with the current alpha and writes
 * the name. It then draws each snapshot child shifted by its distance from the element.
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

/**
 * Hide animation legacy preview component.
 */
public class HidePreviewComponent extends AbstractPreviewComponent {

	private static final long serialVersionUID = -4376399296306880280L;
	
	//context
	private Element element;
	private TextContainer textContainer;
	private GeneralPath generalPath;
	private Color color;
	/**
	 * Main-view transformation read once at construction; the element's shape and name use it,
	 * while children use the transformation passed to paint.
	 */
	private Transformation transformation = SeeMeContextFactory.getContext().getMainView().getTransformation();
	private ArrayList<Element> children = new ArrayList<Element>();

	//ctor
	public HidePreviewComponent(Element element, double alpha) {
		super(alpha);
		
		if(element!=null) {
			this.element = element;
			width  = element.getWidth();
			height = element.getHeight();
			x = element.getX();
			y = element.getY();
			
			if(element.getParent().getType().equalsIgnoreCase(element.getType()))
				color = element.getBgColor2();
			else
				color = element.getBgColor1();
			
			Specifing name = element.getSpecification("NAME");
			if(name!=null)
				textContainer = name.getDisplay();
			else
				color = Color.black;
		}
		
		// Visibility is checked once here, so children that are shown or hidden later keep their
		// constructor-time status.
		Vector<Element> tempChildren = element.getEmbedableComponent().getAllChilds();
		for(Element child: tempChildren) {
			if(child.isVisible())
				children.add(child);
		}
		
	}
	
	@Override
	public void paint(Graphics2D g, Transformation trans) {
		Rectangle2D.Double rectangle = new Rectangle2D.Double(x, y, width, height); 
		// The shape is rebuilt on each paint from the current bounds, so a size set through
		// updateDim takes effect on the next frame.
		generalPath = element.getShape(transformation, rectangle);
		
		/*
		 * Paint elements.
		 */
		Composite original = g.getComposite();
		AlphaComposite ac1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)alpha);
		g.setComposite(ac1);	

		Color tempColor = g.getColor();
		g.setColor(color);
		g.fill(generalPath);
		g.setColor(tempColor);
		// The outline uses whatever color the graphics held on entry, not the fill color.
		g.draw(generalPath);
		
		//draw text container
		if(textContainer!=null && !textContainer.getText().equalsIgnoreCase(""))
			drawMultilineText(element, transformation, g, 
					SeeMeContextFactory.getContext().getProfileManager().getViewProfile(), textContainer, false);
		
		//draw children
		for(Element child: children)
			paintChild(child, g, trans);
		
		// Only the composite is restored; the graphics color is left as the last one set.
		g.setComposite(original);
	}

	//helpers
	private void paintChild(Element child, Graphics2D g, Transformation trans) {
		// child position relative to the preview position
		double tempX = Math.abs(element.getX() - child.getX())+x;
		double tempY = Math.abs(element.getY() - child.getY())+y;
		// Math.abs makes the offset non-negative. An element at (100,50) and a child at (130,70)
		// put the child at (x+30, y+20).
		Rectangle2D.Double rectangle = new Rectangle2D.Double(tempX, tempY, child.getWidth(), child.getHeight());
		GeneralPath tempPath = child.getShape(trans, rectangle);
		
		// Only basic elements and mouseholes are painted; other child types draw nothing.
		if(ElementTypes.isBasicElement(child)) {
			Color childBgColor = null;
			if(child.getParent().getType().equalsIgnoreCase(child.getType()))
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
			
			// The text is placed relative to the hidden element, not the child, at this.x/y plus
			// the container's offset from that element.
			if(tc!=null && !tc.getText().equalsIgnoreCase(""))
				drawMultilineText(element, trans, g, 
						SeeMeContextFactory.getContext().getProfileManager().getViewProfile(), tc, false);
		}
		else if(ElementTypes.isMousehole(child)) {
			// Mouseholes always use their first background color and get no name text.
			Color childBgColor = child.getBgColor1();
			g.setColor(childBgColor);
			g.fill(tempPath);
			
			g.setColor(Color.BLACK);
			g.draw(tempPath);
		}
	}
}
