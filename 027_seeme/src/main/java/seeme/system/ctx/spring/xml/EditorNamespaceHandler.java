package seeme.system.ctx.spring.xml;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.springframework.beans.factory.xml.NamespaceHandlerSupport;
import org.w3c.dom.Element;

/**
 * Handles the XML namespace {@value #NAMESPACE} of plug-in contexts. Element {@code redirect}
 * defines an {@link EditorRedirectingFactoryBean}: attribute {@code id} names the bean in the
 * plug-in context, {@code bean} the editor bean (default: the same name). Element {@code service}
 * defines a {@link ServiceRegistration} of the bean {@code ref} under the service name
 * {@code name}, with an optional {@code ranking}. Registered in META-INF/spring.handlers, its
 * schema in META-INF/spring.schemas.
 */
public class EditorNamespaceHandler extends NamespaceHandlerSupport {

    /** The namespace URI. */
    public static final String NAMESPACE = "http://seeme.example/schema/editor";

    @Override
    public void init() {
        // These element names must match the schema registered in META-INF/spring.schemas.
        registerBeanDefinitionParser("redirect", new RedirectParser());
        registerBeanDefinitionParser("service", new ServiceParser());
    }

    private static class RedirectParser extends AbstractSingleBeanDefinitionParser {

        @Override
        protected Class<?> getBeanClass(Element aElement) {
            return EditorRedirectingFactoryBean.class;
        }

        @Override
        protected void doParse(Element aElement, BeanDefinitionBuilder aBuilder) {
            // DOM getAttribute gives an empty string, not null, for a missing attribute, hence
            // isEmpty.
            String target = aElement.getAttribute("bean");
            // <editor:redirect id="frame" bean="seeMeFrame"/> gives targetBeanName "seeMeFrame".
            // Without bean it would be "frame".
            aBuilder.addPropertyValue("targetBeanName", target.isEmpty() ? aElement.getAttribute(ID_ATTRIBUTE) : target);
        }
    }

    private static class ServiceParser extends AbstractSingleBeanDefinitionParser {

        @Override
        protected Class<?> getBeanClass(Element aElement) {
            return ServiceRegistration.class;
        }

        /**
         * Service elements carry no id; a generated one lets several of them sit in one context.
         */
        @Override
        protected boolean shouldGenerateId() {
            return true;
        }

        @Override
        protected void doParse(Element aElement, BeanDefinitionBuilder aBuilder) {
            aBuilder.addPropertyValue("serviceName", aElement.getAttribute("name"));
            // This is a reference, not a value: the bean named by ref is resolved in the plug-in
            // context.
            aBuilder.addPropertyReference("service", aElement.getAttribute("ref"));
            // The ranking is set only when given, so it otherwise stays null and no ranking is
            // passed on.
            if (aElement.hasAttribute("ranking")) {
                // The ranking is passed as a string; Spring converts it to the Integer of
                // setRanking.
                aBuilder.addPropertyValue("ranking", aElement.getAttribute("ranking"));
            }
        }
    }
}
