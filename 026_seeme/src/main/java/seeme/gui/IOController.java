package seeme.gui;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.canvas.MainView;
import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.SeeMeURL;
import seeme.commons.io.export.ExportException;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.io.FindRunningInstanceServerThread;
import seeme.io.IImporter;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.ExportManager;
import seeme.io.export.IExporter;
import seeme.io.export.ITransporter;
import seeme.io.file.FileSystemRepository;
import seeme.io.repository.IRepositoryManager;
import seeme.io.repository.ISeeMeRepository;
import seeme.model.structure.BasicModel;
import seeme.system.ISystemLifecycleAware;
import seeme.system.SeeMeContextFactory;
import seeme.system.settings.SettingsStore;

/**
 * Opens, saves, exports and closes models, keeps the lists of used files and of the models of the
 * last session, writes the autosave backups and ends or restarts the editor.
 */
public class IOController implements ISystemLifecycleAware {

    private static final Logger LOGGER = Logger.getLogger(IOController.class);

    /** Settings node of the recently used files ("File0", "File1", ...). */
    private static final String NODE_USED_FILES = "UsedFiles";
    /** Settings node of the stored models open at the end of the last session. */
    private static final String NODE_LAST_SESSION = "LastSession";
    /** Settings node of the autosave backups, kept until a clean shutdown. */
    private static final String NODE_AUTOSAVE = "Autosave";
    /** Folder under the autosave destination that holds the backups. */
    private static final String BACKUP_FOLDER = "seeme_backups";
    /**
     * Longer lists drop the oldest entries.
     */
    private static final int MAX_USED_FILES = 10;

    @Resource
    private SeeMeProjectManager itsProjectManager;
    @Resource
    private SeeMeSettings itsSettings;
    @Resource
    private IRepositoryManager itsRepositoryManager;
    @Resource
    private ExportManager itsExportManager;
    @Resource(name = "seeMeFrame")
    private SeeMeFrame seeMeFrame;
    @Resource(name = "view")
    private MainView itsView;

    /** Set while the editor closes its models to end, so no new empty model is made. */
    private boolean shuttingDown;

    /** Time stamp of this run, part of the backup file names. */
    private final String sessionStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

    //
    // open
    //

