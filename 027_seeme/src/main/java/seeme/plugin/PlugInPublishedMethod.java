package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotates a method for which a central asynchron dispatching is made in App.
 * <p>
 * If the dispatching should occur with a different name as the method name, the
 * annotation creator can set the {@link #value()} field. It is possible to add
 * for one method multiple names, under which the dispatching will occur. Please
 * note, that one dispatching name must be unique all over the application.<br>
 * Example:
 *
 * <pre>
 *    &#64;PlugInPublishedMethod(value = {"internalApp.menuOpenFile", "wrapperApp.openFile"})
 *    public void onOpenFileAction(final OpenFileEvent aEvent) {
 *       ...
 *    }
 *
 * </pre>
 *
 * This method will be dispatched under two names. Further more the name
 * <code>"internalApp.menuOpenFile"</code> must be unique within the whole
 * application. But the name <code>"wrapperApp.openFile"</code> must not be
 * unique. But be carefull, it introduces some implication while dispatching
 * events to other plug-ins. You need globally unique dispatching names mostly
 * for method with is really used by other plug-ins.
 * </p>
 *
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PlugInPublishedMethod {
    /**
     * Returns the list of names under which the dispatching to this method will
     * be made.
     * 
     * @return the name list
     */
    String[] value() default "";
}
