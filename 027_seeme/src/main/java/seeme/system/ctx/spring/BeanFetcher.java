/*
 * Resolves method calls on a dynamic proxy to beans of a Spring XML context. Calls declared on
 * Object run against the handler itself, calls declared on GenericContext go to the nested
 * FallThrough, and any other call is answered with a bean. The bean is looked up first by the name
 * in the method's @Resource annotation, then as the single bean whose type matches the method's
 * return type.
 */
package seeme.system.ctx.spring;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractXmlApplicationContext;

import seeme.system.ctx.GenericContext;

public class BeanFetcher implements InvocationHandler {

  private static final Logger LOGGER = Logger.getLogger(BeanFetcher.class);

  private final AbstractXmlApplicationContext itsBeanFactory;

  /**
   * Implements GenericContext over the same context as the outer handler, but returns null instead
   * of throwing when a named bean has no definition.
   */
  private static final class FallThrough implements GenericContext {

    private final BeanFetcher itsBeanFetcher;

    public FallThrough(BeanFetcher aBeanFetcher) {
      itsBeanFetcher = aBeanFetcher;
    }

    public <T> T getBean(final String aName, final Class<T> type) {
      // containsBeanDefinition checks only this factory's own definitions, so a bean defined only
      // in a parent context gives null here.
      if (getBeanFetcher().getBeanFactory().containsBeanDefinition(aName)) {
        final T t = getBeanFetcher().getBeanFactory().getBean(aName, type);
        return t;
      }
      else {
        LOGGER.debug("No bean '" + aName + "' found.");
        return null;
      }
    }

    public <T> Map<String, T> getBeansOfType(Class<T> aClazz) {
      return getApplicationContext().getBeansOfType(aClazz);
    }

    public void doInjections(Object aObject) {
      Validate.notNull(aObject, "Parameter 'aObject' must not be null.");
      // Throws IllegalStateException if the context has not been refreshed yet.
      final AutowireCapableBeanFactory beanFactory = getBeanFetcher().getBeanFactory().getBeanFactory();
      // Autowires settable properties by type; false turns dependency checking off, so properties
      // with no matching bean keep their current value.
      beanFactory.autowireBeanProperties(aObject, AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE, false);
    }

    private BeanFetcher getBeanFetcher() {
      return itsBeanFetcher;
    }

    public ApplicationContext getApplicationContext() {
      return getBeanFetcher().getBeanFactory();
    }
  }

  /**
   * Receives this during construction but only stores it, so itsBeanFactory is read later, at call
   * time, after the constructor has assigned it.
   */
  private GenericContext itsFallThrough = new FallThrough(this);

  public BeanFetcher(
          AbstractXmlApplicationContext aBeanFactory) {
    itsBeanFactory = aBeanFactory;
  }

  public AbstractXmlApplicationContext getBeanFactory() {
    return itsBeanFactory;
  }

  public Object invoke(final Object proxy, final Method method, final Object[] args)
          throws Throwable {
    // Routes toString, equals and hashCode here so they never reach bean lookup.
    if (method.getDeclaringClass() == Object.class) {
      return method.invoke(this, args);
    } else if (method.getDeclaringClass() == GenericContext.class) {
      return method.invoke(itsFallThrough, args);
    }

    final Resource res = method.getAnnotation(Resource.class);
    if (res != null) {
      final String name = res.name();
      // Unlike FallThrough, containsBean also sees aliases and parent contexts; a missing name
      // falls through to lookup by type below.
      if (getBeanFactory().containsBean(name)) {
        final Object bean = getBeanFactory().getBean(name, method.getReturnType());
        return bean;
      }
      else {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("No bean '" + name + "' named found as claimed in annotation of " + method.toGenericString() + ".");
        }
      }
    }
    else {
      LOGGER.warn("No annotation " + Resource.class.getName() + " found for " + method.toGenericString() + ". Guessing!");
    }

    final Class<?> returnType = method.getReturnType();
    final String[] beansOfType = getBeanFactory().getBeanNamesForType(returnType);
    // Matching includes subclasses and implementations of the return type. For example, with two
    // matching beans the call logs a warning naming both and returns null, while with exactly one
    // that bean is returned.
    if (beansOfType.length == 1) {
      final Object bean = getBeanFactory().getBean(beansOfType[0]);
      return bean;
    } else if (beansOfType.length == 0) {
      LOGGER.debug("No bean found for " + returnType + ".");
      return null;
    } else if (beansOfType.length > 1) {
      LOGGER.warn("No unique bean found for " + returnType + ". I won't pick one! You better annotate one of: " + Arrays.toString(beansOfType),new Throwable("just-a-stack"));
      return null;
    } else {
      throw new Error();
    }
  }
}
