/*
 * Starts the editor application: logging, system properties and anti-aliasing are set up in static
 * initializers, then main merges command-line arguments with switches from a bundled resource,
 * parses them into static flags and either exits because checkRunningInstance reports true or
 * builds the editor. The editor is built through a context obtained from SeeMeContextFactory,
 * which supplies plug-ins, settings, frames, controller and lifecycle beans in a fixed order. A
 * shutdown marker in the settings is cleared at each start and set only by shutdownEditor, so a
 * later start can tell whether the previous run ended through it and offer a restore.
 */
package seeme;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import seeme.canvas.ViewOverview;
import seeme.canvas.editor.JDKSplash;
import seeme.commons.Toolbox;
import seeme.commons.io.IOUtils;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeMessage;
import seeme.io.FindRunningInstanceServerThread;
import seeme.model.structure.BasicModel;
import seeme.model.structure.Defaults;
import seeme.model.structure.utils.Utils;
import seeme.system.ISystemLifecycleAware;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.system.SysProperties;
import seeme.utils.Loggers;

/**
 * <p>Project: SeeMeEditor</p>
 * <p>This is the main Application Class.</p>
 */
public class Starter {
    
    static {
        // configure log4j, just log to console
        final ConsoleAppender appender = new ConsoleAppender(new PatternLayout("%d %t %-5p %c{1}#%M(%L) - %m%n"));
        // Only INFO and above reach the console, so the LOGGER.debug calls in parseParameters stay
        // silent.
        appender.setThreshold(Level.INFO);
        BasicConfigurator.configure(appender);
    }

    /**
     * Static fields initialize in textual order, so LOGGER must be declared before SEEME_VERSION
     * because retrieveVersion logs through it.
     */
    private static final Logger LOGGER = Logger.getLogger(Starter.class);
    private static final String SEEME_VERSION = retrieveVersion(Starter.class);

    /**
     * Used by the startup log message in main and by getReleaseDate.
     */
    public static final Date RELEASE_DATE = Toolbox.getCleanedDate(2018,6,18);

    static {
        // Runs during class initialization, before main opens any window, so the system properties
        // set here are in place before any Swing code runs.
        SysProperties.init();

        // anti-aliasing preference
        configureAntiAliasing();
    }
    
    private final static String    LOGFILENAME_SYSOUT         = "_SeeMe_Info.log";
    private final static String    LOGFILENAME_SYSERR         = "_SeeMe_Error.log";
    private final static String    RESOURCES_SWITCHES_CFG     = "/resources/switches.cfg";
    /**
     * Holds the merged argument array after main runs; parseParameters trims its entries in place,
     * so getStartParameter returns the trimmed values.
     */
    private static       String[]  startParameter             = new String[0];
    /**
     * These public flags are written only by parseParameters and read later by main, startEditor
     * and redirectOutputActivate.
     */
    public static        boolean   debugFlag;
    public static        boolean   consoleFlag;
    public static        boolean   restoreFlag;
    /**
     * Cleared by -d; it then skips both log-file redirection and the splash screen in startEditor.
     */
    private static       boolean   redirectOutput             = true;
    public static        boolean   multipleInstanceFlag;
    public static        boolean   directExit;
    public static        boolean   allowMessageDelete;
    private static       String    switches                   = "";
    private static       boolean   noTestVersionConfirmFlag   = false;
    
