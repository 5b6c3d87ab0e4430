/*
 * Draws a translucent preview of several elements moving along trajectories inside a parent
 * element. The constructor records the parent's bounds and picks its fill colour and name text.
 * paint then draws the parent and its siblings fully opaque, switches to the component's alpha,
 * and draws each trajectory's element and its basic or mousehole children at the trajectory's
 * current position. The composite of g is saved when paint starts and restored when it ends, so
 * callers see it unchanged.
 */
package tordalor.animation.visuals;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

import tordalor.animation.animations.ShowAnimationForMultipleElements;

public class ShowPreviewComponentForMultipleElements extends AbstractPreviewComponent{

	private static final long serialVersionUID = -256178346009621823L;

	/**
	 * The container whose outline, name and siblings are drawn opaque beneath the moving elements.
	 */
	private Element parent;
	/**
	 * Each entry supplies the element to draw and the position, size and colour to draw it with in
	 * this frame.
	 */
	private ArrayList<ShowAnimationForMultipleElements.ElementTrajectory> elements;
	private ArrayList<Element> siblings = null;
	private Color color = null;
	private TextContainer textContainer = null;
	private GeneralPath generalPath = null;
	
	public ShowPreviewComponentForMultipleElements(double alpha, Element parent, ArrayList<ShowAnimationForMultipleElements.ElementTrajectory> elements, ArrayList<Element> siblings) {
		super(alpha);
		this.parent = parent;
		this.elements = elements;
		this.siblings = siblings;
		// The bounds are read once here, so paint keeps using the parent's bounds as they were at
		// construction.
		this.width = parent.getWidth();
		this.height = parent.getHeight();
		this.x = parent.getX();
		this.y = parent.getY();
		
		// An element whose type matches its parent's type uses its second background colour,
		// otherwise its first; this needs the parent element to have a parent of its own.
		if(parent.getType().equalsIgnoreCase(parent.getParent().getType())) {
			this.color = parent.getBgColor2();
		} else {
			this.color = parent.getBgColor1();
		}
		
		// Without a NAME specification there is no text to draw, and the fill becomes black,
		// replacing the colour chosen above.
		Specifing specifing = parent.getSpecification("NAME");
        
        if(specifing != null)
        	this.textContainer = specifing.getDisplay();
        else
        	color = Color.black;
	}
	
	@Override
	public void paint(Graphics2D g, Transformation trans) {
		// The composite is set to full opacity so the parent and siblings are not faded by an
		// alpha already set on g.
		Composite original = g.getComposite();
		Composite fullAlpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)1.0f);
		g.setComposite(fullAlpha);
		
		Rectangle2D.Double rectangle = new Rectangle2D.Double(x, y, width, height);
		// The shape is built from the stored bounds rather than the parent's current ones.
		generalPath = parent.getShape(trans, rectangle);

		g.setColor(this.color);
		g.fill(generalPath);
		g.setColor(Color.black);
		g.draw(generalPath);
		
		// Empty text, compared ignoring case, is skipped in the same way as a missing text
		// container.
		if(textContainer != null && !textContainer.getText().equalsIgnoreCase("")) {
			drawMultilineText(parent, trans, g, SeeMeContextFactory.getContext().getProfileManager().getViewProfile(), 
					textContainer, false, fullAlpha);
		}

		for(int i = 0; i < siblings.size(); i++) {
			this.paintSibling(siblings.get(i), g, trans);
		}
		
		// From here on every fill and outline blends at this.alpha, so only the moving elements
		// look translucent.
		AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)this.alpha);
		g.setComposite(alphaComposite);
		
		for(int i = 0; i < elements.size(); i++){
			ShowAnimationForMultipleElements.ElementTrajectory trajectory = elements.get(i);
			
			// Each frame's position and size come from the trajectory, not from the element
			// itself.
			rectangle = new Rectangle2D.Double(trajectory.getX(), trajectory.getY(), 
					trajectory.getWidth(), trajectory.getHeight());
			generalPath = trajectory.getElement().getShape(trans, rectangle);
			Color c = trajectory.getColor();
			
			g.setColor(c);
			g.fill(generalPath);
			g.setColor(Color.black);
			g.draw(generalPath);
			
			// This local list hides the field for the rest of the loop body; the outer loop
			// condition still reads the field.
			List<Element> elements = trajectory.getElement().getAllVisibleChilds();
			
			for(int j = 0; j < elements.size(); j++) {
				Element child = elements.get(j);
				
				if(ElementTypes.isBasicElement(child) || ElementTypes.isMousehole(child)) {
					// child position relative to its parent, moved along with the trajectory
					double xPos = trajectory.getX() + (child.getX() - child.getParent().getX());
					double yPos = trajectory.getY() + (child.getY() - child.getParent().getY());
					
					// For example, a child at x = 120 in a parent at x = 100, with the trajectory
					// at x = 300, is drawn at x = 320; y is shifted the same way, and the child
					// keeps its model size.
					Rectangle2D.Double rec = new Rectangle2D.Double(xPos, yPos, child.getWidth(), child.getHeight());
					GeneralPath gp = child.getShape(trans, rec);
					
					if(child.getType().equalsIgnoreCase(child.getParent().getType())) {
						g.setColor(child.getBgColor2());
					} else {
						g.setColor(child.getBgColor1());
					}
					
					g.fill(gp);
					g.setColor(Color.black);
					g.draw(gp);
				}
			}
		}

		g.setComposite(original);
	}
	
	/**
	 * Draws a sibling and its visible basic or mousehole children at their own model positions,
	 * choosing each colour by the same type comparison as the parent; elements of other kinds,
	 * such as segment lines and text containers, are not drawn.
	 */
	private void paintSibling(Element e, Graphics2D g, Transformation trans){
		if ((ElementTypes.isBasicElement(e) || ElementTypes.isMousehole(e))) {
			GeneralPath gp = null;

			Rectangle2D.Double rectangle = null;
			
			rectangle = new Rectangle2D.Double(e.getX(), e.getY(), e.getWidth(), e.getHeight());

			 gp = e.getShape(trans, rectangle);

			Color c = null;
			if(e.getType().equalsIgnoreCase(e.getParent().getType())) {
				c = e.getBgColor2();
			} else {
				c = e.getBgColor1();
			}

			g.setColor(c);
			g.fill(gp);
			
			g.setColor(Color.black);
			g.draw(gp);
			
			TextContainer tc = null;
			Specifing s = e.getSpecification("NAME");
			if(s != null)
				tc = s.getDisplay();
			

			if(tc != null && !tc.getText().equalsIgnoreCase("")) {
			}

			// Children are not offset, because the sibling itself does not move.
			List<Element> children = e.getAllVisibleChilds();

			for(int i = 0; i < children.size(); i++) {
				Element child = children.get(i);
				
				if (ElementTypes.isBasicElement(child) || ElementTypes.isMousehole(child)) {
					rectangle = new Rectangle2D.Double(child.getX(), child.getY(), child.getWidth(), child.getHeight());
					gp = child.getShape(trans, rectangle);

					if(child.getType().equalsIgnoreCase(child.getParent().getType())) {
						g.setColor(child.getBgColor2());
					} else {
						g.setColor(child.getBgColor1());
					}

					g.fill(gp);
					g.setColor(Color.black);
					g.draw(gp);
				}
			}
		} 
		else if (ElementTypes.isSegmentLine(e)) {
		} 
		else if (ElementTypes.isTextContainer(e)) {
		} 
	}

}
