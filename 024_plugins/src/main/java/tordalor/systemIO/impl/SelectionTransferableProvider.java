package tordalor.systemIO.impl;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Offers copies of the selected elements as a serialized object, which the paste action of this
 * or another running editor pastes into a model. Offers nothing without a selection.
 */
public class SelectionTransferableProvider extends AbstractTransferableProvider {

    /**
     * The format of the copied elements: the editor's copy content, serialized into a stream (read
     * back with PatchCollector, as the model's objects need; a serialized-object flavor would be
     * read by the clipboard itself, without it).
     */
    public static final DataFlavor SELECTION_FLAVOR = new DataFlavor(
            "application/x-seeme-selection; class=java.io.InputStream", "SeeMe selection");

    @Override
    public Transferable createTransferable(Model aModel) throws IOException {
        // Unlike the picture formats, this one never falls back to the whole model.
        if (aModel.getAllSelectedElements().isEmpty()) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes the object data before the bytes are taken.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(SeeMeContextFactory.getContext().getCopyPasteManager()
                    .createCopyContent(aModel, aModel.getAllSelectedElements()));
        }
        // The content is serialized once at copy time, so later changes to the model do not alter
        // what is pasted.
        final byte[] content = bytes.toByteArray();
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {SELECTION_FLAVOR};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor aFlavor) {
                return SELECTION_FLAVOR.equals(aFlavor);
            }

            @Override
            public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(aFlavor)) {
                    throw new UnsupportedFlavorException(aFlavor);
                }
                // A fresh stream for each request, so every reader starts at the first byte.
                return new ByteArrayInputStream(content);
            }
        };
    }
}
