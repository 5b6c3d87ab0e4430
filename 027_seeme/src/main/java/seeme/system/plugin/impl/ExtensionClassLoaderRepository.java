/*
 * Keeps one ExtensionClassLoader per extension id in a single process-wide instance and serves the
 * repository fallback of those loaders. Loaders are created and registered here. Class, resource
 * and library lookups first expand the caller's required extensions transitively through the
 * cached loaders and drop the caller's own id. They then try each extension in sorted id order,
 * using the loaders' no-repository variants so the search does not come back into the repository.
 */
package seeme.system.plugin.impl;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.plugin.IClassLoaderRepository;
import seeme.system.plugin.IPlugInManager;

public class ExtensionClassLoaderRepository implements IClassLoaderRepository {
	private static final Logger LOGGER = Logger.getLogger(ExtensionClassLoaderRepository.class);
	/**
	 * Eager singleton; the constructor is private, so this is the only instance.
	 */
	private final static ExtensionClassLoaderRepository instance = new ExtensionClassLoaderRepository();
	public static IClassLoaderRepository getInstance(){
		return instance;
	}
	static ExtensionClassLoaderRepository getImpl(){
		return instance;
	}
	private ExtensionClassLoaderRepository(){
		}
	/**
	 * Keyed by extension id in sorted order; registering an id again replaces the earlier loader.
	 */
	private final Map<String, ExtensionClassLoader> itsCache = new TreeMap<String, ExtensionClassLoader>();

