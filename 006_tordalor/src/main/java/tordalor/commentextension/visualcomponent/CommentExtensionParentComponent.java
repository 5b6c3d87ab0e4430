/*
 * An invisible component that mirrors the parent element's position and size through checkBounds
 * and reports itself permeable. Its paint and mousePressed do nothing.
 */
package tordalor.commentextension.visualcomponent;

import java.awt.Graphics2D;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

public class CommentExtensionParentComponent extends CommentExtensionVisualComponent {

	private static final long serialVersionUID = -1219516299831970199L;

	private CommentExtensionButton button = null;

	private Thread thread = null;

	public CommentExtensionParentComponent(Element parent) {
		super(parent);
	}// end: CommentExtensionParentComponent(Element)

	public void paint(Graphics2D g, Transformation trans) {
		// do nothing
	}// end: paint(Graphics2D, Transformation)

	/**
	 * Unlike the other comment components, it copies the parent's width and height as well, so its
	 * bounds cover the whole element.
	 */
	@Override
	public void checkBounds() {
		this.x = this.parent.getX();
		this.y = this.parent.getY();
		this.width = parent.getWidth();
		this.height = parent.getHeight();
	}// end: checkBounds()

	public void mousePressed(IDocMouseEvent event) {
		int time = 6000;

	}// end: mousePressed(IDocMouseEvent)

	@Override
	public boolean isPermeable() {
		return true;
	}

	/**
	 * 
	 * Interrupts the running thread, if any.
	 * 
	 */
	public void interruptThread() {
		if (thread != null) {
			thread.interrupt();
		}
	}

}// end: CommentExtensionParentComponent
