package seeme.system.ctx.spring.xml;

import org.springframework.beans.factory.BeanFactory;

import seeme.system.SeeMeContextFactory;

/**
 * Makes a bean of the editor context a bean of a plug-in context (plug-in contexts have no
 * parent). In a plug-in's context XML it is written
 * {@code <editor:redirect id="eventCenter"/>} or {@code <editor:redirect id="frame" bean="seeMeFrame"/>}
 * (namespace {@value EditorNamespaceHandler#NAMESPACE}, see {@link EditorNamespaceHandler}).
 */
public class EditorRedirectingFactoryBean extends RedirectingFactoryBean {

    private String itsTargetBeanName;

    /**
     * @param aTargetBeanName name of the bean in the editor context
     */
    public void setTargetBeanName(String aTargetBeanName) {
        // This is set from the bean attribute, or from the id when bean is absent.
        itsTargetBeanName = aTargetBeanName;
    }

    @Override
    protected String getTargetBeanName() {
        return itsTargetBeanName;
    }

    /** The editor context, which exists before any plug-in context is built. */
    @Override
    protected BeanFactory getBeanFactory() {
        // The bean is resolved on each call from the registered editor context. So this bean must
        // not be created before SeeMeContextFactory.createAndRegister.
        return SeeMeContextFactory.getContext().getApplicationContext();
    }
}
