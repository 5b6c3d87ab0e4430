package seeme.gui.inspector;

import java.awt.Frame;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import seeme.system.ISystemLifecycleAware;
import seeme.system.SeeMeContextFactory;

/**
 * Window of the main window that shows the inspectors of the plug-ins one below the other, each
 * under its title, at the upper right corner of the canvas. It shows itself only while it holds
 * inspectors, and not before the main window is shown.
 */
public class InspectorPanel extends JDialog implements ISystemLifecycleAware {

    private static final long serialVersionUID = -6127470402779962548L;

    private final JPanel inspectors = new JPanel();

    /**
     * False until afterStarted. Until then place() and setVisible do nothing, because the canvas
     * has no screen location before the main window shows.
     */
    private boolean started;

    /**
     * @param aOwner the main window
     */
    public InspectorPanel(Frame aOwner) {
        super(aOwner);
        setTitle("Inspector");
        inspectors.setLayout(new BoxLayout(inspectors, BoxLayout.Y_AXIS));
        getContentPane().add(new JScrollPane(inspectors));
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /**
     * Shows the inspector, under its title.
     */
    public void addInspector(AbstractInspector aInspector) {
        // The title goes into the border now; a title changed later is not shown.
        aInspector.setBorder(BorderFactory.createTitledBorder(aInspector.getTitle()));
        aInspector.setInspectorPanel(this);
        inspectors.add(aInspector);
        // Pack before place(): the placement uses the packed width.
        pack();
        place();
        setVisible(true);
    }

    /**
     * Removes the inspector; without inspectors the window hides.
     */
    public void removeInspector(AbstractInspector aInspector) {
        // Removing an inspector this panel does not hold changes no children, but still clears its
        // panel.
        inspectors.remove(aInspector);
        aInspector.setInspectorPanel(null);
        if (inspectors.getComponentCount() == 0) {
            setVisible(false);
        } else {
            pack();
            place();
        }
    }

    /** Puts the window at the upper right corner of the canvas, once the main window is shown. */
    private void place() {
        if (started) {
            JViewport canvas = SeeMeContextFactory.getContext().getMainView().getScrollPane().getViewport();
            Point corner = canvas.getLocationOnScreen();
            // The window's right edge meets the canvas's right edge. For example, a canvas at x
            // 100 with width 800 and a 250 wide window gives x 650.
            setLocation(corner.x + canvas.getWidth() - getWidth(), corner.y);
        }
    }

    /**
     * Shows the window only while it holds inspectors, once the main window is shown.
     */
    @Override
    public void setVisible(boolean aVisible) {
        // Every call passes this filter, so setVisible(true) keeps the window hidden while it is
        // empty or not started.
        super.setVisible(aVisible && started && inspectors.getComponentCount() > 0);
    }

    /** Shows the inspectors of the plug-ins started with the editor, over the main window. */
    @Override
    public void afterStarted() {
        // Set first, so place() and setVisible below take effect.
        started = true;
        place();
        setVisible(true);
    }

    /**
     * Nothing to release at exit.
     */
    @Override
    public void beforeExit() {
    }
}
