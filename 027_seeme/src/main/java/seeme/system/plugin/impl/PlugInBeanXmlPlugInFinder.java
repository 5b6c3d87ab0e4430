/*
 * Asks the parent loader for every copy of the descriptor resource and parses each copy with a
 * single DOM builder. Each bean class attribute under a beans root becomes a descriptor if
 * PlugInUtils accepts the class. Errors are handled file by file: a file that cannot be opened or
 * parsed is logged and skipped. Only a failure to list the resources ends the search early, and
 * then an empty list is returned. A builder configuration failure is thrown to the caller.
 */
package seeme.system.plugin.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInFinder;

/**
 * Finds the plug-ins listed in the {@value SeemeJarXmlConstants#SEEME_DEPLOYMENT_DESCRIPTOR}
 * files on the class path: {@code <beans><bean class="..."/></beans>}. The
 * dependencies of a plug-in are taken from its {@link seeme.plugin.PlugInDetail}.
 */
public class PlugInBeanXmlPlugInFinder implements IPlugInFinder, SeemeJarXmlConstants {
    private static final Logger LOGGER = Logger.getLogger(PlugInBeanXmlPlugInFinder.class);

    private final ClassLoader itsParent;

    /**
     * @param aParent loader of the descriptor files and the plug-in classes
     */
    public PlugInBeanXmlPlugInFinder(ClassLoader aParent) {
        itsParent = aParent;
    }

    @Override
    public Collection<IPlugInDescriptor> findPlugIns() throws ParserConfigurationException {
        // One builder serves all files, which are parsed one after another.
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        List<IPlugInDescriptor> ret = new ArrayList<>();
        Enumeration<URL> files;
        try {
            // getResources yields every match the loader sees, for example one URL per jar that
            // ships the descriptor.
            files = itsParent.getResources(SEEME_DEPLOYMENT_DESCRIPTOR);
        } catch (IOException e) {
            LOGGER.warn("cannot list " + SEEME_DEPLOYMENT_DESCRIPTOR, e);
            return ret;
        }
        while (files.hasMoreElements()) {
            URL url = files.nextElement();
            try (InputStream in = url.openStream()) {
                Element beans = builder.parse(in).getDocumentElement();
                if (!ELEMENTNAME_BEANS.equals(beans.getTagName())) {
                    LOGGER.warn("no <" + ELEMENTNAME_BEANS + "> in " + url);
                    // A file whose root element is not beans is skipped, and the remaining files
                    // are still read.
                    continue;
                }
                // getElementsByTagName searches all descendants, so bean elements nested at any
                // depth count, not only direct children of the root.
                NodeList list = beans.getElementsByTagName(ELEMENTNAME_BEAN);
                for (int i = 0; i < list.getLength(); i++) {
                    Element bean = (Element) list.item(i);
                    // Surrounding whitespace in the attribute is dropped before the class is
                    // checked.
                    String className = bean.getAttribute(ATTRIBUTENAME_CLASS).trim();
                    if (PlugInUtils.isPlugInClass(className, itsParent) != null) {
                        // The class name serves as both the plug-in id and the extension id, and
                        // every descriptor shares the parent loader.
                        ret.add(new PlugInDescriptor(className, itsParent, className));
                    }
                }
            } catch (IOException | SAXException e) {
                LOGGER.warn("cannot read " + url, e);
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return SEEME_DEPLOYMENT_DESCRIPTOR;
    }
}
