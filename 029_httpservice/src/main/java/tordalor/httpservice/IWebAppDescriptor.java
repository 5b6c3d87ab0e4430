/*
 * Read-only contract for a web application's settings and its servlet and filter descriptors,
 * implemented by DefaultWebAppDescriptor.
 */
package tordalor.httpservice;

import java.util.List;
import java.util.Map;

public interface IWebAppDescriptor
{
    /**
     * Implicitly public static final; holds this interface's fully qualified class name.
     */
    static final String SERVICE_NAME = IWebAppDescriptor.class.getName();
    
    String getWarBase();
    ClassLoader getClassLoader();
    String getContextPath();
    String getName();
    Map<String, Object> getServletContextAttributes();
    String[] getWelcomeFiles();
    Map<String, String> getResourceAliases();
    List<? extends IServletDescriptor> getServlets();
    List<? extends IFilterDescriptor> getFilters();
}
