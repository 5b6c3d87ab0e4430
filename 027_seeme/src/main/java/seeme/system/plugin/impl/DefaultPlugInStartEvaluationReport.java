/*
 * Holds a start verdict and a list of dependency ids to load first. Both are fixed at construction
 * and returned unchanged; the list is the caller's own instance.
 */
package seeme.system.plugin.impl;

import java.util.List;

import seeme.system.plugin.IPlugInStartEvaluationReport;

class DefaultPlugInStartEvaluationReport implements IPlugInStartEvaluationReport {
	private boolean start;
	private List<String> loadableDependencies;

	public DefaultPlugInStartEvaluationReport(boolean start,
			List<String> loadableDependencies) {
		super();
		this.start = start;
		this.loadableDependencies = loadableDependencies;
	}

	@Override
	public boolean canStart() {
		return start;
	}

	@Override
	public List<String> getLoadableDependencies() {
		return loadableDependencies;
	}
}
