package seeme.gui.inspector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Window beside the main window that shows the inspectors of the plug-ins one below the other, each
 * under its title. It shows itself only while it holds inspectors.
 */
public class InspectorPanel extends JDialog {

    private static final long serialVersionUID = -6127470402779962548L;

    private final JPanel inspectors = new JPanel();

    public InspectorPanel() {
        setTitle("Inspector");
        inspectors.setLayout(new BoxLayout(inspectors, BoxLayout.Y_AXIS));
        getContentPane().add(new JScrollPane(inspectors));
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /**
     * Shows the inspector, under its title.
     */
    public void addInspector(AbstractInspector aInspector) {
        aInspector.setBorder(BorderFactory.createTitledBorder(aInspector.getTitle()));
        aInspector.setInspectorPanel(this);
        inspectors.add(aInspector);
        pack();
        setVisible(true);
    }

    /**
     * Removes the inspector; without inspectors the window hides.
     */
    public void removeInspector(AbstractInspector aInspector) {
        inspectors.remove(aInspector);
        aInspector.setInspectorPanel(null);
        if (inspectors.getComponentCount() == 0) {
            setVisible(false);
        } else {
            pack();
        }
    }

    /**
     * Shows the window only while it holds inspectors.
     */
    @Override
    public void setVisible(boolean aVisible) {
        super.setVisible(aVisible && inspectors.getComponentCount() > 0);
    }
}
