package tordalor.som.io.extensions;

import seeme.commons.utils.IProgressListener;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;

import tordalor.som.io.IExtensionImport;
import tordalor.som.io.ImportProcess;
import tordalor.som.io.TripleStore;

/**
 * Base of the extension imports: keeps what the import process hands over. {@link #create()}
 * makes a new instance of the runtime class, so subclasses need a public no-argument constructor.
 */
public abstract class AbstractImportProcessBase implements IExtensionImport {

    /** Name shown as progress step; set by the subclass constructor. */
    protected String itsName;

    /** The model being built. */
    protected Model itsSmsModel;

    /** The editor's wrapper of the model being built. */
    protected SeeMeModel itsCmeModel;

    /**
     * Set by the import process through setImportProcess before any process method.
     */
    private ImportProcess itsImportProcess;

    private TripleStore itsTripleStore;

    private IProgressListener itsProgressListener;

    @Override
    public IExtensionImport create() {
        try {
            // Only a constructor without arguments is looked for. If it cannot be called, the
            // failure ends as an IllegalStateException.
            return getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + getClass().getName(), e);
        }
    }

    @Override
    public String getName() {
        return itsName;
    }

    /** Does nothing; override to set up the import. */
    @Override
    public void initProcess() {
    }

    @Override
    public void setImportProcess(ImportProcess aImportProcess) {
        itsImportProcess = aImportProcess;
    }

    @Override
    public void setTripleStrore(TripleStore aTripleStore) {
        itsTripleStore = aTripleStore;
    }

    @Override
    public void setSmsModel(Model aSmsModel) {
        itsSmsModel = aSmsModel;
    }

    @Override
    public void setCmeModel(SeeMeModel aCmeModel) {
        itsCmeModel = aCmeModel;
    }

    @Override
    public void setProgressListener(IProgressListener aProgressListener) {
        itsProgressListener = aProgressListener;
    }

    public ImportProcess getImportProcess() {
        return itsImportProcess;
    }

    public TripleStore getTripleStore() {
        return itsTripleStore;
    }

    /**
     * The import base has no range helper; subclasses report through this listener directly.
     */
    public IProgressListener getProgressListener() {
        return itsProgressListener;
    }
}
