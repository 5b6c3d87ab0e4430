/*
 * Shows a form for a link's name, destination and optional application, with a browse button that
 * fills the destination and, if the name is empty, the name too; then builds a link attribute
 * string from the answers. If the element is a text container that already holds a link
 * specification, a change message replaces its attribute text. Otherwise a specification parsed
 * from the string goes into a create-link message that places a new link at the given position.
 * The message is processed by the model's controller, then an undo step is recorded and the model
 * repainted.
 */
package seeme.gui;

import java.awt.GridLayout;
import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import seeme.canvas.ILinkChanger;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.ChangeAttributeMessage;
import seeme.controller.message.CreateLinkMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.AttributeTypes;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

/**
 * Asks for name, destination and application of a link; edits the link of a link text container
 * or adds a new link to an element, as one undo step.
 */
public class LinkChanger implements ILinkChanger {

    private static final Logger LOGGER = Logger.getLogger(LinkChanger.class);

    private final JFrame owner;

    public LinkChanger(JFrame aOwner) {
        owner = aOwner;
    }

    @Override
    public void modifyLink(Element aElement, Point2D.Double aPosition) {
        // Stays null for a new link; it is set only when the element is a text container whose
        // specification is a link, and it then fills the fields.
        LinkSpecification link = null;
        if (ElementTypes.isTextContainer(aElement)
                && ((TextContainer) aElement).getSpecification() instanceof LinkSpecification) {
            link = (LinkSpecification) ((TextContainer) aElement).getSpecification();
        }
        JTextField name = new JTextField(link == null ? "" : link.getLinkname(), 30);
        JTextField destination = new JTextField(link == null ? "" : link.getDestination(), 30);
        // A link without an application shows an empty field rather than the text "null".
        JTextField application = new JTextField(link == null || link.getApplication() == null ? ""
                : link.getApplication(), 30);
        JButton browse = new JButton("...");
        browse.addActionListener(e -> {
            JFileChooser chooser = GUIHelper.createFileChooser(
                    SeeMeContextFactory.getContext().getSeeMeSettings().getLastDestinationDialogLocation());
            if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
                destination.setText(chooser.getSelectedFile().getAbsolutePath());
                if (name.getText().isEmpty()) {
                    name.setText(chooser.getSelectedFile().getName());
                }
                // The chooser's current folder is stored so the next browse starts there.
                SeeMeContextFactory.getContext().getSeeMeSettings()
                        .setLastDestinationDialogLocation(chooser.getCurrentDirectory().getAbsolutePath());
            }
        });
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        panel.add(new JLabel(SeeMeResourceGrabber.getText("link.name")));
        panel.add(name);
        panel.add(new JLabel(SeeMeResourceGrabber.getText("link.destination")));
        JPanel destinationPanel = new JPanel(new java.awt.BorderLayout());
        destinationPanel.add(destination);
        destinationPanel.add(browse, java.awt.BorderLayout.EAST);
        panel.add(destinationPanel);
        panel.add(new JLabel(SeeMeResourceGrabber.getText("link.application")));
        panel.add(application);
        // Cancel, closing the dialog or a blank destination all end here without any change to the
        // model.
        if (JOptionPane.showConfirmDialog(owner, panel, SeeMeResourceGrabber.getText("newLink"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION
                || destination.getText().trim().isEmpty()) {
            return;
        }
        // A blank name falls back to the destination, so name "" and destination "a.txt" give the
        // link name "a.txt".
        String linkName = name.getText().trim().isEmpty() ? destination.getText().trim() : name.getText().trim();
        // Builds LINK:(LINK_NAME:n;LINK_APPLICATION:a;LINK_URL:d) from the constants' values, all
        // entries trimmed; the application entry is left out when blank.
        StringBuilder content = new StringBuilder(AttributeTypes.LINK).append(":(");
        content.append(AttributeTypes.LINK_NAME).append(':').append(linkName).append(';');
        if (!application.getText().trim().isEmpty()) {
            content.append(AttributeTypes.LINK_APPLICATION).append(':').append(application.getText().trim()).append(';');
        }
        content.append(AttributeTypes.LINK_URL).append(':').append(destination.getText().trim()).append(')');

        Model model = aElement.getModel();
        IMessage message;
        if (link != null) {
            TextContainer tc = (TextContainer) aElement;
            // Text format, alignment and key visibility are passed on unchanged, so only the
            // attribute text changes.
            message = new ChangeAttributeMessage(tc, content.toString(), tc.getTextFormatValue(),
                    tc.getFontAlignment(), tc.isKeyVisible());
        } else {
            try {
                // If the text cannot be parsed, the error is shown and the method returns before
                // any message is processed or undo step recorded.
                Specifing spec = aElement.getAttributeComponent().createSpecification(content.toString());
                message = new CreateLinkMessage(aElement, spec, aPosition.getX(), aPosition.getY(), linkName, null);
            } catch (AttributeParsingException e) {
                LOGGER.warn(e, e);
                SeeMeMessage.displayError(e.getLocalizedMessage());
                return;
            }
        }
        model.getMessageController().process(message);
        // Recorded after processing, so one undo step covers the whole edit.
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
        model.repaint();
    }
}
