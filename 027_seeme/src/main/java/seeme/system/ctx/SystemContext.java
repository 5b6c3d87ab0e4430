package seeme.system.ctx;

import javax.annotation.Resource;

import seeme.system.plugin.IPlugInManager;
import seeme.system.service.IServiceManager;
import seeme.system.utils.IResourceGrabber;

/**
 * <p>
 * Generic context interface for internal injections.
 * </p>
 * 
 */
public interface SystemContext extends GenericContext {

    /**
     * The PlugInManager.
     * 
     * @return PlugInManager
     */
    @Resource(name = "plugInManager")
    IPlugInManager getPlugInManager();

    /**
     * The ServiceManager.
     * 
     * @return ServiceManager
     */
    @Resource(name = "serviceManager")
    IServiceManager getServiceManager();

    /**
     * The ResourceGrabber.
     * 
     * @return The ResourceGrabber.
     */
    @Resource(name = "resourceGrabber")
    IResourceGrabber getResourceGrabber();

}
