/*
 * Visitor for the plug-in manager that picks out the descriptors flagged as daemons. It keeps both
 * the descriptors and their plug-in ids in two sets, filled side by side. After the visit, callers
 * read either set through the getters, which return the live sets themselves.
 */
package seeme.system.plugin.impl;

import java.util.HashSet;
import java.util.Set;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInManager;

class DaemonFindingPlugInVisitor implements IPlugInManager.IPlugInVisitor {
	private Set<IPlugInDescriptor> itsDaemons;
	
	private Set<String> itsDaemonPlugInIds;
	public DaemonFindingPlugInVisitor(){
		this.itsDaemons = new HashSet<IPlugInDescriptor>();
		this.itsDaemonPlugInIds = new HashSet<String>();
	}
	@Override
	public void visit(IPlugInDescriptor aDescriptor) {
		if(aDescriptor.isDaemon()){
			itsDaemons.add(aDescriptor);
			itsDaemonPlugInIds.add(aDescriptor.getPlugInId());
		}
	}
	/**
	 * Returns the internal set, so later visits and caller edits show through.
	 */
	public Set<String> getDaemonPlugInIds() {
		return itsDaemonPlugInIds;
	}
	public Set<IPlugInDescriptor> getDaemons(){
		return itsDaemons;
	}
}
