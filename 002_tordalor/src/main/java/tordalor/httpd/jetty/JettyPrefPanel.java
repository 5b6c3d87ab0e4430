/*
 * Preferences page listing each registered web app as a link to its address on the local Jetty
 * port. initPrefPanel subscribes a listener to web app registrations that clears the panel and
 * rebuilds the list on any change. disposePanel removes that listener again. Saving writes
 * nothing; it only reports whether the Jetty plug-in is running.
 */
package tordalor.httpd.jetty;

import java.awt.Dimension;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

import plugins.Jetty;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.help.ExternalLink;
import seeme.plugin.PlugInConfigurationError;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.system.service.ServiceAdapter;
import seeme.system.service.ServiceEvent;
import seeme.system.service.ServiceListener;

import tordalor.httpservice.IWebAppDescriptor;

/**
 * Einstellungsseite des Jetty-Plugins: listet die installierten Web-Applikationen.
 */
public class JettyPrefPanel extends AbstractPrefPanel
{
	
	private static final long serialVersionUID = 7307891938202936492L;
	
	// Immutable Konstanten
	public static final String ID = JettyPrefPanel.class.getName();
	
	/**
	 * Für Entfernung des installierten ServiceListeners
	 */
	private ServiceListener<IWebAppDescriptor> itsServiceListener;
	
	
	/**
	 * Default Constructor.
	 */
	public JettyPrefPanel()
	{
		super();
		
		// general Settings
		title = null;
		icon = new ImageIcon(SeeMeResourceGrabber.getResource(Jetty.class, "small_powered_by.gif"));
		
	}
	
	
	@Override
	public void initPrefPanel()
	{
		initComponents();
	}
	
	
	/**
	 * initComponents() Initialisiere die GUI Komponenten.
	 */
	
	private void initComponents()
	{
		// Any event for web app descriptors, whatever its type, triggers a full rebuild from the
		// service manager's current list.
		itsServiceListener = new ServiceAdapter<IWebAppDescriptor>(IWebAppDescriptor.SERVICE_NAME)
		{
				
			@Override
			protected void serviceChangedFiltered(ServiceEvent<IWebAppDescriptor> aEvent)
			{
				JettyPrefPanel.this.removeAll();
				JettyPrefPanel.this.initList();
			}
			
		};
		// The listener is kept in a field so disposePanel can remove the same instance.
		SeeMeContextFactory.getContext().getServiceManager().addServiceListener(itsServiceListener);
		
		initList();
	}
	
	private void initList() throws PlugInConfigurationError
	{
		final SeeMeContext context = SeeMeContextFactory.getContext();
		// The port is read from the Jetty plug-in instance that the plug-in manager returns.
		final Jetty jetty = (Jetty) context.getPlugInManager().getPlugIn(Jetty.class);
		int port = jetty.getPort();
		
		// A fresh MigLayout is set on each rebuild, after removeAll has cleared the old
		// components.
		setLayout(new MigLayout());
		add(new JLabel("Installierte Web-Applikationen und -Services*:"), "newline");
		
		final List<IWebAppDescriptor> webs = context.getServiceManager().getServices(IWebAppDescriptor.SERVICE_NAME, IWebAppDescriptor.class);
		
		ImageIcon icon = new ImageIcon(SeeMeResourceGrabber.getResource(Jetty.class, "arrow_right.png"));
		
		for (IWebAppDescriptor web : webs)
		{
			final ExternalLink el = new ExternalLink();
			el.setTitle(web.getName());
			el.setHref("http://localhost:" + port + web.getContextPath());
			el.setToolTipText("http://localhost:" + port + web.getContextPath());
			el.setIcon(icon);
			add(el, "newline");
		}
	}
	
	
	/**
	 * @see seeme.gui.prefs.IPrefPanel#disposePanel()
	 */
	@Override
	public void disposePanel()
	{
		super.disposePanel();
		
		SeeMeContextFactory.getContext().getServiceManager().removeServiceListener(itsServiceListener);
		
	}
	
	
	/**
	 * Nimmt die Größe des Elternelements ein.
	 */
	@Override
	public Dimension getPreferredSize()
	{
		// Requires the panel to have a parent at the time of the call.
		return this.getParent().getSize();
	}
	
	
	/**
	 * @see seeme.gui.prefs.IPrefPanel#getID()
	 */
	public String getID()
	{
		return ID;
	}
	
	
	/**
	 * @see seeme.gui.prefs.IPrefPanel#saveSettings()
	 */
	public IPrefPanel.Exitcode saveSettings() throws InvalidInputException
	{
		// Returns SKIP when the Jetty plug-in is not started and OK otherwise; no settings are
		// stored either way.
		if (!SeeMeContextFactory.getContext().getPlugInManager().isPlugInStarted(Jetty.class))
		{
			return IPrefPanel.Exitcode.SKIP;
		}
		
		return IPrefPanel.Exitcode.OK;
	}
	
	
}
