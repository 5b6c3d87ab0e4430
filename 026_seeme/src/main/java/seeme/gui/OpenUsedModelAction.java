package seeme.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seeme.commons.io.SeeMeURL;
import seeme.system.SeeMeContextFactory;

/**
 * Menu entry "n name": switches to an open model, or opens a recently used file.
 */
public class OpenUsedModelAction extends AbstractAction {

    private static final long serialVersionUID = -2604196218426187305L;

    /**
     * Exactly one of model and url is non-null, and that one decides what actionPerformed does.
     */
    private final transient SeeMeModel model;
    private final SeeMeURL url;

    /**
     * @param aNumber the number shown in front of the name, 1 and up; 1 to 9 become the mnemonic
     * @param aModel the open model switched to
     */
    public OpenUsedModelAction(int aNumber, SeeMeModel aModel) {
        super(aNumber + " " + aModel.getName());
        model = aModel;
        url = null;
        setMnemonic(aNumber);
    }

    /**
     * @param aNumber the number shown in front of the path, 1 and up; 1 to 9 become the mnemonic
     * @param aURL the file opened
     */
    public OpenUsedModelAction(int aNumber, SeeMeURL aURL) {
        super(aNumber + " " + aURL.getAbsolutePath());
        model = null;
        url = aURL;
        setMnemonic(aNumber);
    }

    private void setMnemonic(int aNumber) {
        if (aNumber < 10) {
            // '0' + aNumber is the key code of that digit, e.g. 3 gives 51, the code of key 3; 10
            // and up have no single digit key and get no mnemonic.
            putValue(MNEMONIC_KEY, Integer.valueOf('0' + aNumber));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (model != null) {
            SeeMeContextFactory.getContext().getSeeMeProjectManager().setCurrentSeeMeModel(model);
        } else {
            SeeMeContextFactory.getContext().getSeeMeController().openModel(url);
        }
    }
}
