package seeme.plugin.proxies;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

/**
 * STWT
 */
@PlugInDetail(plugInId = "plugins.STWTSupport")
public interface plugins_STWT extends PlugInProxy {
    /**
     * 是否处于STWT模式当中
     */
    abstract boolean isSTWT();
}
