/*
 * Builds the comment-extension parts and wires them into the editor as a plugin. init creates the
 * visuals manager and the inspector, gives both to one controller and registers the inspector
 * panel. The controller is attached to message, opened-model, action and current-model change
 * events only once the editor frame is visible: at once if the frame is already visible, otherwise
 * later through editorStarted. shutdown detaches those same listeners, removes the layer through
 * cleanup and removes the inspector.
 */
package plugins;

import javax.annotation.Resource;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.event.IEventCenter;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.commentextension.CommentExtensionInspector;
import tordalor.commentextension.CommentExtensionVisualsManager;
import tordalor.commentextension.ctx.CommentExtensionContext;

@PlugInDetail(
		plugInId = "plugins.CommentExtension",
		provider = "plugin-provider",
		resourceBundle = "tordalor.commentextension.CommentExtension",
		imageBase = "/tordalor/commentextension/images",
		displayName = "CommentExtension",
		description = "Ermöglicht die Anzeige der MetaKommentare aus dem SeeMe-Web Editor.",
		daemon = true)
@PlugInContext(beans = "META-INF/spring/plugins.CommentExtension-context.xml",
				contextType = CommentExtensionContext.class)
public class CommentExtension extends SimplePlugInImpl
{
	private static final Logger LOGGER = Logger.getLogger(CommentExtension.class);
	/**
	 * One listener object serves all four event sources and is also handed out through
	 * getCommentExtensionController.
	 */
	private CommentExtensionController ceController = null;
	private CommentExtensionVisualsManager visualsManager = null;
	private CommentExtensionInspector ceInspector = null;
	
	@Resource
	private Controller controller;
	
	@Resource
	private IEventCenter eventCenter;
	
	@Resource
	private SeeMeController seeMeController;
	
	@Resource
	private SeeMeProjectManager seeMeProjectManager;
	
	public CommentExtension()
	{
		super();
	}
		
	@Override
	public void init() throws PlugInException
	{
		LOGGER.info("Starting: CommentExtension");
		
		// The visuals manager must exist before the controller, whose constructor stores it;
		// constructing it also adds the comment layer to the layer manager.
		this.visualsManager = new CommentExtensionVisualsManager();
		this.ceInspector = new CommentExtensionInspector();
		// initInspector builds the checkbox body before the inspector is added to the panel.
		this.ceInspector.initInspector();
		this.ceController = new CommentExtensionController(this.visualsManager, this.ceInspector);
		SeeMeContextFactory.getContext().getInspectorPanel().addInspector(this.ceInspector);
				
		if(SeeMeContextFactory.getContext().getSeeMeFrame().isVisible())//In case the editor has already started.
			this.initAfterStart();
	}
	
	@Override
	public void shutdown() throws PlugInException
	{
		LOGGER.info("Shutting down: CommentExtension....");
		
		// Expects initAfterStart to have run and a current model to exist, because the current
		// model is read without a null check.
		this.controller.getMessageController().removeListener(this.ceController);
		this.eventCenter.removeOpenedModelListListener(this.ceController);
		this.seeMeController.removeSeeMeActionListener(this.ceController);
		this.seeMeProjectManager.getCurrentModel().getModel().removeChangeListener(this.ceController);
		
		this.visualsManager.cleanup();
		SeeMeContextFactory.getContext().getInspectorPanel().removeInspector(this.ceInspector);
	}
	
	@Override
	public void editorStarted()
	{
		this.initAfterStart();
	}
	
	/**
	 * Initialize AFTER the editor has started.
	 */
	private void initAfterStart()
	{
		// Registration and the first activation are queued on the Swing event thread, so they run
		// after events already waiting there.
		SwingUtilities.invokeLater(() -> 
		{
			this.controller.getMessageController().addListener(this.ceController);
			this.eventCenter.addOpenedModelListListener(this.ceController);
			this.seeMeController.addSeeMeActionListener(this.ceController);
			this.seeMeProjectManager.getCurrentModel().getModel().addChangeListener(this.ceController);
			
			//Visualisiert die Komments.
			CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager().setCommentExtensionActive(true);
		});
	}
	
	/**
	 * The inspector and this class reach the shared visuals manager through the instance kept by
	 * the plugin manager.
	 */
	public static CommentExtension getCommentExtensionInstance()
	{
		return SeeMeContextFactory.getContext().getPlugInManager().getPlugIn(CommentExtension.class);
	}
		
	//Controller
	public CommentExtensionController getCommentExtensionController()
	{
		return this.ceController;
	}
	
	//VisualsManager
	public CommentExtensionVisualsManager getCommentExtensionVisualManager()
	{ 
		return this.visualsManager;
	}
}
