/*
 * Holds the settings for one web application and exposes them through IWebAppDescriptor: WAR base,
 * context path, name, class loader, context attributes, welcome files, resource aliases, and the
 * servlets and filters it registers. A caller constructs it with the fixed values, then uses the
 * setters and add methods. Each add wraps its arguments in a private nested descriptor and appends
 * it, so the lists keep registration order. The maps and lists handed out by the getters are the
 * live internal collections, so changes made through them show up in this descriptor.
 */
package tordalor.httpservice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.Servlet;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class DefaultWebAppDescriptor implements IWebAppDescriptor
{
    private final String itsWarBase;
    private final String itsContextPath;
    private final String itsName;
    private final ClassLoader itsClassLoader;
    private final Map<String,Object> servletContextAttributes = new HashMap<>();
    private final List<DefaultServletDescriptor> servlets = new LinkedList<>();
    private final List<DefaultFilterDescriptor> filters = new LinkedList<>();
    private final Map<String,String> resourceAliases = new HashMap<>();
    private String[] welcomeFiles;

    /**
     * Uses the context path as the name too, so getName returns aContextPath; the four-argument
     * constructor sets the name separately.
     */
    public DefaultWebAppDescriptor(ClassLoader aClassLoader,
                                   String aWarBase,
                                   String aContextPath)
    {
        itsClassLoader = aClassLoader;
        itsWarBase = aWarBase;
        itsContextPath = aContextPath;
        itsName = aContextPath;
    }
    
    public DefaultWebAppDescriptor(ClassLoader aClassLoader,
                                   String aWarBase,
                                   String aContextPath,
                                   String aName)
    {
        itsClassLoader = aClassLoader;
        itsWarBase = aWarBase;
        itsContextPath = aContextPath;
        itsName = aName;
    }
        
    @Override
    public String getWarBase() {return itsWarBase;}

    @Override
    public ClassLoader getClassLoader()
    {
        return itsClassLoader;
    }
    
    @Override
    public String getContextPath() {return itsContextPath;}

    @Override
    public String getName() {return itsName;}

    @Override
    public Map<String, Object> getServletContextAttributes() {return servletContextAttributes;}

    /**
     * Replaces rather than merges: the map is cleared first, so passing null leaves no attributes.
     * The map object itself is kept, so references obtained from getServletContextAttributes stay
     * current.
     */
    public void setServletContextAttributes(Map<String, Object> attributes)
    {
        servletContextAttributes.clear();
        if (attributes != null)
        {
            servletContextAttributes.putAll(attributes);
        }
    }
    
    /**
     * Returns null until setWelcomeFiles is called with a non-null array; otherwise returns the
     * stored array itself.
     */
    @Override
    public String[] getWelcomeFiles() {return welcomeFiles;}

    @Override
    public Map<String, String> getResourceAliases()
    {
        return resourceAliases;
    }
    
    @Override
    public List<? extends IServletDescriptor> getServlets()
    {
        return servlets;
    }

    @Override
    public List<? extends IFilterDescriptor> getFilters()
    {
        return filters;
    }

    /**
     * Stores a copy, so later changes to the caller's array do not reach this descriptor; null is
     * kept as null.
     */
    public void setWelcomeFiles(String[] welcomeFiles)
    {
        this.welcomeFiles = 
            welcomeFiles != null ? Arrays.copyOf(welcomeFiles, welcomeFiles.length) : null;
    }
    
    /**
     * Appends in call order; the pathSpecs array is stored as given, not copied.
     */
    public void add(Servlet servlet, String name, String[] pathSpecs)
    {
        servlets.add(new DefaultServletDescriptor(servlet, name, pathSpecs));
    }
    
    /**
     * Registers an entry with a name and path specs but no Servlet instance, so its getServlet
     * returns null.
     */
    public void add(String name, String[] pathSpecs)
    {
        servlets.add(new DefaultServletDescriptor(name, pathSpecs));
    }
    
    /**
     * The servletNames and pathSpecs arrays are stored as given, not copied.
     */
    public void add(Filter filter, String name, String[] servletNames, String[] pathSpecs)
    {
        filters.add(new DefaultFilterDescriptor(filter, name, servletNames, pathSpecs));
    }
    
    /**
     * Built reflectively from all instance fields, including the mutable maps and lists, so the
     * value changes whenever an attribute, alias, servlet or filter is added.
     */
    @Override
    public int hashCode()
    {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * Compares every instance field reflectively. The nested servlet and filter descriptors do not
     * override equals, so list entries match only when they are the same objects.
     */
    @Override
    public boolean equals(Object obj)
    {
        return EqualsBuilder.reflectionEquals(this, obj);
    }
    
    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }
    
    /**
     * Returned through getServlets; its fields are set only in the constructor.
     */
    private static class DefaultServletDescriptor implements IServletDescriptor
    {
        private Servlet servlet;
        private String name;
        private String[] pathSpecs;
        
        public DefaultServletDescriptor(String name, String[] pathSpecs)
        {
            this(null, name, pathSpecs);
        }
        
        private DefaultServletDescriptor(Servlet servlet, String name, String[] pathSpecs)
        {
            this.servlet = servlet;
            this.name = name;
            this.pathSpecs = pathSpecs;
        }
        
        @Override
        public Servlet getServlet() {return servlet;}
    
        @Override
        public String getName() {return name;}
    
        @Override
        public String[] getPathSpecs() {return pathSpecs;}
    }
    
    /**
     * Returned through getFilters; its fields are set only in the constructor.
     */
    private static class DefaultFilterDescriptor implements IFilterDescriptor
    {
        private Filter filter;
        private String name;
        private String[] servletNames;
        private String[] pathSpecs;
        
        private DefaultFilterDescriptor(
                Filter filter,
                String name,
                String[] servletNames,
                String[] pathSpecs)
        {
            this.filter = filter;
            this.name = name;
            this.servletNames = servletNames;
            this.pathSpecs = pathSpecs;
        }

        @Override
        public Filter getFilter() {return filter;}

        @Override
        public String getName() {return name;}

        @Override
        public String[] getServletNames() {return servletNames;}

        @Override
        public String[] getPathSpecs() {return pathSpecs;}
    }
}
