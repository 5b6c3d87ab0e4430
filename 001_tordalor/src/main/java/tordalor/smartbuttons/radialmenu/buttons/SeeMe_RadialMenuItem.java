/*
 * A radial menu item of size 36 whose click behaviour is a RadialMenuEventHandler built from an
 * action name, a UI action object or a smart button. The smart-button constructor builds its
 * graphic itself: it tries the button's node, then its ImageView, and finally converts its AWT
 * image.
 */
package tordalor.smartbuttons.radialmenu.buttons;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Node;
import javafx.scene.image.ImageView;

import seeme.canvas.editor.AbstractUIAction;
import seeme.canvas.event.IDocMouseEvent;
import seeme.gui.Icon_Wrapper;

import tordalor.smartbuttons.buttons.BasicSmartButton;
import tordalor.smartbuttons.buttonsets.FakeButtonSet;
import tordalor.smartbuttons.radialmenu.RadialMenuItem;

public class SeeMe_RadialMenuItem extends RadialMenuItem {

	public SeeMe_RadialMenuItem(Icon_Wrapper icon, String seeMeAction, boolean activatable) {
		// No mouse event is stored here; of the action-name constructors, only the one taking an
		// IDocMouseEvent gives the handler one.
		super(36,icon, new RadialMenuEventHandler(seeMeAction,null), activatable);
	}
	
	public SeeMe_RadialMenuItem(Icon_Wrapper icon, String seeMeAction, boolean activatable, boolean hideOnActivate) {
		super(36,icon, new RadialMenuEventHandler(seeMeAction,null), activatable, hideOnActivate);
	}
	
	public SeeMe_RadialMenuItem(Icon_Wrapper icon, String seeMeAction, IDocMouseEvent mouseEvent, boolean activatable) {
		super(36,icon, new RadialMenuEventHandler(seeMeAction,mouseEvent), activatable);
	}
	
	public SeeMe_RadialMenuItem(BasicSmartButton smartButton, IDocMouseEvent mouseEvent,boolean activatable, boolean hideOnActivate) {
		super(activatable, hideOnActivate);
		// The FakeButtonSet wrapping mouseEvent replaces the button's buttonSet before its images
		// are read and before it can be performed.
		smartButton.buttonSet = new FakeButtonSet(mouseEvent);
		Node icon = smartButton.getImageNode();
		ImageView icon_image = smartButton.getImageView();
		if(icon != null){
			super.initGraphic(icon);
		}
		else if(icon_image != null){
			super.initGraphic(icon_image);
		}
		else{
			// Convert the AWT image into a JavaFX image
			Image img = smartButton.getImage();
			// SwingFXUtils.toFXImage takes a BufferedImage, so the AWT image is first drawn into
			// an ARGB BufferedImage of the same width and height.
			BufferedImage bimage = new BufferedImage(
					img.getWidth(null),img.getHeight(null),BufferedImage.TYPE_INT_ARGB); 
			Graphics2D bGr = bimage.createGraphics();
			bGr.drawImage(img, 0, 0, null);
			bGr.dispose();
			icon_image = new ImageView(SwingFXUtils.toFXImage(bimage, null));
			super.initGraphic(icon_image);
		}
		// Size and handler are set explicitly because this path calls the superclass constructor
		// that takes neither.
		super.setMenuSize(36);
		super.setActionHandler(new RadialMenuEventHandler(smartButton,mouseEvent));
	}
	
	public SeeMe_RadialMenuItem(Icon_Wrapper icon, AbstractUIAction abstractUIAction, boolean activatable) {
		super(36,icon, new RadialMenuEventHandler(abstractUIAction,null), activatable);
	}
	
	public SeeMe_RadialMenuItem(Icon_Wrapper iconWrapper, AbstractUIAction abstractUIAction, boolean activatable, boolean hideOnActivate) {
		super(36,iconWrapper, new RadialMenuEventHandler(abstractUIAction,null), activatable, hideOnActivate);
	}
	
	
	
}
