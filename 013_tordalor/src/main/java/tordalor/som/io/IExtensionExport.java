package tordalor.som.io;

import seeme.commons.utils.IProgressListener;

import tordalor.som.SOMException;
import tordalor.som.model.core.ObjectFactory;

/**
 * A step of the SOM export that writes one extension block (geometry, hide states, ...) into the
 * exported model's extensions. Registered as a service under {@link #SERVICE_NAME}; each export
 * works on the instance {@link #create()} makes.
 */
public interface IExtensionExport {

    /** Service name the extension exports are registered under. */
    String SERVICE_NAME = IExtensionExport.class.getName();

    /** @return a new instance for one export */
    IExtensionExport create();

    /** @return the relative effort of the step, which weights its share of the progress */
    int getComplexity();

    /** @return the name shown as progress step */
    String getName();

    /** Called before each pass, after the setters. */
    void initProcess();

    /** First pass, after the base structure, attributes and embeddings are exported. */
    void processExport0() throws SOMException;

    /** Second pass, after the first pass of every extension. */
    void processExport1() throws SOMException;

    /**
     * Through the export process the step reaches the editor model, the exported JAXB model and
     * the triple store.
     */
    void setExportProcess(ExportProcess aExportProcess);

    /**
     * Every JAXB object the step adds to its block comes from this factory.
     */
    void setObjectFactory(ObjectFactory aObjectFactory);

    /**
     * Receives the progress the step reports within the range set by setRange.
     */
    void setProgressListener(IProgressListener aProgressListener);

    /** Sets the progress range (percent) of the coming pass. */
    void setRange(float aFrom, float aTo);
}
