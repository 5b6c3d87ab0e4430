/*
 * Builds two JavaFX zoom controls and keeps them in step with the canvas zoom. One is a
 * south-panel toolbar with a preset arrow, a percent field, minus and plus buttons and a slider;
 * the other is a matching group in the ribbon's view tab. Slider moves are sent to the Swing
 * thread and mapped to a zoom factor, linear below position 100 and logarithmic from 100 to 175,
 * then applied through the frame. Zoom changes reported by the view's transformation are mapped
 * back to a slider position on the JavaFX thread. setView must be called before init, because
 * initComponents reads the view's transformation at once.
 */
package seeme.gui;

import java.awt.geom.Point2D;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import javax.annotation.Resource;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.controlsfx.control.PopOver;

import seeme.canvas.Canvas;
import seeme.canvas.tools.Transformation;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.ribbon.RibbonGroup;
import seeme.model.structure.utils.Utils;

/**
 * Manager of zoom tools, that is the zoom slider and the zoom buttons of the south panel,
 * and the zoom group of the ribbon.
 *
 */
public class ZoomToolBarManager {

    /** Usual apache logger */
    private static final Logger LOGGER = Logger.getLogger(ZoomToolBarManager.class);

    /**  Max range for zoom scaling. */
    public static final double MAX_ZOOM = 6.0;
    /**  Min range for zoom scaling. */
    public static final double MIN_ZOOM = .1;

    /** Slider */
    private Slider slider;
    /** Label of the slider*/
    private Label zoomLabel;
    /** popover window showing the zoom presets */
    private PopOver spo;

    /**
     * Slider positions between these values are mapped logarithmically onto zoom factors.
     */
    private double sliderMin = 100;
    /**
     * At position 175 logSlider reaches MAX_ZOOM: exp(log(6) * (175 - 100) / 75) = 6.
     */
    private double sliderMax = 175;

    /**
     * South-panel toolbar; at the end of initComponents it becomes the root of a transparent Scene
     * on the south FX panel.
     */
    private HBox toolbar;
    
    /** Container of the ribbon zoom control, with the label, the preset button and the zoom input */
    private VBox ribbonContainer;

    /** window containing presets values for zoom selection */
    private VBox presets;

    /** SeeMe main frame, necessary to perform good zoom in/out */
    @Resource(name = "seeMeFrame")
    private SeeMeFrame seeMeFrame;

     /** canvas panel */
    private Canvas view;

    /**
     * Forwards slider moves to update; it is detached around every programmatic setValue so that
     * code-driven moves don't apply a zoom again.
     */
    private ChangeListener<Number> sliderListener;

    /**
     * Moves the slider when the transformation's zoom changes; it is unregistered while the user
     * drags so the slider isn't pulled back mid-drag.
     */
    private Transformation.ZoomChangedListener zoomListener;

    private RibbonGroup ribbonGroup;

    /**
     * One field sits in the south toolbar and one in the ribbon; setDisplayedZoomFactor writes
     * both.
     */
    private zoomLabelInput glassPaneZoomInput, ribbonZoomInput;

    /**
     * Only the two containers are created here; everything else is built in init, which needs the
     * view and seeMeFrame already set.
     */
    public ZoomToolBarManager() {
        toolbar = new HBox();
        presets = new VBox();
    }

    public void init() {
        initComponents();
    }

