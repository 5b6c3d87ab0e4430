package tordalor.som.io;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.IImportOptions;
import seeme.commons.io.export.ImportException;
import seeme.gui.SeeMeModel;
import seeme.io.IImporter;

import tordalor.som.SOMException;
import tordalor.som.model.core.MModel;

/**
 * Reads a model from a SeeMe Object Model (.som) file: the XML is checked against the SOM schema,
 * read into the JAXB classes and
 * {@link ImportProcess} builds the editor model from them.
 */
public class SOMImporter implements IImporter {

    private static final Logger LOGGER = Logger.getLogger(SOMImporter.class);

    @Override
    public String getID() {
        // Answers to the same id as SOMExporter.
        return SOMExporter.ID;
    }

    @Override
    public SeeMeFileFilter getFileFilter() {
        return SeeMeFileFilter.SOM;
    }

    @Override
    public SeeMeModel importModel(InputStream aIn, IImportOptions aOptions) throws ImportException, IOException {
        Object root;
        try {
            // a file that does not follow the SOM schema is refused
            Unmarshaller unmarshaller = JAXBUtils.getContext().createUnmarshaller();
            unmarshaller.setSchema(SOMUtils.getRootSchema());
            root = unmarshaller.unmarshal(aIn);
        } catch (JAXBException | SAXException e) {
            LOGGER.error(e, e);
            throw new ImportException("Keine SOM-Datei: " + e, e);
        }
        // A valid file whose root is not a model is refused as well; a null root fails this test
        // too.
        if (!(root instanceof MModel)) {
            throw new ImportException("Keine SOM-Datei: " + root);
        }
        try {
            // A new process for each import.
            return new ImportProcess().convert((MModel) root, aOptions);
        } catch (SOMException e) {
            LOGGER.error(e, e);
            // The message of the SOM failure becomes the import error's message, and the
            // SOMException stays attached as cause.
            throw new ImportException(e.getMessage(), e);
        }
    }
}
