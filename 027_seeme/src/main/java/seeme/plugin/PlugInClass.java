package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to define a {@link PlugIn} class. {@link PlugIn} classes
 * which are not annotated with this class are not handled by the API. This
 * annotation defines additional information which are used during discovery of
 * plug-in implementations by the {@link PlugInManager}.
 * 
 * @see PlugIn
 */
@Documented
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PlugInClass {
    /**
     * A nice extension name for the plug-in class. This name is used to create
     * the correct name of the spring context configuration to be included
     * during startup of the plug-in.
     * <p>
     * If for instance the {@link PlugIn} class for a plug-in 'HelloWorldPlugIn'
     * has to provide two spring contexts 'HelloWorldApplicationContext.xml' for
     * its {@link GenericContext} and 'HelloWorldPublishedContext.xml' for services
     * provided to the {@link EventBus}, the extension must be registered as:
     * <p>
     * <code>extensionName = "HelloWorld"</code>
     * <p>
     * and the spring context configurations <code>/META-INF/......</code> must
     * be following:
     * <p>
     * <code>
     * <ul>
     * <li>/META-INF/HelloWorldApplicationContext.xml</li>
     * <li>/META-INF/HelloWorldPublishedContext.xml</li>
     * </ul>
     * </code>
     * 
     * @return a nice unique name for the extension
     */
    String extensionName();
}
