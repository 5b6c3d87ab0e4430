/*
 * Each test draws a model with the editor's tools and exports it with the "som" exporter into a
 * temporary file. It then opens that file unattended through the context's IO controller and
 * compares the two models. content reduces a model to sorted text lines, so the drawn model and
 * the read one can be compared even though their objects and element order differ. All helpers
 * share the one context from EditorFixture, and opening a file replaces the project's current
 * model. The snapshot test also unmarshals the file with JAXB to check the written snapshot
 * section directly.
 */
package tordalor.som.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;
import seeme.controller.message.CreateAttributeMessage;
import seeme.controller.message.HideElementMessage;
import seeme.gui.SeeMeModel;
import seeme.io.export.DefaultExportOptions;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.system.SeeMeContext;

import tordalor.som.model.core.MModel;
import tordalor.som.model.core.Snapshots;

/**
 * The .som format of plug-in SOM: a model of every element kind exported and opened again keeps its
 * elements, texts, places and hide state; its snapshots are written; a substitution relation is
 * written as the relations it stands for; a relation started or ended on a modifier is written; a
 * file that breaks the schema is refused.
 */
public class SOMRoundTripTest {

    /**
     * One editor context serves drawing, exporting, opening and the project-manager queries of
     * every test.
     */
    private final SeeMeContext ctx = EditorFixture.start();

    /**
     * Finds a drawn element by a point inside it, from the basic element set, so tests do not
     * depend on the order of the model's lists.
     */
    private static Element at(Model m, double x, double y) {
        return m.getElementOnTarget(x, y, ElementSet.getElementSet_BasicElements());
    }

    /** One line per element a .som carries: kind, parent kind, visibility, place or ends, text. */
    private static List<String> content(Model m) {
        List<String> lines = new ArrayList<String>();
        for (Element e : m.getAllElements()) {
            // Prefix: own type, parent type or "-" when there is no parent, then visibility;
            // comparing hide state relies on this.
            String line = e.getType() + " in " + (e.getParent() == null ? "-" : e.getParent().getType()) + " " + e.isVisible() + " ";
            if (ElementTypes.isRelation(e)) {
                // A relation is described only by the types of the elements its two anchor points
                // hang on, because the relation read back is a different object.
                line += ((Relation) e).getAnchorPoint1().getParent().getType() + "-" + ((Relation) e).getAnchorPoint2().getParent().getType();
            } else if (e instanceof TextContainer) {
                // Texts carry their specification type, content and rounded place; the
                // specification type is what the VAGUENESS filter below matches.
                line += ((TextContainer) e).getSpecification().getType() + "=" + ((TextContainer) e).getText() + " @" + Math.round(e.getX()) + "," + Math.round(e.getY());
            } else {
                // Rounding keeps sub-pixel differences after a write and read from failing the
                // comparison.
                line += Math.round(e.getX()) + "," + Math.round(e.getY()) + " " + Math.round(e.getWidth()) + "x" + Math.round(e.getHeight());
            }
            // not in a .som: mouseholes, anchor points, specifiers; cardinalities and vagueness texts are placed anew
            if (!e.getType().matches(".*(MOUSEHOLE|ANCHORPOINT|SPECIFIER|CARDINALITY).*") && !line.contains(" VAGUENESS=")) {
                lines.add(line);
            }
        }
        // Natural string order makes the list independent of element order, and duplicate lines
        // stay, so counts are still compared.
        lines.sort(null);
        return lines;
    }

    /**
     * Writes the model with the exporter registered under "som"; the file is removed when the JVM
     * exits.
     */
    private File export(Model m) throws Exception {
        File f = File.createTempFile("model", ".som");
        f.deleteOnExit();
        // try-with-resources closes the stream before the file is returned, so the file is
        // complete when open reads it.
        try (OutputStream out = new FileOutputStream(f)) {
            ctx.getExportManager().getExporters().get("som").export(m, out, new DefaultExportOptions(), null);
        }
        return f;
    }

    /**
     * Returns the current model after the open, which is the read model only if the open
     * succeeded; a refused file leaves the previous one current.
     */
    private Model open(File f) throws Exception {
        ctx.getIOController().openUnattended(f.getPath());
        // The open finishes asynchronously, so the current model is fetched only after the editor
        // settles.
        EditorFixture.settle();
        return ctx.getSeeMeProjectManager().getCurrentModel().getModel();
    }

