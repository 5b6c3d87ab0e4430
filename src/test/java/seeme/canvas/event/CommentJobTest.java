/*
 * Drives the editor through CanvasMouse gestures on one fresh model. A role is drawn by a drag, an
 * entity is clicked inside it, and the comment tool with the in-place editor writes three
 * comments. A free text comes from the canvas context menu, and the hide tool's canvas menu hides,
 * shows and switches off comments. The comments helper gathers and orders the comments so the
 * assertions can pick them by index. The choose helper clicks a popup entry found by its label;
 * DeleteJobTest uses it too.
 */
package seeme.canvas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * The comment job: the comment tool pins a comment to the element clicked (or to the canvas), the
 * canvas menu writes a free text, and the hide tool's menu hides, shows and switches off comments.
 */
public class CommentJobTest {

    @Test
    public void commentToolFreeTextAndShowHide() throws Exception {
        // start returns the context whose settings flag is read after the last two menu choices.
        SeeMeContext ctx = EditorFixture.start();
        Model model = EditorFixture.newModel();
        CanvasMouse.tool("action.Role");
        CanvasMouse.drag(100, 100, 500, 400);
        CanvasMouse.tool("action.Entity");
        // The role spans 100..500 by 100..400, so the entity clicked at 250,220 lands inside it
        // and gets the role as parent; the lookup at 300,260 falls on that entity.
        CanvasMouse.click(250, 220, false, 1);
        Element entity = model.getElementOnTarget(300, 260, ElementSet.getElementSet_BasicElements());
        Element role = entity.getParent();
        assertEquals("ROLE", role.getType());

        // without a selection the comment button arms the tool; two comments on the entity, one free
        comment(model, 300, 260, "eins");
        // 310,265 hits the same entity as the first comment, while 700,600 lies outside the role
        // and every other element, so that comment is pinned to the canvas connector.
        comment(model, 310, 265, "zwei");
        comment(model, 700, 600, "frei");
        // The sort puts "eins" before "zwei" and "frei" last, so indexes 0 and 1 are the entity's
        // comments and index 2 the free one.
        List<Element> comments = comments(model);
        assertEquals(3, comments.size());
        assertEquals("eins", text(comments.get(0)));
        assertSame(entity, comments.get(0).getParent());
        assertSame(entity, comments.get(1).getParent());
        assertSame(model.getCanvasConnector(), comments.get(2).getParent());

        // canvas menu: free text
        CanvasMouse.click(800, 200, true, 1);
        choose("freetext");
        assertTrue(CanvasMouse.type("Notiz"));
        assertTrue(model.getAllElements().stream().anyMatch(e -> ElementTypes.isFreeText(e) && "Notiz".equals(text(e))));

        // the hide tool's menu: all comments of all levels go and come back, the role keeps no hide step
        CanvasMouse.tool("action.Hide");
        // 900,700 is empty canvas, so the hide tool's right-click opens its canvas menu.
        CanvasMouse.click(900, 700, true, 1);
        choose("hideAllComments");
        for (Element c : comments) {
            assertFalse(c.isVisible());
        }
        CanvasMouse.click(900, 700, true, 1);
        choose("showAllComments");
        for (Element c : comments) {
            assertTrue(c.isVisible());
        }
        // After show-all, neither the entity nor the role shows its outer mousehole, so no hide
        // step was left on them.
        assertFalse(entity.getOuterMousehole().isVisible());
        assertFalse(role.getOuterMousehole().isVisible());

        CanvasMouse.click(900, 700, true, 1);
        choose("commentsInactive");
        assertFalse(ctx.getSeeMeSettings().isDrawingComments());
        CanvasMouse.click(900, 700, true, 1);
        choose("commentsActive");
        assertTrue(ctx.getSeeMeSettings().isDrawingComments());
        CanvasMouse.tool("action.Select");
    }

    private static void comment(Model aModel, int aX, int aY, String aText) throws Exception {
        // Deselecting first means the comment action arms the CommentTracker instead of acting on
        // a selection, which the next assertion checks.
        EditorFixture.onEdt(aModel::deselectElements);
        CanvasMouse.tool("action.Comment");
        assertTrue(SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof CommentTracker);
        CanvasMouse.click(aX, aY, false, 1);
        // type reports false when no in-place editor is open, so this proves the click started the
        // comment's text editing.
        assertTrue(CanvasMouse.type(aText));
    }

    private static List<Element> comments(Model aModel) {
        List<Element> comments = new ArrayList<Element>();
        for (Element e : aModel.getAllElements()) {
            if (ElementTypes.isComment(e)) {
                comments.add(e);
            }
        }
        // "frei" always sorts after the other text, and the rest sort by String.compareTo; for
        // eins, frei, zwei the result is eins, zwei, frei.
        comments.sort((a, b) -> text(a).equals("frei") ? 1 : text(b).equals("frei") ? -1 : text(a).compareTo(text(b)));
        return comments;
    }

    private static String text(Element aText) {
        // Throws ClassCastException for any element that is not a TextContainer.
        return ((TextContainer) aText).getText();
    }

    static void choose(String aKey) throws Exception {
        EditorFixture.onEdt(() -> {
            SeeMePopupMenu menu = SeeMePopupMenu.getInstance();
            for (Component c : menu.getComponents()) {
                // Items are matched by their label from SeeMeResourceGrabber, and every matching
                // item is clicked; if none matches, nothing happens, and only the caller's
                // assertions catch it.
                if (c instanceof JMenuItem && SeeMeResourceGrabber.getText(aKey).equals(((JMenuItem) c).getText())) {
                    ((JMenuItem) c).doClick();
                }
            }
            // The singleton menu is hidden whether or not an entry matched.
            menu.setVisible(false);
        });
        EditorFixture.settle();
    }
}
