package seeme.io.cme;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;

import org.apache.log4j.Logger;

import seeme.commons.io.serialization.IClassResolver;
import seeme.commons.io.serialization.PatchCollector;
import seeme.commons.model.IModel;
import seeme.model.structure.Model;
import seeme.plugin.PlugIn;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * Reads and writes models in the .cme format, which is the Java serialization of the model.
 */
public final class CMEUtils {

    private static final Logger LOGGER = Logger.getLogger(CMEUtils.class);

    /**
     * The classes that models and copied elements are made of: the JDK's value, collection and
     * AWT classes and the editor's and plug-ins' own. Data naming any other class is refused
     * before that class is made.
     */
    public static final ObjectInputFilter MODEL_CLASSES = ObjectInputFilter.Config.createFilter(
            "java.lang.*;java.util.*;java.awt.**;java.text.*;seeme.**;tordalor.**;plugins.**;!*");

    private CMEUtils() {
    }

    /**
     * Writes the model as it is (Java serialization). The stream is flushed, not closed.
     */
    public static void writeModel_cmeRaw(OutputStream aOut, IModel aModel) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(aOut);
        oos.writeObject(aModel);
        oos.flush();
    }

    /**
     * Reads a model written by {@link #writeModel_cmeRaw}. The patches the model classes register
     * while being read run afterwards (see {@link PatchCollector}).
     *
     * @throws IOException if the data cannot be read or is no model
     */
    public static Model readModel_cmeRaw(InputStream aIn) throws IOException {
        try {
            return PatchCollector.readObjectPatched(new ModelInputStream(aIn), Model.class);
        } catch (ClassNotFoundException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Takes only the classes of {@link #MODEL_CLASSES}. Finds the classes named in the data: first
     * through the class resolvers registered as services under the name of {@link IClassResolver}
     * (classes that moved), then through the editor's class loader, then through the class loaders
     * of the started plug-ins.
     */
    private static class ModelInputStream extends ObjectInputStream {

        ModelInputStream(InputStream aIn) throws IOException {
            super(aIn);
            setObjectInputFilter(MODEL_CLASSES);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass aDesc) throws IOException, ClassNotFoundException {
            SeeMeContext ctx = SeeMeContextFactory.getContext();
            if (ctx != null) {
                for (IClassResolver resolver : ctx.getServiceManager().getServices(IClassResolver.class.getName(),
                        IClassResolver.class)) {
                    Class<?> clazz = resolver.resolveClass(aDesc.getName());
                    if (clazz != null) {
                        return clazz;
                    }
                }
            }
            try {
                return super.resolveClass(aDesc);
            } catch (ClassNotFoundException e) {
                if (ctx != null) {
                    for (PlugIn plugIn : ctx.getPlugInManager().getStartedPlugIns().values()) {
                        try {
                            return Class.forName(aDesc.getName(), false, plugIn.getClass().getClassLoader());
                        } catch (ClassNotFoundException notThere) {
                            LOGGER.trace(notThere);
                        }
                    }
                }
                throw e;
            }
        }
    }
}
