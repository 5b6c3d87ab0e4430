package seeme.system.ctx.spring.xml;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.springframework.beans.factory.xml.NamespaceHandlerSupport;
import org.w3c.dom.Element;

/**
 * Handles the XML namespace {@value #NAMESPACE} of plug-in contexts: its element {@code redirect}
 * defines an {@link EditorRedirectingFactoryBean}; attribute {@code id} names the bean in the
 * plug-in context, {@code bean} the editor bean (default: the same name). Registered in
 * META-INF/spring.handlers, its schema in META-INF/spring.schemas.
 */
public class EditorNamespaceHandler extends NamespaceHandlerSupport {

    /** The namespace URI. */
    public static final String NAMESPACE = "http://seeme.example/schema/editor";

    @Override
    public void init() {
        registerBeanDefinitionParser("redirect", new RedirectParser());
    }

    private static class RedirectParser extends AbstractSingleBeanDefinitionParser {

        @Override
        protected Class<?> getBeanClass(Element aElement) {
            return EditorRedirectingFactoryBean.class;
        }

        @Override
        protected void doParse(Element aElement, BeanDefinitionBuilder aBuilder) {
            String target = aElement.getAttribute("bean");
            aBuilder.addPropertyValue("targetBeanName", target.isEmpty() ? aElement.getAttribute(ID_ATTRIBUTE) : target);
        }
    }
}
