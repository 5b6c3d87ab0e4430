/*
 * String names for reading the plug-in deployment descriptor XML inside a jar.
 */
package seeme.system.plugin.impl;

public interface SeemeJarXmlConstants {

	String SEEME_DEPLOYMENT_DESCRIPTOR = "META-INF/seeme-jar.xml";

	String ELEMENTNAME_BEANS = "beans";
	String ELEMENTNAME_BEAN = "bean";
	String ATTRIBUTENAME_CLASS = "class";
	String ATTRIBUTENAME_DEPENDS_ON = "depends-on";


}
