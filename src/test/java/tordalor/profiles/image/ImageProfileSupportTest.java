/*
 * Drives the background image through the interface. It writes a 60×30 red PNG, selects a new
 * entity, presses the context tab's Background button and fires the popover's first node to open
 * the file chooser, which then approves the PNG. The test then checks that the element is
 * affected, the view profile is the image profile, and the element's centre is drawn red. It turns
 * the image with the popover's slider, saves the model as .cme, closes it, clears the view
 * profile, reopens the model and checks that profile, rotation and colour come back. JavaFX steps
 * go through Platform.runLater and Swing steps through onEdt, with settle waiting for both.
 */
package tordalor.profiles.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Slider;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.event.MouseDriver;
import seeme.canvas.tools.Transformation;
import seeme.commons.io.SeeMeURL;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFrame;
import seeme.gui.javafxcomponents.SeeMePopOver;
import seeme.gui.ribbon.RibbonGroup;
import seeme.io.file.FileSystemRepository;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

/**
 * Background images: the context tab's image button opens the popover, "add" the file chooser; the
 * chosen image is drawn in the element (and turned with the slider). A saved model with an image
 * makes the image profile the views' profile again when it is opened.
 */
public class ImageProfileSupportTest {

    private final SeeMeContext ctx = EditorFixture.start();

    @Test
    public void imageFromThePopoverIsDrawnKeptAndActivatesOnOpen() throws Exception {
        File png = File.createTempFile("background", ".png");
        png.deleteOnExit();
        // A solid fill keeps the centre red at any scale or rotation.
        BufferedImage red = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = red.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 60, 30);
        ImageIO.write(red, "png", png);
        Model m = EditorFixture.newModel();
        Element e = MouseDriver.entity(m, 200, 200);
        EditorFixture.onEdt(() -> m.setSelectedElements(List.of(e)));

        background();
        // Node 0 of the popover's VBox is the add button; it is fired on the JavaFX thread.
        Platform.runLater(() -> ((ButtonBase) popover().get(0)).fire());
        JFileChooser chooser = null;
        // Polls up to 100 times at 50 ms, about five seconds, for a showing JDialog whose first
        // content component is a JFileChooser.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                chooser = w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser
                        ? (JFileChooser) ((JDialog) w).getContentPane().getComponent(0) : chooser;
            }
        }
        assertTrue("the file chooser shows", chooser != null);
        // An effectively final copy, so the lambda can use it.
        JFileChooser ch = chooser;
        EditorFixture.onEdt(() -> {
            // Selecting the file and approving it acts like the user pressing the chooser's open
            // button.
            ch.setSelectedFile(png);
            ch.approveSelection();
        });
        EditorFixture.settle();
        assertTrue(ImageProfileUtils.isAffected(e));
        assertSame(ImageProfileImpl.getInstance(), ctx.getProfileManager().getViewProfile());
        // The colour comes from drawing the model with the current view profile, so it proves the
        // image is painted.
        assertTrue(red(pixel(m, e)));

        // the popover closed for the chooser; opened again, its slider turns the image
        background();
        // Node 3 is the slider; a value of 90 gives a rotation of 90.
        Platform.runLater(() -> ((Slider) popover().get(3)).setValue(90));
        EditorFixture.settle();
        assertEquals(90, ImageProfileUtils.getRotation(e));
        // Hides the popover's window so it does not show during save and reopen.
        Platform.runLater(() -> popover().get(0).getScene().getWindow().hide());

        // saved, the default profile chosen, opened again: the image profile is the views' again
        File file = File.createTempFile("imagemodel", ".cme");
        file.deleteOnExit();
        // With a file URL set, SaveNow writes to the temp file.
        ctx.getSeeMeProjectManager().getCurrentModel().setSeeMeURL(
                SeeMeURL.newInstance(file.getAbsolutePath(), FileSystemRepository.ID, file));
        EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction("action.SaveNow", false));
        EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction("action.Close", false));
        // Clearing the view profile means only opening the model can make the image profile
        // current again.
        EditorFixture.onEdt(() -> ctx.getProfileManager().setViewProfile(null));
        EditorFixture.onEdt(() -> ctx.getIOController().openModel(
                SeeMeURL.newInstance(file.getAbsolutePath(), FileSystemRepository.ID, file)));
        EditorFixture.settle();
        assertSame(ImageProfileImpl.getInstance(), ctx.getProfileManager().getViewProfile());
        Model opened = ctx.getSeeMeProjectManager().getCurrentModel().getModel();
        // The first ENTITY child of the canvas is the element that holds the image.
        Element back = opened.getCanvasConnector().getAllSpecialChilds("ENTITY").get(0);
        assertEquals(90, ImageProfileUtils.getRotation(back));
        assertTrue(red(pixel(opened, back)));
    }

    /** Presses the image button of the context tab. */
    private static void background() throws Exception {
        // Waits so that a popover still fading out is not taken for the new one.
        Thread.sleep(500); // a popover that is fading out still shows
        Platform.runLater(() -> {
            // Fires every button in the context tab's groups whose tooltip text equals the
            // localized "Background" text.
            for (Node group : SeeMeFrame.getRibbonTab("ribbon.context").getRibbonGroups()) {
                for (Node n : ((RibbonGroup) group).getNodes()) {
                    if (n instanceof ButtonBase && ((ButtonBase) n).getTooltip() != null
                            && SeeMeResourceGrabber.getText("Background").equals(((ButtonBase) n).getTooltip().getText())) {
                        ((ButtonBase) n).fire();
                    }
                }
            }
        });
        EditorFixture.settle();
    }

    /** The nodes of the image popover that shows. */
    private static List<Node> popover() {
        // Returns the children of the VBox in a showing SeeMePopOver when its fourth child is a
        // Slider, and throws an AssertionError when there is none. A VBox with fewer than four
        // children makes get(3) throw instead.
        for (javafx.stage.Window w : javafx.stage.Window.getWindows()) {
            Node box = w instanceof SeeMePopOver && w.isShowing()
                    ? ((Pane) ((SeeMePopOver) w).getContentNode()).getChildren().get(0) : null;
            if (box instanceof VBox && ((VBox) box).getChildren().get(3) instanceof Slider) {
                return ((VBox) box).getChildren();
            }
        }
        throw new AssertionError("no popover");
    }

    private static boolean red(Color aColor) {
        // Tolerant bounds admit blended pixels: (255, 0, 0) passes, while (200, 0, 0) or (255, 60,
        // 0) fail.
        return aColor.getRed() > 200 && aColor.getGreen() < 40 && aColor.getBlue() < 40;
    }

    /** The colour the view profile draws in the middle of the element. */
    private Color pixel(Model aModel, Element aElement) throws Exception {
        // Draws with an identity transformation on an 800×600 canvas, so document and image
        // coordinates match. An element at x 200 with width 100 is sampled at column 250.
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        EditorFixture.onEdt(() -> aModel.draw(image.createGraphics(), new Transformation(),
                ctx.getProfileManager().getViewProfile(), new Rectangle(0, 0, 800, 600)));
        return new Color(image.getRGB((int) (aElement.getX() + aElement.getWidth() / 2),
                (int) (aElement.getY() + aElement.getHeight() / 2)));
    }
}
