package tordalor.som.io.extensions;

import java.util.HashMap;
import java.util.Map;

import tordalor.som.model.core.Geometric;

/**
 * Reads the "geometric" extension into maps from SOM id to position and to text style, which the
 * import process places the elements and formats the texts by. Registers itself with the import
 * process in {@link #initProcess()}.
 */
public class GeometricImportProcess extends AbstractImportProcessBase {

    /**
     * Set by setExtension; the fill step below expects it set, because the import process runs
     * that step only when the file has the extension.
     */
    private Geometric jGeometric;

    private final Map<String, Geometric.Position> geoPositions = new HashMap<String, Geometric.Position>();

    private final Map<String, Geometric.TextStyle> geoTextStyles = new HashMap<String, Geometric.TextStyle>();

    public GeometricImportProcess() {
        itsName = "Geometric";
    }

    @Override
    public int getComplexity() {
        return 1;
    }

    @Override
    public Class<? extends Object> getDataType() {
        return Geometric.class;
    }

    @Override
    public void setExtension(Object aObject) {
        jGeometric = (Geometric) aObject;
    }

    @Override
    public void initProcess() {
        // The import process reads both maps through this reference while it builds the base
        // structure, so this has to run before that step.
        getImportProcess().setGeometricSubProcess(this);
    }

    /**
     * Fills the maps; the import process checks beforehand that the file has the extension.
     */
    @Override
    public void processImportBeforeBaseStructure() {
        for (Geometric.Position pos : jGeometric.getPosition()) {
            // Keyed by element ref; if two entries name the same element, the later one replaces
            // the earlier.
            geoPositions.put(pos.getElementRef(), pos);
        }
        for (Geometric.TextStyle style : jGeometric.getTextStyle()) {
            geoTextStyles.put(style.getElementRef(), style);
        }
    }

    /**
     * Nothing left to do: the import process has placed every element while building it.
     */
    @Override
    public void processImportAfterBaseStructure() {
    }

    /** @return the positions by SOM id */
    public Map<String, Geometric.Position> getGeoPositions() {
        return geoPositions;
    }

    /** @return the text styles by SOM id */
    public Map<String, Geometric.TextStyle> getGeoTextStyles() {
        return geoTextStyles;
    }
}
