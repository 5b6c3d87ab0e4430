/*
 * Builds two default entities with the entity tool, then widens the first one by dragging its
 * right edge. It changes that entity's name font through a ChangeTextContainerFontMessage sent
 * straight to the model's message controller. The format painter is then applied twice: first on
 * empty canvas, where nothing changes and the tool falls back to select, then on the second
 * entity. The checks read widths, height and the four font properties of the second entity's name
 * display.
 */
package seeme.canvas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.util.Collections;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.controller.message.ChangeTextContainerFontMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

/**
 * The format painter: with an element selected, the tool hands its size and the font of its name
 * to the element clicked; a click on free canvas changes nothing.
 */
public class CopyFormatJobTest {

    @Test
    public void formatPainterCopiesSizeAndNameFont() throws Exception {
        Model model = EditorFixture.newModel();
        Element a = entity(model, 100, 100);
        Element b = entity(model, 400, 100);
        TextContainer nameA = a.getName().getDisplay();
        TextContainer nameB = b.getName().getDisplay();
        // Selects entity a (100..220 by 100..200); the drag then starts on its right edge at x 220
        // and moves 60 to the right, so the width grows from 120 to 180.
        CanvasMouse.click(160, 145, false, 1);
        CanvasMouse.drag(220, 160, 280, 200);
        EditorFixture.onEdt(() -> model.getMessageController().process(new ChangeTextContainerFontMessage(
                Collections.singletonList(nameA), 18, "Serif", Font.ITALIC, Color.RED)));
        assertEquals(180, a.getWidth(), 0.1);

        // a click beside every element: nothing changes, the tool is used up
        CanvasMouse.tool("action.CopyFormat");
        assertTrue(SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof CopyFormatTracker);
        CanvasMouse.click(800, 600, false, 1);
        // b keeps the default width of 120, so the empty-canvas click copied nothing.
        assertEquals(120, b.getWidth(), 0.1);
        assertTrue(SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof SelectTracker);

        // a is selected again because the first painter click used the tool up; 460,145 lies
        // inside b, which spans 400..520.
        CanvasMouse.click(160, 145, false, 1);
        CanvasMouse.tool("action.CopyFormat");
        CanvasMouse.click(460, 145, false, 1);
        assertEquals(180, b.getWidth(), 0.1);
        assertEquals(100, b.getHeight(), 0.1);
        assertEquals(18, nameB.getFontSize());
        assertEquals("Serif", nameB.getFontName());
        assertEquals(Font.ITALIC, nameB.getFontStyle());
        assertEquals(Color.RED, nameB.getTextColor());
    }

    /**
     * The lookup at +60,+40 falls inside the new entity, whose default size is 120 by 100.
     */
    private static Element entity(Model aModel, int aX, int aY) throws Exception {
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(aX, aY, false, 1);
        return aModel.getElementOnTarget(aX + 60, aY + 40, ElementSet.getElementSet_BasicElements());
    }
}
