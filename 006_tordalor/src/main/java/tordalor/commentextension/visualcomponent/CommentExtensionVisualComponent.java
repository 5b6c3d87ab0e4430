package tordalor.commentextension.visualcomponent;

import seeme.canvas.layer.LayerComponent;
import seeme.model.structure.Element;

/**
 * Base for all comment overlay components; each one is tied to the model element it annotates.
 */
public abstract class CommentExtensionVisualComponent extends LayerComponent {

	protected Element parent;

	public CommentExtensionVisualComponent(Element parent) {
		this.parent = parent;
	}// end: CommentExtensionVisualComponent(Element)

	public Element getParent() {
		return this.parent;
	}// end: getParent()

	/**
	 * Updates the bounds of this component. Does nothing by default.
	 */
	public void checkBounds() {
		// do nothing
	}// end: checkBounds()

	/**
	 * Tells whether this component is permeable. Subclasses override this
	 * method and return true to be permeable.
	 * 
	 * @return false by default
	 */
	public boolean isPermeable() {
		return false;
	}// end: isPermeable()

}// end: CommentExtensionVisualComponent
