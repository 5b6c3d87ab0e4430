package seeme.gui;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

import seeme.canvas.event.GridController;
import seeme.commons.io.SeeMeURL;
import seeme.model.structure.Model;

/**
 * An open model: the structure model together with where it is stored, whether it has unsaved
 * changes, and the view state (zoom, view centre, grid) it had when it last lost the focus.
 */
public class SeeMeModel {

    /**
     * An AtomicLong so models made on different threads still get distinct ids. Counting starts at
     * 1, so 0 is never an id.
     */
    private static final AtomicLong NEXT_INTERNAL_ID = new AtomicLong(1);

    /**
     * Ids are never reused: the first model of a run gets 1, the next 2, even after the first is
     * closed.
     */
    private final long internalId = NEXT_INTERNAL_ID.getAndIncrement();

    private Model model;

    private SeeMeURL seeMeURL;

    private boolean dirty;

    /** -1 while no zoom was stored. */
    private double zoom = -1;

    private Point2D.Double viewCenter;

    /**
     * addModel replaces this default with the grid from the settings.
     */
    private int grid = GridController.DEFAULT_GRID;

    private boolean gridActive;

    /**
     * The model that was current before this one became current; "open back" walks this chain.
     */
    public SeeMeModel lastModel;

    public SeeMeModel() {
    }

    public SeeMeModel(Model model) {
        this.model = model;
    }

    /**
     * @return an id unique among the open models of this run
     */
    public long getInternalId() {
        return internalId;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    /**
     * @return the name of the model, which is its file name once it is stored
     */
    public String getName() {
        // Null while no structure model is set.
        return model == null ? null : model.getName();
    }

    /**
     * @return where the model is stored, or null if it has not been stored yet
     */
    public SeeMeURL getSeeMeURL() {
        return seeMeURL;
    }

    public void setSeeMeURL(SeeMeURL seeMeURL) {
        this.seeMeURL = seeMeURL;
    }

    /**
     * @return the absolute path of the model's file, or "" if it has not been stored yet
     */
    public String getAbsoluteFilename() {
        // The empty string, rather than null, lets callers compare or concatenate the result
        // directly.
        return seeMeURL == null ? "" : seeMeURL.getAbsolutePath();
    }

    /**
     * @return the URL of the model's file
     * @throws IOException if the model has not been stored yet
     */
    public URL getURL() throws IOException {
        if (seeMeURL == null) {
            // The message reads "null" as the name when no structure model is set.
            throw new IOException("Model '" + getName() + "' is not stored yet.");
        }
        // The stored File is used when there is one; otherwise a File is built from the absolute
        // path.
        File file = seeMeURL.getFile() != null ? seeMeURL.getFile() : new File(seeMeURL.getAbsolutePath());
        // toURI escapes the path, so a space in a file name becomes %20 in the URL.
        return file.toURI().toURL();
    }

    /**
     * @return whether the model has changes that are not saved
     */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * @return the zoom stored when the model lost the focus, -1 if none
     */
    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    /**
     * @return the view centre stored when the model lost the focus, null if none
     */
    public Point2D.Double getViewCenter() {
        return viewCenter;
    }

    public void setViewCenter(Point2D.Double viewCenter) {
        this.viewCenter = viewCenter;
    }

    public int getGrid() {
        return grid;
    }

    public void setGrid(int grid) {
        this.grid = grid;
    }

    public boolean isGridActive() {
        return gridActive;
    }

    public void setGridActive(boolean gridActive) {
        this.gridActive = gridActive;
    }

    @Override
    public String toString() {
        // For example "SeeMeModel[3, Sample]"; the id tells apart models with the same name.
        return "SeeMeModel[" + internalId + ", " + getName() + "]";
    }
}
