/*
 * Discovers available plug-ins and returns their descriptors; discovery may fail with a parser
 * configuration error.
 */
package seeme.system.plugin;

import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;

public interface IPlugInFinder {
  Collection<IPlugInDescriptor> findPlugIns()
        throws ParserConfigurationException;

}
