package tordalor.systemIO.impl;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import seeme.model.ctx.ICopyPasteManager_for_Model.ICopyContent;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Offers copies of the selected elements as a serialized object, which the paste action of this
 * or another running editor pastes into a model. Offers nothing without a selection.
 */
public class SelectionTransferableProvider extends AbstractTransferableProvider {

    /** The format of the copied elements: the editor's copy content, serialized. */
    public static final DataFlavor SELECTION_FLAVOR = new DataFlavor(
            DataFlavor.javaSerializedObjectMimeType + "; class=java.io.Serializable", "SeeMe selection");

    @Override
    public Transferable createTransferable(Model aModel) {
        if (aModel.getAllSelectedElements().isEmpty()) {
            return null;
        }
        final ICopyContent content = SeeMeContextFactory.getContext().getCopyPasteManager()
                .createCopyContent(aModel, aModel.getAllSelectedElements());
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
                return content;
            }
        };
    }
}
