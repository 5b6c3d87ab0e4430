package seeme.system.plugin.impl;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInFinder;

/**
 * Finds the plug-in classes in package {@value #PLUGIN_PACKAGE} of the
 * folders and jars of a class path.
 */
public class PlugInClassFilesInClassPathPlugInFinder implements IPlugInFinder {
    private static final Logger LOGGER = Logger.getLogger(PlugInClassFilesInClassPathPlugInFinder.class);

    /** Package holding the plug-in classes. */
    public static final String PLUGIN_PACKAGE = "plugins";

    private static final String CLASS_SUFFIX = ".class";

    private final ClassLoader itsParent;
    private final String itsClassPath;

    /**
     * @param aParent loader asked first for the classes
     * @param aClassPath class path entries, separated by {@link File#pathSeparator}
     */
    public PlugInClassFilesInClassPathPlugInFinder(ClassLoader aParent, String aClassPath) {
        itsParent = aParent;
        itsClassPath = aClassPath;
    }

    @Override
    public Collection<IPlugInDescriptor> findPlugIns() {
        List<File> roots = new ArrayList<>();
        List<URL> urls = new ArrayList<>();
        // StringUtils.split treats adjacent separators as one, so "a::b" gives two entries, not
        // three.
        for (String entry : StringUtils.split(itsClassPath, File.pathSeparator)) {
            File root = new File(entry);
            try {
                // An entry that cannot become a URL is left out of both lists, so the roots and
                // the loader stay in step.
                urls.add(root.toURI().toURL());
                roots.add(root);
            } catch (MalformedURLException e) {
                LOGGER.warn("bad class path entry: " + entry, e);
            }
        }
        // Classes on the parent's class path come from the parent; others from these entries.
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), itsParent);
        List<IPlugInDescriptor> ret = new ArrayList<>();
        for (File root : roots) {
            for (String className : findPlugInClassNames(root)) {
                if (PlugInUtils.isPlugInClass(className, loader) != null) {
                    // The class name doubles as the extension id.
                    ret.add(new PlugInDescriptor(className, loader, className));
                }
            }
        }
        return ret;
    }

    /**
     * Lists the classes of package {@value #PLUGIN_PACKAGE} in a folder or jar.
     *
     * @param aRoot class folder or jar file
     * @return the class names (without nested classes)
     */
    static List<String> findPlugInClassNames(File aRoot) {
        List<String> ret = new ArrayList<>();
        if (aRoot.isDirectory()) {
            // Only the plugins folder itself is listed, not its subpackages.
            File[] files = new File(aRoot, PLUGIN_PACKAGE).listFiles();
            if (files != null) {
                for (File file : files) {
                    // A jar-style path with '/' is built, so folders and jars both go through
                    // addClassName.
                    addClassName(ret, PLUGIN_PACKAGE + "/" + file.getName());
                }
            }
        } else if (aRoot.isFile() && aRoot.getName().endsWith(".jar")) {
            // A jar that fails while being read yields the names found so far; try-with-resources
            // still closes it.
            try (JarFile jar = new JarFile(aRoot)) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                    String name = e.nextElement().getName();
                    // Example: "plugins/Foo.class" passes, while "plugins/sub/Bar.class" has
                    // another '/' after "plugins/" and is skipped.
                    if (name.startsWith(PLUGIN_PACKAGE + "/") && name.indexOf('/', PLUGIN_PACKAGE.length() + 1) < 0) {
                        addClassName(ret, name);
                    }
                }
            } catch (IOException e) {
                LOGGER.warn("cannot read " + aRoot, e);
            }
        }
        return ret;
    }

    private static void addClassName(List<String> aNames, String aPath) {
        // Names containing '$', as nested classes have, are skipped.
        if (aPath.endsWith(CLASS_SUFFIX) && aPath.indexOf('$') < 0) {
            // Example: "plugins/Foo.class" becomes "plugins.Foo".
            aNames.add(aPath.substring(0, aPath.length() - CLASS_SUFFIX.length()).replace('/', '.'));
        }
    }

    @Override
    public String toString() {
        return "class path " + itsClassPath;
    }
}
