/*
 * Accepts a drop or paste that carries a file list or text. Each file in a list is opened as a
 * model through the controller. Text that looks like an address with a scheme is opened as a URL
 * through the IO controller. Any other text is taken as a local path and opened only if it names
 * an existing regular file. Read failures are logged and the import reports false.
 */
package seeme.gui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

import seeme.commons.io.SeeMeURL;
import seeme.io.file.FileSystemRepository;
import seeme.system.SeeMeContextFactory;

/**
 * Lets model files (or their addresses, as text) be dropped or pasted onto the canvas; each one is
 * opened.
 */
public class SeeMeTransferHandler extends TransferHandler {

    private static final long serialVersionUID = -2390587018283713716L;

    private static final Logger LOGGER = Logger.getLogger(SeeMeTransferHandler.class);

    @Override
    public boolean canImport(TransferSupport aSupport) {
        return aSupport.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                || aSupport.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    @Override
    public boolean importData(TransferSupport aSupport) {
        if (!canImport(aSupport)) {
            return false;
        }
        try {
            if (aSupport.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                @SuppressWarnings("unchecked")
                List<File> files = (List<File>) aSupport.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                for (File file : files) {
                    open(file);
                }
                // An empty file list opens nothing and reports false.
                return !files.isEmpty();
            }
            String text = ((String) aSupport.getTransferable().getTransferData(DataFlavor.stringFlavor)).trim();
            if (text.matches("^[a-zA-Z][a-zA-Z0-9+.-]+://.*")) {
                SeeMeContextFactory.getContext().getIOController().openModel(new URL(text));
                return true;
            }
            // Blank text gives an empty path, which is not a file, so the method reports false.
            File file = new File(text);
            if (file.isFile()) {
                open(file);
                return true;
            }
        } catch (UnsupportedFlavorException | IOException e) {
            LOGGER.warn(e, e);
        }
        return false;
    }

    private static void open(File aFile) {
        // The path is made absolute first, so a relative dropped path resolves against the working
        // directory.
        File file = aFile.getAbsoluteFile();
        SeeMeContextFactory.getContext().getSeeMeController()
                .openModel(SeeMeURL.newInstance(file.getAbsolutePath(), FileSystemRepository.ID, file));
    }
}
