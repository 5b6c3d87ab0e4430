/*
 * Paints a translucent, zoomed rendering of the whole model as a zoom-out preview. It blends a
 * white fill over the canvas connector's bounds at the component's alpha. It then draws the
 * controller's model through a new transformation whose zoom is newZoom and whose origin is the
 * top-left corner of docBounds, shifted on g by the component's x and y.
 */
package tordalor.animation.visuals;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public class ZoomOutPreviewComponent extends AbstractPreviewComponent {

	private static final long serialVersionUID = 8889325855135170133L;
	private Rectangle2D.Double docBounds = null;

    /**
     * Read once, when the component is built; later changes to the model's canvas connector are
     * not seen by this instance.
     */
    private Element cc = SeeMeContextFactory.getContext().getMainView().getModel().getCanvasConnector();

	public ZoomOutPreviewComponent(double alpha, Rectangle2D.Double docBounds) {
		super(alpha);
		this.docBounds = docBounds;
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		Composite original = g.getComposite();
		AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)this.alpha);
		g.setComposite(alphaComposite);
		g.setColor(Color.white);
		g.fillRect((int)cc.getX(), (int)cc.getY(), (int)cc.getWidth(), (int)cc.getHeight());
		
		// The corner of docBounds becomes the origin of the drawing, so model content at that
		// point lands at the translated x and y.
		Point2D.Double origin = new Point2D.Double(docBounds.getX(), docBounds.getY());
		Transformation transformation = new Transformation();
		transformation.setZoom(this.newZoom);
		transformation.setOrigin(origin);

		Model m = SeeMeContextFactory.getContext().getController().getModel();
		
		// The translation is undone on g after drawing, and the composite is restored.
		g.translate(x, y);
		
		// The view profile is fetched on every paint, so a profile change takes effect in the next
		// frame.
		IProfileManager profileManager = SeeMeContextFactory.getContext().getProfileManager();
		IProfile profile = profileManager.getViewProfile();
		m.draw(g, transformation, profile, null);
		g.translate(-x, -y);
		
		g.setComposite(original);
	}

}
