package tordalor.stwtsupport;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import plugins.STWTSupport;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.model.structure.hideable.Hidestep;
import seeme.system.SeeMeContextFactory;

/**
 * Singleton instance of main functionalities which allows to select Elements and
 * to pass relevant data to all Components of the STWT.
 * 
 */

public class SelectionManagement {
	static SelectionManagement instance;
	
	private SelectionManagement(){}
	
	public static SelectionManagement getInstance(){
		if (instance == null){
			instance = new SelectionManagement();
		}
		return instance;
	}
	
	HashMap<Long,STWTModelDataset> modelDatasets = new HashMap<>();
	private static boolean zoomAnimationRunning = false;
	
	private class STWTModelDataset{
		ArrayList<STWTSelectedElement> selectedElements;
		boolean selectionActive;
		Rectangle2D.Double selectionArea;
		Element highlightedElement;
		public STWTModelDataset(final ArrayList<STWTSelectedElement> selectedElements, final boolean selectionActive, final Rectangle2D.Double selectionArea, final Element highlightedElement) {
			this.selectedElements = selectedElements;
			this.selectionActive = selectionActive;
			this.selectionArea = selectionArea;
			this.highlightedElement = highlightedElement;
		}
	}
	
	/**
	 * Saves the state of the model being left under lastId, then restores the state for id, or
	 * starts with an empty selection if id has none yet. The list and rectangle are cloned on
	 * save, so later edits to the live selection do not change the stored one.
	 */
	public void switchModelDataset(final Long id, final Long lastId){
		if(lastId != null){
			modelDatasets.put(lastId, new STWTModelDataset((ArrayList<STWTSelectedElement>) selectedElements.clone(), this.isSelectionActive(),
					(Rectangle2D.Double) selectionArea.clone(), highlightedElement));
		}
		// With a null id the current state stays as it is after saving.
		if(id == null) return;
		if(modelDatasets.containsKey(id)){
			STWTModelDataset dataset = modelDatasets.get(id);
			selectedElements = dataset.selectedElements; 
			setSelectionActive(dataset.selectionActive); 
			selectionArea = dataset.selectionArea; 
			highlightedElement = dataset.highlightedElement;
		}else{
			selectedElements = new ArrayList<STWTSelectedElement>();
			setSelectionActive(false);
			selectionArea = new Rectangle2D.Double();
			highlightedElement = null;
		}
	}
	
	ArrayList<STWTSelectedElement> selectedElements = new ArrayList<STWTSelectedElement>();
	boolean selectionActive = false;
	boolean deselect = false;
	Rectangle2D.Double selectionArea = new Rectangle2D.Double();
	STWTSelectionComponent selectionComponent;
	GrayComponent grayComponent;
	HighlightComponent highlightComponent;
	ButtonComponent buttonComponent;
	/**
	 * Stays HANDLE_NONE until startSelection picks the handle under the pointer;
	 * updateSelectionArea resizes from the side this names.
	 */
	STWTSelectionComponent.SelectionHandle activeSelectionHandle = STWTSelectionComponent.SelectionHandle.HANDLE_NONE;
	double originalWidth, originalHeight, originalX, originalY;
	Element highlightedElement;
	
	/**
	 * Deletes all selectedelements and sets the handle for future selection
	 * @param point
	 */
	protected void startSelection(final Point2D.Double point) {
		// Clearing first also stores the old selection in prevSelected and prevHighlighted.
		clearSelectedElements(true);
		activeSelectionHandle = selectionComponent.checkCollisionWithSelectionHandle(point);
		setSelectionActive(true);
		// The area as it was at drag start; handle resizing in updateSelectionArea always works
		// from these values, not from the already changed area.
		originalWidth = selectionArea.width;
		originalHeight = selectionArea.height;
		originalY     = selectionArea.y;
		originalX     = selectionArea.x;
	}
	
	/**
	 * Moves the selection also while you are making a new selection.
	 * @param moveVector
	 */
	protected void moveSelectionArea(final Point2D.Double moveVector){ 
		if (!isSelectionActive()) return;
		selectionArea.setRect(selectionArea.x + moveVector.x, selectionArea.y +  moveVector.y, selectionArea.width, selectionArea.height);
	}
	
