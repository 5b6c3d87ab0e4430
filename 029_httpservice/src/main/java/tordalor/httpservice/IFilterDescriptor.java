/*
 * Read-only view of a filter, its name, servlet names and path specs.
 */
package tordalor.httpservice;

import javax.servlet.Filter;

public interface IFilterDescriptor
{
    Filter getFilter();
    String getName();
    String[] getServletNames();
    String[] getPathSpecs();
}
