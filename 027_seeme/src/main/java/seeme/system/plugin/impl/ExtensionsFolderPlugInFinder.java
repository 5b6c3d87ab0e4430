package seeme.system.plugin.impl;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInFinder;

/**
 * Finds the plug-ins of the extensions in a folder. Each jar in the folder is
 * an extension named like the jar without ".jar"; each subfolder is an
 * extension named like the folder, holding class files and jars. Every
 * extension gets its own {@link ExtensionClassLoader}.
 */
public class ExtensionsFolderPlugInFinder implements IPlugInFinder {
    private static final Logger LOGGER = Logger.getLogger(ExtensionsFolderPlugInFinder.class);

    private static final String JAR_SUFFIX = ".jar";

    private final ClassLoader itsParent;
    private final File itsFolder;

    /**
     * @param aParent loader asked first by the extension loaders
     * @param aFolder folder holding the extensions
     */
    public ExtensionsFolderPlugInFinder(ClassLoader aParent, File aFolder) {
        itsParent = aParent;
        itsFolder = aFolder;
    }

    @Override
    public Collection<IPlugInDescriptor> findPlugIns() {
        List<IPlugInDescriptor> ret = new ArrayList<>();
        File[] extensions = itsFolder.listFiles();
        // listFiles gives null when the folder is missing or no folder. That means no extensions,
        // not an error.
        if (extensions == null) {
            LOGGER.debug("no extensions folder " + itsFolder);
            return ret;
        }
        // The order of listFiles is unspecified. Sorting finds extensions, and thus plug-ins, in
        // the same order on every run.
        Arrays.sort(extensions);
        for (File extension : extensions) {
            String name = extension.getName();
            List<File> roots = new ArrayList<>();
            if (extension.isDirectory()) {
                roots.add(extension);
                // Only jars directly in the subfolder count, not jars in deeper folders.
                File[] jars = extension.listFiles((aDir, aName) -> aName.endsWith(JAR_SUFFIX));
                Arrays.sort(jars);
                roots.addAll(Arrays.asList(jars));
            } else if (name.endsWith(JAR_SUFFIX)) {
                // Example: "tools.jar" becomes extension "tools".
                name = name.substring(0, name.length() - JAR_SUFFIX.length());
                roots.add(extension);
            } else {
                continue;
            }
            // There is one loader per extension, shared by the folder root and all its jars.
            ExtensionClassLoader loader;
            try {
                loader = ExtensionClassLoaderRepository.getImpl().createExtensionClassLoader(itsParent, name,
                        roots.toArray(new File[0]));
            } catch (MalformedURLException e) {
                LOGGER.warn("cannot load extension " + extension, e);
                continue;
            }
            // Every root is scanned for class names, but the classes load through the extension's
            // loader, which asks the parent first.
            for (File root : roots) {
                for (String className : PlugInClassFilesInClassPathPlugInFinder.findPlugInClassNames(root)) {
                    if (PlugInUtils.isPlugInClass(className, loader) != null) {
                        // The extension name becomes the descriptor's extension id.
                        ret.add(new PlugInDescriptor(className, loader, name));
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return "extensions folder " + itsFolder;
    }
}
