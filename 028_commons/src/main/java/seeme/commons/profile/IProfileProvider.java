package seeme.commons.profile;

import seeme.system.service.IProvider;

/**
 * Service that creates profiles. It is registered under SERVICE_NAME, which is its fully qualified
 * class name.
 */
public interface IProfileProvider extends IProvider<IProfile> {

	/**
	 * Derived from the class name, so renaming or moving the interface changes the service key.
	 */
	public static final String SERVICE_NAME = IProfileProvider.class.getName();

	/**
	 * @return provider name
	 */
	String getName();

	/**
	 * @return provider description
	 */
	String getDescription();

	/**
	 * Creates and returns instance of provided profile
	 *
	 * @return
	 */
	@Override
	IProfile create();

	/**
	 * Return unique template id
	 *
	 * @return
	 */
	String getTemplateID();

	/**
	 * Return type the profile supports
	 *
	 * @return
	 */
	int getType();
}
