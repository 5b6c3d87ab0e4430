/*
 * Decides which plug-ins must be started before a given plug-in. It starts from that plug-in's
 * deep dependencies in the manager's graph, then keeps adding the API provider and implementors of
 * each service found among them, with their deep dependencies, until no new services appear. The
 * report lists every collected id not yet started.
 */
package seeme.system.plugin.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInStartEvaluationReport;
import seeme.system.utils.Topologic;

class ServicePlugInAwarePlugInStartEvaluator extends PlugInStartEvaluatorBase {

	private boolean startImplementatorsQuietly;
	
	public void setStartImplementatorsQuietly( boolean startImplementatorsQuietly ) {
		this.startImplementatorsQuietly = startImplementatorsQuietly;
	}
	
	public boolean isStartImplementatorsQuietly() {
		return startImplementatorsQuietly;
	}

	@Override
	public IPlugInStartEvaluationReport evaluatePlugInStart(IPlugInDescriptor desc) {
		// Each getDeepDeps call reads this one graph snapshot for the whole evaluation.
		final Topologic.Graph<String> plugInsGraph = getPlugInManager().getPlugInsGraph();
		final Set<String> transitiveDeps = Topologic.getDeepDeps( desc.getPlugInId(), plugInsGraph );
		
		// Ids whose plug-ins run now; these are subtracted only at the end, so their dependencies
		// and services are still explored.
		final Set<String> started = getPlugInManager().getStartedPlugIns().keySet();
		
		final Set<String> all = new HashSet<String>( transitiveDeps );

		Collection<String> services = ServicePlugInUtils.findServices(all);
		if ( !CollectionUtils.isEmpty( services) ) {
			// The finder is filled once by visiting all plug-ins and then answers provider and
			// implementor lookups in the loop.
			final ServicePlugInUtils.ServicePlugInFinder finder = new ServicePlugInUtils.ServicePlugInFinder();
			getPlugInManager().visitPlugIns(finder);
			
			Collection<String> processedServices = new HashSet<String>();
			
			// add service API providers and implementors (with their dependencies) until no new services show up
			do {				
				for( String service : services ) {
					final Set<String> serviceImplementors = new HashSet<String>();
					
					final String serviceApiProviderId = finder.getServiceApiProviderId( service );
					serviceImplementors.add( serviceApiProviderId );
					
					serviceImplementors.addAll( finder.getServiceImplementorIds( service ) );
					
					// Skips ids already collected, so their dependency trees are not walked again.
					serviceImplementors.removeAll( all );
					
					for( String serviceImplementor : serviceImplementors ) {
						all.add( serviceImplementor );
						all.addAll( Topologic.getDeepDeps( serviceImplementor, plugInsGraph ) );
					}
					
					processedServices .add( service );
				}

				// Rescans the enlarged set, since newly added plug-ins may bring services of their
				// own.
				final Collection<String> servicesPost = ServicePlugInUtils.findServices(all);
				services = servicesPost;
				// servicesPost and services are the same collection, so this removal also shrinks
				// services; the loop ends once a pass finds only processed services.
				servicesPost .removeAll( processedServices );
				
			} while( !CollectionUtils.isEmpty( services ) );
		}
		final Set<String> req = new HashSet<String>( all );
		req.removeAll( started );
		// The report always carries true; only the list of plug-ins still to start varies, in no
		// set order.
		return new DefaultPlugInStartEvaluationReport(true, new ArrayList<String>( req ) );
	}

}
