package tordalor.QuickSearch;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import plugins.Indication;
import plugins.QuickSearch;

import seeme.canvas.MainView;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

import tordalor.Indication.IndicationComponent;

/**
 * QuickSearchWizard provides access to the search engine of QuickSearch. Here is done
 * the search work, the present selected result will be present and search results can be changed.
 *
 */
public class QuickSearchWizard
{
	private final int BORDER_SPACE = 10;
	
	private static QuickSearchWizard REF;
	
	private ArrayList<Element> foundElements;
	
	private int currentPosition;
	
	private IndicationComponent indicationComponent;
	
	private QuickSearchWizard () {
	}
	
	/**
	 * Iterates all elements and creates with the <code>key</code> word to compare
	 * an array with all found elements of the search.
	 * @param key Search string.
	 */
	public void search(String key) {
		
		// Each search replaces the earlier result list and starts again at the first match.
		foundElements = new ArrayList<Element>();
		currentPosition = 0;
		
		for (Element e : SeeMeContextFactory.getContext().getMainView().getModel().getAllElements()) {
			if (matchesSearch(key, e)) {
				foundElements.add(e);
			}
		}
	}

	/**
	 * Checks if the search <code>key</code> matches for the given <code>element</code>.
	 * @param key String to compare
	 * @param element Element to matches
	 * @return TRUE if the element fits the key
	 */
	private boolean matchesSearch(String key, Element element) {
		// Both sides are lowercased, so matching ignores case.
		key = key.toLowerCase();
		
        // Basic elements and modifiers match on any specification text, leaving out COMMENT and
        // ELEMENTTYPE. If none matches, the comment and connector-text checks below still run.
        if (ElementTypes.isBasicElement(element) || ElementTypes.isModifier(element)) {
            for (Specifing s : element.getAllSpecifications()) {
            	if (!s.getType().equals("COMMENT") && !s.getType().equals("ELEMENTTYPE")) {
            		// Comment and element type specifications are not searched
            		if (s.getText().toLowerCase().contains(key)) {
	            		return true;
	            	}
            	}
            }
        }
        if (ElementTypes.isComment(element)) {
        	return ((CommentContainer)element).getText().toLowerCase().contains(key);
        } else if (ElementTypes.isTextContainer(element) && ElementTypes.isCanvasConnector(element.getParent())) {
        	return ((TextContainer)element).getText().toLowerCase().contains(key);
        }
        return false;
	}
	
	/**
	 * Adjusting the view by modifying the ViewPort of the {@link MainView}.
	 */
	public void adjustView() {
		// Throws if the result list is empty; callers first check searchSuccessful().
		Element visibleElement = foundElements.get(currentPosition);
		MainView mainView = SeeMeContextFactory.getContext().getMainView();
		
		Transformation transformation = mainView.getTransformation();
		Rectangle currentVisibleRectangle = mainView.getVisibleRect();
		Rectangle newVisibleRectangle = new Rectangle(currentVisibleRectangle);
		Rectangle elementBoundingBox = visibleElement.getShape(transformation).getBounds();
		
		// x transformation
		if (elementBoundingBox.x < currentVisibleRectangle.x) {
			newVisibleRectangle.x = elementBoundingBox.x - BORDER_SPACE;
		} else if (elementBoundingBox.x + elementBoundingBox.width > currentVisibleRectangle.x + currentVisibleRectangle.width) {
			newVisibleRectangle.x = currentVisibleRectangle.x + (elementBoundingBox.x + elementBoundingBox.width - (currentVisibleRectangle.x + currentVisibleRectangle.width)) + BORDER_SPACE;
		}
		
		// y transformation
		if (elementBoundingBox.y < currentVisibleRectangle.y) {
			newVisibleRectangle.y = elementBoundingBox.y - BORDER_SPACE;
		} else if (elementBoundingBox.y + elementBoundingBox.height > currentVisibleRectangle.y + currentVisibleRectangle.height) {
			newVisibleRectangle.y = currentVisibleRectangle.y + (elementBoundingBox.y + elementBoundingBox.height - (currentVisibleRectangle.y + currentVisibleRectangle.height)) + BORDER_SPACE;
		}
		
		// The new rectangle is in view coordinates, so its centre is turned back into document
		// coordinates before the view is centred.
		mainView.setViewCenter(transformation.toDocument(new Point2D.Double(newVisibleRectangle.getCenterX(), newVisibleRectangle.getCenterY())));
	}
	
	/**
	 * Next search element.
	 */
	public void next() {
		// Wraps around: moving past the last result returns to index 0, and back() from index 0
		// goes to the last one.
		if (currentPosition >= foundElements.size() - 1) {
			currentPosition = 0;
		} else {
			currentPosition++;
		}
		showElement();
	}
	
	/**
	 * Previous search element.
	 */
	public void back() {
		if (currentPosition <= 0) {
			currentPosition = foundElements.size() - 1;
		} else {
			currentPosition--;
		}
		showElement();
	}
	
	/**
	 * Cancel the search and remove that element from the FeedbackLayer.
	 */
	public void cancel() {
		// Clearing REF drops the whole wizard; the next getQuickSearchWizard() call builds a new
		// one and registers one more action listener.
		if (indicationComponent != null) {
			QuickSearch.getQuickSearchFeedbackLayer().removeLayerComponent(indicationComponent);
			SeeMeContextFactory.getContext().getController().getModel().repaint();
		}
		REF = null;
	}
	
	/**
	 * Shows an element of a search result.
	 */
	public void showElement() {
		// Only one indication is on the layer at a time; the earlier one is removed before the new
		// one is added.
		if (indicationComponent != null) {
			QuickSearch.getQuickSearchFeedbackLayer().removeLayerComponent(indicationComponent);
		}
		Element element = foundElements.get(currentPosition);
		indicationComponent = Indication.getComponent(element);
		indicationComponent.getIndicationColor().setOverEdgeIndicationColor(new Color (35,150,35));
		indicationComponent.setExtraHighlighting(true);
		QuickSearch.getQuickSearchFeedbackLayer().addLayerComponent(indicationComponent);
		adjustView();
		SeeMeContextFactory.getContext().getMainView().repaint();
	}
	
	/**
	 * Returns <code>true</code> if a previous search was successful.
	 * @return TRUE if search was successful, otherwise FALSE
	 */
	public boolean searchSuccessful() {
		return !foundElements.isEmpty();
	}
	
	/**
	 * Returns the current position within the search result.
	 * @return position in search result
	 */
	public int getCurrentPosition() {
		return currentPosition;
	}
	
	/**
	 * Returns the number of search results.
	 * @return number of search results
	 */
	public int getNumberOfResults() {
		return foundElements.size();
	}

	/**
	 * Returns instance of QuickSearchWizard
	 * @return instance of QuickSearchWizard
	 */
	public static QuickSearchWizard getQuickSearchWizard() {
		// A new QuickSearchModelListener is registered every time the singleton is created again
		// after cancel().
		if (REF == null) {
			REF = new QuickSearchWizard();
			SeeMeContextFactory.getContext().getSeeMeController().addSeeMeActionListener(new QuickSearchModelListener());
		}
		return REF;
	}
}
