package plugins;

import java.net.URL;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.som.ctx.SOMContext;
import tordalor.som.io.JAXBUtils;

/**
 * Diese Klasse ist die Implementierung der SOM-Klasse des entsprechenden SOM-Plugins.
 *
 */
@PlugInDetail(plugInId = "plugins.SOM",
        provider = "JD, MK",
        description = "Implementierung des SeeMe Object Models.<br>(Export und Import von SeeMe Modellen nach XML)<br><font color=\"#FF0000\"><b>Status: EXPERIMENTAL</b></font>",
        daemon = true)
@PlugInContext(beans = "/META-INF/spring/plugins.SOM-context.xml",
        contextType = SOMContext.class)
public class SOM extends SimplePlugInImpl {
	private static final Logger LOGGER = Logger.getLogger(SOM.class);
    
    static {   
        // Warnt, falls Xalan im Klassenpfad liegt.
        try {
            // sehen, ob Xalan existiert
            Class<?> xalanImpl = Class.forName("org.apache.xalan.processor.TransformerFactoryImpl");
            // Xalan gefunden -> warnen (ERROR)
            LOGGER.error("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            // The static block runs once, when the plug-in class is loaded. Finding the class only
            // triggers a warning; a missing class or a null protection domain or code source ends
            // in the catch, so loading never fails here.
            URL url = xalanImpl.getProtectionDomain().getCodeSource().getLocation();
            // Logged at ERROR so the notice stands out, with the jar location to show where the
            // class came from.
            LOGGER.error("Xalan liegt im Pfad! Das KANN im folgenden Probleme machen. " + 
                    url.toExternalForm());
            LOGGER.error("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
        }
        catch (RuntimeException | ClassNotFoundException e) {
            // nichts tun
        }
    }
    
    /**
     * Beim Beenden wird versucht, den verwendeten, zentralen Container der SOM-Ressourcen zurückzusetzen. 
     */
    @Override
    public void shutdown() throws PlugInException {
        // Resets the shared JAXB resources held by JAXBUtils, so a later getContext() after a
        // restart builds them anew.
        JAXBUtils.shutdown();
    }
}
