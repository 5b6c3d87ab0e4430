/*
 * Exports every snapshot of the model as a Snapshots extension, with one entry per snapshot
 * holding the positions, sizes, existence flags and hide statuses of the elements. processExport0
 * does nothing. processExport1 first saves the current state as a temporary snapshot, then
 * restores each named snapshot in sorted order and reads the live model through the triple store.
 * After the last snapshot it restores and deletes the temporary snapshot and puts the dividers
 * back. Hide statuses rely on the export process's shared storage markers, which are cleared for
 * each snapshot and again at the end.
 */
package tordalor.som.io.extensions;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Model;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotManager;

import tordalor.som.io.Triple;
import tordalor.som.model.core.MAnchorPoint;
import tordalor.som.model.core.MBaseElement;
import tordalor.som.model.core.MConnector;
import tordalor.som.model.core.MSpecifyingElement;
import tordalor.som.model.core.MWayPoint;
import tordalor.som.model.core.Snapshots;

public class SnapshotsExportProcess extends AbstractExportProcessBase {

    private static final Logger LOGGER = Logger.getLogger(SnapshotsExportProcess.class);

    /**
     * Name of the temporary snapshot that holds the model's state from before the export; it is
     * deleted again before processExport1 returns.
     */
    private static final String DUMMY_SNAPSHOTNAME = "--aktuelle Position--";

    /**
     * Extension object created in initProcess, filled with one entry per snapshot and added to the
     * export only after all snapshots are written.
     */
    private Snapshots jSnapshots;

    public SnapshotsExportProcess() {
        itsName = "Snapshots";
    }

    @Override
    public int getComplexity() {
        return 40;
    }

    @Override
    public void initProcess() {
        jSnapshots = getObjectFactory().createSnapshots();
    }

    @Override
    public void processExport0() {
    }

    /**
     * Restores each snapshot of the model in turn and writes its positions and hide states; the
     * state before is kept as a snapshot of its own and put back at the end. Runs before the hide
     * export's second pass, which puts back the hide state of the model.
     */
    @Override
    public void processExport1() {
        Model model = getExportProcess().getSmsModel();
        SnapshotManager manager = model.getSnapshotManager();
        List<String> names = manager.getAllSnapshotsSorted();
        // With no snapshots the method returns here, and no Snapshots extension is added to the
        // export.
        if (names.isEmpty()) {
            return;
        }
        // Copied before any snapshot is restored, so the model's dividers can be put back once the
        // snapshots have been applied.
        List<Divider> dividers = new ArrayList<Divider>(model.getDividerList());
        manager.makeSnapshot(DUMMY_SNAPSHOTNAME, null);
        for (int i = 0; i < names.size(); i++) {
            manager.restoreSnapshot(names.get(i), false);
            Snapshots.Snapshot eSnapshot = getObjectFactory().createSnapshotsSnapshot();
            eSnapshot.setName(names.get(i));
            // Index in the sorted name list: for names "A" and "B", A gets 0 and B gets 1.
            eSnapshot.setPositionInList(i);
            eSnapshot.setGeometric(getObjectFactory().createSnapshotsSnapshotGeometric());
            // Cleared for each snapshot so every snapshot gets its own full set of hide statuses;
            // otherwise an element written for an earlier snapshot would be skipped here.
            getExportProcess().clearHidestateStorageMarkers();
            for (String somID : getTripleStore().getAllSomIDs()) {
                Triple triple = getTripleStore().getBySomID(somID);
                Object j = triple.getJElement();
                Object sms = triple.getSmsElement();
                // Triples without a model element have nothing to read.
                if (sms == null) {
                    continue;
                }
                // Base and specifying elements get a position and a size, while anchor points,
                // waypoints and connectors get only a position. Any other Specifing that has a
                // display is written with the display's position under its own SOM id.
                if (j instanceof MBaseElement || j instanceof MSpecifyingElement) {
                    doXYWH(somID, (Element) sms, eSnapshot);
                } else if (j instanceof MAnchorPoint || j instanceof MWayPoint || j instanceof MConnector) {
                    doXY(somID, (Element) sms, eSnapshot);
                } else if (sms instanceof Specifing && ((Specifing) sms).getDisplay() != null) {
                    doExistsInSnapshotFlagForElement(somID, sms, names.get(i), doXY(somID, ((Specifing) sms).getDisplay(), eSnapshot));
                }
                // Hide statuses are written for every Element, whichever branch above applied.
                if (sms instanceof Element) {
                    doHS(triple, eSnapshot);
                }
            }
            jSnapshots.getSnapshot().add(eSnapshot);
            // The 1f forces float division: with three snapshots, progress reads 1/3, 2/3 and 1,
            // where integer division would give 0 until the last step.
            setProgress((i + 1f) / names.size());
        }
        // Puts back the state saved before the loop, then removes the temporary snapshot from the
        // manager.
        manager.restoreSnapshot(DUMMY_SNAPSHOTNAME, false);
        manager.deleteSnapshot(DUMMY_SNAPSHOTNAME);
        // the model's own dividers, not the snapshot's copies of them
        model.initDividerList();
        dividers.forEach(model::addDivider);
        // Cleared again so the markers set for the last snapshot do not carry over to later use.
        getExportProcess().clearHidestateStorageMarkers();
        getExportProcess().getExportedJModel().getExtensions().getAny().add(jSnapshots);
    }

