/*
 * Offers the model's name as plain text; a model without a name adds nothing to the clipboard.
 */
package tordalor.systemIO.impl;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import seeme.model.structure.Model;

/**
 * Offers the model's name as text.
 */
public class ModelNameTransferableProvider extends AbstractTransferableProvider {

    @Override
    public Transferable createTransferable(Model aModel) {
        return aModel.getName() == null ? null : new StringSelection(aModel.getName());
    }
}
