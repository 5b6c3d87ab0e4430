package seeme.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * Keeps the editor to one instance per user session: the first instance listens on a local port;
 * a later start hands its arguments (files to open) to it and ends.
 */
public class FindRunningInstanceServerThread extends Thread {

    private static final Logger LOGGER = Logger.getLogger(FindRunningInstanceServerThread.class);

    /** The local port the running instance listens on. */
    public static final int PORT = 47231;

    /**
     * Set only in the instance that bound the port; null otherwise and after stopServer.
     */
    private static FindRunningInstanceServerThread server;

    private final ServerSocket itsServerSocket;

    private FindRunningInstanceServerThread(ServerSocket aServerSocket) {
        super("FindRunningInstanceServer");
        itsServerSocket = aServerSocket;
        // Daemon, so the listening thread never keeps the JVM running on its own.
        setDaemon(true);
    }

    /**
     * Becomes the running instance, or hands the arguments to the one that runs already.
     *
     * @param args the start arguments
     * @return true if another instance runs and got the arguments, so this one should end
     */
    public static boolean checkRunningInstance(String[] args) {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try {
            ServerSocket serverSocket = new ServerSocket();
            // a port left by an ended instance (connections in TIME_WAIT) can be taken again
            serverSocket.setReuseAddress(true);
            // Bound to the loopback address only, so only local starts can connect; up to 10 can
            // wait to be accepted.
            serverSocket.bind(new InetSocketAddress(loopback, PORT), 10);
            server = new FindRunningInstanceServerThread(serverSocket);
            server.start();
            return false;
        } catch (BindException e) {
            LOGGER.info("Port " + PORT + " is taken, handing the arguments to the running instance.");
        } catch (IOException e) {
            LOGGER.warn("Cannot listen for later starts", e);
            return false;
        }
        // Closing the socket at the end of this block ends the receiver's read loop.
        try (Socket socket = new Socket(loopback, PORT);
                PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8))) {
            for (String arg : args) {
                out.println(toAbsolute(arg));
            }
            out.flush();
            // No reply is awaited, so the running instance may not have handled the arguments yet.
            return true;
        } catch (IOException e) {
            LOGGER.warn("No running instance answers on port " + PORT, e);
            return false;
        }
    }

    /**
     * Stops listening, e.g. before a new instance is started by a restart.
     */
    public static void stopServer() {
        if (server != null) {
            try {
                // Closing makes accept() in run throw; the loop then ends and the error is not
                // logged.
                server.itsServerSocket.close();
            } catch (IOException e) {
                LOGGER.debug(e, e);
            }
            server = null;
        }
    }

    /** Plain file arguments are made absolute, as the running instance has another directory. */
    private static String toAbsolute(String aArg) {
        String arg = aArg.trim();
        // Options, key=value pairs and URLs pass unchanged.
        if (arg.isEmpty() || arg.startsWith("-") || arg.contains("=") || arg.contains("://")) {
            return arg;
        }
        // Quotes become spaces and the ends are trimmed again, so "a.cme" with quotes becomes
        // a.cme, made absolute against this start's directory.
        return new File(arg.replace('"', ' ').trim()).getAbsolutePath();
    }

    /**
     * Reads the arguments of each later start, one per line, and lets the editor process them.
     */
    @Override
    public void run() {
        while (!itsServerSocket.isClosed()) {
            try (Socket socket = itsServerSocket.accept();
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                List<String> args = new ArrayList<String>();
                // Reads until the sender closes, one argument per line.
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    args.add(line);
                }
                LOGGER.info("Started again with " + args);
                // Handled on the Swing thread; this thread goes straight back to accept().
                SwingUtilities.invokeLater(() -> processArguments(args.toArray(new String[0])));
            } catch (IOException e) {
                // Errors caused by stopServer closing the socket are expected and not logged.
                if (!itsServerSocket.isClosed()) {
                    LOGGER.warn(e, e);
                }
            }
        }
    }

    private static void processArguments(String[] args) {
        SeeMeContext context = SeeMeContextFactory.getContext();
        // Arguments arriving before the context exists are lost, not queued.
        if (context == null) {
            LOGGER.warn("Editor not started yet, arguments dropped.");
            return;
        }
        context.getSeeMeController().processStartArguments(args);
        context.getSeeMeFrame().getFrame().toFront();
    }
}
