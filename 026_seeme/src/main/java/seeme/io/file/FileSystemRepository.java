/*
 * Reads and writes models as local files and picks the format from the file extension: .cme
 * through CMEUtils directly, any other extension through the first importer or exporter whose
 * filter matches. Both directions first turn the SeeMeURL into an absolute File. Reading names the
 * model after the file and gives it a new URL of this repository. Writing goes to a temporary file
 * that replaces the target only once the whole model is written.
 */
package seeme.io.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.log4j.Logger;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.SeeMeURL;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.ImportException;
import seeme.commons.utils.IProgressListener;
import seeme.gui.SeeMeModel;
import seeme.io.IImporter;
import seeme.io.cme.CMEUtils;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.IExporter;
import seeme.io.repository.ISeeMeRepository;
import seeme.system.SeeMeContextFactory;

/**
 * The models in the local file system. A .cme file is read and written by {@link CMEUtils}; other
 * formats go through the importer ({@link IImporter} services) or exporter (export manager) whose
 * file filter names the file's extension.
 */
public class FileSystemRepository implements ISeeMeRepository {

    private static final Logger LOGGER = Logger.getLogger(FileSystemRepository.class);

    /** The id of this repository, as stored in settings and {@link SeeMeURL}s. */
    public static final String ID = "seeme.io.file.FileSystemRepository";

    @Override
    public String getId() {
        return ID;
    }

    /** Any path that is no URL of another protocol. */
    @Override
    public boolean accepts(String aPath) {
        return !aPath.matches("^[a-zA-Z][a-zA-Z0-9+.-]+://.*");
    }

    @Override
    public SeeMeModel readModel(SeeMeURL aURL) throws IOException {
        File file = getFile(aURL);
        // Rejects missing paths and directories before any stream is opened, so the caller gets
        // the path in a FileNotFoundException.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        SeeMeModel seeMeModel;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            // The test ignores case, e.g. "Model.CME" is read as .cme too.
            if (hasExtension(file, SeeMeFileFilter.CME)) {
                seeMeModel = new SeeMeModel(CMEUtils.readModel_cmeRaw(in));
            } else {
                IImporter importer = findImporter(file);
                if (importer == null) {
                    throw new IOException("Unknown model format: " + file.getName());
                }
                // The lambda hands the importer this one listener on every call, so all steps are
                // logged under the file name.
                IProgressListener progress = new LoggingProgressListener(file.getName());
                seeMeModel = importer.importModel(in, () -> progress);
            }
        } catch (ImportException e) {
            throw new IOException(e.getMessage(), e);
        }
        // Set only after a successful read, with the absolute path and the File itself in the new
        // URL.
        seeMeModel.getModel().setName(file.getName());
        seeMeModel.setSeeMeURL(SeeMeURL.newInstance(file.getAbsolutePath(), ID, file));
        return seeMeModel;
    }

    /**
     * Writes to a temporary file beside the target first, so a failed write leaves the old file.
     */
    @Override
    public void writeModel(SeeMeModel aModel, SeeMeURL aURL) throws IOException {
        File file = getFile(aURL);
        IExporter exporter = null;
        // The lookup happens before any temporary file exists, so an unknown extension leaves the
        // directory untouched.
        if (!hasExtension(file, SeeMeFileFilter.CME)) {
            exporter = findExporter(file);
            if (exporter == null) {
                throw new IOException("Unknown model format: " + file.getName());
            }
        }
        // Created beside the target so the later move stays in one directory; createTempFile
        // throws IllegalArgumentException if the target's name is shorter than three characters.
        File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
        try {
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp))) {
                // A null exporter here means the .cme branch was chosen above.
                if (exporter == null) {
                    CMEUtils.writeModel_cmeRaw(out, aModel.getModel());
                } else {
                    // The target's URL is passed, not the temporary file's, so the exporter sees
                    // where the output ends up.
                    exporter.export(aModel.getModel(), out, new DefaultExportOptions(), file.toURI().toURL());
                }
            }
            // Runs only after the inner try has closed and flushed the stream; REPLACE_EXISTING
            // overwrites the older model.
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (ExportException e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            // Removes the temporary file when writing or moving failed; after a successful move it
            // is gone and this does nothing.
            Files.deleteIfExists(tmp.toPath());
        }
    }

    private static File getFile(SeeMeURL aURL) {
        // The File held in the URL is preferred over its path; making it absolute keeps
        // getParentFile non-null for a bare name such as "a.cme".
        File file = aURL.getFile() != null ? aURL.getFile() : new File(aURL.getAbsolutePath());
        return file.getAbsoluteFile();
    }

    private static boolean hasExtension(File aFile, SeeMeFileFilter aFilter) {
        // A null filter counts as no match; the lower-cased name is compared, e.g. "Model.CME"
        // ends with ".cme".
        return aFilter != null && aFile.getName().toLowerCase().endsWith("." + aFilter.getExtension());
    }

    private static IImporter findImporter(File aFile) {
        for (IImporter importer : SeeMeContextFactory.getContext().getServiceManager()
                .getServices(IImporter.SERVICE_NAME, IImporter.class)) {
            // The first match in the service manager's order wins.
            if (hasExtension(aFile, importer.getFileFilter())) {
                return importer;
            }
        }
        return null;
    }

    private static IExporter findExporter(File aFile) {
        // Goes through the export manager, so only one exporter per id is tried, in the order of
        // its map.
        for (IExporter exporter : SeeMeContextFactory.getContext().getExportManager().getExporters().values()) {
            if (hasExtension(aFile, exporter.getFileFilter())) {
                return exporter;
            }
        }
        return null;
    }

    /** Logs the progress of an import. */
    private static class LoggingProgressListener implements IProgressListener {

        private final String itsName;
        /**
         * 0 until the first step is set.
         */
        private float itsPercent;

        LoggingProgressListener(String aName) {
            itsName = aName;
        }

        @Override
        public void setProgressStep(float aPercent, String aStepName) {
            itsPercent = aPercent;
            LOGGER.debug(itsName + ": " + aPercent + "% " + aStepName);
        }

        @Override
        public float getProgressStep() {
            return itsPercent;
        }

        @Override
        public void finishProgress(boolean aSuccess) {
            LOGGER.debug(itsName + ": finished, success=" + aSuccess);
        }
    }
}
