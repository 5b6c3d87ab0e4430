package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import seeme.system.ctx.GenericContext;

/**
 * An annotation for PlugIn classes. It defines the {@link GenericContext}
 * subtype of the plug-in to be used within the plug-in.<br/>
 * If a plug-in (or a sub-plugin) does not need context injection, this
 * annotation can be omitted.
 * 
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PlugInContext {
    /**
     * The type of context to be injected. During startup of the plug-in an
     * instance of this type will be created and will be injected in all PlugIn
     * parts of the PlugIn (e.g. PlugIn, PlugInService, ...).
     * 
     * @return the context type
     * 
     */
    Class<? extends GenericContext> contextType();

    /**
     * The bean refs of the plug-in. To be injected.
     * 
     * @return bean refs
     */
    String beans();
}
