// Stands in for the outside web editor server that plug-in PublishToWeb uploads models to.
package stubs.publishtoweb;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.json.simple.JSONObject;

/**
 * Stand-in for the web editor server that plug-in PublishToWeb (018) uploads models to
 * (https://cme.example/). It answers POST /uploadModelFromAnonym (multipart: text "title", file
 * "file") with JSON {"uploadStatus":"Success","modelLink":"model/ID"}, keeps the .som file in a
 * folder and serves it at GET /model/ID.
 * <p>
 * Start: {@code java -cp CLASSPATH stubs.publishtoweb.UploadServer [port [folder]]} (default port
 * 8090, a temporary folder), then set the plug-in setting "srvURL" of plugins.PublishToWeb to
 * {@code http://localhost:8090/}.
 * </p>
 */
public class UploadServer {

    private final Server itsServer;

    private final File itsFolder;

    /**
     * @param aPort the port to listen on, 0 for any free port
     * @param aFolder where the uploaded models are kept
     */
    public UploadServer(int aPort, File aFolder) {
        itsFolder = aFolder;
        itsServer = new Server(aPort);
        ServletContextHandler context = new ServletContextHandler();
        ServletHolder upload = new ServletHolder(new UploadServlet());
        upload.getRegistration().setMultipartConfig(new MultipartConfigElement(aFolder.getAbsolutePath()));
        context.addServlet(upload, "/uploadModelFromAnonym");
        context.addServlet(new ServletHolder(new ModelServlet()), "/model/*");
        itsServer.setHandler(context);
    }

    /** Starts listening. */
    public void start() throws Exception {
        itsServer.start();
    }

    /** Stops listening. */
    public void stop() throws Exception {
        itsServer.stop();
    }

    /** @return the port listened on, once started */
    public int getPort() {
        return ((org.eclipse.jetty.server.ServerConnector) itsServer.getConnectors()[0]).getLocalPort();
    }

    private File modelFile(String aId) {
        return new File(itsFolder, aId + ".som");
    }

    /** Takes an uploaded model. */
    private class UploadServlet extends HttpServlet {
        private static final long serialVersionUID = 1L;

        @Override
        @SuppressWarnings("unchecked")
        protected void doPost(HttpServletRequest aRequest, HttpServletResponse aResponse) throws IOException {
            aResponse.setContentType("application/json;charset=UTF-8");
            JSONObject json = new JSONObject();
            Part file;
            try {
                file = aRequest.getPart("file");
            } catch (Exception e) {
                file = null;
            }
            String title = aRequest.getParameter("title");
            if (file == null || title == null || title.trim().isEmpty()) {
                aResponse.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                json.put("uploadStatus", "Error");
            } else {
                String id = UUID.randomUUID().toString();
                try (InputStream in = file.getInputStream()) {
                    Files.copy(in, modelFile(id).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                Files.write(new File(itsFolder, id + ".title").toPath(), title.getBytes(StandardCharsets.UTF_8));
                json.put("uploadStatus", "Success");
                json.put("modelLink", "model/" + id);
            }
            aResponse.getWriter().write(json.toJSONString());
        }
    }

    /** Hands out an uploaded model. */
    private class ModelServlet extends HttpServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void doGet(HttpServletRequest aRequest, HttpServletResponse aResponse) throws IOException {
            String id = aRequest.getPathInfo() == null ? "" : aRequest.getPathInfo().substring(1);
            File model = modelFile(id);
            if (!id.matches("[0-9a-f-]+") || !model.isFile()) {
                aResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            aResponse.setContentType("text/xml;charset=UTF-8");
            Files.copy(model.toPath(), aResponse.getOutputStream());
        }
    }

    public static void main(String[] aArgs) throws Exception {
        int port = aArgs.length > 0 ? Integer.parseInt(aArgs[0]) : 8090;
        File folder = aArgs.length > 1 ? new File(aArgs[1]) : Files.createTempDirectory("uploads").toFile();
        folder.mkdirs();
        UploadServer server = new UploadServer(port, folder);
        server.start();
        System.out.println("Upload stand-in on http://localhost:" + server.getPort() + "/ keeping models in " + folder);
        server.itsServer.join();
    }
}