    /**
     * Returns the recognized switches in the order met, each followed by a space, for example "-d
     * -r " for args {"-d","x","-r"}; it is empty when none matched.
     */
    public static String getSwitches(){
        return switches;
    }
    
    
    /**
     * The main application method.
     *
     * @param args String[]
     */
    public static void main(String[] args) {

        long startupTime = System.currentTimeMillis();
        // MessageFormat puts the version into {0} and formats RELEASE_DATE as year-month-day in
        // {1}.
        final String versionString = "Starting Editor: {0} (released {1,date,yyyy-MM-dd})";
        LOGGER.info(MessageFormat.format(versionString, SEEME_VERSION, RELEASE_DATE));
        
        // Append the switches from the bundled config resource
        String[] argsFromFile = IOUtils.loadSwitches(Starter.class.getResourceAsStream(RESOURCES_SWITCHES_CFG));
        // The switches loaded from the resource are appended after the command-line arguments, so
        // one array feeds parsing, the instance check and later processStartArguments.
        args = (String[]) ArrayUtils.addAll(args,argsFromFile);
        startParameter = args;
        
        // Parse cmd line parameters
        parseParameters(args);
        
        
        // The instance check runs only when -am is absent, and if it returns true the process ends
        // before any editor context exists.
        if (!multipleInstanceFlag && FindRunningInstanceServerThread.checkRunningInstance(args)) {
            LOGGER.warn("Cancel program execution.");
            System.exit(0);
        } else {
            startEditor();
            ViewOverview ov = SeeMeContextFactory.getContext().getOverView();
            if(ov!=null){
            	// The overview frame is kept above other windows whenever the context supplies
            	// one.
            	ov.getFrame().setAlwaysOnTop(true);
            }

            if (!noTestVersionConfirmFlag) {
                final String currentVersion = SEEME_VERSION.toLowerCase();
                // The version is lowercased before the checks, so "1.2-Beta" matches "beta"; the
                // fallback "development" matches none of the three words and skips the prompt.
                if (currentVersion.contains("alpha")
                        || currentVersion.contains("beta")
                        || currentVersion.contains("test")) {
                    boolean confirm= SeeMeMessage.getContinueConfirm(SeeMeResourceGrabber.getText("BetaDetectionWarning"));
                    if(!confirm){
                        LOGGER.warn("BetaVersion-Confirmation denied: Cancel program execution.");
                        System.exit(0);
                    }
                }
            }

            startupTime = System.currentTimeMillis() - startupTime;
            System.out.println(MessageFormat.format("Editor started: {0,time,long} {0,date,long}.", new Date()));
            LOGGER.info("startup took " + startupTime + " ms.");
            
            // A restore is offered only when the stored shutdown marker is false, debug mode is
            // off and autosave is enabled in the settings.
            if(!SeeMeContextFactory.getContext().getSeeMeSettings().getShutownDone() && !debugFlag && SeeMeContextFactory.getContext().getSeeMeSettings().getAutosavestate()){
                LOGGER.error("SeeMe terminated incorrectly last time ...");
                boolean restore = SeeMeMessage.getConfirm(SeeMeResourceGrabber.getText("action.Restore.text"));
                if(restore){
                    SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Restore",false);
                }
            }

            // The marker is cleared for this session and set to true only by shutdownEditor, so a
            // run that ends any other way leaves it false for the next start.
            SeeMeContextFactory.getContext().getSeeMeSettings().setShutdownDone(false);

            // The text defaults are read from the error-destination directory; when the read
            // returns null, the defaults in effect stay unchanged.
            final Defaults globalDefaults = Utils.readTextDefaultsFromFile(
        			SeeMeContextFactory.getContext().getSeeMeSettings().getErrorDestination()+"/"+"SeeMe_textDefaults.xml");

            if (globalDefaults != null) {
                BasicModel.setGlobalDefaults(globalDefaults);
                // The defaults are set both globally and on the current model, so the already open
                // initial model uses them too.
                SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().setDefaults(globalDefaults);
            }

            System.setProperty("sun.java2d.opengl","True");
            // Check if session should be restored
            if (restoreFlag) {
                SeeMeContextFactory.getContext().getSeeMeController().restoreSession();
            }

        }
    }

