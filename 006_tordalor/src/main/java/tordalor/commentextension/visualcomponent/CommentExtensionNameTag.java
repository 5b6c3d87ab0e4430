/*
 * A layer component that carries an id and a name for an element and follows the element's
 * position. Its paint draws nothing; getShape builds a rounded, pill-like outline around a
 * rectangle in view coordinates.
 */
package tordalor.commentextension.visualcomponent;

import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

public class CommentExtensionNameTag extends CommentExtensionVisualComponent {

	private static final long serialVersionUID = 4374437133416885434L;
	private String id;
	private String name;

	public CommentExtensionNameTag(Element parent, String id, String name) {

		super(parent);
		setEnabled(true);
		setId(id);
		setName(name);
	}// end: CommentExtensionNameTag(Element, String, String)

	public void paint(Graphics2D g, Transformation trans) {
		if (!parent.isVisible())
			return;
		if ((Object) parent instanceof TextContainer) {
		}
	}// end: paint(Graphics2D, Transformations)

	@Override
	public void checkBounds() {
		this.x = parent.getX();
		this.y = parent.getY();
	} // end: checkBounds()

	/**
	 * Widens the rectangle by 16 on each side, with an arc height equal to the full height so the
	 * ends are round. A 100x20 rectangle at (50,0) becomes 132x20 at (34,0), then converted to
	 * view.
	 */
	public GeneralPath getShape(Transformation transformation, Rectangle2D.Double rect) {
		double abstand = 16.0;
		RoundRectangle2D.Double rec = new RoundRectangle2D.Double(rect.getX() - abstand, rect.getY(),
				rect.getWidth() + 2.0 * abstand, rect.getHeight(), abstand, rect.getHeight());
		Area a = new Area(rec);
		return transformation.toView(new GeneralPath(a));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
