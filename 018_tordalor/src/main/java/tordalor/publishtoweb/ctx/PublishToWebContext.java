/*
 * Spring context type of the plug-in, with no members beyond GenericContext.
 */
package tordalor.publishtoweb.ctx;

import seeme.system.ctx.GenericContext;

public interface PublishToWebContext extends GenericContext{

}