    /**
     * Lets the user choose model files and opens them.
     */
    public void performOpen() {
        JFileChooser chooser = GUIHelper.createFileChooser(itsSettings.getWorkingDir());
        chooser.setMultiSelectionEnabled(true);
        for (IImporter importer : SeeMeContextFactory.getContext().getServiceManager()
                .getServices(IImporter.SERVICE_NAME, IImporter.class)) {
            chooser.addChoosableFileFilter(importer.getFileFilter());
        }
        chooser.addChoosableFileFilter(SeeMeFileFilter.CME);
        // CME is added last and preselected.
        chooser.setFileFilter(SeeMeFileFilter.CME);
        if (chooser.showOpenDialog(seeMeFrame.getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // The folder is remembered only when the user approves.
        itsSettings.setWorkingDir(chooser.getCurrentDirectory().getAbsolutePath());
        // Each file opens on its own; a failure shows a message and does not stop the rest.
        for (File file : chooser.getSelectedFiles()) {
            openModel(toURL(file));
        }
    }

    /**
     * Opens the model, or makes it the current one if it is open already. A failure is shown to the
     * user.
     */
    public void openModel(SeeMeURL aURL) {
        open(aURL, false, true);
    }

    /**
     * Opens a model from a web or file address. A model read from the web is not stored yet, so
     * saving it asks for a file.
     */
    public void openModel(URL aURL) {
        try {
            // Local files take the normal path, so they are remembered and saved in place.
            if ("file".equals(aURL.getProtocol())) {
                openModel(toURL(new File(aURL.toURI())));
                return;
            }
            String name = new File(aURL.getPath()).getName();
            // The original name is the suffix, so the temporary file keeps its extension.
            File tmp = File.createTempFile("seeme", "_" + name);
            tmp.deleteOnExit();
            try (InputStream in = aURL.openStream()) {
                // createTempFile already made the file; without REPLACE_EXISTING the copy fails.
                Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            SeeMeModel m = new FileSystemRepository().readModel(toURL(tmp));
            // No URL, so saving goes to saveAs instead of writing the temporary file.
            m.setSeeMeURL(null);
            m.getModel().setName(name);
            // Models read from the web are not put in the list of used files.
            itsProjectManager.addModel(m);
        } catch (IOException | URISyntaxException e) {
            LOGGER.warn(e, e);
            SeeMeMessage.displayError(SeeMeResourceGrabber.getText("io.openFailed", aURL, e.getMessage()));
        }
    }

    /**
     * Opens the model file without any question or message to the user; failures are logged.
     */
    public void openUnattended(String aPath) {
        File file = new File(aPath).getAbsoluteFile();
        // Callable from any thread; the open runs on the event thread.
        runOnEdt(() -> open(toURL(file), true, true));
    }

    /**
     * @param aUnattended true to only log a failure
     * @param aRemember true to put the file into the list of used files
     */
    private SeeMeModel open(SeeMeURL aURL, boolean aUnattended, boolean aRemember) {
        // Paths are compared absolutely. An open model is only made current; it is neither read
        // again nor moved in the used list.
        for (SeeMeModel m : itsProjectManager.getOpenModels()) {
            if (aURL.getAbsolutePath().equals(m.getAbsoluteFilename())) {
                itsProjectManager.setCurrentSeeMeModel(m);
                return m;
            }
        }
        try {
            ISeeMeRepository repository = itsRepositoryManager.getRepository(aURL.getRepositoryId());
            // An unknown repository id is handled like a read failure.
            if (repository == null) {
                throw new IOException("Unknown repository " + aURL.getRepositoryId());
            }
            SeeMeModel m = repository.readModel(aURL);
            itsProjectManager.addModel(m);
            if (aRemember) {
                addUsedFile(m.getSeeMeURL());
            }
            return m;
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Cannot open " + aURL.getAbsolutePath(), e);
            if (!aUnattended) {
                SeeMeMessage.displayError(
                        SeeMeResourceGrabber.getText("io.openFailed", aURL.getAbsolutePath(), e.getMessage()));
            }
            // Callers must check for null.
            return null;
        }
    }

    //
    // save
    //

    /**
     * Saves the current model under a file the user chooses.
     */
    public void performSave() {
        // Always asks for a file, even when the model has one; performSaveNow saves in place.
        showSaveAsDialog_EDT(itsProjectManager.getCurrentModel());
    }

    /**
     * Saves the current model to its file, or asks for one if it has none.
     */
    public void performSaveNow() {
        saveNow(itsProjectManager.getCurrentModel());
    }

    /**
     * Saves every changed model.
     */
    public void performSaveAll() {
        for (SeeMeModel m : itsProjectManager.getOpenModels()) {
            if (m.isDirty()) {
                saveNow(m);
            }
        }
    }

    /**
     * Lets the user choose a file and saves the model there; runs the dialog on the event thread and
     * returns when it is done. Afterwards the model is not dirty if it was saved.
     */
    public void showSaveAsDialog_EDT(SeeMeModel aModel) {
        // Blocks until the dialog is closed. If interrupted, it returns with the interrupt flag
        // set, and the dialog may still show.
        runOnEdtAndWait(() -> saveAs(aModel));
    }

    /**
     * A model without a URL has never been stored, so it needs a file first.
     */
    private boolean saveNow(SeeMeModel aModel) {
        if (aModel.getSeeMeURL() == null) {
            return saveAs(aModel);
        }
        return save(aModel, aModel.getSeeMeURL());
    }

    /**
     * Offers .cme and every format that can be read back.
     */
    private boolean saveAs(SeeMeModel aModel) {
        JFileChooser chooser = GUIHelper.createFileChooser(itsSettings.getWorkingDir());
        for (IExporter exporter : itsExportManager.getExporters().values()) {
            // Only formats that can be read back; CME is left out here because it is added below.
            if (exporter instanceof ITransporter && exporter.getFileFilter() != null
                    && !exporter.getFileFilter().equals(SeeMeFileFilter.CME)) {
                chooser.addChoosableFileFilter(exporter.getFileFilter());
            }
        }
        chooser.addChoosableFileFilter(SeeMeFileFilter.CME);
        chooser.setFileFilter(SeeMeFileFilter.CME);
        // Preselects the model's own file, or its name in the working folder.
        if (aModel.getSeeMeURL() != null) {
            chooser.setSelectedFile(new File(aModel.getAbsoluteFilename()));
        } else {
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), aModel.getName()));
        }
        File file = chooseTargetFile(chooser);
        if (file == null) {
            return false;
        }
        itsSettings.setWorkingDir(chooser.getCurrentDirectory().getAbsolutePath());
        return save(aModel, toURL(file));
    }