	/**
	 * width and height are the drag offset from the start point. When a drag passes the opposite
	 * edge, the rectangle is flipped so its width and height stay non-negative, e.g. with
	 * originalHeight 50 and a bottom drag of -80, the height becomes 30 and y moves up by 30.
	 */
	protected void updateSelectionArea(final double x, final double y, final double width, final double height){
		if (!isSelectionActive()) return;
		double newX = 0, newY = 0, newWidth = 0, newHeight = 0;
		
		switch(activeSelectionHandle){			
			case HANDLE_BOTTOM: 
				if(originalHeight + height >= 0){
					newHeight = originalHeight + height;
					newY = originalY;
				}else{ 		
					newHeight = - (originalHeight + height);
					newY = originalY + (originalHeight + height);
				}
				newX = selectionArea.x;  newWidth = selectionArea.width; 
				break;
			case HANDLE_TOP:
				if(originalHeight - height >= 0){
					newHeight = originalHeight - height;
					// The top edge follows the pointer, so y moves by the offset while the height
					// shrinks by it.
					newY = originalY + height;
				}else{ 		
					newHeight = height - originalHeight;
					newY = originalY + originalHeight;
				}
				newX = selectionArea.x;  newWidth = selectionArea.width; 
				break;
			case HANDLE_LEFT:
				if(originalWidth - width >= 0){
					newWidth = originalWidth - width;
					newX = originalX + width;
				}else{ 		
					newWidth = width - originalWidth;
					newX = originalX + originalWidth;
				}
				newY = selectionArea.y;  newHeight = selectionArea.height; 
				break;
			case HANDLE_RIGHT: 
				if(originalWidth + width >= 0){
					newWidth = originalWidth + width;
					newX = originalX;
				}else{ 		
					newWidth = - (originalWidth + width);
					newX = originalX + (originalWidth + width);
				}
				newY = selectionArea.y;  newHeight = selectionArea.height; 
				break;
			case HANDLE_NONE:
				// A fresh drag with no handle: a negative extent means the drag went left or up,
				// so the corner moves to the pointer side.
				newX      = width >= 0  ? x : x + width;
				newY      = height >= 0 ? y : y + height;
				newWidth  = Math.abs(width);
				newHeight = Math.abs(height);
				break;
			default:
				break;
		}
		
		selectionArea.setRect(newX, newY, newWidth, newHeight);
	}
	
	/**
	 * Checks if the Element can be Selected.
	 * @param el the Element that should be checked
	 * @return true if the Element can be selected
	 */
	public boolean isSelectableElement(final Element el) {
		if(el == null) return false;
		// Hidden elements pass only while addAnyway is set, and hidden comments never pass.
		if(!el.isVisible() && (!addAnyway || ElementTypes.isComment(el))) return false;
		if(ElementTypes.isSegmentLine(el)) return false;
		
		return 	ElementTypes.isBasicElement(el) ||
				ElementTypes.isModifier(el)  ||
				ElementTypes.isEntityOnRelation(el)|| 
				ElementTypes.isEntity(el) ||
				ElementTypes.isConnector(el) || 
				ElementTypes.isComment(el) ||
				ElementTypes.isTextContainer(el) ||
				ElementTypes.isAnchorPoint(el) ||
				ElementTypes.isInnerMousehole(el) ||
				ElementTypes.isOuterMousehole(el);
	}
	
	/**
	 * A snapshot used for undo; each selected element is copied with its visibility flag, so later
	 * visibility changes do not reach the snapshot.
	 */
	private class UndoRedoStep {
		public ArrayList<STWTSelectedElement> selectedElements = new ArrayList<STWTSelectedElement>();
		public Element highlightedElement;
		public List<Hidestep> hiddenElements;
		
