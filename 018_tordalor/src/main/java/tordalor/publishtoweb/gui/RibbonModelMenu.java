/*
 * Builds a JavaFX panel in which the user enters a title and publishes the currently open model.
 * processUpload exports the model through the "som" exporter to a timestamped file in the plug-in
 * user folder, then uploadSom posts that file and the title as a multipart form to the
 * uploadModelFromAnonym endpoint under srvURL. A successful JSON reply sets modelLink, enables the
 * info button and opens showDialog, which shows a QR code, a hyperlink and a copy button for the
 * link. Every outcome is written to statusLabel. The fields title and modelLink carry state from
 * the button handler to the upload and then to the dialog.
 */
package tordalor.publishtoweb.gui;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;

import javafx.geometry.HPos;
import javafx.geometry.Orientation;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import plugins.PublishToWeb;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.IExporter;
import seeme.plugin.PlugInConfigurationError;
import seeme.plugin.PlugInHost;
import seeme.system.SeeMeContextFactory;

/**
 * Menü zum Hochladen des Modells auf den WebEditor-Server in der Ribbon-Oberfläche
 *
 */
public class RibbonModelMenu {
	
	/**
	 * Key used by getSOMExporter to pick the exporter from the export manager.
	 */
	private static final String EXPORTER_ID_SOM = "som";
	
	TextField titelTxt;
	Button uploadBtn;
	Label titleLabel;
	Label statusLabel;
	GridPane uploadPanel;
	GridPane statusPanel;
	Button visitBtn;
	
	/**
	 * Stays null until an upload succeeds; visitBtn remains disabled until then, so showDialog
	 * only runs once a link is set.
	 */
	String modelLink = null;
	/**
	 * The trailing slash is needed because endpoint names and the returned modelLink are appended
	 * directly. Plug-in setting "srvURL" points it elsewhere.
	 */
	String srvURL = getPlugInHost().getPlugInSettings().get("srvURL", "https://cme.example/");
	/**
	 * Filled from the trimmed text field once validation passes, then sent as the "title" text
	 * part.
	 */
	String title="";
	
	int index = 0;
	int index2 = 0;
	
	HttpClient client;
	
