/*
 * Base for start evaluators that supplies subclasses with the IPlugInManager injected through
 * @Resource.
 */
package seeme.system.plugin.impl;

import javax.annotation.Resource;

import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.IPlugInStartEvaluator;

abstract class PlugInStartEvaluatorBase implements IPlugInStartEvaluator {
	
	@Resource
	private IPlugInManager plugInManager;

	protected IPlugInManager getPlugInManager() {
		return plugInManager;
	}

}
