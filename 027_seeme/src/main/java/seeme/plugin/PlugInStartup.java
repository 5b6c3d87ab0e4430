package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lets a {@link PlugIn} class name the {@link StartupDecider} that decides
 * whether it starts with the application.
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PlugInStartup {

    /**
     * @return the decider type; the default {@link StartupDecider} itself means "not set"
     */
    Class<? extends StartupDecider> startup() default StartupDecider.class;
}
