/*
 * Class loader for one extension that looks up classes, resources and native libraries in a fixed
 * order. Class and resource lookups try its parent loader first, then its own URLs, and finally,
 * unless told otherwise, the shared repository, which searches the extensions it depends on.
 * Dependencies are registered as plug-in ids and mapped lazily to extension ids when first needed,
 * using each plug-in's loader from the plug-in manager. The repository calls back into the
 * package-private variants with delegation switched off, so a lookup does not bounce from a
 * dependency back into the repository again.
 */
package seeme.system.plugin.impl;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInManager;

public class ExtensionClassLoader extends URLClassLoader {
	private static final Logger LOGGER = Logger.getLogger(ExtensionClassLoader.class);
	private final String itsExtensionId;
	/**
	 * Extension ids already mapped from required plug-ins; only grows, as resolve() maps ids.
	 */
	private final Set<String> itsRequiredExtensions;
	/**
	 * Plug-in ids still waiting to be mapped; an entry is removed once its plug-in's loader turns
	 * out to be an ExtensionClassLoader.
	 */
	private final Set<String> itsRequiredPlugInIds;
	/**
	 * Kept separately because the superclass gets a null parent, so URLClassLoader itself
	 * delegates only to the bootstrap loader and this field drives the parent-first lookup.
	 */
	private final ClassLoader itsParent;
	private final URL[] itsUrls;
	private final IPlugInManager itsPlugInManager;
	private ExtensionClassLoaderRepository itsClassLoaderRepository;

	ExtensionClassLoader(ExtensionClassLoaderRepository aClassLoaderRepository, IPlugInManager aPlugInManager, ClassLoader aParent, final String aExtensionId, final URL... urls) {
		super(urls, null);
		itsClassLoaderRepository = aClassLoaderRepository;
		
		// A null parent, an empty id or an empty URL array is rejected with
		// IllegalArgumentException.
		Validate.notNull(aParent, "Parameter 'aParent' must not be empty.");
		Validate.notEmpty(aExtensionId, "Parameter 'aExtensionId' must not be empty.");
		Validate.notEmpty(urls, "Parameter 'urls' must not be empty.");
		
		itsPlugInManager = aPlugInManager;
		itsUrls = urls;
		itsParent = aParent;
		itsExtensionId = aExtensionId;
		itsRequiredExtensions = new TreeSet<String>();
		itsRequiredPlugInIds = new TreeSet<String>();
	}

	@Override
	protected synchronized Class<?> loadClass(String aClassName, boolean resolve) throws ClassNotFoundException {
		// Standard entry point; it always allows the repository as the last resort.
		return loadClass(aClassName, resolve, true);
	}
	
