package seeme.io.export;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import seeme.system.service.IServiceManager;

/**
 * Hands out the exporters that plug-ins register as services under {@link IExporter#SERVICE_NAME},
 * keyed by their id, in the order of their ranking.
 */
public class ExportManager {

    @Resource
    private IServiceManager serviceManager;

    /**
     * @return the registered exporters by id; for two with the same id, the higher ranked one
     */
    public Map<String, IExporter> getExporters() {
        // A new map on each call, so callers may change it. Insertion order keeps the service
        // manager's order.
        Map<String, IExporter> exporters = new LinkedHashMap<String, IExporter>();
        for (IExporter exporter : serviceManager.getServices(IExporter.SERVICE_NAME, IExporter.class)) {
            // The first exporter seen with an id wins, and later ones with the same id are
            // dropped.
            if (!exporters.containsKey(exporter.getID())) {
                exporters.put(exporter.getID(), exporter);
            }
        }
        return exporters;
    }
}
