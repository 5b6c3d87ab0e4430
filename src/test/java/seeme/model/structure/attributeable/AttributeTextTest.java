/*
 * Checks how the attribute component of an entity turns a "key:value" text into a specification,
 * and how a change message swaps the specification behind a shown attribute. The entity helper
 * sends a creation message through the model's message controller on the event dispatch thread and
 * then reads the created element back from the message. The first test calls createSpecification
 * directly. The second first shows an attribute with a create message, then sends change messages
 * against that attribute's text container.
 */
package seeme.model.structure.attributeable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.controller.message.ChangeAttributeMessage;
import seeme.controller.message.CreateAttributeMessage;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;

/**
 * The rules under attributes and links: an attribute text "key:value" becomes a link, a standard
 * or a free attribute by its key; changing the text of a shown attribute replaces the attribute
 * and keeps its text container.
 */
public class AttributeTextTest {

    /**
     * The element is read from the message only after onEdt has returned, so the test relies on
     * the creation having been processed by then.
     */
    private static Element entity(Model aModel) throws Exception {
        IElementCreationMessage m = new CreateBasicElementMessage("ENTITY", 100, 100);
        EditorFixture.onEdt(() -> aModel.getMessageController().process(m));
        return (Element) m.getCreatedElement();
    }

    @Test
    public void textBecomesLinkStandardOrFreeAttribute() throws Exception {
        AttributeComponent ac = entity(EditorFixture.newModel()).getAttributeComponent();
        // Inside the parentheses the parts are separated by semicolons, and each value keeps
        // everything after its key's first colon: the name "Teil: 2" and the URL with a colon in
        // its query come back whole.
        LinkSpecification link = (LinkSpecification) ac.createSpecification(
                "LINK:(LINK_NAME:Teil: 2;LINK_APPLICATION:gedit --new;LINK_URL:http://host/a?b=c:d)");
        assertEquals("Teil: 2", link.getText());
        assertEquals("gedit --new", link.getApplication());
        assertEquals("http://host/a?b=c:d", link.getDestination());
        // Round trip: putting getValue behind the LINK key again must give the same content, so
        // the value form is one the parser accepts.
        LinkSpecification again = (LinkSpecification) ac.createSpecification("LINK:" + link.getValue());
        assertEquals(link.getContent(), again.getContent());
        // A link without LINK_APPLICATION is still accepted and leaves the application null.
        Specifing plain = ac.createSpecification("LINK:(LINK_NAME:n;LINK_URL:rel#s.cme)");
        assertNull(((LinkSpecification) plain).getApplication());

        Specifing condition = ac.createSpecification("CONDITION:wenn x");
        assertEquals("CONDITION", condition.getType());
        assertEquals("wenn x", condition.getText());
        // An unknown key makes a free attribute of type SEEMEATTRIBUTE. Unlike the standard
        // CONDITION, whose text drops the key, the free attribute's text keeps the whole
        // "key:value".
        Specifing free = ac.createSpecification("Farbe:rot");
        assertEquals(AttributeTypes.SEEMEATTRIBUTE, free.getType());
        assertEquals("Farbe", free.getKey());
        assertEquals("Farbe:rot", free.getText());

        // Each text must throw AttributeParsingException: no colon, an empty key, a link without
        // LINK_NAME, link parts without parentheses, and a link part with an unknown key. Reaching
        // fail means a text was accepted.
        for (String bad : new String[] { "ohne Schluessel", ":rot", "LINK:(LINK_URL:x)", "LINK:LINK_NAME:n;LINK_URL:x",
                "LINK:(LINK_NAME:n;LINK_WHERE:x)" }) {
            try {
                ac.createSpecification(bad);
                fail(bad);
            } catch (AttributeParsingException expected) {
                // the text is refused
            }
        }
    }

    @Test
    public void changedTextReplacesTheShownAttribute() throws Exception {
        Model model = EditorFixture.newModel();
        Element element = entity(model);
        // The specification is made on the test thread but only attached to the element by the
        // create message, which also places its display at (110,130).
        Specifing spec = element.getAttributeComponent().createSpecification("Farbe:rot");
        EditorFixture.onEdt(() -> model.getMessageController()
                .process(new CreateAttributeMessage(element, 110, 130, spec, "Farbe:rot", null, 0)));
        // This one container is the target of every change below, so the loop checks that each
        // replacement keeps reusing it.
        TextContainer display = spec.getDisplay();

        // The changes run in turn: a new colour value, a text without a key that the parser
        // refuses, and a link whose different key replaces the free attribute.
        for (String text : new String[] { "Farbe:blau", "blau", "LINK:(LINK_NAME:Plan;LINK_URL:plan.cme)" }) {
            EditorFixture.onEdt(() -> model.getMessageController()
                    .process(new ChangeAttributeMessage(display, text, null, 0, true)));
            // After each change, refused or not, the container must stay alive and belong to the
            // element, its specification must point back to it, and the component must hold that
            // specification.
            assertFalse(display.isDeleted());
            assertSame(element, display.getParent());
            assertSame(display, display.getSpecification().getDisplay());
            assertTrue(element.getAttributeComponent().containsSpecification(display.getSpecification()));
        }
        // the text without key was refused; the link replaced the colour
        assertNull(element.getSpecification("Farbe"));
        // Only the link is left: nothing remains under the colour key, and the component holds
        // exactly one specification.
        assertEquals("plan.cme", ((LinkSpecification) element.getSpecification("LINK")).getDestination());
        assertEquals(1, element.getAttributeComponent().getAllSpecifications().size());
    }
}
