/*
 * Marker interface that adds nothing to GenericContext and serves as the comment extension's
 * context type.
 */
package tordalor.commentextension.ctx;

import seeme.system.ctx.GenericContext;

public interface CommentExtensionContext extends GenericContext {

}