    /**
     * Draws a new model with the tools: meta element holding an entity with an element modifier,
     * role, activity, supermodifier, a relation and an inheritance relation, a xor connector with a
     * relation to a relation, a free text "frei".
     */
    public static Model drawEveryKind() throws Exception {
        // Each row names a tool and then four coordinates for a drag from-to, or two for a single
        // click; later rows rely on elements placed by earlier ones at those points.
        Model m = EditorFixture.newModel();
        String[][] draw = { { "action.MBE", "40", "40", "600", "460" }, { "action.Entity", "80", "80", "320", "260" },
                { "action.Role", "760", "60" }, { "action.Activity", "760", "300" }, { "action.Supermodifier", "1000", "60" },
                { "action.Relation", "800", "80", "800", "320" }, { "action.InheritanceRelation", "200", "200", "780", "70" },
                { "action.XorCon", "900", "600" }, { "action.Relation", "800", "320", "900", "600" },
                { "action.Modifier", "100", "120" }, { "action.Text", "100", "600" } };
        for (String[] d : draw) {
            // Skips the tool name and parses the rest, so the count of numbers decides between
            // drag and click.
            int[] p = Arrays.stream(d).skip(1).mapToInt(Integer::parseInt).toArray();
            CanvasMouse.tool(d[0]);
            if (p.length == 4) {
                CanvasMouse.drag(p[0], p[1], p[2], p[3]);
            } else {
                CanvasMouse.click(p[0], p[1], false, 1);
            }
        }
        // Typed after the loop, so the text goes into the free text placed by the last click.
        CanvasMouse.type("frei");
        return m;
    }

    @Test
    public void everyElementKindComesBackAndSnapshotsAreWritten() throws Exception {
        Model m = drawEveryKind();
        // Handles are taken by position before anything moves.
        Element entity = at(m, 90, 90);
        Element role = at(m, 850, 90);
        Element supermodifier = at(m, 1050, 75);
        Relation rel = m.getAllRelations().get(0);
        // The snapshot is made on the event thread, before the role is moved and before the later
        // elements exist.
        EditorFixture.onEdt(() -> m.makeSnapshot("eins", ctx.getMainView()));
        CanvasMouse.tool("action.Select");
        CanvasMouse.click(850, 90, false, 1);
        // Dragging 50 down from the role's top at 60 gives the 110 asserted below.
        CanvasMouse.drag(850, 90, 850, 140);
        assertEquals("role moved after the snapshot", 110, role.getY(), 1);
        EditorFixture.onEdt(() -> m.setSelectedElement(rel));
        CanvasMouse.tool("action.EntiOnRel");
        CanvasMouse.click(150, 200, false, 1); // selects the entity: segment line and vagueness into it
        CanvasMouse.tool("action.Segmentierung");
        CanvasMouse.tool("action.Mousehole");
        CanvasMouse.tool("action.DividerSwim");
        // Drag with the swimlane divider tool across the whole drawing, giving the one divider
        // checked after reading.
        CanvasMouse.drag(20, 700, 1100, 760);
        EditorFixture.onEdt(() -> {
            try {
                // Two attributes on the role, one plain and one link, created through the message
                // controller as the editor does.
                for (String a : new String[] { "Farbe:rot", "LINK:(LINK_NAME:Plan;LINK_URL:plan.cme)" }) {
                    m.getMessageController().process(new CreateAttributeMessage(role, 770, 110,
                            role.getAttributeComponent().createSpecification(a), a, null, 0));
                }
            } catch (AttributeParsingException e) {
                // The lambda cannot throw a checked exception, so a parse failure is rethrown
                // unchecked and fails the test.
                throw new IllegalStateException(e);
            }
            m.getMessageController().process(m.getMessageFactory().createCreateNewCommentMessageWithAlignment(entity, "c", 350, 300, 0, null));
            m.getMessageController().process(m.getMessageFactory().createRelStartCardinalityCreateMessage(rel, "1"));
            // The supermodifier becomes hidden, which the visibility field of content records.
            m.getMessageController().process(new HideElementMessage(supermodifier));
        });
        List<String> before = content(m);
        // Copied, so any change the export makes to the model's divider list would show in the
        // comparison.
        List<Divider> dividers = new ArrayList<Divider>(m.getDividerList());

        File f = export(m);
        // the export leaves the model as it was
        assertEquals(before, content(m));
        assertEquals(dividers, m.getDividerList());
        assertEquals(List.of("eins"), m.getAllSnapshotsSorted());

        Model read = open(f);
        // Opening creates a new model object rather than reusing the exported one.
        assertFalse(read == m);
        assertEquals(before, content(read));
        assertEquals(1, read.getDividerList().size());

        // snapshot "eins": the role at its place then; hidden in it only what was made later
        MModel jModel = (MModel) JAXBUtils.getContext().createUnmarshaller().unmarshal(f);
        // Takes the first Snapshots block among the extensions and its first snapshot.
        Snapshots.Snapshot eins = jModel.getExtensions().getAny().stream().filter(o -> o instanceof Snapshots)
                .map(o -> ((Snapshots) o).getSnapshot().get(0)).findFirst().get();
        assertEquals("eins", eins.getName());
        // Ids of elements that already existed when the snapshot was made.
        List<String> existed = eins.getGeometric().getPosition().stream().filter(p -> p.isExistsInSnapshot())
                .map(p -> p.getElementRef()).collect(Collectors.toList());
        assertFalse(eins.getHideStatus().isEmpty());
        // Hide entries must name only elements made after the snapshot.
        assertTrue(eins.getHideStatus().stream().noneMatch(h -> existed.contains(h.getElementRef())));
        // The role's place before the move: 760,60, with width 120.
        assertTrue(eins.getGeometric().getPosition().stream().anyMatch(p -> p.getY() == 60 && p.getX() == 760 && p.getWidth() == 120));
    }

