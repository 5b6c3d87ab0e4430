/*
 * Base for the small square buttons that a ButtonSet shows on the canvas. Each button holds its
 * owning set, a caption and up to three image forms, and is SMARTBUTTONWIDTH on both sides. When
 * enabled, a mouse release clears a pending smart selection on a current SelectTracker and then
 * calls the subclass's performOperation. Subclasses can report results through an optional
 * SmartButtonListener.
 */
package tordalor.smartbuttons.buttons;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;

import javafx.scene.Node;
import javafx.scene.image.ImageView;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.Tracker;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/** Abstrakte Klasse fuer kleine Buttons */
public abstract class BasicSmartButton extends LayerComponent {

	/**
	 * Callback that receives a Result from a button; it is registered with setResultListener.
	 */
	public static interface SmartButtonListener {
		public void perform(Result result);
	}

	/**
	 * The constructor does not set this field, so it is null until setResultListener is called.
	 */
	SmartButtonListener listener;

	private static final long serialVersionUID = 7047021464858481056L;

	/** Fester Wert fuer alle Smart Buttons */
	public static final int SMARTBUTTONWIDTH = 30;

	public static final int SMARTBUTTONMARGIN = 5;

	/** Kontext, zu dem der Button gehoert */
	public ButtonSet buttonSet;

	/** Image, wenn angegeben */
	private Image image;

	private Node image_node;

	/** dargestellte Text */
	protected String caption = "?";

	/** Farbe des Buttons */
	protected Color color = Color.BLACK;

	public BasicSmartButton(ButtonSet context) {
		buttonSet = context;
		// Both sides use SMARTBUTTONWIDTH, so a new button is a 30 by 30 square.
		height = SMARTBUTTONWIDTH;
		width = SMARTBUTTONWIDTH;
	}

	public void paint(Graphics2D g, Transformation trans) {
	}

	/**
	 * The three setImage overloads fill separate fields, so one button can hold an Image, a Node
	 * and an ImageView at once; each getter returns only its own field.
	 */
	public void setImage(Image image) {
		this.image = image;
	}

	public void setImage(Node image) {
		image_node = image;
	}

	/**
	 * ImageView is a Node subclass, and Java picks the most specific overload, so passing an
	 * ImageView lands here and not in image_node.
	 */
	public void setImage(ImageView image) {
		this.image_view = image;
	}

	ImageView image_view;

	public ImageView getImageView() {
		return this.image_view;
	}

	public Image getImage() {
		return image;
	}

	public Node getImageNode() {
		return image_node;
	}

	public void setCaption(String cap) {
		caption = cap;
	}
	
	/** Opportunity to destroy references etc. */
	public void cleanup() {}

	/** Methode, die im abgeleiteten Button Ausgefuehrt wird */
	abstract public void performOperation(IDocMouseEvent e);

	public void setResultListener(SmartButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		if (enabled()) {
			Tracker tr = SeeMeContextFactory.getContext().getController()
					.getCurrentTracker();
			// Only a SelectTracker is checked. Its flag is cleared before performOperation, so a
			// button such as CreateSelectionSequenceButton can turn it on again within its own
			// operation.
			if (tr instanceof SelectTracker) {
				SelectTracker str = (SelectTracker) tr;
				if (str.smartSelection) {
					str.smartSelection = false;
				}
			}
			performOperation(e);
		}
	}

	/**
	 * The base always allows the release; subclasses override this to ignore clicks.
	 */
	protected boolean enabled() {
		return true;
	}

	/**
	 * Results reported to the SmartButtonListener.
	 */
	public static enum Result {
		/**
		 * Sent by CreateSelectionSequenceButton after it turns on smart selection.
		 */
		MULTISELECT;
	}

}
