/*
 * Builds and drives the JavaFX quick search UI: a ribbon button toggles a popover holding a text
 * field, cancel, back and next buttons and a position label. A global AWT key dispatcher opens it
 * on Ctrl+F. User input is routed to the QuickSearchWizard singleton, which matches and highlights
 * elements, while this class keeps the button states, the label and the searched flag in step with
 * it. createSearchRibbon must run before any other instance method, since search, cancel and the
 * label helpers use the controls it creates.
 */
package tordalor.QuickSearch;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.controlsfx.glyphfont.Glyph;

import plugins.QuickSearch;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeFrame;
import seeme.gui.javafxcomponents.SeeMePopOver;
import seeme.gui.ribbon.RibbonGroup;
import seeme.system.SeeMeContextFactory;

/**
 * SearchToolbarBuilder creates a ribbon button, which calls the popup with the
 * search bar.
 *
 */
public class SearchToolbarBuilder 
{
	/**
	 * Shown for both position and total when there is no result, giving "(--|--)".
	 */
	private final String defaultLabelNumber = "--";
	
	/**
	 * Lazily created singleton; cancel does not clear it, unlike the wizard's reference, so the
	 * controls stay alive.
	 */
	private static SearchToolbarBuilder REF = null;
	
	private RibbonGroup ribbonGroup;
	private TextField searchText;
	private Label resLabel;
	private Button searchBtn;
	private Button backBtn;
	private Button nextBtn;
	private Button cancelBtn;
	private SeeMePopOver toolbox;
	private Glyph gl;
	private int buttonSize = 20;
	/**
	 * True once the current text has produced results; any text change clears it, so Enter chooses
	 * between stepping to the next hit and a new search.
	 */
	private boolean searched;
	
	private SearchToolbarBuilder() {
	}
	
