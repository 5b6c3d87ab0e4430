/*
 * A drag button that resizes the current selection live while dragging and commits the change when
 * released. performValueOperation snapshots the selected elements and their sizes on its first
 * call, then sends unrecorded resize messages. performOperation sends a finished message with the
 * total change, creates an undo step and rearranges embeddings. cleanup clears the snapshot so the
 * next drag starts fresh.
 */
package tordalor.smartbuttons.buttons;

import java.util.ArrayList;
import java.util.List;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.MessageUtils;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class ScaleDragButton extends BasicDragButton {
  private static final long serialVersionUID = 1L;
  /**
   * True once the current drag's snapshot has been taken. The three lists below are index-aligned,
   * one entry per selected element.
   */
  boolean started = false;
  private List<Element> elems = new ArrayList<Element>();
  private List<Double> oldWidths = new ArrayList<Double>();
  private List<Double> oldHeights = new ArrayList<Double>();

  public ScaleDragButton(ButtonSet threeWayButton) {
    super(threeWayButton);
    this.setCaption("Sc");
    setImage(SeeMeResourceGrabber.getAnyIcon("Scale.gif").getImage());
  }

  @Override
  public void cleanup() {
    started = false;
    elems.clear();
    oldWidths.clear();
    oldHeights.clear();
  }

  @Override
  public void performValueOperation(double x, double y) {
    if (!started) {
      for (Element elem : buttonSet.event.getModel().getAllSelectedElements()) {
        elems.add(elem);
        oldWidths.add(elem.getWidth());
        oldHeights.add(elem.getHeight());
      }
      started = true;
    }

    List<Double> widths = new ArrayList<Double>();
    List<Double> heights = new ArrayList<Double>();
    for (int i = 0; i < elems.size(); i++) {
      // Each message carries a change, not a size: the target is the starting width plus the drag
      // offset, minus the current width. For example, a starting width of 100, an x of 30 and a
      // current width of 120 give a change of 10.
      Double width = oldWidths.get(i) + x - elems.get(i).getWidth();
      Double height = oldHeights.get(i) + y - elems.get(i).getHeight();

      // A direction in which the element cannot be resized gets a zero change.
      if (!elems.get(i).isResizeableInXDirection(width, height, 5)) {
        width = 0.0;
      }
      if (!elems.get(i).isResizeableInYDirection(width, height, 5)) {
        height = 0.0;
      }
      // Both changes are truncated to int and snapped by the grid controller.
      width = (double) SeeMeContextFactory.getContext().getController().getGridController().griddifyValue(width.intValue());
      height = (double) SeeMeContextFactory.getContext().getController().getGridController().griddifyValue(height.intValue());
      widths.add(width);
      heights.add(height);
    }
    ResizeBasicElementsMessage rbem =
        new ResizeBasicElementsMessage(elems, widths, heights, 5, false);
    rbem.setShallBeRecorded(false);
    buttonSet.event.getModel().getMessageController().process(rbem);
  }

  @Override
  public void performOperation(IDocMouseEvent e) {
    List<Double> widths = new ArrayList<Double>();
    List<Double> heights = new ArrayList<Double>();
    // Nothing is committed if no drag value arrived, because the snapshot is only taken in
    // performValueOperation.
    if (!elems.isEmpty()) {
      for (int i = 0; i < elems.size(); i++) {
        // The total change since the snapshot is sent with the finished flag, unlike the
        // unrecorded intermediate messages.
        Double width = elems.get(i).getWidth() - oldWidths.get(i);
        Double height = elems.get(i).getHeight() - oldHeights.get(i);
        widths.add(width);
        heights.add(height);
      }
      ResizeBasicElementsMessage rbem =
          new ResizeBasicElementsMessage(elems, widths, heights, 5, false);
      rbem.setFinished(true);
      buttonSet.event.getModel().getMessageController().process(rbem);
      SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(buttonSet.event.getModel());
      MessageUtils.rearrangeEmbeddings(elems);
      SeeMeContextFactory.getContext().getMainView().repaint();
    }
    super.performOperation(e);
  }


}
