package seeme.gui;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.io.IImporter;
import seeme.model.ctx.ILinkActivator_for_Model;
import seeme.model.structure.Model;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.system.service.IServiceManager;

/**
 * Opens the destination of a link: with the link's application if it names one, a model (a .cme
 * file or a file an importer reads) in the editor, a web address in the browser, any other file
 * with the program the desktop has for it. A destination "rel#path" lies relative to the folder
 * of the model's file; a web address has a scheme of two letters or more (not a drive letter). A
 * failure is shown to the user.
 */
public class LinkActivator implements ILinkActivator_for_Model {

    private static final Logger LOGGER = Logger.getLogger(LinkActivator.class);

    /** Marks a destination relative to the model's file. */
    public static final String RELATIVE_PREFIX = "rel#";

    @Resource
    private SeeMeProjectManager itsProjectManager;
    @Resource
    private IOController itsIOController;
    @Resource
    private IServiceManager itsServiceManager;

    @Override
    public void showLink(Model aModel, LinkSpecification aLink) {
        String destination = resolve(aModel, aLink.getDestination());
        try {
            if (StringUtils.isNotBlank(aLink.getApplication())) {
                // The application is split at whitespace into program and arguments, so a program
                // path with spaces cannot be given; the destination is passed as the last
                // argument, with no shell involved.
                List<String> command = new ArrayList<String>(Arrays.asList(StringUtils.split(aLink.getApplication())));
                command.add(destination);
                new ProcessBuilder(command).start();
                return;
            }
            // The scheme needs two characters or more, so a Windows path such as "C:\x" is taken
            // as a file, not as a URI with scheme "C".
            if (destination.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
                URI uri = new URI(destination);
                // Opaque URIs such as mailto have a null path and go to the browser; a path naming
                // a model opens in the editor instead.
                if (uri.getPath() != null && isModel(new File(uri.getPath()))) {
                    itsIOController.openModel(uri.toURL());
                } else {
                    Desktop.getDesktop().browse(uri);
                }
                return;
            }
            File file = new File(destination).getAbsoluteFile();
            if (isModel(file)) {
                itsIOController.openModel(file.toURI().toURL());
            } else {
                Desktop.getDesktop().open(file);
            }
        } catch (IOException | URISyntaxException | RuntimeException e) {
            LOGGER.warn("cannot open " + destination, e);
            SeeMeMessage.displayError(SeeMeResourceGrabber.getText("link.openFailed", destination, e.getMessage()));
        }
    }

    /** A relative destination made absolute against the folder of the model's file. */
    private String resolve(Model aModel, String aDestination) {
        if (!aDestination.startsWith(RELATIVE_PREFIX)) {
            return aDestination;
        }
        String path = aDestination.substring(RELATIVE_PREFIX.length());
        for (SeeMeModel m : itsProjectManager.getOpenModels()) {
            // Matched by identity, so only the entry holding this very model counts; an entry with
            // no file yet is skipped.
            if (m.getModel() == aModel && StringUtils.isNotEmpty(m.getAbsoluteFilename())) {
                return new File(new File(m.getAbsoluteFilename()).getParentFile(), path).getAbsolutePath();
            }
        }
        // With no file to resolve against, the path stays as written and is later taken relative
        // to the working directory.
        return path;
    }

    private boolean isModel(File aFile) {
        // A folder never counts as a model, even if its name passes a filter; it goes to the
        // desktop.
        if (aFile.isDirectory()) {
            return false;
        }
        if (SeeMeFileFilter.CME.accept(aFile)) {
            return true;
        }
        for (IImporter importer : itsServiceManager.getServices(IImporter.SERVICE_NAME, IImporter.class)) {
            if (importer.getFileFilter().accept(aFile)) {
                return true;
            }
        }
        return false;
    }
}
