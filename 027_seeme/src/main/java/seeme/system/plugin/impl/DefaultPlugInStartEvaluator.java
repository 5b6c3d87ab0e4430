/*
 * Decides whether a plug-in may start by always answering yes and listing which of its transitive
 * dependencies have not been started yet.
 */
package seeme.system.plugin.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInStartEvaluationReport;
import seeme.system.utils.Topologic;

/**
 *<tt>DefaultPlugInStartEvaluator</tt> takes into account the transitive plug-in dependencies and reports the not yet started ones as loadable.
 */
class DefaultPlugInStartEvaluator extends PlugInStartEvaluatorBase {
	
	@Override
	public IPlugInStartEvaluationReport evaluatePlugInStart(IPlugInDescriptor desc) {
		final Topologic.Graph<String> plugInsGraph = getPlugInManager().getPlugInsGraph();
		// Deep dependencies are read from the plug-in graph held by the manager; their order
		// follows the iteration of the returned set.
		final Set<String> transitiveDeps = Topologic.getDeepDeps(desc.getPlugInId(), plugInsGraph);
		final List<String> req = new ArrayList<String>(transitiveDeps);
		Set<String> started = getPlugInManager().getStartedPlugIns().keySet();
		// Drops every id found among the started plug-ins' keys. For example, deep dependencies
		// {B, C} with B already started leave the list [C].
		req.removeAll(started);
		return new DefaultPlugInStartEvaluationReport(true, req);
	}
}
