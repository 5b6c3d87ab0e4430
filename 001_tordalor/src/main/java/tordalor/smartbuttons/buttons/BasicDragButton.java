package tordalor.smartbuttons.buttons;

import seeme.canvas.LayerManager;
import seeme.canvas.event.IDocMouseEvent;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/** Implementierung von Buttons, bei dem Dragging Ereignisse behandelt werden */
public abstract class BasicDragButton extends BasicSmartButton {

	private static final long serialVersionUID = 7804769094468327403L;

	protected IDocMouseEvent startEvent;

	public BasicDragButton(ButtonSet context) {
		super(context);
		setCaption("?");
	}

	/** Vermerken des Startpunktes des Draggings fuer spaetere Auswertung */
	public void mousePressed(IDocMouseEvent e) {
		// cpn abschalten
		LayerManager lm = SeeMeContextFactory.getContext().getLayerManager();
		// The layer filter stays off for the whole drag and is switched back on in
		// performOperation on release.
		lm.setFilterTempEnabled(false);
		startEvent = e;
	}

	public void mouseDragged(IDocMouseEvent e) {
		// Drags without a preceding press are ignored.
		if (startEvent != null) {
			// Cancelling the timer on every drag event keeps the set from deactivating mid-drag.
			buttonSet.cancelDeactivationTimer();
			// Berechnen der Wertaenderung
			double x = e.getX() - startEvent.getX();
			double y = e.getY() - startEvent.getY();
			// Spezifische Action ausfuehren, ohne Deaktivieren der
			// buttonSets!!
			performValueOperation(x, y);
		}
	}

	public void cleanup() {
		startEvent = null;
	}

	/** Deklaration der abstrakten Methode, die auszufuehren ist */
	abstract public void performValueOperation(double x, double y);

	public void performOperation(IDocMouseEvent e) {
		// cpn wieder anschalten
		LayerManager lm = SeeMeContextFactory.getContext().getLayerManager();
		lm.setFilterTempEnabled(true);
		buttonSet.deactivate();

	}

	public boolean isPermeable() {
		return false;
	}
}