	/**
	 * Builds the panel once; the returned VBox is what the plug-in attaches to the export menu
	 * box, and the fields it assigns are used later by the upload methods.
	 */
	public VBox init(){
		
		VBox content = new VBox();
		content.setSpacing(20);
		
		Label hl = new Label("PublishToWeb");
		hl.getStyleClass().add("headline");
		
		content.getChildren().add(new Separator(Orientation.HORIZONTAL));
		content.getChildren().add(hl);
		
		//Grid für die Uploadanzeige
		uploadPanel = new GridPane();
		uploadPanel.setGridLinesVisible(false);
		uploadPanel.setHgap(5);
		uploadPanel.setVgap(5);
		
		// Each grid has four fixed 100 px columns; the title field spans columns 1 to 3.
		for (int i = 0; i < 4; i++) {
		    uploadPanel.getColumnConstraints().add(new ColumnConstraints(100));
		}
		
		Label upload = new Label(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.upload"));
		uploadPanel.add(upload, 0, 0);
		
		//Eingabefeld für den Titel des Modells
		titleLabel = new Label(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.title"));
		uploadPanel.add(titleLabel, 0 , 2);
		titelTxt = new TextField();
		uploadPanel.add(titelTxt, 1, 2, 3, 1);
		
		//Uploadbutton
		
		uploadBtn = new Button(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.uploadmodel"));
		uploadBtn.getStyleClass().setAll("label-button");
		// The whole export and upload runs inside this handler before it returns.
		uploadBtn.setOnAction(event -> {
			// the status panel shows what follows (title error, uploading, server error)
			statusPanel.setVisible(true);
			// Titelfeld muss gefüllt sein
			if (titelTxt.getText().trim().length() > 2) {
				statusLabel.setTextFill(Color.BLACK);
				statusLabel.setText(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.uploading"));
				title = titelTxt.getText().trim();
				// uploadSom overwrites the "uploading" text with the result.
				processUpload();
			} else {
				statusLabel.setTextFill(Color.RED);
				statusLabel.setText(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.titleerror"));
			}
		});

		uploadPanel.add(uploadBtn, 0, 4, 2, 1);
		
		content.getChildren().add(uploadPanel);
		
		//GridPane to display status
		statusPanel = new GridPane();
		statusPanel.setGridLinesVisible(false);
		statusPanel.setHgap(5);
		statusPanel.setVgap(5);
		
		for (int i = 0; i < 4; i++) {
		    statusPanel.getColumnConstraints().add(new ColumnConstraints(100));
		}
		
		Label status = new Label(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.state")); //Status
		statusPanel.add(status, 0, 0);
		//Nimmt Fehlermeldungen auf.
		
		Separator line = new Separator(Orientation.HORIZONTAL);
		statusPanel.add(line, 0, 1, 5, 1);
		statusLabel = new Label("");
		statusPanel.add(statusLabel, 0, 2, 2, 1);
		
		//InformationsButton 
		visitBtn = new Button(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.info"));
		visitBtn.getStyleClass().setAll("label-button");
		GridPane.setHalignment(visitBtn, HPos.RIGHT);
		visitBtn.setOnAction(event -> {
			//Dialog mit Link und QR-Code anzeigen
			showDialog();		
		});

		statusPanel.add(visitBtn, 2, 2, 2, 1);
		
		content.getChildren().add(statusPanel);
		// Vorerst deaktivieren, da noch keine URL vorhanden
		visitBtn.setDisable(true);
		// Statuspanel wird erst später sichtbar
		statusPanel.setVisible(false);
		return content;
	}
	
	/**
	 * Resolves the host registered for PublishToWeb through the global context. The srvURL field
	 * initializer calls it, so a RibbonModelMenu can only be constructed once the plug-in manager
	 * knows this plug-in.
	 */
	public static PlugInHost getPlugInHost() throws PlugInConfigurationError{
		return SeeMeContextFactory.getContext().getPlugInManager().getPlugInHost(PublishToWeb.class);
	}
	
	private static File getPlugInUserFolder(){
		return getPlugInHost().getPlugInUserFolder();
	}
	
	public void processUpload()
	{
		String modelName;
		String path;
		File f = getPlugInUserFolder();
		
		// The current epoch milliseconds become the file name, for example 1700000000000 gives
		// "1700000000000.som", so repeated uploads do not reuse a file.
		modelName = new Date().getTime() + ""; //Zeitstempel als Modelname
		path = f.getAbsolutePath() + File.separator + modelName + ".som"; //Pfad wohin das Modell temporär exportiert wird.
		// createSom closes the file before returning, so uploadSom reads a complete export.
		createSom(path);
		uploadSom(path);
	}
	
	/**
	 * Exportieren des Modells in eine Datei
	 * @param path Zielpfad des Modells
	 */
	public void createSom(String path)
	{
		// create some ExportOptions
		DefaultExportOptions options = new DefaultExportOptions();
		OutputStream fout = null;
		// The flag defers the delete until after the stream is closed in finally, so the file
		// handle is released first.
		boolean failed = false;

		try {
			fout = new FileOutputStream(new File(path));
			// A failed export is printed and its file removed, so the following uploadSom() reports
			// an error.
			getSOMExporter().export(SeeMeContextFactory.getContext().getController().getModel(), fout, options, null);
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (failed) {
				new File(path).delete();
			}
		}
	}
	
	/** 
	 * Upload-Funktion
	 * @param path Pfad des Modells
	 */
	public void uploadSom(String path) 
	{
		File inFile = new File(path);
		FileInputStream fis = null; //FileInputstream wird später benötigt, um den Stream zu schließen. 
		JSONObject json;
	    try {
	    	// When the export file was deleted, this throws FileNotFoundException, which the
	    	// IOException branch below turns into the red connection error.
	    	fis = new FileInputStream(inFile);
		    HttpClient httpclient = HttpClientBuilder.create().build();
	        // The endpoint name is appended directly to srvURL, which is why srvURL ends in a
	        // slash.
	        HttpPost httppost = new HttpPost(srvURL+"uploadModelFromAnonym");
	        //Aufbau des Requests
	        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
	        // The title part is UTF-8 so that titles containing non-ASCII letters such as umlauts
	        // reach the server unchanged.
	        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
	        builder.addTextBody("title", title, ContentType.create("text/plain", MIME.UTF8_CHARSET));
	        // The file part reads the export from the path itself, independently of fis.
	        builder.addPart("file", new FileBody(new File(path)));
	        HttpEntity entity = builder.build();
	        httppost.setEntity(entity);
	        HttpResponse response = httpclient.execute(httppost);
	        //Lesen der Antwort als String
	        HttpEntity responseEntity = response.getEntity();
	        // The body is read completely as UTF-8 and then parsed as a JSON object.
	        String responseString = EntityUtils.toString(responseEntity, "UTF-8");
	        json= (JSONObject) JSONValue.parse(responseString);
	        System.out.println(responseString);
	        
	        // The status code is checked before the body, so any code of 400 or above, such as
	        // 500, shows the error whatever JSON the server returned.
	        if(response.getStatusLine().getStatusCode()>= 400) { //Fehler auf dem Webserver
	        	
	        	statusLabel.setTextFill(Color.RED);
	        	statusLabel.setText(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.conerror"));
	        	
	        }else if(json.containsKey("uploadStatus")&& json.get("uploadStatus").equals("Success") && json.containsKey("modelLink")) { //Erfolgreicher Upload

	        	statusPanel.setVisible(true);
	        	visitBtn.setDisable(false);
	        	statusLabel.setText(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.uploaded"));
	        	statusLabel.setTextFill(Color.GREEN);
	        	
	        	//Link des Modells
	        	modelLink = srvURL+json.get("modelLink");
	        	
	        	//Automatisch nach dem Upload aufrufen
	        	showDialog();
	        }else { //Fehlerhafte Antwort des Servers
	        	statusLabel.setTextFill(Color.RED);
	        	statusLabel.setText(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.conerror"));
	        }
	        
	     // Conn. Failure
	        } catch (ClientProtocolException e) {
	        	
	        	System.err.println("Unable to make connection");
	        	
	        	//Anzeigen, dass eine Verbindung nicht möglich ist.
	        	statusPanel.setVisible(true);
	        	statusLabel.setTextFill(Color.RED);
	        	statusLabel.setText(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.conerror"));
	        	visitBtn.setDisable(true);
	        	e.printStackTrace();
	        } catch (ConnectException e) {
	        	
	        	System.err.println("Unable to make connection");
	  
	        	statusPanel.setVisible(true);
	        	statusLabel.setTextFill(Color.RED);
	        	statusLabel.setText(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.conerror"));
	        	visitBtn.setDisable(true);
	        	e.printStackTrace();
	        	
	        } catch (IOException e) {
	        	
	          System.err.println("Unable to read file");

	          statusLabel.setTextFill(Color.RED);
	          statusLabel.setText(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.conerror"));
	          e.printStackTrace();
	        } finally {
	          // fis only exists so that it can be closed here; a failure to close it is ignored.
	          try { if (fis != null) fis.close(); } catch (IOException e) {}
	        }

	}
	
	/**
	 * The exporter is cast to IExporter and used only by createSom.
	 */
	private IExporter getSOMExporter() {
		return (IExporter)SeeMeContextFactory.getContext().getExportManager().getExporters().get(EXPORTER_ID_SOM);
	}
	
	/** 
	 * Opens the default webbrowser with a given URL.
	 * @param uri the address to open
	 */
	public static void openWebpage(URI uri) {
	    // When there is no desktop support or no BROWSE action, the method returns without doing
	    // anything or reporting it.
	    Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
	    if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
	        try {
	            desktop.browse(uri);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}
	
	/**
	 * Opens the default webbrowser with a given URL.
	 * @param url the address to open
	 */
	public static void openWebpage(URL url) {
	    try {
	        // A URL that cannot be converted to a URI is printed and no browser opens.
	        openWebpage(url.toURI());
	    } catch (URISyntaxException e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Needs modelLink to be set. The link is encoded as a 400×400 PNG QR code, and its bytes are
	 * read back through a stream into a JavaFX Image for the label.
	 */
	public void showDialog() 
	{
	    ByteArrayOutputStream out = QRCode.from(modelLink).withSize(400, 400).to(ImageType.PNG).stream();
	    ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
	    Image icon = new Image(in);
	    GridPane contentPane = new GridPane();
	    GridPane.setHalignment(contentPane,HPos.CENTER); 
	    Label qrLabel = new Label();	    
	    qrLabel.setGraphic(new ImageView(icon));
	    Label qrTitle = new Label(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.qr"));
	    qrTitle.setFont(Font.font("font", FontWeight.BOLD, 12));
	    
	    //Button that opens the webbrowser.
	    Button visitBtn2 = new Button(SeeMeResourceGrabber.getText(PublishToWeb.class, "ptw.access"));
	    visitBtn2.setOnAction(event -> {
			try {
				// A modelLink that is not a valid URI is printed and no browser opens; the
				// hyperlink below handles it the same way.
				openWebpage(new URI(modelLink));
			} catch (URISyntaxException ex) {
				ex.printStackTrace();
			}
		});
	    
	    //Add a hyperlink to the dialog.
	    Hyperlink link = new Hyperlink();
	    link.setText(modelLink);
	    link.setOnAction(event -> {
			try {
				openWebpage(new URI(modelLink));
			} catch (URISyntaxException ex) {
				ex.printStackTrace();
			}
		});
	    
	    //Button that copies the link into the clipboard
	    Button copyLink = new Button("Link kopieren ...");
	    // Puts the link as a plain string on the system clipboard.
	    copyLink.setOnAction(event -> {
			Clipboard clipboard = Clipboard.getSystemClipboard();
			ClipboardContent content = new ClipboardContent();
			content.putString(modelLink);
			clipboard.setContent(content);
			
		});
	    
	    contentPane.add(qrTitle, 0, 0);
	    contentPane.add(qrLabel, 0, 1);
	    contentPane.add(link, 0, 2);
	    contentPane.add(copyLink, 0, 3);
	    
	    //Dialog erstellen und anzeigen
	    Alert info = new Alert(Alert.AlertType.INFORMATION);
	    info.setHeaderText("SeeMe-WebEditor");
	    info.getDialogPane().setContent(contentPane);
	    // show() does not block, so the upload handler returns while the dialog stays open.
	    info.show();
	    
	}
	
}
