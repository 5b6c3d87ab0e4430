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

    /**
     * The static methods work on the instance constructed last, and fail with NullPointerException
     * if none was.
     */
    private static GridToolBarManager instance;

    @Resource
    private GridController itsGridController;
    @Resource
    private SeeMeSettings itsSettings;

    private CheckBox gridCheck;
    private Label gridLabel;
    private Label colorLabel;
    private Node[] gridTools;
    /** Grid finer/coarser and colour up/down: their tasks change the grid; usable only with the grid on. */
    private SeeMeFXAction[] gridActions;

    /** The values shown, kept for controls built later. */
    private int grid = GridController.DEFAULT_GRID;
    private int colorPercent = GridController.DEFAULT_GRID_COLOR;
    private boolean gridActive;

    public GridToolBarManager() {
        // Expected to be constructed once, as a bean.
        instance = this;
    }

    /**
     * Builds the ribbon group (once) and applies the grid settings to the grid controller.
     */
    public static void initGridFromSettings() {
        // Call this after the bean is built and its resources are injected.
        instance.init();
    }

    /**
     * Shows whether the grid is on; the size and colour tools are usable only then.
     */
    public static void setEnabled(boolean aGridActive) {
        instance.gridActive = aGridActive;
        // Before init there are no actions; only the flag is kept, and refresh shows it later.
        if (instance.gridActions != null) {
            for (SeeMeFXAction action : instance.gridActions) {
                action.setEnabled(aGridActive);
            }
        }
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
        // Actions are made once, so repeated calls keep the same ones. The array order is fixed:
        // size tools at 0 and 1, colour tools at 2 and 3.
        if (gridActions == null) {
            gridActions = new SeeMeFXAction[] { SeeMeActions.createFXAction(SeeMeActions.ACTIONNAME_GRIDOUT),
                    SeeMeActions.createFXAction(SeeMeActions.ACTIONNAME_GRIDIN),
                    SeeMeActions.createFXAction(SeeMeActions.ACTIONNAME_GRID_COLORDOWN),
                    SeeMeActions.createFXAction(SeeMeActions.ACTIONNAME_GRID_COLORUP) };
        }
        if (gridCheck == null) {
            // JavaFX controls must be built on the JavaFX thread. Until that runs, gridCheck stays
            // null and refresh does nothing.
            Platform.runLater(this::buildRibbonGroup);
        }
        // Settings go to the controller here, on the calling thread.
        itsGridController.setGrid(itsSettings.getGridSize());
        itsGridController.setGridActive(itsSettings.isGridActive());
        itsGridController.setGridColorPercent(itsGridController.getGridColorPercent());
        setEnabled(itsSettings.isGridActive());
    }

    private void buildRibbonGroup() {
        gridCheck = new CheckBox(SeeMeResourceGrabber.getText("grid.active"));
        gridCheck.setOnAction(e -> {
            // Read on the JavaFX thread before handing over, so the Swing side gets the state that
            // was clicked.
            boolean active = gridCheck.isSelected();
            // The controller and settings change on the Swing thread; writing the settings keeps
            // the choice for the next start.
            SwingUtilities.invokeLater(() -> {
                itsGridController.setGridActive(active);
                itsSettings.setGridActive(active);
                setEnabled(active);
            });
        });
        gridLabel = new Label();
        colorLabel = new Label();
        // Indexes follow the array in init: size out and in, then colour down and up.
        HBox size = new HBox(2, button("\uf068", gridActions[0]), gridLabel, button("\uf067", gridActions[1]));
        HBox color = new HBox(2, button("\uf068", gridActions[2]), colorLabel, button("\uf067", gridActions[3]));
        size.setAlignment(Pos.CENTER_LEFT);
        color.setAlignment(Pos.CENTER_LEFT);
        gridTools = new Node[] { size, color };
        // two rows, so that the group fits the height of the ribbon
        VBox box = new VBox(2, gridCheck, new HBox(8, size, color));
        box.setPadding(new Insets(2, 5, 0, 5));
        RibbonGroup ribbonGroup = new RibbonGroup();
        ribbonGroup.getNodes().add(box);
        // Ends with refresh so that values received while building are shown.
        SeeMeFrame.getRibbonTab("ribbon.view").getRibbonGroups().add(ribbonGroup);
        refresh();
    }

    private static Button button(String aGlyph, SeeMeFXAction aAction) {
        return SeeMeActions.addButton(aGlyph, 10, e -> aAction.performAction());
    }

    /** Shows the values in the controls, on the JavaFX thread, once they exist. */
    private void refresh() {
        // Values stay in the fields and are shown by the refresh at the end of buildRibbonGroup.
        if (gridCheck == null) {
            return;
        }
        // Fields are read when the task runs, so the latest values win.
        Platform.runLater(() -> {
            gridCheck.setSelected(gridActive);
            gridLabel.setText(SeeMeResourceGrabber.getText("grid.size", grid));
            colorLabel.setText(SeeMeResourceGrabber.getText("grid.color", colorPercent));
            // The rows are disabled along with the actions while the grid is off.
            for (Node tool : gridTools) {
                tool.setDisable(!gridActive);
            }
        });
    }
}
