/*
 * Builds a short HTML description of a plug-in from its PlugInDetail annotation. It gives the
 * trimmed description, then a bold provider line, with a line break between them only when both
 * are present.
 */
package seeme.system.plugin.impl;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInDetail;
import seeme.system.plugin.IDescriptionFinder;
import seeme.system.plugin.IPlugInDescriptor;

public class AnnotationDescriptionFinder implements IDescriptionFinder {
	private static final Logger LOGGER = Logger.getLogger(AnnotationDescriptionFinder.class);
	@Override
	public String findDescription(IPlugInDescriptor aPlugInDescriptor) {
		StringBuilder sb = new StringBuilder();
		try {
			Class<? extends PlugIn> clazz = PlugInUtils.getPlugInClass(aPlugInDescriptor);
			if(clazz.isAnnotationPresent(PlugInDetail.class)){
				PlugInDetail annotation = clazz.getAnnotation(PlugInDetail.class);
				sb.append(StringUtils.trimToEmpty(annotation.description()));
				// The check uses the untrimmed provider, so a provider of only blanks still adds
				// the "Provider:" label, with empty text after it.
				if(StringUtils.isNotEmpty(annotation.provider())){
					if(sb.length()>0){
						sb.append("<br />");
					}
					sb.append("<b>Provider:</b> "+StringUtils.trimToEmpty(annotation.provider()));
				}
			}
		} catch (ClassNotFoundException e) {
			// A plug-in class that cannot be loaded yields an empty string rather than an error;
			// the exception is only traced.
			LOGGER.trace(e, e);
		}
		return sb.toString();
	}
}
