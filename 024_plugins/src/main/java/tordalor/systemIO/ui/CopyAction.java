/*
 * Builds one clipboard content from all registered transferable providers. It asks each provider
 * for the current model and keeps, for each flavor, the first transferable offering it. A
 * MultiTransferable then routes each flavor request to that transferable. Providers failing with
 * IOException are logged and skipped; without a model or any flavor, nothing is copied.
 */
package tordalor.systemIO.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import plugins.SystemIO;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.systemIO.ITransferableProvider;

/**
 * Puts the selection of the current model (or the whole model) on the system clipboard in the
 * formats of all {@link ITransferableProvider} services (Ctrl+Shift+C).
 */
public class CopyAction extends AbstractAction {
    private static final long serialVersionUID = 7702861924531870291L;
    private static final Logger LOGGER = Logger.getLogger(CopyAction.class);

    public CopyAction() {
        super(SeeMeResourceGrabber.getText(SystemIO.class, "copy"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
        Model model = SeeMeContextFactory.getContext().getController().getModel();
        if (model == null) {
            return;
        }
        // the first (highest ranked) provider of a format supplies it
        Map<DataFlavor, Transferable> byFlavor = new LinkedHashMap<DataFlavor, Transferable>();
        for (ITransferableProvider provider : SeeMeContextFactory.getContext().getServiceManager()
                .getServices(ITransferableProvider.SERVICE_NAME, ITransferableProvider.class)) {
            try {
                Transferable t = provider.createTransferable(model);
                // Null means the provider has nothing for this model, such as the selection
                // provider without a selection.
                if (t != null) {
                    for (DataFlavor flavor : t.getTransferDataFlavors()) {
                        // Only the duplicate flavor is dropped: a later transferable still serves
                        // its other flavors.
                        if (!byFlavor.containsKey(flavor)) {
                            byFlavor.put(flavor, t);
                        }
                    }
                }
            } catch (IOException e) {
                // A failing provider loses only its own formats; the rest are still copied.
                LOGGER.warn(provider + ": " + e, e);
            }
        }
        // With no flavor offered, the clipboard keeps its previous content.
        if (!byFlavor.isEmpty()) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new MultiTransferable(byFlavor), null);
        }
    }

    /** The formats of several transferables as one. */
    private static final class MultiTransferable implements Transferable {
        private final Map<DataFlavor, Transferable> itsByFlavor;

        MultiTransferable(Map<DataFlavor, Transferable> aByFlavor) {
            itsByFlavor = aByFlavor;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            // The map's insertion order lists the flavors in provider order, the first provider's
            // flavors first.
            List<DataFlavor> flavors = new ArrayList<DataFlavor>(itsByFlavor.keySet());
            return flavors.toArray(new DataFlavor[flavors.size()]);
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor aFlavor) {
            return itsByFlavor.containsKey(aFlavor);
        }

        @Override
        public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException, IOException {
            // Each request is passed to the transferable that claimed the flavor first.
            Transferable t = itsByFlavor.get(aFlavor);
            if (t == null) {
                throw new UnsupportedFlavorException(aFlavor);
            }
            return t.getTransferData(aFlavor);
        }
    }
}
