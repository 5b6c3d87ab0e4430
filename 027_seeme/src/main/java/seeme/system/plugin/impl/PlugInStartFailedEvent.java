/*
 * An EventObject whose source is the IPlugInDescriptor it is given; it carries no other data.
 */
package seeme.system.plugin.impl;

import java.util.EventObject;

import seeme.system.plugin.IPlugInDescriptor;

public class PlugInStartFailedEvent extends EventObject {

	private static final long serialVersionUID = -7464025901924332415L;

	public PlugInStartFailedEvent(IPlugInDescriptor aSource) {
		super(aSource);
	}

}
