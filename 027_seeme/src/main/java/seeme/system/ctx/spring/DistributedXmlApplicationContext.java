/*
 * Loads an XML application context whose config files, bean classes and namespace handlers are
 * resolved through a given class loader rather than the thread's. The constructor only builds
 * class-path resources for the given names. Nothing is loaded until refresh is called, which
 * switches the thread's context class loader to the given loader for the whole refresh and
 * restores the previous one afterwards.
 */
package seeme.system.ctx.spring;

import java.io.IOException;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.DefaultNamespaceHandlerResolver;
import org.springframework.beans.factory.xml.NamespaceHandlerResolver;
import org.springframework.beans.factory.xml.ResourceEntityResolver;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.AbstractXmlApplicationContext;
import org.springframework.core.io.Resource;

public class DistributedXmlApplicationContext
  extends AbstractXmlApplicationContext {

  private static final Logger LOGGER =
    Logger.getLogger(DistributedXmlApplicationContext.class);

  private Resource[] itsConfigResources;
  private final ClassLoader itsClassLoader2;

  /**
   * Each source is a class-path location resolved against aClassLoader; an empty array gives a
   * context with no config resources.
   */
  public DistributedXmlApplicationContext(
    ClassLoader aClassLoader,
    String... contextSources) throws BeansException {
    itsClassLoader2 = aClassLoader;

    Validate.notNull(contextSources, "Resources argument must not be null");
    this.itsConfigResources = new Resource[contextSources.length];
    for (int i = 0; i < contextSources.length; i++) {
      itsConfigResources[i] =
        new VerboseClassPathResource(contextSources[i], aClassLoader);
    }
    LOGGER.debug("created");
  }

  /**
   * Changes the contextClassLoader temporarily.
   *
   * @throws org.springframework.beans.BeansException
   *                               if the context could not be initialized
   * @throws IllegalStateException if already initialized
   */
  @Override
  public void refresh() throws BeansException, IllegalStateException {
    // The old loader is restored in finally, so an exception thrown from super.refresh still
    // leaves the thread with its original loader.
    ClassLoader old = Thread.currentThread().getContextClassLoader();
    try {
      Thread.currentThread().setContextClassLoader(itsClassLoader2);
      super.refresh();
    } finally {
      Thread.currentThread().setContextClassLoader(old);
    }
  }

  /**
   * Read by the inherited loadBeanDefinitions(XmlBeanDefinitionReader) called below, which loads
   * these resources.
   */
  protected Resource[] getConfigResources() {
    return this.itsConfigResources;
  }

  @Override
  protected void loadBeanDefinitions(DefaultListableBeanFactory beanFactory) throws IOException {
    // Create a new XmlBeanDefinitionReader for the given BeanFactory.
    XmlBeanDefinitionReader beanDefinitionReader = new XmlBeanDefinitionReader(
      beanFactory) {
      @Override
      protected NamespaceHandlerResolver createDefaultNamespaceHandlerResolver() {
        // Reads namespace handler mappings through the given loader, so custom XML namespaces from
        // jars visible only to that loader can be resolved.
        return new DefaultNamespaceHandlerResolver(
          DistributedXmlApplicationContext.this.itsClassLoader2);
      }
    };

    // Configure the bean definition reader with this context's
    // resource loading environment.
    beanDefinitionReader.setResourceLoader(this);
    beanDefinitionReader.setEntityResolver(
      new ResourceEntityResolver(this));

    // Allow a subclass to provide custom initialization of the reader,
    // then proceed with actually loading the bean definitions.
    initBeanDefinitionReader(beanDefinitionReader);
    // Hands over to the inherited overload, which loads getConfigResources and then any config
    // locations.
    loadBeanDefinitions(beanDefinitionReader);
  }

  @Override
  protected DefaultListableBeanFactory createBeanFactory() {
    DefaultListableBeanFactory classLoaderAwareBeanFactory =
      new DefaultListableBeanFactory(getInternalParentBeanFactory()) {
        // Swaps in the given loader only around class resolution and restores the previous one in
        // finally, so getBeanClassLoader returns its earlier value afterwards.
        @Override
        protected Class<?> resolveBeanClass(RootBeanDefinition mbd, String beanName, Class<?>... typesToMatch) {
          final ClassLoader prevBean = getBeanClassLoader();
          try {
            setBeanClassLoader(
              DistributedXmlApplicationContext.this.itsClassLoader2);
            final Class<?> clazz =
              super.resolveBeanClass(mbd, beanName, typesToMatch);
            return clazz;
          } finally {
            setBeanClassLoader(prevBean);
          }
        }
      };

    return classLoaderAwareBeanFactory;
  }
}