	public static SearchToolbarBuilder getInstance() {
		if (REF == null) {
			REF = new SearchToolbarBuilder();
		}
		return REF;
	}
	
	
	/**
	 * Creates a ribbon for QuickSearch
	 */
	public RibbonGroup createSearchRibbon() {
		// Button + Label at header of ribbon menu
		ribbonGroup = new RibbonGroup();
		// A closed popover is opened; an open popover with empty or placeholder text is closed; an
		// open popover with real text reruns the search.
		searchBtn = SeeMeActions.addButton("SEARCH", 32, (MouseEvent event) -> {
			if (!toolbox.isShowing()) {
            	toolbox.show(searchBtn);
            	// Focus goes to the cancel button, not the text field, so the focus listener does
            	// not clear the placeholder on opening.
            	cancelBtn.requestFocus();
            } else if (searchText.getText().isEmpty() || searchText.getText().equals(SeeMeResourceGrabber.getText(QuickSearch.class, "searchTextField.defaultText"))) {
            	toolbox.hide();
            } else {
            	// Search text entered while the popup is open: search again
            	toolbox.show(searchBtn);
            	search();
            }
        });
		searchBtn.setTooltip(new Tooltip(SeeMeResourceGrabber.getText(QuickSearch.class, "toolbar.title")));

		// TextField = Search Engine
		searchText = new TextField(SeeMeResourceGrabber.getText(QuickSearch.class, "toolbar.title"));
		searchText.setPrefSize(100, 40);
		if (SeeMeFrame.getRibbon().getUserAgentStylesheet() != null) {
			searchText.getStylesheets().add(SeeMeFrame.getRibbon().getUserAgentStylesheet());
		}
		searchText.setTooltip(new Tooltip(SeeMeResourceGrabber.getText(QuickSearch.class, "toolTip.textField")));
		searchText.setText(SeeMeResourceGrabber.getText(QuickSearch.class, "searchTextField.defaultText"));
		
		// Handles selection properly
		searchText.focusedProperty().addListener(new ChangeListener<Boolean>()
	    {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldValue, Boolean newValue)
	        {
	            // On gain, the placeholder is cleared or real text is selected, and the main
	            // view's Ctrl+A binding is removed; on loss, an empty field gets the placeholder
	            // back and Ctrl+A is bound again to select-all.
	            if (newValue)
	            {
	            	if (searchText.getText().equals(SeeMeResourceGrabber.getText(QuickSearch.class, "searchTextField.defaultText"))) {
	            		searchText.setText("");
	            	} else {
	            		searchText.positionCaret(0);
	            		searchText.selectAll();
	            	}
	            	
	            	// disable select all while focus is on search text field
	            	SeeMeContextFactory.getContext().getMainView().unregisterKeyboardAction(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A, InputEvent.CTRL_MASK));
	            }
	            else if(oldValue)
	            {	
	            	if (searchText.getText().equals("")) {
	            		searchText.setText(SeeMeResourceGrabber.getText(QuickSearch.class, "searchTextField.defaultText"));
	            	}
	            	
	            	// enable select all again
	            	SeeMeContextFactory.getContext().getMainView().registerKeyboardAction(new SeeMeActions.SeeMeControllerAction("action.Select_all"), 
						 	KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A, InputEvent.CTRL_MASK),
						 	JComponent.WHEN_IN_FOCUSED_WINDOW);
	            }
	        }
	    });
		
		// Any edit, including the placeholder reset done by cancel, marks the current results as
		// stale.
		searchText.textProperty().addListener((observable, oldValue, newValue) -> {
			searched = false;
		});
		
		// Event Handler if enter is pressed
		searchText.setOnKeyPressed(event -> {
			if (event.getCode() == KeyCode.ENTER) {
				// Example: typing "abc" and pressing Enter searches; pressing Enter again without
				// edits moves to the next hit, wrapping to the first after the last.
				if (searched) {
					QuickSearchWizard.getQuickSearchWizard().next();
					refreshResultLabel();
				} else {
					search();
				}
			} else if (event.getCode() == KeyCode.ESCAPE) {
				// Escape only hides the popover; results and highlight remain until cancel or a
				// new search.
				toolbox.hide();
			}
		});
		
		// Back button
		backBtn = new Button();
		gl = new Glyph("FontAwesome", "\uf060");
	    gl.setStyle("-fx-font-size: " + buttonSize + ";");
	    backBtn.setGraphic(gl);
	    // Back and next start disabled and are enabled only by a search with at least one hit,
	    // since the wizard's back and next index into its result list.
	    backBtn.setDisable(true);
	    backBtn.setTooltip(new Tooltip(SeeMeResourceGrabber.getText(QuickSearch.class, "toolTip.backButton")));
	    backBtn.setOnAction((ActionEvent event) -> {
	    	QuickSearchWizard.getQuickSearchWizard().back();
	    	refreshResultLabel();
	    });
		
		// Information label about current search result position
		resLabel = new Label();
		resLabel.setPrefSize(40, 40);
		resLabel.setTooltip(new Tooltip(SeeMeResourceGrabber.getText(QuickSearch.class, "toolTip.infoText")));
		resetResultLabel();
		
		// Next button
		nextBtn = new Button();
		gl = new Glyph("FontAwesome", "\uf061");
	    gl.setStyle("-fx-font-size: " + buttonSize + ";");
	    nextBtn.setGraphic(gl);
	    nextBtn.setDisable(true);
	    nextBtn.setTooltip(new Tooltip(SeeMeResourceGrabber.getText(QuickSearch.class, "toolTip.nextButton")));
	    nextBtn.setOnAction((ActionEvent event) -> {
	    	QuickSearchWizard.getQuickSearchWizard().next();
	    	refreshResultLabel();
	    });
	    
	    // Cancel button
	    cancelBtn = new Button();
	    gl = new Glyph("FontAwesome", "BAN");
	    gl.setStyle("-fx-font-size: " + buttonSize + ";");
	    cancelBtn.setGraphic(gl);
	    cancelBtn.setTooltip(new Tooltip(SeeMeResourceGrabber.getText(QuickSearch.class, "toolTip.cancelButton")));
	    cancelBtn.setOnAction((ActionEvent t) -> {
	    	cancel();
	    });
		
		// Creates the PopOver with search bar
		toolbox = new SeeMePopOver(new Node[]{
				searchText,
				cancelBtn,
				backBtn,
				resLabel,
				nextBtn
		});
		toolbox.setDetachedTitle("Suchen");
		
		// Add Button to ribbon
		ribbonGroup.getNodes().add(searchBtn);
		
		// KeyEventDispatcher for shortcuts
		KeyEventDispatcher shortcut = new KeyEventDispatcher() {
		    @Override
		    public boolean dispatchKeyEvent(java.awt.event.KeyEvent event) {
		    	// CTRL + F @ user canvas to open QuickSearch
		        if (event.getKeyCode() == java.awt.event.KeyEvent.VK_F && event.getModifiers() == InputEvent.CTRL_MASK) {
		        	if(event.getID() == java.awt.event.KeyEvent.KEY_RELEASED) {
		        		// The dispatcher runs on the AWT event thread, so the ribbon and popover
		        		// work is handed to the FX thread.
		        		Platform.runLater( () -> {
			                // Bring up the ribbon
		        			if(SeeMeFrame.getRibbonTab("ribbon.start") != null){
		        				SeeMeFrame.getRibbon().setSelectedRibbonTab(SeeMeFrame.getRibbonTab("ribbon.start"));
		        			}
			                // Open the toolbox, this will de-select the pressed key in the textfield, if the nodes are changing their focus 
			                toolbox.show(searchBtn);
			                SeeMeFrame.getFXPanel().requestFocus();			                
			                // Focusing the text field fires its focus listener, which clears the
			                // placeholder or selects the existing text.
			                searchText.requestFocus();
		        		});
		            }
		        } else if (event.isControlDown() && event.getKeyCode() == java.awt.event.KeyEvent.VK_A) {
		        	if(event.getID() == java.awt.event.KeyEvent.KEY_TYPED) {
		        		searchText.selectAll();
		        	}
		        }
		        // Returning false lets AWT continue normal dispatch, so these shortcuts never
		        // consume the key.
		        return false;
		    }
		};
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(shortcut);
		
		return ribbonGroup;
	}
	
	/**
	 * Search button action.
	 */
	private void search() {
		// Cancel search if one was running
		QuickSearchWizard.getQuickSearchWizard().cancel();
		
		// Perform the search
		QuickSearchWizard.getQuickSearchWizard().search(searchText.getText());
		// The wizard's cancel just before clears its static reference, so these calls reach the
		// fresh instance built by the search call, which holds the results.
		if (QuickSearchWizard.getQuickSearchWizard().searchSuccessful()) {
			backBtn.setDisable(false);
        	nextBtn.setDisable(false);
        	searched = true;
        	// With three hits the label shows "(1|3)" before the first hit is highlighted and
        	// scrolled into view.
        	refreshResultLabel();
        	QuickSearchWizard.getQuickSearchWizard().showElement();
		} else {
			// Show error message if no elements were found.
			Alert alert = new Alert(Alert.AlertType.ERROR);
			alert.setTitle(SeeMeResourceGrabber.getText(QuickSearch.class, "nothingFoundMessage.title"));
			alert.setHeaderText(SeeMeResourceGrabber.getText(QuickSearch.class, "nothingFoundMessage.text"));
			alert.showAndWait();
			searched = false;
			backBtn.setDisable(true);
			nextBtn.setDisable(true);
			resetResultLabel();
		}
		
		// Enable auto hide of the PopOver
		toolbox.setAutoHide(true);
	}
	
	/**
	 * Change result label
	 */
	private void refreshResultLabel() {
		// Converts the wizard's zero-based position to one-based, e.g. position 2 of 5 results
		// shows "(3|5)".
		resLabel.setText("(" + (QuickSearchWizard.getQuickSearchWizard().getCurrentPosition() + 1) + "|" + QuickSearchWizard.getQuickSearchWizard().getNumberOfResults() + ")");
	}
	
	/**
	 * Resets the result labels.
	 */
	private void resetResultLabel() {
		resLabel.setText("(" + defaultLabelNumber + "|" + defaultLabelNumber + ")");
	}
	
	/**
	 * Cancels the searching,
	 * the QuickSearchWizard to release its changes,
	 * the search window to close
	 * and restore the defaults.
	 */
	public void cancel() {
		// The wizard removes its highlight and drops its singleton, so the next search starts from
		// a fresh instance.
		QuickSearchWizard.getQuickSearchWizard().cancel();
    	backBtn.setDisable(true);
    	nextBtn.setDisable(true);
    	searched = false;
    	// If the text differs, restoring the placeholder also fires the text listener, which
    	// clears searched again.
    	searchText.setText(SeeMeResourceGrabber.getText(QuickSearch.class, "searchTextField.defaultText"));
    	toolbox.hide();
    	resetResultLabel();
	}
}