	/**
	 * Turns each file into a file URL and builds the loader inside a privileged block, so creating
	 * a class loader works under a security manager. The new loader is registered under the name.
	 * An empty file list makes the loader's constructor reject the call before anything is
	 * registered.
	 */
	ExtensionClassLoader createExtensionClassLoader(final ClassLoader aParentClassLoader, final String anExtensionName, final File... files) throws MalformedURLException {
		// Create a class loader for the extension and register it in the
		// cache of this repository
		final URL[] urls = new URL[files.length];
		for (int j = 0; j < files.length; j++)
			urls[j] = files[j].toURI().toURL();

		final ExtensionClassLoader cl = AccessController.doPrivileged(new PrivilegedAction<ExtensionClassLoader>() {
			@Override
			public ExtensionClassLoader run() {
				final ExtensionClassLoaderRepository repository = ExtensionClassLoaderRepository.this;
				return new ExtensionClassLoader(repository, getPlugInManager(), aParentClassLoader, anExtensionName, urls);
			}
		});
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("registered '" + anExtensionName +"' with "+ cl);
		}
		ExtensionClassLoader previous = itsCache.put(anExtensionName, cl);
		if(previous != null){
			LOGGER.info("previous ExtensionClassLoader for '" + anExtensionName + "' dropped: "+ previous);
		}
		return cl; 
	}

	/**
	 * The first extension that yields the class wins; a failure in one is traced and the next is
	 * tried. An id with no cached loader is skipped, and a loader of another kind is asked through
	 * its normal loadClass.
	 */
	public Class<?> loadClass(String className, Set<String> requiredExtensions, String selfExtensionName) throws ClassNotFoundException {
		Set<String> requireds = getDepExtensionIds(requiredExtensions, selfExtensionName);
		
		Iterator<String> req = requireds.iterator();
		while(req.hasNext()){
			String reqId = req.next();
			try {
				ClassLoader cl = getClassLoader(reqId);
				if(cl instanceof ExtensionClassLoader){
					return ((ExtensionClassLoader)cl).loadClass(className, false, false);
				}
				else if(cl != null){
					return cl.loadClass(className);
				}
			} catch (ClassNotFoundException e) {
				LOGGER.trace(e, e);
			} catch (NoClassDefFoundError e) {
				LOGGER.trace(e, e);
			}
		}
		throw new ClassNotFoundException(className);
	}

	/**
	 * Copies the input so the caller's set is untouched, runs addDeps until a pass adds nothing,
	 * then removes the caller's own id, which cycles may pull in. Example: self X requires {A}, A
	 * requires {B}, B requires {X}, X requires {A}. The passes give {A,B}, then {A,B,X}, then
	 * nothing new, so the result is {A,B}.
	 */
	private Set<String> getDepExtensionIds(Set<String> itsRequiredExtensionIds, String selfExtensionIds) {
		Set<String> requireds = new TreeSet<String>(itsRequiredExtensionIds);
		
		// expand transitively
		while(addDeps(requireds));
		
		if(selfExtensionIds != null){
			requireds.remove(selfExtensionIds);
		}
		
		LOGGER.debug("all dependents of '"+ selfExtensionIds +"' are '"+ requireds +"'");
		return requireds;
	}

	/**
	 * One expansion step: unions each id with the required extensions of its cached loader, which
	 * also makes that loader map its pending plug-ins. It returns true only if the set grew. The
	 * set is changed only after iteration ends.
	 */
	private boolean addDeps(Set<String> extensionIds){
		Set<String> sum = new TreeSet<String>();
		Iterator<String> iterator = extensionIds.iterator();
		while(iterator.hasNext()){
			String extensionId = iterator.next();
			sum.add(extensionId);
			if(itsCache.get(extensionId) != null){
				ExtensionClassLoader cachedLoader = itsCache.get(extensionId);
				sum.addAll(cachedLoader.getRequiredExtensions());
			}
		}
		
		boolean ret = extensionIds.addAll(sum);
		return ret;
	}
	/**
	 * Same search as loadClass, but for a single resource URL; returns null when no dependency has
	 * it.
	 */
	public URL getResource(String aName, Set<String> requiredExtensions, String selfExtensionName) {
		final Set<String> requireds = getDepExtensionIds(requiredExtensions, selfExtensionName);

		LOGGER.debug("looking for '" + aName + "' using in extensions: " + requireds);

		Iterator<String> req = requireds.iterator();
		while(req.hasNext()){
			String reqExtensionId = req.next();
			ClassLoader cl = getClassLoader(reqExtensionId);
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("looking for '"+ aName +"' in "+ cl);
			}
			if(cl instanceof ExtensionClassLoader){
				URL resource = ((ExtensionClassLoader)cl).findResource(aName, false);
				if(resource != null){
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug("found '" + resource.toExternalForm() + "' using "+ cl);
					}
					return resource;
				}
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("not found "+ aName +" using "+ cl);
				}
			}
			else if (cl != null){
				URL resource = cl.getResource(aName);
				if(resource != null){
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug("found '" + resource.toExternalForm() + "' using "+ cl);
					}
					return resource;
				}
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("not found '" + aName + "' using "+ cl);
				}
			}
		}
		return null;
	}
	private IPlugInManager getPlugInManager() {
		// The plug-in manager is fetched from the system context on every call rather than stored.
		SystemContext context = GenericContextFactory.<SystemContext>getContext(SystemContext.class);
		return context.getPlugInManager();
	}
	
	/**
	 * Unlike the other lookups, loaders come from the plug-in manager's descriptors, not from the
	 * cache, and only ExtensionClassLoaders are searched.
	 */
	public String getLibrary(String aLibname, Set<String> requiredExtensions, String aName) {
		final Set<String> requireds = getDepExtensionIds(requiredExtensions, aName);
		if(LOGGER.isTraceEnabled()){
			LOGGER.trace("looking for '" + aLibname + "' using in extensions: " + requireds);
		}
		Iterator<String> req = requireds.iterator();
		while(req.hasNext()){
			String reqExtensionId = req.next();
			ClassLoader cl = getPlugInManager().getDescriptor(reqExtensionId).getLoader();
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("looking for '"+ aLibname +"' in "+ cl);
			}
			if(cl instanceof ExtensionClassLoader){
				String resource = ((ExtensionClassLoader)cl).findLibrary(aLibname, false);
				if(resource != null){
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug("found '" + resource + "' using "+ cl);
					}
					return resource;
				}
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("not found '"+ aLibname +"' using "+ cl);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the live map, not a copy, so changes made through it affect every later lookup.
	 */
	Map<String, ExtensionClassLoader> getCache() {
		return itsCache;
	}

	@Override
	public ClassLoader getClassLoader(String aExtensionId) {
		Validate.notNull(aExtensionId);
		// Null ids are rejected; an unknown id yields null.
		return (ClassLoader) getCache().get(aExtensionId);
	}

	/**
	 * Only unregisters the loader. The id then counts as missing, so findResources in a loader
	 * that requires it fails with IOException.
	 */
	void removeClassLoader(String aExtensionId) {
		getCache().remove(aExtensionId);
	}
}