    private void initComponents() {
        zoomListener = new Transformation.ZoomChangedListener() {
            public void onZoomChanged(double zoom) {
                setSlider(zoom);
            }
        };
        // From here on, each transformation zoom change calls setSlider, which posts the slider
        // move to the JavaFX thread.
        getView().getTransformation().addZoomChangedListener(zoomListener);


        // JavaFX part of the toolBar, shown in the south panel
        // create and style toolbar with ribbon styling to get the whole SeeMe style
        toolbar.getStyleClass().setAll("ribbon");
        toolbar.getStyleClass().add("ribbon-group");
        toolbar.getStylesheets().add(getClass().getResource("ribbon/fxribbon.css").toExternalForm());
        toolbar.setStyle("SEEMEBUTTON_HOVER: transparent; -fx-background-color: transparent;");
        // intValue truncates the position before dividing, e.g. 130.7 becomes 1.3; update runs
        // later on the Swing event thread through invokeLater.
        sliderListener = (observable, oldValue, newValue) -> SwingUtilities.invokeLater(() -> update(newValue.intValue() / 100.0));

        // creates slider and listeners to manipulate view scale factor
        slider = new Slider();
        // The lower bound 25 keeps the linear range down to a zoom of 0.25, while the upper bound
        // 175 maps to MAX_ZOOM.
        slider.setMin(sliderMin * 0.25);
        slider.setMax(sliderMax);
        slider.setShowTickLabels(false);
        slider.setShowTickMarks(false);
        slider.setSnapToTicks(false);
        slider.setMinorTickCount(3);
        slider.setMajorTickUnit(25.0);
        slider.setMinWidth(200.0);
        slider.setValue(100.0);
        slider.valueProperty().addListener(sliderListener);
        // While a drag is in progress the zoom listener is removed and it is added back on
        // release; value changes during the drag still reach update through sliderListener.
        slider.valueChangingProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue)
                getView().getTransformation().removeZoomChangedListener(zoomListener);
            else
                getView().getTransformation().addZoomChangedListener(zoomListener);
        });
        // Both handlers flip the same flag, so starting from hidden, tick marks show while the
        // pointer is over the slider and hide after it leaves.
        slider.setOnMouseEntered(event -> slider.setShowTickMarks(!slider.isShowTickMarks()));
        slider.setOnMouseExited(event -> slider.setShowTickMarks(!slider.isShowTickMarks()));


        // One action pair serves both the toolbar and the ribbon plus and minus buttons.
        SeeMeFXAction plusAction = SeeMeActions.createFXAction("action.zoom.in");
        SeeMeFXAction minusAction = SeeMeActions.createFXAction("action.zoom.out");

        Button plus1 = SeeMeActions.addButton("\uf067", 12, e->plusAction.performAction());
        plus1.setStyle("GLYPH_COLOR: grey; WIDTH: " + Utils.getRem()*20 + "px; HEIGHT: " + Utils.getRem()*20 + "px;");
        plus1.setAlignment(Pos.TOP_CENTER);
        plus1.setPadding(Insets.EMPTY);

        Button minus1 = SeeMeActions.addButton("\uf068", 12, e->minusAction.performAction());
        minus1.setStyle("GLYPH_COLOR: grey; WIDTH: " + Utils.getRem()*20 + "px; HEIGHT: " + Utils.getRem()*20 + "px;");
        minus1.setAlignment(Pos.TOP_CENTER);
        minus1.setPadding(Insets.EMPTY);

        // Buttons for presets, these buttons are common to the glass pane and the ribbon:
        // zoom to fit, zoom to selection and center view
        Button ztf = new Button(SeeMeResourceGrabber.getText("ZoomToFit"));
        // This button passes true to setZoomToSelection, while the next one passes false.
        ztf.setOnAction(event -> seeMeFrame.setZoomToSelection(true));

        Button zts = new Button(SeeMeResourceGrabber.getText("ZoomToSelection"));
        zts.setOnAction(event -> seeMeFrame.setZoomToSelection(false));

        Button cv = new Button(SeeMeResourceGrabber.getText("CenterView"));
        // Centers the model, then applies the view's current zoom to the transformation again.
        cv.setOnAction(event -> {
            getView().centerModelInView();
            getView().getTransformation().setZoom(getView().getZoom());
        });

        presets.getStylesheets().add(SeeMeFrame.getRibbon().getUserAgentStylesheet());
        presets.setStyle("WIDTH: " + Utils.getRem()*100 + "px; HEIGHT: " + Utils.getRem()*30 + "px; -fx-padding: 5;");
        presets.setSpacing(1);
        presets.getChildren().addAll(ztf, zts, cv);

        // A single popover is shared by all openers; each one sets the arrow location before
        // showing, since the last caller's location would otherwise persist.
        spo = new PopOver();
        spo.setContentNode(presets);
        spo.setArrowLocation(PopOver.ArrowLocation.BOTTOM_RIGHT);

        glassPaneZoomInput = new zoomLabelInput(PopOver.ArrowLocation.BOTTOM_RIGHT);

        // button with an arrow glyph to display available presets
        Button arrowBtn1 = new Button();
        arrowBtn1.setGraphic(SeeMeActions.getAnyGlyph("\uf0d7", 15));
        arrowBtn1.setStyle("GLYPH_COLOR: grey; WIDTH: " + Utils.getRem()*20 + "px; HEIGHT: " + Utils.getRem()*20 + "px;");
        arrowBtn1.setAlignment(Pos.BASELINE_CENTER);
        // Anchored at the toolbar's percent field with the arrow at the bottom right.
        arrowBtn1.setOnAction(action -> {
            spo.setArrowLocation(PopOver.ArrowLocation.BOTTOM_RIGHT);
            spo.show(glassPaneZoomInput);
        });
        
        toolbar.setAlignment(Pos.TOP_RIGHT);
        // Children are laid out left to right in this order.
        toolbar.getChildren().addAll(arrowBtn1, glassPaneZoomInput, minus1, slider, plus1);

        // ribbon part of the zoom tools
        
        zoomLabel = new Label("Zoom");
        zoomLabel.setAlignment(Pos.CENTER_LEFT);
        ribbonZoomInput = new zoomLabelInput(PopOver.ArrowLocation.TOP_LEFT);

        Button plus2 = SeeMeActions.addButton("\uf067", 12, e->plusAction.performAction());
        plus2.setStyle("WIDTH: " + Utils.getRem()*25 + "px;");

        Button minus2 = SeeMeActions.addButton("\uf068", 12, e->minusAction.performAction());
        minus2.setStyle("WIDTH: " + Utils.getRem()*25 + "px;");
        
        Button arrowBtn2 = new Button();
        arrowBtn2.setGraphic(SeeMeActions.getAnyGlyph("\uf0d7", 12));
        arrowBtn2.setStyle("WIDTH: " + Utils.getRem()*10 + "px; HEIGHT: " + Utils.getRem()*20 + "px;");
        arrowBtn2.setAlignment(Pos.BASELINE_CENTER);
        // In the ribbon the popover is anchored at the Zoom label with the arrow at the top
        // center.
        arrowBtn2.setOnAction(action -> {
            spo.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
            spo.show(zoomLabel);
        });

        HBox hBox = new HBox();
        hBox.getChildren().addAll(zoomLabel, arrowBtn2);

        ribbonContainer = new VBox(hBox, ribbonZoomInput);
        ribbonContainer.setPadding(new Insets(5, 0, 0, 0));
        ribbonContainer.setAlignment(Pos.TOP_CENTER);

        ribbonGroup = new RibbonGroup();
        // Ribbon nodes and the tab list are changed on the JavaFX thread.
        Platform.runLater(() -> {
            ribbonGroup.getNodes().addAll(minus2, ribbonContainer, plus2);
    	    SeeMeFrame.getRibbonTab("ribbon.view").getRibbonGroups().add(ribbonGroup);
        });
        
        // make sure the view tab is part of the ribbon
        if (!SeeMeFrame.getRibbon().getTabs().contains(SeeMeFrame.getRibbonTab("ribbon.view")))
            Platform.runLater(() -> SeeMeFrame.getRibbon().getTabs().add(SeeMeFrame.getRibbonTab("ribbon.view")));
        
            // The Scene is created and installed on the JavaFX thread, with a transparent fill so
            // the panel background shows around the toolbar.
            Platform.runLater(() -> {
            Scene scene = new Scene(toolbar, Color.TRANSPARENT);
            SeeMeFrame.getSouthFXPanel().setScene(scene);
        });
    }

    /**
     *  Applies a slider value to the view zoom, rounded to steps of 5%
     */
    public void update(double zoom) {

        // hide the view while the zoom is changed
        getView().setVisible(false);

        // slider values above 100 are mapped logarithmically
        if (zoom > 1) {
            // Example: slider position 130 gives update(1.3), and logSlider(130) = exp(log 6 * 30
            // / 75) ≈ 2.048; positions at or below 100 stay linear, e.g. 50 gives 0.5.
            zoom = logSlider(zoom * 100);
        }
        zoom = zoom * 100;
        // Rounds to the nearest 5 percent: 204.8 / 5 = 40.96, which rounds to 41, giving 205 and
        // so a zoom of 2.05.
        long tmp = 5 * Math.round(zoom / 5);

        zoom = tmp / (double) 100;

        // The center is saved before setZoom and restored after it, so the same point stays in the
        // middle of the view.
        Point2D.Double currentViewCenter = getView().getViewCenter();

        seeMeFrame.setZoom(zoom);

        getView().setViewCenter(currentViewCenter);



        // show the view again
        getView().setVisible(true);
    }

    /**
     * Updates the zoom text fields with the
     * displayed zoom value in %
     */
    public void setDisplayedZoomFactor(double newZoom) {
        // Closes the preset popover once a new zoom is displayed.
        if (spo.isShowing())
            spo.hide();
        // Rounded to a whole percent, e.g. 1.234 shows as 123%.
        glassPaneZoomInput.setText(Math.round(newZoom*100) + "%");
        ribbonZoomInput.setText(Math.round(newZoom*100) + "%");
    }

    /**
     * Moves only the slider, with sliderListener detached so no update runs. The argument is
     * compared as a percent: above 300 the slider steps 20 positions, above 100 it steps 10, and
     * otherwise the slider is set to the argument itself.
     */
    public void increment(double zoom) {
        slider.valueProperty().removeListener(sliderListener);
        if (zoom > 300) {
            slider.setValue(slider.getValue() + 20);
        } else if (zoom > 100) {
            slider.setValue(slider.getValue() + 10);
        } else {
            slider.setValue(zoom);
        }
        slider.valueProperty().addListener(sliderListener);
    }

    /**
     * Mirror of increment, stepping down by 20 or 10 positions or setting the argument directly.
     */
    public void decrement(double zoom) {
        slider.valueProperty().removeListener(sliderListener);
        if (zoom > 300) {
            slider.setValue(slider.getValue() - 20);
        } else if (zoom > 100) {
            slider.setValue(slider.getValue() - 10);
        } else {
            slider.setValue(zoom);
        }
        slider.valueProperty().addListener(sliderListener);
    }

    /**
     * Inverse of update's mapping; it runs on the JavaFX thread with sliderListener detached, so
     * syncing the slider does not zoom again.
     */
    private void setSlider(double zoom) {
        Platform.runLater(() -> {
            slider.valueProperty().removeListener(sliderListener);
            double newZoom;
            if (zoom > 1) {
                // Example: 2.05 gives log(2.05) / (log 6 / 75) + 100 ≈ 130, and 6 gives 175; zooms
                // of 1 or below are scaled linearly, e.g. 0.5 gives 50.
                newZoom = revertLog(zoom);
                slider.setValue(newZoom);
            } else {
                newZoom = zoom * 100;
                slider.setValue(newZoom);

            }
            slider.valueProperty().addListener(sliderListener);
        });
    }

    public void setView(Canvas view) {
        this.view = view;
    }

    /** get the view */
    private Canvas getView() {
        return view;
    }

    /**
     *  maps a slider position to a logarithmic zoom factor
     */
    private double logSlider(double value) {
        // min is log(1) = 0, so a zoom of 1 corresponds to position 100.
        double min = Math.log(1.0);
        double max = Math.log(MAX_ZOOM);
        // scale is log(6) / 75 ≈ 0.0239 per slider position.
        double scale = (max - min) / (double) (sliderMax - sliderMin);
        return Math.exp(min + (scale * (value - sliderMin)));
    }

    /**
     *  maps a zoom factor back to a slider position
     */
    private double revertLog(double value) {
        double min = Math.log(1.0);
        double max = Math.log(MAX_ZOOM);
        double scale = (max - min) / (double) (sliderMax - sliderMin);
        return ((Math.log(value) - min) / scale) + sliderMin;
    }

    /**
     * A click opens the presets and selects the text, and Enter applies a typed value; losing
     * focus in any other way restores the text saved at the last click.
     */
    private class zoomLabelInput extends TextField {

    	private String oldValue;
    	private ChangeListener<Boolean> textfieldListener;
    	
        public zoomLabelInput(PopOver.ArrowLocation location) {
            this.setText("100%");
            this.setAlignment(Pos.CENTER);
            this.setStyle("-fx-pref-width: " + Utils.getRem()*30 + "px; -fx-pref-height: " + Utils.getRem()*10 + "px; -fx-font-size: " + 12*Utils.getRem() + "px; -fx-text-fill: grey; -fx-background-color: transparent; -fx-display-caret: false;");
            this.setPadding(Insets.EMPTY);

            // Fires on every focus change, but only a loss of focus (wasFocused true) restores
            // oldValue.
            textfieldListener = (observable, wasFocused, nowFocused) -> {
            	if (wasFocused)
            		this.setText(oldValue);
            };
            
            this.focusedProperty().addListener(textfieldListener);

            this.setOnMouseClicked(event -> {
            	// The text is remembered so that an invalid entry or leaving the field can restore
            	// it.
            	oldValue = getText();
            	this.selectAll();
            	spo.setArrowLocation(location);
                spo.show(this);
            });

            this.setOnAction(event -> {
            	// The listener is detached before applying, so a focus loss after a valid entry
            	// doesn't overwrite the text; after an invalid entry it is attached again once the
            	// text is restored.
            	focusedProperty().removeListener(textfieldListener);
                // Only digits with an optional trailing percent sign pass: "150" and "150%" both
                // lead to setZoom(1.5), while "1.5" or "abc" are rejected.
                if (this.getText().matches("\\d+")||this.getText().matches("\\d+%")) {
                	spo.hide();
                    if (this.getText().contains("%"))
                        seeMeFrame.setZoom(Double.parseDouble(this.getText(0, this.getText().length() -1))/100);
                    else	
                        seeMeFrame.setZoom(Double.parseDouble(this.getText())/100);
                } else {
                	this.setText(oldValue);
                	focusedProperty().addListener(textfieldListener);
                }
            });
        }
    }

}
