/*
 * Builds an entity with a modifier that carries a condition text, then renders the model through
 * the print dialog's Printable into an off-screen image, once per print-profile setting, and
 * compares the pixels. page sizes the paper to the model's bounds so the whole model fits on one
 * page; pixels flattens a page for an exact comparison; dark counts near-black pixels inside a
 * text's bounds after moving them into page coordinates. The current profile is an editor-wide
 * setting, so the finally block always puts the default back for later tests.
 */
package seeme.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import plugins.PrintProfiles;
import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CreateElementModifierMessage;
import seeme.model.structure.Element;
import seeme.model.structure.IModifier;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContext;

/**
 * Printing with the print profile chosen among the registered ones: with "white text in modifiers"
 * of plug-in PrintProfiles the printed page shows the condition of a modifier white while other
 * texts keep their colour; with none chosen the page is drawn as the view draws it. The selection
 * is no part of the page and stays selected.
 */
public class PrintProfilesTest {

    /**
     * Each test instance gets the editor context from the fixture as it is constructed.
     */
    private final SeeMeContext ctx = EditorFixture.start();

    @Test
    public void pageIsDrawnWithTheChosenPrintProfile() throws Exception {
        Model m = EditorFixture.newModel();
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(200, 200, false, 1);
        CanvasMouse.tool("action.Select");
        Element e = m.getCanvasConnector().getAllSpecialChilds("ENTITY").get(0);
        // The modifier is created 60 units right of and below the entity; the message reports the
        // element it made.
        CreateElementModifierMessage cm = new CreateElementModifierMessage(e, e.getX() + 60, e.getY() + 60);
        EditorFixture.onEdt(() -> m.getMessageController().process(cm));
        Element mod = (Element) cm.getCreatedElement();
        EditorFixture.onEdt(() -> m.getMessageController().process(m.getMessageFactory()
                .createSetConditionMessage(mod, "Bedingung", null, mod.getX() + 5, mod.getY() + 5, 0)));
        // The display containers are kept so their bounds can be used to look at the printed text
        // later.
        TextContainer condition = ((IModifier) mod).getCondition().getDisplay();
        TextContainer name = e.getName().getDisplay();

        SeeMeSettings settings = ctx.getSeeMeSettings();
        try {
            settings.setCurrentProfile(SeeMeSettings.DEFAULT_currentProfile);
            BufferedImage plain = page(m);
            // With entity and modifier selected the page must still match the unselected one pixel
            // for pixel.
            EditorFixture.onEdt(() -> m.setSelectedElements(new ArrayList<Element>(List.of(e, mod))));
            assertArrayEquals("the selection is no part of the page", pixels(plain), pixels(page(m)));
            assertEquals(List.of(e, mod), m.getAllSelectedElements());
            // The profile is chosen by the name the plug-in's resources give it.
            settings.setCurrentProfile(SeeMeResourceGrabber.getText(PrintProfiles.class, "whiteTextInModifiers.name"));
            BufferedImage white = page(m);
            // The condition must print dark without a profile and not at all with the white-text
            // one, while the entity's name prints the same, non-empty, under both.
            assertTrue(dark(plain, m, condition) > 0);
            assertEquals(0, dark(white, m, condition));
            assertEquals(dark(plain, m, name), dark(white, m, name));
            assertTrue(dark(white, m, name) > 0);
        } finally {
            settings.setCurrentProfile(SeeMeSettings.DEFAULT_currentProfile);
        }
    }

    /** The page as the print job draws it, on paper of the model's size (so at zoom 1). */
    private static BufferedImage page(Model aModel) throws Exception {
        Rectangle2D b = aModel.getBounds();
        // Rounding up keeps fractional bounds whole, e.g. a width of 412.3 gives 413 pixels.
        BufferedImage image = new BufferedImage((int) Math.ceil(b.getWidth()), (int) Math.ceil(b.getHeight()),
                BufferedImage.TYPE_INT_RGB);
        Paper paper = new Paper();
        paper.setSize(image.getWidth(), image.getHeight());
        // The imageable area starts at 0,0, so no page margin shifts the drawing.
        paper.setImageableArea(0, 0, image.getWidth(), image.getHeight());
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        Graphics2D g = image.createGraphics();
        // A white background makes every pixel the print leaves alone count as light.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        // Page index 0, printed on the event thread.
        EditorFixture.onEdt(() -> new PrintDialog.ModelPrintable(aModel, "Test").print(g, format, 0));
        return image;
    }

    private static int[] pixels(BufferedImage aPage) {
        return aPage.getRGB(0, 0, aPage.getWidth(), aPage.getHeight(), null, 0, aPage.getWidth());
    }

    /** The dark pixels of the page within the text. */
    private static int dark(BufferedImage aPage, Model aModel, TextContainer aText) {
        Rectangle r = aText.getBounds().getBounds();
        // Text bounds are in document coordinates; subtracting the model bounds' origin maps them
        // onto the image, e.g. model x 150 and text x 180 give pixel column 30.
        r.translate((int) -aModel.getBounds().getX(), (int) -aModel.getBounds().getY());
        // Clipping keeps getRGB inside the image.
        r = r.intersection(new Rectangle(aPage.getWidth(), aPage.getHeight()));
        int dark = 0;
        for (int x = r.x; x < r.x + r.width; x++) {
            for (int y = r.y; y < r.y + r.height; y++) {
                Color c = new Color(aPage.getRGB(x, y));
                // A pixel is dark when red, green and blue sum below 200 of a possible 765: white
                // (765) never counts, black (0) always does.
                dark += c.getRed() + c.getGreen() + c.getBlue() < 200 ? 1 : 0;
            }
        }
        return dark;
    }
}
