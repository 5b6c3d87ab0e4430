/*
 * Exposes another bean through a FactoryBean, with the target's name and factory supplied by a
 * subclass. Each getObject call looks the target up again, so the target's type and singleton
 * status decide what Spring sees.
 */
package seeme.system.ctx.spring.xml;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.FactoryBean;

public abstract class RedirectingFactoryBean implements FactoryBean<Object> {


  public Object getObject() throws Exception {
    return getBeanFactory().getBean(getTargetBeanName());
  }

  public Class<?> getObjectType() {
    final String beanName = getTargetBeanName();
    // A null type tells Spring the type is not yet known.
    return beanName != null ? getBeanFactory().getType(beanName) : null;
  }

  public boolean isSingleton() {
    final String beanName = getTargetBeanName();
    return getBeanFactory().isSingleton(beanName);
  }

  abstract protected String getTargetBeanName();

  abstract protected BeanFactory getBeanFactory();
}
