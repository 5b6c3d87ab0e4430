/*
 * Paints, at the current alpha, a white rectangle over the canvas connector's model bounds and
 * then the main model's texts through drawAndMaximizeTexts. It uses a private transformation whose
 * zoom is the value from updateZoom and whose origin is the top-left of docBounds. Text drawing
 * happens with the graphics shifted to this component's view position, and both that shift and the
 * composite are undone before paint returns.
 */
package tordalor.animation.visuals;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public class CenterViewPreviewComponent extends AbstractPreviewComponent {

	private static final long serialVersionUID = 1232209572561383887L;
	
	/**
	 * Document area, used both as the transformation origin and, truncated to ints, as the
	 * rectangle handed to drawAndMaximizeTexts.
	 */
	private Rectangle2D.Double docBounds;
	/**
	 * Fetched once at construction from the main view's model.
	 */
	private Element cc = SeeMeContextFactory.getContext().getMainView().getModel().getCanvasConnector();

	public CenterViewPreviewComponent(double alpha, Rectangle2D.Double docBounds)
	{
		super(alpha);
		this.docBounds = docBounds;
	}
	    
	@Override
	public void paint(Graphics2D g, Transformation trans) {
		//update context
		Composite original = g.getComposite();
		AlphaComposite ac1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)alpha);
		g.setComposite(ac1);	

		Transformation transformation = new Transformation();
		// newZoom is 0.0 until updateZoom has been called.
		transformation.setZoom(newZoom);
		Model m = SeeMeContextFactory.getContext().getController().getModel();

		Point2D.Double origin = new Point2D.Double(docBounds.getX(),docBounds.getY());
		transformation.setOrigin(origin);
		
		g.setColor(Color.white);
		// Drawn before the translate, so the white area uses raw model coordinates of the
		// connector.
		g.fillRect((int)cc.getX(), (int)cc.getY(), (int)cc.getWidth(), (int)cc.getHeight());
		// This translation is undone before paint returns.
		g.translate(trans.toView(x),trans.toView(y));
		
		IProfileManager profileManager = SeeMeContextFactory.getContext().getProfileManager();
		IProfile profile = profileManager.getViewProfile();
		Rectangle r = new Rectangle((int)docBounds.x, (int)docBounds.y, (int)docBounds.width, (int)docBounds.height);
		m.drawAndMaximizeTexts(g, transformation, profile, r);
		g.translate(-trans.toView(x),-trans.toView(y));
		g.setComposite(original);
	}
}