		public UndoRedoStep(final ArrayList<STWTSelectedElement> selectedElements, final Element highlightedElement, final List<Hidestep> hidesteplist) {
			int i = 0;
			for(final STWTSelectedElement element : selectedElements ){
				this.selectedElements.add(new STWTSelectedElement(element.element));
				this.selectedElements.get(i++).setVisible(element.visible);
			}
			this.highlightedElement = highlightedElement;
			this.hiddenElements = hidesteplist;
			
		}
	}
	
	private ArrayList<UndoRedoStep> undoRedoSteps = new ArrayList<UndoRedoStep>();
	private int undoRedoPosition = 0;
	
	public boolean hasUndoStep(){
		return undoRedoPosition != 0;
	}
	
	public boolean undo(){
		if (undoRedoPosition == 0) return false;
		// Only one step is ever kept, because addUndoStep clears the list first, so undo can run
		// at most once after each recorded step.
		final List<Hidestep> hiddenElements = undoRedoSteps.get(--undoRedoPosition).hiddenElements;
		STWTHideTracker.messageListenerActive = false;
		// A step that carries hide steps is undone through the main controller's undo action; the
		// hide listener is muted meanwhile so that this undo is not recorded as a new hide change.
		if (hiddenElements != null){
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.UnDo" , false);
			STWTHideTracker.resetHideShowListener();
			highlightedElement = null;
		} else
			highlightedElement = undoRedoSteps.get(undoRedoPosition).highlightedElement;
		STWTHideTracker.messageListenerActive = true;
		selectedElements = undoRedoSteps.get(undoRedoPosition).selectedElements;
		// Components are added to the layer again, then the restored selection is applied and
		// zoomed to.
		init(PresentLayer.getIntance());
		handleSelectionChanged();
		STWTTrackerFunctions.zoomOnSelectedElements(this, null);
		SeeMeContextFactory.getContext().getMainView().repaint();
		return true;
	}
		
	public void addUndoStep(final List<Hidestep> hidesteplist){	addUndoStep(this.selectedElements, this.highlightedElement, hidesteplist); }
	
	private void addUndoStep(final ArrayList<STWTSelectedElement> selectedElements, final Element hightlighted, final List<Hidestep> hidesteplist){
		undoRedoSteps.clear();
		undoRedoSteps.add(new UndoRedoStep(selectedElements, hightlighted, hidesteplist));
		undoRedoPosition = undoRedoSteps.size();
		STWTSupport.getInstance().updateChangeLayerButton();
	}
	
	ArrayList<STWTSelectedElement> prevSelected;
	Element prevHighlighted;
	
	/**
	 * Adds an Element to the selection (made by a click, not a selection)
	 * @param el the Element which should be added
	 * @param updateVisibleSelection if true than the selected elements will be highlighted if not they will be in housekeeping mode
	 */
	protected void addElementToSelected(final Element el, final boolean updateVisibleSelection){
		// prevSelected is only set if it is still null, so nested calls and an earlier
		// clearSelectedElements keep the state from before the whole operation.
		if(prevSelected == null){
			prevSelected = (ArrayList<STWTSelectedElement>) selectedElements.clone();
			prevHighlighted = this.highlightedElement;
		}
		
		try{
			if(!isSelectableElement(el)) return;
			if (updateVisibleSelection) this.highlightedElement = el;
			addElementToSelected1(el, true);
			
			// Children are added without a button; anchor points are skipped.
			for(final Element childElement : el.getAllChilds() ){
				if (ElementTypes.isAnchorPoint(childElement)) continue;
				addElementToSelected1(childElement, false); // add child Elements of selected elements to selection
			}
		} finally{
			// Only the outer call with updateVisibleSelection records an undo step, and only when
			// the selection or highlight really changed; prevSelected is reset in both cases.
			if (updateVisibleSelection){
				handleSelectionChanged();
				if (!prevSelected.equals(selectedElements) || prevHighlighted != highlightedElement)
					addUndoStep(prevSelected, prevHighlighted, null);
				prevSelected = null;
				prevHighlighted = null;
			}
		}			
	}
	
	private void addElementToSelected1(final Element el, final boolean drawButton){
		if(!isSelectableElement(el) )	return;
		addElementIfPossible(el, drawButton);
	}
		
