/*
 * Builds a Swing inspector for a model web server: logging in, listing the user's models and
 * groups, downloading a model into the plug-in user folder and opening it, and uploading the open
 * model as a new model or as a replacement. Login runs a chain: processLogin stores userName and
 * pw, processGetModels fills modelsMap, then processGetGroups fills groupsMap and enables the
 * upload and download panels. Combo box listeners keep modelIndex and groupIndex, which are the
 * keys into those maps. Uploads export the model to a temporary .som file with createSom, post it,
 * delete it, and show a QR code of the returned link.
 */
package tordalor.publishtoweb.gui;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import plugins.PublishToWeb;

import seeme.gui.SeeMeMessage;
import seeme.gui.inspector.AbstractInspector;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.IExporter;
import seeme.plugin.PlugInConfigurationError;
import seeme.plugin.PlugInHost;
import seeme.system.SeeMeContextFactory;

/**
 * Keeps the session state in fields: srvURL, userName and pw after login, modelsMap and groupsMap
 * with their selected indexes, and title and modelLink from the latest upload. The request methods
 * are called directly from button listeners, so each one blocks the thread that delivered the
 * click until the server answers.
 */
public class Inspector extends AbstractInspector {
	private static final long serialVersionUID = 2895392317803308110L;
	/**
	 * processLogin reads this field for the pw form field, and logout clears it.
	 */
	public JPasswordField pwf;
	public JTextField titelTxt, userTxt, srvTxt;
	JButton uploadBtn, loginBtn, downloadBtn, replaceBtn, viewBtn, refreshBtn, registerBtn;
	JLabel passwordLabel, titleLabel, userLabel, srvLabel, registerLabel;
	/**
	 * The position of each entry matches its key in groupsMap or modelsMap, so a selected index
	 * can be looked up directly in the map.
	 */
	JComboBox<String> groupSelect, modelSelect;
	public JTextField groupTxt;
	JLabel groupLabel, loginLabel, statusLabel, modelLabel;
	/**
	 * Wrappers made around the two panels. Enabling and disabling elsewhere goes through the
	 * static DisabledPanel.enable and disable calls on uploadPanel and downloadPanel.
	 */
	DisabledPanel ddownloadPanel, duploadPanel;
	JPanel downloadPanel, uploadPanel;
	JButton visitBtn;

