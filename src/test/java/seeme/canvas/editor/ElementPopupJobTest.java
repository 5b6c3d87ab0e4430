/*
 * Runs an end-to-end job in the in-process editor from EditorFixture, using simulated canvas
 * clicks and answering modal dialogs from the test thread. choose opens the popup at a view point
 * and clicks the item whose action class has the given simple name. answer waits for the next
 * modal dialog, passes it to a callback on the Swing thread, then waits until it closes. The steps
 * build on each other: the entity made first is what later popups act on, and the link's file is
 * where the sub-model is saved.
 */
package seeme.canvas.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;
import seeme.gui.SeeMeModel;
import seeme.gui.TabComponent;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.Model;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContext;

/**
 * Job: an element's popup menu adds an attribute typed in place, a link from the link dialog and
 * a sub-model saved beside the model with a link back; the link shows the sub-model in its tab.
 */
public class ElementPopupJobTest {

    /**
     * Shared by the test and the static helpers; set once before the tests run.
     */
    private static SeeMeContext ctx;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startEditor() {
        ctx = EditorFixture.start();
    }

    /** Right-clicks the view point and chooses the popup item of the action class. */
    private static void choose(int aX, int aY, String aAction) throws Exception {
        CanvasMouse.click(aX, aY, true, 1);
        SeeMePopupMenu menu = SeeMePopupMenu.getInstance();
        for (Component c : menu.getComponents()) {
            // Items are matched by the simple class name of their action, so the name passed in
            // must equal that class name exactly; items without an action are skipped.
            if (c instanceof JMenuItem && ((JMenuItem) c).getAction() != null
                    && ((JMenuItem) c).getAction().getClass().getSimpleName().equals(aAction)) {
                // The click is queued on the Swing thread rather than waited for, since the item
                // may open a modal dialog that would block until answered; the menu is hidden
                // first.
                SwingUtilities.invokeLater(() -> {
                    menu.setVisible(false);
                    ((JMenuItem) c).doClick(0);
                });
                return;
            }
        }
        // Reached only when no item matched; fail throws, so nothing after it runs.
        fail(aAction + " not in the popup menu");
    }

