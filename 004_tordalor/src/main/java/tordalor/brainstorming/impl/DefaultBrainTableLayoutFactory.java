/*
 * Creates DefaultBrainTableLayout instances, with empty or given bounds. init builds one layout
 * and discards it, keeping nothing.
 */
package tordalor.brainstorming.impl;

import java.awt.geom.Rectangle2D;

import tordalor.brainstorming.IBrainTableLayoutFactory;

public class DefaultBrainTableLayoutFactory implements IBrainTableLayoutFactory {

	@Override
	public DefaultBrainTableLayout createBrainTableLayout() {
		return new DefaultBrainTableLayout();
	}
	
	@Override
	public DefaultBrainTableLayout createBrainTableLayout(Rectangle2D bounds) {
		return new DefaultBrainTableLayout(bounds);
	}
	
	public void init() {
		createBrainTableLayout();
	}

}
