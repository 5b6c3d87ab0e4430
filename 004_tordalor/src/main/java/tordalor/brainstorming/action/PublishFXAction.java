/*
 * Runs the same publish flow as PublishAction, but reports the key in a JavaFX ribbon. It starts
 * the tracked service's sync service, reads the session key, updates the session state, sets the
 * ribbon's key label and state button, and shows a dialog with the key, a QR code and a clickable
 * link. Message dialogs are posted with SwingUtilities.invokeLater and ribbon changes with
 * Platform.runLater, so those updates run on their own UI threads rather than the caller's.
 */
package tordalor.brainstorming.action;

import java.awt.Dimension;
import java.awt.Font;
import java.io.ByteArrayOutputStream;

import javafx.application.Platform;

import javax.annotation.Resource;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeActions;
import seeme.help.ExternalLink;
import seeme.model.structure.utils.Utils;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.ctx.Brainstorming2GUIContext;
import tordalor.brainstorming.gui.inspector.BrainstormingInspectorBody;
import tordalor.brainstorming.sync.SeeMeBrainstormingSyncService;
import tordalor.brainstorming.util.ResourceHelper;

public class PublishFXAction {
	
	
	@Resource
    private BrainstormingInspectorBody body;
	
	/**
	 * Null until performAction finds a tracked service. After that it keeps the last sync service
	 * used.
	 */
	SeeMeBrainstormingSyncService syncService;

	
    public void performAction()
    {
    		
    	Brainstorming2GUIContext context = (Brainstorming2GUIContext) GenericContextFactory.getContext(Brainstorming2GUIContext.class);
		SeeMeBrainstormingService service = context.getBrainstormingService();
		
		// A null tracked service means no publish target has been chosen. The message is queued on
		// the Swing thread.
		if (context.getServiceTracker().getService()!=null) {
			
	
			syncService = context.getServiceTracker().getService().getSyncService();
			// start must come before getKey, and a null key afterwards counts as a failed start.
			syncService.start(service);
    		String key = syncService.getKey();
	    
    	
	    	if (key==null) {
	    		
	    		// The message is only queued, so the method returns at once without waiting for
	    		// the user.
	    		SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, ResourceHelper.getMessage("message.starting.failed")));
	    		
	    		return;
	    		
	    	}
	    	
	    	service.updateSessionState();
	    	
	    	changeLabel(key);
	    		
    		showPublishDialog(key);
    		
	    	// showPublishDialog only queues its dialog, so the state button's icon is swapped on
	    	// the JavaFX thread without waiting for the dialog to close. The context is looked up
	    	// again inside the lambda when it runs.
	    	Platform.runLater(
	    		      () -> {
	    					((Brainstorming2GUIContext)(GenericContextFactory.getContext(Brainstorming2GUIContext.class))).getBrainstormingRibbon().getStateButton().setGraphic(SeeMeActions.getAnyGlyph("\uF04C"));
	    					
	    					});
    		
				
		} else {
			
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, ResourceHelper.getMessage("no.publish.target.selected")));
			
		}
    		
    }

    
    public void changeLabel(String key) {
    	
    	// As in PublishAction, the key "single" leaves the label untouched. Any other key is shown
    	// as "Session Key: " plus the key, with a width of 150 times the rem size in pixels (a rem
    	// of 2 gives "WIDTH: 300.0px;").
    	if (!"single".equals(key)) {
    		

    		
	    	Platform.runLater(
	  		      () -> {
	  		    	  
	  		    	  	
	  		    	  
	  		    		((Brainstorming2GUIContext)(GenericContextFactory.getContext(Brainstorming2GUIContext.class))).getBrainstormingRibbon().getKeyLabel().setStyle("WIDTH: "+(150d*Utils.getRem())+"px;");
	  					((Brainstorming2GUIContext)(GenericContextFactory.getContext(Brainstorming2GUIContext.class))).getBrainstormingRibbon().getKeyLabel().setText("Session Key: "+key);
	  					
	  					});
	    		
    		
    	}
    
        
    }
    
    
    
	private void showPublishDialog(String key) {
	
		// The QR code is a 400 by 400 PNG that encodes the browser URL with "?key=" and the key
		// appended.
		ByteArrayOutputStream out = QRCode.from(SeeMeContextFactory.getContext().getSeeMeSettings().getBrainstormingUrlForBrowser() +"?key="+ key).withSize(400, 400).to(ImageType.PNG).stream();
		ImageIcon icon = new ImageIcon(out.toByteArray());
		
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
		
		JLabel keyLabel = new JLabel(SeeMeResourceGrabber.getText("textKey")+":");
        keyLabel.setFont(new Font("font", Font.BOLD, 30));
		JTextField keyField = new JTextField(key);
		keyField.setEditable(false);
		keyField.setBorder(null);
		keyField.setForeground(UIManager.getColor("Label.foreground"));
		keyField.setFont(UIManager.getFont("Label.font"));
		keyField.setFont(new Font("font", Font.PLAIN, 30));
		
		JLabel qrLabel = new JLabel(icon);
		
		JLabel urlLabel = new JLabel("Link:");
		urlLabel.setFont(new Font("font", Font.BOLD, 30));
		// Unlike PublishAction's plain URL field, this link shows and targets the full URL
		// including the key.
		ExternalLink adressField = new ExternalLink();
		adressField.setTitle(SeeMeContextFactory.getContext().getSeeMeSettings().getBrainstormingUrlForBrowser() +"?key="+ key);
		adressField.setHref(SeeMeContextFactory.getContext().getSeeMeSettings().getBrainstormingUrlForBrowser() +"?key="+ key);

		
		contentPane.add(keyLabel);
		contentPane.add(keyField);
		contentPane.add(Box.createRigidArea(new Dimension(0,10)));
		contentPane.add(qrLabel);
		contentPane.add(Box.createRigidArea(new Dimension(0,10)));
		contentPane.add(urlLabel);
		contentPane.add(adressField);
		
		// The components are built on the calling thread, and only the modal dialog is shown on
		// the Swing thread. Because of this, showPublishDialog returns before the user dismisses
		// the dialog.
		SwingUtilities.invokeLater(() -> {

		JOptionPane.showMessageDialog(SeeMeContextFactory.getContext().getSeeMeFrame(), contentPane, "Brainstorming Server: "+key, JOptionPane.INFORMATION_MESSAGE);});

	}
    
    
	
   
}
