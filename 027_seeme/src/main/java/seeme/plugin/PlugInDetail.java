package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a {@link PlugIn} class (or a {@link PlugInProxy} interface, which
 * only names its {@link #plugInId()}). Classes without it are no plug-ins.
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PlugInDetail {

    /**
     * @return the id of the plug-in (its class name)
     */
    String plugInId() default "";

    /**
     * @return the name shown to the user
     */
    String displayName() default "";

    /**
     * @return a short description
     */
    String description() default "";

    /**
     * @return the provider of the plug-in
     */
    String provider() default "";

    /**
     * @return class path of the plug-in's icon
     */
    String icon() default "";

    /**
     * @return base path of the plug-in's images
     */
    String imageBase() default "";

    /**
     * @return base name of the plug-in's resource bundle
     */
    String resourceBundle() default "";

    /**
     * @return true if the plug-in runs in the background without user interface
     */
    boolean daemon() default false;

    /**
     * @return ids of the plug-ins that must run before this one starts
     */
    String[] requiredStartedPlugIns() default {};

    /**
     * @return the services a {@link ServicePlugIn} provides
     */
    ServicePlugInDetail[] services() default {};
}