    /**
     * Follows the same marker rule as the hide export, so each element gets one entry per
     * snapshot. Here the entry always refers to the presentation's own element, with no special
     * case for comment containers. An IllegalStateException skips only that presentation.
     */
    private void doHS(Triple triple, Snapshots.Snapshot eSnapshot) {
        HidestepList hsl = ((Element) triple.getSmsElement()).getHidestepList();
        if (null != hsl) {
            List<Hidestep> hsv = hsl.getHidesteps();
            for (Hidestep hs : hsv) {
                for (Presentation pres : hs.getPresentations()) {
                    try {
                        Triple tripleFromPresentation = getTripleStore().getBySmsElement(pres.getKompositum());
                        if (!getExportProcess().isAllreadyStoredHidestate(tripleFromPresentation.getSmsElement())) {
                            Snapshots.Snapshot.HideStatus hstat = new Snapshots.Snapshot.HideStatus();
                            hstat.setElementRef(tripleFromPresentation.getSomID());
                            hstat.setHiddenAsChild(pres.isHiddenAsChild());
                            hstat.setHiddenExclusive(pres.isHiddenExclusive());
                            hstat.setHiddenByBacksnap(pres.isHiddenByBacksnap());
                            eSnapshot.getHideStatus().add(hstat);
                            getExportProcess().rememberHidestateAsStored(tripleFromPresentation.getSmsElement());
                        }
                    } catch (IllegalStateException ise) {
                        LOGGER.debug(ise, ise);
                    }
                }
            }
        }
    }

    /**
     * Records x and y and whether the element exists in the snapshot named by eSnapshot, then
     * returns the position so the caller can adjust its flag.
     */
    private Snapshots.Snapshot.Geometric.Position doXY(String somID, Element smsElement, Snapshots.Snapshot eSnapshot) {
        Snapshots.Snapshot.Geometric.Position pos = new Snapshots.Snapshot.Geometric.Position();
        pos.setElementRef(somID);
        pos.setExistsInSnapshot(smsElement.existsForElement(eSnapshot.getName()));
        pos.setX(smsElement.getX());
        pos.setY(smsElement.getY());
        eSnapshot.getGeometric().getPosition().add(pos);
        return pos;
    }

    private Snapshots.Snapshot.Geometric.Position doXYWH(String somID, Element smsElement, Snapshots.Snapshot eSnapshot) {
        Snapshots.Snapshot.Geometric.Position pos = new Snapshots.Snapshot.Geometric.Position();
        pos.setElementRef(somID);
        pos.setExistsInSnapshot(smsElement.existsForElement(eSnapshot.getName()));
        double x = smsElement.getX();
        // An element modifier has its x moved by half its width: x 100 and width 40 give 120.
        if (smsElement.getType().equals("ELEMENTMODIFIER")) {
            x = x + smsElement.getWidth() / 2.0;
        }
        if (smsElement.getType().equals("ENTITY_ON_RELATION")) {
            RelationPoint baseRelPoint1 = ((EntityOnRelation) smsElement).getBaseRelationPoint(1);
            RelationPoint baseRelPoint2 = ((EntityOnRelation) smsElement).getBaseRelationPoint(2);
            double deltaX = 0;
            double deltaY = 0;
            // If either base relation point is missing, both deltas stay 0, which meets the test
            // below, so x is moved by the width.
            if ((baseRelPoint1 != null) && (baseRelPoint2 != null)) {
                deltaX = baseRelPoint2.getX() - baseRelPoint1.getX();
                deltaY = baseRelPoint2.getY() - baseRelPoint1.getY();
            }
            // right faceing:
            if (deltaX >= 0 && deltaY >= 0 || deltaX <= 0 && deltaY <= 0) {
                // From (0,0) to (10,5) both deltas are positive and x moves by the full width;
                // from (0,0) to (10,-5) the signs differ and x stays as it is.
                x = x + smsElement.getWidth();
            }
        }
        pos.setX(x);
        pos.setY(smsElement.getY());
        // Width and height are written unchanged, whatever shift was applied to x.
        pos.setWidth(smsElement.getWidth());
        pos.setHeight(smsElement.getHeight());
        eSnapshot.getGeometric().getPosition().add(pos);
        return pos;
    }

    /**
     * A null position is ignored. For a Specifing the flag is taken from its display; any other
     * object is cast to Element and asked directly.
     */
    private void doExistsInSnapshotFlagForElement(String somID, Object smsElement, String smsSnapshotName, Snapshots.Snapshot.Geometric.Position eSnapshotGeometricPosition) {
        if (eSnapshotGeometricPosition != null) {
            if (smsElement instanceof Specifing) {
                eSnapshotGeometricPosition.setExistsInSnapshot(((Specifing) smsElement).getDisplay().existsForElement(smsSnapshotName));
            } else {
                eSnapshotGeometricPosition.setExistsInSnapshot(((Element) smsElement).existsForElement(smsSnapshotName));
            }

        }
    }


}