	/**
	 * The search order is: classes this loader already defined, the parent, its own URLs, then the
	 * repository when allowed. The repository calls this with delegation off, so a class missing
	 * in a dependency is not searched again through that dependency's own repository chain.
	 */
	Class<?> loadClass(String aClassName, boolean resolve, boolean delegateToRepository) throws ClassNotFoundException {
		if(LOGGER.isTraceEnabled()){
			LOGGER.trace("Loader '" + itsExtensionId + "' loads type '"+ aClassName +"'. "+ (delegateToRepository?"with":"without") + " repository.");
		}
		
		Class<?> clazz = findLoadedClass(aClassName);
		if(clazz != null){
			if(LOGGER.isTraceEnabled()){
				LOGGER.trace("found '" + aClassName + "' in local cache of " + this);
			}
			return resolveClass(clazz, resolve);
		}

		
		try {
			// Parent failures are only traced so the search goes on; this includes a
			// NoClassDefFoundError for a class whose own dependencies are missing.
			clazz = itsParent.loadClass(aClassName);
			if(LOGGER.isTraceEnabled()){
				LOGGER.trace("found '" + aClassName + "' using parent. cl = "+ clazz.getClassLoader());
			}
			return resolveClass(clazz, resolve);
		} catch (ClassNotFoundException e) {
			LOGGER.trace(e, e);
		} catch (NoClassDefFoundError e) {
			LOGGER.trace(e, e);
		}
		try {
			// With the null parent given at construction, this asks the bootstrap loader and then
			// findClass over this loader's URLs.
			clazz = super.loadClass(aClassName, resolve);
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("found '" + aClassName + "' using url cl="+ clazz.getClassLoader());
			}
			return resolveClass(clazz, resolve);
		} catch (ClassNotFoundException e) {
			LOGGER.trace(e, e);
		} catch (NoClassDefFoundError e) {
			LOGGER.trace(e, e);
		}
		if (delegateToRepository) {
			try {
				// Required extensions are resolved here, on demand, so plug-ins added after
				// construction are still honoured.
				clazz = getRepository().loadClass(aClassName, getRequiredExtensions(), itsExtensionId);
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("found '" + aClassName+ "' in repository. cl = "+ clazz.getClassLoader());
				}
				return resolveClass(clazz, resolve);
			} catch (ClassNotFoundException e) {
				// class not found using repository too.
				ClassNotFoundException cnfe = new ClassNotFoundException(aClassName + " (rep: "+ getRequiredExtensions() +"|"+ getRequiredPlugIns() +")");
				// Rethrows with the mapped extensions and the still unmapped plug-ins in the
				// message, keeping the original stack trace.
				cnfe.setStackTrace(e.getStackTrace());
				throw cnfe;
			} catch (NoClassDefFoundError e) {
				// class not found using repository too.
				NoClassDefFoundError ncdfe = new NoClassDefFoundError(aClassName + " (rep: "+ getRequiredExtensions()+ "|"+ getRequiredPlugIns() +")");
				ncdfe.setStackTrace(e.getStackTrace());
				throw ncdfe;
			}
		}
		// Reached only when delegation is off and neither the parent nor the URLs have the class.
		throw new ClassNotFoundException(aClassName + " (no rep)");
	}
	/**
	 * Maps each pending plug-in id to its loader's extension id. Ids with no descriptor, or with a
	 * loader of another kind, stay pending and are retried on the next call. Removal goes through
	 * the iterator, so the set can shrink while it is being walked.
	 */
	private void resolve() {
		LOGGER.debug("Resolving required PlugIns to Extensions." + itsRequiredPlugInIds);
		Iterator<String> iter = itsRequiredPlugInIds.iterator();
		while(iter.hasNext()){
			IPlugInDescriptor bundle = getPlugInManager().getDescriptor(iter.next());
			if(bundle != null){
				ClassLoader cl = bundle.getLoader();
				if(cl instanceof ExtensionClassLoader){
					itsRequiredExtensions.add(((ExtensionClassLoader)cl).getExtensionId());
					iter.remove();
				}
			}
		}
	}
	/**
	 * Links the class only when asked to and returns it, so each lookup branch can finish in one
	 * statement.
	 */
	private Class<?> resolveClass(Class<?> clazz, boolean resolve) {
		if (resolve) {
			resolveClass(clazz);
		}
		return clazz;
	}
	@Override
	public URL findResource(String aName) {
		return findResource(aName, true);
	}
	/**
	 * Uses the same order as class loading: parent, own URLs, then the repository when allowed;
	 * returns null when all of them miss.
	 */
	URL findResource(String aName, boolean usingRepository) {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Loader '" + itsExtensionId + "' loads resource'"+ aName +"'. "+ (usingRepository?"with":"without") + " repository.");
		}
		// looking up in parent
		URL url = itsParent.getResource(aName);
		if (url != null) {
			LOGGER.debug("found '" + aName + "' using parent. url = "+ url.toExternalForm());
			return url;
		} else {
			LOGGER.debug("not found '" + aName + "' using parent.");
		}
		
		// looking up in super(urls)
		url = super.findResource(aName);
		if (url != null) {
			LOGGER.debug("found '" + aName + "' using super (urls). url = "+ url.toExternalForm());
			return url;
		} else {
			LOGGER.debug("not found '" + aName + "' using super (urls).");
		}
		
		// looking up in repository
		if (usingRepository) {
			url = getRepository().getResource(aName, getRequiredExtensions(), itsExtensionId);
			if (url != null) {
				LOGGER.debug("found '" + aName + "' using repository. url = "+ url.toExternalForm());
				return url;
			} else {
				LOGGER.debug("not found '"+ aName + "' using repository.");
			}
		}
		
		// not found
		return null;
	}
	@Override
	public Enumeration<URL> findResources(String aName) throws IOException{
		// Unlike single lookups, this collects every match and keeps duplicates. A required
		// extension with no loader in the repository aborts with IOException, while a failure
		// inside an existing loader is logged and that loader skipped.
		Vector<URL> urls = new Vector<URL>();
		// collects the resources of the required extensions, then the own ones, then the parent's
		for (String otherExtension : getRequiredExtensions()) {
			ClassLoader other = getClassLoader(otherExtension);
			if(other == null){
				throw new IOException("required-plugin '" + otherExtension + "' not loaded.");
			} else {
				try {
					Enumeration<URL> other2 = other.getResources(aName);
					CollectionUtils.addAll(urls, other2);
				} catch (Throwable t) {
					LOGGER.debug(t, t);
				}
			}
		}
		
		Enumeration<URL> direct = super.findResources(aName);
		CollectionUtils.addAll(urls, direct);
		
		// The constructor rejects a null parent, so this branch always runs.
		if(itsParent != null){
			Enumeration<URL> parent = itsParent.getResources(aName);
			CollectionUtils.addAll(urls, parent);
		}
		
		return urls.elements();
	}
	private ClassLoader getClassLoader(String aExtensionId) {
		return getRepository().getClassLoader(aExtensionId);
	}
	private IPlugInManager getPlugInManager() {
		return itsPlugInManager;
	}

	/**
	 * Only records the id; mapping it to an extension waits until getRequiredExtensions runs.
	 */
	public void addRequiredPlugIn(String aPlugInId) {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Adding PlugIn '" + aPlugInId + "' to " + this + ".");
		}
		itsRequiredPlugInIds.add(aPlugInId);
	}
	public String getExtensionId() {
		return itsExtensionId;
	}
	/**
	 * Maps any pending plug-ins first, then returns a new set, so callers cannot change this
	 * loader's own set.
	 */
	Set<String> getRequiredExtensions() {
		if (!itsRequiredPlugInIds.isEmpty())
			resolve();
		return new TreeSet<String>(itsRequiredExtensions);
	}
	Set<String> getRequiredPlugIns(){
		return new TreeSet<String>(itsRequiredPlugInIds);
	}
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ExtensionClassLoader");
		builder.append(" extension-id='").append(itsExtensionId).append("'");
		if(!CollectionUtils.isEmpty(itsRequiredExtensions)){
			builder.append(" requiredExtensions=").append(Arrays.toString(itsRequiredExtensions.toArray()));
		}
		if(!CollectionUtils.isEmpty(itsRequiredPlugInIds)){
			builder.append(" requiredPlugIns=").append(Arrays.toString(itsRequiredPlugInIds.toArray()));
		}
		if(!ArrayUtils.isEmpty(itsUrls)){
			builder.append(" urls="+ArrayUtils.toString(itsUrls));
		}
		return builder.toString();
	}
	/**
	 * Native-library lookup; unlike classes and resources, the parent loader is not consulted
	 * here.
	 */
	protected String findLibrary(String aLibname) {
		return findLibrary(aLibname, true);
	}
	String findLibrary(String aLibname, boolean usingRepository) {
		LOGGER.debug("Loader '" + itsExtensionId + "' loads library '"+ aLibname +"'. "+ (usingRepository?"with":"without") + " repository.");
		// first try to load it as a library on the urls:
		// <ul><li>as 'own' library (this ClassLoader's)</li></ul>
		String absPath = super.findLibrary(aLibname);
		if(absPath != null){
			LOGGER.debug("found library '" + aLibname + "' using super (urls). absPath = "+ absPath);
			return absPath;
		} else {
			LOGGER.debug("not found library '" + aLibname + "' using super (urls).");
		}
		// <ul><li>iterate the urls and check if it is (a parent of) a file:// url.
		// then append the mapped library-name to that file. If the file exists,
		// then this is our library-url.</li></ul>
		String mapped = System.mapLibraryName(aLibname);
		// Each URL is tried either as a directory holding the library or as a file whose parent
		// directory holds it; the first existing match wins. So a library placed beside a jar on
		// the URLs is found.
		for (URL url : itsUrls) {
			try {
				File f = new File(url.toURI());
				if (f.isDirectory()) {
					File f2 = new File(f, mapped);
					if (f2.isFile()) {
						return f2.getAbsolutePath();
					} else
						continue;
				} else if (f.isFile()) {
					if (f.getParentFile() != null
							&& f.getParentFile().exists()) {
						// make sure the file-reference is a parent _dir_
						f = f.getParentFile();

						File f2 = new File(f, mapped);
						if (f2.isFile()) {
							return f2.getAbsolutePath();
						} else
							continue;
					} else
						continue;
				} else {
					// not a file
					continue;
				}
			} catch (URISyntaxException e) {
				// A URL that is not a valid URI is logged, and the loop moves on to the next URL.
				LOGGER.info(e, e);
			}
		}
		// Last chance: using repository:
		if (usingRepository) {
			// Last resort: each dependency is searched with delegation off, as for classes and
			// resources.
			absPath = getRepository().getLibrary(aLibname, getRequiredExtensions(), itsExtensionId);
			if (absPath != null) {
				LOGGER.debug("found library '" + aLibname + "' using repository. absPath = "+ absPath);
				return absPath;
			} else {
				LOGGER.debug("not found library '" + aLibname + "' using repository.");
			}
		}
		return null;
	}
	private ExtensionClassLoaderRepository getRepository() {
		return itsClassLoaderRepository;
	}
	
	/**
	 * Logs this loader's description when it is finalized before garbage collection.
	 */
	protected void finalize() throws Throwable {
		LOGGER.info("bye! " + toString());
		super.finalize();
	};
}