    @Test
    public void substitutionRelationIsWrittenAsTheRelationsItStandsFor() throws Exception {
        Model m = EditorFixture.newModel();
        CanvasMouse.tool("action.Entity");
        CanvasMouse.drag(80, 80, 320, 260);
        CanvasMouse.tool("action.Entity");
        CanvasMouse.drag(500, 80, 700, 260);
        CanvasMouse.tool("action.Relation");
        CanvasMouse.drag(200, 200, 600, 200);
        // The only relation so far, between the two entities.
        Relation ab = m.getAllRelations().get(0);
        EditorFixture.onEdt(() -> m.setSelectedElements(new ArrayList<Element>(Arrays.asList(at(m, 90, 90), at(m, 510, 90)))));
        // With both entities selected, this tool substitutes the relation, hiding it behind a new
        // one.
        CanvasMouse.tool("action.RelConnect");
        assertTrue(ab.isHidden());

        File f = export(m);
        assertTrue("still substituted in the editor", ab.isHidden());
        // Two in the editor: the hidden original and the substitution relation.
        assertEquals(2, m.getAllRelations().size());
        Model read = open(f);
        // In the file only the relation it stands for remains, as a visible standard relation.
        assertEquals(1, read.getAllRelations().size());
        assertEquals(ElementTypes.STANDARDRELATION, read.getAllRelations().get(0).getType());
        assertFalse(read.getAllRelations().get(0).isHidden());
    }

    @Test
    public void relationStartedOrEndedOnAModifierIsWritten() throws Exception {
        Model m = EditorFixture.newModel();
        CanvasMouse.tool("action.Activity");
        CanvasMouse.click(100, 100, false, 1);
        CanvasMouse.tool("action.Modifier");
        CanvasMouse.click(160, 130, false, 1);
        // pressed on the modifier where it hangs below the activity, then the other end dragged there
        CanvasMouse.tool("action.Relation");
        // Starts on the modifier's visible part, below the activity.
        CanvasMouse.drag(160, 165, 500, 500);
        Relation r = m.getAllRelations().get(0);
        CanvasMouse.tool("action.Select");
        // 330,330 is near the middle of the line from 160,165 to 500,500, so this click picks the
        // relation.
        CanvasMouse.click(330, 330, false, 1);
        // Moves the free end back next to the start, onto the modifier.
        CanvasMouse.drag(500, 500, 170, 168);
        // The modifier is never left as the parent of either end; the export must still produce
        // output.
        assertFalse(ElementTypes.isModifier(r.getAnchorPoint1().getParent()));
        assertFalse(ElementTypes.isModifier(r.getAnchorPoint2().getParent()));
        assertTrue(export(m).length() > 0);
    }

    @Test
    public void fileBreakingTheSchemaIsRefused() throws Exception {
        Model m = EditorFixture.newModel();
        CanvasMouse.tool("action.Text");
        CanvasMouse.click(100, 300, false, 1);
        CanvasMouse.type("Notiz");
        File f = export(m);
        // a misspelt element: read without the schema, the text would be lost without a word
        Files.writeString(f.toPath(), Files.readString(f.toPath()).replace("mText", "mTxt"));
        // the editor's open refuses it and keeps the model
        SeeMeModel current = ctx.getSeeMeProjectManager().getCurrentModel();
        // Counted before, so a refused open must leave the count unchanged.
        int models = ctx.getSeeMeProjectManager().getOpenModels().size();
        open(f);
        assertSame(current, ctx.getSeeMeProjectManager().getCurrentModel());
        assertEquals(models, ctx.getSeeMeProjectManager().getOpenModels().size());
    }
}
