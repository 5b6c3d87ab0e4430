package tordalor.som.io.extensions;

import seeme.commons.utils.IProgressListener;

import tordalor.som.SOMException;
import tordalor.som.io.ExportProcess;
import tordalor.som.io.IExtensionExport;
import tordalor.som.io.TripleStore;
import tordalor.som.model.core.ObjectFactory;

/**
 * Base of the extension exports: keeps what the export process hands over. {@link #create()}
 * makes a new instance of the runtime class, so subclasses need a public no-argument constructor.
 */
public abstract class AbstractExportProcessBase implements IExtensionExport {

    /** Name shown as progress step; set by the subclass constructor. */
    protected String itsName;

    private ExportProcess itsExportProcess;

    private ObjectFactory itsObjectFactory;

    private IProgressListener itsProgressListener;

    /**
     * Both range ends are 0 until setRange is called.
     */
    private float itsFrom;

    private float itsTo;

    @Override
    public IExtensionExport create() {
        try {
            // Only a constructor without arguments is looked for. If it cannot be called, the
            // failure ends as an IllegalStateException.
            return getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Unchecked, so create() keeps the interface's signature.
            throw new IllegalStateException("cannot create " + getClass().getName(), e);
        }
    }

    @Override
    public String getName() {
        return itsName;
    }

    /** Does nothing; override to set up the pass. */
    @Override
    public void initProcess() {
    }

    /** Does nothing; override if the extension needs a second pass. */
    @Override
    public void processExport1() throws SOMException {
    }

    @Override
    public void setExportProcess(ExportProcess aExportProcess) {
        itsExportProcess = aExportProcess;
    }

    @Override
    public void setObjectFactory(ObjectFactory aObjectFactory) {
        itsObjectFactory = aObjectFactory;
    }

    @Override
    public void setProgressListener(IProgressListener aProgressListener) {
        itsProgressListener = aProgressListener;
    }

    @Override
    public void setRange(float aFrom, float aTo) {
        itsFrom = aFrom;
        itsTo = aTo;
    }

    /**
     * Reports progress within the range of the current pass.
     *
     * @param aDone share of the pass done, 0 to 1
     */
    protected void setProgress(float aDone) {
        // Requires setProgressListener and setRange first. With from 20 and to 40, aDone 0.5
        // reports 30.
        itsProgressListener.setProgressStep(itsFrom + (itsTo - itsFrom) * aDone, itsName);
    }

    public ExportProcess getExportProcess() {
        return itsExportProcess;
    }

    public ObjectFactory getObjectFactory() {
        return itsObjectFactory;
    }

    /** @return the triple store of the export process */
    public TripleStore getTripleStore() {
        // Requires setExportProcess first; before that, the call ends in a NullPointerException.
        return itsExportProcess.getTripleStore();
    }
}