	private void addElementIfPossible(final Element el, final boolean drawButton){
		setElementVisibility(el, true);
		// The element is marked visible even when it is already selected, so a hidden entry
		// becomes visible again without being duplicated.
		if (!containsSelectedElement(el, false)){
			selectedElements.add(new STWTSelectedElement(el, drawButton));			
		}
	}
	
	/**
	 * Removes an Element from the selection (made by a click, not a selection)
	 * @param el the Element which should be removed
	 * @param updateVisibleSelection if true than the selected elements will be highlighted if not they will be in housekeeping mode
	 */
	protected void removeElementFromSelected(final Element el, final boolean updateVisibleSelection) {
		try{
			if(!isSelectableElement(el)) return;
			
			final Element removedElement = removeElementIfPossible(el);
			if (removedElement != null) {				
				for(Element childElement : el.getAllChilds() ){
					// Children are removed with updateVisibleSelection false, so
					// handleSelectionChanged runs once, from the outer call.
					removeElementFromSelected(childElement, false); // remove child Elements of removed elements from selection
				}
			}
		} finally{
			if (updateVisibleSelection){
				handleSelectionChanged();
			}
		}			
	}
	
	private Element removeElementIfPossible(final Element el){
		for (final Iterator<STWTSelectedElement> i = selectedElements.iterator(); i.hasNext();){
			final Element loopElem = i.next().getElement();
			if(loopElem.equals(el) ){
				i.remove();
				if(highlightedElement != null && highlightedElement.equals(el))
					clearHighlightedElement();
				return loopElem;
			}			
		}
		return null;
	}
	
	protected boolean selectedElementsIsEmpty() { return selectedElements.isEmpty(); }
	
	/**
	 * Removes all Elements from selection
	 * @param updateVisibleSelection if true than the selected elements will be highlighted if not they will be in housekeeping mode
	 */
	public void clearSelectedElements(final boolean updateVisibleSelection){
		this.prevSelected = (ArrayList<STWTSelectedElement>) selectedElements.clone();
		this.prevHighlighted = this.highlightedElement;		
		selectedElements.clear();
		if (updateVisibleSelection) handleSelectionChanged();
	}
	
	/**
	 * Checks if the selection contains the Element
	 * @param el The Element which should be checked
	 * @param checkParent if true this will also be true if the element equals to a parent 
	 * @return true if the element is part of the selection
	 */
	public boolean containsSelectedElement(Element el, final boolean checkParent) {
		if(el == null) return false;
		// With checkParent the search climbs through parents while they are basic elements.
		do{
			for( final STWTSelectedElement sElem : selectedElements) {
				if(sElem.equals(el))
					 return true;
			}
			el = el.getParent();
		} while (checkParent && el != null && ElementTypes.isBasicElement(el));
		return false;
	}
	
	/**
	 * Returns the STWTSelectedElement object equal to the Element
	 * @param el The Element which should be checked
	 * @return the Element's STWTSelectedElement object if equal
	 */
	public STWTSelectedElement getSelectedSTWTelement(final Element el){
		for( final STWTSelectedElement sElem : selectedElements) {
			if(sElem.equals(el))
				 return sElem;
		}
		return null;
	}
	
	/**
	 * Returns the bounds for the elements which are currently selected.
	 * @return bounds of all selected elements
	 */
	protected Rectangle2D.Double getSelectedElementBounds(){
		// -1 marks "not set yet". An empty selection gives a rectangle from the -1 values minus
		// the offset.
		double minX = -1, minY = -1, maxX = -1, maxY = -1, x, y;
		for( final STWTSelectedElement sElem : selectedElements) {
			final Element elem = sElem.getElement();
			x  = elem.getX();
			y  = elem.getY();
			if(x < minX  || minX == -1) minX = x; 
			if(x + elem.getWidth()  > maxX || maxX == -1) maxX = x + elem.getWidth(); 
			if(y < minY  || minY == -1) minY = y;
			if(y + elem.getHeight() > maxY || maxY == -1) maxY = y + elem.getHeight(); 
		}
		
		// The offset is added on all four sides.
		return new Rectangle2D.Double(minX - BOUNDS_OFFSET, minY - BOUNDS_OFFSET, maxX - minX + BOUNDS_OFFSET*2, maxY - minY + BOUNDS_OFFSET*2);
	}
	
