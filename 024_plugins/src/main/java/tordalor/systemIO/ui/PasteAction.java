/*
 * Pastes elements from the system clipboard into the current model, at the centre of the main
 * view. The action first checks that a model is open and that the clipboard offers the selection
 * flavor. It then reads the copy content through the model class filter and makes it the
 * CopyPasteManager's current content. Only after that does it call paste. A failed read is logged
 * and answered with a beep before anything is pasted.
 */
package tordalor.systemIO.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

import plugins.SystemIO;

import seeme.commons.io.serialization.PatchCollector;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.copypaste.CopyPasteManager;
import seeme.io.cme.CMEUtils;
import seeme.model.ctx.ICopyPasteManager_for_Model.ICopyContent;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

import tordalor.systemIO.impl.SelectionTransferableProvider;

/**
 * Pastes elements that a copy action (of this or another running editor) put on the system
 * clipboard into the current model, at the centre of the view. It becomes the editor's clipboard
 * content, as after a copy.
 */
public class PasteAction extends AbstractAction {
    private static final long serialVersionUID = -1446335815096547339L;
    private static final Logger LOGGER = Logger.getLogger(PasteAction.class);

    public PasteAction() {
        // The menu text is the "paste" resource of the SystemIO plug-in.
        super(SeeMeResourceGrabber.getText(SystemIO.class, "paste"));
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
        SeeMeContext ctx = SeeMeContextFactory.getContext();
        Model model = ctx.getController().getModel();
        Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        // An empty clipboard, plain text from another program, or a Copy made without a selection
        // (which offers no selection flavor) ends with only a beep.
        if (model == null || t == null || !t.isDataFlavorSupported(SelectionTransferableProvider.SELECTION_FLAVOR)) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        try {
            // Constructing the stream reads the serialization header, so clipboard bytes that are
            // not Java serialization fail here with an IOException.
            ObjectInputStream in = new ObjectInputStream(
                    (InputStream) t.getTransferData(SelectionTransferableProvider.SELECTION_FLAVOR));
            // The filter is installed before any object is read, so every class named in the data
            // is checked. A class outside MODEL_CLASSES is refused with an IOException before an
            // instance of it is made.
            in.setObjectInputFilter(CMEUtils.MODEL_CLASSES);
            ICopyContent content = PatchCollector.readObjectPatched(in, ICopyContent.class);
            CopyPasteManager copyPasteManager = ctx.getCopyPasteManager();
            // This is set before paste, which receives only the model and a position.
            copyPasteManager.setCurrentCopyContent(content);
            Point2D.Double center = ctx.getMainView().getViewCenter();
            copyPasteManager.paste(model, center.getX(), center.getY());
            // These calls come after paste so that they see the model with the pasted elements.
            copyPasteManager.setStateOfSeeMeActions(model);
            ctx.getSeeMeProjectManager().currentModelChanged();
        } catch (UnsupportedFlavorException | IOException | ClassNotFoundException e) {
            LOGGER.warn("cannot paste from the system clipboard: " + e, e);
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