    private static void parseParameters(final String[] args) {
        for (int i = 0; i < args.length; i++) {
            // Writing back into the array trims the shared startParameter entries as well.
            args[i] = args[i].trim();
            LOGGER.debug("Parameter: "+args[i]);
            // Matching lowercases the argument first, so "-D" works like "-d"; a repeated switch
            // is appended to switches again, and unrecognized arguments are left for
            // processStartArguments.
            if ("-d".equals(args[i].toLowerCase())) {
                switches=switches.concat("-d ");
                redirectOutput = false;
                debugFlag = true;
            }
            if ("-c".equals(args[i].toLowerCase())) {
                switches=switches.concat("-c ");
                consoleFlag = true;
            }
            if ("-r".equals(args[i].toLowerCase())) {
                switches=switches.concat("-r ");
                restoreFlag = true;
            }
            if ("-ex".equals(args[i].toLowerCase())) {
                switches=switches.concat("-ex ");
                directExit = true;
            }
            if ("-md".equals(args[i].toLowerCase())) {
                switches=switches.concat("-md ");
                allowMessageDelete = true;
            }
            if ("-am".equals(args[i].toLowerCase())) {
                switches=switches.concat("-am ");
                multipleInstanceFlag = true;
            }
            // This comparison is case-sensitive, unlike the others: "-NC" does not set the flag.
            if ("-nc".equals(args[i])) {
                switches=switches.concat("-nc ");
                noTestVersionConfirmFlag = true;
            }
        }
    }

