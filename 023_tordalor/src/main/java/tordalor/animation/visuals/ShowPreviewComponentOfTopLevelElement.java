/*
 * Draws a translucent preview of a top-level element over a white backing, followed by a supplied
 * list of child elements. The constructor records the element's bounds, background colour and name
 * text. paint lays down an opaque white shape, blends the element's colour over it at the
 * component's alpha, draws the name, and then draws each child through paintChild. The composite
 * of g is restored when paint ends.
 */
package tordalor.animation.visuals;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

public class ShowPreviewComponentOfTopLevelElement extends AbstractPreviewComponent{

	private static final long serialVersionUID = 3514378988938326934L;
	private Element element;
	private TextContainer textContainer;
	private GeneralPath generalPath;
	private Color color;
	
	/**
	 * Taken from the main view when the component is created; the element's own shape and text use
	 * it, while children use the transformation passed to paint.
	 */
	private Transformation transformation = SeeMeContextFactory.getContext().getMainView().getTransformation();

	/**
	 * Children are drawn in list order, so later entries paint over earlier ones.
	 */
	private List<Element> elementsToDraw = null;
	
	public ShowPreviewComponentOfTopLevelElement(Element element, double alpha, List<Element> childList) {
		super(alpha);
		if(element!=null){
			this.element=element;
			this.width = element.getWidth();
			this.height = element.getHeight();
			this.x = element.getX();
			this.y = element.getY();

			// Only the first background colour is used here, whatever the parent's type; a missing
			// NAME specification turns it black below.
			this.color = element.getBgColor1();

			Specifing specifing = element.getSpecification("NAME");

			if(specifing != null)
				this.textContainer = specifing.getDisplay();
			else
				color = Color.black;
			
			elementsToDraw = childList;
		}
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		Composite original = g.getComposite();

		Rectangle2D.Double rectangle = new Rectangle2D.Double(x, y, width, height);
		generalPath = element.getShape(transformation, rectangle);
		
		Color white = Color.WHITE;
		Color c = color;
		
		// The white shape is painted at full opacity so that the translucent fill below blends
		// with white rather than with whatever is already on the canvas.
		Composite fullAlpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)1.0f);
		g.setComposite(fullAlpha);
		
		g.setColor(white);
		g.fill(generalPath);
		g.draw(generalPath);
		g.setColor(c);
		
		// Everything after this point, the children included, is drawn at this.alpha until the
		// original composite is restored.
		AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)this.alpha);
		g.setComposite(alphaComposite);
		Color tempColor = Color.BLACK;
		
		g.setColor(color);
		g.fill(generalPath);
		
		g.setColor(tempColor);
		g.draw(generalPath);
		
		g.setColor(color);
		
		if(textContainer != null && !textContainer.getText().equalsIgnoreCase("")) {
			drawMultilineText(element, transformation, g, 
					SeeMeContextFactory.getContext().getProfileManager().getViewProfile(), textContainer, false);
		}
		
		for(Element child: elementsToDraw) {
			paintChild(child, g, trans);
		}
		
		g.setComposite(original);
	}

	private void paintChild(Element child, Graphics2D g, Transformation trans) {
		// The child's shape comes from its own model bounds and the caller's transformation.
		GeneralPath tempPath = child.getShape(trans);

		// Basic elements take their fill from the type comparison with their parent and show their
		// name text; mouseholes use their first background colour; text containers and segment
		// lines are not drawn.
		if(ElementTypes.isBasicElement(child)){
			
			Color childBgColor = null;
			if(child.getParent().getType().equalsIgnoreCase(child.getType())) {
				childBgColor = child.getBgColor2();
			} else {
				childBgColor = child.getBgColor1();
			}
			
			g.setColor(childBgColor);
			g.fill(tempPath);

			g.setColor(Color.BLACK);
			g.draw(tempPath);
			
			
			Specifing specifing = child.getSpecification("NAME");
	        TextContainer tc = null;
	        
	        if(specifing != null) {
	        	tc = specifing.getDisplay();
	        }

	        if(tc != null && !tc.getText().equalsIgnoreCase("")) {
				drawMultilineText(element, trans, g, 
						SeeMeContextFactory.getContext().getProfileManager().getViewProfile(), tc, false);
			}
		} else if(ElementTypes.isTextContainer(child)){
		} else if(ElementTypes.isSegmentLine(child)) {
			
		} else if(ElementTypes.isMousehole(child)) {
			Color childBgColor = child.getBgColor1();
			g.setColor(childBgColor);
			g.fill(tempPath);

			g.setColor(Color.BLACK);
			g.draw(tempPath);
		}
	}
	
}
