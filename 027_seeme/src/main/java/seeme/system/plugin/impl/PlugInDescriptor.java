/*
 * Holds one found plug-in. Its id, class loader and extension id are fixed at construction. The
 * other fields stay null, false or empty until their setters fill them in. None of the fields is
 * synchronized. Each setter stores the object it is given, so a caller that later changes a set it
 * passed in changes what the getters return.
 */
package seeme.system.plugin.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.swing.Icon;

import seeme.system.plugin.IPlugInDescriptor;

/**
 * Describes a plug-in found by an {@link seeme.system.plugin.IPlugInFinder}; the
 * manager fills in the details from the plug-in's annotations.
 */
public class PlugInDescriptor implements IPlugInDescriptor {
    private final String itsPlugInId;
    private final ClassLoader itsLoader;
    private final String itsExtensionId;
    /**
     * Stays null until setDisplayName is called; the description and the icon work the same way.
     */
    private String itsDisplayName;
    private String itsDescription;
    private Icon itsIcon;
    /**
     * Stays false unless setDaemon(true) is called.
     */
    private boolean itsDaemon;
    /**
     * Starts as Collections.emptySet(), which cannot be modified, so new ids come in through the
     * setter and not by adding to the returned set.
     */
    private Set<String> itsRequiredPlugInIds = Collections.emptySet();
    /**
     * Filled by its own setter only; setRequiredPlugIns does not touch it, and
     * setAllRequiredPlugIns does not touch the direct ids.
     */
    private Set<String> itsAllRequiredPlugInIds = Collections.emptySet();
    private Set<ServiceDescriptor> itsServiceDescriptors = Collections.emptySet();

    /**
     * @param aPlugInId id of the plug-in
     * @param aLoader loader of the plug-in's classes
     * @param aExtensionId id of the extension holding the plug-in
     */
    public PlugInDescriptor(String aPlugInId, ClassLoader aLoader, String aExtensionId) {
        itsPlugInId = aPlugInId;
        itsLoader = aLoader;
        itsExtensionId = aExtensionId;
    }

    @Override
    public String getPlugInId() {
        return itsPlugInId;
    }

    @Override
    public String getDisplayName() {
        return itsDisplayName;
    }

    public void setDisplayName(String aDisplayName) {
        itsDisplayName = aDisplayName;
    }

    @Override
    public ClassLoader getLoader() {
        return itsLoader;
    }

    @Override
    public String getDescription() {
        return itsDescription;
    }

    public void setDescription(String aDescription) {
        itsDescription = aDescription;
    }

    @Override
    public Icon getIcon() {
        return itsIcon;
    }

    public void setIcon(Icon aIcon) {
        itsIcon = aIcon;
    }

    @Override
    public String getExtensionId() {
        return itsExtensionId;
    }

    @Override
    public Set<String> getRequiredPlugInIds() {
        return itsRequiredPlugInIds;
    }

    @Override
    public void setRequiredPlugIns(Set<String> aPlugInIds) {
        // Keeps the given set itself; passing null makes getRequiredPlugInIds return null.
        itsRequiredPlugInIds = aPlugInIds;
    }

    @Override
    public Set<String> getAllRequiredPlugInIds() {
        return itsAllRequiredPlugInIds;
    }

    @Override
    public void setAllRequiredPlugIns(Set<String> aPlugInIds) {
        itsAllRequiredPlugInIds = aPlugInIds;
    }

    @Override
    public Collection<ServiceDescriptor> getServiceDescriptors() {
        // Returns the set stored by setServiceDescriptors, widened to Collection.
        return itsServiceDescriptors;
    }

    public void setServiceDescriptors(Set<ServiceDescriptor> aServiceDescriptors) {
        itsServiceDescriptors = aServiceDescriptors;
    }

    @Override
    public boolean isDaemon() {
        return itsDaemon;
    }

    public void setDaemon(boolean aDaemon) {
        itsDaemon = aDaemon;
    }

    @Override
    public String toString() {
        // Prints only the id, so two descriptors of the same class found through different loaders
        // look the same here.
        return itsPlugInId;
    }
}
