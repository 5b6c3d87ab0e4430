/*
 * Read-only view of a servlet, its name and its path specs.
 */
package tordalor.httpservice;

import javax.servlet.Servlet;

public interface IServletDescriptor
{
    Servlet getServlet();
    String getName();
    String[] getPathSpecs();
}
