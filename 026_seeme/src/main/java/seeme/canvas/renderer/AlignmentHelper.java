/*
 * Aligns, resizes or evenly spaces a list of model elements according to a mode string.
 * alignElements first removes relations, relation points, canvas connectors and vagueness
 * mouseholes from the caller's list in place, then hands the rest to one private operation. Each
 * operation computes one target per element, usually from a reference element, into parallel lists
 * of positions or size differences. It wraps them in a SetPositionsMessage or
 * ResizeBasicElementsMessage, lets the model's message controller process it, then asks the
 * undo/redo manager for an undo step on that model. The caller's list is changed: filtered, sorted
 * in the distance modes, and sometimes stripped of the reference.
 */
package seeme.canvas.renderer;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.geometric.GeometricRelation;
import seeme.system.SeeMeContextFactory;

public class AlignmentHelper {

	private static final Logger LOGGER = Logger.getLogger(AlignmentHelper.class);

	/*
	 * Konstanten für Mode
	 */
	public static final String ALIGN_LEFT = "align_left";

	public static final String ALIGN_RIGHT = "align_right";

	public static final String ALIGN_BOTTOM = "align_bottom";

	public static final String ALIGN_TOP = "align_top";

	public static final String ALIGN_HORIZONTAL = "align_horizontal";

	public static final String ALIGN_VERTICAL = "align_vertical";

	/**
	 * The three ASSIGN_ modes send size differences through ResizeBasicElementsMessage, while all
	 * other modes send absolute positions through SetPositionsMessage.
	 */
	public static final String ASSIGN_DEFAULT_SIZE = "assign_default_size";

	public static final String ASSIGN_FIRST_HEIGHT = "assign_first_height";

	public static final String ASSIGN_FIRST_WIDTH = "assign_first_width";

	public static final String SAME_DISTANCE_HORIZONTAL = "same_distance_horizontal";

	public static final String SAME_DISTANCE_VERTICAL = "same_distance_vertical";

