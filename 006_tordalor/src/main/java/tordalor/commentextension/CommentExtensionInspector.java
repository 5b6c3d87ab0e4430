/*
 * Inspector panel with one checkbox that switches the comment display on and off. Changing the box
 * sets the visuals manager's active flag through the plugin instance, and refresh copies that flag
 * back into the box, so the two stay in step both ways.
 */
package tordalor.commentextension;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

import plugins.CommentExtension;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.inspector.AbstractInspector;

public class CommentExtensionInspector extends AbstractInspector{

	private static final long serialVersionUID = -6904948564364466075L;

	/**
	 * Created in initInspector; refresh needs it to exist.
	 */
	private JCheckBox checkBox;
	
	@Override
	public void initInspector()
	{
		this.title = SeeMeResourceGrabber.getText(CommentExtension.class, "inspectortitle");

		this.inspectorBody.setLayout(new GridBagLayout());

		// A single cell with weighty 1 takes the spare vertical space, and the NORTHWEST anchor
		// keeps the checkbox at the top left.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		
		this.checkBox = new JCheckBox(SeeMeResourceGrabber.getText(CommentExtension.class, "inspectorcheckbox"));
		this.checkBox.setEnabled(true);
		// Starts ticked, matching the visuals manager, whose flag starts as true.
		this.checkBox.setSelected(true);
		
		this.inspectorBody.add(checkBox, constraints);
		
		this.checkBox.addItemListener(new ItemListener() 
		{
			   public void itemStateChanged(ItemEvent e) 
			   {
					if(checkBox.isSelected())
						CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager().setCommentExtensionActive(true);
					else
						CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager().setCommentExtensionActive(false);
					
			   }
		   });
	}
	
	//Syncs the checkbox with the current state of the extension.
	public void refresh(){
		// setSelected fires the item listener only when the state really changes, and
		// setCommentExtensionActive returns early for an unchanged value, so this sync cannot
		// loop.
		if(CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager().isCommentExtensionActive())
			this.checkBox.setSelected(true);
		else
			this.checkBox.setSelected(false);
	}

}
