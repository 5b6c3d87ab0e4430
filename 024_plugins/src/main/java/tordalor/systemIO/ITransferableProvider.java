package tordalor.systemIO;

import java.awt.datatransfer.Transferable;
import java.io.IOException;

import seeme.model.structure.Model;

/**
 * Offers the model's selection (or the whole model, if nothing is selected) in one clipboard
 * format. The copy action puts the formats of all providers registered under
 * {@link #SERVICE_NAME} on the system clipboard together; where two offer the same format, the
 * higher ranked one is taken.
 */
public interface ITransferableProvider {

    /** Service name the providers are registered under. */
    String SERVICE_NAME = ITransferableProvider.class.getName();

    /**
     * @param aModel the model to copy from
     * @return the content in the provider's format, or null if it has none for the model
     * @throws IOException if the content cannot be made
     */
    Transferable createTransferable(Model aModel) throws IOException;
}