	/**
	 * Stacks four titled panels in inspectorBody (login, upload, download and status) by raising
	 * iConstraints.gridy once per panel. A single constraints object is reused for every child, so
	 * each add must set the fields it depends on. Fields left unset, such as fill and anchor,
	 * carry over from the previous add. Ends with both action panels disabled until groups have
	 * loaded.
	 */
	public void initInspector() {
		inspectorBody.setLayout(new GridBagLayout());
		this.title = "SeeMe WebServer";

		Border lineBorder = BorderFactory.createTitledBorder("Anmeldung");
		JPanel loginPanel = new JPanel();
		loginPanel.setBorder(lineBorder);
		loginPanel.setLayout(new GridBagLayout());
		loginPanel.setSize(200, 300);
		GridBagConstraints iConstraints = new GridBagConstraints();
		iConstraints.gridx = 0;
		iConstraints.gridy = 0;
		iConstraints.weighty = 0.0;
		iConstraints.weightx = 1.0;
		iConstraints.gridwidth = 1;
		iConstraints.fill = GridBagConstraints.HORIZONTAL;
		iConstraints.insets = new Insets(0, 10, 0, 0);
		// The login panel takes row 0 of inspectorBody. weightx 1.0 with horizontal fill lets the
		// panels stretch across the inspector width.
		inspectorBody.add(loginPanel, iConstraints);
		// LOGIN PANEL
		GridBagConstraints constraints = new GridBagConstraints();
		// Labels sit in column 0 and their fields span columns 1 to 2 through gridwidth 2, giving
		// rows 0 to 2 for server, user and password.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 10, 0, 0);
		srvLabel = new JLabel("Server");
		loginPanel.add(srvLabel, constraints);
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weighty = 1.0;
		constraints.weightx = 1.0;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.CENTER;
		srvTxt = new JTextField();
		srvTxt.setText("http://publish.example/modelserver");
		loginPanel.add(srvTxt, constraints);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 10, 0, 0);
		userLabel = new JLabel("Benutzer");
		loginPanel.add(userLabel, constraints);
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.weighty = 1.0;
		constraints.weightx = 1.0;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.CENTER;
		userTxt = new JTextField();
		userTxt.setText("");
		loginPanel.add(userTxt, constraints);
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 10, 0, 0);
		passwordLabel = new JLabel("Passwort");
		loginPanel.add(passwordLabel, constraints);
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.weighty = 1.0;
		constraints.weightx = 1.0;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.CENTER;
		pwf = new JPasswordField(10);
		pwf.setText("");
		loginPanel.add(pwf, constraints);
		constraints.gridx = 0;
		// Moves from row 2 to row 3, where the login button, register button and status text share
		// one row.
		constraints.gridy++;
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		// NONE stops the button from stretching, overriding the HORIZONTAL fill left over from the
		// password field.
		constraints.fill = GridBagConstraints.NONE;
		loginBtn = new JButton("Anmelden");
		loginBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The button text doubles as the login state. processLogin sets it to Abmelden
				// only after a successful login, so this branch is the logout.
				if (loginBtn.getText().equals("Abmelden")) {
					loginBtn.setText("Anmelden");
					pwf.setText("");
					userTxt.setText("");
					// Clearing srvURL makes the register button read the server from srvTxt again.
					srvURL = null;
					// pw and userName are only set again by a successful login, so the old
					// credentials are no longer held.
					pw = "";
					userName = "";
					loginLabel.setForeground(Color.black);
					loginLabel.setText("Ausgeloggt");
					DisabledPanel.disable(uploadPanel);
					DisabledPanel.disable(downloadPanel);
					visitBtn.setEnabled(false);
					statusLabel.setText("Ausgeloggt");
				} else {
					// User and password must both be non-blank after trimming. Otherwise only the
					// red message is shown and no request is made.
					if ((userTxt.getText().trim().length() > 0 && pwf.getText().trim().length() > 0)) {
						srvURL = srvTxt.getText().trim();
						if (!srvURL.contains("http://") && !srvURL.contains("https://")) {
							srvURL = "http://" + srvURL;
							srvTxt.setText(srvURL);
						}
						loginLabel.setForeground(Color.yellow);
						loginLabel.setText("Einloggen...");
						repaint();
						processLogin();
					} else {
						loginLabel.setForeground(Color.red);
						loginLabel.setText("Kein Feld leer lassen.");
					}
				}
			}
		});
		loginPanel.add(loginBtn, constraints);
		// LoginStatus
		constraints.gridx = 2;
		// gridy is still 3 from the login button, so the status label shares that row in column 2.
		constraints.weighty = 0.0;
		constraints.weightx = 1.0;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 10, 0, 0);
		loginLabel = new JLabel("Status: Not Logged In");
		loginPanel.add(loginLabel, constraints);
		loginLabel.setForeground(Color.black);
		loginLabel.setText("Ausgeloggt");
		// Register
		constraints.gridx = 1;
		// Still row 3, now column 1, between the login button and the status label. The larger top
		// and bottom insets add spacing.
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(10, 10, 10, 0);
		registerBtn = new JButton("Registrieren...");
		registerBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// srvURL holds the default or the last login target. After logout it is null,
					// so the field is read instead; for example, server/models opens
					// server/models/register.
					if (srvURL != null) {
						openWebpage(new URI(srvURL + "/register"));
					} else {
						srvURL = srvTxt.getText().trim();
						if (srvURL.length() > 0) {
							openWebpage(new URI(srvURL + "/register"));
						} else {
							loginLabel.setText("Server URL fehlerhaft");
							loginLabel.setForeground(Color.red);
						}
					}
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
		});
		loginPanel.add(registerBtn, constraints);
		// UPLOAD PANEL
		Border lineBorder2 = BorderFactory.createTitledBorder("Upload neues Modell");
		uploadPanel = new JPanel();
		duploadPanel = new DisabledPanel(uploadPanel);
		uploadPanel.setBorder(lineBorder2);
		uploadPanel.setLayout(new GridBagLayout());
		// The upload panel goes to row 1 of inspectorBody.
		iConstraints.gridy++;
		inspectorBody.add(uploadPanel, iConstraints);
		constraints.gridx = 0;
		// Rows restart at 0 inside each new panel, since constraints still holds the login panel's
		// last row.
		constraints.gridy = 0;
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 10, 0, 0);
		titleLabel = new JLabel("Titel");
		uploadPanel.add(titleLabel, constraints);
		constraints.gridx = 1;
		constraints.weighty = 1.0;
		constraints.weightx = 1.0;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.CENTER;
		titelTxt = new JTextField();
		titelTxt.setText("");
		uploadPanel.add(titelTxt, constraints);
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 10, 0, 0);
		groupLabel = new JLabel("Gruppe");
		uploadPanel.add(groupLabel, constraints);
		constraints.gridx = 1;
		constraints.weighty = 1.0;
		constraints.weightx = 1.0;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.CENTER;
		groupSelect = new JComboBox<>();
		groupSelect.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				@SuppressWarnings("unchecked")
				JComboBox<String> comboBox = (JComboBox) e.getSource();
				String petName = (String) comboBox.getSelectedItem();
				groupIndex = comboBox.getSelectedIndex();
			}
		});
		uploadPanel.add(groupSelect, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.NONE;
		uploadBtn = new JButton("Upload Modell");
		uploadBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Titles must be longer than two characters after trimming: ab is refused, abc is
				// accepted.
				if (titelTxt.getText().trim().length() > 2) {
					statusLabel.setForeground(Color.black);
					statusLabel.setText("Uploading...");
					repaint();
					processUpload();
				} else {
					statusLabel.setForeground(Color.red);
					statusLabel.setText("Bitte Titel eingeben");
				}
			}
		});
		uploadPanel.add(uploadBtn, constraints);

		// DOWNLOAD PANEL
		Border lineBorder3 = BorderFactory.createTitledBorder("Modell downloaden / Modell ersetzen");
		downloadPanel = new JPanel();
		ddownloadPanel = new DisabledPanel(downloadPanel);
		downloadPanel.setBorder(lineBorder3);
		downloadPanel.setLayout(new GridBagLayout());
		// The download panel goes to row 2.
		iConstraints.gridy++;
		inspectorBody.add(downloadPanel, iConstraints);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weighty = 0.0;
		constraints.weightx = 1.0;
		// The model list spans all three columns above the three buttons of row 1.
		constraints.gridwidth = 3;
		constraints.insets = new Insets(0, 10, 0, 0);
		modelSelect = new JComboBox<>();
		modelSelect.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				@SuppressWarnings("unchecked")
				JComboBox<String> comboBox = (JComboBox) e.getSource();
				String petName = (String) comboBox.getSelectedItem();
				// modelIndex keys modelsMap for the download, replace and view buttons.
				modelIndex = comboBox.getSelectedIndex();
			}
		});
		downloadPanel.add(modelSelect, constraints);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 10, 0, 0);
		downloadBtn = new JButton("Download");
		downloadBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				statusLabel.setForeground(Color.black);
				statusLabel.setText("Downloading...");
				// Downloads the model at modelIndex, and the status label then reports the
				// outcome.
				processDownload();
			}
		});
		downloadPanel.add(downloadBtn, constraints);
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 10, 0, 0);
		replaceBtn = new JButton("Ersetzen");
		replaceBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				statusLabel.setForeground(Color.black);
				statusLabel.setText("Uploading...");
				// Exports the open model and sends it in place of the model at modelIndex.
				processReplace();
			}
		});
		downloadPanel.add(replaceBtn, constraints);
		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 10, 0, 0);
		viewBtn = new JButton("Modell aufrufen ...");
		viewBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Opens only when the index is within the map; with three models, indexes 0 to
					// 2 pass. The page is the server base URL with the model's modelHash as a
					// query parameter.
					if (modelsMap.size() > modelIndex) {
						String hashLink = (String) modelsMap.get(new Integer(modelIndex)).get("modelHash");
						String openLink = srvURL + "/?modelHash=" + hashLink;
						openWebpage(new URI(openLink));
					}
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}

			}
		});
		downloadPanel.add(viewBtn, constraints);

		// STATUS PANEL
		Border lineBorder4 = BorderFactory.createTitledBorder("Modell downloaden / Modell ersetzen");
		JPanel statusPanel = new JPanel();
		statusPanel.setBorder(lineBorder4);
		statusPanel.setLayout(new GridBagLayout());
		// The status panel goes to row 3.
		iConstraints.gridy++;
		inspectorBody.add(statusPanel, iConstraints);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weighty = 0.0;
		constraints.weightx = 1.0;
		constraints.gridwidth = 2;
		constraints.insets = new Insets(0, 10, 0, 0);
		statusLabel = new JLabel("Status");
		statusPanel.add(statusLabel, constraints);
		// Two steps move past the two columns the status label spans, so the button lands in
		// column 2.
		constraints.gridx++;
		constraints.gridx++;
		visitBtn = new JButton("Modellinfo anzeigen");
		visitBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showDialog();
			}
		});
		statusPanel.add(visitBtn, constraints);
		// The info button stays off until an upload or replace succeeds and sets modelLink.
		visitBtn.setEnabled(false);
		groupSelect.addItem("<none>");
		DisabledPanel.disable(uploadPanel);
		DisabledPanel.disable(downloadPanel);
	}

	/**
	 * Selected indexes from the combo box listeners. Both start at 0, the first entry.
	 */
	int modelIndex = 0;
	int groupIndex = 0;
	HttpClient client;
	/**
	 * Looks up the host of the PublishToWeb plug-in through the global SeeMe context.
	 */
	public static PlugInHost getPlugInHost() throws PlugInConfigurationError {
		return SeeMeContextFactory.getContext().getPlugInManager().getPlugInHost(PublishToWeb.class);
	}
	/**
	 * Folder that receives downloaded models and the temporary .som files written for uploads.
	 */
	private static File getPlugInUserFolder() {

		return getPlugInHost().getPlugInUserFolder();

	}

	// checks that a file name resolves to a file directly inside the given folder
	private static boolean isInFolder(File folder, String fileName) throws IOException {
		// Canonical resolution removes .. and resolves subfolders, so only a plain file name keeps
		// the folder as parent: a.som passes, while ../a.som and sub/a.som fail.
		File target = new File(folder, fileName).getCanonicalFile();
		return folder.getCanonicalFile().equals(target.getParentFile());
	}

	// encodes a value for use as a URL query parameter
	private static String encodeParam(String value) {
		// null passes through, and string concatenation then writes the text null into the URL.
		if (value == null)
			return null;
		try {
			// For example, a b&c becomes a+b%26c, so spaces and ampersands cannot break the query
			// string. UTF-8 is a standard charset, so the catch is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Fetches the user's groups with the stored credentials. On a SUCCESS header of TRUE it marks
	 * the login done, enables both panels and rebuilds the group list from a JSON array body.
	 * Errors go to loginLabel. Here it is called only from processGetModels, after a successful
	 * model response.
	 */
	public void processGetGroups() {
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(srvURL + "/mainUser?userAction=getGroupsForUser&user=" + encodeParam(userName)
				+ "&pw=" + encodeParam(pw));
		try {
			HttpResponse httpResp = client.execute(httpGet);
			// Any status of 400 or above counts as a connection error, and the body is not read.
			if (httpResp.getStatusLine().getStatusCode() >= 400) {
				loginLabel.setForeground(Color.red);
				loginLabel.setText("Verbindungsfehler (Gruppen)");
			} else if (httpResp.getHeaders("SUCCESS")[0].getValue().equals("TRUE")) {
				loginLabel.setForeground(Color.green);
				loginLabel.setText("Eingeloggt");
				// Panels are enabled before the body is read, so they stay enabled even when a
				// parse error ends the method early.
				DisabledPanel.enable(uploadPanel);
				visitBtn.setEnabled(false);
				DisabledPanel.enable(downloadPanel);
				Scanner s = new Scanner(
						new BufferedInputStream(httpResp.getEntity().getContent()));
				String data = "";
				// Lines are joined with no separator, which leaves JSON intact since line breaks
				// only separate tokens.
				while (s.hasNext())
					data += s.nextLine();
				if (data.length() > 0) {
					Object obj;
					try {
						JSONParser jsonParser = new JSONParser();
						obj = jsonParser.parse(data);
					} catch (ParseException pe) {
						return;
					}
					if (obj != null && obj instanceof JSONObject) {

						JSONObject jso = (JSONObject) obj;
					} else if (obj != null && obj instanceof JSONArray) {
						JSONArray jsa = (JSONArray) obj;
						groupSelect.removeAllItems();
						groupsMap.clear();
						groupSelect.addItem("<none>");
						JSONObject none = new JSONObject();
						none.put("groupName", "<none>");
						none.put("groupId", -1);
						groupsMap.put(new Integer(0), none);

						for (int n = 0; n < jsa.size(); n++) {
							JSONObject jso = (JSONObject) jsa.get(n);
							groupsMap.put(new Integer(n + 1), jso);
							// Entries show the group name and id separated by a space.
							groupSelect.addItem(jso.get("groupName") + " " + jso.get("groupId"));
						}
					}

				}

				return;
			} else {
				loginLabel.setForeground(Color.red);
				loginLabel.setText("Gruppen konnten nicht geladen werden.");
			}
		} catch (ClientProtocolException e) {
			loginLabel.setForeground(Color.red);
			loginLabel.setText("Verbindungsfehler");
			e.printStackTrace();
		} catch (IOException e) {
			loginLabel.setForeground(Color.red);
			loginLabel.setText("Verbindungsfehler");
			e.printStackTrace();
		}
	}
	/**
	 * Keyed by groupSelect index. Each value needs a groupId for the upload requests.
	 */
	HashMap<Integer, JSONObject> groupsMap = new HashMap<>();
	/**
	 * Credentials are stored only after a successful login and sent as query or form fields in
	 * every later request.
	 */
	String pw = "";
	String userName = "";

	/**
	 * Keyed by modelSelect index from 0. Values carry modelHash, modelTitle and modelLastEdited as
	 * read here.
	 */
	HashMap<Integer, JSONObject> modelsMap = new HashMap<>();
	/**
	 * Base URL for every request. It is replaced at login from srvTxt or a 301 Location header,
	 * and set to null on logout.
	 */
	String srvURL = "http://publish.example/modelserver";

	public void processGetModels() {
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(srvURL + "/mainUser?userAction=getModelsForUser&user=" + encodeParam(userName)
				+ "&pw=" + encodeParam(pw));
		try {
			HttpResponse httpResp = client.execute(httpGet);
			if (httpResp.getStatusLine().getStatusCode() >= 400) {
				loginLabel.setForeground(Color.red);
				loginLabel.setText("Verbindungsfehler (Models)");
			} else if (httpResp.getHeaders("SUCCESS")[0].getValue().equals("TRUE")) {
				Scanner s = new Scanner(
						new BufferedInputStream(httpResp.getEntity().getContent()));
				String data = "";
				while (s.hasNext())
					data += s.nextLine();
				if (data.length() > 0) {
					Object obj;
					try {
						JSONParser jsonParser = new JSONParser();
						obj = jsonParser.parse(data);
					} catch (ParseException pe) {
						return;
					}
					if (obj != null && obj instanceof JSONObject) {

						JSONObject jso = (JSONObject) obj;
					} else if (obj != null && obj instanceof JSONArray) {
						JSONArray jsa = (JSONArray) obj;
						// Clearing both together keeps combo index and map key aligned; for
						// example, the third array element sits at index 2 and key 2.
						modelSelect.removeAllItems();
						modelsMap.clear();
						for (int n = 0; n < jsa.size(); n++) {
							JSONObject jso = (JSONObject) jsa.get(n);
							modelsMap.put(new Integer(n), jso);
							// Entries show the title followed by the last edit value.
							modelSelect.addItem(jso.get("modelTitle") + " " + jso.get("modelLastEdited"));
						}
					}

				}
				// get groups
				processGetGroups();
				return;
			} else {
				loginLabel.setForeground(Color.red);
				loginLabel.setText("Modelle konnten nicht geladen werden.");
			}
		} catch (ClientProtocolException e) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Verbindungsfehler");
			e.printStackTrace();
		} catch (IOException e) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Verbindungsfehler");
			e.printStackTrace();
		}
	}
	/**
	 * Requests the model at modelIndex and writes the response body to a .som file in the plug-in
	 * user folder, named after the ModelTitle header. It then opens that file in SeeMe. A status
	 * of 400 or above leaves the status label at Downloading....
	 */
	public void processDownload() {
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(
				srvURL + "/mainModel?modelAction=download&modelHash="
						+ modelsMap.get(new Integer(modelIndex)).get("modelHash") + "&user=" + encodeParam(userName)
						+ "&pw=" + encodeParam(pw));
		try {
			HttpResponse httpResp = client.execute(httpGet);
			if (httpResp.getStatusLine().getStatusCode() >= 400) {

			} else if (httpResp.getHeaders("SUCCESS")[0].getValue().equals("TRUE")) {
				String modelName = httpResp.getHeaders("ModelTitle")[0].getValue();
				Scanner s = new Scanner(
						new BufferedInputStream(httpResp.getEntity().getContent()));
				String data = "";
				// Scanner.nextLine drops line terminators, so lines are rejoined with CRLF between
				// them. Lines L1, L2, L3 become L1\r\nL2\r\nL3, with no line break after the last
				// one.
				if (s.hasNext())
					data += s.nextLine();

				while (s.hasNext()) {
					data += "\r\n";
					data += s.nextLine();
				}

				File folder = getPlugInUserFolder();

				// Titles that would not land directly in the folder, such as ../x or a/b, are
				// replaced by the current time in milliseconds.
				if (modelName == null || !isInFolder(folder, modelName + ".som"))
					modelName = "" + new Date().getTime();

				// Paths here and in processUpload and processReplace join folder and name with a
				// backslash.
				String path = folder.getAbsolutePath() + "\\" + modelName + ".som";
				// FileWriter writes with the platform default charset and overwrites an existing
				// file of the same name.
				FileWriter fw = new FileWriter(path);
				fw.write(data);
				fw.close();
				// Opens the file just written, using the same path.
				SeeMeContextFactory.getContext().getIOController()
						.openUnattended(folder.getAbsolutePath() + "\\" + modelName + ".som");

				statusLabel.setForeground(Color.green);
				statusLabel.setText("Download erfolgreich");
				return;
			} else {
				statusLabel.setForeground(Color.red);
				statusLabel.setText("Fehler (Server)");
			}
		} catch (ClientProtocolException e) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Verbindungsfehler");
			e.printStackTrace();
		} catch (IOException e) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Dateifehler");
			e.printStackTrace();
		}
	}
	/**
	 * Posts the form fields pw and user, as typed, to the login endpoint. A 301 answer replaces
	 * srvURL with the Location header and retries. LOGIN_STATUS OK stores the trimmed credentials,
	 * flips the button to Abmelden and starts the model and group loading chain. Any other answer
	 * disables the panels.
	 */
	public void processLogin() {
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(srvURL + "/user?userAction=login2");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("pw", pwf.getText()));
		nameValuePairs.add(new BasicNameValuePair("user", userTxt.getText()));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			HttpResponse httpResp = client.execute(httpPost);
			if (httpResp.getStatusLine().getStatusCode() >= 400) {

				loginLabel.setForeground(Color.red);
				loginLabel.setText("Verbindungsfehler");

			} else if (httpResp.getStatusLine().getStatusCode() == 301) {
				srvURL = httpResp.getHeaders("Location")[0].getValue();
				processLogin();
			} else if (httpResp.getHeaders("LOGIN_STATUS")[0].getValue().equals("OK")) {
				// The credentials are stored trimmed, while the request sent the untrimmed text.
				pw = pwf.getText().trim();
				userName = userTxt.getText().trim();
				loginBtn.setText("Abmelden");
				processGetModels();
			} else {
				DisabledPanel.disable(uploadPanel);
				DisabledPanel.disable(downloadPanel);
				visitBtn.setEnabled(false);
				loginLabel.setForeground(Color.red);
				loginLabel.setText("Ungültige Daten");
			}
		} catch (ClientProtocolException e) {
			loginLabel.setForeground(Color.red);
			loginLabel.setText("Verbindungsfehler");
			e.printStackTrace();
		} catch (IOException e) {
			loginLabel.setForeground(Color.red);
			loginLabel.setText("Dateifehler");
			e.printStackTrace();
		}
	}
	/**
	 * URL-encoded upload title, set by processUpload and sent again by uploadSom.
	 */
	String title = "";

	/**
	 * Exports the open model to a .som file named by the current time in milliseconds, then sends
	 * it as a replacement for the model at modelIndex. replaceSom deletes the file afterwards.
	 */
	public void processReplace() {
		File folder = getPlugInUserFolder();
		String modelName = "" + new Date().getTime();
		String path = folder.getAbsolutePath() + "\\" + modelName + ".som";
		createSom(path);
		replaceSom(path, (String) modelsMap.get(new Integer(modelIndex)).get("modelHash"));
	}
	/**
	 * Cleans the title and asks the server whether a model with that title exists. It then uploads
	 * either directly or after the user confirms. Each upload exports the open model to a fresh
	 * time-named .som file, which uploadSom deletes.
	 */
	public void processUpload() {
		HttpClient client = new DefaultHttpClient();
		title = titelTxt.getText().trim();
		// Removes quote, question mark and ampersand, then URL-encodes the rest: A&B? "x" becomes
		// AB x and then AB+x.
		title = title.replace("\"", "");
		title = title.replace("?", "");
		title = title.replace("&", "");
		try {
			title = URLEncoder.encode(title, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		// The existence check is a GET carrying the encoded title and the credentials.
		HttpGet httpGet = new HttpGet(srvURL + "/uploadModelFromSeeMe?modelTitle=" + title + "&user=" + encodeParam(userName)
				+ "&pw=" + encodeParam(pw));
		try {
			HttpResponse httpResp = client.execute(httpGet);
			if (httpResp.getStatusLine().getStatusCode() >= 400) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText("Verbindungsfehler");
			} else if (httpResp.getHeaders("SUCCESS")[0].getValue().equals("TRUE")) {
				// model already exists?
				if (httpResp.getHeaders("EXISTS")[0].getValue().equals("TRUE")) {
					// Declining creates no file and shows Abgebrochen.
					if (SeeMeMessage
							.getContinueConfirm(
									"Ein Modell mit diesem Titel existiert schon. Trotzdem hochladen? Info: Das Modell wird nicht überschrieben."))
					{
						File folder = getPlugInUserFolder();
						String modelName = "" + new Date().getTime();
						String path = folder.getAbsolutePath() + "\\" + modelName + ".som";
						createSom(path);
						uploadSom(path);
					} else {
						statusLabel.setForeground(Color.orange);
						statusLabel.setText("Abgebrochen");
					}
				} else {
					File folder = getPlugInUserFolder();
					String modelName = "" + new Date().getTime();
					String path = folder.getAbsolutePath() + "\\" + modelName + ".som";
					createSom(path);
					uploadSom(path);
				}
			} else {
				statusLabel.setForeground(Color.red);
				statusLabel.setText("Verbindungsfehler");
			}
		} catch (Exception e) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Verbindungsfehler");
			e.printStackTrace();
		}
	}

	/**
	 * Exports the current model of the SeeMe controller to path, using the som exporter and
	 * default options. If the export throws or closing the stream fails, the file is deleted.
	 * uploadSom and replaceSom then find no file and show Dateifehler instead of sending a partial
	 * export.
	 */
	public void createSom(String path) {
		DefaultExportOptions options = new DefaultExportOptions();
		OutputStream fout = null;
		boolean exported = false;
		try {
			fout = new FileOutputStream(new File(path));
			getSOMExporter().export(SeeMeContextFactory.getContext().getController().getModel(),
					fout, options, null);
			// Set only after export returns, so the finally block can tell success from failure.
			exported = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fout != null)
					fout.close();
			} catch (IOException e) {
				exported = false;
				e.printStackTrace();
			}
			if (!exported)
				new File(path).delete();
		}

	}
	/**
	 * Link from the ModelAccessLink header of the latest successful upload or replace. It is null
	 * until then and is read by showDialog.
	 */
	String modelLink = null;

	/**
	 * Posts a multipart request with title, pw, user, group and the exported file, then reads the
	 * UploadStatus header. Success shows the QR dialog and reloads models and groups;
	 * WrongPassword and other values show red messages. groupsMap must hold an entry for
	 * groupIndex, which processGetGroups provides after login. The finally block deletes the file
	 * after the request, whatever its outcome.
	 */
	public void uploadSom(String path) {
		if (!new File(path).exists()) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Dateifehler");
			return;
		}
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(srvURL + "/uploadModelFromSeeMe");
		MultipartEntity reqEntity = new MultipartEntity();
		try {
			reqEntity.addPart("title", new StringBody(title, "text/plain", Charset.forName("UTF-8")));
			reqEntity.addPart("pw", new StringBody(pw, "text/plain", Charset.forName("UTF-8")));
			reqEntity.addPart("user", new StringBody(userName, "text/plain", Charset.forName("UTF-8")));
			reqEntity.addPart("group", new StringBody("" + groupsMap.get(new Integer(groupIndex)).get("groupId"),
					"text/plain", Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Verbindungsfehler");
		}
		reqEntity.addPart("file", new FileBody(new File(path)));
		httpPost.setEntity(reqEntity);
		try {
			HttpResponse httpResp = client.execute(httpPost);
			if (httpResp.getStatusLine().getStatusCode() >= 400) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText("Verbindungsfehler");
			} else if (httpResp.getHeaders("UploadStatus") != null && httpResp.getHeaders("UploadStatus").length > 0) {
				String status = httpResp.getHeaders("UploadStatus")[0].getValue();
				if (status.equals("Success")) {
					visitBtn.setEnabled(true);
					statusLabel.setText("Modell hochgeladen");
					statusLabel.setForeground(Color.green);
					if (httpResp.getHeaders("ModelAccessLink") != null && httpResp.getHeaders("ModelAccessLink").length > 0) {
						String ml = (httpResp.getHeaders("ModelAccessLink")[0].getValue());
						modelLink = ml;
					}
					if (httpResp.getHeaders("ModelHash") != null && httpResp.getHeaders("ModelHash").length > 0) {
						httpResp.getHeaders("ModelHash")[0].getValue();
					}

					// The QR dialog is modal, so the model list reloads only after the user closes
					// it.
					showDialog();

					// refresh models
					processGetModels();

				} else if (status.equals("WrongPassword")) {
					statusLabel.setForeground(Color.red);
					statusLabel.setText("Falsches Passwort");
				} else {
					statusLabel.setForeground(Color.red);
					statusLabel.setText("Fehler");
				}
			}
		} catch (ClientProtocolException e) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Verbindungsfehler");
			e.printStackTrace();
		} catch (IOException e) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Dateifehler");
			e.printStackTrace();
		} finally {
			File f = new File(path);
			if (f != null && f.exists())
				f.delete();
		}

	}
	/**
	 * Sends the same request as uploadSom, but with the hash of the model to replace in place of a
	 * title. It reports Modell ersetzt and does not reload the model list afterwards.
	 */
	public void replaceSom(String path, String hash) {
		if (!new File(path).exists()) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Dateifehler");
			return;
		}
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(srvURL + "/uploadModelFromSeeMe");
		MultipartEntity reqEntity = new MultipartEntity();
		try {
			reqEntity.addPart("hash", new StringBody(hash, "text/plain", Charset.forName("UTF-8")));
			reqEntity.addPart("pw", new StringBody(pw, "text/plain", Charset.forName("UTF-8")));
			reqEntity.addPart("user", new StringBody(userName, "text/plain", Charset.forName("UTF-8")));
			reqEntity.addPart("group", new StringBody("" + groupsMap.get(new Integer(groupIndex)).get("groupId"),
					"text/plain", Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Verbindungsfehler");
		}
		reqEntity.addPart("file", new FileBody(new File(path)));
		httpPost.setEntity(reqEntity);
		try {
			HttpResponse httpResp = client.execute(httpPost);
			if (httpResp.getStatusLine().getStatusCode() >= 400) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText("Verbindungsfehler");
			} else if (httpResp.getHeaders("UploadStatus") != null && httpResp.getHeaders("UploadStatus").length > 0) {
				String status = httpResp.getHeaders("UploadStatus")[0].getValue();
				if (status.equals("Success")) {
					visitBtn.setEnabled(true);
					statusLabel.setText("Modell ersetzt");
					statusLabel.setForeground(Color.green);
					if (httpResp.getHeaders("ModelAccessLink") != null && httpResp.getHeaders("ModelAccessLink").length > 0) {
						String ml = (httpResp.getHeaders("ModelAccessLink")[0].getValue());
						modelLink = ml;
					}
					if (httpResp.getHeaders("ModelHash") != null && httpResp.getHeaders("ModelHash").length > 0) {
						httpResp.getHeaders("ModelHash")[0].getValue();
					}

					showDialog();
				} else if (status.equals("WrongPassword")) {
					statusLabel.setForeground(Color.red);
					statusLabel.setText("Falsches Passwort");
				} else {
					statusLabel.setForeground(Color.red);
					statusLabel.setText("Fehler");
				}
			}
		} catch (ClientProtocolException e) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Verbindungsfehler");
			e.printStackTrace();
		} catch (IOException e) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText("Dateifehler");
			e.printStackTrace();
		} finally {
			File f = new File(path);
			if (f != null && f.exists())
				f.delete();
		}

	}

	/**
	 * Looks up the exporter registered under the id som. The cast assumes that entry implements
	 * IExporter.
	 */
	private IExporter getSOMExporter() {
		return (IExporter) SeeMeContextFactory.getContext().getExportManager().getExporters()
				.get(EXPORTER_ID_SOM);
	}
	private static final String EXPORTER_ID_SOM = "som";

	/**
	 * Opens the URI in the system browser when the platform supports browsing, and otherwise does
	 * nothing. Failures are only printed.
	 */
	public static void openWebpage(URI uri) {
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
	 * Renders modelLink as a 400 by 400 PNG QR code. It shows the code in a modal information
	 * dialog with a button that opens the link in the browser.
	 */
	public void showDialog() {
		SeeMeContextFactory.getContext().getInspectorPanel().revalidate();

		ByteArrayOutputStream out = QRCode.from(modelLink).withSize(400, 400).to(ImageType.PNG).stream();

		ImageIcon icon = new ImageIcon(out.toByteArray());

		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
		JLabel label2 = new JLabel(icon);
		JLabel label1 = new JLabel("QR-Code für das Modell");
		label1.setFont(new Font("font", Font.BOLD, 12));
		JButton visitBtn2 = new JButton("Modell aufrufen...");
		visitBtn2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Reads modelLink when clicked, so the button opens the link current at that
					// moment.
					openWebpage(new URI(modelLink));
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}

			}
		});

		contentPane.add(label1);
		contentPane.add(Box.createRigidArea(new Dimension(0, 10)));
		contentPane.add(label2);
		contentPane.add(Box.createRigidArea(new Dimension(0, 10)));
		contentPane.add(visitBtn2);

		JOptionPane.showMessageDialog(null, contentPane, "SeeMe-Web-Server", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Converts the URL to a URI and delegates to the URI overload. A URL that is not a valid URI
	 * is printed, and nothing opens.
	 */
	public static void openWebpage(URL url) {
		try {
			openWebpage(url.toURI());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
