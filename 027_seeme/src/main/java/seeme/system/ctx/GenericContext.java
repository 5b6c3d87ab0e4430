package seeme.system.ctx;

import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * The generic context interface for the dependency injection.
 * 
 */
public interface GenericContext {
    /**
     * Perform injections in methods and fields.
     * 
     * @param aPlugInToConfigure
     *            an instance of any class.
     */
    void doInjections(Object aPlugInToConfigure);

    /**
     * Returns a bean with the specified name, which has the specified type.
     * 
     * @param aName
     *            the name of the bean
     * @param aType
     *            the type the bean has to use
     * @return the fetched type
     */
    <T> T getBean(String aName, Class<T> aType);

    /**
     * Returns all beans of the specified type.
     * 
     * @param aType
     *            the type of the bean
     * @return the Map of beans
     */
    <T> Map<String, T> getBeansOfType(Class<T> aType);

    /**
     * Returns the underlying application context.
     * 
     * @return the used application context instance
     */
    ApplicationContext getApplicationContext();
}
