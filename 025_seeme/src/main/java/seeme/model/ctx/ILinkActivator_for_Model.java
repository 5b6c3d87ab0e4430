package seeme.model.ctx;

import seeme.model.structure.Model;
import seeme.model.structure.attributeable.LinkSpecification;

/**
 * Opens the destination of a link attribute (another model, a file or a web address) on behalf of
 * the model.
 */
public interface ILinkActivator_for_Model {

	/**
	 * Opens the destination of the link. A relative destination ("rel#...") is resolved against
	 * the file of the given model.
	 *
	 * @param aModel the model that holds the link
	 * @param aLink the link to open
	 */
	void showLink(Model aModel, LinkSpecification aLink);
}
