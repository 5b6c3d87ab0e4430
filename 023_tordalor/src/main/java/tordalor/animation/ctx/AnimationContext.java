package tordalor.animation.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Animation context interface. 
 */
public interface AnimationContext extends GenericContext {
	
}
