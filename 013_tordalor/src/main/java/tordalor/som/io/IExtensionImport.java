package tordalor.som.io;

import seeme.commons.io.export.ImportException;
import seeme.commons.utils.IProgressListener;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;

import tordalor.som.SOMException;

/**
 * A step of the SOM import that reads one extension block of the file (its JAXB type is
 * {@link #getDataType()}). Registered as a service under {@link #SERVICE_NAME}; each import works
 * on the instance {@link #create()} makes. The order among the steps is given by
 * {@link seeme.utils.sort.SortUtils.RunsAfter} on the process methods.
 */
public interface IExtensionImport {

    /** Service name the extension imports are registered under. */
    String SERVICE_NAME = IExtensionImport.class.getName();

    /** @return a new instance for one import */
    IExtensionImport create();

    /** @return the relative effort of the step, which weights its share of the progress */
    int getComplexity();

    /** @return the JAXB class of the extension block, annotated with a named XmlRootElement */
    Class<? extends Object> getDataType();

    /** @return the name shown as progress step */
    String getName();

    /** Called after the setters, before any process method. */
    void initProcess() throws SOMException;

    /** Runs before the base structure of the model is imported. */
    void processImportBeforeBaseStructure() throws ImportException, SOMException;

    /** Runs after the base structure, comments and texts are imported. */
    void processImportAfterBaseStructure() throws ImportException, SOMException;

    /** @param aExtension the extension block of the file, or null if the file has none */
    void setExtension(Object aExtension);

    /**
     * Gives access to the running import.
     */
    void setImportProcess(ImportProcess aImportProcess);

    /**
     * The store maps SOM ids, editor objects and JAXB objects onto each other; references in the
     * file are resolved through it.
     */
    void setTripleStrore(TripleStore aTripleStore);

    /**
     * The editor model the step adds its objects to.
     */
    void setSmsModel(Model aSmsModel);

    /**
     * The editor's wrapper of the same model.
     */
    void setCmeModel(SeeMeModel aCmeModel);

    /**
     * Receives the progress of the step.
     */
    void setProgressListener(IProgressListener aProgressListener);
}