    private boolean save(SeeMeModel aModel, SeeMeURL aURL) {
        // Listeners prepare the model before anything is written. Only the current model takes the
        // view's screen position.
        itsProjectManager.firePrepareModelSave(aModel);
        if (aModel == itsProjectManager.getCurrentModel()) {
            aModel.getModel().setStoredScreenPosition(itsView);
        }
        try {
            ISeeMeRepository repository = itsRepositoryManager.getRepository(aURL.getRepositoryId());
            if (repository == null) {
                throw new IOException("Unknown repository " + aURL.getRepositoryId());
            }
            // On failure the model keeps its URL, name and dirty flag.
            repository.writeModel(aModel, aURL);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Cannot save " + aURL.getAbsolutePath(), e);
            SeeMeMessage.displayError(
                    SeeMeResourceGrabber.getText("io.saveFailed", aURL.getAbsolutePath(), e.getMessage()));
            return false;
        }
        // After success the model belongs to the new file: later plain saves go there.
        aModel.setSeeMeURL(aURL);
        aModel.getModel().setName(new File(aURL.getAbsolutePath()).getName());
        aModel.setDirty(false);
        itsProjectManager.fireModelSaved(aModel);
        addUsedFile(aURL);
        return true;
    }

    /**
     * Shows the save dialog and completes the file name with the chosen filter's extension; an
     * existing file is only overwritten if the user agrees.
     *
     * @return the file, null if the user cancelled
     */
    private File chooseTargetFile(JFileChooser aChooser) {
        if (aChooser.showSaveDialog(seeMeFrame.getFrame()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = aChooser.getSelectedFile();
        FileFilter filter = aChooser.getFileFilter();
        if (filter instanceof SeeMeFileFilter) {
            // The chosen filter completes the name, so the overwrite check below tests the real
            // target.
            file = new File(((SeeMeFileFilter) filter).complete(file.getAbsolutePath()));
        }
        if (file.exists() && !SeeMeMessage.getConfirm(SeeMeResourceGrabber.getText("io.overwrite", file.getName()))) {
            return null;
        }
        return file;
    }

    //
    // export
    //

    /**
     * Lets the user choose a format and a file and exports the current model there.
     */
    public void performExport() {
        List<IExporter> exporters = new ArrayList<IExporter>(itsExportManager.getExporters().values());
        if (exporters.isEmpty()) {
            SeeMeMessage.displayInfo(SeeMeResourceGrabber.getText("io.noExporter"));
            return;
        }
        JFileChooser chooser = GUIHelper.createFileChooser(itsSettings.getWorkingDir());
        // Without an all-files filter, every choosable filter maps to an exporter; indexOf below
        // would otherwise return -1.
        chooser.setAcceptAllFileFilterUsed(false);
        List<FileFilter> filters = new ArrayList<FileFilter>();
        for (IExporter exporter : exporters) {
            FileFilter filter = new ExporterFileFilter(exporter);
            filters.add(filter);
            chooser.addChoosableFileFilter(filter);
        }
        chooser.setFileFilter(filters.get(0));
        SeeMeModel current = itsProjectManager.getCurrentModel();
        chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), current.getModel().getNativeName()));
        File file = chooseTargetFile(chooser);
        if (file == null) {
            return;
        }
        // filters and exporters were filled in the same order, so the indexes match.
        IExporter exporter = exporters.get(filters.indexOf(chooser.getFileFilter()));
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            exporter.export(current.getModel(), out, new DefaultExportOptions(), file.toURI().toURL());
        } catch (ExportException | IOException e) {
            LOGGER.warn("Cannot export to " + file, e);
            SeeMeMessage.displayError(SeeMeResourceGrabber.getText("io.exportFailed", file.getPath(), e.getMessage()));
        }
    }

    /** The file filter of an exporter, completing names with its extension. */
    private static class ExporterFileFilter extends SeeMeFileFilter {

        private final IExporter itsExporter;

        ExporterFileFilter(IExporter aExporter) {
            super(aExporter.getFileFilter().getExtension());
            itsExporter = aExporter;
        }

        @Override
        public String getDescription() {
            return itsExporter.getName() + " (*." + getExtension() + ")";
        }

        /**
         * Identity equality keeps exporters with the same extension apart, so indexOf finds this
         * exact filter.
         */
        @Override
        public boolean equals(Object obj) {
            return obj == this;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }

    //
    // close
    //

    /**
     * Closes the current model, asking to save its changes.
     */
    public void performClose() {
        performCloseModel(itsProjectManager.getCurrentModel());
    }

    /**
     * Closes the model; unsaved changes are saved, dropped or keep it open, as the user chooses. If
     * no model is left open, a new one is made (except while the editor ends).
     *
     * @return false if the user kept the model open
     */
    public boolean performCloseModel(SeeMeModel aModel) {
        // No model counts as closed.
        if (aModel == null) {
            return true;
        }
        if (aModel.isDirty()) {
            int answer = JOptionPane.showConfirmDialog(seeMeFrame.getFrame(),
                    SeeMeResourceGrabber.getText("io.saveChanges", aModel.getName()),
                    SeeMeResourceGrabber.getText("Title"), JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            // Cancel, or closing the question, keeps the model open.
            if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
                return false;
            }
            // Yes with a failed or cancelled save keeps it open. No closes it and drops the
            // changes.
            if (answer == JOptionPane.YES_OPTION && !saveNow(aModel)) {
                return false;
            }
        }
        itsProjectManager.closeModel(aModel);
        // The editor is never left without a model, except while it ends.
        if (!shuttingDown && itsProjectManager.getOpenModels().isEmpty()) {
            itsProjectManager.createNewModel();
        }
        return true;
    }

    /**
     * Closes all models, see {@link #performCloseModel}; stops when the user keeps one open.
     *
     * @return false if a model was kept open
     */
    public boolean performCloseAll() {
        // Stops at the first model kept open; the models before it stay closed.
        for (SeeMeModel m : itsProjectManager.getOpenModels()) {
            if (!performCloseModel(m)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Remembers the stored open models as the session, closes all models and ends the editor. If the
     * user keeps a model open, the editor goes on.
     */
    public void closeAllAndShutdown() {
        if (closeAllForExit()) {
            Starter.shutdownEditor();
        }
    }

    /**
     * Like {@link #closeAllAndShutdown()}, but starts the editor anew (with the same switches and
     * the last session) before this one ends.
     */
    public void restartApplication() {
        if (!closeAllForExit()) {
            return;
        }
        List<String> command = new ArrayList<String>();
        // The same Java as this run.
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        // JVM options such as memory settings carry over.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(Starter.class.getName());
        for (String parameter : Starter.getStartParameter()) {
            // Only switches carry over; file arguments are dropped. Any -r is skipped so that it
            // is added just once below.
            if (parameter.startsWith("-") && !"-r".equalsIgnoreCase(parameter)) {
                command.add(parameter);
            }
        }
        command.add("-r");
        FindRunningInstanceServerThread.stopServer();
        try {
            new ProcessBuilder(command).inheritIO().start();
        } catch (IOException e) {
            // A failed start is only logged; this editor still ends.
            LOGGER.error("Cannot restart the editor: " + command, e);
        }
        Starter.shutdownEditor();
    }

    private boolean closeAllForExit() {
        // Stored before closing, because closing empties the list of open models. It stays stored
        // even if the user cancels.
        storeSession();
        // Set first, so closing the last model makes no new one.
        shuttingDown = true;
        if (performCloseAll()) {
            // A clean end drops the backup records, so the next start has nothing to restore.
            itsSettings.getBasePrefs().node(NODE_AUTOSAVE).clear();
            return true;
        }
        // Cancelled: the editor goes on, and autosaving starts again.
        shuttingDown = false;
        itsProjectManager.startAutosaveTimer();
        return false;
    }

    //
    // sessions, used files, autosave
    //

    /**
     * Opens again the stored models that were open at the end of the last session (on the event
     * thread).
     */
    public void restoreLastSession() {
        runOnEdt(() -> {
            // openModel shows each failure and puts each file in the used list.
            for (SeeMeURL url : readURLs(itsSettings.getBasePrefs().node(NODE_LAST_SESSION))) {
                openModel(url);
            }
        });
    }

    /**
     * After a crash: opens the models of the broken session, the changed ones from their autosave
     * backups (they stay changed and keep their own file for saving). Runs on the event thread.
     */
    public void performRestore() {
        runOnEdt(this::restoreAutosaved);
    }

    /**
     * Reopens each autosave record, then clears the records.
     */
    private void restoreAutosaved() {
        SettingsStore node = itsSettings.getBasePrefs().node(NODE_AUTOSAVE);
        // Reads until the first missing index; performAutosave writes the indexes without gaps.
        for (int i = 0; node.hasValue("File" + i); i++) {
            String origin = node.get("Origin" + i, "");
            // Not remembered, so backup paths stay out of the used list; failures are shown.
            SeeMeModel m = open(toURL(new File(node.get("File" + i, ""))), false, false);
            // File equal to Origin means the model was unchanged at its own file. Otherwise the
            // backup was opened. An empty origin means a model never saved, which gets no URL, so
            // saving asks for a file.
            if (m != null && !origin.equals(node.get("File" + i, ""))) {
                m.setSeeMeURL(origin.isEmpty() ? null : toURL(new File(origin)));
                // The name recorded at autosave; by default the name as opened.
                m.getModel().setName(node.get("Name" + i, m.getName()));
                // Stays changed, so the backup's content is not taken as saved.
                m.setDirty(true);
            }
        }
        // Cleared so the same crash is not restored twice; the next autosave writes new records.
        node.clear();
        seeMeFrame.setOpenedModelList(itsProjectManager.getOpenModels(), itsProjectManager.getCurrentModel());
    }

    /**
     * Writes a backup of each changed model into the backup folder of the autosave destination
     * (as .som when that format can be written, else as .cme) and records the open models, so that
     * {@link #performRestore()} can bring them back after a crash.
     */
    public void performAutosave() {
        // With autosave off, nothing is written and older records stay.
        if (!itsSettings.getAutosavestate()) {
            return;
        }
        File folder = new File(itsSettings.getAutosaveDestination(), BACKUP_FOLDER);
        folder.mkdirs();
        String extension = itsExportManager.getExporters().containsKey("som") ? "som" : "cme";
        SettingsStore node = itsSettings.getBasePrefs().node(NODE_AUTOSAVE);
        // Records are rewritten from scratch on every run.
        node.clear();
        int i = 0;
        // Always reset in finally, even when writing fails.
        BasicModel.autosave = true;
        try {
            for (SeeMeModel m : itsProjectManager.getOpenModels()) {
                String file = m.getAbsoluteFilename();
                if (m.isDirty()) {
                    // Name is native name, internal id and run stamp, as in
                    // plan_3_<yyyyMMdd_HHmmss>.som. Within one run each model overwrites its own
                    // backup; the id keeps models with the same name apart.
                    File backup = new File(folder, m.getModel().getNativeName() + "_" + m.getInternalId() + "_"
                            + sessionStamp + "." + extension);
                    try {
                        new FileSystemRepository().writeModel(m, toURL(backup));
                        file = backup.getAbsolutePath();
                    } catch (IOException | RuntimeException e) {
                        LOGGER.error("Autosave of " + m + " failed", e);
                        // A model whose backup fails gets no record, so a restore does not reopen
                        // it.
                        continue;
                    }
                }
                // An empty path could not be opened by restoreAutosaved, so it is left out.
                if (!file.isEmpty()) {
                    node.put("File" + i, file);
                    node.put("Origin" + i, m.getAbsoluteFilename());
                    node.put("Name" + i, m.getName());
                    // Counts only written records, keeping the indexes without gaps.
                    i++;
                }
            }
            node.flush(); // a crash right after must still find the backups
        } catch (IOException e) {
            LOGGER.error("Autosave records cannot be stored", e);
        } finally {
            BasicModel.autosave = false;
        }
    }

    /**
     * Remembers the stored open models as the session and shows them as recoverable.
     */
    private void storeSession() {
        List<SeeMeURL> urls = new ArrayList<SeeMeURL>();
        for (SeeMeModel m : itsProjectManager.getOpenModels()) {
            // Models never stored cannot be reopened, so they are left out.
            if (m.getSeeMeURL() != null) {
                urls.add(m.getSeeMeURL());
            }
        }
        writeURLs(itsSettings.getBasePrefs().node(NODE_LAST_SESSION), urls);
    }

    /**
     * Puts the file first into the list of used files and shows the list.
     */
    private void addUsedFile(SeeMeURL aURL) {
        SettingsStore node = itsSettings.getBasePrefs().node(NODE_USED_FILES);
        List<SeeMeURL> used = readURLs(node);
        // Keeps each path once, at the front.
        used.removeIf(u -> u.getAbsolutePath().equals(aURL.getAbsolutePath()));
        used.add(0, aURL);
        // Ten entries plus a new one make eleven; the last is dropped.
        while (used.size() > MAX_USED_FILES) {
            used.remove(used.size() - 1);
        }
        writeURLs(node, used);
        seeMeFrame.setUsedFileList(used);
    }

    private static List<SeeMeURL> readURLs(SettingsStore aNode) {
        List<SeeMeURL> urls = new ArrayList<SeeMeURL>();
        for (int i = 0; aNode.hasValue("File" + i); i++) {
            String path = aNode.get("File" + i, "");
            // Without a stored id, the file system repository is used.
            urls.add(SeeMeURL.newInstance(path, aNode.get("Repository" + i, FileSystemRepository.ID), new File(path)));
        }
        return urls;
    }

    private static void writeURLs(SettingsStore aNode, List<SeeMeURL> aURLs) {
        // Cleared first, so the higher indexes of a longer old list cannot be read back.
        aNode.clear();
        for (int i = 0; i < aURLs.size(); i++) {
            aNode.put("File" + i, aURLs.get(i).getAbsolutePath());
            aNode.put("Repository" + i, aURLs.get(i).getRepositoryId());
        }
    }

    private static SeeMeURL toURL(File aFile) {
        // Absolute, so path comparisons such as the one in open match.
        File file = aFile.getAbsoluteFile();
        return SeeMeURL.newInstance(file.getAbsolutePath(), FileSystemRepository.ID, file);
    }

    private static void runOnEdt(Runnable aRunnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            // On the event thread it runs at once; otherwise it is queued and the caller does not
            // wait.
            aRunnable.run();
        } else {
            SwingUtilities.invokeLater(aRunnable);
        }
    }

    private static void runOnEdtAndWait(Runnable aRunnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            aRunnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(aRunnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // A failure inside the task is logged, not passed to the caller.
            LOGGER.error(e.getCause(), e.getCause());
        }
    }

    /**
     * Shows the used files and the models of the last session in the file menu.
     */
    @Override
    public void afterStarted() {
        seeMeFrame.setUsedFileList(readURLs(itsSettings.getBasePrefs().node(NODE_USED_FILES)));
        seeMeFrame.setRecoverFileList(readURLs(itsSettings.getBasePrefs().node(NODE_LAST_SESSION)));
    }

    @Override
    public void beforeExit() {
    }
}
