package tordalor.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import plugins.Animation;
import seeme.EditorFixture;
import seeme.canvas.layer.LayerComponent;
import seeme.controller.message.HideEmbeddedMessage;
import seeme.controller.message.HideSuperElementMessage;
import seeme.model.structure.Element;
import seeme.model.structure.hideable.NestedDrawing;
import tordalor.animation.visuals.HidePreviewComponent;
import tordalor.animation.visuals.HidePreviewComponentOfTopLevelElement;
import tordalor.animation.visuals.ShowPreviewComponent;

/**
 * Plug-in Animation: hiding and showing with the hide tool plays a preview of the element moving
 * and fading on the animation layer, which is empty again once the animation is over; the
 * inspector counts and clears that layer.
 */
public class AnimationTest {

    @Test
    public void hideAndShowWithTheHideTool() throws Exception {
        NestedDrawing d = new NestedDrawing();
        List<List<Class<?>>> seen = new ArrayList<List<Class<?>>>();
        EditorFixture.onEdt(() -> {
            // The tool is switched in the same EDT task as the click, so the click uses the hide
            // tool.
            d.ctx.getSeeMeController().currentAction("action.Hide", false);
            d.click(d.left);
            // The layer is read in the same EDT task as the click, before the animation can end
            // and empty it.
            seen.add(previews());
        });
        assertFalse(d.left.isVisible());
        // The next step starts only after this preview is gone, so each recorded list holds one
        // action's previews.
        waitForEmptyLayer();
        AnimationInspector[] inspector = new AnimationInspector[1];
        EditorFixture.onEdt(() -> {
            Element hole = d.outer.getOuterMousehole(); // with Shift the mousehole shows the next element
            // This clicks the middle of the mousehole, computed from its bounds.
            d.click((int) (hole.getX() + hole.getWidth() / 2), (int) (hole.getY() + hole.getHeight() / 2),
                    InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1);
            seen.add(previews());
        });
        assertTrue(d.left.isVisible());
        waitForEmptyLayer();
        EditorFixture.onEdt(() -> {
            d.click(620, 240, 0, MouseEvent.BUTTON1); // the neighbour, away from the relation
            seen.add(previews());
            // the inspector shows the number of components on the animation layer and clears it
            inspector[0] = new AnimationInspector();
            inspector[0].initInspector();
            d.ctx.getInspectorPanel().addInspector(inspector[0]);
            // The count is 1, the single top-level preview started by the click on the neighbour.
            assertEquals("1", inspector[0].numberOfLayerComponents.getText());
            inspector[0].removeAllLayerComponents.doClick();
            assertTrue(layer().isEmpty());
            d.ctx.getInspectorPanel().removeInspector(inspector[0]);
            d.ctx.getSeeMeController().currentAction("action.Select", false);
        });
        // Hiding a nested element, showing it again and hiding a top-level one each leave one
        // preview of a different class.
        assertEquals(List.of(List.of(HidePreviewComponent.class), List.of(ShowPreviewComponent.class),
                List.of(HidePreviewComponentOfTopLevelElement.class)), seen);
        assertFalse(d.beside.isVisible());
        // The inspector's refresh timer is stopped so it doesn't run on after the test.
        inspector[0].refreshTimer.cancel();
    }

    /** Which elements each hide message animates, and no animation at duration 0. */
    @Test
    public void animatedElementsPerMessage() throws Exception {
        NestedDrawing d = new NestedDrawing();
        List<List<Class<?>>> seen = new ArrayList<List<Class<?>>>();
        EditorFixture.onEdt(() -> {
            // hiding the super element of the right one moves the outer entity, a top-level one
            d.model.getMessageController().process(new HideSuperElementMessage(d.right, false));
            seen.add(previews());
        });
        waitForEmptyLayer();
        EditorFixture.onEdt(() -> {
            // hiding what is embedded in the outer entity moves its two children, not the neighbour
            d.model.getMessageController().process(new HideEmbeddedMessage(d.outer, false, false));
            seen.add(previews());
        });
        waitForEmptyLayer();
        // A fresh drawing is used because the first one's children are already hidden.
        NestedDrawing e = new NestedDrawing();
        EditorFixture.onEdt(() -> {
            // At duration 0 no preview reaches the layer, yet the element is still hidden (checked
            // below). The duration is set back to 250 in the same task.
            Animation.getAnimationInstance().setAnimationDuration(0);
            e.model.getMessageController().process(new HideEmbeddedMessage(e.outer, false, false));
            seen.add(previews());
            Animation.getAnimationInstance().setAnimationDuration(250);
        });
        assertEquals(List.of(List.of(HidePreviewComponentOfTopLevelElement.class),
                List.of(HidePreviewComponent.class, HidePreviewComponent.class), List.of()), seen);
        assertFalse(e.left.isVisible());
    }

    private static List<LayerComponent> layer() {
        // The layer's components are copied, so a recorded list doesn't change when the layer
        // does.
        return new ArrayList<LayerComponent>(Animation.getAnimationInstance().getAnimationManager().getLayer().getAllComponents());
    }

    private static List<Class<?>> previews() {
        List<Class<?>> l = new ArrayList<Class<?>>();
        layer().forEach(c -> l.add(c.getClass()));
        return l;
    }

    private static void waitForEmptyLayer() throws Exception {
        // This waits at most 40 × 50 ms = 2 s for the animation to clear the layer.
        for (int i = 0; i < 40 && !layer().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(layer().isEmpty());
    }
}
