/*
 * Paints a translucent, zoomed rendering of the whole model, limited to the area the main view
 * currently shows. Before drawing, it saves the composite, clip and transform of g. It then clips,
 * fills the canvas connector's bounds with white, shifts g to the component's position converted
 * to view coordinates, and draws the model with a transformation built from newZoom and the corner
 * of docBounds. All three saved settings are put back at the end.
 */
package tordalor.animation.visuals;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public class ZoomPreviewComponent extends AbstractPreviewComponent {

	private static final long serialVersionUID = -7214488545171028974L;
	private Rectangle2D.Double docBounds = null;

    /**
     * Looked up once, at construction; its bounds, cut to whole pixels, give the white backing.
     */
    private Element cc = SeeMeContextFactory.getContext().getMainView().getModel().getCanvasConnector();
	
	public ZoomPreviewComponent(double alpha, Rectangle2D.Double docBounds) {
		super(alpha);
		this.docBounds = docBounds;
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		Composite original = g.getComposite();
		Shape originalClip = g.getClip();
		AffineTransform originalTransform = g.getTransform();
		AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)this.alpha);
		g.setComposite(alphaComposite);
		
		Rectangle2D clipArea = SeeMeContextFactory.getContext().getMainView().getVisibleRect();
		// The clip is narrowed to the visible rectangle so the zoomed model cannot paint outside
		// what the main view shows; the clip is reset afterwards.
		g.clipRect((int)clipArea.getX(), (int)clipArea.getY(), (int)clipArea.getWidth(), (int)clipArea.getHeight());
		
		Transformation transformation = new Transformation();
		transformation.setZoom(this.newZoom);
		
		Model m = SeeMeContextFactory.getContext().getController().getModel();

		Point2D.Double origin = new Point2D.Double(docBounds.getX(), docBounds.getY());
		transformation.setOrigin(origin);
		
		g.setColor(Color.white);
		// Because the clip is already set, only the part of the white backing inside the visible
		// rectangle is painted.
		g.fillRect((int)cc.getX(), (int)cc.getY(), (int)cc.getWidth(), (int)cc.getHeight());
		
		// Here the component's position is mapped through trans before translating, unlike the
		// zoom-in and zoom-out previews, which offset by the raw x and y.
		g.translate(trans.toView(x), trans.toView(y));
		
		IProfileManager profileManager = SeeMeContextFactory.getContext().getProfileManager();
		IProfile profile = profileManager.getViewProfile();
		
		m.draw(g, transformation, profile, null);
		
		g.setComposite(original);
		// Restoring the saved transform undoes the translation in one step, so no inverse
		// translate is needed.
		g.setTransform(originalTransform);
		g.setClip(originalClip);
	}
	
	/**
	 * Both overrides return true no matter what the alpha, zoom or bounds are.
	 */
	@Override
	public boolean isPermeable() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
