package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One service of a {@link ServicePlugIn}, used in {@link PlugInDetail#services()}.
 */
@Documented
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface ServicePlugInDetail {

    /**
     * @return the name of the service
     */
    String service();

    /**
     * @return true if the plug-in provides the service's API
     */
    boolean api() default false;

    /**
     * @return true if the plug-in provides an implementation of the service
     */
    boolean implementation() default false;
}
