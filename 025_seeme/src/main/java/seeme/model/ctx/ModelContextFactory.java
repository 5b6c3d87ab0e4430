package seeme.model.ctx;

import seeme.system.ctx.GenericContextFactory;

/**
 * Hands out the model context: the proxy the editor registers for {@link ModelContext} when it
 * builds its own context.
 */
public final class ModelContextFactory {

	private ModelContextFactory() {
	}

	/**
	 * @return the model context, or null before the editor context is registered
	 */
	public static ModelContext getContext() {
		// Keyed by the ModelContext class; each call asks the generic factory again, and nothing
		// is cached here.
		return GenericContextFactory.getContext(ModelContext.class);
	}
}
