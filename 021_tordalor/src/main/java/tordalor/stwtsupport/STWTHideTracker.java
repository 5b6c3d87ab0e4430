/*
 * Keeps the STWT selection in step with hide and show operations. One static message listener,
 * removed and re-added whenever init runs, acts before each message to record an undo step and
 * mark hidden elements invisible in SelectionManagement. After each message it puts re-shown
 * elements or parents back into the selection while addAnyway is set. A left click on empty canvas
 * first clears the highlight; the next such click clears both selections and zooms to the whole
 * model, each recording an undo step. Other releases go to HideTracker, and drags beyond tolerance
 * pan the view.
 */
package tordalor.stwtsupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import seeme.canvas.event.Controller;
import seeme.canvas.event.HideTracker;
import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.HideEmbeddedMessage;
import seeme.controller.message.HideSuperElementMessage;
import seeme.controller.message.MakeShowStepMessage;
import seeme.controller.message.ShowCommentsMessage;
import seeme.controller.message.ShowElementMessage;
import seeme.controller.message.UnhideSubelementsMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.presentable.Presentation;
import seeme.system.SeeMeContextFactory;

/**
 * HideTracker that keeps the STWT selection in sync with hide and show messages.
 */
public class STWTHideTracker extends HideTracker {
	/**
	 * Static so the static listener can reach it; set by init, or lazily from
	 * SelectionManagement.getInstance in beforeMessage.
	 */
	static SelectionManagement selectionManagement;


	public STWTHideTracker(Controller aController) {
		super(aController);
	}

	/**
	 * Only beforeMessage checks this flag; onMessage updates the selection whether it is set or
	 * not.
	 */
	public static boolean messageListenerActive = false;

	/**
	 * A single static instance shared by all trackers; resetHideShowListener removes it before
	 * adding it so repeated init calls do not stack registrations.
	 */
	static SeeMeMessageListener listener = new SeeMeMessageListener() {
		@Override
		public void beforeMessage(IMessage message) {
			// handle selection management
			if (selectionManagement == null) {
				// Resolved before the active check, so the field is set even while the listener is
				// inactive.
				selectionManagement = SelectionManagement.getInstance();
			}
			//undo steps:
			//if we're not running, don't record the undolist
			if (!messageListenerActive) {
				return;
			}

			// listener for all commands that only generate one undo step
			if (
					message instanceof HideElementMessage
							|| message instanceof HideEmbeddedMessage
							|| message instanceof MakeShowStepMessage
							|| message instanceof UnhideSubelementsMessage
							|| message instanceof HideSuperElementMessage) {
				// One empty undo step per matching message, recorded before the message changes
				// the model.
				selectionManagement.addUndoStep(new ArrayList<Hidestep>());
			}


			//highlight management:
			if (message instanceof HideElementMessage) {
				Element el = ((HideElementMessage) message).getElement();

				//hide the selected element
				selectionManagement.setElementVisibility(el, false);
				// Hiding an element marks it and every element from getAllChilds invisible.
				for (Element child : el.getAllChilds()) {
					selectionManagement.setElementVisibility(child, false);
				}
			}

			if (message instanceof HideSuperElementMessage) {
				Element el = ((HideSuperElementMessage) message).getElement();

				//hide the parent element
				selectionManagement.setElementVisibility(el.getParent(), false);

				//hide the comments of the parent element
				Iterator<Element> e = el.getParent().getChilds().iterator();
				while(e.hasNext()) {
					Element child = e.next();
					if (ElementTypes.isComment(child)) {
						selectionManagement.setElementVisibility(child,false);
					}
				}

			}


			if (message instanceof HideEmbeddedMessage) {
				Element el = ((HideEmbeddedMessage) message).getElement();
				// Unlike HideElementMessage, the element itself stays visible; only the elements
				// from getAllChilds are marked invisible.
				for (Element child : el.getAllChilds()) {
					selectionManagement.setElementVisibility(child, false);
				}
			}


		}


		@Override
		public void onMessage(IMessage message) {
			//elements are added to the selection even if they would not be addable otherwise (e.g. comments after a ShowCommentsMessage)
			SelectionManagement.addAnyway = true;
			if (message instanceof ShowCommentsMessage) {
				ShowCommentsMessage scm = (ShowCommentsMessage) message;
				// Comments are added only when the shown element is itself in the selection
				// checked with flag false.
				if (selectionManagement.containsSelectedElement(scm.getElement(), false)) {
					for (Element el : scm.getElement().getAllChilds()) {
						if (ElementTypes.isComment(el)) {
							selectionManagement.addElementToSelected(el, false);
						}
					}
				}

				selectionManagement.handleSelectionChanged();
			}
			if (message instanceof MakeShowStepMessage) {
				// The last hidestep of the element's parent is read after the show step runs; its
				// first presentation's kompositum is re-added if selected with flag true.
				Hidestep hs = ((MakeShowStepMessage) message).getElement().getParent().getHidestepList().getLast();
				if (hs != null) {
					Presentation pres = (Presentation) hs.getPresentations().get(0);
					Element el = pres.getKompositum();
					if (selectionManagement.containsSelectedElement(el, true)) {
						STWTTrackerFunctions.addElementIfPossible(el, selectionManagement);
					}

				}
			} else if (message instanceof UnhideSubelementsMessage) {
				Element el = ((UnhideSubelementsMessage) message).getElement();

				if (selectionManagement.containsSelectedElement(el, true)) {
					STWTTrackerFunctions.addElementIfPossible(el, selectionManagement);
				}
			} else if (message instanceof HideElementMessage) {
				Element el = ((HideElementMessage) message).getElement();
				// After a hide or a show, the parent goes into the selection with flag true.
				selectionManagement.addElementToSelected(el.getParent(), true);

			}  else if (message instanceof ShowElementMessage) {
				Element el = ((ShowElementMessage) message).getElement();
				selectionManagement.addElementToSelected(el.getParent(), true);

			}
			SelectionManagement.addAnyway = false;
		}

	};


