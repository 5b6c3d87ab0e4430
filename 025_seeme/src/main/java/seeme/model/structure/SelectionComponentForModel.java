package seeme.model.structure;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.ctx.ModelContextFactory;

/**
 * Keeps a model's current selection and answers hit-tests against it. Rectangle and whole-canvas
 * selection gather the visible children of the canvas connector and drop those the Lassoable
 * predicate rejects. They add the rest without duplicates, then call
 * selectRelationByRelationPoints to add each relation whose points are all selected. Point queries
 * filter the visible elements by type set and hit, order them with sorter and AnnoComp, and put
 * relation points first. The selection list is transient and comes back empty after
 * deserialization.
 */
public class SelectionComponentForModel 
	implements 	Serializable, SelectionForModel {

	private static final Logger LOGGER = Logger
			.getLogger(SelectionComponentForModel.class);

	private static final long serialVersionUID = -8407759156994877638L;

	/**
	 * Das Basismodell, welches diese Auswahlkomponente enthält (operiert).
	 */
	private final BasicModel kompositum;
	
	
	/**
	 * Die Auswahlliste.
	 */
	private transient Vector<Element> selectionList = new Vector<Element>();

	
	/**
	 * Die aktuelle Skalierung
	 * 
	 * Die Skalierung ist jetzt zentral über die Model-Settings implementiert!
	 * 
	 * @deprecated prüfen, was verwendet wird
	 */
	@Deprecated
	private Transformation trans;

	
	public SelectionComponentForModel( final Model kompositum ) {
		this.kompositum = kompositum;
		LOGGER.debug("created.");
	}


	/**
	 * Shared add for the single-element paths. It ignores null and never adds an element that is
	 * already present, so these paths keep the list free of duplicates.
	 */
	private void addSelection(Element element) {
		if (element==null) return;
		if (!isInSelection(element)) selectionList.add(element);
	}


	@Override
	public void setSelectedElement(Element el) {
		selectionList.clear();
		addSelection(el);
	}

	
	@Override
	public void addElement(Element el) {
		addSelection(el);
	}


	@Override
	public void selectElements(Rectangle2D rect) {
		Collection<Element> can = kompositum.getCanvasConnector()
				.getAllVisibleChilds();
		// Filters the collection in place, removing each element Lassoable rejects. Only elements
		// whose bounds lie wholly inside rect are then added, on top of the existing selection.
		CollectionUtils.filter(can, Lassoable);
		for( Element e : can) {
			if( rect.contains(e.getPresentation().getBounds()) ) 
				addElement( e );
		}
		selectRelationByRelationPoints();
	}

	
	/**
	 * Unlike selectElements, this method and the other typed rectangle methods skip the Lassoable
	 * filter and the relation completion, and take only elements of the named kinds.
	 */
	public void selectTextContainer(Rectangle2D rect) {
		Collection<Element> can = kompositum.getCanvasConnector()
				.getAllVisibleChilds();		
		for( Element e : can ) {
			if( ElementTypes.isTextContainer(e) ) {
				if( rect.contains(e.getPresentation().getBounds()) ) 
					addElement( e );
			}
		}
	}

	
	public void selectComments(Rectangle2D rect) {
		Collection<Element> can = kompositum.getCanvasConnector()
				.getAllVisibleChilds();
		for( Element e : can ) {
			if( ElementTypes.isComment(e) ) {
				if( rect.contains(e.getPresentation().getBounds()) ) 
					addElement( e );
			}
		}
	}

	
	public void selectFreeTexts( Rectangle2D rect) {
		Collection<Element> can = kompositum.getCanvasConnector()
				.getAllVisibleChilds();
		for( Element e : can ) {
			if( ElementTypes.isFreeText(e) ) {
				if( rect.contains(e.getPresentation().getBounds()) ) 
					addElement( e );
			}
		}
	}

	
	public void selectTextContainerAndCardinalities( Rectangle2D rect ) {
		Collection<Element> can = kompositum.getCanvasConnector()
				.getAllVisibleChilds();		
		for( Element e : can ) {
			if( ElementTypes.isTextContainer(e) ||
					ElementTypes.isCardinalityContainerOfElement(e) ||
					ElementTypes.isCardinalityContainerOfRelation(e)) {
				if( rect.contains(e.getPresentation().getBounds()) ) 
					addElement( e );
			}
		}
	}

	@Override
	public void selectAll() {
		Collection<Element> can = kompositum.getCanvasConnector()
				.getAllVisibleChilds();
		CollectionUtils.filter(can, Lassoable);
		for( Element el : can ) addElement(el);
		selectRelationByRelationPoints();
	}


	@Override
	public void invertSelection() {
		// The complement is taken over the visible children and filtered like a lasso. The old
		// selection is then cleared and the complement added, so inverting never selects a kind
		// that cannot be lassoed.
		Collection<Element> can = createWITHOUTSelection(kompositum
				.getCanvasConnector().getAllVisibleChilds(),
				getAllSelectedElements());
		CollectionUtils.filter(can, Lassoable);
		deselectElements();
		for( Element el : can ) addElement(el);
		selectRelationByRelationPoints();
	}

	
	/**
	 * Accepts an element unless it is a text container, a cardinality container of a relation or
	 * element, a segment line, a vertical segment line, a specifier, or an anchor point whose
	 * inner mousehole is visible.
	 */
	public static final Predicate Lassoable = new Predicate() {
			public boolean evaluate(Object object) {
				Element e=(Element)object;
				String et=e.getType();
				boolean lassoable=
					!ElementTypes.isTextContainer(et) &&
					!ElementTypes.isCardinalityContainerOfRelation(et) &&
					!ElementTypes.isCardinalityContainerOfElement(et) &&
					!ElementTypes.isSegmentLine(et) &&
					!ElementTypes.isVerticalSegmentLine(et) &&
					!ElementTypes.isSpecifier(et) &&
					!(ElementTypes.isAnchorPoint(et) && e.getInnerMousehole().isVisible());
				return lassoable;
			}
	};
	
	
	@Override
	public void setSelectedElements(List<Element> vec) {
		// Takes a copy of vec as the new selection without the null and duplicate checks of
		// addSelection. addElements below also adds the elements exactly as given.
		selectionList = new Vector<Element>(vec);
	}

	
	@Override
	public void addElements(List<Element> vec) {
		selectionList.addAll(vec);
	}

	
	@Override
	public void deselectElements() {
		selectionList.clear();
	}

	
	@Override
	public void deselectElements(double x, double y) {
		// Removes whatever getElementOnTarget reports at the point, searched across all element
		// types.
		selectionList.remove(getElementOnTarget(x, y, new ElementSet_AllElements()));
	}

	
	@Override
	public void deselectElement(Element el ) {
		selectionList.remove( el );
	}

	
	@Override
	public void deselectElements(List<Element> vec) {
		for( int i=0; i<vec.size(); i++) {
			selectionList.remove(vec.get(i));
		}
	}


	@Override
	public List<Element> getAllSelectedElements() {
		// Returns a copy, so invertSelection can read it while the live list is cleared and
		// refilled.
		return new Vector<Element>(selectionList);
	}
	

	@Override
	public boolean isInSelection( Element el ) {
		return selectionList.contains( el );
	}

	
	@Override
	public boolean isSelectionEmpty() {
		return selectionList.isEmpty();
	}

	
	@Override
	public Element getFirstElement() {
		// Callers must check isSelectionEmpty first, because Vector.get throws on an empty list.
		return selectionList.get(0);
	}

	
	@Override
	public Element getElementOnTarget(double x, double y, ElementSet elementSet ) {
		Element erg=null;
		Collection<Element> flow = getAllElementOnTarget(x, y, elementSet);
		Iterator<Element> elements = flow.iterator();

		// skip canvas connectors
		while(elements.hasNext()
				&&( ElementTypes.isCanvasConnector(erg = elements.next())) );

		// The loop leaves erg at the first hit that is not a canvas connector. If every hit is a
		// connector, erg ends as the last connector and null is returned, just as with no hits.
		return erg != null && ElementTypes.isCanvasConnector(erg) ? null : erg;
	}

	
	@Override
	public Element getElementOnTarget(double x, double y) {
		Element el=getElementOnTarget(x, y, new ElementSet_AllElements());
		if (el!=null) {
			if (ElementTypes.isAnchorPoint(el)) {
				// An anchor point with a visible inner mousehole stands for its parent, so the
				// parent is returned instead.
				if (el.getInnerMousehole().isVisible()) el=el.getParent();
			}
		}
		return el;
	}
	

	@Override
	public List<Element> getAllElementOnTarget(double x, double y, ElementSet elementSet) {
		List<Element> erg = kompositum.getAllVisibleElements();
		
		Iterator<Element> iterator = erg.iterator();
		Point2D.Double point = new Point2D.Double(x,y);
		while( iterator.hasNext() ) {
			Element e = iterator.next();
			
			if( !elementSet.contains(e.getType())
					|| !e.isHit(point)) {
				// Removing through the iterator drops, from the list the model returned, every
				// element outside the set or not hit at the point.
				iterator.remove();
			}
		}

		List<Element> sort_erg = sorter(erg);
		
		// sort relation points before normal elements
		Vector<Element> pre_erg = new Vector<Element>();
		
		Iterator<Element> el_enu = sort_erg.iterator();
		// Relation points go in at a moving front index that keeps their relative order, so the
		// sorted list [A, RP1, B, RP2] becomes [RP1, RP2, A, B].
		int insertion_index = 0;
		while (el_enu.hasNext()) {
			Element el = el_enu.next();
			if (el instanceof RelationPoint) {
				pre_erg.add( insertion_index, el );
				++insertion_index;
			}
			else {
				pre_erg.add(el); 
			}
		}

		return pre_erg;
	}

	
	@Override
	public List<Element> getAllElementOnTarget(double x, double y) {
		return getAllElementOnTarget( x, y, new ElementSet_AllElements());
	}


	@Override
	public int getElbowIndexTouched(double x, double y) {
		// Returns 0 when nothing is hit. Otherwise the hit element reports which resize button
		// lies at the point.
		Element suitor=getElementOnTarget(x, y, new ElementSet_AllElements());
		if (suitor!=null) {
			return suitor.getResizeButtonIndex(x, y);
		} else {
			return 0;
		}
	}


	@Override
	public int getResizeKnobHitIndex(double x, double y) {
		int erg=-1;
		// Returns -1 for an empty selection. Otherwise it returns the first positive knob index
		// among the non-null selected elements, or failing that the value from the last non-null
		// element checked.
		if (this.selectionList.isEmpty()) return erg;
		
		for( int i=0; i<this.selectionList.size(); i++) {
                    if (this.selectionList.get(i) == null)
                        continue;
			erg = this.selectionList.get(i).whichResizeKnob(new Point2D.Double(x,y));
			if( erg > 0 )
				return erg;
		}
		 
		
		return erg;
	}


	/**
	 * Keeps the order and any repeats of sel1, dropping elements that are not in sel2.
	 */
	@Override
	public List<Element> createANDSelection(List<Element> sel1, List<Element> sel2) {
		Vector<Element> ergsel = new Vector<Element>();
		ergsel.addAll(sel1);
		ergsel.retainAll(sel2);
		return ergsel;
	}


	@Override
	public List<Element> createORSelection(List<Element> sel1, List<Element> sel2) {
		// A HashSet merges the lists, so duplicates vanish and the order of the result is not
		// defined.
		Set<Element> ergsel = new HashSet<Element>(sel1);
		ergsel.addAll(sel2);
		return new Vector<Element>(ergsel);
	}


	@Override
	public List<Element> createWITHOUTSelection(List<Element> sel1, List<Element> sel2) {
		Vector<Element> ergsel = new Vector<Element>();
		ergsel.addAll(sel1);
		ergsel.removeAll(sel2);
		return ergsel;
	}


	@Override
	public List<Element> createSelectionOfElementsWithName(String name) {
		Vector<Element> sel = new Vector<Element>();

		Iterator<Element> viselems = kompositum.getAllVisibleElements().iterator();
		while (viselems.hasNext()) {
			Element el = viselems.next();
			if (el.hasAttributableComponent()) {
				// Counts only visible elements that have an attribute component and a non-null
				// name, matched on their NAME specification.
				if (el.getName()!=null && el.containsSpecification("NAME", name)) {
					sel.add(el);
				}
			}
		}
		return sel;
	}
	
	@Override
	public List<Element> createSelectionOfElementsWithElementType(String type) {
		Vector<Element> sel = new Vector<Element>();
		
		Iterator<Element> viselems = kompositum.getAllVisibleElements().iterator();
		while (viselems.hasNext()) {
			Element el = viselems.next();
			// The type "COMMENT" also matches every element ElementTypes.isComment accepts, in
			// addition to exact type matches.
			if (type.equals("COMMENT")&&ElementTypes.isComment(el)) {
					sel.add(el);
			}
			if (el.getType().equals(type)) {
				sel.add(el);
			}
		}
		
		return sel;
	}

	public Vector<Element> createSelectionOfElementsWithValue(String value) {
		Vector<Element> sel = new Vector<Element>();
		// Unlike the name and type searches, this scans all elements of the model, not only the
		// visible ones.
		Iterator<Element> viselems = kompositum.getAllElements().iterator();
		while (viselems.hasNext()) {
			Element ge = viselems.next();
			Element be = ge;
			boolean found=false;
			if (be.hasAttributableComponent()) found=be.containsSpecificationWithValue(value);
			if (found) sel.add(be);
		}
		return sel;
	}
	

	@Override
	public List<Element> createSelectionOfAllElements() {
		return new ArrayList<Element>( kompositum.getAllElements() );
	}
	
	
	@Override
	public List<Element> createSelectionOfElementsWithAttribute(String attrib, String attributeValue) {
		Vector<Element> sel = new Vector<Element>();
		
		Iterator<Element> viselems = kompositum.getAllVisibleElements().iterator();
		while (viselems.hasNext()) {
			Element el = viselems.next();
			if (el.hasAttributableComponent()) {
				// As with the name search, a non-null name is required even though the match is
				// made on attrib.
				if (el.getName() != null
						&& el.containsSpecification(attrib, attributeValue)) {
					sel.add(el);
				}
			}
		}
		
		return sel;
	}


	/**
	 * Groups the selected relation points by relation. The last remaining point picks a relation,
	 * which is added only if every point in its container is selected. All of that container's
	 * points then leave the work list, so a relation with two of its three points selected is not
	 * added.
	 */
	private void selectRelationByRelationPoints() {
		Vector<RelationPoint> sort = new Vector<RelationPoint>();
		for (int i=0; i<selectionList.size(); i++) {
			if (ElementTypes.isRelationPoint(selectionList.get(i))) sort.add((RelationPoint)selectionList.get(i));
		}
		while (!sort.isEmpty()) {
			RelationPoint current=sort.lastElement();
			boolean fullRelation=true;
			Relation relation=current.getRelation();
			RelationPointContainer cont=relation.getRelationPointContainer();
			for (int i=0; i<cont.size(); i++) {
				fullRelation=(fullRelation && sort.contains(cont.getAt(i)));
			}
			sort.removeAll(cont.getAll());
			if (fullRelation) addSelection(relation);
		}
	}


	/**
	 * Orders hit elements for picking. When comments are not drawn, only the last non-preview
	 * comment container is removed. Comment containers are then pulled out, and the other elements
	 * are grouped by draw depth from the maximum down to 0, with each group sorted by AnnoComp.
	 * Comment containers are placed both before and after these groups.
	 */
	private List<Element> sorter(List<Element> erg) {
		if (!ModelContextFactory.getContext().getModelSettings().isDrawingComments()) {
			Element toRemove = null;
			for (int i = 0; i < erg.size(); i++) {
				if (erg.get(i) instanceof CommentContainer && !ElementTypes.isPreviewContainer(erg.get(i))) {
					toRemove = erg.get(i);
				}
			}
			erg.remove(toRemove);
		}
		
		if (!erg.isEmpty()) {
			
			Vector<Element> commentContainers = new Vector<Element>();
			
			// maxdepth starts at 0 and the depth loop stops after depth 0, so elements with a
			// negative draw depth are left out of the result.
			int maxdepth = 0;
			Iterator<Element> denu = erg.iterator();
			while (denu.hasNext()) {
				Element curelem = denu.next();
				if (curelem instanceof CommentContainer) {
					commentContainers.add(curelem);
					denu.remove();
				} else {
					if (curelem.getDrawDepth() > maxdepth)
						maxdepth = curelem.getDrawDepth();
				}
			}

			Vector<Element> ergvec = new Vector<Element>();
			ergvec.addAll(commentContainers);
			
			
			// from the deepest draw depth down to 0
			for (int curdepth = maxdepth; maxdepth - curdepth <= maxdepth; curdepth--) {
				
				List<Element> samedepth = getVectorOfElementsWithDepth(erg,
						curdepth);
				Collections.sort(samedepth, new AnnoComp());
				ergvec.addAll(samedepth);
			}
			ergvec.addAll(commentContainers);
			erg = ergvec;
		}
		
		return erg;
	}


	/**
	 * Orders the elements within one draw depth by type priority, highest first. Specifiers and
	 * relation modifiers score 4, relation points and inner mouseholes of anchor points 3,
	 * relations 2, and everything else 0.
	 */
	private final class AnnoComp implements Comparator<Element> {
		
		/**
		 * Determine the elements priority.
		 * 
		 * Elements with a higher priority value are sorted first.
		 * 
		 * @param e element to proceed
		 * @return priority value (0..4)
		 */
		private int getPriority(Element e) {
			String t=e.getType();
			int p;
			if (ElementTypes.isSpecifier(t) ||
					ElementTypes.isRelationModifier(t)) {
				p=4;
			} else if (ElementTypes.isRelationPoint(t)) {
				p=3;
			} else if (ElementTypes.isInnerMouseholeOfAnchorPoint(t)) {
				p=3;
			} else if (ElementTypes.isRelation(t)) {
				p=2;
			} else {
				p=0;
			}
			return p;
		}
		
		@Override
		public int compare(Element o1, Element o2) {
			int p1=getPriority(o1);
			int p2=getPriority(o2);
			// Negating p1-p2 puts higher priorities first: a specifier (4) against a relation (2)
			// gives -2, so the specifier sorts ahead. Collections.sort is stable, so elements of
			// equal priority keep their order.
			return -(p1-p2);
		}
	}


	private List<Element> getVectorOfElementsWithDepth(List<Element> in, int depth) {
		List<Element> erg = new Vector<Element>();
		Iterator<Element> inenu = in.iterator();
		while (inenu.hasNext()) {
			Element curelem = inenu.next();
			if (curelem.getDrawDepth() == depth)
				erg.add(curelem);
		}
		return erg;
	}
	
	private void readObject(ObjectInputStream ois) 
				throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		this.trans = null;
		
		// Field initializers do not run on deserialization, so the transient selection list must
		// be recreated here or it would stay null.
		recoverTransientFields();
		
	}
		
		
	protected void recoverTransientFields() {
		//transient fields
		this.selectionList = new Vector<Element>();
	}


}
