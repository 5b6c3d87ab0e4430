package tordalor.PrintProfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

import plugins.PrintProfiles;
import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;
import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileProvider;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CreateElementModifierMessage;
import seeme.model.structure.Element;
import seeme.model.structure.IModifier;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.profiles.Default;
import seeme.system.SeeMeContext;

/**
 * The profile "white text in modifiers" that the plug-in offers as a profile service: drawn with it,
 * the condition of a modifier is white, other texts keep their colour.
 */
public class PrintProfilesTest {

    private final SeeMeContext ctx = EditorFixture.start();

    @Test
    public void modifierTextIsDrawnWhite() throws Exception {
        Model m = EditorFixture.newModel();
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(200, 200, false, 1);
        CanvasMouse.tool("action.Select");
        Element e = m.getCanvasConnector().getAllSpecialChilds("ENTITY").get(0);
        CreateElementModifierMessage cm = new CreateElementModifierMessage(e, e.getX() + 60, e.getY() + 60);
        EditorFixture.onEdt(() -> m.getMessageController().process(cm));
        Element mod = (Element) cm.getCreatedElement();
        EditorFixture.onEdt(() -> m.getMessageController().process(m.getMessageFactory()
                .createSetConditionMessage(mod, "Bedingung", null, mod.getX() + 5, mod.getY() + 5, 0)));
        TextContainer condition = ((IModifier) mod).getCondition().getDisplay();
        TextContainer name = e.getName().getDisplay();

        String title = SeeMeResourceGrabber.getText(PrintProfiles.class, "whiteTextInModifiers.name");
        IProfile white = ctx.getServiceManager().getServices(IProfileProvider.SERVICE_NAME, IProfileProvider.class).stream()
                .filter(p -> title.equals(p.getName())).findFirst().get().create();
        IProfile plain = new Default();
        assertTrue(dark(m, condition, plain) > 0);
        assertEquals(0, dark(m, condition, white));
        assertEquals(dark(m, name, plain), dark(m, name, white));
        assertTrue(dark(m, name, white) > 0);
    }

    /** The dark pixels within the text when the model is drawn with the profile. */
    private static int dark(Model aModel, TextContainer aText, IProfile aProfile) throws Exception {
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        EditorFixture.onEdt(() -> aModel.draw(image.createGraphics(), new Transformation(), aProfile,
                new Rectangle(0, 0, 800, 600)));
        Rectangle r = aText.getBounds().getBounds();
        int dark = 0;
        for (int x = r.x; x < r.x + r.width; x++) {
            for (int y = r.y; y < r.y + r.height; y++) {
                Color c = new Color(image.getRGB(x, y));
                dark += c.getRed() + c.getGreen() + c.getBlue() < 200 ? 1 : 0;
            }
        }
        return dark;
    }
}
