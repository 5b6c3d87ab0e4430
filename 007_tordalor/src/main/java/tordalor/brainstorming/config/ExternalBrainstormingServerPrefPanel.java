/*
 * Preference panel for the two brainstorming URLs: the SOAP server address and the address shown
 * to browsers. saveSettings does not apply changes; the OK button does. It saves a changed browser
 * URL, and it saves a changed server URL and applies it by restarting the external server plugin,
 * whose init builds its client from that setting. While SoapSyncService reports that syncing is
 * running, the panel disables its fields and the button and shows a message.
 */
package tordalor.brainstorming.config;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import plugins.Brainstorming2ExternalServer;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.plugin.PlugInException;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInManager;

import tordalor.brainstorming.SoapSyncService;

public class ExternalBrainstormingServerPrefPanel extends AbstractPrefPanel {

	private static final long serialVersionUID = -6081824874065906312L;

	JTextField tfUrl = null;
	JTextField browserUrl = null;
	JButton urlButton = null;

	@Override
	public IPrefPanel.Exitcode saveSettings() throws InvalidInputException {
		// No settings are saved here; saving happens only in UrlChangedAction.
		return null;
	}

	@Override
	public String getID() {
		return ExternalBrainstormingServerPrefPanel.class.getName();
	}

	@Override
	public void initPrefPanel() {

		title = "Brainstorming External Server";

		BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
		setLayout(layout);

		JLabel label = new JLabel("Brainstorming-URL:");
		tfUrl = new JTextField();

		JLabel label2 = new JLabel("Browser-URL:");
		browserUrl = new JTextField();

		urlButton = new JButton(new UrlChangedAction());
		urlButton.setText("OK");

		JLabel labelNP = new JLabel();

		// The running state is read once, when the panel is built; later starts or stops do not
		// change whether the controls are enabled.
		if (SoapSyncService.isRunning == true) {
			urlButton.setEnabled(false);
			tfUrl.setEnabled(false);
			browserUrl.setEnabled(false);
			labelNP.setText(SeeMeResourceGrabber.getText(Brainstorming2ExternalServer.class, "message.urlchange.failed"));
		}
		else {
			labelNP.setText("");
		}

		tfUrl.setText(seeMeSettings.getBrainstormingUrl());
		browserUrl.setText(seeMeSettings.getBrainstormingUrlForBrowser());

		add(label);
		add(tfUrl);
		add(label2);
		add(browserUrl);
		add(urlButton);
		add(labelNP);
		// Adds 600 pixels of fixed vertical space below the controls.
		this.add(Box.createRigidArea(new Dimension(0, 600)));
	}

	public class UrlChangedAction extends AbstractAction {
		private static final long serialVersionUID = 1047033898916459181L;

		@Override
		public void actionPerformed(final ActionEvent e) {
			try {

				// Empty input in either field stops the action with a message before anything is
				// saved.
				if (browserUrl.getText().equals("") || tfUrl.getText().equals(""))
				{
					JOptionPane.showMessageDialog(
							null,
							SeeMeResourceGrabber.getText(Brainstorming2ExternalServer.class, "message.urlchange.inputneeded"));
					return;
				}
				// The browser URL is saved on its own, before and regardless of the server URL
				// checks below.
				if (!seeMeSettings.getBrainstormingUrlForBrowser().equals(browserUrl.getText())) {
					seeMeSettings.setBrainstormingUrlForBrowser(browserUrl.getText());
				}
				// An unchanged server URL needs no restart, so the action ends here.
				if (seeMeSettings.getBrainstormingUrl().equals(tfUrl.getText())) {
					return;
				}

				// Checked again at click time, since syncing may have started after the panel was
				// built; while it runs, the new server URL is neither saved nor applied.
				if (SoapSyncService.isRunning == false) {
					seeMeSettings.setBrainstormingUrl(tfUrl.getText());

					IPlugInManager pManager = SeeMeContextFactory.getContext().getPlugInManager();
					// Shutting down and then starting the plugin makes its init create a new SOAP
					// client for the URL just saved.
					pManager.shutdownPlugIn(Brainstorming2ExternalServer.finalPluginId);
					pManager.startPlugIn(Brainstorming2ExternalServer.finalPluginId);

				}

			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (PlugInException e1) {
				e1.printStackTrace();
			}
		}

	}
}