	static final int BOUNDS_OFFSET = 100; 
	CanvasLayer<LayerComponent> presentLayer;
	private ChangeLayerButton changeLayerButton;
	
	public void init(final PresentLayer presentLayer){ 
		this.presentLayer = presentLayer;
		if (selectionComponent == null) selectionComponent = new STWTSelectionComponent(this);
		if (grayComponent      == null) grayComponent      = new GrayComponent(this);
		if (highlightComponent == null) highlightComponent = new HighlightComponent(this);
		if (buttonComponent    == null) buttonComponent   = new ButtonComponent(this);
		if (changeLayerButton  == null) changeLayerButton = STWTSupport.getInstance().clb;
		// Removing before adding keeps each component on the layer only once when init is called
		// again. All four are placed in front of the layer's first component, in this order.
		presentLayer.removeLayerComponent(grayComponent); 
		presentLayer.removeLayerComponent(selectionComponent);
		presentLayer.removeLayerComponent(highlightComponent);
		presentLayer.removeLayerComponent(buttonComponent);
		// The layer must already hold at least one component, otherwise next() fails.
		final LayerComponent lc = presentLayer.getAllComponents().iterator().next();
		presentLayer.addLayerComponentBefore(grayComponent, lc);
		presentLayer.addLayerComponentBefore(selectionComponent, lc);
		presentLayer.addLayerComponentBefore(highlightComponent, lc);
		presentLayer.addLayerComponentBefore(buttonComponent, lc);		
		makeNotSelectedTransparent();
	}
	
	public void destroy(){	clearSelectedElements(true); }
	
	public void handleSelectionChanged() {
				
		final List<Element> elements = new ArrayList<Element>(SeeMeContextFactory.getContext().getController().getModel().getAllElements());
		// Pushes comments toward the end of the list.
		elements.sort ( new Comparator<Element> () {
	            @Override public int compare ( Element o1, Element o2 ) {
	                return Boolean.compare( ElementTypes.isComment( o1 ), ElementTypes.isComment( o2 ) ); 
	            }
	        }
	    );
		for(final Element el : elements){
			// A non-basic modifier on a relation stays selected only if both sides are selected,
			// if one side is selected and the other is a canvas connector, or if it lies fully
			// inside the selected side; otherwise it is removed.
			if (ElementTypes.isModifier(el) && !ElementTypes.isBasicModifier(el)) {
				// special treatment for modifiers: they have to be contained in both parents if they are both selected
				List<Element> parents = el.getAllParents();
				if (parents != null && !parents.isEmpty()){
					for (Element p : parents)
						if (ElementTypes.isRelation(p)){
							Relation rel = (Relation) p;
							
							pEl1 = rel.getAnchorPoint1().getElementOnThisSide();
							pEl2 = rel.getAnchorPoint2().getElementOnThisSide();
							// A connector stands for its parent element.
							if(ElementTypes.isConnector(pEl1))
								pEl1 = pEl1.getParent();
							if(ElementTypes.isConnector(pEl2))
								pEl2 = pEl2.getParent();
							if(containsSelectedElement(pEl1, false) && containsSelectedElement(pEl2,false))
								addElementIfPossible(el, true); // el is contained within pEl1 and pEl2
							else if ((containsSelectedElement(pEl1,false) && ElementTypes.isCanvasConnector(pEl2)) || (containsSelectedElement(pEl2,false) && ElementTypes.isCanvasConnector(pEl1))) {
								// the other side is a canvas connector: the selection state of el stays unchanged
							} else if (containsSelectedElement(pEl1,false) && el.getX() >= pEl1.getX() &&
											el.getX() + el.getWidth() <= pEl1.getX() + pEl1.getWidth() &&
									   el.getY() >= pEl1.getY() &&
											el.getY() + el.getHeight() <= pEl1.getY() + pEl1.getHeight())
									addElementIfPossible(el, true); // pEl2 is not selected, but el fits completely inside pEl1
							else if (containsSelectedElement(pEl2,false) && el.getX() >= pEl2.getX() &&
											el.getX() + el.getWidth() <= pEl2.getX() + pEl2.getWidth() &&
									   el.getY() >= pEl2.getY() &&
											el.getY() + el.getHeight() <= pEl2.getY() + pEl2.getHeight())
									addElementIfPossible(el, true); // pEl1 is not selected, but el fits completely inside pEl2
							else
								removeElementIfPossible(el);
							// Only the first relation parent is checked.
							break;
						}
					}
				}
			}
		// Ends the drag state and updates transparency for every selection change.
		setSelectionActive(false);
		makeNotSelectedTransparent();
		}
	
