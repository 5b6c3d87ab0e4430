package seeme.gui.inspector;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Base of the inspectors that plug-ins show in the {@link InspectorPanel}: subclasses fill
 * {@link #inspectorBody} and set {@link #title} in {@link #initInspector()}.
 */
public abstract class AbstractInspector extends JPanel {

    private static final long serialVersionUID = 1592381599541069087L;

    /** Title of the inspector. */
    protected String title;

    /** Panel holding the inspector's components. */
    protected JPanel inspectorBody = new JPanel();

    private InspectorPanel inspectorPanel;

    /**
     * Subclasses add to inspectorBody, not to this panel, which holds only the body.
     */
    protected AbstractInspector() {
        super(new BorderLayout());
        add(inspectorBody, BorderLayout.CENTER);
    }

    /**
     * Builds the inspector's components.
     */
    public abstract void initInspector();

    /**
     * InspectorPanel reads the title once, in addInspector, so set it before the inspector is
     * added.
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the panel showing this inspector, or null while it is not shown.
     */
    public InspectorPanel getInspectorPanel() {
        return inspectorPanel;
    }

    /**
     * Package-private: only InspectorPanel sets it, to itself on add and to null on remove.
     */
    void setInspectorPanel(InspectorPanel aInspectorPanel) {
        inspectorPanel = aInspectorPanel;
    }
}
