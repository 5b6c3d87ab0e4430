package seeme.gui;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import javax.annotation.Resource;
import javax.swing.SwingUtilities;

import seeme.canvas.event.GridController;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.ribbon.RibbonGroup;

/**
 * The grid tools in the view tab of the ribbon: grid on/off, grid size and grid colour (in
 * percent), each with buttons to change it. The grid controller shows its values here.
 */
public class GridToolBarManager {

    private static GridToolBarManager instance;

    @Resource
    private GridController itsGridController;
    @Resource
    private SeeMeSettings itsSettings;

    private CheckBox gridCheck;
    private Label gridLabel;
    private Label colorLabel;
    private Node[] gridTools;

    /** The values shown, kept for controls built later. */
    private int grid = GridController.DEFAULT_GRID;
    private int colorPercent = GridController.DEFAULT_GRID_COLOR;
    private boolean gridActive;

    public GridToolBarManager() {
        instance = this;
    }

    /**
     * Builds the ribbon group (once) and applies the grid settings to the grid controller.
     */
    public static void initGridFromSettings() {
        instance.init();
    }

    /**
     * Shows whether the grid is on; the size and colour tools are usable only then.
     */
    public static void setEnabled(boolean aGridActive) {
        instance.gridActive = aGridActive;
        instance.refresh();
    }

    /** Shows the grid size. */
    public void displayGrid(int aGrid) {
        grid = aGrid;
        refresh();
    }

    /** Shows the grid colour in percent (0 white, 100 black). */
    public void displayGridColorPercent(int aColorPercent) {
        colorPercent = aColorPercent;
        refresh();
    }

    private void init() {
        if (gridCheck == null) {
            Platform.runLater(this::buildRibbonGroup);
        }
        itsGridController.setGrid(itsSettings.getGridSize());
        itsGridController.setGridActive(itsSettings.isGridActive());
        itsGridController.setGridColorPercent(itsGridController.getGridColorPercent());
        setEnabled(itsSettings.isGridActive());
    }

    private void buildRibbonGroup() {
        gridCheck = new CheckBox(SeeMeResourceGrabber.getText("grid.active"));
        gridCheck.setOnAction(e -> {
            boolean active = gridCheck.isSelected();
            SwingUtilities.invokeLater(() -> {
                itsGridController.setGridActive(active);
                itsSettings.setGridActive(active);
                setEnabled(active);
            });
        });
        gridLabel = new Label();
        colorLabel = new Label();
        HBox size = new HBox(2, button("\uf068", () -> changeGrid(-1)), gridLabel, button("\uf067", () -> changeGrid(1)));
        HBox color = new HBox(2, button("\uf068", () -> changeColor(-5)), colorLabel, button("\uf067", () -> changeColor(5)));
        size.setAlignment(Pos.CENTER_LEFT);
        color.setAlignment(Pos.CENTER_LEFT);
        gridTools = new Node[] { size, color };
        VBox box = new VBox(4, gridCheck, size, color);
        box.setPadding(new Insets(5, 5, 0, 5));
        RibbonGroup ribbonGroup = new RibbonGroup();
        ribbonGroup.getNodes().add(box);
        SeeMeFrame.getRibbonTab("ribbon.view").getRibbonGroups().add(ribbonGroup);
        refresh();
    }

    private static Button button(String aGlyph, Runnable aAction) {
        return SeeMeActions.addButton(aGlyph, 10, e -> SwingUtilities.invokeLater(aAction));
    }

    private void changeGrid(int aDelta) {
        itsGridController.setGrid(itsGridController.getGrid() + aDelta);
        itsSettings.setGridSize(itsGridController.getGrid());
    }

    private void changeColor(int aDelta) {
        itsGridController.setGridColorPercent(Math.max(0, Math.min(100, itsGridController.getGridColorPercent() + aDelta)));
    }

    /** Shows the values in the controls, on the JavaFX thread, once they exist. */
    private void refresh() {
        if (gridCheck == null) {
            return;
        }
        Platform.runLater(() -> {
            gridCheck.setSelected(gridActive);
            gridLabel.setText(SeeMeResourceGrabber.getText("grid.size", grid));
            colorLabel.setText(SeeMeResourceGrabber.getText("grid.color", colorPercent));
            for (Node tool : gridTools) {
                tool.setDisable(!gridActive);
            }
        });
    }
}
