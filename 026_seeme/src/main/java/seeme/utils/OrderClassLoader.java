package seeme.utils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A class loader that asks its parent first and then the given loaders, in
 * their order, for classes and resources.
 */
public class OrderClassLoader extends ClassLoader {
    private final ClassLoader[] itsLoaders;

    /**
     * @param aParent loader asked first
     * @param aLoaders loaders asked next, in this order
     */
    public OrderClassLoader(ClassLoader aParent, ClassLoader[] aLoaders) {
        super(aParent);
        // The array is copied, so later changes to the caller's array have no effect.
        itsLoaders = aLoaders.clone();
    }

    @Override
    protected Class<?> findClass(String aName) throws ClassNotFoundException {
        // This is reached only after the parent has failed, because ClassLoader.loadClass asks the
        // parent first. Errors other than ClassNotFoundException stop the search.
        for (ClassLoader loader : itsLoaders) {
            try {
                return loader.loadClass(aName);
            } catch (ClassNotFoundException e) {
                // ask the next one
            }
        }
        throw new ClassNotFoundException(aName);
    }

    @Override
    protected URL findResource(String aName) {
        for (ClassLoader loader : itsLoaders) {
            URL url = loader.getResource(aName);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    @Override
    protected Enumeration<URL> findResources(String aName) throws IOException {
        // ClassLoader.getResources puts the parent's resources before these. A loader that shares
        // the parent can report a URL twice.
        List<URL> urls = new ArrayList<>();
        for (ClassLoader loader : itsLoaders) {
            // An IOException from any loader ends the whole lookup.
            urls.addAll(Collections.list(loader.getResources(aName)));
        }
        return Collections.enumeration(urls);
    }
}
