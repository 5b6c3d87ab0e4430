/*
 * Repositions dividers in one of two modes, chosen by which constructor ran: the list constructor
 * moves given dividers by per-divider offsets, while the model constructor writes stored endpoint
 * coordinates onto every divider segment of the model in order. execute picks the mode by whether
 * dividers is null, and replay simply calls execute again.
 */
package seeme.controller.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Model;

/**
 * This message sets the position of all dividerSegments of the model's dividers.
 */
public class SetDividerSegmentsPositionMessage extends Message {

	private static final long serialVersionUID = 8565136135743036550L;

	/**
	 * Flat lists indexed across all segments of all dividers in getDividerList order; with
	 * dividers of 2 and 1 segments, indexes 0 and 1 belong to the first divider and index 2 to the
	 * second.
	 */
	private ArrayList<Double> x1Pos;
	private ArrayList<Double> y1Pos;
	private ArrayList<Double> x2Pos;
	private ArrayList<Double> y2Pos;

	private Vector<Divider> dividers;
	private Vector<Number> x;
	private Vector<Number> y;
	private boolean newDivider;

	public SetDividerSegmentsPositionMessage(Model model, List<Double> x1Pos, List<Double> y1Pos, List<Double> x2Pos, List<Double> y2Pos) {

		this.x1Pos = new ArrayList<Double>(x1Pos);
		this.y1Pos = new ArrayList<Double>(y1Pos);
		this.x2Pos = new ArrayList<Double>(x2Pos);
		this.y2Pos = new ArrayList<Double>(y2Pos);
		setModel(model);
		setDescription(getResourceGrabber().getText("setDivSegPositions"));
	}

	/**
	 * Moves each divider by its x and y.
	 */
	public SetDividerSegmentsPositionMessage(List<Divider> dividers, List<Number> x, List<Number> y, boolean newDivider) {

		Validate.notEmpty(dividers, "Parameter 'elements' must not be empty.");
		Validate.notEmpty(x, "Parameter 'x' must not be empty.");
		Validate.notEmpty(y, "Parameter 'y' must not be empty.");

		// Equal lengths matter because execute reads x and y at each divider's index.
		Validate.isTrue(dividers.size() == x.size(), "Lengths of 'x' and 'elements' must be equal.");
		Validate.isTrue(dividers.size() == y.size(), "Lengths of 'y' and 'elements' must be equal.");

		this.dividers = new Vector<Divider>(dividers);
		this.x = new Vector<Number>(x);
		this.y = new Vector<Number>(y);
		this.newDivider = newDivider;
		setDescription(getResourceGrabber().getText("moveDivider"));
	}

	@Override
	public boolean execute() {
		// Only the list constructor sets dividers, so null selects the segment-coordinate mode.
		if (dividers != null) {
			for (int i = 0; i < dividers.size(); i++) {
				dividers.get(i).getPositionable().move(x.get(i).doubleValue(), y.get(i).doubleValue());
			}
			return true;
		}
		// The counter runs across all dividers, so each list needs at least as many entries as
		// there are segments in total, otherwise get throws IndexOutOfBoundsException.
		int i = 0;
		for (Divider div : getModel().getDividerList()) {
			for (DividerSegment divSeg : div.getDividerSegments()) {
				divSeg.setX1(x1Pos.get(i));
				divSeg.setY1(y1Pos.get(i));
				divSeg.setX2(x2Pos.get(i));
				divSeg.setY2(y2Pos.get(i));
				i++;
			}
		}

		return true;

	}

	@Override
	public void replay() {
		execute();
	}

}