    private static void startEditor() {

        // The context must exist first, because redirectOutputActivate reads the log directory
        // from its settings and every later step uses it.
        SeeMeContextFactory.createAndRegister(Starter.class.getClassLoader(), "/META-INF/spring/editor-context.xml");

        // Output redirection (System.out/err to logfiles)
        if (redirectOutput) {
            // With -c but no -d, redirectOutput is still true, so this call only prints that
            // output is not redirected, and the splash still appears.
            redirectOutputActivate();
            new JDKSplash();
        }

        final SeeMeContext seemeCtx = SeeMeContextFactory.getContext();

        Loggers.STARTUP.info("Starting PlugIns...");
        // Plug-ins start before the initial model and windows exist, and lifecycle beans are
        // notified only after the frames are shown.
        seemeCtx.getPlugInManager().startActivatedPlugIns();

        Loggers.STARTUP.info("Setting initial Model...");
        seemeCtx.getSeeMeController().setupInitialModel();

        Loggers.STARTUP.info("Opening Window...");
        seemeCtx.getSeeMeFrame().getFrame().setVisible(true);
        if (seemeCtx.getSeeMeSettings().isOverviewVisible()) {
            seemeCtx.getOverView().getFrame().setVisible(true);
        }

        Loggers.STARTUP.info("Postprocessing Editor Context...");
        // Every context bean that implements ISystemLifecycleAware gets afterStarted once the main
        // window is visible.
        final Map<String, ISystemLifecycleAware> editorStartAware = seemeCtx.getBeansOfType(ISystemLifecycleAware.class);
        for (final ISystemLifecycleAware bean : editorStartAware.values()) {
            bean.afterStarted();
        }

        Loggers.STARTUP.info("Processing Start Parameters...");
        // The full merged and trimmed array is passed, including the switches already handled by
        // parseParameters.
        seemeCtx.getSeeMeController().processStartArguments(startParameter);

        try {
            // invokeAndWait runs the look-and-feel change on the Swing event thread and blocks
            // until it is done, so the select action below runs after it.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    Loggers.STARTUP.info("Setting L&F ...");
                    seemeCtx.getLafManager().setLookAndFeel(seemeCtx.getSeeMeSettings().getCurrentLAFID());
                }
            });
        } catch (Throwable t) {
        }


        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    seemeCtx.getSeeMeController().currentAction("action.Select", false);
                }
            });
        } catch (final InterruptedException ignored) {
            LOGGER.error(ignored, ignored);
        } catch (final InvocationTargetException ignored) {
            LOGGER.error(ignored, ignored);
        }

        // Set the X11 application class name via reflection
        try {
              final Toolkit tk = Toolkit.getDefaultToolkit();
              // The toolkit class is read reflectively; on toolkits without this private field,
              // getDeclaredField throws and the catch below ignores it.
              final Field awtAppNameField = tk.getClass().getDeclaredField("awtAppClassName");
              awtAppNameField.setAccessible(true);
              // The x11.class system property overrides the literal fallback name.
              awtAppNameField.set(tk, System.getProperty("x11.class", "SeeMe 10"));
        } catch (Exception ignored) {
                // In case we're not running on Gnome... (or X11...)
        }
    }

    /**
     * The global shutdown method.
     */
    public static void shutdownEditor() {
        // The marker is stored before exiting, so the next start skips the restore prompt.
        SeeMeContextFactory.getContext().getSeeMeSettings().setShutdownDone(true);
        System.exit(0);
    }
    
    /**
     * Performs a retrieval of the commandline parameters passed at application start.
     *
     * @return String[]
     */
    public static String[] getStartParameter() {
        return startParameter;
    }
    
    public static String getReleaseDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // RELEASE_DATE.getTime() yields a Long in milliseconds; DateFormat.format(Object) accepts
        // a Number and formats it as a date, in the pattern year.month.day.
        return sdf.format(RELEASE_DATE.getTime());
    }
    
    public static String getVersion() {
        return SEEME_VERSION;
    }
    
    /**
     * Activates System.out and System.err redirection.
     */
    private static void redirectOutputActivate() {
        // Write standard output and error to log file
        // but not if debug mode is activated or console mode
        if (!debugFlag && !consoleFlag) {
            
            try {
                PrintStream     redirectOutputOut;
                PrintStream     redirectOutputErr;
                // Both file names share one timestamp prefix with minute resolution, such as day,
                // month and two-digit year, then an underscore and hour-minute.
                final DateFormat df = new SimpleDateFormat("ddMMyy_HH-mm");
                final Date       today = Calendar.getInstance().getTime();

                final File fileOut = Toolbox.getWriteFile(df.format(today)+LOGFILENAME_SYSOUT,SeeMeContextFactory.getContext().getSeeMeSettings().getErrorDestination());
                final File fileErr = Toolbox.getWriteFile(df.format(today)+LOGFILENAME_SYSERR,SeeMeContextFactory.getContext().getSeeMeSettings().getErrorDestination());

                // If getWriteFile returns the same file for both names, one stream serves both
                // outputs so two handles do not write to one file.
                if (fileOut.equals(fileErr)) {
                    // The streams open in append mode with autoflush, so restarts within the same
                    // minute add to the existing file and each println reaches disk at once.
                    final FileOutputStream logFile = new FileOutputStream(fileOut, true);
                    redirectOutputOut = redirectOutputErr = new PrintStream(logFile, true);
                } else {
                    final FileOutputStream logFileOut = new FileOutputStream(fileOut, true);
                    final FileOutputStream logFileErr = new FileOutputStream(fileErr, true);
                    redirectOutputOut = new PrintStream(logFileOut, true);
                    redirectOutputErr = new PrintStream(logFileErr, true);
                }

                // These notices go to the console streams, since the switch happens only in the
                // next lines.
                System.out.println("System.out redirected to '" + fileOut.getAbsolutePath() + "'.");
                System.err.println("System.err redirected to '" + fileErr.getAbsolutePath() + "'.");

                System.setOut(redirectOutputOut);
                System.setErr(redirectOutputErr);

            } catch (final IOException ignored) {
                // On failure the standard streams stay as they were and startup goes on.
                LOGGER.warn(ignored, ignored);
            } catch (final SecurityException ignored) {
                LOGGER.warn(ignored, ignored);
            }
        } else {
            System.out.println("System.out/err not redirected.");
        }
    }
    
    /**
     * Enables text anti-aliasing ({@code swing.aatext}) if it is switched on
     * in the user preferences.
     */
    private static void configureAntiAliasing() {
        try {
            // The flag comes from the user preference node "seeme10" and defaults to false, so the
            // property is set only when the user has stored true.
            boolean aa = Preferences.userRoot().node("seeme10").getBoolean("swing.aatext", false);
            if (aa) {
                System.setProperty("swing.aatext", "true");
            }
        } catch (final SecurityException e) {
            // When preferences cannot be accessed, anti-aliasing is left at the platform default
            // and startup goes on.
            LOGGER.info(e, e);
        }
    }
    private static String retrieveVersion(Class<?> aClazz) {
        final Class<?> clazz = aClazz;
        // The implementation version comes from the package's jar manifest; without one, for
        // example when run from compiled classes, it is null and "development" is used.
        String value = clazz.getPackage().getImplementationVersion();
        if(value == null){
            LOGGER.info("No version info in jar file found.");
            value = "development";
        }
        return value;
    }
}
