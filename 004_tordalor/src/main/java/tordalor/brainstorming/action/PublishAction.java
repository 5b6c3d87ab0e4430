/*
 * Publishes the brainstorming session so that others can join. It starts the sync service of the
 * tracked service, reads the session key that start produces, updates the session state, writes
 * the key into the label given at construction, and shows a dialog with the key, a QR code and the
 * browser URL. When no service is tracked, or no key comes back, a message dialog reports this
 * instead.
 */
package tordalor.brainstorming.action;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;

import javax.annotation.Resource;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.ctx.Brainstorming2GUIContext;
import tordalor.brainstorming.gui.inspector.BrainstormingInspectorBody;
import tordalor.brainstorming.sync.SeeMeBrainstormingSyncService;
import tordalor.brainstorming.util.ResourceHelper;

public class PublishAction extends AbstractAction  {
	
	
	@Resource
    private BrainstormingInspectorBody body;
	
	/**
	 * Label supplied by the caller. It receives the session key after a successful start.
	 */
	JLabel localLabel;
	
	/**
	 * Null until actionPerformed finds a tracked service. After that it keeps the last sync
	 * service used.
	 */
	SeeMeBrainstormingSyncService syncService;

	

    public PublishAction( JLabel label)
    {
    	
    	putValue(NAME, ResourceHelper.getMessage("publish.action.label"));
    	localLabel = label;
    	
    }
    

    @Override
    public void actionPerformed(ActionEvent e)
    {
    		
    	Brainstorming2GUIContext context = (Brainstorming2GUIContext) GenericContextFactory.getContext(Brainstorming2GUIContext.class);
		SeeMeBrainstormingService service = context.getBrainstormingService();
		
		// A null tracked service means no publish target has been chosen, and this is reported to
		// the user.
		if (context.getServiceTracker().getService()!=null) {

			syncService = context.getServiceTracker().getService().getSyncService();
			// start must run before getKey, because the key is read only once the sync service has
			// been started with this session's service. A null key is treated as a failed start.
			syncService.start(service);
    		String key = syncService.getKey();
	    
    	
	    	if (key==null) {
	    		
	    		JOptionPane.showMessageDialog(null, ResourceHelper.getMessage("message.starting.failed"));
	    		
	    		return;
	    		
	    	}
	    	
	    	// The session state is updated only once a key exists, before the label and dialog
	    	// show that key.
	    	service.updateSessionState();
	    	
	    	changeLabel(key);
	    		
    		showPublishDialog(key);
    		
				
		} else {
			
			JOptionPane.showMessageDialog(null, ResourceHelper.getMessage("no.publish.target.selected"));
			
		}
    		
    }

    
    /**
     * The key "single" is never written to the label, so the label keeps its previous text. Any
     * other key replaces the text.
     */
    public void changeLabel(String key) {
    	
    	if (!"single".equals(key))
    		localLabel.setText(key);
    
        
    }



	private void showPublishDialog(String key) {
	
		// The QR code encodes the browser URL with the key appended as a query parameter (key
		// abc123 gives URL?key=abc123). It is rendered as a 400 by 400 PNG into memory and wrapped
		// in an icon.
		ByteArrayOutputStream out = QRCode.from(SeeMeContextFactory.getContext().getSeeMeSettings().getBrainstormingUrlForBrowser() +"?key="+ key).withSize(400, 400).to(ImageType.PNG).stream();
		ImageIcon icon = new ImageIcon(out.toByteArray());
		
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
		
		JLabel keyLabel = new JLabel(SeeMeResourceGrabber.getText("textKey")+":");
        keyLabel.setFont(new Font("font", Font.BOLD, 30));
		JTextField keyField = new JTextField(key);
		keyField.setEditable(false);
		keyField.setBorder(null);
		// The read-only, borderless text field looks like a label but still lets the key be
		// selected. The second setFont replaces the look-and-feel font with a plain 30-point one.
		keyField.setForeground(UIManager.getColor("Label.foreground"));
		keyField.setFont(UIManager.getFont("Label.font"));
		keyField.setFont(new Font("font", Font.PLAIN, 30));
		
		JLabel qrLabel = new JLabel(icon);
		
		JLabel urlLabel = new JLabel("URL:");
		urlLabel.setFont(new Font("font", Font.BOLD, 30));
        // Unlike the QR code, this field shows the bare browser URL without the key.
        JTextField adressField = new JTextField( SeeMeContextFactory.getContext().getSeeMeSettings().getBrainstormingUrlForBrowser());
		adressField.setEditable(false);
		adressField.setBorder(null);
		adressField.setForeground(UIManager.getColor("Label.foreground"));
		adressField.setFont(UIManager.getFont("Label.font"));
		adressField.setFont(new Font("font", Font.PLAIN, 30));

		
		contentPane.add(keyLabel);
		contentPane.add(keyField);
		contentPane.add(Box.createRigidArea(new Dimension(0,10)));
		contentPane.add(qrLabel);
		contentPane.add(Box.createRigidArea(new Dimension(0,10)));
		contentPane.add(urlLabel);
		contentPane.add(adressField);
		
		// The title repeats the key, and the modal message dialog blocks here until the user
		// dismisses it.
		JOptionPane.showMessageDialog(SeeMeContextFactory.getContext().getSeeMeFrame(), contentPane, "Brainstorming Server: "+key, JOptionPane.INFORMATION_MESSAGE);

	}
    
    
	
   
}