	private static void alignTop(List<Element> ob) {

		// A single element is aligned to its parent, because getReference returns the parent in
		// that case; top and bottom alignment also refuse a modifier as reference.
		Element ref = getReference(ob);
		if (ref == null || ElementTypes.isCanvasConnector(ref)
				|| ElementTypes.isModifier(ref)) {
			return;
		}
		double top = ref.getY();
		List<Number> xv = new Vector<Number>();
		List<Number> yv = new Vector<Number>();
		for (Element ea : ob) {
			xv.add(ea.getX());
			// The expression reduces to top, so every element's y becomes the reference's y and x
			// is kept; with reference y=40, an element at y=100 gets 100+40-100 = 40.
			yv.add(Double.valueOf(ea.getY() + top - ea.getY()));
		}

		IMessage message = new SetPositionsMessage(ob, xv, yv, false);
		Model model = ref.getModel();

		model.getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
				model);

	}

	private static void alignBottom(List<Element> ob) {
		Element ref = getReference(ob);
		if (ref == null || ElementTypes.isCanvasConnector(ref)
				|| ElementTypes.isModifier(ref)) {
			return;
		}

		double bottom = ref.getY() + ref.getHeight();

		List<Number> xv = new Vector<Number>();
		List<Number> yv = new Vector<Number>();

		for (Element ea : ob) {
			xv.add(ea.getX());
			// The new y is bottom minus the element's height, so lower edges meet; with reference
			// y=10, height 30 (bottom 40), an element of height 20 gets y=20.
			yv.add(Double.valueOf(ea.getY() + bottom - ea.getY()
					- ea.getHeight()));
		}

		IMessage message = new SetPositionsMessage(ob, xv, yv, false);
		Model model = ref.getModel();

		model.getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
				model);

	}

	private static void alignLeft(List<Element> ob) {
		Element ref = getReference(ob);
		if (ref == null || ElementTypes.isCanvasConnector(ref)) {
			return;
		}

		double left = ref.getX();
		List<Number> xv = new Vector<Number>();
		List<Number> yv = new Vector<Number>();

		for (Element ea : ob) {
			// A relation modifier cannot move freely: its x is set to left plus half its width,
			// and its y is read from the parent relation's geometry at that x on the modifier's
			// own segment.
			if (ElementTypes.isRelationModifier(ea)) {

				// A relation modifier already at x == left adds no entry to xv and yv; a
				// relation-modifier reference always meets this test, since left is its own x.
				if (ea.getX() == left) {
					System.out.println("F:" + left);
					continue;
				}
				GeometricRelation gr = (GeometricRelation) ea.getParent()
						.getGeometricComponent();
				xv.add(Double.valueOf(left + ea.getWidth() / 2d));

				double y = gr.getYForX(Double.valueOf(left + ea.getWidth()
						/ (double) 2), ea.getPosition(),
						((Modifier) ea).getSegmentIndex());
				yv.add(Double.valueOf(y));
			} else {
				xv.add(Double.valueOf(left));
				yv.add(Double.valueOf(ea.getY()));
			}

		}
		// The reference was skipped in the loop, so removing it from ob keeps it out of the
		// message, which would otherwise list it without a matching value; this also removes it
		// from the caller's list.
		if (ElementTypes.isRelationModifier(ref)) {
			ob.remove(ref);
		}

		IMessage message = new SetPositionsMessage(ob, xv, yv, false);
		Model model = ref.getModel();

		model.getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
				model);

	}

	private static void alignRight(List<Element> ob) {
		Element ref = getReference(ob);
		if (ref == null || ElementTypes.isCanvasConnector(ref)) {
			return;
		}

		// Right edge of the reference; with x=100 and width 50 this is 150, and a plain element of
		// width 30 then gets x=120.
		double right = ref.getX() + ref.getWidth();

		List<Number> xv = new Vector<Number>();
		List<Number> yv = new Vector<Number>();

		for (Element ea : ob) {

			if (ElementTypes.isRelationModifier(ea)) {
				// Unlike alignLeft, the reference is skipped by identity here, not by comparing
				// coordinates.
				if (ea.equals(ref)) {
					System.out.println("F:" + right);
					continue;
				}

				GeometricRelation gr = (GeometricRelation) ea.getParent()
						.getGeometricComponent();

				xv.add(Double.valueOf(right - ea.getWidth()
						/ (double) 2));

				double y = gr.getYForX(Double.valueOf(right - ea.getWidth()
						/ (double) 2), ea.getPosition(),
						((Modifier) ea).getSegmentIndex());
				yv.add(Double.valueOf(y));

			} else {
				xv.add(Double.valueOf(right - ea.getWidth()));
				yv.add(Double.valueOf(ea.getY()));

			}
		}

		if (ElementTypes.isRelationModifier(ref)) {
			ob.remove(ref);
		}

		IMessage message = new SetPositionsMessage(ob, xv, yv, false);
		Model model = ref.getModel();

		model.getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
				model);

	}

	/**
	 * One element yields its parent, which may be null; two or more yield the first element; an
	 * empty list yields null, which every caller treats as nothing to do.
	 */
	private static Element getReference(List<Element> ob) {
		Element ref;
		if (ob.size() == 1) {
			ref = ob.get(0).getParent();
		} else {
			ref = (ob.size() > 1) ? ob.get(0) : null;
		}
		return ref;
	}

	private static void alignHorizontal(List<Element> ob) {
		Element ref = getReference(ob);
		if (ref == null || ElementTypes.isCanvasConnector(ref)) {
			return;
		}

		// Vertical centre of the reference; with y=10 and height 40 it is 30, and a plain element
		// of height 20 gets y=20, so the centres match.
		double y = ref.getY() + ref.getHeight() / 2d;
		List<Number> xv = new Vector<Number>(); // alle x werte
		List<Number> yv = new Vector<Number>(); // alle y werte

		for (Element ea : ob) {
			if (ElementTypes.isRelationModifier(ea)) {
				if (ea.equals(ref)) {
					continue;
				}
				GeometricRelation gr = (GeometricRelation) ea.getParent()
						.getGeometricComponent();

				// Relation modifiers keep y at the centre line and take x from the relation's
				// geometry at that y, so they stay on their segment.
				double x = gr.getXForY(Double.valueOf(y), ea.getPosition(),
						((Modifier) ea).getSegmentIndex());
				xv.add(Double.valueOf(x));
				yv.add(Double.valueOf(y));
			} else {
				xv.add(Double.valueOf(ea.getX()));
				yv.add(Double.valueOf(y - ea.getHeight() / 2d));
			}
		}

		if (ElementTypes.isRelationModifier(ref)) {
			ob.remove(ref);
		}

		IMessage message = new SetPositionsMessage(ob, xv, yv, false);
		Model model = ref.getModel();

		model.getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
				model);

	}

	private static void alignVertical(List<Element> ob) {
		Element ref = getReference(ob);
		if (ref == null || ElementTypes.isCanvasConnector(ref)) {
			return;
		}

		double refX_width = ref.getWidth();
		// Horizontal centre of the reference; a plain element gets x = centre minus half its own
		// width, and its y is kept.
		double x = ref.getX() + refX_width / 2d;

		List<Number> xv = new Vector<Number>(); // alle x werte
		List<Number> yv = new Vector<Number>(); // alle y werte

		for (Element ea : ob) {
			if (ElementTypes.isRelationModifier(ea)) {
				if (ea.equals(ref)) {
					continue;
				}
				GeometricRelation gr = (GeometricRelation) ea.getParent()
						.getGeometricComponent();

				xv.add(Double.valueOf(x));

				double y = gr.getYForX(Double.valueOf(x), ea.getPosition(),
						((Modifier) ea).getSegmentIndex());
				yv.add(Double.valueOf(y));
			} else {
				xv.add(Double.valueOf(x - ea.getWidth() / 2d));
				yv.add(Double.valueOf(ea.getY()));
			}
		}

		if (ElementTypes.isRelationModifier(ref)) {
			ob.remove(ref);
		}

		IMessage message = new SetPositionsMessage(ob, xv, yv, false);
		Model model = ref.getModel();

		model.getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
				model);

		// Prints to standard output the first remaining element's centre after the message is
		// processed, next to the target centre and their difference.
		double left2 = ob.get(0).getX() + ob.get(0).getWidth() / 2;
		System.out.println(x + " | " + left2 + " = " + (left2 - x));

	}

	private static void resizeToFirstHeight(List<Element> ob) {

		// The first element is the reference even when it is the only one, unlike getReference, so
		// a single element ends with a height difference of 0.
		Element ref = ob.get(0);
		double newH = ref.getHeight();
		List<Double> width = new Vector<Double>();
		List<Double> height = new Vector<Double>();

		for (Element ea : ob) {
			width.add(Double.valueOf(0));
			// Heights are sent as differences: with reference height 50, an element of height 30
			// gets +20 and the reference itself 0, while widths get 0 each.
			height.add(Double.valueOf(newH - ea.getHeight()));
		}

		int alignment = 5;

		IMessage message = new ResizeBasicElementsMessage(ob, width, height,
				alignment, false);

		Model model = ref.getModel();

		model.getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
				model);

	}

	private static void resizeToFirstWidth(List<Element> ob) {
		Element ref = ob.get(0);
		double newW = ref.getWidth();
		List<Double> width = new Vector<Double>(); // alle
		// Breiten
		List<Double> height = new Vector<Double>(); // alle
		// Höhen

		for (Element ea : ob) {
			// Width difference to the first element's width; heights get 0 so they stay as they
			// are.
			width.add(Double.valueOf(newW - ea.getWidth()));
			height.add(Double.valueOf(0));
		}
		int alignment = 5;

		IMessage message = new ResizeBasicElementsMessage(ob, width, height,
				alignment, false);

		Model model = ref.getModel();

		model.getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
				model);

	}

	private static void assignDefaultSize(List<Element> ob) {

		List<Double> width = new Vector<Double>(); // alle
		// Breiten
		List<Double> height = new Vector<Double>(); // alle
		// Höhen

		Element o = null;
		// The model and its defaults are taken from the first element and used for all elements in
		// the list.
		Model model = ob.get(0).getModel();
		Defaults d = model.getDefaults();

		for (int i = 0; i < (ob.size()); i++) {
			o = ob.get(i);
			// Default sizes are looked up per element type under the keys "WidthOf" and "HeightOf"
			// followed by the type, and the lists hold default minus current size.
			width.add(Double.valueOf(((double) (d
					.getDouble("WidthOf" + o.getType())))
					- ((double) o.getWidth())));
			height.add(Double.valueOf(d.getDouble("HeightOf" + o.getType())
					- o.getHeight()));
		}

		int alignment = 5;

		IMessage message = new ResizeBasicElementsMessage(ob, width, height,
				alignment, false);

		model.getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
				model);

	}

	private static void sameDistanceHorizontal(List<Element> ob) {
		// Sortiere Elemente nach x
		Collections.sort(ob, new XComparator());

		// Free span between the first element's right edge and the last element's left edge after
		// sorting; when it is zero or negative the elements touch or overlap and nothing is moved.
		double distance = ob.get(ob.size() - 1).getX()
				- (ob.get(0).getX() + ob.get(0).getWidth());

		if (distance <= 0) {
			return;
		}

		double innerFill = 0;
		for (int i = 1; i < ob.size() - 1; i++) {
			innerFill += ob.get(i).getWidth();
		}

		// The span minus the widths of the inner elements is divided into n-1 equal gaps; for
		// first x=0 width 10, one inner element of width 20 and last x=100, distance is 90,
		// innerFill 20 and space 35.
		double space = (distance - innerFill) / (ob.size() - 1);

		Element tmp = ob.get(0);
		// temp starts at minus the first width so the first element keeps its x; in the example
		// positions come out as 0, then 35+0+10 = 45, then 90+0+10 = 100, so the outer elements
		// stay put.
		double temp = -tmp.getWidth();

		List<Number> xv = new Vector<Number>(); // alle
		// x
		// Werte
		List<Number> yv = new Vector<Number>(); // alle
		// y
		// Werte

		for (int i = 0; i <= ob.size() - 1; i++) {
			Element o = ob.get(i);

			xv.add(Double.valueOf(temp + tmp.getX() + tmp.getWidth()));
			yv.add(Double.valueOf(o.getY()));
			temp = temp + space + o.getWidth();
		}

		IMessage message = new SetPositionsMessage(ob, xv, yv, false);

		Model model = (ob.get(0)).getModel();

		model.getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
				model);

	}

	private static void sameDistanceVertical(List<Element> ob) {
		// Sortiere Elemente nach Y
		Collections.sort(ob, new YComparator());

		// Same as the horizontal case on the y axis: free span from the first element's lower edge
		// to the last element's top.
		double distance = ob.get(ob.size() - 1).getY()
				- (ob.get(0).getY() + ob.get(0).getHeight());

		if (distance <= 0) {
			return;
		}

		double innerFill = 0;
		for (int i = 1; i < ob.size() - 1; i++) {
			innerFill += ob.get(i).getHeight();
		}

		double space = (distance - innerFill) / (ob.size() - 1);

		Element tmp = ob.get(0);
		// With first y=0 height 10, an inner element of height 20 and last y=100, the gap is 35
		// and the new y values are 0, 45 and 100, while x values are kept.
		double temp = -tmp.getHeight();

		List<Number> xv = new Vector<Number>(); // alle
		// x
		// Werte
		List<Number> yv = new Vector<Number>(); // alle
		// y
		// Werte

		for (int i = 0; i <= ob.size() - 1; i++) {
			Element o = ob.get(i);

			xv.add(Double.valueOf(o.getX()));
			yv.add(Double.valueOf(temp + tmp.getY() + tmp.getHeight()));
			temp = temp + space + o.getHeight();
		}

		IMessage message = new SetPositionsMessage(ob, xv, yv, false);

		Model model = (ob.get(0)).getModel();

		model.getMessageController().process(message);
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
				model);

	}

	public static void alignElements(List<Element> elements, String mode) {

		if (elements == null) {
			return;
		}

		// The filter removes from the caller's list, which must therefore support Iterator.remove;
		// the emptiness check comes after it because filtering can empty the list.
		filterNonAlignableElements(elements);

		if (elements.isEmpty()) {
			return;
		}

		if (ALIGN_BOTTOM.equals(mode)) {
			alignBottom(elements);
		} else if (ALIGN_TOP.equals(mode)) {
			alignTop(elements);
		} else if (ALIGN_LEFT.equals(mode)) {
			alignLeft(elements);
		} else if (ALIGN_RIGHT.equals(mode)) {
			alignRight(elements);
		} else if (ALIGN_HORIZONTAL.equals(mode)) {
			alignHorizontal(elements);
		} else if (ALIGN_VERTICAL.equals(mode)) {
			alignVertical(elements);
		} else if (ASSIGN_FIRST_HEIGHT.equals(mode)) {
			resizeToFirstHeight(elements);
		} else if (ASSIGN_FIRST_WIDTH.equals(mode)) {
			resizeToFirstWidth(elements);
		} else if (ASSIGN_DEFAULT_SIZE.equals(mode)) {
			assignDefaultSize(elements);
		} else if (SAME_DISTANCE_HORIZONTAL.equals(mode)) {
			sameDistanceHorizontal(elements);
		} else if (SAME_DISTANCE_VERTICAL.equals(mode)) {
			sameDistanceVertical(elements);
		} else {
			// Modes are compared with equals on the constant, so a null mode also ends here and is
			// only logged.
			LOGGER.error("Modus [" + mode + "] wird nicht unterstützt.");
		}
	}

	/**
	 * Removes in place through the iterator, so the Collection must be modifiable; otherwise
	 * Iterator.remove throws UnsupportedOperationException.
	 */
	private static void filterNonAlignableElements(Collection<Element> v) {
		Iterator<Element> iter = v.iterator();
		while (iter.hasNext()) {
			if (!legalObject(iter.next())) {
				iter.remove();
			}
		}
	}

	/**
	 * Only these four element kinds are excluded; every other type, including modifiers, passes
	 * through to the alignment code.
	 */
	private static boolean legalObject(Element element) {
		if (ElementTypes.isRelation(element)) {
			return false;
		}
		if (ElementTypes.isRelationPoint(element)) {
			return false;
		}
		if (ElementTypes.isCanvasConnector(element)) {
			return false;
		}
		if (ElementTypes.isVaguenessMousehole(element)) {
			return false;
		}

		return true;
	}

	/**
	 * Vergleicher für die X-Achse
	 */
	private static class XComparator implements Comparator<Element>, Serializable {

		private static final long serialVersionUID = 349109879784438883L;

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Element o1, Element o2) {
			// Orders by ascending x; Collections.sort is stable, so elements with equal x keep
			// their input order.
			return Double.compare(o1.getX(), o2.getX());
		}
	}

	/**
	 * Vergleicher für die Y-Achse
	 */
	private static class YComparator implements Comparator<Element>, Serializable {

		private static final long serialVersionUID = -48137959823131686L;

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Element o1, Element o2) {
			// Orders by ascending y, with ties left in input order by the stable sort.
			return Double.compare(o1.getY(), o2.getY());
		}

	}
}