    /** Waits for the next modal dialog and answers it on the Swing thread. */
    private static void answer(Consumer<JDialog> aAnswer) throws Exception {
        // 500 rounds of 20 ms give a dialog about ten seconds to appear.
        for (int i = 0; i < 500; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
                    EditorFixture.onEdt(() -> aAnswer.accept((JDialog) w));
                    // Waiting until the dialog is gone keeps the next answer call from picking up
                    // the same dialog.
                    while (w.isShowing()) {
                        Thread.sleep(20);
                    }
                    return;
                }
            }
            Thread.sleep(20);
        }
        fail("no dialog");
    }

    /**
     * Depth-first search collecting matches in component order; a matching component is not
     * searched further, so a nested component of the same type inside it is not found.
     */
    private static <T> List<T> find(Container aParent, Class<T> aType, List<T> aFound) {
        for (Component c : aParent.getComponents()) {
            if (aType.isInstance(c)) {
                aFound.add(aType.cast(c));
            } else if (c instanceof Container) {
                find((Container) c, aType, aFound);
            }
        }
        return aFound;
    }

    private static void yes(JDialog aDialog) {
        // Answers Yes through the first option pane found in the dialog.
        find(aDialog, JOptionPane.class, new ArrayList<>()).get(0).setValue(JOptionPane.YES_OPTION);
    }

    private static Consumer<JDialog> file(File aFile) {
        return d -> {
            // The first chooser in the dialog gets the file selected and approved, as if the
            // approve button were pressed.
            JFileChooser chooser = find(d, JFileChooser.class, new ArrayList<>()).get(0);
            chooser.setSelectedFile(aFile);
            chooser.approveSelection();
        };
    }

    private static LinkSpecification link(Element aElement, String aName) {
        for (Specifing s : aElement.getAttributeComponent().getAllSpecifications()) {
            // Returns the first link with that name, or null when the element has none.
            if (s instanceof LinkSpecification && aName.equals(((LinkSpecification) s).getLinkname())) {
                return (LinkSpecification) s;
            }
        }
        return null;
    }

    @Test
    public void attributeLinkAndSubModelFromThePopupMenu() throws Exception {
        Model model = EditorFixture.newModel();
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(100, 100, false, 1);
        // The entity placed by the click at (100,100) is found through the point (160,130) inside
        // it, among the basic elements.
        Element person = model.getElementOnTarget(160, 130, ElementSet.getElementSet_BasicElements());

        choose(150, 150, "AttributePopupAction");
        EditorFixture.settle();
        // The attribute popup leaves an in-place editor open, which CanvasMouse.type fills; the
        // text then becomes the content of attribute Alter.
        assertTrue(CanvasMouse.type("Alter: 42"));
        Specifing age = person.getSpecification("Alter");
        assertEquals("Alter: 42", age.getContent());
        // The attribute's display must hang under the entity and not be deleted.
        assertSame(person, age.getDisplay().getParent());
        assertFalse(age.getDisplay().isDeleted());
        Rectangle2D ageText = age.getDisplay().getBounds();
        // Editing at the centre of the attribute's display must change the same specification,
        // from 42 to 43.
        choose((int) ageText.getCenterX(), (int) ageText.getCenterY(), "EditTextAction");
        EditorFixture.settle();
        assertTrue(CanvasMouse.type("Alter: 43"));
        assertEquals("Alter: 43", person.getSpecification("Alter").getContent());

        File sub = new File(folder.getRoot(), "sub.cme");
        // In the link dialog, the first text field takes the link name and the second the
        // destination, here the file the sub-model is saved to below.
        choose(200, 120, "NewLinkPopupAction");
        answer(d -> {
            List<JTextField> fields = find(d, JTextField.class, new ArrayList<>());
            fields.get(0).setText("Notiz");
            fields.get(1).setText(sub.getPath());
            yes(d);
        });
        EditorFixture.settle();
        assertEquals(sub.getPath(), link(person, "Notiz").getDestination());

        // Kept to check that the main model stays current after the sub-model is created.
        SeeMeModel main = ctx.getSeeMeProjectManager().getCurrentModel();
        choose(115, 140, "CreateSubModelAction");
        answer(ElementPopupJobTest::yes); // save both and link them
        answer(ElementPopupJobTest::yes); // the model first
        answer(file(new File(folder.getRoot(), "main.cme")));
        answer(ElementPopupJobTest::yes); // now the sub-model
        answer(file(sub));
        EditorFixture.settle();
        assertTrue(sub.isFile());
        assertSame(main, ctx.getSeeMeProjectManager().getCurrentModel());
        assertShownInSelectedTab(main);
        LinkSpecification back = link(person, "sub");
        // The link back holds a relative destination rather than the absolute path of sub.cme.
        assertEquals("rel#sub.cme", back.getDestination());
        // The sub-model is picked from the open models by its absolute file name.
        SeeMeModel subModel = ctx.getSeeMeProjectManager().getOpenModels().stream()
                .filter(m -> sub.getAbsolutePath().equals(m.getAbsoluteFilename())).findFirst().get();
        // The copy of the entity is recognised by its Alter attribute and must keep the name text
        // Entität.
        Element copy = subModel.getModel().getAllElements().stream()
                .filter(e -> e.getSpecification("Alter") != null).findFirst().get();
        assertEquals("Entität", copy.getName().getText());

        // "Link öffnen" on the link back shows the open sub-model, in its own tab
        Rectangle2D linkText = back.getDisplay().getBounds();
        choose((int) linkText.getCenterX(), (int) linkText.getCenterY(), "ShowLinkAction");
        EditorFixture.settle();
        // The link switches to the already open sub-model, the same object, rather than opening a
        // new one.
        assertSame(subModel, ctx.getSeeMeProjectManager().getCurrentModel());
        assertShownInSelectedTab(subModel);
    }

    /** The selected tab is the model's and holds the view. */
    private static void assertShownInSelectedTab(SeeMeModel aModel) {
        JTabbedPane tabs = ctx.getSeeMeFrame().getTabbedPane();
        // The selected tab's component must belong to the model, and its content must be the main
        // view's scroll pane.
        assertSame(aModel, ((TabComponent) tabs.getTabComponentAt(tabs.getSelectedIndex())).getSeeMeModel());
        assertSame(ctx.getMainView().getScrollPane(), tabs.getSelectedComponent());
    }
}
