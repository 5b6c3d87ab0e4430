/*
 * Declares how plug-ins are started and shut down by id, and how their proxies, instances and
 * hosts are found by class. It also gives access to descriptors, the dependency graph, started and
 * crashed plug-ins, and a visitor over plug-in descriptors.
 */
package seeme.system.plugin;

import java.util.Map;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInConfigurationError;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInHost;
import seeme.plugin.PlugInProxy;
import seeme.system.utils.Topologic;

public interface IPlugInManager {
  void startPlugIn(String aPlugInId)
        throws PlugInException;

  void startActivatedPlugIns();

  Map<String, String> getCrashedPlugInIds();

  <T extends PlugInProxy> T getPlugInProxy(Class<T> aClazz,
                                           String aApiName)
        throws PlugInException;

  <T extends PlugInProxy> T getPlugInProxy(
        Class<T> aClazz) throws PlugInException;

  <T extends PlugIn> T getPlugIn(
        Class<T> aClazz) throws PlugInConfigurationError;

  void shutdownPlugIn(String aPlugInId)
        throws PlugInException;

  boolean isPlugInStarted(String aPlugInId);

  /**
   * Named differently from the overload below because Class<? extends PlugInProxy> and Class<?
   * extends PlugIn> erase to the same parameter type, which would make two overloads clash.
   */
  boolean isPlugInStarted2(
          Class<? extends PlugInProxy> aClazz);

  boolean isPlugInStarted(
          Class<? extends PlugIn> aClazz);

  PlugInHost getPlugInHost(
        Class<? extends PlugIn> aClazz) throws PlugInConfigurationError;

  Topologic.Graph<String> getPlugInsGraph();

  Map<String, PlugIn> getStartedPlugIns();

  IPlugInDescriptor getDescriptor(String aPlugInId);

  Map<String, IPlugInDescriptor> getAvailablePlugIns();

  void visitPlugIns(IPlugInVisitor aVisitor);

  public interface IPlugInVisitor {
    void visit(IPlugInDescriptor aDescriptor);
  }

}