	IDocMouseEvent lastEvent = null;

	/**
	 * Writes the static field the listener shares, so the last init decides which
	 * SelectionManagement every instance uses.
	 */
	public void init(Element highlightedElement, SelectionManagement selectionManagement) {
		this.selectionManagement = selectionManagement;
		var controller = SeeMeContextFactory.getContext().getController();
		controller.setCanvasCursor(12);
		controller.getView().setProfile(null);

		controller.setCurrentTracker(this);
		resetHideShowListener();
	}


	public static void resetHideShowListener() {
		SeeMeContextFactory.getContext().getController().getModel().getMessageController()
				.removeListener(listener);

		SeeMeContextFactory.getContext().getController().getModel().getMessageController()
				.addListener(listener);
	}

	STWTTrackerFunctions.StwtAnimationFinishedListener animationFinishedListener = new STWTTrackerFunctions.StwtAnimationFinishedListener() {
		@Override
		public void onAnimationFinished() {


		}
	};

	@Override
	public void mousePressed(IDocMouseEvent e) {
		super.mousePressed(e);

	}

	Timer animationTimer = new Timer();

	@Override
	public void mouseReleased(IDocMouseEvent e) {

		if (e.isConsumed() || dragToleranceExceeded) {
			return;
		}
		ChangeLayerButton.setLastClickPosition(e.getMouseEvent().getXOnScreen());
		List<Element> list = e.getModel().getAllElementOnTarget(e.getX(), e.getY());
		// Only left releases on empty canvas are handled here; hits and other buttons go to
		// HideTracker.
		if (list.isEmpty() && e.isButton1_Left()) {
			//if there is a highlighted element, the first click clears it and the second clears the selection and zooms
			if (selectionManagement.getHighlightedElement() != null) {

				//add undo step
				selectionManagement.addUndoStep(null);
				//clear highlight
				selectionManagement.clearHighlightedElement();
				SeeMeContextFactory.getContext().getController().getModel().repaint();
			} else {

				// The undo step is recorded before clearing so the cleared state can be reverted.
				selectionManagement.addUndoStep(null);

				//clear selection
				selectionManagement.clearSelectedElements(false);
				// Cleared with both flag values, matching the true and false checks the listener
				// uses.
				selectionManagement.clearSelectedElements(true);

				STWTTrackerFunctions.zoomToModel();

			}


		} else {
			super.mouseReleased(e);
		}


	}


	public IDocMouseEvent getLastEvent() {
		return lastEvent;
	}

	public void setLastEvent(IDocMouseEvent lastEvent) {
		this.lastEvent = lastEvent;
	}


	@Override
	public void mouseDragged(IDocMouseEvent e) {
		super.mouseDragged(e);

		// Unlike the deselect tracker, panning starts only once the drag tolerance is exceeded.
		if (super.dragToleranceExceeded) {
			STWTTrackerFunctions.moveView(mousePressedPoint, e);
		}
	}
}