	Element pEl1, pEl2;
			
	private void makeNotSelectedTransparent(){		
		final List<Element> elements = SeeMeContextFactory.getContext().getController().getModel().getAllElements();
		// With nothing selected everything is shown opaque.
		if(selectedElementsIsEmpty()) 
			for(final Element el : elements)
				el.setTransparent(false);
		else{
			for(final Element el : elements){
				if(ElementTypes.isRelation(el)){
					final Relation rel = (Relation) el;
					// A relation fades only when the elements on both its ends fade.
					rel.setTransparent(
							checkIfElementShouldBeTransparent(rel.getAnchorPoint1().getElementOnThisSide() ) && 
							checkIfElementShouldBeTransparent(rel.getAnchorPoint2().getElementOnThisSide() ));
				}else
					el.setTransparent(checkIfElementShouldBeTransparent(el));
			}
		}
	}
	
	/**
	 * Checks if the Element should be transparent regarding to the selected Elements
	 * @param element
	 * @return true if the Element should be transperent
	 */
	boolean checkIfElementShouldBeTransparent(final Element element){
		if (element == null) return false;
		if(containsSelectedElement(element, false)) return false;
		// Text inside a selected modifier stays opaque.
		if(ElementTypes.isTextContainer(element) && ElementTypes.isModifier(element.getParent()) && containsSelectedElement(element.getParent(), false)) return false;
		// An element stays opaque if any of its descendants is selected.
		for( final Element childElement : element.getChilds()) { 
			if(!checkIfElementShouldBeTransparent(childElement)) return false;
		}
		return true;		
		
	}
	
	protected Rectangle2D.Double getSelectionArea() { return selectionArea; }	
	
	protected ArrayList<STWTSelectedElement> getSelectedElements() { return selectedElements; }
	
	protected boolean isSelectionActive() { return selectionActive; }
	
	protected void setSelectionActive(final boolean selectionActive) { this.selectionActive = selectionActive; }
	
	public static boolean isZoomAnimationRunning() { return zoomAnimationRunning; }
	
	public void setDeselect(final boolean value) { this.deselect = value; }
	
	public void setHighlightedElement(final Element el) { this.highlightedElement = el; }
	
	public static void setZoomAnimationRunning(final boolean zoomAnimationRunning) { SelectionManagement.zoomAnimationRunning = zoomAnimationRunning; }
	
	public boolean isDeselect() { return deselect;	}
	
	public Element getHighlightedElement() { return highlightedElement; }
	
	public void clearHighlightedElement() { this.highlightedElement = null; }
	
	public static boolean addAnyway = false;
	
	/**
	 * Changes the visibility of a STWTSelectedElement of an Element inside the selection
	 * @param el which STWTSelectedElement should be changes (equal to the STWTSelectedElement Elements)
	 * @param visible what should the visibility be changed to
	 */
	public void setElementVisibility(final Element el, final boolean visible){
		for (final STWTSelectedElement sElem : getSelectedElements()){
			if(sElem.equals(el)) { 
				sElem.setVisible(visible);
				// Hiding the highlighted element also clears the highlight.
				if(!visible && sElem.equals(getHighlightedElement()))
					highlightedElement = null;
			}
		}
	}
}
