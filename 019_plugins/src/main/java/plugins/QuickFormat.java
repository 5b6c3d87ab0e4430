/*
 * Registers the Quick Format plug-in with the plug-in framework: the annotations give its id,
 * provider, icon, resource bundle, image base, display name and Spring bean file, mark it as a
 * daemon, and set QuickFormatContext as its context type. Its lifecycle keeps no state: init only
 * logs the start and shutdown is empty. A static factory supplies a class resolver for names under
 * the old package.
 */
package plugins;

import org.apache.log4j.Logger;

import seeme.commons.io.serialization.IClassResolver;
import seeme.commons.io.serialization.impl.RegexClassResolver;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.quickformat.ctx.QuickFormatContext;

@PlugInDetail(
        plugInId = "plugins.QuickFormat",
        provider = "seeme",
        icon ="seeme/gui/gifs/style.png",
        resourceBundle = "tordalor.quickformat.QuickFormat", imageBase = "/tordalor/quickformat", displayName = "Quick Format",
        daemon = true )
@PlugInContext(
        beans = "/META-INF/spring/plugins.QuickFormat-context.xml",
        contextType = QuickFormatContext.class )
public class QuickFormat extends SimplePlugInImpl {
    private static final Logger LOGGER = Logger.getLogger(QuickFormat.class);

    @Override
    public void init() throws PlugInException {
        LOGGER.info( "Starting: QuickFormat" );
    }

    @Override
    public void shutdown() throws PlugInException {
    }

    /**
     * Maps class names under the old seeme.plugin.quickformat package onto tordalor.quickformat,
     * keeping the same suffix, so serialized data naming the old package still resolves through
     * this plug-in's class loader.
     */
    public static IClassResolver createClassResolver() {
        // The capture group carries the suffix over, so
        // seeme.plugin.quickformat.ctx.QuickFormatContext resolves as
        // tordalor.quickformat.ctx.QuickFormatContext; names outside that prefix do not match the
        // pattern.
        return new RegexClassResolver( QuickFormat.class.getClassLoader(),
                "^seeme\\.plugin\\.quickformat\\.(.*)$", "tordalor.quickformat.$1" );
    }

}
